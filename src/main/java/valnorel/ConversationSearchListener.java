/*
 * On search submit, starts the search screen with the query text in the "query" extra. It then
 * collapses the list's search menu item and returns true, marking the submit as handled.
 */
package valnorel;

import android.content.Intent;

import com.valnorel.android.msg.ui.ConversationList;
import com.valnorel.android.msg.ui.SearchActivity;

public class ConversationSearchListener implements SearchQueryListener {
    final ConversationList conversationList;

    public ConversationSearchListener(ConversationList list) {
        this.conversationList = list;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent();
        intent.setClass(this.conversationList, SearchActivity.class);
        intent.putExtra("query", query);
        this.conversationList.startActivity(intent);
        ViewUtils.collapseSearch(ConversationList.getSearchMenuItem(this.conversationList));
        return true;
    }
}
