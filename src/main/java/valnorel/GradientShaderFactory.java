/*
 * Shader factory that builds a fresh vertical linear gradient from two color resources each time
 * its ShapeDrawable is resized, so the gradient always spans the button's current height.
 */
package valnorel;

import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

import com.airtimesharing.android.app.R;
import com.valnorel.android.ui.InCallTouchUi;

/**
 * The top-to-bottom red gradient of the in-call end button, sized to the button.
 */
public class GradientShaderFactory extends ShapeDrawable.ShaderFactory {
	private final InCallTouchUi owner;

	public GradientShaderFactory(InCallTouchUi owner) {
		this.owner = owner;
	}

	@Override
	public Shader resize(int width, int height) {
		Resources res = owner.getResources();
		// The gradient runs down x 0 from y 0 to height, so width is unused; CLAMP holds the end
		// colors beyond that span.
		return new LinearGradient(0, 0, 0, height, res.getColor(R.color.incall_end_button_top),
				res.getColor(R.color.incall_end_button_bottom), Shader.TileMode.CLAMP);
	}
}
