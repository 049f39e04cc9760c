package valnorel;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * The codecs the engine offers, as the rows of the general_codec table: every new account copies
 * them (the account table's insert trigger) as its own codec order. Codecs sold as premium
 * features (G.729, H.264) are not available until bought.
 */
public final class CodecRepository {

	private CodecRepository() {
	}

	public static List<ContentValues> getDefaultCodecValues() {
		List<ContentValues> codecs = new ArrayList<ContentValues>();
		int id = 0;
		// name, engine name, on, available, type
		Object[][] table = {
				{ "G.711 u-law", "E_CODEC_PCMU", true, true, "audio_codec" },
				{ "G.711 A-law", "E_CODEC_PCMA", true, true, "audio_codec" },
				{ "G.722", "E_CODEC_G722", true, true, "audio_codec" },
				{ "GSM", "E_CODEC_GSM", true, true, "audio_codec" },
				{ "iLBC", "E_CODEC_ILBC", false, true, "audio_codec" },
				{ "Speex", "E_CODEC_SPEEX", false, true, "audio_codec" },
				{ "Opus", "E_CODEC_OPUS", false, true, "audio_codec" },
				{ "G.729", "E_CODEC_G729", false, false, "audio_codec" },
				{ "VP8", "E_CODEC_VP8", true, true, "video_codec" },
				{ "H.264", "E_CODEC_H264", false, false, "video_codec" } };
		int audioOrder = 0;
		int videoOrder = 0;
		for (Object[] row : table) {
			id++;
			boolean audio = "audio_codec".equals(row[4]);
			ContentValues values = new ContentValues();
			values.put("codec_id", id);
			values.put("name", (String) row[0]);
			values.put("enum_name", (String) row[1]);
			values.put("codec_order", audio ? ++audioOrder : ++videoOrder);
			values.put("is_enabled", (Boolean) row[2] ? 1 : 0);
			values.put("is_active", (Boolean) row[3] ? 1 : 0);
			values.put("codec_conf_id", id);
			values.put("codec_type", (String) row[4]);
			codecs.add(values);
		}
		return codecs;
	}
}
