package valnorel;

/**
 * The TLS method the engine uses on secure SIP transports.
 */
public enum SecureMethod {
	E_SECURE_SSLv23
}
