package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Displays the errors found in the provisioning XML
 * The errors for each account are collected in a map, and this information
 * is displayed in the main ListView in the dialog.
 */
public class ProvisioningErrorDialog extends Dialog {
  /**
   * Shows a title line per account and one line per error. OK dismisses the dialog and finishes
   * the activity.
   */
  public ProvisioningErrorDialog(Activity activity, Map<Integer, Map<String, String>> errorsByAccount) {
    super(activity);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.provisioning_error_dialog_layout);
    
    ListView errorList = (ListView)findViewById(R.id.error_list);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.provisioning_error_dialog_item,
        buildErrorLines(errorsByAccount, activity));
    errorList.setAdapter(adapter);
    Button okButton = (Button)findViewById(R.id.error_dialog_ok_button);
    okButton.setOnClickListener(new ErrorDialogClickListener(this, activity));
    // Must run after setAdapter, because the height is summed from the adapter's items.
    fitListHeight(errorList);
  }
  /**
   * Returns all the error lines from the error map in a display-ready format.
   * Lines are indexed starting from 1 after every account title
   * @param errorsByAccount map of error lines, mapped by account 
   * @param activity used for getting resources
   */
  private static String[] buildErrorLines(Map<Integer, Map<String, String>> errorsByAccount, Activity activity) {
    // Accounts appear in the map's iteration order. E.g. an account with two errors yields its
    // title, then "1. key -> ...(value)" and "2. ...".
    List<String> errorLines = new ArrayList<String>();
    for (Map.Entry<Integer, Map<String, String>> error : errorsByAccount.entrySet()) {
      errorLines.add(ValnorelApp.getInstance().getString(
              R.string.provisioning_error_dialog_account, error.getKey()));
      int i = 1;
      for (Map.Entry<String, String> param : error.getValue().entrySet()) {
        errorLines.add(i + ". " + param.getKey() + " -> " + activity.getString(R.string.unexpected_value) + "(" + param.getValue() + ")");
        i++;
      }
    }
    return errorLines.toArray(new String[errorLines.size()]);
  }
  
  //This method removes the scroll bar on the error list.
  private static void fitListHeight(ListView listView) {
    ListAdapter adapter = listView.getAdapter();

    // With no adapter there is nothing to measure, so the height is left as is.
    if (adapter == null) {
      return;
    }
    //measure every item to get the total height
    int totalHeight = 0;
    View listItem = null;
    // In UNSPECIFIED mode the size is no limit, so items measure at their natural size.
    int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
    for (int i = 0; i < adapter.getCount(); i++) {
      // The previous item view is passed back for reuse, so one view may be measured repeatedly.
      listItem = adapter.getView(i, listItem, listView);
      if (i == 0) {
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT);
        listItem.setLayoutParams(p);
      }
      listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
      totalHeight += listItem.getMeasuredHeight();
    }

    ViewGroup.LayoutParams params = listView.getLayoutParams();
    // Dividers sit only between items. E.g. 3 items of 40 px with 2 px dividers give 120 + 2*2 =
    // 124.
    params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
    listView.setLayoutParams(params);
  }
}
