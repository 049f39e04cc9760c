/*
 * Turns a horizontal drag into one of two choices: a press picks the half of the widget it lands
 * in, and moves slide that half's tab toward the other side. Lifting far enough reports the
 * choice. SlidingTabListener hears each grab-state change (0 none, 1 left, 2 right) and, on lift,
 * the trigger.
 */
package com.valnorel.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airtimesharing.android.app.R;

import valnorel.SlidingTabListener;

/**
 * The incoming-call slider: a left tab (answer) and a right tab (decline). Grabbing a tab and
 * dragging it across half the widget's width fires that tab's trigger (1 left, 2 right).
 */
public class SlidingTab extends LinearLayout {

	private final TextView leftTab;
	private final TextView rightTab;
	private SlidingTabListener listener;
	private int grabbed;
	private float downX;

	public SlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		leftTab = new TextView(context);
		rightTab = new TextView(context);
		// Width 0 with weight 1 gives each tab exactly half the widget, which matches the
		// half-width split used to pick a tab.
		addView(leftTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		addView(rightTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
	}

	public void setupLeftTab() {
		leftTab.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		leftTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.incall_tab_answer, 0, 0, 0);
		leftTab.setTextColor(getResources().getColor(R.color.incall_textConnected));
	}

	public void setupRightTab() {
		rightTab.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		rightTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.incall_tab_decline, 0);
		rightTab.setTextColor(getResources().getColor(R.color.incall_textEnded));
	}

	public void setLeftHintText(int resId) {
		leftTab.setText(resId);
	}

	public void setRightHintText(int resId) {
		rightTab.setText(resId);
	}

	public void setOnTriggerListener(SlidingTabListener listener) {
		this.listener = listener;
	}

	/** Puts both tabs back at rest, none grabbed. */
	public void resetTabs() {
		leftTab.setTranslationX(0);
		rightTab.setTranslationX(0);
		grabbed = 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Takes every touch from the child TextViews so onTouchEvent sees the whole gesture.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only meaningful on move and up, where it is measured from the press stored by
		// ACTION_DOWN.
		float dx = event.getX() - downX;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			// With width 400, a press at x 150 grabs the left tab, and one at x 200 or more grabs
			// the right.
			setGrabbed(downX < getWidth() / 2f ? 1 : 2);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (grabbed == 1) {
				// Clamped so the left tab only slides right and the right tab only slides left.
				leftTab.setTranslationX(Math.max(0, dx));
			} else if (grabbed == 2) {
				rightTab.setTranslationX(Math.min(0, dx));
			}
			return true;
		case MotionEvent.ACTION_UP:
			int trigger = 0;
			// Width 400, left tab pressed at 50 and lifted at 260: dx 210 reaches 200, so trigger
			// 1.
			if (grabbed == 1 && dx >= getWidth() / 2f) {
				trigger = 1;
			} else if (grabbed == 2 && -dx >= getWidth() / 2f) {
				trigger = 2;
			}
			// The tabs go back to rest before the listener hears the trigger, and the grab state
			// returns to 0 afterwards, so onGrabbedStateChange(0) follows onTrigger.
			resetTabs();
			if (trigger != 0 && listener != null) {
				listener.onTrigger(trigger);
			}
			setGrabbed(0);
			return true;
		case MotionEvent.ACTION_CANCEL:
			resetTabs();
			setGrabbed(0);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void setGrabbed(int state) {
		grabbed = state;
		if (listener != null) {
			listener.onGrabbedStateChange(state);
		}
	}
}
