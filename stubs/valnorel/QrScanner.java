/*
 * STAND-IN for the camera QR scanner, which cannot be had here. A plain screen that returns the
 * text it is given as its result: the text arrives in the extra EXTRA_TEXT (or is typed into its
 * field) and OK returns it under EXTRA_TEXT with RESULT_OK; Back returns RESULT_CANCELED.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.airtimesharing.android.app.R;

public class QrScanner extends Activity {
  /** The scanned text, given to the screen and returned by it. */
  public static final String EXTRA_TEXT = "SCAN_RESULT";

  private EditText text;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    text = new EditText(this);
    text.setHint(R.string.content_description_qr_button);
    String given = getIntent().getStringExtra(EXTRA_TEXT);
    if (given != null) {
      text.setText(given);
    }
    layout.addView(text);
    Button ok = new Button(this);
    ok.setText(R.string.ok);
    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TEXT, text.getText().toString()));
        finish();
      }
    });
    layout.addView(ok);
    setContentView(layout);
  }
}
