/*
 * Animation listener that hides the owning InCallTouchUi's incoming-call slider when a fade-out
 * finishes, so it no longer takes up layout space; start and repeat events are ignored.
 */
package valnorel;

import android.view.View;
import android.view.animation.Animation;

import com.valnorel.android.ui.InCallTouchUi;
import com.valnorel.android.ui.SlidingTab;

/**
 * Hides the incoming-call slider of an InCallTouchUi once its fade-out ends.
 */
public class FadeOutListener implements Animation.AnimationListener {
	private final InCallTouchUi owner;

	public FadeOutListener(InCallTouchUi owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		SlidingTab widget = InCallTouchUi.getIncomingCallWidget(owner);
		widget.setVisibility(View.GONE);
		// Detaches the finished animation from the now hidden widget.
		widget.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
