package valnorel;

/**
 * How an account sends DTMF digits, named as the engine names the modes; the account table stores
 * the constant's name.
 */
public enum DtmfType {
	/** RFC 2833 events in the media stream. */
	E_DTMF_MEDIA_OUTBAND,
	/** SIP INFO with the digit as a number. */
	E_DTMF_SIGNALLING_OUTBAND,
	/** SIP INFO with the digit as a character. */
	E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC,
	/** Tones in the audio. */
	E_DTMF_MEDIA_INBAND
}
