/*
 * Names the codec table's columns and hands out the default codec rows that CodecRepository
 * builds.
 */
package valnorel;

import android.content.ContentValues;

import java.util.List;

public class CodecColumns {

	public static final String[] columns = { "codec_id", "name", "enum_name",
			"codec_order", "is_enabled", "is_active", "codec_conf_id",
			"codec_type" };

	public static List<ContentValues> getCodecs() {
		return CodecRepository.getDefaultCodecValues();
	}

}
