/*
 * Shows a list without a title bar from which the user picks a presence state. onCreate builds a
 * fixed list of state codes and hands it, together with this activity, to PresenceAdapter for
 * display. Row taps go to PresenceItemClickListener, which also receives this activity.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.airtimesharing.android.app.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.NumberLookupService;
import valnorel.PresenceItemClickListener;
import valnorel.PresenceAdapter;

public class SetUserPresenceActivity extends Activity {

    public List<Integer> presenceStates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_user_presence);

        ListView listView = (ListView) findViewById(R.id.set_user_presence_list);
        // Insertion order is the row order of the list. The field is public, so code holding this
        // activity can read the same codes.
        presenceStates = new ArrayList<Integer>();
        presenceStates.add(NumberLookupService.STATUS_ONLINE);
        presenceStates.add(NumberLookupService.STATUS_AWAY);
        presenceStates.add(NumberLookupService.STATUS_BE_RIGHT_BACK);
        presenceStates.add(NumberLookupService.STATUS_ON_THE_PHONE);
        presenceStates.add(NumberLookupService.STATUS_OUT_TO_LUNCH);
        presenceStates.add(NumberLookupService.STATUS_DND);
        presenceStates.add(NumberLookupService.STATUS_INVISIBLE);
        presenceStates.add(NumberLookupService.STATUS_OFFLINE);
        listView.setAdapter(new PresenceAdapter(this, this, presenceStates));
        listView.setOnItemClickListener(new PresenceItemClickListener(this));
    }
}
