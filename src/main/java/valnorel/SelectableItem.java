package valnorel;

import android.content.Intent;

/**
 * One entry of a popup menu (the SelectionDialog stand-in for a native context menu): its action
 * id, its title, an optional intent to start, the list row it was built for and a group id, the
 * same data a native MenuItem carries. Id -1 marks the header entry.
 */
public class SelectableItem {

	private final int itemId;
	private final String title;
	private final Intent intent;
	private final int position;
	private int groupId;

	public SelectableItem(int itemId, String title, Intent intent, int position) {
		this.itemId = itemId;
		this.title = title;
		this.intent = intent;
		this.position = position;
	}

	public int getItemId() {
		return itemId;
	}

	public String getTitle() {
		return title;
	}

	public Intent getIntent() {
		return intent;
	}

	public int getPosition() {
		return position;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/** The header entry names the row and starts no action. */
	public boolean isHeader() {
		return itemId == -1;
	}
}
