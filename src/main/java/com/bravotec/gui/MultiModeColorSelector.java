/*
 * Composite colour picker that inflates its layout into itself and binds a colour grid plus eight
 * channel selectors to one shared DefaultColorModel. Three toggle buttons switch which of the
 * grid, RGB or HSL panel is visible. Picking in the grid writes the colour into the model, and the
 * selectors are handed the same model. Every model change flows back through one listener that
 * reselects the grid cell and refreshes the numeric labels. init must run before any other method,
 * since every view field is looked up there.
 */
package com.bravotec.gui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravotec.paplib.R;

import app.widget.ColorChannel;

public class MultiModeColorSelector extends FrameLayout {
    private static final String TAG = MultiModeColorSelector.class.toString();

    /**
     * Single source of truth for the selected colour, starting as opaque black; the grid, every
     * channel selector and the labels all read or write this instance.
     */
    DefaultColorModel colorModel = new DefaultColorModel(0xFF000000);

    protected View rootView;
    protected SelectableColorGrid gridContainer;
    protected View hslContainer;
    protected View rgbContainer;

    protected ToggleButton gridButton;
    protected ToggleButton rgbButton;
    protected ToggleButton hslButton;

    protected TextView hueValue;
    protected TextView saturationValue;
    protected TextView luminosityValue;
    protected TextView redValue;
    protected TextView greenValue;
    protected TextView blueValue;
    protected TextView alphaValue;
    protected TextView alpha2Value;

    protected ColorComponentSelector redSelector;
    protected ColorComponentSelector greenSelector;
    protected ColorComponentSelector blueSelector;
    protected ColorComponentSelector hueSelector;
    protected ColorComponentSelector saturationSelector;
    protected ColorComponentSelector luminositySelector;
    protected ColorComponentSelector alphaSelector;
    protected ColorComponentSelector alphaSelector2;

    protected View alphaLine;
    protected View alphaLine2;

    /**
     * Only stored here; setShowAlpha's visible effect comes from toggling the two alpha rows.
     */
    boolean showAlpha = false;

    /**
     * Makes the three toggle buttons behave like a radio group: the clicked button ends up checked
     * and the other two unchecked, and only the panel bound to this listener stays visible while
     * the other two become GONE. Forcing setChecked(true) on the clicked button keeps it checked
     * even though a ToggleButton flips its own state when an already checked button is tapped.
     */
    public class ShowListener implements View.OnClickListener {
        View shown;
        public ShowListener(View shown) {
            this.shown = shown;
        }
        @Override
        public void onClick(View v) {
            gridButton.setChecked(v == gridButton);
            rgbButton.setChecked(v == rgbButton);
            hslButton.setChecked(v == hslButton);
            gridContainer.setVisibility(shown == gridContainer ? VISIBLE : GONE);
            rgbContainer.setVisibility(shown == rgbContainer ? VISIBLE : GONE);
            hslContainer.setVisibility(shown == hslContainer ? VISIBLE : GONE);
        }
    }

    public DefaultColorModel getColorModel() {
        return colorModel;
    }

    public MultiModeColorSelector(Context context) {
        super(context);
        init(context);
    }

    public MultiModeColorSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiModeColorSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * getContext() must be an Activity, because the cast fails with ClassCastException otherwise;
     * the same cast is repeated in syncCurrentColor.
     */
    public void init(Context context) {
        rootView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.color_selector, this);

        gridContainer = (SelectableColorGrid) rootView.findViewById(R.id.container_grid);
        // Grid picks go into the model rather than straight to the labels, so they reach the
        // screen through the model listener registered at the end of init.
        gridContainer.addListener(new SelectableColorGrid.DefaultListener() {
            @Override
            public void colorChanged(int color) {
                colorModel.setColor(color);
            }
        });
        rgbContainer = rootView.findViewById(R.id.container_rgb);
        hslContainer = rootView.findViewById(R.id.container_hsl);

        gridButton = (ToggleButton)rootView.findViewById(R.id.grid_button);
        gridButton.setOnClickListener(new ShowListener(gridContainer));
        rgbButton = (ToggleButton)rootView.findViewById(R.id.rgb_button);
        rgbButton.setOnClickListener(new ShowListener(rgbContainer));
        hslButton = (ToggleButton)rootView.findViewById(R.id.hsl_button);
        hslButton.setOnClickListener(new ShowListener(hslContainer));

        initComponentSelector(R.id.color_selector_red_selector, ColorChannel.RED);
        initComponentSelector(R.id.color_selector_green_selector, ColorChannel.GREEN);
        initComponentSelector(R.id.color_selector_blue_selector, ColorChannel.BLUE);
        initComponentSelector(R.id.color_selector_hue_selector, ColorChannel.HUE);
        initComponentSelector(R.id.color_selector_saturation_selector, ColorChannel.SATURATION);
        initComponentSelector(R.id.color_selector_luminosity_selector, ColorChannel.LUMINOSITY);
        initComponentSelector(R.id.color_selector_alpha_selector, ColorChannel.ALPHA);

        redSelector = initComponentSelector(R.id.color_selector_red_selector, ColorChannel.RED);
        greenSelector = initComponentSelector(R.id.color_selector_green_selector, ColorChannel.GREEN);
        blueSelector = initComponentSelector(R.id.color_selector_blue_selector, ColorChannel.BLUE);
        hueSelector = initComponentSelector(R.id.color_selector_hue_selector, ColorChannel.HUE);
        saturationSelector = initComponentSelector(R.id.color_selector_saturation_selector, ColorChannel.SATURATION);
        luminositySelector = initComponentSelector(R.id.color_selector_luminosity_selector, ColorChannel.LUMINOSITY);
        alphaSelector = initComponentSelector(R.id.color_selector_alpha_selector, ColorChannel.ALPHA);
        alphaSelector2 = initComponentSelector(R.id.color_selector_alpha2_selector, ColorChannel.ALPHA);

        redValue = (TextView) rootView.findViewById(R.id.color_selector_red_value);
        greenValue = (TextView) rootView.findViewById(R.id.color_selector_green_value);
        blueValue =(TextView)  rootView.findViewById(R.id.color_selector_blue_value);
        hueValue =(TextView)  rootView.findViewById(R.id.color_selector_hue_value);
        saturationValue =(TextView)  rootView.findViewById(R.id.color_selector_saturation_value);
        luminosityValue =(TextView)  rootView.findViewById(R.id.color_selector_luminosity_value);
        alphaValue =(TextView)  rootView.findViewById(R.id.color_selector_alpha_value);
        alpha2Value =(TextView)  rootView.findViewById(R.id.color_selector_alpha2_value);
        alphaLine = rootView.findViewById(R.id.alpha_line);
        alphaLine2 = rootView.findViewById(R.id.alpha_line2);

        // Marks the grid mode as the starting one; the panels' starting visibility comes from the
        // inflated layout.
        gridButton.setChecked(true);

        // Fills the labels once for the initial colour, because the model listener below is not
        // yet registered and only reacts to later changes.
        syncCurrentColor();

        colorModel.addListener(new ColorModelListener() {
            @Override
            public void colorChanged(int color) {
                gridContainer.selectColor(color);
                syncCurrentColor();
            }
        });
    }

    /**
     * Looks up the selector by id, tells it which channel it edits and attaches the shared model,
     * so its value follows whatever colour the model holds.
     */
    protected ColorComponentSelector initComponentSelector(int id, ColorChannel component) {
        ColorComponentSelector sel = (ColorComponentSelector) rootView.findViewById(id);
        sel.setComponent(component);
        sel.setModel(colorModel);
        return sel;
    }

    /**
     * Always reports the touch as handled, so touches that no child consumed are kept by this
     * picker instead of being passed to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        return true;
    }

    /**
     * Shows or hides both alpha rows together; postInvalidate can be called from any thread.
     */
    public void setShowAlpha(boolean show) {
        showAlpha = show;
        alphaLine.setVisibility(show ? VISIBLE : GONE);
        alphaLine2.setVisibility(show ? VISIBLE : GONE);
        postInvalidate();
    }

    /**
     * Posts the label refresh onto the UI thread, because model changes may arrive from another
     * thread and TextViews may only be changed on the UI thread. Each channel value is scaled for
     * display: a value of 0.5 shows as 128 for red, green and blue (127.5 rounded), 180 for hue
     * and 50 for saturation, luminosity and alpha.
     */
    public void syncCurrentColor() {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                redValue.setText("" + Math.round(redSelector.getComponentValue() * 255));
                greenValue.setText("" + Math.round(greenSelector.getComponentValue() * 255));
                blueValue.setText("" + Math.round(blueSelector.getComponentValue() * 255));
                hueValue.setText("" + Math.round(hueSelector.getComponentValue() * 360));
                saturationValue.setText("" + Math.round(saturationSelector.getComponentValue() * 100));
                luminosityValue.setText("" + Math.round(luminositySelector.getComponentValue() * 100));
                alphaValue.setText("" + Math.round(alphaSelector.getComponentValue() * 100));
                alpha2Value.setText("" + Math.round(alphaSelector2.getComponentValue() * 100));
            }
        });
    }

}
