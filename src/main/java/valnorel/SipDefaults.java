/*
 * Constants for the default SIP transport, DTMF mode, secure method and keep-alive type; the
 * keep-alive default is stored as its enum's string form.
 */
package valnorel;

public final class SipDefaults {

    public static final TransportType defaultTransport = TransportType.E_TRANSPORT_UDP;
    public static final DtmfType defaultDtmfMode = DtmfType.E_DTMF_MEDIA_OUTBAND;
    public static final SecureMethod defaultSecureMethod = SecureMethod.E_SECURE_SSLv23;
    public static final String defaultKeepAliveType = KeepAliveType.USE_DEFAULT.toString();

    private SipDefaults() {
    }
}
