/*
 * A plain View that carries a shared static divider bitmap and a mode affecting only
 * getWindowSystemUiVisibility; any mode but 1 keeps View's own result.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public final class DividerView extends View {

	public static Bitmap dividerBitmap;
	public final int mode;

	public DividerView(final Context context, final int mode) {
		super(context);
		this.mode = mode;
	}

	@Override
	public int getWindowSystemUiVisibility() {
		switch (mode) {
			/* mode 1 reports no system UI visibility flags */
			case 1:
				return 0;
			default:
				return super.getWindowSystemUiVisibility();
		}
	}
}
