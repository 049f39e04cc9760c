package valnorel;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.airtimesharing.android.app.R;
import com.valnorel.android.ui.ValnorelTab;

/**
 * Builds the app's popup dialogs: the popup menu shown next to a long-pressed list row.
 */
public final class DialogFactory {

	private DialogFactory() {
	}

	/**
	 * A popup menu over the given items, placed at the height of the anchor view (the pressed
	 * row) when it is on screen, else centred.
	 */
	public static SelectionDialog createDialog(Activity activity, View anchor, ContextMenuAdapter adapter) {
		SelectionDialog dialog = new SelectionDialog(activity, adapter);
		if (anchor != null && anchor.isShown()) {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			params.y = location[1];
			dialog.getWindow().setAttributes(params);
		}
		return dialog;
	}

	/**
	 * The views of a home-screen widget: the account it is bound to (WidgetAccountSelectionActivity)
	 * with its registration state, or "no account" once that account is gone. A tap opens the
	 * dialer.
	 */
	public static RemoteViews createWidgetViews(Context context, int widgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.valnorel_widget);
		AccountConfig account = AccountStore.getInstance().getWidgetAccount(widgetId);
		if (account == null) {
			views.setTextViewText(R.id.widget_account_name, context.getString(R.string.widget_account_removed));
			views.setTextViewText(R.id.widget_account_status, "");
			views.setImageViewResource(R.id.widget_status_icon, R.drawable.ic_account_not_registered);
		} else {
			RegistrationState state = AccountAdapter.getRegistrationState(account);
			views.setTextViewText(R.id.widget_account_name, account.getName());
			views.setTextViewText(R.id.widget_account_status, context.getString(AccountAdapter.getStatusText(state)));
			views.setImageViewResource(R.id.widget_status_icon, AccountAdapter.getStatusIcon(state));
		}
		Intent dialer = new Intent("com.airtimesharing.android.app.action.DIALER_TAB")
				.setClass(context, ValnorelTab.class);
		views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, widgetId, dialer,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return views;
	}

	/** Forgets the account of a deleted home-screen widget. */
	public static void removeWidget(Context context, int widgetId) {
		AccountStore.getInstance().deleteWidget(widgetId);
	}
}
