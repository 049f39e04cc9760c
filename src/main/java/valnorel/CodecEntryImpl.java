package valnorel;

/**
 * The codec row as it is made: by {@link CodecEntryFactory} from a table row or a parcel, or empty
 * by provisioning, which fills it from the provisioning document.
 */
public class CodecEntryImpl extends CodecEntry {

	/**
	 * @param factory the factory that makes and unparcels codec rows; an entry made outside it
	 *        is filled by its maker.
	 */
	public CodecEntryImpl(CodecEntryFactory factory) {
		super();
	}
}
