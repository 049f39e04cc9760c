package valnorel;

import android.widget.TabHost;

import com.valnorel.android.ui.ValnorelTab;

/**
 * Refreshes the feature flags whenever the user moves to another tab.
 */
public class TabChangeListener implements TabHost.OnTabChangeListener {

	public TabChangeListener(ValnorelTab tab, byte unused) {
	}

	@Override
	public void onTabChanged(String tabId) {
		ValnorelTab.refreshFeatureFlags();
	}
}
