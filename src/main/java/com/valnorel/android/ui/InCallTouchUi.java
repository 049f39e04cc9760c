/*
 * Builds the call screen's touch controls: a sliding answer/decline widget for a ringing call and
 * a grid of call buttons split across two screens. The hosting InCallScreen must be supplied
 * through setInCallScreenInstance before updateState, which otherwise logs and returns. On each
 * call, updateState reads the CallSlotManager to decide which set to show. It then copies each
 * flag of the screen's CallButtonState onto the matching button's enabled state, icon, text colour
 * and background. Button clicks and completed slides go back to InCallScreen as view ids. A
 * transparent-background mode, switched by setBackgroundsTransparent and restoreBackgrounds,
 * changes which background updateState gives to inactive buttons.
 */
package com.valnorel.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airtimesharing.android.app.R;

import valnorel.AppLog;
import valnorel.CallButtonState;
import valnorel.CallGroup;
import valnorel.CallSlotManager;
import valnorel.CallState;
import valnorel.FadeOutListener;
import valnorel.FeatureFlags;
import valnorel.GradientShaderFactory;
import valnorel.ManagerState;
import valnorel.SlidingTabListener;

/**
 * Acts as the click listener for every call button and as the trigger and grab listener for the
 * sliding incoming-call widget.
 */
public class InCallTouchUi extends FrameLayout
        implements View.OnClickListener, SlidingTabListener
{
	private InCallScreen inCallScreen;    // The InCallScreen instance.

	/**
	 * Two-handled slider shown while a call rings; handle 1 answers and handle 2 rejects in
	 * onTrigger.
	 */
	private SlidingTab incomingCallWidget;

	/**
	 * Container of every call button; updateState shows it only when showInCallControls is true
	 * and sets it GONE otherwise.
	 */
	private View inCallControls;
	private TextView endButton;
	private TextView dialpadButton;
	private TextView muteButton;
	private TextView speakerButton;
	private TextView recordButton;
	private TextView holdButton;
	private TextView transferButton;
	private TextView addCallButton;
	private TextView moreFirstButton;
	private TextView moreSecondButton;
	private TextView videoButton;
	private TextView statisticsButton;
	private TextView conferenceButton;
	/**
	 * Kept as a field so restoreBackgrounds can put the shader-painted end-button background back
	 * after setBackgroundsTransparent replaced it with a flat colour.
	 */
	private PaintDrawable endButtonBackground;

	private FrameLayout dialpadFrame;
	private FrameLayout muteFrame;
	private FrameLayout speakerFrame;
	private FrameLayout recordFrame;
	private FrameLayout transferFrame;
	private FrameLayout holdFrame;
	private FrameLayout statisticsFrame;
	private FrameLayout moreFirstFrame;
	private FrameLayout moreSecondFrame;
	private FrameLayout videoFrame;
	private FrameLayout conferenceFrame;
	private FrameLayout addCallFrame;

	/**
	 * Both stubs are inflated once in onFinishInflate; afterwards only visibility is switched, on
	 * the stub and on the inflated view alike.
	 */
	private ViewStub firstScreenStub;
	private ViewStub secondScreenStub;
	private View firstScreen;
	private View secondScreen;

	/**
	 * Resource ids, not resolved values; getColor or setBackgroundResource turns them into colours
	 * or drawables each time a button is restyled.
	 */
	private final int pressedGradientRes = R.drawable.incall_button_pressed_gradient;
	private final int gradientRes = R.drawable.incall_button_gradient;
	private final int buttonTextColorRes = R.color.incall_buttonText;
	private final int disabledButtonTextColorRes = R.color.incall_buttonTextDisabled;

	// Drawables for the various Buttons in the InCallTouchUi widget.
	// They are loaded in the constructor.
	private final Drawable holdIcon;
	private final Drawable holdDisabledIcon;
	private final Drawable recordActiveIcon;
	private final Drawable recordIcon;
	private final Drawable recordDisabledIcon;
	private final Drawable speakerDisabledIcon;
	private final Drawable speakerIcon;
	private final Drawable muteDisabledIcon;
	private final Drawable muteIcon;
	private final Drawable dialpadDisabledIcon;
	private final Drawable dialpadIcon;
	private final Drawable addCallIcon;
	private final Drawable addCallDisabledIcon;
	private final Drawable transferIcon;
	private final Drawable transferDisabledIcon;
	private final Drawable moreIcon;
	private final Drawable statisticsIcon;
	private final Drawable statisticsDisabledIcon;
	private final Drawable videoIcon;
	private final Drawable videoDisabledIcon;
	private final Drawable mergeIcon;
	private final Drawable mergeDisabledIcon;
	private final Drawable splitIcon;

	// Time of the most recent event that should potentially cause us to bring
	// up an onscreen UI; see updateState().
	// Initialized to 0 to mean "no such event has occurred yet".
	private long lastActionTime = 0;

	// Tracks whether the first screen is showing (reset to true
	// on activity restart).
	private boolean firstScreenShown = true;

	/**
	 * When true, updateState gives inactive buttons the translucent video colour instead of the
	 * gradient; setBackgroundsTransparent sets it and restoreBackgrounds clears it.
	 */
	private boolean backgroundsTransparent = false;

	// Constructor
	public InCallTouchUi(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Every icon is loaded once here, so updateState only swaps existing Drawable instances
		// and never reads resources for icons.
		Resources res = getResources();

		holdIcon = res.getDrawable(R.drawable.ic_incall_hold);
		holdDisabledIcon = res.getDrawable(R.drawable.ic_incall_hold_disabled);

		recordActiveIcon = res.getDrawable(R.drawable.record);
		recordIcon = res.getDrawable(R.drawable.ic_incall_record);
		recordDisabledIcon = res.getDrawable(R.drawable.ic_incall_record_disabled);

		speakerDisabledIcon = res.getDrawable(R.drawable.ic_incall_speaker_disabled);
		speakerIcon = res.getDrawable(R.drawable.ic_incall_speaker);

		muteDisabledIcon = res.getDrawable(R.drawable.ic_incall_mute_disabled);
		muteIcon = res.getDrawable(R.drawable.ic_incall_mute);

		dialpadDisabledIcon = res.getDrawable(R.drawable.ic_incall_dialpad_disabled);
		dialpadIcon = res.getDrawable(R.drawable.ic_incall_dialpad);

		addCallIcon = res.getDrawable(R.drawable.ic_incall_add_call);
		addCallDisabledIcon = res.getDrawable(R.drawable.ic_incall_add_call_disabled);

		transferIcon = res.getDrawable(R.drawable.ic_incall_transfer);
		transferDisabledIcon = res.getDrawable(R.drawable.ic_incall_transfer_disabled);

		moreIcon = res.getDrawable(R.drawable.ic_incall_more);

		statisticsIcon = res.getDrawable(R.drawable.ic_incall_statistics);
		statisticsDisabledIcon = res.getDrawable(R.drawable.ic_incall_statistics_disabled);

		videoIcon = res.getDrawable(R.drawable.ic_incall_video);
		videoDisabledIcon = res.getDrawable(R.drawable.ic_incall_video_disabled);

		mergeIcon = res.getDrawable(R.drawable.ic_incall_merge_call);
		mergeDisabledIcon = res.getDrawable(R.drawable.ic_incall_merge_call_disabled);

		splitIcon = res.getDrawable(R.drawable.ic_incall_split);

		// Attaches the layout's children to this view; onFinishInflate runs afterwards and looks
		// those children up by id, so the inflation must stay here.
		LayoutInflater.from(context).inflate(R.layout.incall_touch_ui, this, true);
	}

	/**
	 * Must run before the first updateState or slider trigger; until then updateState bails out
	 * and onTrigger logs an error instead of answering or rejecting.
	 */
	void setInCallScreenInstance(InCallScreen inCallScreen)
	{
		this.inCallScreen = inCallScreen;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Wires both slider tabs with their hint strings and routes trigger and grab events to
		// onTrigger and onGrabbedStateChange.
		incomingCallWidget = (SlidingTab) findViewById(R.id.incomingCallWidget);
		incomingCallWidget.setupLeftTab();
		incomingCallWidget.setupRightTab();
		incomingCallWidget.setLeftHintText(R.string.slide_to_answer_hint);
		incomingCallWidget.setRightHintText(R.string.slide_to_decline_hint);
		incomingCallWidget.setOnTriggerListener(this);

		inCallControls = findViewById(R.id.inCallControls);

		endButton = (TextView) inCallControls.findViewById(R.id.endButton);
		endButton.setOnClickListener(this);
		// The end button gets a rectangular PaintDrawable whose shader comes from
		// GradientShaderFactory, rather than the shared gradient resource the other buttons use.
		GradientShaderFactory sf = new GradientShaderFactory(this);
		endButtonBackground = new PaintDrawable();
		endButtonBackground.setShape(new RectShape());
		endButtonBackground.setShaderFactory(sf);
		endButton.setBackgroundDrawable(endButtonBackground);

		// Both screens are inflated up front so every button below can be found through
		// inCallControls regardless of which screen is visible.
		firstScreenStub = (ViewStub) inCallControls.findViewById(R.id.first_screen);
		firstScreen = firstScreenStub.inflate();
		secondScreenStub = (ViewStub) inCallControls.findViewById(R.id.second_screen);
		secondScreen = secondScreenStub.inflate();

		dialpadFrame = (FrameLayout) inCallControls.findViewById(R.id.dialpad_frame);
		dialpadButton = (TextView) inCallControls.findViewById(R.id.dialpadButton);
		dialpadButton.setOnClickListener(this);
		muteFrame = (FrameLayout) inCallControls.findViewById(R.id.mute_frame);
		muteButton = (TextView) inCallControls.findViewById(R.id.muteButton);
		muteButton.setOnClickListener(this);
		speakerFrame = (FrameLayout) inCallControls.findViewById(R.id.speaker_frame);
		speakerButton = (TextView) inCallControls.findViewById(R.id.speakerButton);
		speakerButton.setOnClickListener(this);
		recordFrame = (FrameLayout) inCallControls.findViewById(R.id.record_frame);
		recordButton = (TextView) inCallControls.findViewById(R.id.recordButton);
		recordButton.setOnClickListener(this);
		addCallFrame = (FrameLayout) inCallControls.findViewById(R.id.addCallButtonFrame);
		addCallButton = (TextView) inCallControls.findViewById(R.id.addCallButton);
		addCallButton.setOnClickListener(this);
		transferFrame = (FrameLayout) inCallControls.findViewById(R.id.transfer_frame);
		transferButton = (TextView) inCallControls.findViewById(R.id.transferButton);
		transferButton.setOnClickListener(this);
		holdFrame = (FrameLayout) inCallControls.findViewById(R.id.hold_frame);
		holdButton = (TextView) inCallControls.findViewById(R.id.holdButton);
		holdButton.setOnClickListener(this);
		statisticsFrame = (FrameLayout) inCallControls.findViewById(R.id.statistics_frame);
		statisticsButton = (TextView) inCallControls.findViewById(R.id.statisticsButton);
		statisticsButton.setOnClickListener(this);
		moreFirstFrame = (FrameLayout) inCallControls.findViewById(R.id.more_frame_first_screen);
		moreFirstButton = (TextView) inCallControls.findViewById(R.id.moreButtonFirstScreen);
		moreFirstButton.setOnClickListener(this);
		moreSecondFrame = (FrameLayout) inCallControls.findViewById(R.id.more_frame_second_screen);
		moreSecondButton = (TextView) inCallControls.findViewById(R.id.moreButtonSecondScreen);
		moreSecondButton.setOnClickListener(this);
		videoFrame = (FrameLayout) inCallControls.findViewById(R.id.video_frame);
		videoButton = (TextView) inCallControls.findViewById(R.id.videoButton);
		videoButton.setOnClickListener(this);
		conferenceFrame = (FrameLayout) inCallControls.findViewById(R.id.conference_frame);
		conferenceButton = (TextView) inCallControls.findViewById(R.id.conferenceButton);
		conferenceButton.setOnClickListener(this);

		// Starts on the first screen and applies the feature-flag visibility rules before any call
		// state arrives.
		showFirstScreen();
	}

	/**
	 * Hides the second screen, shows the first and reapplies hideUnavailableButtons; updateState
	 * also calls it whenever the manager is idle, so each new call starts on the first screen.
	 */
	private void showFirstScreen()
	{
		secondScreenStub.setVisibility(View.GONE);
		secondScreen.setVisibility(View.GONE);
		firstScreenStub.setVisibility(View.VISIBLE);
		firstScreen.setVisibility(View.VISIBLE);

		hideUnavailableButtons();

		firstScreenShown = true;
	}

	/**
	 * Flips between the two button screens using firstScreenShown; a second call returns to the
	 * first screen through showFirstScreen.
	 */
	public final void toggleScreens()
	{
		if (firstScreenShown)
		{
			firstScreenStub.setVisibility(View.GONE);
			firstScreen.setVisibility(View.GONE);
			secondScreenStub.setVisibility(View.VISIBLE);
			secondScreen.setVisibility(View.VISIBLE);

			// Reapplied on every switch so feature-flag-hidden buttons stay hidden on the newly
			// shown screen.
			hideUnavailableButtons();

			firstScreenShown = false;
		}
		else
		{
			showFirstScreen();
		}
	}

	/**
	 * Updates the state of the in-call touch UI.
	 */
	/* package */final void updateState(CallSlotManager cm)
	{
		// updateState can arrive before setInCallScreenInstance or after the screen reference is
		// gone; nothing below may run then, since every branch dereferences inCallScreen.
		if (inCallScreen == null)
		{
			AppLog.warn("InCallTouchUi", "- updateState: mInCallScreen has been destroyed; bailing out...");
			return;
		}

		// Computed once up front and used at the end to reset to the first screen when no call is
		// active.
		boolean globalIsOnIdle = cm.getCallState().equals(ManagerState.IDLE);
		CallGroup ringingCall = cm.getRingingCall();
		boolean showIncomingCallControls = false;
		boolean showInCallControls = false;

		// The incoming widget has priority: in-call controls are considered only when no ringing
		// call exists or the foreground call is busy. If a ringing state is non-idle but not
		// alive, both flags stay false and every control is hidden.
		if (ringingCall.getState() != CallState.IDLE && !cm.getForegroundCall().isBusy())
		{
			// A call is ringing. This triggers the "incoming call"
			// UI state of the InCallScreen...
			if (ringingCall.getState().isAlive())
			{
				showIncomingCallControls = true;
			}
			// Don't redraw the incoming widget right after the user answered or rejected.
			if (SystemClock.uptimeMillis() < lastActionTime + 500L)
			{
				// Example: a slide completes at uptime 10000 ms, so lastActionTime is 10000; an
				// update at 10300 is below 10500 and hides the widget, while one at 10600 may show
				// it again. lastActionTime starts at 0, so this suppresses nothing until the first
				// slide.
				AppLog.warn("InCallTouchUi", "updateState: Too soon after last action; not drawing!");
				showIncomingCallControls = false;
			}
		}
		else if (inCallScreen.canShowInCallControls())
		{
			showInCallControls = true;
		}

		if (showInCallControls)
		{
			// CALL STATE:
			// State call UI enabled status:
			CallButtonState state = inCallScreen.getCallButtonState();

			// End button state
			endButton.setEnabled(state.endEnabled);

			// Dialpad button state
			dialpadButton.setEnabled(state.dialpadEnabled);
			// Each button follows the same pattern: the enabled flag picks normal or disabled icon
			// and text colour, and a separate active flag picks the pressed background over the
			// plain or translucent one.
			if (state.dialpadEnabled)
			{
				dialpadButton.setTextColor(getColor(buttonTextColorRes));
				dialpadButton.setCompoundDrawablesWithIntrinsicBounds(null, dialpadIcon, null, null);
			}
			else
			{
				dialpadButton.setTextColor(getColor(disabledButtonTextColorRes));
				dialpadButton.setCompoundDrawablesWithIntrinsicBounds(null, dialpadDisabledIcon,
						null, null);
			}
			if (state.dialpadActive)
			{
				dialpadButton.setBackgroundResource(pressedGradientRes);
			}
			else
			{
				// In transparent mode an inactive button gets the translucent colour so it matches
				// what setBackgroundsTransparent applied.
				if (backgroundsTransparent)
				{
					dialpadButton.setBackgroundColor(getResources().getColor(
							R.color.video_elements_backbround_transparency));
				}
				else
				{
					dialpadButton.setBackgroundResource(gradientRes);
				}
			}

			// Mute button state
			muteButton.setEnabled(state.muteEnabled);
			if (state.muteEnabled)
			{
				muteButton.setTextColor(getColor(buttonTextColorRes));
				muteButton.setCompoundDrawablesWithIntrinsicBounds(null, muteIcon, null, null);
			}
			else
			{
				muteButton.setTextColor(getColor(disabledButtonTextColorRes));
				muteButton.setCompoundDrawablesWithIntrinsicBounds(null, muteDisabledIcon, null,
						null);
			}
			if (state.muteActive)
			{
				muteButton.setBackgroundResource(pressedGradientRes);
			}
			else
			{
				if (backgroundsTransparent)
				{
					muteButton.setBackgroundColor(getResources().getColor(
							R.color.video_elements_backbround_transparency));
				}
				else
				{
					muteButton.setBackgroundResource(gradientRes);
				}
			}

			// Speaker button state
			speakerButton.setEnabled(state.speakerEnabled);
			if (state.speakerEnabled)
			{
				speakerButton.setTextColor(getColor(buttonTextColorRes));
				speakerButton.setCompoundDrawablesWithIntrinsicBounds(null, speakerIcon, null, null);
			}
			else
			{
				speakerButton.setTextColor(getColor(disabledButtonTextColorRes));
				speakerButton.setCompoundDrawablesWithIntrinsicBounds(null, speakerDisabledIcon,
						null, null);
			}
			if (state.speakerActive)
			{
				speakerButton.setBackgroundResource(pressedGradientRes);
			}
			else
			{
				if (backgroundsTransparent)
				{
					speakerButton.setBackgroundColor(getResources().getColor(
							R.color.video_elements_backbround_transparency));
				}
				else
				{
					speakerButton.setBackgroundResource(gradientRes);
				}
			}

			// Record button state
			recordButton.setEnabled(state.recordEnabled);
			if (state.recordEnabled)
			{
				recordButton.setTextColor(getColor(buttonTextColorRes));
				recordButton.setCompoundDrawablesWithIntrinsicBounds(null, recordIcon, null, null);
			}
			else
			{
				recordButton.setTextColor(getColor(disabledButtonTextColorRes));
				recordButton.setCompoundDrawablesWithIntrinsicBounds(null, recordDisabledIcon,
						null, null);
			}
			// Runs after the enabled/disabled icon was set, so while recording the active icon
			// replaces it; swapping these two blocks would hide the recording indicator.
			if (state.recordActive)
			{
				recordButton.setBackgroundResource(pressedGradientRes);
				recordButton.setCompoundDrawablesWithIntrinsicBounds(null, recordActiveIcon, null,
						null);
			}
			else
			{
				if (backgroundsTransparent)
				{
					recordButton.setBackgroundColor(getResources().getColor(
							R.color.video_elements_backbround_transparency));
				}
				else
				{
					recordButton.setBackgroundResource(gradientRes);
				}
			}

			// Hold button state
			holdButton.setEnabled(state.holdEnabled);
			// Hold's look follows holdAvailable while its clickability follows holdEnabled, so the
			// button can appear available yet not respond, or the reverse. The pressed background
			// is used only when hold is both available and active.
			if (state.holdAvailable)
			{
				if (state.holdActive)
				{
					holdButton.setBackgroundResource(pressedGradientRes);
				}
				else
				{
					if (backgroundsTransparent)
					{
						holdButton.setBackgroundColor(getResources().getColor(
								R.color.video_elements_backbround_transparency));
					}
					else
					{
						holdButton.setBackgroundResource(gradientRes);
					}
				}
				holdButton.setTextColor(getColor(buttonTextColorRes));
				holdButton.setCompoundDrawablesWithIntrinsicBounds(null, holdIcon, null, null);
			}
			else
			{
				if (backgroundsTransparent)
				{
					holdButton.setBackgroundColor(getResources().getColor(
							R.color.video_elements_backbround_transparency));
				}
				else
				{
					holdButton.setBackgroundResource(gradientRes);
				}
				holdButton.setTextColor(getColor(disabledButtonTextColorRes));
				holdButton.setCompoundDrawablesWithIntrinsicBounds(null, holdDisabledIcon, null,
						null);
			}

			// Transfer button state
			transferButton.setEnabled(state.transferEnabled);
			// Transfer, add call and statistics have no active state here; only their icon and
			// text colour change, and their backgrounds stay as last set.
			if (state.transferEnabled)
			{
				transferButton.setTextColor(getColor(buttonTextColorRes));
				transferButton.setCompoundDrawablesWithIntrinsicBounds(null, transferIcon, null,
						null);
			}
			else
			{
				transferButton.setTextColor(getColor(disabledButtonTextColorRes));
				transferButton.setCompoundDrawablesWithIntrinsicBounds(null, transferDisabledIcon,
						null, null);
			}

			// Add call button state
			addCallButton.setEnabled(state.addCallEnabled);
			if (state.addCallEnabled)
			{
				addCallButton.setTextColor(getColor(buttonTextColorRes));
				addCallButton.setCompoundDrawablesWithIntrinsicBounds(null, addCallIcon, null, null);
			}
			else
			{
				addCallButton.setTextColor(getColor(disabledButtonTextColorRes));
				addCallButton.setCompoundDrawablesWithIntrinsicBounds(null, addCallDisabledIcon,
						null, null);
			}

			// Statistics button state
			statisticsButton.setEnabled(state.statisticsEnabled);
			if (state.statisticsEnabled)
			{
				statisticsButton.setTextColor(getColor(buttonTextColorRes));
				statisticsButton.setCompoundDrawablesWithIntrinsicBounds(null, statisticsIcon,
						null, null);
			}
			else
			{
				statisticsButton.setTextColor(getColor(disabledButtonTextColorRes));
				statisticsButton.setCompoundDrawablesWithIntrinsicBounds(null,
						statisticsDisabledIcon, null, null);
			}

			// More buttons state
			moreFirstButton.setEnabled(true);
			// The two more buttons are always enabled and styled normally here, although
			// hideUnavailableButtons keeps them hidden.
			moreFirstButton.setTextColor(getColor(buttonTextColorRes));
			moreFirstButton.setCompoundDrawablesWithIntrinsicBounds(null, moreIcon, null, null);
			moreSecondButton.setEnabled(true);
			moreSecondButton.setTextColor(getColor(buttonTextColorRes));
			moreSecondButton.setCompoundDrawablesWithIntrinsicBounds(null, moreIcon, null, null);

			// Video button state
			videoButton.setEnabled(state.videoEnabled);
			// An enabled video button uses the pressed background when active. A disabled button
			// always shows the disabled icon and colour, and when it is not active it gets the
			// gradient even in transparent mode.
			if (state.videoEnabled)
			{
				if (state.videoActive)
				{
					videoButton.setBackgroundResource(pressedGradientRes);
				}
				else
				{
					if (backgroundsTransparent)
					{
						videoButton.setBackgroundColor(getResources().getColor(
								R.color.video_elements_backbround_transparency));
					}
					else
					{
						videoButton.setBackgroundResource(gradientRes);
					}
				}
				videoButton.setTextColor(getColor(buttonTextColorRes));
				videoButton.setCompoundDrawablesWithIntrinsicBounds(null, videoIcon, null, null);
			}
			else
			{
				if (state.videoActive)
				{
					if (backgroundsTransparent)
					{
						videoButton.setBackgroundColor(getResources().getColor(
								R.color.video_elements_backbround_transparency));
					}
					else
					{
						videoButton.setBackgroundResource(gradientRes);
					}
					videoButton.setTextColor(getColor(disabledButtonTextColorRes));
					videoButton.setCompoundDrawablesWithIntrinsicBounds(null, videoDisabledIcon,
							null, null);
				}
				else
				{
					videoButton.setBackgroundResource(gradientRes);
					videoButton.setTextColor(getColor(disabledButtonTextColorRes));
					videoButton.setCompoundDrawablesWithIntrinsicBounds(null, videoDisabledIcon,
							null, null);
				}
			}

			// Conference button state
			conferenceButton.setEnabled(state.mergeEnabled);
			// The merge label and icon are applied first; when a split is available the split
			// label and icon then overwrite them, while clickability still follows mergeEnabled.
			updateMergeButton(state.mergeEnabled);
			if (state.splitAvailable)
			{
				String label = getResources().getString(R.string.incall_label_split);
				conferenceButton.setText(label);
				conferenceButton.setTextColor(getColor(buttonTextColorRes));
				conferenceButton.setCompoundDrawablesWithIntrinsicBounds(null, splitIcon, null,
						null);
			}
			else
			{
				updateMergeButton(state.mergeEnabled);
			}
		}

		// Because showInCallControls is set only in the else branch above, the two flags cannot
		// both be true; this throw enforces that rule.
		if (showIncomingCallControls && showInCallControls)
		{
			throw new IllegalStateException(
					"'Incoming' and 'in-call' touch controls visible at the same time!");
		}

		if (showIncomingCallControls)
		{
			// An open popup is dismissed so it does not cover the slider when a call starts
			// ringing.
			if (inCallScreen.isPopupShowing())
			{
				inCallScreen.dismissPopup();
			}

			// A pending fade-out is cancelled and the tabs reset, so a widget that was fading away
			// comes back fully visible with its handles in their resting positions.
			Animation anim = incomingCallWidget.getAnimation();
			if (anim != null)
			{
				// We already have an animation going (presumably a fadeout).
				// Cancel it, since we definitely don't want the widget to go
				// away now.
				anim.reset();
				incomingCallWidget.clearAnimation();
			}
			incomingCallWidget.resetTabs();
			incomingCallWidget.setVisibility(View.VISIBLE);
		}
		else
		{
			// Starts a 250 ms fade only when the widget is visible and not already animating, so
			// calling it on every non-ringing update is harmless.
			fadeOutIncomingWidget();
		}

		// Runs after the button updates, so an idle manager always leaves the first screen showing
		// even if the user had toggled to the second.
		if (globalIsOnIdle)
		{
			showFirstScreen();
		}

		// Applied last, after the buttons have their new state, so the container never becomes
		// visible with styling left over from an earlier call.
		inCallControls.setVisibility(showInCallControls ? View.VISIBLE : View.GONE);
	} // end of updateState()

	/**
	 * Handles action presses from the in-call UI. This method routes the request to
	 * InCallScreen's event handler.
	 */
	@Override
	public void onClick(View view)
	{
		// Each listed id is forwarded unchanged, and InCallScreen decides the action; any other
		// view is only logged.
		int id = view.getId();

		switch (id)
		{
		case R.id.endButton:
		case R.id.speakerButton:
		case R.id.muteButton:
		case R.id.holdButton:
		case R.id.dialpadButton:
		case R.id.statisticsButton:
		case R.id.moreButtonFirstScreen:
		case R.id.videoButton:
		case R.id.recordButton:
		case R.id.conferenceButton:
		case R.id.transferButton:
		case R.id.addCallButton:
		case R.id.moreButtonSecondScreen:
			inCallScreen.handleOnscreenButtonClick(id);
			break;
		default:
			AppLog.warn("InCallTouchUi", "onClick: unexpected click: View " + view + ", id "
					+ id);
			break;
		}
	}

	/**
	 * Resolves a colour resource id through this view's resources each time; callers pass the
	 * fields holding resource ids.
	 */
	private int getColor(int colorRes)
	{
		return getResources().getColor(colorRes);
	}

	/**
	 * Always resets the label to merge; the icon and text colour follow enabled, while the
	 * button's clickability is set separately by updateState.
	 */
	private void updateMergeButton(boolean enabled)
	{
		String label = getResources().getString(R.string.incall_label_merge);
		conferenceButton.setText(label);
		if (enabled)
		{
			conferenceButton.setTextColor(getColor(buttonTextColorRes));
			conferenceButton.setCompoundDrawablesWithIntrinsicBounds(null, mergeIcon, null, null);
		}
		else
		{
			conferenceButton.setTextColor(getColor(disabledButtonTextColorRes));
			conferenceButton.setCompoundDrawablesWithIntrinsicBounds(null, mergeDisabledIcon, null,
					null);
		}
	}

	/**
	 * Implemented to conform to the SlidingTabListener interface.
	 * 
	 * This method is called when the user completes a drag of one of the sliders:
	 * 1 - Answer, 2 - Reject.
	 */
	@Override
	public final void onTrigger(int whichHandle)
	{
		// whichHandle comes from SlidingTab: 1 means the answer slide completed and 2 the reject
		// slide; any other value is logged and ignored.
		AppLog.debug("InCallTouchUi", "onDialTrigger(whichHandle = " + whichHandle + ")...");

		switch (whichHandle)
		{
		case 1:
			// Answer
			fadeOutIncomingWidget();
			// Stamped after the fade starts, so updateState suppresses the incoming widget for the
			// next 500 ms and it does not reappear while the answer or reject is processed.
			lastActionTime = SystemClock.uptimeMillis();
			if (inCallScreen != null)
			{
				inCallScreen.handleOnscreenButtonClick(R.id.answerButton);
			}
			else
			{
				AppLog.error("InCallTouchUi", "answer trigger: mInCallScreen is null");
			}
			break;

		case 2:
			// Reject
			fadeOutIncomingWidget();
			lastActionTime = SystemClock.uptimeMillis();
			if (inCallScreen != null)
			{
				inCallScreen.handleOnscreenButtonClick(R.id.rejectButton);
			}
			else
			{
				AppLog.error("InCallTouchUi", "reject trigger: mInCallScreen is null");
			}
			break;

		default:
			AppLog.error("InCallTouchUi", "onDialTrigger: unexpected whichHandle value: "
					+ whichHandle);
			break;
		}

		// Regardless of what action is being taken, we need to return
		// the on-screen widgets to their "quiescent" state...
		if (inCallScreen != null)
		{
			// A text and colour of 0 clear the hint banner that onGrabbedStateChange set while a
			// handle was held.
			inCallScreen.updateIncomingCallHint(0, 0);
		}

	}

	/**
	 * Fades out the incoming call window.
	 */
	private void fadeOutIncomingWidget()
	{
		// Skipped when the widget is already hidden or already animating. Repeated calls from
		// updateState and onTrigger therefore start at most one fade, and a running fade is
		// not restarted.
		if ((incomingCallWidget.getVisibility() == View.VISIBLE)
				&& (incomingCallWidget.getAnimation() == null))
		{
			// Fades from fully opaque to fully transparent over 250 ms; FadeOutListener receives
			// this view as its argument.
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(250);
			anim.setAnimationListener(new FadeOutListener(this));
			incomingCallWidget.startAnimation(anim);
		}
	}

	// Implemented to conform to the SlidingTabListener interface:
	// updates the hint text and banner color while a handle is grabbed.
	@Override
	public final void onGrabbedStateChange(int grabbedState)
	{
		// Stays 0 unless a handle is grabbed; 0 for both text and colour clears the banner, as
		// onTrigger also does.
		int bannerColor = 0;

		if (inCallScreen != null)
		{
			int textResId = 0;

			// HINT TEXT
			switch (grabbedState)
			{
			// State 0 means no handle is held, so the hint is cleared; an unexpected state also
			// leaves both values at 0 and clears it.
			case 0:
				textResId = 0;
				break;

			case 1:
				textResId = R.string.slide_to_answer;
				bannerColor = R.color.incall_textConnected;
				break;

			case 2:
				textResId = R.string.slide_to_decline;
				bannerColor = R.color.incall_textEnded;
				break;

			default:
				AppLog.error("InCallTouchUi", "onGrabbedStateChange: unexpected grabbedState: "
						+ grabbedState);
				break;
			}

			// TOP BANNER ONLY:
			inCallScreen.updateIncomingCallHint(textResId, bannerColor);
		}
	}

	/**
	 * Turns on transparent mode at once, without waiting for updateState: every frame becomes
	 * fully transparent and every button, including end, gets the translucent video colour. Active
	 * buttons also lose their pressed background until updateState next runs.
	 */
	public final void setBackgroundsTransparent()
	{
		backgroundsTransparent = true;
		int color = getResources().getColor(R.color.video_elements_backbround_transparency);

		endButton.setBackgroundColor(color);

		// Frames are cleared so only the button colour shows through; in the normal look a frame's
		// colour serves as the button's border.
		dialpadFrame.setBackgroundColor(Color.TRANSPARENT);
		dialpadButton.setBackgroundColor(color);
		muteFrame.setBackgroundColor(Color.TRANSPARENT);
		muteButton.setBackgroundColor(color);
		speakerFrame.setBackgroundColor(Color.TRANSPARENT);
		speakerButton.setBackgroundColor(color);
		recordFrame.setBackgroundColor(Color.TRANSPARENT);
		recordButton.setBackgroundColor(color);
		addCallFrame.setBackgroundColor(Color.TRANSPARENT);
		addCallButton.setBackgroundColor(color);
		transferFrame.setBackgroundColor(Color.TRANSPARENT);
		transferButton.setBackgroundColor(color);
		holdFrame.setBackgroundColor(Color.TRANSPARENT);
		holdButton.setBackgroundColor(color);
		statisticsFrame.setBackgroundColor(Color.TRANSPARENT);
		statisticsButton.setBackgroundColor(color);
		moreFirstFrame.setBackgroundColor(Color.TRANSPARENT);
		moreFirstButton.setBackgroundColor(color);
		moreSecondFrame.setBackgroundColor(Color.TRANSPARENT);
		moreSecondButton.setBackgroundColor(color);
		videoFrame.setBackgroundColor(Color.TRANSPARENT);
		videoButton.setBackgroundColor(color);
		conferenceFrame.setBackgroundColor(Color.TRANSPARENT);
		conferenceButton.setBackgroundColor(color);
	}

	/**
	 * Leaves transparent mode: frames get the border colour, the end button its shader drawable,
	 * and every other button the plain gradient. Active buttons lose their pressed look here until
	 * updateState next runs.
	 */
	public final void restoreBackgrounds()
	{
		backgroundsTransparent = false;
		int color = getResources().getColor(R.color.incall_buttonBorder);

		endButton.setBackgroundDrawable(endButtonBackground);

		dialpadFrame.setBackgroundColor(color);
		dialpadButton.setBackgroundResource(gradientRes);
		muteFrame.setBackgroundColor(color);
		muteButton.setBackgroundResource(gradientRes);
		speakerFrame.setBackgroundColor(color);
		speakerButton.setBackgroundResource(gradientRes);
		recordFrame.setBackgroundColor(color);
		recordButton.setBackgroundResource(gradientRes);
		addCallFrame.setBackgroundColor(color);
		addCallButton.setBackgroundResource(gradientRes);
		transferFrame.setBackgroundColor(color);
		transferButton.setBackgroundResource(gradientRes);
		holdFrame.setBackgroundColor(color);
		holdButton.setBackgroundResource(gradientRes);
		statisticsFrame.setBackgroundColor(color);
		statisticsButton.setBackgroundResource(gradientRes);
		moreFirstFrame.setBackgroundColor(color);
		moreFirstButton.setBackgroundResource(gradientRes);
		moreSecondFrame.setBackgroundColor(color);
		moreSecondButton.setBackgroundResource(gradientRes);
		videoFrame.setBackgroundColor(color);
		videoButton.setBackgroundResource(gradientRes);
		conferenceFrame.setBackgroundColor(color);
		conferenceButton.setBackgroundResource(gradientRes);
	}

	/**
	 * Applied each time a screen is shown, and only ever hides views; none of these buttons is set
	 * visible again anywhere shown here.
	 */
	private void hideUnavailableButtons()
	{

		// These buttons are always hidden
		moreFirstButton.setVisibility(View.GONE);
		moreFirstFrame.setVisibility(View.GONE);
		moreSecondButton.setVisibility(View.GONE);
		moreSecondFrame.setVisibility(View.GONE);

		// Video and record frames and buttons are set GONE on every call; nothing here depends on
		// the return values of these two calls.
		FeatureFlags.hideExtraControls();
		videoFrame.setVisibility(View.GONE);
		videoButton.setVisibility(View.GONE);

		FeatureFlags.hideRecordControls();
		recordFrame.setVisibility(View.GONE);
		recordButton.setVisibility(View.GONE);

		// Conference and transfer buttons are hidden independently, each by its own flag.
		if (!FeatureFlags.isConferenceEnabled())
		{
			conferenceFrame.setVisibility(View.GONE);
			conferenceButton.setVisibility(View.GONE);
		}

		if (!FeatureFlags.isTransferEnabled())
		{
			transferFrame.setVisibility(View.GONE);
			transferButton.setVisibility(View.GONE);
		}

		// Add call is hidden only when both features are off. Example: transfer on and conference
		// off hides the conference button but keeps add call visible.
		if (!FeatureFlags.isTransferEnabled() && !FeatureFlags.isConferenceEnabled())
		{
			addCallFrame.setVisibility(View.GONE);
			addCallButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Static accessor that lets other code reach the sliding widget without it being a public
	 * field.
	 */
	public static SlidingTab getIncomingCallWidget(InCallTouchUi touchUi)
	{
		return touchUi.incomingCallWidget;
	}
}
