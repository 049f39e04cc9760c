package valnorel;

import android.support.v7.widget.SearchView;

/**
 * A search view's query listener that acts only on a submitted query; text changes are not handled.
 */
public interface SearchQueryListener extends SearchView.OnQueryTextListener {
    @Override
    boolean onQueryTextSubmit(String query);

    @Override
    default boolean onQueryTextChange(String newText) {
        return false;
    }
}
