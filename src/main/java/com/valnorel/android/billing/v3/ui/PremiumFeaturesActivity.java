/*
 * Builds one two-line row per store item from the parallel SKUS and TEXTS arrays and shows the
 * price until BillingService reports the item bought. A tap passes the row position straight into
 * SKUS as the item id, so row order must follow SKUS. The purchase result picks one message for a
 * dialog, and on success the rows are rebuilt to show the new state.
 */
package com.valnorel.android.billing.v3.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.airtimesharing.android.app.R;
import com.valnorel.android.billing.v3.BillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the premium features with their descriptions and prices (or "purchased"); tapping one asks
 * the store's billing to buy it and tells the answer.
 */
public class PremiumFeaturesActivity extends ListActivity {

	/** Store item ids, in list order, with the label, description and price of each. */
	static final String[] SKUS = { "valnorel_gold", "codec_g729", "codec_h264" };
	/**
	 * Row i holds the label, description and price string ids for SKUS[i]; it must have as many
	 * rows as SKUS, or showFeatures reads past its end.
	 */
	private static final int[][] TEXTS = {
			{ R.string.label_valnorel_gold, R.string.label_valnorel_gold_description, R.string.label_valnorel_gold_price },
			{ R.string.label_codec_g729, R.string.label_codec_g729_description, R.string.label_codec_g729_price },
			{ R.string.label_codec_h264, R.string.label_codec_h264_description, R.string.label_codec_h264_price } };

	private final BillingService billing = BillingService.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_premium_features);
		setContentView(R.layout.premium_features);
		showFeatures();
	}

	private void showFeatures() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < SKUS.length; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", getString(TEXTS[i][0]));
			// The second line is the description, a line break, then either the price or the
			// purchased label; for codec_g729 once bought, it ends with the purchased text.
			row.put("detail", getString(TEXTS[i][1]) + "\n" + (billing.isPurchased(SKUS[i])
					? getString(R.string.label_purchased) : getString(TEXTS[i][2])));
			rows.add(row);
		}
		setListAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		int result = billing.purchase(SKUS[position]);
		int message;
		switch (result) {
			// An item already owned counts as bought, so both results rebuild the list and show
			// the purchased label.
			case BillingService.RESULT_OK:
			case BillingService.RESULT_ITEM_ALREADY_OWNED:
				showFeatures();
				message = R.string.label_purchased;
				break;
			case BillingService.RESULT_BILLING_UNAVAILABLE:
				message = R.string.billing_result_billing_unavailable;
				break;
			case BillingService.RESULT_SERVICE_UNAVAILABLE:
				message = R.string.billing_result_service_unavailable;
				break;
			case BillingService.RESULT_ITEM_UNAVAILABLE:
				message = R.string.billing_result_item_unavailable;
				break;
			// Any other result code falls back to the generic error text.
			default:
				message = R.string.billing_result_error;
		}
		new AlertDialog.Builder(this).setMessage(message).setNeutralButton(R.string.ok, null).show();
	}
}
