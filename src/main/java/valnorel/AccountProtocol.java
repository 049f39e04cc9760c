package valnorel;

/**
 * The signalling protocol of an account. {@link #toString()} is the value stored in the account
 * table's type column and handed around as the ACCOUNT_TYPE extra; {@link #fromString(String)}
 * reads it back.
 */
public enum AccountProtocol {
	PROTO_SIP("SIP"),
	PROTO_IAX("IAX"),
	PROTO_UNKNOWN("UNKNOWN");

	private final String value;

	AccountProtocol(String value) {
		this.value = value;
	}

	/** The protocol stored under the given type value; PROTO_UNKNOWN for any other text. */
	public static AccountProtocol fromString(String value) {
		for (AccountProtocol protocol : values()) {
			if (protocol.value.equalsIgnoreCase(value)) {
				return protocol;
			}
		}
		return PROTO_UNKNOWN;
	}

	@Override
	public String toString() {
		return value;
	}
}
