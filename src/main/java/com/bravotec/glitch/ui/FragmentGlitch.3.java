package com.bravotec.glitch.ui;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.model.GlitchModel;
import com.bravotec.glitch.model.GlitchSettings;
import com.bravotec.gui.AndroidUtils;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.Layouts;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.gui.ViewManager;
import com.bravotec.paplib.effect.EffectGroup;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.NamedFilter;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Settings;
import com.bravotec.paplib.ui.FragmentMain;
import com.bravotec.paplib.ui.Parameters;
import com.bravotec.paplib.ui.Selectors;
import com.bravotec.paplib.ui.util.SelectorBuilder;
import com.bravotec.paplib.util.Promote;
import com.bravotec.util.Collections;
import com.bravotec.util.Log;
import com.bravotec.util.Pair;
import com.bravotec.util.RunOnce;
import com.bravotec.util.TypedFunction0;
import com.bravotec.util.TypedThunk1;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class FragmentGlitch extends FragmentMain {
    public static final String TAG = FragmentGlitch.class.toString();

    /** Preset pack groups */
    private EffectGroup ppColorGroup;
    private EffectGroup ppArtGroup;
    private EffectGroup ppMirrorGroup;
    private EffectGroup ppSchematicsGroup;

    protected GlitchActivity activity;
    protected GlitchModel glitchModel;

    /**
     * ui widgets
     */
    protected View[] filterParameterButtons;
    protected ToolbarToggleButton genericColor1Button;
    protected ToolbarToggleButton genericColor2Button;
    protected ToolbarToggleButton genericColor3Button;
    protected ToolbarToggleButton genericColor4Button;
    protected ToolbarToggleButton moveAndScaleButton;
    protected ToolbarToggleButton moveAndScaleButton1;
    protected ToolbarToggleButton moveAndScaleButton2;
    protected ToolbarToggleButton moveAndScaleShapeButton;

    protected ToolbarToggleButton moveAndScaleRedButton;
    protected ToolbarToggleButton moveAndScaleGreenButton;
    protected ToolbarToggleButton moveAndScaleBlueButton;
    protected ToolbarToggleButton moveAndScaleLocusButton;

    protected ToolbarToggleButton offsetButton;
    protected ToolbarToggleButton drawButton;
    protected ToolbarToggleButton rotationButton;
    protected ToolbarToggleButton source2BookmarkButton;


    @Override
    protected void insertOwnedEffectGroupsIfNeeded() {
        // Preset pack groups go into the main toolbar, so this is a no-op until initMainToolbar
        // has run. A settings refresh that arrives earlier inserts nothing; the next call after
        // the toolbar exists does.
        if (mainToolbar == null) return;
        final GlitchSettings settings = (GlitchSettings) model.settings;
        // Each pack is looked up by its string key, and the flag decides whether its group is
        // inserted into the main toolbar.
        maybeInsertPresetPack(settings.hasPresetPack("color"), ppColorGroup);
        maybeInsertPresetPack(settings.hasPresetPack("art"), ppArtGroup);
        maybeInsertPresetPack(settings.hasPresetPack("mirror"), ppMirrorGroup);
        maybeInsertPresetPack(settings.hasPresetPack("schematics"), ppSchematicsGroup);
    }

    /**
     * Builds the filter parameters toolbar and its pan/zoom, color and source buttons.
     */
    protected void initParametersToolbar() {
        // Every selector built by the parameter helpers is pinned to the bottom of layer2 at the
        // selector height, so all of them occupy the same slot.
        final TypedThunk1<View> generatorInit = new TypedThunk1<View>() {
            @Override
            public void eval(View view) {
                Layouts.bottom(layer2, view, (int)
                        getResources().getDimension(R.dimen.selector_height));
            }
        };

        parametersToolbar = new Toolbar(activity);
        parametersToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        parametersToolbar.addToBottomOfRelativeLayout(
                (RelativeLayout) rootView, (int)
                getResources().getDimension(R.dimen.selector_height)
        );

        areaOfEffectParameterButton = parametersToolbar.newToggleButton(
                R.drawable.ic_select, aoeAction
        );
        // The parameter-toolbar area-of-effect button is always created but only shown here for
        // WITH_FILTER_PARAMETERS. For WITH_CANCEL_CONFIRM the same setting is passed to
        // initCancelConfirmToolbar instead, so exactly one of the two places shows it.
        if (model.settings.getAoeInFiltterButtonLocation(activity)
                ==
                Settings.AoeInFiltterButtonLocation.WITH_FILTER_PARAMETERS) {
            parametersToolbar.add(areaOfEffectParameterButton);
            parametersToolbar.addSeparator();
        }

        Parameters.Utils_2.initGenericParameters(this, parametersToolbar, generatorInit);
        Parameters.Utils_2.initColorParameters(this, parametersToolbar, generatorInit);

        moveAndScaleButton = Selectors.Utils_2.makeMoveAndScaleButton("moveAndScale",
                this, R.drawable.ic_pan_window, DelegationMode.Window);

        moveAndScaleButton1 = Selectors.Utils_2.makeMoveAndScaleButton("moveAndScale1",
                this, R.drawable.ic_pan_bg, DelegationMode.ScaleAndPan1);

        moveAndScaleButton2 = Selectors.Utils_2.makeMoveAndScaleButton("moveAndScale2",
                this, R.drawable.ic_pan_fg, DelegationMode.ScaleAndPan2);

        moveAndScaleShapeButton = Selectors.Utils_2.makeMoveAndScaleButton("moveAndScaleShape",
                this, R.drawable.ic_pan_shape, DelegationMode.ScaleAndPanShape);

        moveAndScaleRedButton = Selectors.Utils_2.makeMoveAndScaleButton("moveAndScaleRed",
                this, R.drawable.ic_pan_red, DelegationMode.ScaleAndPanRed);

        moveAndScaleGreenButton = Selectors.Utils_2.makeMoveAndScaleButton("moveAndScaleGreen",
                this, R.drawable.ic_pan_green, DelegationMode.ScaleAndPanGreen);

        moveAndScaleBlueButton = Selectors.Utils_2.makeMoveAndScaleButton("moveAndScaleBlue",
                this, R.drawable.ic_pan_blue, DelegationMode.ScaleAndPanBlue);

        moveAndScaleLocusButton = Selectors.Utils_2.makeMoveAndScaleButton("moveAndScaleLocus",
                this, R.drawable.ic_pan_target, DelegationMode.ScaleAndPanLocus);

        offsetButton = Selectors.Utils_2.makeMoveAndScaleButton("offset",
                this, R.drawable.ic_pan, DelegationMode.Offset);

        rotationButton = Selectors.Utils_2.makeMoveAndScaleButton("modelRotation",
                this, R.drawable.ic_rotate2, DelegationMode.ModelRotation);

        drawButton = Selectors.Utils_2.makeTraceButton("draw",
                this, R.drawable.ic_pencil, DelegationMode.Interaction);

        // Each color selector writes the argument of the same name ("color1" to "color4") on
        // glitchModel.colorRef. Only the button (.left) is kept; the selector itself is handled by
        // the helper.
        genericColor1Button = (ToolbarToggleButton)
                Selectors.Utils_2.makeMultiModeColorSelector("color1", this, parametersToolbar,
                        generatorInit,
                        "Color 1",
                        null,
                        glitchModel.colorRef, "color1", false, false).left;
        genericColor2Button = (ToolbarToggleButton)
                Selectors.Utils_2.makeMultiModeColorSelector("color2", this, parametersToolbar,
                        generatorInit,
                        "Color 2",
                        null,
                        glitchModel.colorRef, "color2", false, false).left;
        genericColor3Button = (ToolbarToggleButton)
                Selectors.Utils_2.makeMultiModeColorSelector("color3", this, parametersToolbar,
                        generatorInit,
                        "Color 3",
                        null,
                        glitchModel.colorRef, "color3", false, false).left;
        genericColor4Button = (ToolbarToggleButton)
                Selectors.Utils_2.makeMultiModeColorSelector("color4", this, parametersToolbar,
                        generatorInit,
                        "Color 4",
                        null,
                        glitchModel.colorRef, "color4", false, false).left;

        // This is a function, so model.preFilter is read each time the bookmark selector asks for
        // sources, not once at build time. Each call returns a fresh one-element list.
        final TypedFunction0<ArrayList<NamedFilter>> sourceFilters = new TypedFunction0<ArrayList<NamedFilter>>() {
            @Override
            public ArrayList<NamedFilter> eval() {
                final ArrayList<NamedFilter> result = new ArrayList<>();
                result.add(new NamedFilter("self", model.preFilter));
                return result;
            }
        };

        final Pair source2BookmarkButtonAndSelector =
                makeBookmarkSelector(
                        parametersToolbar,
                        getString(R.string.parameter_source2),
                        sourceFilters,
                        glitchModel.sourceRef,
                        "source2",
                        R.drawable.ic_bm_recall_field
                );
        final FluidSelector source2BookmarkSelector = (FluidSelector) source2BookmarkButtonAndSelector.right;
        source2BookmarkButton = (ToolbarToggleButton) source2BookmarkButtonAndSelector.left;
        filterParameterButtons = new View[]{
        };
        filterParameterButtons2.addAll(Collections.arrayList(filterParameterButtons));
        // These buttons were all created above. Each is also registered below under a matching
        // name with no fade.
        panZoomButtons = new View[]{
                moveAndScaleButton,
                moveAndScaleButton1,
                moveAndScaleButton2,
                moveAndScaleRedButton,
                moveAndScaleGreenButton,
                moveAndScaleBlueButton,
                moveAndScaleShapeButton,
                moveAndScaleLocusButton,
                offsetButton,
                rotationButton,
                drawButton
        };
        viewManager.add(moveAndScaleButton, ViewManager.FadeInOut.NONE, "moveAndScaleButton");
        viewManager.add(moveAndScaleButton1, ViewManager.FadeInOut.NONE, "moveAndScaleButton1");
        viewManager.add(moveAndScaleButton2, ViewManager.FadeInOut.NONE, "moveAndScaleButton2");
        viewManager.add(moveAndScaleRedButton, ViewManager.FadeInOut.NONE, "moveAndScaleRedButton");
        viewManager.add(moveAndScaleGreenButton, ViewManager.FadeInOut.NONE, "moveAndScaleGreenButton");
        viewManager.add(moveAndScaleBlueButton, ViewManager.FadeInOut.NONE, "moveAndScaleBlueButton");
        viewManager.add(moveAndScaleShapeButton, ViewManager.FadeInOut.NONE, "moveAndScaleShapeButton");
        viewManager.add(moveAndScaleLocusButton, ViewManager.FadeInOut.NONE, "moveAndScaleLocusButton");
        viewManager.add(offsetButton, ViewManager.FadeInOut.NONE, "offsetButton");
        viewManager.add(rotationButton, ViewManager.FadeInOut.NONE, "rotationButton");
        viewManager.add(drawButton, ViewManager.FadeInOut.NONE, "drawButton");
        viewManager.addCheckedExclusives("parameter buttons", filterParameterButtons);
        viewManager.addVisibilityExclusives("selectors", new View[0]);
        viewManager.add(source2BookmarkSelector, ViewManager.FadeInOut.NONE, "source2BookmarkSelector");
        // The toolbar starts hidden. The view manager must be attached before registration, and
        // the view manager brings the toolbar in from the bottom.
        parametersToolbar.setVisibility(View.GONE);
        parametersToolbar.setViewManager(viewManager);
        viewManager.add(parametersToolbar, ViewManager.FadeInOut.BOTTOM, "parametersToolbar");
    }

    /**
     * Order matters here. super runs first, then activity and glitchModel are set, because
     * initParametersToolbar reads glitchModel.colorRef and sourceRef. initMainToolbar comes last,
     * so insertOwnedEffectGroupsIfNeeded does nothing until the main toolbar exists.
     */
    @Override
    protected void initManagedViews(boolean firstRun) {
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews start)");
        super.initManagedViews(firstRun);
        activity = (GlitchActivity) getActivity();
        glitchModel = (GlitchModel) activity.getModel();
        initBookmarksSelector();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initBookmarksSelector)");
        initTopToolbar(model.settings.hasDev());
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initTopToolbar)");
        initCancelConfirmToolbar(
            true,
            true,
            model.settings.getAoeInFiltterButtonLocation(activity)
                == Settings.AoeInFiltterButtonLocation.WITH_CANCEL_CONFIRM,
            model.settings.getShowBookmarkButtonInCancelConfirm()
        );
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initCancelConfirmToolbar)");
        initParametersToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initParametersToolbar)");
        initAdjustmentsToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initAdjustmentsToolbar)");
        initCropToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initCropToolbar)");
        initCancelConfirmAOEToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initCancelConfirmAOEToolbar)");
        initAreaOfEffectToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initAreaOfEffectToolbar)");
        initEraserToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initEraserToolbar)");
        initMainToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initMainToolbar)");
    }

    /**
     * Builds the main toolbar.
     */
    protected void initMainToolbar() {
        mainToolbar = new Toolbar(activity);
        mainToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        mainToolbar.addToBottomOfRelativeLayout((RelativeLayout) rootView);

        if (model.settings.canHandleVideoImport()) {
            final FluidSelector videoFrameSelector = SelectorBuilder.newFloatBuilder(
                    new SelectorBuilder.FloatSelector(
                            1000.0f,
                            0.0f,
                            1.0f,
                            "ALL",
                            "Frame") {

                        @Override
                        public void modifyModel(Model model, float a, int priority) {
                            // Priority 0 maps to SELECTOR_PRIORITY_0; any other value maps to
                            // SELECTOR_PRIORITY_1. The frame index is stored as a Constant and
                            // applied asynchronously.
                            model.videoFrameRef.setArgAsync("frame", new Constant(a),
                                    priority == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
                        }

                        @Override
                        public void modifyParameters(com.bravotec.paplib.model.Parameters params, float a) {
                        }
                    }
            ).create(getPapActivity()).hide().build();

            // The plus and minus buttons step the frame by 1.0.
            videoFrameSelector.addPlusMinusFloatButtons(1.0f);
            Layouts.above(
                    (RelativeLayout) rootView,
                    mainToolbar,
                    videoFrameSelector,
                    (int)
                    getResources().getDimension(R.dimen.selector_height)
            );

            videoFrameButton = mainToolbar.newToggleSelector(
                    R.drawable.movieroll,
                    videoFrameSelector
            );
            videoFrameButton.setLabel("Frame".toUpperCase());
            mainToolbar.add(videoFrameButton);
            // The button is added to the toolbar but starts hidden. Its visibility is left to the
            // view manager it is registered with.
            videoFrameButton.setVisibility(View.GONE);

            // This keeps the selector in step with the "frame" argument when the model changes
            // elsewhere.
            subscribeSelectorToFilter(model.videoFrameRef, "frame",
                    videoFrameSelector);

            viewManager.add(videoFrameSelector, ViewManager.FadeInOut.NONE, "videoFrameSelector");
            // The group name must match the "selectors" group in initParametersToolbar. Views in
            // the same group are kept mutually exclusive in visibility, so opening the frame
            // selector hides the others.
            viewManager.addVisibilityExclusives("selectors", videoFrameSelector);
            viewManager.add(videoFrameButton, ViewManager.FadeInOut.NONE, "videoFrameButton");
            // The name must match the "main buttons" group registered at the end of this method,
            // so this button unchecks the adjust, crop, eraser and area-of-effect buttons.
            viewManager.addCheckedExclusives("main buttons", videoFrameButton);
        }

        initGlitchTypes();
        initEffectGroupButtons();



        // Both the bookmark load button and the area-of-effect button appear in the toolbar only
        // when showBookmarkUi is set. The area-of-effect button is still created and registered
        // either way, so later references to it are never null.
        if (model.getSettings().showBookmarkUi) addbookmarkLoadButtonToToolbar(mainToolbar);

        mainToolbar.addSeparator();

        addBasicAdjustmentsToMainToolbar();
        addCropButtonToMainToolbar();
        addEraserToMainToolbar();


        model.settings.hasDev();

        areaOfEffectButton = mainToolbar.newToggleButton(
                R.drawable.ic_select, aoeAction
        );
        areaOfEffectButton.setLabel(getString(R.string.button_aoe).toUpperCase());
        activity.getTipDisplay().addLongPressTip(areaOfEffectButton, R.string.tip_area_of_effect, new int[0]);
        if (model.getSettings().showBookmarkUi) mainToolbar.add(areaOfEffectButton);

        mainToolbar.setViewManager(viewManager);
        viewManager.add(mainToolbar, ViewManager.FadeInOut.BOTTOM, "mainToolbar");

        viewManager.add(adjustButton, ViewManager.FadeInOut.NONE, "adjustButton");
        viewManager.add(cropButton, ViewManager.FadeInOut.NONE, "cropButton");
        viewManager.add(eraserButton, ViewManager.FadeInOut.NONE, "eraserButton");
        viewManager.add(areaOfEffectButton, ViewManager.FadeInOut.NONE, "areaOfEffectButton");

        // Only one of these main buttons can be checked at a time. The video frame button joins
        // the same group when video import is supported.
        viewManager.addCheckedExclusives("main buttons", adjustButton, cropButton, areaOfEffectButton, eraserButton);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (onCreateView)");

        // These are set again after super.onCreateView, so the fields refer to the activity that
        // is attaching now.
        activity = (GlitchActivity) getActivity();
        glitchModel = (GlitchModel) activity.getModel();

        final Bundle arguments = getArguments();
        if (arguments != null) {
            final String mode = arguments.getString("mode", null);
            // The generate group is pre-selected only when the fragment is opened in
            // SHOW_GENERATORS mode and no filter has been applied yet. btn is null when that group
            // has no button.
            if ("SHOW_GENERATORS".equals(mode) && model.filterHistory.isEmpty()) {
                final ToolbarToggleButton btn =
                        typeButtonsByName.get(getString(R.string.group_generate));
                if (btn != null) btn.setChecked(true);
            }
        }
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (onCreateView done)");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown at most as many times as the first argument allows under the "scroll_bars" key,
        // counted per activity context, not on every resume.
        RunOnce.runNTimes(1, "scroll_bars", activity, new Runnable() {
            @Override
            public void run() {
                AndroidUtils.showScrollable(topToolbar.getScrollView(),
                        mainToolbar.getScrollView());
            }
        });
        // Highlight the first effect type button after a short delay.
        new Handler().postDelayed(new Runnable() {
            // Handler() with no looper binds to the calling thread. onResume runs on the main
            // thread, so this runs there 1500 ms later.
            @Override
            public void run() {
                RunOnce.runNTimes(2, "presets_focus", activity, new Runnable() {
                    @Override
                    public void run() {
                        // This reads typeButtons[0], so it relies on initGlitchTypes having
                        // created at least one type button.
                        activity.showFocus(typeButtons[0],
                                getResources().getColor(R.color.colorAccent));
                    }
                });
            }
        }, 1500);
        proposeOneLab();
    }

    public void proposeChromaLab() {
        long from = new GregorianCalendar(2016, 5, 29, 0, 0, 0).getTimeInMillis();
        long to = new GregorianCalendar(2018, 2, 15, 23, 0, 0).getTimeInMillis();
        long now = new GregorianCalendar().getTimeInMillis();
        if (now > from && now < to) {
            int sessionCount = model.usageStats.sessionCount;
        }
    }

    public void proposeOneLab() {
        new GregorianCalendar(2023, 10, 26, 0, 0, 0);
        new GregorianCalendar(2024, 5, 15, 23, 0, 0);
        new GregorianCalendar();
        // The app promotion is only proposed from the fifth session onward. proposeAppOnce is
        // responsible for not repeating it.
        if (model.usageStats.sessionCount >= 5) {
            Promote.proposeAppOnce(
                    activity, "ONE LAB",
                    "com.bravotec.onelab", R.layout.propose_onelab
            );
        }
    }

    @Override
    protected void refreshComponentsAfterSettingsChange() {
        super.refreshComponentsAfterSettingsChange();
        // activity is only set once initManagedViews or onCreateView has run; before that there is
        // nothing to refresh.
        if (activity == null) return;
        final FragmentGlitch that = this;
        // The insertion is posted to the UI thread because Android views may only be changed
        // there, and a settings change need not arrive on it.
        activity.runOnUiThread(() -> that.insertOwnedEffectGroupsIfNeeded());
    }


    // helpers
    public Runnable setBumpRef(final Filter newFilter) {
        // The filter is captured now, but bumpRef is only changed when the returned Runnable is
        // run.
        return new Runnable() {
            @Override
            public void run() {
                glitchModel.bumpRef.setRef(newFilter);
            }
        };
    }
    public Runnable setLowResColorBleedRef(final Filter newFilter) {
        // As above: the filter is captured now, and lowResColorBleedRef changes only when the
        // Runnable is run.
        return new Runnable() {
            @Override
            public void run() {
                glitchModel.lowResColorBleedRef.setRef(newFilter);
            }
        };
    }

}
