package valnorel;

/**
 * What the contacts know about a number in the call log: the contact's id and name, the number's
 * type and label, and the number as the contact stores it (storedNumber, possibly fuller than the
 * logged one). UNKNOWN marks a number that was looked up and belongs to no contact.
 */
public class ContactEntry {

	public static final ContactEntry UNKNOWN = new ContactEntry();

	public long contactId;
	public String name;
	public int type;
	public String label;
	public String storedNumber;
}
