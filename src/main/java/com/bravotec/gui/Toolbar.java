/*
 * A toolbar is a RelativeLayout of three LinearLayouts: fixed rows pinned left and right, and a
 * horizontally scrolling centre row that fills the space between them. Factory methods build image
 * buttons, toggle buttons, colour toggles and dividers. Their ids come from
 * ViewColorUtils.makeKey, using the category bases from setCategories and counters that only grow.
 * Toggle selectors share a SelectorClick, which shows or hides a selector view through viewManager
 * when it is set, and by visibility when it is not.
 */
package com.bravotec.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;


import com.bravotec.util.Function1;

import app.widget.DividerView;
import app.widget.FadeScrollView;
import app.widget.ViewColorUtils;

/**
 * Base class of the toolbars: a scrolling row of image buttons, toggle buttons and separators,
 * between a fixed left and a fixed right row.
 */
public class Toolbar extends RelativeLayout {

	/**
	 * Set, toggle selectors show and hide their selector through it.
	 */
	public ViewManager viewManager;
	/**
	 * scrollView gets this toolbar in its constructor. setShowScrollHint redraws it after changing
	 * this flag.
	 */
	public boolean showScrollHint;
	/**
	 * Bases and counters feed ViewColorUtils.makeKey; the counters only grow, so every button made
	 * here gets a fresh counter value.
	 */
	public int buttonIdBase;
	public int buttonIdCounter;
	public int toggleIdBase;
	/**
	 * Counter for toggle button ids; generateViewId post-increments it.
	 */
	public int nextViewId;

	public FadeScrollView scrollView;
	public LinearLayout leftRow;
	public LinearLayout centerRow;
	public LinearLayout rightRow;

	public Toolbar(final Context context) {
		super(context);
		leftRow = new LinearLayout(context);
		// The centre's RIGHT_OF and LEFT_OF rules refer to these ids, so both side rows need one
		// before the scroll view is added.
		leftRow.setId(View.generateViewId());
		final RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(leftRow, leftParams);
		rightRow = new LinearLayout(context);
		rightRow.setId(View.generateViewId());
		final RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(rightRow, rightParams);
		scrollView = new FadeScrollView(this, context);
		scrollView.setHorizontalScrollBarEnabled(false);
		centerRow = new LinearLayout(context);
		// WRAP_CONTENT lets the centre row grow wider than the space it is given, which is what
		// makes it scroll.
		scrollView.addView(centerRow, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		final RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Both rules together stretch the scroll view between the two fixed rows.
		centerParams.addRule(RelativeLayout.RIGHT_OF, leftRow.getId());
		centerParams.addRule(RelativeLayout.LEFT_OF, rightRow.getId());
		addView(scrollView, centerParams);
	}

	/**
	 * Called when a tap reaches a pro-restricted toggle selector; does nothing here.
	 */
	public void onPro() {
	}

	/**
	 * Toggle button ids use category as their makeKey channel, plain buttons category + count, so
	 * toolbars of different categories never share an id.
	 */
	public void setCategories(final int category, final int count) {
		// Example: category 100 with count 10 puts toggle ids on base 100 and button ids on base
		// 110.
		this.toggleIdBase = category;
		this.buttonIdBase = category + count;
	}

	public void add(final View v) {
		// add, addAt and indexOf act only on the centre row; addLeft and addRight fill the fixed
		// rows.
		centerRow.addView(v);
	}

	public void addAt(final View v, final int index) {
		centerRow.addView(v, index);
	}

	public int indexOf(final View v) {
		return centerRow.indexOfChild(v);
	}

	public void remove(final View v) {
		// Removal goes through the view's actual parent, so it works for any of the three rows and
		// does nothing for a detached view.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
	}

	public void addLeft(final View v) {
		leftRow.addView(v);
	}

	public void addSeparator() {
		centerRow.addView(newSeparator());
	}

	public void addRight(final View v) {
		rightRow.addView(v);
	}

	/**
	 * postInvalidate, unlike invalidate, may be called off the UI thread.
	 */
	public void setShowScrollHint(final boolean h) {
		this.showScrollHint = h;
		scrollView.postInvalidate();
	}

	public void addToBottomOfRelativeLayout(final RelativeLayout parent) {
		addToBottomOfRelativeLayout(parent, 0);
	}

	/**
	 * verticalOffset is a bottom margin: 48 lifts the bar 48 px above the parent's bottom edge.
	 * The view must not have a parent yet, or addView throws.
	 */
	public void addToBottomOfRelativeLayout(final RelativeLayout parent, final int verticalOffset) {
		// The height comes from the toolbar_size dimension, and the width fills the parent.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.toolbar_size));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, 0, verticalOffset);
		setLayoutParams(params);
		parent.addView(this);
	}

	public void addToTopOfRelativeLayout(final RelativeLayout parent) {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.toolbar_size));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		setLayoutParams(params);
		parent.addView(this);
	}

	public ToolbarButton newButton(final int imageResource, final Runnable clickRunnable) {
		final ToolbarButton button = new ToolbarButton(getContext());
		// The counter is post-incremented, so two buttons with the same image still get different
		// keys.
		button.setId(ViewColorUtils.makeKey(buttonIdBase, buttonIdCounter++, imageResource));
		button.setImageResource(imageResource);
		// A null runnable gives a button with no click listener.
		if (clickRunnable != null) {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					clickRunnable.run();
				}
			});
		}
		return button;
	}

	/**
	 * A button whose click hands the button itself to clickFunction.
	 */
	public ToolbarButton newButton(final int imageResource, final Function1 clickFunction) {
		// The button is built without a click listener, and one that passes the view is then
		// added. clickFunction must not be null when the button is clicked.
		final ToolbarButton button = newButton(imageResource, (Runnable) null);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickFunction.eval(view);
			}
		});
		return button;
	}

	public DividerView newSeparator() {
		final DividerView v = new DividerView(getContext(), 0);
		// Width is toolbar_divider_spacing; height follows the row.
		v.setLayoutParams(new LinearLayout.LayoutParams(v.getResources().getDimensionPixelSize(R.dimen.toolbar_divider_spacing), LayoutParams.MATCH_PARENT));
		// The divider's colour comes from the toolbar_dividers colour resource.
		v.setBackgroundColor(v.getResources().getColor(R.color.toolbar_dividers));
		return v;
	}

	/**
	 * The button shows selector while checked and hides it when unchecked.
	 */
	public ToolbarToggleButton newToggleSelector(final int imageResource, final View selector) {
		final ToolbarToggleButton button = new ToolbarToggleButton(getContext());
		// Toggle buttons and colour selectors share nextViewId, so their keys also differ from
		// each other.
		button.setId(generateViewId(imageResource));
		/* clear label */
		button.setTextOn("");
		button.setTextOff("");
		button.setImageResource(imageResource);
		// inPage true makes a checked button show its selector through showInPage.
		button.setOnClickListener(new SelectorClick(button, selector, true));
		return button;
	}

	public ToolbarToggleButton newToggleButton(final int imageResource, final ToggleAction a) {
		final ToolbarToggleButton button = new ToolbarToggleButton(getContext());
		button.setId(generateViewId(imageResource));
		button.setImageResource(imageResource);
		button.setToggleAction(a);
		return button;
	}

	public ToolbarToggleColorButton newToggleColorSelector(final View selector) {
		final ToolbarToggleColorButton button = new ToolbarToggleColorButton(getContext());
		// The border is 0.05 cm converted to pixels.
		button.borderWidth = AndroidUtils.cmToPixels(getContext(), 0.05f);
		final Bitmap noAlphaBitmap = BitmapFactory.decodeResource(button.getResources(), 2131230844);
		// The bitmap is tiled in both directions as the button's shader.
		button.shader = new BitmapShader(noAlphaBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		// The counter is read as the argument before generateViewId increments it.
		button.setId(generateViewId(nextViewId));
		/* clear label */
		button.setTextOn("");
		button.setTextOff("");
		// inPage false makes a checked colour button use viewManager.show instead of showInPage.
		button.setOnClickListener(new SelectorClick(button, selector, false));
		return button;
	}

	private int generateViewId(final Integer parameter) {
		// The post-increment gives each call a new counter value, even for the same parameter.
		return ViewColorUtils.makeKey(toggleIdBase, nextViewId++, parameter);
	}

	public HorizontalScrollView getScrollView() {
		return scrollView;
	}

	public void setViewManager(final ViewManager viewManager) {
		this.viewManager = viewManager;
	}

	/**
	 * Shows the selector of a toggle selector while the button is checked, as part of the page or
	 * (colour selectors) on its own. A tap on a
	 * pro-restricted button unchecks it and goes to onPro.
	 */
	private class SelectorClick implements OnClickListener {
		private final ToolbarToggleButton button;
		private final View selector;
		private final boolean inPage;

		SelectorClick(final ToolbarToggleButton button, final View selector, final boolean inPage) {
			this.button = button;
			this.selector = selector;
			this.inPage = inPage;
		}

		@Override
		public void onClick(final View view) {
			// A restricted button is forced back to unchecked, and its selector is left unchanged.
			if (button.showProRestriction) {
				button.setChecked(false);
				onPro();
				return;
			}
			if (button.isChecked()) {
				// viewManager takes precedence: showInPage for page selectors, show for the
				// others. Without a manager, visibility alone is switched.
				if (viewManager != null && inPage) {
					viewManager.showInPage(selector);
				} else if (viewManager != null) {
					viewManager.show(selector);
				} else {
					selector.setVisibility(View.VISIBLE);
				}
			} else {
				if (viewManager != null) {
					viewManager.hide(selector);
				} else {
					// GONE, unlike INVISIBLE, also frees the selector's layout space.
					selector.setVisibility(View.GONE);
				}
			}
		}
	}
}
