package valnorel;

/**
 * Whether an account sends keep-alive packets, with the engine's interval or a custom one; the
 * account table stores the constant's name.
 */
public enum KeepAliveType {
	NO,
	USE_DEFAULT,
	USE_CUSTOM
}
