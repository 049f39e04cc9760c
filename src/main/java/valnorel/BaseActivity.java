package valnorel;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's plain screens. Its onCreate leaves the window alone, so a subclass can still
 * request window features after calling it.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
