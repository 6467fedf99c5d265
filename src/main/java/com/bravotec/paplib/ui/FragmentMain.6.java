package com.bravotec.paplib.ui;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.ToggleAction;
import com.bravotec.gui.ToolbarButton;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.gui.ViewManager;
import com.bravotec.paplib.R;
import com.bravotec.paplib.effect.EffectGroup;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.transform.Rotate;
import com.bravotec.paplib.model.Model;
import com.bravotec.util.Equality;

/**
 * Base fragment that builds the crop, main, top and cancel/confirm toolbars and registers them
 * with viewManager. The init methods read activity, model, rootView and viewManager, so those must
 * be set first, and rootView must be a RelativeLayout or the casts throw.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class FragmentMain extends Fragment {
    public Model model;
    protected PapActivity activity;
    protected ViewGroup rootView;

    protected Toolbar cropToolbar;
    protected Toolbar mainToolbar;
    protected Toolbar cancelConfirmToolbar;
    protected Toolbar cancelConfirmAOEToolbar;
    protected Toolbar topToolbar;
    protected FluidSelector[] typeSelectors;
    protected ToolbarToggleButton[] typeButtons;
    protected ToolbarToggleButton aoeCCButton;
    protected ToolbarButton confirmClearAOEButton;
    protected ToolbarButton confirmAOEButton;
    protected ToolbarButton cancelButton;
    protected ToolbarButton confirmButton;
    protected ToolbarButton repeatButton;
    protected ToolbarButton saveCCButton;
    protected ToolbarButton bookmarkAddCCButton;
    protected ToolbarButton movieCCButton;
    protected ViewManager viewManager;
    protected EffectGroup[] effectGroups;

    /**
     * Inner (non-static) so that onPro can reach the owning fragment's activity; it must not be
     * built before activity is set.
     */
    public class Toolbar extends com.bravotec.gui.Toolbar {
        public Toolbar(Context activity) {
            super(activity);
        }

        @Override public void onPro() {
            FragmentMain.this.activity.showPurchase();
        }
    }

    /**
     * Pairs the toolbar button of one effect group with the selector it shows.
     */
    public static class EffectGroupViews {
        public final FluidSelector selector;
        public final ToolbarToggleButton button;
        public EffectGroupViews(ToolbarToggleButton button, FluidSelector selector) {
            this.button = button;
            this.selector = selector;
        }
    }

    /**
     * Action for when user selects a cropping ratio
     */
    public class CropAction implements ToggleAction {
        /**
         * Aspect ratio passed to the crop view, as in the button names: 16:9 gives 16/9, about
         * 1.778. Zero is used for the free-ratio button.
         */
        float ratio;

        public CropAction(float ratio) {
            this.ratio = ratio;
        }

        /**
         * Unchecking does nothing, so the last checked ratio stays in effect until another one is
         * checked.
         */
        @Override public void run(View view, boolean checked) {
            if(checked) {
                cropView.setAspectRatio(ratio);
            }
        }
    }

    /**
     * Action for when user requests a rotation of the image
     */
    public class RotateAction implements Runnable {
        /**
         * Signed step added to the running total, not an absolute angle.
         */
        float angleInDegrees;

        public RotateAction(float angleInDegrees) {
            this.angleInDegrees = angleInDegrees;
        }

        @Override public void run() {
            // A fresh Rotate is built on sourceFilter with the whole total each time, so steps
            // never stack filters. The total is not reduced modulo 360: 90 then 270 returns to
            // zero, but four steps of 90 leave a Rotate of 360.
            currentRotationInDegrees += angleInDegrees;
            // Within 0.001 of zero the Rotate filter is dropped and the source is wired straight
            // in, which avoids float drift after steps that cancel out.
            if(Equality.approxEqual(currentRotationInDegrees, 0.0f, 0.001f)) {
                getModel().preFilter.setArg("source", getModel().sourceFilter, Filter.PRIORITY_0);
            }else {
                // Only set when a rotation is in effect; returning to zero does not clear it.
                fitResult = true;
                Filter rotateFilter = new Rotate();
                rotateFilter.setArg("source", getModel().sourceFilter);
                rotateFilter.setArg("angle_in_degrees", new Constant(currentRotationInDegrees));
                getModel().preFilter.setArg("source", rotateFilter, Filter.PRIORITY_0);
            }
        }
    }

    /**
     * Builds the rotation buttons and the 14 crop-ratio toggles, starting hidden. The ratio
     * toggles form one checked-exclusive group.
     */
    protected void initCropToolbar() {
        cropToolbar = new Toolbar(activity);
        cropToolbar.setCategories(2, 9);

        cropToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        cropToolbar.addToBottomOfRelativeLayout((RelativeLayout) rootView, 0);
        // The 270 step is paired with the s_rot90 icon and the 90 step with s_rot270.
        ToolbarButton rotateCWButton = cropToolbar.newButton(R.drawable.s_rot90, new RotateAction(270));
        cropToolbar.addLeft(rotateCWButton);
        ToolbarButton rotateCCWButton = cropToolbar.newButton(R.drawable.s_rot270, new RotateAction(90));
        cropToolbar.addLeft(rotateCCWButton);
        cropToolbar.addLeft(cropToolbar.newSeparator());

        ToolbarToggleButton cropFree     = cropToolbar.newToggleButton(R.drawable.ratiofree,   new CropAction(0f));
        ToolbarToggleButton crop2_1      = cropToolbar.newToggleButton(R.drawable.ratio2_1,    new CropAction(2f));
        ToolbarToggleButton crop16_9     = cropToolbar.newToggleButton(R.drawable.ratio16_9,   new CropAction(16.0f / 9));
        ToolbarToggleButton crop16_10    = cropToolbar.newToggleButton(R.drawable.ratio16_10,  new CropAction(16.0f / 10));
        ToolbarToggleButton crop4_3      = cropToolbar.newToggleButton(R.drawable.ratio4_3,    new CropAction(4.0f / 3));
        ToolbarToggleButton crop3_2      = cropToolbar.newToggleButton(R.drawable.ratio3_2,    new CropAction(3.0f / 2));
        ToolbarToggleButton crop5_4      = cropToolbar.newToggleButton(R.drawable.ratio5_4,    new CropAction(5.0f / 4));
        ToolbarToggleButton crop1_1      = cropToolbar.newToggleButton(R.drawable.ratio1_1,    new CropAction(1.0f));
        ToolbarToggleButton crop4_5      = cropToolbar.newToggleButton(R.drawable.ratio4_5,    new CropAction(4.0f / 5));
        ToolbarToggleButton crop3_4      = cropToolbar.newToggleButton(R.drawable.ratio3_4,    new CropAction(3.0f / 4));
        ToolbarToggleButton crop2_3      = cropToolbar.newToggleButton(R.drawable.ratio2_3,    new CropAction(2.0f / 3));
        ToolbarToggleButton crop10_16    = cropToolbar.newToggleButton(R.drawable.ratio10_16,  new CropAction(10.0f / 16));
        ToolbarToggleButton crop9_16     = cropToolbar.newToggleButton(R.drawable.ratio9_16,   new CropAction(9.0f / 16));
        ToolbarToggleButton crop1_2      = cropToolbar.newToggleButton(R.drawable.ratio1_2,    new CropAction(0.5f));
        // Toolbar order is free first, then falling ratios from 2 down to 0.5, so 3:2 (1.5) comes
        // before 4:3 (1.333).
        cropToolbar.add(cropFree);
        cropToolbar.add(crop2_1);
        cropToolbar.add(crop16_9);
        cropToolbar.add(crop16_10);
        cropToolbar.add(crop3_2);
        cropToolbar.add(crop4_3);
        cropToolbar.add(crop5_4);
        cropToolbar.add(crop1_1);
        cropToolbar.add(crop4_5);
        cropToolbar.add(crop3_4);
        cropToolbar.add(crop2_3);
        cropToolbar.add(crop10_16);
        cropToolbar.add(crop9_16);
        cropToolbar.add(crop1_2);

        cropToolbar.setVisibility(View.GONE);
        cropToolbar.setViewManager(viewManager);
        View[] buttons = {
                cropFree, crop2_1, crop16_9, crop16_10, crop4_3, crop3_2, crop5_4,
                crop1_1, crop4_5, crop2_3, crop3_4, crop10_16, crop9_16, crop1_2
        };
        viewManager.add(cropFree, ViewManager.FadeInOut.NONE, "cropFreeButton");
        viewManager.add(crop2_1, ViewManager.FadeInOut.NONE, "crop2_1Button");
        viewManager.add(crop16_9, ViewManager.FadeInOut.NONE, "crop16_9Button");
        viewManager.add(crop16_10, ViewManager.FadeInOut.NONE, "crop16_10Button");
        viewManager.add(crop4_3, ViewManager.FadeInOut.NONE, "crop4_3Button");
        viewManager.add(crop3_2, ViewManager.FadeInOut.NONE, "crop3_2Button");
        viewManager.add(crop5_4, ViewManager.FadeInOut.NONE, "crop5_4Button");
        viewManager.add(crop1_1, ViewManager.FadeInOut.NONE, "crop1_1Button");
        viewManager.add(crop4_5, ViewManager.FadeInOut.NONE, "crop4_5Button");
        viewManager.add(crop2_3, ViewManager.FadeInOut.NONE, "crop2_3Button");
        viewManager.add(crop3_4, ViewManager.FadeInOut.NONE, "crop3_4Button");
        viewManager.add(crop10_16, ViewManager.FadeInOut.NONE, "crop10_16Button");
        viewManager.add(crop9_16, ViewManager.FadeInOut.NONE, "crop9_16Button");
        viewManager.add(crop1_2, ViewManager.FadeInOut.NONE, "crop1_2Button");
        viewManager.addCheckedExclusives("crop buttons", buttons);
        viewManager.add(cropToolbar, ViewManager.FadeInOut.BOTTOM, "cropToolbar");
    }

    /**
     * Area-of-effect variant of the cancel/confirm bar, docked at the top and hidden until shown
     * through viewManager.
     */
    protected void initCancelConfirmAOEToolbar() {
        cancelConfirmAOEToolbar = new Toolbar(activity);
        cancelConfirmAOEToolbar.setCategories(6, 9);

        cancelConfirmAOEToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        Runnable cancelAction = new Runnable() {
            @Override public void run() {
                cancelCurrent();
            }
        };
        ToolbarButton cancelAOEButton = cancelConfirmAOEToolbar.newButton(R.drawable.ic_cancel, cancelAction);
        activity.tipDisplay.addLongPressTip(cancelAOEButton, R.string.tip_cancel_op);
        cancelConfirmAOEToolbar.addLeft(cancelAOEButton);
        viewManager.add(cancelAOEButton, ViewManager.FadeInOut.NONE, "cancelAOEButton");

        Runnable confirmAction = new Runnable() {
            @Override public void run() {
                confirmCurrent();
            }
        };
        // This button only confirms; the area of effect is left as it is.
        confirmClearAOEButton = cancelConfirmAOEToolbar.newButton(R.drawable.ic_confirm, confirmAction);
        activity.tipDisplay.addLongPressTip(confirmClearAOEButton, R.string.tip_confirm_aoe);
        cancelConfirmAOEToolbar.addRight(confirmClearAOEButton);
        viewManager.add(confirmClearAOEButton, ViewManager.FadeInOut.NONE, "confirmClearAOEButton");

        Runnable confirmAOEAction = new Runnable() {
            @Override public void run() {
                // Clears the area of effect first, then confirms.
                model.clearAreaOfEffect();
                confirmCurrent();
            }
        };
        confirmAOEButton = cancelConfirmAOEToolbar.newButton(R.drawable.ic_confirm_clear_select, confirmAOEAction);
        activity.tipDisplay.addLongPressTip(confirmAOEButton, R.string.tip_confirm_clear_aoe);
        cancelConfirmAOEToolbar.addLeft(confirmAOEButton);
        viewManager.add(confirmAOEButton, ViewManager.FadeInOut.NONE, "confirmAOEButton");

        cancelConfirmAOEToolbar.addToTopOfRelativeLayout((RelativeLayout) rootView);
        cancelConfirmAOEToolbar.setVisibility(View.GONE);
        viewManager.add(cancelConfirmAOEToolbar, ViewManager.FadeInOut.TOP, "cancelConfirmAOEToolbar");
    }

    /**
     * Cancel and confirm only; every optional button is off.
     */
    protected void initCancelConfirmToolbar() {
        initCancelConfirmToolbar(false, false, false, false);
    }

    /**
     * Buttons are added right-side in this order: area of effect, movie, save, bookmark,
     * separator, repeat, confirm. When saveButton or addToBookmarksButton is set, topToolbar must
     * already exist, since the movie button and the separator are made by it. The repeatButton
     * parameter shadows the field, hence this.repeatButton below.
     */
    protected void initCancelConfirmToolbar(boolean saveButton, boolean repeatButton, boolean areaOfEffectButton, boolean addToBookmarksButton) {
        cancelConfirmToolbar = new Toolbar(activity);
        cancelConfirmToolbar.setCategories(6, 9);

        cancelConfirmToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        Runnable cancelAction = new Runnable() {
            @Override public void run() {
                cancelCurrent();
            }
        };
        cancelButton = cancelConfirmToolbar.newButton(R.drawable.ic_cancel, cancelAction);
        activity.tipDisplay.addLongPressTip(cancelButton, R.string.tip_cancel_op);
        cancelConfirmToolbar.addLeft(cancelButton);
        viewManager.add(cancelButton, ViewManager.FadeInOut.NONE, "cancelButton");

        if(areaOfEffectButton){
            aoeCCButton = cancelConfirmToolbar.newToggleButton(R.drawable.ic_select, aoeAction);
            activity.tipDisplay.addLongPressTip(aoeCCButton, R.string.tip_area_of_effect);
            cancelConfirmToolbar.addRight(aoeCCButton);
            viewManager.add(aoeCCButton, ViewManager.FadeInOut.NONE, "aoeCCButton");
        }

        if(addToBookmarksButton) {
            // Shown only with the bookmark flag; it is created hidden and, unlike the other
            // buttons, not registered with viewManager.
            movieCCButton = topToolbar.newButton(R.drawable.movieroll, makeVideoInFilterAction);
            movieCCButton.setLabel(getString(R.string.movie_button_label));
            activity.tipDisplay.addLongPressTip(movieCCButton, R.string.tip_make_video);
            cancelConfirmToolbar.addRight(movieCCButton);
            movieCCButton.setVisibility(View.GONE);
        }

        if(saveButton) {
            saveCCButton = cancelConfirmToolbar.newButton(R.drawable.ic_action_save, saveAction);
            saveCCButton.setLabel(getString(R.string.save_button_label));
            String tip = getString(R.string.tip_save);
            // The tip text is a format string filled with the save directory.
            activity.tipDisplay.addLongPressTip(saveCCButton, String.format(tip, getPapActivity().getApp().getSaveResultDir()));
            cancelConfirmToolbar.addRight(saveCCButton);
            viewManager.add(saveCCButton, ViewManager.FadeInOut.NONE, "saveCCButton");
        }

        if(addToBookmarksButton) {
            bookmarkAddCCButton = cancelConfirmToolbar.newButton(R.drawable.ic_bm_add, bookmarkAddInFilterAction);
            bookmarkAddCCButton.setLabel(getString(R.string.bookmark_button_label));
            activity.tipDisplay.addLongPressTip(bookmarkAddCCButton, R.string.tip_bookmark_add);
            cancelConfirmToolbar.addRight(bookmarkAddCCButton);
            viewManager.add(bookmarkAddCCButton, ViewManager.FadeInOut.NONE, "bookmarkAddCCButton");
        }

        if(saveButton || addToBookmarksButton) {
            cancelConfirmToolbar.addRight(topToolbar.newSeparator());
        }

        Runnable repeatAction = new Runnable() {
            @Override public void run() {
                repeatCurrent();
            }
        };
        if(repeatButton) {
            this.repeatButton = cancelConfirmToolbar.newButton(R.drawable.ic_plus_small, repeatAction);
            this.repeatButton.setLabel(getString(R.string.repeat_button_label));
            activity.tipDisplay.addLongPressTip(this.repeatButton, R.string.tip_repeat_op);
            cancelConfirmToolbar.addRight(this.repeatButton);
            viewManager.add(this.repeatButton, ViewManager.FadeInOut.NONE, "repeatButton");
        }

        Runnable confirmAction = new Runnable() {
            @Override public void run() {
                confirmCurrent();
            }
        };
        confirmButton = cancelConfirmToolbar.newButton(R.drawable.ic_confirm, confirmAction);
        activity.tipDisplay.addLongPressTip(confirmButton, R.string.tip_confirm_op);
        cancelConfirmToolbar.addRight(confirmButton);
        viewManager.add(confirmButton, ViewManager.FadeInOut.NONE, "confirmButton");

        cancelConfirmToolbar.addToTopOfRelativeLayout((RelativeLayout) rootView);
        cancelConfirmToolbar.setVisibility(View.GONE);
        viewManager.add(cancelConfirmToolbar, ViewManager.FadeInOut.TOP, "cancelConfirmToolbar");
    }

    /**
     * Two passes over effectGroups. The first counts real groups to size the arrays, so its test
     * must stay the same as the skips in the second pass, or indexes would run past the arrays or
     * leave null slots.
     */
    protected void initEffectGroupButtons() {
        int count = 0;
        for(EffectGroup eg : effectGroups) {
            // Null entries, separators and groups with both special and thunk set get no button.
            if(eg != null && !eg.isSeparator() && !(eg.special != null && eg.thunk != null)) ++count;
        }
        typeButtons  = new ToolbarToggleButton[count];
        typeSelectors = new FluidSelector[count];
        String[] names = new String[count];
        int n = 0;
        for(EffectGroup eg : effectGroups) {
            if(eg == null) continue;
            if(eg.isSeparator()){
                // Separators go straight into mainToolbar, so the array order controls where they
                // fall between buttons.
                mainToolbar.add(mainToolbar.newSeparator());
                continue;
            }
            if(eg.special != null && eg.thunk != null){
                // A special group runs its thunk instead of getting a button and selector.
                eg.thunk.run();
                continue;
            }
            names[n] = eg.name;
            // n counts only groups that get views, so names, selectors and buttons share an index.
            EffectGroupViews views = buildEffectGroupViews(eg, -1);
            typeSelectors[n] = views.selector;
            typeButtons[n] = views.button;
            ++n;
        }

        // Null selectors or names are skipped when registering, but the whole arrays still go into
        // the exclusive groups below.
        for(int i = 0; i < typeSelectors.length; ++i) {
            FluidSelector selector = typeSelectors[i];
            if(selector != null) {
                String name = names[i];
                if(name != null) {
                    ToolbarToggleButton toolbarButton = typeButtons[i];
                    viewManager.add(selector, ViewManager.FadeInOut.BOTTOM, name+"Selector");
                    viewManager.add(toolbarButton, ViewManager.FadeInOut.NONE, name+"Button");
                }
            }
        }
        // These groups are meant to allow at most one visible selector and one checked main
        // button.
        viewManager.addVisibilityExclusives("type selectors", typeSelectors);
        viewManager.addCheckedExclusives("main buttons", typeButtons);
        // Runs after every group is registered with viewManager.
        insertOwnedEffectGroupsIfNeeded();
    }

}
