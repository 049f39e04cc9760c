package valnorel;

/**
 * The number-rewriting settings that provisioning gives an account: the
 * same data as {@link AccountNumberRewriting}, set under the provisioning document's names.
 */
public class NumberRewritingConfig extends AccountNumberRewriting {

	public void setStripDialCharsEnabled(boolean enabled) {
		setStripDialCharactersEnabled(enabled);
	}

	public void setStripDialChars(String characters) {
		setCharactersToStrip(characters);
	}
}
