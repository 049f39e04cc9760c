/*
 * STAND-IN for appcompat-v7's android.support.v7.widget.SearchView (an AAR that Maven can't put on
 * the class path). It hands on to the framework's android.widget.SearchView and gives the
 * framework's search button the app's id R.id.search_button, which the code looks up.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airtimesharing.android.app.R;

public class SearchView extends android.widget.SearchView {

	/** The query listener as appcompat names it. */
	public interface OnQueryTextListener {
		boolean onQueryTextSubmit(String query);

		boolean onQueryTextChange(String newText);
	}

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View button = findViewById(getResources().getIdentifier("search_button", "id", "android"));
		if (button != null) {
			button.setId(R.id.search_button);
		}
	}

	public void setOnQueryTextListener(final OnQueryTextListener listener) {
		super.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return listener.onQueryTextSubmit(query);
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return listener.onQueryTextChange(newText);
			}
		});
	}
}
