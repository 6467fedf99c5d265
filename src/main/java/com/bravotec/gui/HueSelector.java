/*
 * A FrameLayout that inflates a hue layout, binds its ColorComponentSelector to the HUE channel of
 * a DefaultColorModel held by this view, and shows that selector's current value as whole degrees
 * in a TextView. A listener on the model runs syncCurrentColor on every colour change, so the
 * label follows the selector.
 */
package com.bravotec.gui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravotec.paplib.R;

import app.widget.ColorChannel;

public class HueSelector extends FrameLayout {

    private static final String TAG = HueSelector.class.toString();

    protected View rootView;
    protected ColorComponentSelector hueSelector;
    protected TextView hueValue;

    /**
     * Starts at 0xffff0000 and is exposed through getColorModel, so callers reach the same model
     * the selector edits.
     */
    DefaultColorModel colorModel = new DefaultColorModel(0xffff0000);


    public HueSelector(Context context) {
        super(context);
        init(context);
    }

    public HueSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HueSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DefaultColorModel getColorModel() {
        return colorModel;
    }

    public void init(Context context) {
        // The context must be an Activity or the cast throws; inflating with this as root attaches
        // the layout directly to this view.
        rootView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.hue_selector, this);

        initComponentSelector(R.id.selector_hue_selector, ColorChannel.HUE);

        hueSelector = initComponentSelector(R.id.selector_hue_selector, ColorChannel.HUE);

        hueValue = (TextView) rootView.findViewById(R.id.selector_hue_value);

        // Runs once before the listener is added, so the label shows the initial hue.
        syncCurrentColor();

        colorModel.addListener(new ColorModelListener() {
            public void colorChanged(int newColor) {
                syncCurrentColor();
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches that no child handles, so they stop here instead
                // of reaching the parent.
                return true;
            }
        });
    }

    protected ColorComponentSelector initComponentSelector(int id, ColorChannel comp) {
        // The id must name a ColorComponentSelector or the cast throws; the selector gets the
        // channel and the shared model.
        ColorComponentSelector selector = (ColorComponentSelector) rootView.findViewById(id);

        selector.setComponent(comp);
        selector.setModel(colorModel);

        return selector;
    }

    public void syncCurrentColor() {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            public void run() {
                float hue = hueSelector.getComponentValue();
                // Component value times 360, rounded: 0.5 gives 180°.
                int degrees = Math.round(hue*360);
                hueValue.setText(degrees + "\u00b0");
            }
        });
    }
}
