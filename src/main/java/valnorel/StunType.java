package valnorel;

/**
 * Whether an account uses STUN, with the default server or a custom one; the account table stores
 * the constant's name.
 */
public enum StunType {
	NO,
	USE_DEFAULT,
	USE_CUSTOM
}
