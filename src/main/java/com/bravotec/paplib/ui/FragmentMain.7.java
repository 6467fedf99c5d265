package com.bravotec.paplib.ui;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.bravotec.gui.BitmapSelectionView;
import com.bravotec.gui.CropView;
import com.bravotec.gui.PictureView;
import com.bravotec.gui.ToggleAction;
import com.bravotec.gui.ToolbarButton;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.gui.ViewManager;
import com.bravotec.paplib.R;
import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.effect.EffectGroup;
import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterState;
import com.bravotec.paplib.filter.Filters;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.util.EraserProgressiveInteraction;
import com.bravotec.paplib.ui.util.SelectorBuilder;
import com.bravotec.util.Function1;
import com.bravotec.util.Generator;
import com.bravotec.util.Log;
import java.util.HashMap;

/**
 * Base fragment for the main editing screen. It builds the top and eraser toolbars and registers
 * the confirm and cancel actions with the ViewManager. Subclasses supply the managed views and the
 * effect groups.
 */
public abstract class FragmentMain extends Fragment {

    private static final String TAG = FragmentMain.class.toString();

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
        ScaleAndPanBlue,
        ModelRotation,
        ColorPick
    }

    /**
     * Every confirm or cancel path of a filter sets this back to None.
     */
    protected DelegationMode delegationMode = DelegationMode.None;

    protected ViewGroup rootView;
    protected View background;
    protected CropView cropView;
    protected PictureView pictureView;
    protected BitmapSelectionView selectionView;

    protected RelativeLayout plusOneContainer;
    protected Toolbar topToolbar;
    protected Toolbar eraserToolbar;

    protected EffectGroup[] effectGroups;
    protected EffectType currentEffectType = null;
    protected HashMap<String, SelectorBuilder> typeSelectorBuilderByName = new HashMap<>();

    protected ToolbarButton repeatButton;
    protected ToolbarButton confirmButton;

    protected ToolbarButton cameraButton;

    protected ToolbarButton undoButton;
    protected ToolbarButton redoButton;

    protected ToolbarButton bookmarkAddButton;

    protected ToolbarButton customPresetAddButton;

    protected ToolbarToggleButton replaceAOEButton;
    protected ToolbarToggleButton roundMediumHardButton;

    protected PapActivity activity;
    public Model model;

    protected ViewManager viewManager;

    protected float currentRotationInDegrees = 0.0f;

    /**
     * Hook for subclasses. resync is true when the ViewManager already existed, so views are being
     * attached to a reused manager.
     */
    protected void initManagedViews(boolean resync) {
    }

    protected void insertOwnedEffectGroupsIfNeeded() {
    }


    public class Toolbar extends com.bravotec.gui.Toolbar {

        public Toolbar(Context context) {
            super(context);
        }

        @Override
        public void onPro() {
            // Tapping the pro marker on either toolbar opens the purchase flow.
            activity.showPurchase();
        }
    }

    protected Runnable shareAction = new Runnable() {
        @Override
        public void run() {
            activity.checkPermissionsAndShareResult();
        }
    };

    protected Function1 menuAction = new Function1() {
        @Override
        public Object eval(Object value) {
            // The toolbar passes the tapped view, which is cast to View so the menu can anchor to
            // it.
            activity.showMenu((View) value);
            return null;
        }
    };

    /**
     * Only acts when the current interaction is an EraserProgressiveInteraction. Otherwise the
     * toggle does nothing. On gives opacity -1 and off gives 1.
     */
    public class EraserInvertAction implements ToggleAction {

        @Override
        public void run(View view, boolean on) {
            if (model.interaction instanceof EraserProgressiveInteraction) {
                ((EraserProgressiveInteraction) model.interaction).opacity = on ? -1.0f : 1.0f;
            }
        }
    }

    /**
     * Brush preset for the eraser. size and step are in hundredths: size 5 gives radius 0.05.
     */
    public class EraserBrushAction implements ToggleAction {

        public float size;
        public float hardness;
        public float value;
        public float step;

        /**
         * By default value is 100 and step is a third of size. For example, size 12 gives step 4,
         * which is stored as 0.04.
         */
        public EraserBrushAction(float size, float hardness) {
            this(size, hardness, 100.0f, size / 3.0f);
        }

        public EraserBrushAction(float size, float hardness, float value, float step) {
            this.size = size;
            this.hardness = hardness;
            this.value = value;
            this.step = step;
        }

        @Override
        public void run(View view, boolean on) {
            // Only switching a toggle on applies its preset. Switching it off leaves the
            // interaction's brush unchanged.
            if (on) {
                if (model.interaction instanceof EraserProgressiveInteraction) {
                    ((EraserProgressiveInteraction) model.interaction).hardness = hardness;
                    ((EraserProgressiveInteraction) model.interaction).radius = size * 0.01f;
                    ((EraserProgressiveInteraction) model.interaction).value = value;
                    ((EraserProgressiveInteraction) model.interaction).step = step * 0.01f;
                }
            }
        }
    }

    /**
     * Hard brushes use full value and the default step. Smooth brushes use a low value and an
     * explicit step. For example, the large smooth brush (15, 0, 6, 10) gives radius 0.15 and step
     * 0.1.
     */
    protected void initEraserToolbar() {
        eraserToolbar = new Toolbar(activity);
        eraserToolbar.setCategories(4, 9);
        eraserToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        eraserToolbar.addToBottomOfRelativeLayout((RelativeLayout) rootView, 0);
        {
            ToolbarToggleButton button = eraserToolbar.newToggleButton(
                    R.drawable.ic_invert, new EraserInvertAction());
            eraserToolbar.add(button);
            viewManager.add(button, ViewManager.FadeInOut.NONE, "invertEraserButton");
            activity.tipDisplay.addLongPressTip(button, R.string.tip_eraser_invert);
        }
        eraserToolbar.addSeparator();

        ToolbarToggleButton smallHardButton = eraserToolbar.newToggleButton(
                R.drawable.brush_round_small_hard, new EraserBrushAction(1.5f, 100));
        eraserToolbar.add(smallHardButton);
        viewManager.add(smallHardButton, ViewManager.FadeInOut.NONE, "roundSmallHardButton");
        activity.tipDisplay.addLongPressTip(smallHardButton, R.string.tip_eraser_brush);

        // Kept in a field, unlike the other brush buttons, so it can be reached outside this
        // method.
        roundMediumHardButton = eraserToolbar.newToggleButton(
                R.drawable.brush_round_medium_hard, new EraserBrushAction(5, 100));
        eraserToolbar.add(roundMediumHardButton);
        viewManager.add(roundMediumHardButton,
                ViewManager.FadeInOut.NONE, "roundMediumHardButton");
        activity.tipDisplay.addLongPressTip(roundMediumHardButton, R.string.tip_eraser_brush);

        ToolbarToggleButton largeHardButton = eraserToolbar.newToggleButton(
                R.drawable.brush_round_large_hard, new EraserBrushAction(12, 100));
        eraserToolbar.add(largeHardButton);
        viewManager.add(largeHardButton, ViewManager.FadeInOut.NONE, "roundLargeHardButton");
        activity.tipDisplay.addLongPressTip(largeHardButton, R.string.tip_eraser_brush);

        ToolbarToggleButton smallSmoothButton = eraserToolbar.newToggleButton(
                R.drawable.brush_round_small_smooth, new EraserBrushAction(2.5f, 50, 10, 1));
        eraserToolbar.add(smallSmoothButton);
        viewManager.add(smallSmoothButton, ViewManager.FadeInOut.NONE, "roundSmallSmoothButton");
        activity.tipDisplay.addLongPressTip(smallSmoothButton, R.string.tip_eraser_brush);

        ToolbarToggleButton mediumSmoothButton = eraserToolbar.newToggleButton(
                R.drawable.brush_round_medium_smooth, new EraserBrushAction(6f, 50, 8, 2));
        eraserToolbar.add(mediumSmoothButton);
        viewManager.add(mediumSmoothButton, ViewManager.FadeInOut.NONE, "roundMediumSmoothButton");
        activity.tipDisplay.addLongPressTip(mediumSmoothButton, R.string.tip_eraser_brush);

        ToolbarToggleButton largeSmoothButton = eraserToolbar.newToggleButton(
                R.drawable.brush_round_large_smooth, new EraserBrushAction(15, 0, 6, 10));
        eraserToolbar.add(largeSmoothButton);
        viewManager.add(largeSmoothButton, ViewManager.FadeInOut.NONE, "roundLargeSmoothButton");
        activity.tipDisplay.addLongPressTip(largeSmoothButton, R.string.tip_eraser_brush);

        // Registers replaceAOEButton in the same named group as the six brush toggles.
        viewManager.addCheckedExclusives("aoe mode buttons",
                replaceAOEButton, smallHardButton, roundMediumHardButton, largeHardButton,
                smallSmoothButton, mediumSmoothButton, largeSmoothButton);
        // The toolbar starts hidden. The ViewManager brings it in from the bottom.
        eraserToolbar.setVisibility(View.GONE);
        eraserToolbar.setViewManager(viewManager);
        viewManager.add(eraserToolbar, ViewManager.FadeInOut.BOTTOM, "eraserToolbar");
    }

    protected void initTopToolbar(boolean withCustomPrestAdd) {

        topToolbar = new Toolbar(activity);
        topToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        topToolbar.setCategories(1, 9);

        Runnable openImageAction = new Runnable() {

            @Override
            public void run() {
                activity.chooseImage();
            }
        };

        ToolbarButton openButton = topToolbar.newButton(R.drawable.ic_choose_picture, openImageAction);
        openButton.setLabel(getString(R.string.load_image_button_label));
        activity.tipDisplay.addLongPressTip(openButton, R.string.tip_load);
        topToolbar.add(openButton);

        Runnable cameraAction = new Runnable() {

            @Override
            public void run() {
                activity.getApp().onCamera();
            }
        };

        cameraButton = topToolbar.newButton(R.drawable.ic_camera, cameraAction);
        cameraButton.setLabel(getString(R.string.camera_button_label));
        activity.tipDisplay.addLongPressTip(cameraButton, R.string.tip_camera);
        topToolbar.add(cameraButton);

        topToolbar.addSeparator();

        Runnable undoAction = new Runnable() {
            @Override
            public void run() {
                // A null state means there is nothing to undo. The return also leaves the buttons
                // untouched.
                FilterState us = model.filterHistory.undo();
                Log.d(TAG, "&&&&&&&&&& UndoState:" + us);
                if (us == null) {
                    return;
                }
                applyFilterState(us);
                updateUndoRedoButtons();
            }
        };

        undoButton = topToolbar.newButton(R.drawable.ic_undo, undoAction);
        undoButton.setLabel(getString(R.string.undo_button_label));
        activity.tipDisplay.addLongPressTip(undoButton, R.string.tip_undo);
        topToolbar.add(undoButton);

        Runnable redoAction = new Runnable() {
            @Override
            public void run() {
                // A null state means there is nothing to redo.
                FilterState rs = model.filterHistory.redo();
                Log.d(TAG, "&&&&&&&&&& redoState:" + rs);
                if (rs == null) {
                    return;
                }
                applyFilterState(rs);
                updateUndoRedoButtons();
            }
        };

        redoButton = topToolbar.newButton(R.drawable.ic_redo, redoAction);
        redoButton.setLabel(getString(R.string.redo_button_label));
        activity.tipDisplay.addLongPressTip(redoButton, R.string.tip_redo);
        topToolbar.add(redoButton);

        // Sets the initial enabled state once both buttons exist.
        updateUndoRedoButtons();

        topToolbar.addSeparator();

        ToolbarButton saveButton = topToolbar.newButton(R.drawable.ic_action_save, saveAction);
        saveButton.setLabel(getString(R.string.save_button_label));
        String saveTip = getString(R.string.tip_save);
        // tip_save is a format string that receives the directory where results are saved.
        activity.tipDisplay.addLongPressTip(saveButton,
                String.format(saveTip, getPapActivity().getApp().getSaveResultDir()));
        topToolbar.add(saveButton);

        ToolbarButton shareButton = topToolbar.newButton(R.drawable.ic_action_share, shareAction);
        shareButton.setLabel(getString(R.string.share_button_label));
        activity.tipDisplay.addLongPressTip(shareButton, R.string.tip_share);
        topToolbar.add(shareButton);

        // The bookmark button and the movie button both appear only when showBookmarkUi is on.
        if (model.getSettings().showBookmarkUi) {
            bookmarkAddButton = topToolbar.newButton(R.drawable.ic_bm_add, bookmarkAddAction);
            bookmarkAddButton.setLabel(getString(R.string.bookmark_button_label));
            viewManager.add(bookmarkAddButton, ViewManager.FadeInOut.NONE, "bookmarkAddButton");
            activity.getTipDisplay().addLongPressTip(bookmarkAddButton,
                    R.string.tip_bookmark_add);
            topToolbar.add(bookmarkAddButton);
        }

        if (model.getSettings().showBookmarkUi) {
            topToolbar.addSeparator();

            ToolbarButton movieRollButton = topToolbar.newButton(R.drawable.movieroll, makeVideoAction);
            movieRollButton.setLabel(getString(R.string.movie_button_label));
            activity.tipDisplay.addLongPressTip(movieRollButton, R.string.tip_make_video);
            topToolbar.add(movieRollButton);
        }

        if (withCustomPrestAdd) {
            customPresetAddButton = topToolbar.newButton(R.drawable.ic_magic_wand,
                    new Runnable() {

                        @Override
                        public void run() {
                            Filter filter = model.getVariableResultFilter();
                            Log.d(TAG, "$$$$$$$$$$$$$$$ saved preset: " + filter.outShort());
                            Log.d(TAG, "$$$$$$$$$$$$$$$ saved preset: " + Filters.copyIdFree(filter).outJSON());
                            // The JSON round trip gives the preset its own Filter, built from the
                            // current state of the result filter.
                            final Filter savedFilter = Filter.inJSON(filter.outJSON());

                            if (filter != null) {
                                // The preset name is the current time in milliseconds.
                                String name = "" + System.currentTimeMillis();
                                EffectType effectType = new DynamicEffectType(name,
                                        new Generator<Filter>() {
                                            @Override
                                            public Filter eval() {
                                                // Evaluated each time the preset is used, so it is
                                                // applied to whatever model.preFilter is at that
                                                // moment.
                                                Filter filter = Filters.apply(savedFilter, model.preFilter);
                                                Log.d(TAG, "$$$$$$$$$$$$$$$ applied preset: " + filter);
                                                return filter;
                                            }
                                        }
                                );
                                // New presets go first in the first effect group. The "Presets"
                                // selector is then refreshed so it shows them.
                                effectGroups[0].addEffectFirst(effectType);
                                typeSelectorBuilderByName
                                        .get("Presets")
                                        .updateModel();
                            }
                        }
                    }
            );
            viewManager.add(customPresetAddButton, ViewManager.FadeInOut.NONE, "customPresetAddButton");
            activity.getTipDisplay().addLongPressTip(customPresetAddButton, R.string.tip_custom_preset_add);
            topToolbar.add(customPresetAddButton);
        }

        topToolbar.addSeparator();

        plusOneContainer = new RelativeLayout(getActivity());

        int size = getResources().getDimensionPixelSize(R.dimen.button_size);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        p.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        ToolbarButton menuButton;

        menuButton = topToolbar.newButton(R.drawable.ic_overflow, menuAction);
        activity.tipDisplay.addLongPressTip(menuButton, R.string.tip_settings);

        // The separator is added before the menu button so it sits to the button's left in the
        // right-hand area.
        topToolbar.addRight(topToolbar.newSeparator());

        topToolbar.addRight(menuButton);

        topToolbar.addToTopOfRelativeLayout((RelativeLayout) rootView);
        viewManager.add(topToolbar, ViewManager.FadeInOut.TOP, "topToolbar");
    }

    /**
     * The first call creates the ViewManager and registers cropView and selectionView. Later calls
     * reuse it and resync it only after all actions are registered again.
     */
    protected void initViewManager() {
        Log.d(TAG, ")))))))))) FragmentMain instantation (initViewManager start)");
        boolean resync = false;
        if (viewManager == null) {
            viewManager = new ViewManager(activity, rootView);
            viewManager.add(cropView, ViewManager.FadeInOut.NONE, "cropView");
            viewManager.add(selectionView, ViewManager.FadeInOut.NONE, "selectionView");
        } else {
            resync = true;
        }
        Log.d(TAG, ")))))))))) FragmentMain instantation (pre managed views)");
        initManagedViews(resync);
        Log.d(TAG, ")))))))))) FragmentMain instantation (post managed views)");

        viewManager.addAction("CONFIRM_AOE", new Runnable() {
            @Override
            public void run() {
                // Confirm keeps the current area of effect, while cancel restores the saved one.
                // Both put back the default background and the contour display.
                model.popSavedAreaOfEffect();
                background.setBackgroundColor(getResources().getColor(R.color.backgroundDefaultColor));
                selectionView.setDisplayMode(BitmapSelectionView.DisplayMode.CONTOUR);
            }
        });
        viewManager.addAction("CANCEL_AOE", new Runnable() {
            @Override
            public void run() {
                model.restoreSavedAreaOfEffect();
                background.setBackgroundColor(getResources().getColor(R.color.backgroundDefaultColor));
                selectionView.setDisplayMode( BitmapSelectionView.DisplayMode.CONTOUR );
            }
        });
        viewManager.addAction("CONFIRM_FILTER", new Runnable() {
            @Override
            public void run() {
                // Checkpoint runs before stop so the progressive interaction's last state is kept.
                // The interaction is then dropped and touch delegation is turned off.
                if (model.interaction != null) {
                    model.progressiveFilterInteractionCheckpoint();
                    model.interaction.stop(true);
                    model.interaction = null;
                    pictureView.setDelegateTouchMotion(false);
                }
                if (currentEffectType != null) {
                    // Repeat and confirm stay disabled until the asynchronous filtering finishes.
                    // This prevents a second confirm while it runs.
                    if (repeatButton != null) {
                        repeatButton.setEnabled(false);
                    }
                    if (confirmButton != null) {
                        confirmButton.setEnabled(false);
                    }
                    // The finalized filter must be read before setCurrentEffect(null) clears
                    // currentEffectType.
                    Filter aFilter = model.getFilterWithAreaOfEffect(currentEffectType.getFinalizedFilter());
                    setCurrentEffect(null);
                    // Analytics, area restore and delegation reset run only after filtering into
                    // the source completes. The no-effect branch below does the same work at once.
                    model.filterToSourceAsync(aFilter, () -> {
                        if (repeatButton != null) {
                            repeatButton.setEnabled(true);
                        }
                        if (confirmButton != null) {
                            confirmButton.setEnabled(true);
                        }
                        activity.sendGoogleAnalyticsEvent("Filters", "Make", model.getTopFilterName());
                        model.restoreSavedAreaOfEffect();
                        delegationMode = DelegationMode.None;
                    });
                } else {
                    setCurrentEffect(null);
                    activity.sendGoogleAnalyticsEvent("Filters", "Make", model.getTopFilterName());
                    model.restoreSavedAreaOfEffect();
                    delegationMode = DelegationMode.None;
                }
            }
        });
        viewManager.addAction("CANCEL_FILTER", new Runnable() {
            @Override
            public void run() {
                setCurrentEffect(null);
                model.restoreSavedAreaOfEffect();
                // A non-variable source filter is copied to the result. A variable one takes the
                // result back into the source.
                if (!model.sourceFilter.isVariable()) {
                    model.sourceToResult();
                } else {
                    model.resultToSource();
                }
                delegationMode = DelegationMode.None;
            }
        });
        viewManager.addAction("RESET_FILTERS", new Runnable() {
            @Override
            public void run() {
                setCurrentEffect(null);
                // A reset also clears the accumulated rotation and turns flick loading back on.
                currentRotationInDegrees = 0.0f;
                activity.setFlickLoadEnabled(true);
                pictureView.setDelegateTouchMotion(false);
                model.resetEffectFilters();
            }
        });
        viewManager.addAction("CONFIRM_CROP", new Runnable() {
            @Override
            public void run() {
                crop();
            }
        });
        viewManager.addAction("CANCEL_CROP", new Runnable() {
            // Cancelling a crop does nothing here.
            @Override
            public void run() {
            }
        });
        viewManager.addAction("CONFIRM_ERASER", new Runnable() {
            @Override
            public void run() {
                stopErasing(true);
            }
        });
        viewManager.addAction("CANCEL_ERASER", new Runnable() {
            @Override
            public void run() {
                stopErasing(false);
            }
        });

        Log.d(TAG, ")))))))))) FragmentMain instantation (initViewManager added actions)");
        if (resync) {
            viewManager.resync(rootView);
            Log.d(TAG, ")))))))))) FragmentMain instantation (initViewManager resync)");
        }

        // Applies the current settings to the views once the manager is fully set up.
        refreshComponentsAfterSettingsChange();

        Log.d(TAG, ")))))))))) FragmentMain instantation (initViewManager apply PRO mode if need be)");
    }

}
