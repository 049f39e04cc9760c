package valnorel;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valnorel.android.ui.WidgetAccountSelectionActivity;

/**
 * A tap on an account while a home-screen widget is configured: the widget is bound to the
 * account and shows it, and the configuration ends as done.
 */
public class WidgetAccountClickListener implements AdapterView.OnItemClickListener {

	private final WidgetAccountSelectionActivity activity;

	public WidgetAccountClickListener(WidgetAccountSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int widgetId = WidgetAccountSelectionActivity.getWidgetId(activity);
		AccountConfig account = (AccountConfig) WidgetAccountSelectionActivity
				.getAccountList(activity).get(position);
		AccountStore.getInstance().setWidgetAccount(widgetId, account.getAccountId());

		AppWidgetManager.getInstance(activity).updateAppWidget(widgetId,
				DialogFactory.createWidgetViews(activity, widgetId));

		activity.setResult(Activity.RESULT_OK,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		activity.finish();
	}
}
