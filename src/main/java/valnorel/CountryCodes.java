/*
 * Lazily builds one shared table mapping ISO country codes to international calling codes, and
 * formats a lookup as a plus-prefixed string. The constant pair array is copied into a HashMap
 * when getInstance first runs. getCallingCode upper-cases its input, so case does not matter, and
 * it returns an empty string for null or unknown codes.
 */
package valnorel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * International calling codes by ISO country code, for the countries of the countries_array
 * resource.
 */
public class CountryCodes {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static CountryCodes instance;

	/** Pairs of ISO 3166 country code and calling code (without the plus sign). */
	private static final String[][] CALLING_CODES = {
			{"AF", "93"}, {"AL", "355"}, {"DZ", "213"}, {"AD", "376"}, {"AO", "244"}, {"AR", "54"},
			{"AM", "374"}, {"AU", "61"}, {"AT", "43"}, {"AZ", "994"}, {"BS", "1"}, {"BH", "973"},
			{"BD", "880"}, {"BB", "1"}, {"BY", "375"}, {"BE", "32"}, {"BZ", "501"}, {"BJ", "229"},
			{"BT", "975"}, {"BO", "591"}, {"BA", "387"}, {"BW", "267"}, {"BR", "55"}, {"BN", "673"},
			{"BG", "359"}, {"BF", "226"}, {"BI", "257"}, {"KH", "855"}, {"CM", "237"}, {"CA", "1"},
			{"CV", "238"}, {"CF", "236"}, {"TD", "235"}, {"CL", "56"}, {"CN", "86"}, {"CO", "57"},
			{"KM", "269"}, {"CG", "242"}, {"CD", "243"}, {"CR", "506"}, {"CI", "225"},
			{"HR", "385"}, {"CU", "53"}, {"CY", "357"}, {"CZ", "420"}, {"DK", "45"}, {"DJ", "253"},
			{"DO", "1"}, {"EC", "593"}, {"EG", "20"}, {"SV", "503"}, {"GQ", "240"}, {"ER", "291"},
			{"EE", "372"}, {"SZ", "268"}, {"ET", "251"}, {"FJ", "679"}, {"FI", "358"}, {"FR", "33"},
			{"GA", "241"}, {"GM", "220"}, {"GE", "995"}, {"DE", "49"}, {"GH", "233"}, {"GR", "30"},
			{"GT", "502"}, {"GN", "224"}, {"GW", "245"}, {"GY", "592"}, {"HT", "509"},
			{"HN", "504"}, {"HK", "852"}, {"HU", "36"}, {"IS", "354"}, {"IN", "91"}, {"ID", "62"},
			{"IR", "98"}, {"IQ", "964"}, {"IE", "353"}, {"IL", "972"}, {"IT", "39"}, {"JM", "1"},
			{"JP", "81"}, {"JO", "962"}, {"KZ", "7"}, {"KE", "254"}, {"KW", "965"}, {"KG", "996"},
			{"LA", "856"}, {"LV", "371"}, {"LB", "961"}, {"LS", "266"}, {"LR", "231"},
			{"LY", "218"}, {"LI", "423"}, {"LT", "370"}, {"LU", "352"}, {"MO", "853"},
			{"MG", "261"}, {"MW", "265"}, {"MY", "60"}, {"MV", "960"}, {"ML", "223"}, {"MT", "356"},
			{"MR", "222"}, {"MU", "230"}, {"MX", "52"}, {"MD", "373"}, {"MC", "377"}, {"MN", "976"},
			{"ME", "382"}, {"MA", "212"}, {"MZ", "258"}, {"MM", "95"}, {"NA", "264"}, {"NP", "977"},
			{"NL", "31"}, {"NZ", "64"}, {"NI", "505"}, {"NE", "227"}, {"NG", "234"}, {"KP", "850"},
			{"MK", "389"}, {"NO", "47"}, {"OM", "968"}, {"PK", "92"}, {"PS", "970"}, {"PA", "507"},
			{"PG", "675"}, {"PY", "595"}, {"PE", "51"}, {"PH", "63"}, {"PL", "48"}, {"PT", "351"},
			{"PR", "1"}, {"QA", "974"}, {"RO", "40"}, {"RU", "7"}, {"RW", "250"}, {"SA", "966"},
			{"SN", "221"}, {"RS", "381"}, {"SC", "248"}, {"SL", "232"}, {"SG", "65"}, {"SK", "421"},
			{"SI", "386"}, {"SO", "252"}, {"ZA", "27"}, {"KR", "82"}, {"SS", "211"}, {"ES", "34"},
			{"LK", "94"}, {"SD", "249"}, {"SR", "597"}, {"SE", "46"}, {"CH", "41"}, {"SY", "963"},
			{"TW", "886"}, {"TJ", "992"}, {"TZ", "255"}, {"TH", "66"}, {"TG", "228"}, {"TT", "1"},
			{"TN", "216"}, {"TR", "90"}, {"TM", "993"}, {"UG", "256"}, {"UA", "380"}, {"AE", "971"},
			{"GB", "44"}, {"US", "1"}, {"UY", "598"}, {"UZ", "998"}, {"VE", "58"}, {"VN", "84"},
			{"YE", "967"}, {"ZM", "260"}, {"ZW", "263"},
	};

	/**
	 * Filled once in the constructor and only read after that.
	 */
	private final Map<String, String> callingCodes = new HashMap<String, String>();

	private CountryCodes() {
		for (String[] pair : CALLING_CODES) {
			// Several countries share a value such as "1", which is fine. A repeated ISO key would
			// keep only the later pair.
			callingCodes.put(pair[0], pair[1]);
		}
	}

	/**
	 * Synchronized so two first callers cannot build two tables. Every call takes the class lock.
	 */
	public static synchronized CountryCodes getInstance() {
		if (instance == null) {
			instance = new CountryCodes();
		}
		return instance;
	}

	/**
	 * The calling code of the country with the given ISO code, as "+49"; an empty string for a code
	 * not in the table.
	 */
	public String getCallingCode(String isoCode) {
		String code = isoCode == null ? null : callingCodes.get(isoCode.toUpperCase(Locale.US));
		// "US" yields "+1", while an unknown "XX" or a null input yields "".
		return code == null ? "" : "+" + code;
	}
}
