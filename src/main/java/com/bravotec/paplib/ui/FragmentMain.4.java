package com.bravotec.paplib.ui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.Layouts;
import com.bravotec.gui.ToolbarButton;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.gui.ViewManager;
import com.bravotec.paplib.R;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGenerator;
import com.bravotec.paplib.filter.Variable;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Settings;
import com.bravotec.paplib.ui.util.SelectorBuilder;
import com.bravotec.util.Function1;
import com.bravotec.util.Log;
import com.bravotec.util.Pair;
import java.util.HashMap;

/**
 * Base fragment for the main editing screen; activity, model, viewManager, rootView and layer2
 * must be set before initAdjustmentsToolbar runs, since it reads all of them.
 */
abstract public class FragmentMain extends Fragment {
    private static final String TAG = FragmentMain.class.toString();

    // Priority maps passed along with asynchronous argument changes: the first selector value, then the others
    public static final HashMap<String, Object> SELECTOR_PRIORITY_0 = new HashMap<>();
    public static final HashMap<String, Object> SELECTOR_PRIORITY_1 = new HashMap<>();

    public Model model;

    protected ViewManager viewManager;

    protected PapActivity activity;

    protected ViewGroup rootView;

    protected RelativeLayout layer2;

    protected Toolbar adjustmentsToolbar;
    protected ToolbarToggleButton aoeInAdjustmentsButton;
    protected ToolbarToggleButton colorsButton;
    protected ToolbarToggleButton brightnessButton;
    protected ToolbarToggleButton contrastButton;
    protected ToolbarToggleButton saturationButton;
    protected ToolbarToggleButton hueShiftButton;
    protected ToolbarToggleButton vignettingButton;
    protected ToolbarToggleButton blurVignettingButton;
    protected ToolbarToggleButton blurButton;

    public enum DelegationMode {
        None,
        Interaction,
        Window,
        Offset,
        ScaleAndPan1,
        ScaleAndPan2,
        ScaleAndPan3,
        ScaleAndPanLocus,
        ScaleAndPanLocus1,
        ScaleAndPanLocus2,
        ScaleAndPanLocus3,
        ScaleAndPanLocus4,
        ScaleAndPanLocus5,
        ScaleAndPanLocus6,
        ScaleAndPanLocus7,
        ScaleAndPanLocus8,
        ScaleAndPanShape,
        ScaleAndPanRed,
        ScaleAndPanGreen,
        ScaleAndPanBlue, ModelRotation, ColorPick
    }

    protected DelegationMode delegationMode = DelegationMode.None;
    protected DelegationMode locusDelegationMode = DelegationMode.None;

    /**
     * In ScaleAndPanLocus mode the specific locus mode decides, and it can still be None if no
     * locus mode was chosen.
     */
    public DelegationMode getEffectiveDelegationMode() {
        if (delegationMode == DelegationMode.ScaleAndPanLocus) {
            return locusDelegationMode;
        }
        return delegationMode;
    }

    public DelegationMode getLocusDelegationMode() {
        return locusDelegationMode;
    }

    protected Model getModel() {
        return activity.getModel();
    }

    public PapActivity getPapActivity() {
        return activity;
    }

    /**
     * Inner, not static, so each toolbar is bound to this fragment and reaches its activity for
     * the purchase screen.
     */
    public class Toolbar extends com.bravotec.gui.Toolbar {
        public Toolbar(Context context) {
            super(context);
        }

        @Override
        public void onPro() {
            activity.showPurchase();
        }
    }


    /**
     * True only when a result filter exists and, after fastForward, is neither a Variable nor an
     * ImageGenerator; a null filter counts as false.
     */
    protected boolean hasNonGenerateFilter() {
        Filter f = model.getVariableResultFilter();
        if (f == null) return false;
        f = f.fastForward();
        if (f instanceof Variable) return false;
        if (f instanceof ImageGenerator) return false;

        return true;
    }

    public ViewManager getViewManager() {
        return viewManager;
    }

    /**
     * Builds the adjustments toolbar and its selectors and registers them with viewManager; the
     * toolbar starts hidden.
     */
    protected void initAdjustmentsToolbar() {
        adjustmentsToolbar = new Toolbar(activity);

        adjustmentsToolbar.setCategories(5, 9);

        adjustmentsToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        // The toolbar must be attached to layer2 before any selector is placed above it.
        adjustmentsToolbar.addToBottomOfRelativeLayout(layer2);

        // Declared final so the anonymous selector below can capture it; its length fixes the
        // selector to eight swatches, indices 0 to 7.
        final int[] colors = {Color.BLACK, Color.BLUE, Color.RED, Color.GREEN, Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.WHITE};

        // Without this location setting, aoeInAdjustmentsButton stays null, so later code must
        // check it before use.
        Settings.AoeInFiltterButtonLocation aoeLocation = model.settings.getAoeInFiltterButtonLocation(activity);
        if (aoeLocation == Settings.AoeInFiltterButtonLocation.WITH_FILTER_PARAMETERS) {
            aoeInAdjustmentsButton = adjustmentsToolbar.newToggleButton(R.drawable.ic_select, aoeAction);
            activity.tipDisplay.addLongPressTip(aoeInAdjustmentsButton, R.string.tip_area_of_effect);
            adjustmentsToolbar.add(aoeInAdjustmentsButton);
            viewManager.add(aoeInAdjustmentsButton, ViewManager.FadeInOut.NONE, "aoeInAdjustmentsButton");
            adjustmentsToolbar.addSeparator();
        }

        FluidSelector colorsSelector = SelectorBuilder.newVignetteBuilder(new SelectorBuilder.DynamicVignetteSelector() {

            Paint paint = new Paint();

            @Override
            public void draw(Object value, Canvas canvas, float x, float y, float width, float height) {
                // Values that are not Integer draw nothing, not even the background.
                if (!(value instanceof Integer)) return;
                // -1 is 0xFFFFFFFF, opaque white, drawn as a cell background behind the colour
                // dot.
                paint.setColor(-1);
                canvas.drawRect(x, y, x + width, y + height, paint);
                paint.setColor((Integer) value);
                // Radius is 40% of the smaller side, e.g. a 100 by 60 cell gives a radius of 24
                // and a dot 48 wide, centred at (50, 30) from the cell's corner.
                canvas.drawCircle(x + width / 2, y + height / 2, Math.min(width, height) * .40f, paint);
            }

            @Override
            public int getValueCount() {
                return colors.length;
            }

            @Override
            public Object get(int i) {
                // No bounds check; i must stay below getValueCount().
                return colors[i];
            }

            @Override
            public String getName(Object value) {
                // Swatches carry no text label.
                return "";
            }

            @Override
            public String getMessageType() {
                return "ALL";
            }

            @Override
            public void modifyParameters(com.bravotec.paplib.model.Parameters parameters, Object value) {
            }

            @Override
            public boolean requiresPro(Object value) {
                // Every colour is available without the pro version.
                return false;
            }

            @Override
            public void modifyModel(com.bravotec.paplib.model.Model model, Object value, int priorityIndex) {

                // Non-Integer values leave the colorizer unchanged.
                if (!(value instanceof Integer)) return;

                Log.d(TAG, "$$$$$$$$$$$$$$$$$ setting colorizer color :" + value);
                // Priority index 0 maps to SELECTOR_PRIORITY_0 and any other index to
                // SELECTOR_PRIORITY_1.
                model.colorizer.setArgAsync("color", new Constant((Integer) value), priorityIndex == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
            }
        }).create(activity).hide().build();

        // Places the colours selector directly above the toolbar at the selector_height dimension.
        Layouts.above((RelativeLayout) rootView, adjustmentsToolbar, colorsSelector,
                (int) getResources().getDimension(R.dimen.selector_height));
        colorsButton = adjustmentsToolbar.newToggleSelector(R.drawable.s_lenses, colorsSelector);

        // Each adjustment pairs a toggle button (left) with its selector (right), bound to a field
        // of the "adjustments" ref.
        Pair<ToolbarToggleButton, FluidSelector> pair =
        makeFloatAdjustmentsSelector(1000f, -100f,
                100f, "Brightness", model.getRef("adjustments"), "brightness",
                R.drawable.ic_action_luminosity, new Function1() {
                    @Override
                    public Object eval(Object o) {
                        // Identity: the selector value is passed on unchanged.
                        return o;
                    }
                });

        FluidSelector luminositySelector = pair.right;
        luminositySelector.addPlusMinusFloatButtons(1f);

        brightnessButton = pair.left;
        activity.tipDisplay.addLongPressTip(brightnessButton, R.string.tip_brightness);

        // Unlike brightness and saturation, this one starts at -200 rather than -100.
        pair = makeFloatAdjustmentsSelector(1000f, -200f,
                100f, "Contrast", model.getRef("adjustments"), "contrast",
                R.drawable.ic_action_contrast, new Function1() {
                    @Override
                    public Object eval(Object o) {
                        return o;
                    }
                });
        FluidSelector contrastSelector = pair.right;
        contrastSelector.addPlusMinusFloatButtons(1f);

        contrastButton = pair.left;
        activity.tipDisplay.addLongPressTip(contrastButton, R.string.tip_contrast);

        pair = makeFloatAdjustmentsSelector(1000f, -100f,
                100f, "Saturation", model.getRef("adjustments"), "saturation",
                R.drawable.ic_action_saturation, new Function1() {
                    @Override
                    public Object eval(Object o) {
                        return o;
                    }
                });
        FluidSelector saturationSelector = pair.right;
        saturationSelector.addPlusMinusFloatButtons(1f);

        saturationButton = pair.left;
        activity.tipDisplay.addLongPressTip(saturationButton, R.string.tip_saturation);


        // Hue shift is symmetric in degrees-sized numbers, -180 to 180.
        pair = makeFloatAdjustmentsSelector(1000f, -180f,
                180f, "Hue shift", model.getRef("adjustments"), "hue",
                R.drawable.ic_hue, new Function1() {
                    @Override
                    public Object eval(Object o) {
                        return o;
                    }
                });

        FluidSelector hueShiftSelector = pair.right;
        hueShiftSelector.addPlusMinusFloatButtons(1f);

        hueShiftButton = pair.left;
        activity.tipDisplay.addLongPressTip(hueShiftButton, R.string.tip_hue);

        // Vignetting, lens blur and blur start at 0, with no negative side.
        pair = makeFloatAdjustmentsSelector(1000f, 0f,
                100f, "Vignetting", model.getRef("adjustments"), "vignetting",
                R.drawable.ic_vignette, new Function1() {
                    @Override
                    public Object eval(Object o) {
                        return o;
                    }
                });

        FluidSelector vignettingSelector = pair.right;
        vignettingSelector.addPlusMinusFloatButtons(1f);

        vignettingButton = pair.left;
        activity.tipDisplay.addLongPressTip(vignettingButton, R.string.tip_vignetting);

        pair = makeFloatAdjustmentsSelector(1000f, 0f,
                100f, "Lens blur", model.getRef("adjustments"), "blur_vignetting",
                R.drawable.lens, new Function1() {
                    @Override
                    public Object eval(Object o) {
                        return o;
                    }
                });

        FluidSelector blurVignettingSelector = pair.right;
        blurVignettingSelector.addPlusMinusFloatButtons(1f);

        blurVignettingButton = pair.left;
        activity.tipDisplay.addLongPressTip(blurVignettingButton, R.string.tip_blurVignetting);

        pair = makeFloatAdjustmentsSelector(1000f, 0f,
                100f, "Blur", model.getRef("adjustments"), "blur",
                R.drawable.ic_blur, new Function1() {
                    @Override
                    public Object eval(Object o) {
                        return o;
                    }
                });

        FluidSelector blurSelector = pair.right;
        blurSelector.addPlusMinusFloatButtons(1f);

        blurButton = pair.left;
        activity.tipDisplay.addLongPressTip(blurButton, R.string.tip_blur);

        // Shown only when the settings report dev mode.
        if (getModel().getSettings().hasDev()) {
            ToolbarButton resetEffectButton = adjustmentsToolbar.newButton(R.drawable.ic_dice5, new Runnable() {
                @Override
                public void run() {
                }
            });
            adjustmentsToolbar.add(resetEffectButton);
            // Registered under a name that differs from the variable name; look it up as
            // "randomEffectButton".
            viewManager.add(resetEffectButton, ViewManager.FadeInOut.NONE, "randomEffectButton");
        }

        // Only one adjustment button can be checked at a time
        View[] adjustmentButtons = {
                colorsButton, brightnessButton, contrastButton, saturationButton,
                hueShiftButton, vignettingButton, blurVignettingButton, blurButton
        };
        // Each view gets its own name in viewManager before the group below lists it.
        viewManager.add(colorsButton, ViewManager.FadeInOut.NONE, "colorsButton");
        viewManager.add(brightnessButton, ViewManager.FadeInOut.NONE, "brightnessButton");
        viewManager.add(contrastButton, ViewManager.FadeInOut.NONE, "contrastButton");
        viewManager.add(saturationButton, ViewManager.FadeInOut.NONE, "saturationButton");
        viewManager.add(hueShiftButton, ViewManager.FadeInOut.NONE, "hueShiftButton");
        viewManager.add(vignettingButton, ViewManager.FadeInOut.NONE, "vignettingButton");
        viewManager.add(blurVignettingButton, ViewManager.FadeInOut.NONE, "blurVignettingButton");
        viewManager.add(blurButton, ViewManager.FadeInOut.NONE, "blurButton");
        // The button and selector arrays are in the same order, so the nth button belongs to the
        // nth selector.
        viewManager.addCheckedExclusives("adjustments buttons", adjustmentButtons);

        // Only one selector can be visible at a time
        View[] selectors = {
                colorsSelector, luminositySelector, contrastSelector, saturationSelector,
                hueShiftSelector, vignettingSelector, blurVignettingSelector, blurSelector
        };
        viewManager.add(colorsSelector, ViewManager.FadeInOut.NONE, "colorsSelector");
        viewManager.add(luminositySelector, ViewManager.FadeInOut.NONE, "brightnessSelector");
        viewManager.add(contrastSelector, ViewManager.FadeInOut.NONE, "contrastSelector");
        viewManager.add(saturationSelector, ViewManager.FadeInOut.NONE, "saturationSelector");
        viewManager.add(hueShiftSelector, ViewManager.FadeInOut.NONE, "hueShiftSelector");
        viewManager.add(vignettingSelector, ViewManager.FadeInOut.NONE, "vignettingSelector");
        viewManager.add(blurVignettingSelector, ViewManager.FadeInOut.NONE, "blurVignettingSelector");
        viewManager.add(blurSelector, ViewManager.FadeInOut.NONE, "blurSelector");
        viewManager.addVisibilityExclusives("selectors", selectors);

        // Starts gone; viewManager shows it later, sliding from the bottom.
        adjustmentsToolbar.setVisibility(View.GONE);

        // Handed over before registration so the toolbar can reach viewManager once it is managed.
        adjustmentsToolbar.setViewManager(viewManager);
        viewManager.add(adjustmentsToolbar, ViewManager.FadeInOut.BOTTOM, "adjustmentsToolbar");
    }
}
