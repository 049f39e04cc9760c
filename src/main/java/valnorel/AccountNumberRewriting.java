package valnorel;

/**
 * One account's dial-string handling, a row of the number_prefix table: which characters are
 * stripped from dialled numbers, and whether numbers are rewritten for a country with a prefix.
 * A new one holds the same defaults as the row the account table's insert trigger makes.
 */
public class AccountNumberRewriting {

	/** The routing country of a new account: none chosen. */
	public static final String defaultRoutingCountry = "NOT_SELECTED";

	private int accountId = -1;
	private boolean stripDialCharactersEnabled = true;
	private String charactersToStrip = " .-()[]{}";
	private boolean numberRewritingEnabled;
	private String numberRewritingCountry = defaultRoutingCountry;
	private String numberRewritingPrefix = "+";
	/** Mode and strictness are kept with the object only: the table has no columns for them. */
	private int numberRewritingMode;
	private boolean numberRewritingStrict;

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public boolean isStripDialCharactersEnabled() {
		return stripDialCharactersEnabled;
	}

	public void setStripDialCharactersEnabled(boolean enabled) {
		this.stripDialCharactersEnabled = enabled;
	}

	public String getCharactersToStrip() {
		return charactersToStrip;
	}

	public void setCharactersToStrip(String characters) {
		this.charactersToStrip = characters;
	}

	public boolean isNumberRewritingEnabled() {
		return numberRewritingEnabled;
	}

	public void setNumberRewritingEnabled(boolean enabled) {
		this.numberRewritingEnabled = enabled;
	}

	public void setEnabled(boolean enabled) {
		setNumberRewritingEnabled(enabled);
	}

	public String getNumberRewritingCountry() {
		return numberRewritingCountry;
	}

	public void setNumberRewritingCountry(String country) {
		this.numberRewritingCountry = country;
	}

	public void setCountry(String country) {
		setNumberRewritingCountry(country);
	}

	public String getNumberRewritingPrefix() {
		return numberRewritingPrefix;
	}

	public void setNumberRewritingPrefix(String prefix) {
		this.numberRewritingPrefix = prefix;
	}

	public void setPrefix(String prefix) {
		setNumberRewritingPrefix(prefix);
	}

	public int getNumberRewritingMode() {
		return numberRewritingMode;
	}

	public void setMode(int mode) {
		this.numberRewritingMode = mode;
	}

	public boolean isNumberRewritingStrict() {
		return numberRewritingStrict;
	}

	public void setStrict(boolean strict) {
		this.numberRewritingStrict = strict;
	}
}
