/*
 * Modal dialog that asks for a username and password, keeping Save disabled until both fields hold
 * text. Save hands both values and the map of missing values to the callback. Cancel closes the
 * dialog and finishes the activity. Each button click also hides the soft keyboard.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.airtimesharing.android.app.R;

import java.util.Map;

/**
 * Dialog for entering credentials that are required for provisioning
 */
public class CredentialsDialog extends Dialog implements TextWatcher, View.OnClickListener {
  /**
   * The missing-values map given at construction, passed back unchanged to the callback on Save.
   */
  Map<String, String> extraValues;
  private Activity mActivity;
  private EditText usernameField;
  private EditText passwordField;
  private Button saveButton;
  private Button cancelButton;
  private CredentialsCallback callback;

  public CredentialsDialog(Activity activity, String username, CredentialsCallback callback, Map<String, String> errors) {
    super(activity);
    this.extraValues = errors;
    mActivity = activity;
    this.callback = callback;
    LayoutInflater inflater = LayoutInflater.from(mActivity);
    View v = inflater.inflate(R.layout.account_credentials, null);
    setTitle(mActivity.getText(R.string.msg_enter_credentials));
    // Because the dialog is not cancelable, Back or an outside touch never cancels it; only the
    // buttons and onBackPressed close it.
    setCancelable(false);
    setContentView(v);

    // Save is looked up before any text listener is added, because setText below already calls
    // onTextChanged, which uses saveButton.
    saveButton = (Button) findViewById(R.id.saveButton);
    saveButton.setEnabled(false);
    saveButton.setOnClickListener(this);
    cancelButton = (Button) findViewById(R.id.cancelButton);
    cancelButton.setOnClickListener(this);

    usernameField = (EditText) findViewById(R.id.dialogUsername);
    usernameField.addTextChangedListener(this);
    // This fires onTextChanged while passwordField is still null; isFieldEmpty counts null as
    // empty, so Save stays disabled.
    if (username != null) usernameField.setText(username);

    passwordField = (EditText) findViewById(R.id.dialogPassword);
    passwordField.addTextChangedListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancelButton:
        dismiss();
        // closeAppOnCancel starts true and nothing here changes it, so Cancel also finishes the
        // activity.
        if (closeAppOnCancel) mActivity.finish();
        break;
      case R.id.saveButton:
        // The callback runs before dismiss, so the shared account gets its credentials before any
        // dismiss listener releases the waiting worker.
        callback.onCredentialsEntered(usernameField.getText().toString(), passwordField.getText().toString(), extraValues);
        dismiss();
        break;
        
      case R.id.dialogPassword:
      case R.id.dialogUsername:
        saveButton.setEnabled(isInputValid());
        break;
    }

    // Runs after every handled click, including Save and Cancel.
    InputMethodManager imm = ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  /**
   * Checks if a text field is missing or has no contents.
   *
   * @param editText the text field that is being checked
   * @return true if the text field is missing or empty
   */
  private static boolean isFieldEmpty(EditText editText) {
    return editText == null || editText.getText().toString() == null || editText.getText().toString().equals("");
  }

  /**
   * Checks if input is valid. It will be valid if username and password are
   * not missing.
   *
   * @return the validity of the input
   */
  private boolean isInputValid() {
    boolean isValid = true;
    isValid &= !isFieldEmpty(usernameField);
    isValid &= !isFieldEmpty(passwordField);
    return isValid;
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    saveButton.setEnabled(isInputValid());
  }

  @Override
  public void onBackPressed() {
    // The dialog is not cancelable, so the super call does not cancel it; the dismiss that follows
    // closes it.
    super.onBackPressed();
    dismiss();
  }

  private boolean closeAppOnCancel = true;
}
