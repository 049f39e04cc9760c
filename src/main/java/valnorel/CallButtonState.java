package valnorel;

/**
 * Which in-call buttons are usable (Enabled) and which features are on (Active), as the in-call
 * screen works them out from the calls; InCallTouchUi draws the buttons from it.
 */
public class CallButtonState {
	public boolean endEnabled;
	public boolean dialpadEnabled;
	public boolean dialpadActive;
	public boolean muteEnabled;
	public boolean muteActive;
	public boolean speakerEnabled;
	public boolean speakerActive;
	public boolean recordEnabled;
	public boolean recordActive;
	public boolean holdEnabled;
	public boolean holdAvailable;
	public boolean holdActive;
	public boolean transferEnabled;
	public boolean addCallEnabled;
	public boolean statisticsEnabled;
	public boolean videoEnabled;
	public boolean videoActive;
	public boolean mergeEnabled;
	public boolean splitAvailable;
}
