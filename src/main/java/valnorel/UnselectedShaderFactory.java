package valnorel;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

import com.airtimesharing.android.app.R;
import com.valnorel.android.ui.ValnorelTab;

/**
 * Paints a tab that is not selected: a vertical gradient between the two tab colours.
 */
public class UnselectedShaderFactory extends ShapeDrawable.ShaderFactory {

	private final ValnorelTab tab;

	public UnselectedShaderFactory(ValnorelTab tab) {
		this.tab = tab;
	}

	@Override
	public Shader resize(int width, int height) {
		return new LinearGradient(0, 0, 0, height, tab.getResources().getColor(R.color.tab_top),
				tab.getResources().getColor(R.color.tab_bottom), Shader.TileMode.CLAMP);
	}
}
