package valnorel;

/**
 * The SIP transport of an account, named as the engine names it; the account table stores the
 * constant's name.
 */
public enum TransportType {
	E_TRANSPORT_UDP,
	E_TRANSPORT_TCP,
	E_TRANSPORT_TLS
}
