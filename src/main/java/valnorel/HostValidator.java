package valnorel;

import java.util.regex.Pattern;

/**
 * Checks the host and proxy fields of the account editor: a host name, an IPv4 address or a
 * bracketed IPv6 address, optionally followed by ":port".
 */
public final class HostValidator {

	private static final Pattern HOST_NAME = Pattern
			.compile("([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*\\.?");

	private static final Pattern IPV4 = Pattern
			.compile("((25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])");

	private static final Pattern IPV6 = Pattern.compile("\\[[0-9A-Fa-f:.]+\\]");

	private HostValidator() {
	}

	public static boolean isValidHost(String value) {
		if (value == null || value.length() == 0 || value.length() > 255) {
			return false;
		}
		String host = value;
		int colon = value.lastIndexOf(':');
		if (colon > value.lastIndexOf(']')) {
			String port = value.substring(colon + 1);
			if (!port.matches("[0-9]{1,5}") || Integer.parseInt(port) < 1 || Integer.parseInt(port) > 65535) {
				return false;
			}
			host = value.substring(0, colon);
		}
		if (host.startsWith("[")) {
			return IPV6.matcher(host).matches();
		}
		// Dotted numbers are addresses, not host names: "1.2.3.400" is refused.
		if (host.matches("[0-9.]+")) {
			return IPV4.matcher(host).matches();
		}
		return HOST_NAME.matcher(host).matches();
	}
}
