package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Base class of the toolbars: rows of image buttons, toggle buttons and dividers.
 */
public abstract class ToolbarContainer extends RelativeLayout {

	/**
	 * viewManager is only stored here; this class never reads it.
	 */
	public ViewManager viewManager;
	public boolean transientIds;
	public boolean showScrollHint;
	/**
	 * Bases and counters feed ViewColorUtils.makeKey; the counters only grow, so every button made
	 * here gets a fresh counter value.
	 */
	public int buttonIdBase;
	public int buttonIdCounter;
	public int toggleIdBase;
	public int nextViewId;

	public FadeScrollView scrollView;
	public LinearLayout leftRow;
	public LinearLayout centerRow;
	public LinearLayout rightRow;

	public ToolbarContainer(final Context context) {
		super(context);
	}

	// helper methods that add views to the rows
	public final void addToLeftRow(final View v) {
		leftRow.addView(v);
	}

	public final void addDivider() {
		leftRow.addView(createDivider());
	}

	public final void addToRightRow(final View v) {
		rightRow.addView(v);
	}

	/**
	 * postInvalidate, unlike invalidate, may be called off the UI thread.
	 */
	public void setShowScrollHint(final boolean h) {
		this.showScrollHint = h;
		postInvalidate();
	}

	/**
	 * verticalOffset is a bottom margin: 48 lifts the bar 48 px above the parent's bottom edge.
	 * The view must not have a parent yet, or addView throws.
	 */
	public final void attachToBottom(final RelativeLayout parent, final int verticalOffset) {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.toolbar_height));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, 0, verticalOffset);
		setLayoutParams(params);
		parent.addView(this);
	}

	public final void attachToTop(final RelativeLayout parent) {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.toolbar_height));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		setLayoutParams(params);
		parent.addView(this);
	}

	public final LabeledImageButton createImageButton(final int imageResource, final Runnable clickRunnable) {
		final LabeledImageButton button = new LabeledImageButton(getContext());
		// The counter is post-incremented, so two buttons with the same image still get different
		// keys.
		button.setId(ViewColorUtils.makeKey(buttonIdBase, buttonIdCounter++, imageResource));
		button.setImageResource(imageResource);
		// A null runnable gives a button with no click listener.
		if (clickRunnable != null) {
			button.setOnClickListener(new ClickDispatcher(0, clickRunnable));
		}
		return button;
	}

	public final DividerView createDivider() {
		final DividerView v = new DividerView(getContext(), 0);
		final Paint paint = new Paint();
		// Decoded once, by the first divider, and shared through the static field by all later
		// dividers.
		if (DividerView.dividerBitmap == null) {
			DividerView.dividerBitmap = BitmapFactory.decodeResource(v.getResources(), R.drawable.icon);
		}
		// Width is toolbar_divider_spacing; height follows the row.
		v.setLayoutParams(new LinearLayout.LayoutParams(v.getResources().getDimensionPixelSize(R.dimen.toolbar_divider_spacing), LayoutParams.MATCH_PARENT));
		v.setBackgroundColor(v.getResources().getColor(R.color.toolbar_dividers));
		return v;
	}

	public final ToggleActionButton createTextToggle(final View popupContentView, final int imageResource) {
		final ToggleActionButton button = new ToggleActionButton(getContext());
		button.setId(generateViewId(imageResource));
		/* clear label */
		button.setTextOn("");
		button.setTextOff("");
		button.setImageResource(imageResource);
		// Mode 0 ties the click to popupContentView; createColorSwatch uses mode 1.
		button.setOnClickListener(new ActionClickListener(this, button, popupContentView, 0));
		return button;
	}

	public final ToggleActionButton createToggleButton(final int imageResource, final ToggleListener a) {
		final ToggleActionButton button = new ToggleActionButton(getContext());
		button.setId(generateViewId(imageResource));
		button.setImageResource(imageResource);
		button.setToggleAction(a);
		return button;
	}

	public final ColorSwatchButton createColorSwatch(final FrameLayout popupTarget) {
		final ColorSwatchButton button = new ColorSwatchButton(getContext());
		button.borderWidth = ViewColorUtils.cmToPx(getContext(), 0.05f);
		final Bitmap noAlphaBitmap = BitmapFactory.decodeResource(button.getResources(), 2131230844);
		button.shader = new BitmapShader(noAlphaBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		// The counter is read as the argument before generateViewId increments it: with nextViewId
		// 5 the key is makeKey(toggleIdBase, 5, 5) and the counter becomes 6.
		button.setId(generateViewId(nextViewId));
		/* clear label */
		button.setTextOn("");
		button.setTextOff("");
		button.setOnClickListener(new ActionClickListener(this, button, popupTarget, 1));
		return button;
	}

	/**
	 * With transientIds set, the framework hands out the id and the counter stays unchanged;
	 * otherwise the id is built from toggleIdBase, the counter and parameter.
	 */
	public final int generateViewId(final Integer parameter) {
		return transientIds ? View.generateViewId() : ViewColorUtils.makeKey(toggleIdBase, nextViewId++, parameter);
	}

	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void setTogglableViews(final ToggleViewRegistry viewRegistry) {
	}

	public HorizontalScrollView getScrollView() {
		return scrollView;
	}

	public void setViewManager(final ViewManager viewManager) {
		this.viewManager = viewManager;
	}

	/**
	 * Only affects ids generated after this call.
	 */
	public void setTransientIds(final boolean transientIds) {
		this.transientIds = transientIds;
	}
}
