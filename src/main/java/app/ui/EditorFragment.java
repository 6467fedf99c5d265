/*
 * Base editor screen that lays out toolbars, selector strips and sliders over a picture view and
 * ties them to the activity's filter model. onCreateView inflates the layout through the
 * activity's memory manager. onResume adds a model observer, sizes the pixel grid and selection
 * view to the result bitmap and re-centres the picture; onPause removes that observer.
 * setActiveTool and finishTool control the tool lifecycle: a running progressive brush is either
 * cancelled or committed into the model's cache and result filter. Rotation and horizontal flip
 * are turned into an Orient filter that feeds the model's pre-filter.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.brush.ChartController;
import app.brush.PresenterAnchor;
import app.brush.ProgressiveBrush;
import app.brush.TipEntry;
import app.config.BaseEffect;
import app.config.EffectInfo;
import app.filter.Comparisons;
import app.fragment.ImageSession;
import app.glitch.ui.FilterListPresets;
import app.glitch.ui.GlitchFragment;
import app.glitch.ui.PresetFilterFactory2;
import app.glitch.ui.UiActionRunnable;
import app.glitch.ui.ViewBuilder;
import app.glitch.ui.ViewUpdateHolder;
import app.helpers.GeneratorFilterModel;
import app.holder.TaggedHolder;
import app.layout.Layout;
import app.log.Logger2;
import app.receiver.ReceiverRegistrar;
import app.receiver.TaskRunner;
import app.render2.Consumer;
import app.render2.Converter;
import app.render2.Pair;
import app.render2.RunOnce;
import app.render2.Supplier;
import app.render2.Triplet;
import app.tasks.BitmapTask;
import app.tasks.DispatchRunnable;
import app.util.LogSettings;
import app.values.ValueHolder;
import app.views.ViewSizer;
import app.widget.ActivityAction;
import app.widget.ColorSwatchButton;
import app.widget.FadeController;
import app.widget.LabeledImageButton;
import app.widget.SliderView;
import app.widget.ToolbarButton;
import app.widget.ViewColorUtils;
import app.widget.ViewVisibilityManager;

import com.google.android.gms.internal.measurement.i1_2;
import com.bravotec.gui.BitmapSelectionView;
import com.bravotec.gui.CropView;
import com.bravotec.gui.ObjectLayerView;
import com.bravotec.gui.ObjectLayerView2;
import com.bravotec.gui.PictureView;
import com.bravotec.gui.PixelGridView;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterRef;
import com.bravotec.paplib.filter.Filters;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.progressive.ProgressiveState;
import com.bravotec.paplib.filter.transform.Orient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

@SuppressLint("NewApi")
public abstract class EditorFragment extends ImageSession {
    /**
     * Static maps shared by every instance; the constructor re-puts the same entries each time, so
     * building the fragment again leaves their contents unchanged.
     */
    public static final HashMap selectorDefaultsPrimary = new HashMap<>();
    public static final HashMap selectorDefaultsSecondary = new HashMap<>();
    public static final String TAG = EditorFragment.class.toString();
    public ToolbarButton mirrorButton;
    public ToolbarButton brushButton;
    public ToolbarButton colorButton;
    public ReceiverRegistrar receiverRegistrar;
    public ToolbarButton pixelButton;
    public ToolbarButton blurButton;
    public LabeledImageButton pictureButton;
    public ToolbarButton sharpenButton;
    public LabeledImageButton undoButton;
    public LabeledImageButton redoButton;
    public LabeledImageButton saveButton;
    public LabeledImageButton shareButton;
    public Layout layout;
    public LabeledImageButton bookmarkButton;
    public LabeledImageButton settingsButton;
    public LabeledImageButton galleryButton;
    public LabeledImageButton compareButton;
    public PapActivity activity;
    public LabeledImageButton infoButton;
    public GeneratorFilterModel model;
    public ToolbarButton warpButton;
    public ToolbarButton flipButton;
    public LabeledImageButton helpButton;
    public LabeledImageButton resetButton;
    public TextView titleView;
    public LabeledImageButton randomButton;
    public ToolbarButton replaceButton;
    public ToolbarButton shapesButton;
    public ViewGroup rootLayout;
    public ToolbarButton blendNormalButton;
    public View contentView;
    public ToolbarButton blendIntensityButton;
    public RelativeLayout topLayout;
    public ToolbarButton rotateButton;
    public RelativeLayout bottomLayout;
    public ToolbarView selectorToolbar;
    public PictureView pictureView;
    public SliderView activeSlider;
    public ObjectLayerView objectLayerView;
    public FadeController fadeController;
    public ObjectLayerView2 objectLayerView2;
    public ViewVisibilityManager viewManager;
    public CropView cropView;
    public PixelGridView pixelGridView;
    public BitmapSelectionView bitmapSelectionView;
    public ToolbarView topToolbar;
    public ToolbarView bottomToolbar;
    public ToolbarView sideToolbar;
    public ToolbarView leftToolbar;
    public ToolbarButton[] toolButtons;
    public ToolbarView rightToolbar;
    public ToolbarView sliderToolbar;
    public ToolbarView aoeToolbar;
    public SliderView[] sliders;
    public ToolbarView selectionToolbar;
    public EffectInfo[] effectInfos;
    public ToolbarButton cropButton;
    public FilterModelObserver observeTask;
    public ToolbarButton perspectiveButton;
    public ToolbarButton effectButton;
    public ToolbarButton glitchButton;
    public ToolbarButton labelButton;
    public ToolbarButton effectNameButton;
    public ToolbarButton shiftButton;
    public ToolbarButton extraButton;
    public View[] views;
    public ToolbarButton edgeButton;
    /**
     * Built at field initialisation with a reference to this fragment, before the constructor body
     * runs.
     */
    public final TouchListener touchListener = new TouchListener(this);
    public int sampleRate = 1;
    public InteractionMode interactionMode;
    /**
     * Both fields start as None; previousMode is what currentTool reports while the scale-and-pan
     * mode is active.
     */
    public InteractionMode previousMode = interactionMode = InteractionMode.None;
    public BaseEffect currentEffect = null;
    public boolean renderPending = false;
    public int frameCount = 0;
    public final HashMap anchorsByName;
    public final HashMap bindingsByName;
    public ObjectLayerHandle objectHandle;
    public TaskRunner runner;
    public final HashMap viewNames;
    public final ArrayList buttonList;
    public final HashMap buttonsByLabel;
    public final HashMap controllersByLabel;
    public final ActionTask applyAction;
    public final ActionTask resetAction;
    public final ActionTask saveAction;
    public final ViewActionListener viewActionListener;
    public final ActionTask undoAction;
    public final BookmarkListTask bookmarkListTask;
    public final ActionTask cancelAction;
    public final FileChooserCallback chooserCallback;
    /**
     * Orientation state read by applyOrientation; rotationDegrees is normalised there to a whole
     * number in 0..359.
     */
    public float rotationDegrees;
    public boolean flipHorizontal;
    /**
     * Starts true and is set again on resume, on a tool change and on a non-identity orientation.
     */
    public boolean needsRender;

    /**
     * Each ActionTask is bound to this fragment with an integer code that selects its behaviour;
     * the fields keep single instances of the codes 7 to 11.
     */
    public EditorFragment() {
        new FilterRef();
        anchorsByName = new HashMap<>();
        bindingsByName = new HashMap<>();
        objectHandle = null;
        runner = null;
        viewNames = new HashMap<>();
        buttonList = new ArrayList<>();
        buttonsByLabel = new HashMap<>();
        controllersByLabel = new HashMap<>();
        new HashMap<>();
        applyAction = new ActionTask(this, 7);
        resetAction = new ActionTask(this, 8);
        saveAction = new ActionTask(this, 9);
        viewActionListener = new ViewActionListener(2, this);
        undoAction = new ActionTask(this, 10);
        bookmarkListTask = new BookmarkListTask(this);
        cancelAction = new ActionTask(this, 11);
        chooserCallback = new FileChooserCallback(1, this);
        rotationDegrees = 0.0F;
        flipHorizontal = false;
        needsRender = true;
        // The primary defaults get priority 0 and the secondary defaults get priority 1. Both are
        // tagged with the "SELECTOR" origin literal that isSelectorMap looks for.
        selectorDefaultsPrimary.put("PRIORITY", 0);
        selectorDefaultsPrimary.put("ORIGIN", "SELECTOR");
        selectorDefaultsSecondary.put("PRIORITY", 1);
        selectorDefaultsSecondary.put("ORIGIN", "SELECTOR");
    }

    /**
     * The code-1 action is posted to the UI thread, so this method may be called from a model or
     * worker thread.
     */
    public final void refreshPicture() {
        activity.runOnUiThread(new ActionTask(this, 1));
    }

    /**
     * Because string literals are interned, both static default maps pass this test. A map whose
     * origin is an equal string built at runtime does not, and neither does any non-HashMap.
     */
    public static boolean isSelectorMap(Object o) {
        if (o instanceof HashMap) {
            HashMap map = (HashMap) o;
            Object o2 = map.get("ORIGIN");
            // Identity comparison against the shared "SELECTOR" literal
            return o2 == "SELECTOR";
        }
        return false;
    }

    /**
     * With a null container no view is created and null is returned. Otherwise the host activity
     * is cached and the object returned by inflateCached is cast to View, so that call must
     * produce a View here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log(TAG, ")))))))))) FragmentMain instantation (createView)");
        Logger2.log(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$ FragmentMain.onCreateView  model=" + model);
        if (container == null) {
            return null;
        }
        activity = (PapActivity) getActivity();
        Object result = activity.memoryManager.inflateCached(new ViewBuilder(this, inflater, container), 2,
                new ActionTask(this, 18));
        return (View) result;
    }

    /**
     * The anchor is stored under its id, and a reverse entry maps its presenter and its anchor
     * view back to the id. Null parts are skipped. A repeated id replaces the stored anchor, but
     * the old anchor's view entries stay in viewNames.
     */
    public final void registerAnchor(String id, PresenterAnchor anchor) {
        anchorsByName.put(id, anchor);
        if (anchor.presenter != null) {
            viewNames.put(anchor.presenter, id);
        }
        if (anchor.anchor != null) {
            viewNames.put(anchor.anchor, id);
        }
    }

    /**
     * Worked example: -90.4 rounds to -90, and -90 % 360 gives -90. Adding 360 and taking % 360
     * then gives 270. A value of 450 becomes 90. The second step is needed because Java's % keeps
     * the sign of a negative operand.
     */
    public final void applyOrientation() {
        rotationDegrees = Math.round(rotationDegrees) % 360;
        rotationDegrees = (rotationDegrees + 360) % 360;
        // With no rotation and no flip, the source filter is wired straight into the pre-filter,
        // no Orient node is created and needsRender is left unchanged.
        if (rotationDegrees == 0 && !flipHorizontal) {
            GeneratorFilterModel current = activity.model;
            current.preFilter.setArg("source", current.sourceFilter, Filter.PRIORITY_0);
            return;
        }
        needsRender = true;
        // Otherwise an Orient node wraps the source with the current angle and flip flag and
        // replaces the pre-filter's source at priority 0.
        Orient orient = new Orient();
        orient.setArg("source", activity.model.sourceFilter);
        orient.setArg("angle_in_degrees", new Constant(Float.valueOf(rotationDegrees)));
        orient.setArg("flip_h", new Constant(Boolean.valueOf(flipHorizontal)));
        activity.model.preFilter.setArg("source", orient, Filter.PRIORITY_0);
    }

    public final Bitmap loadResourceBitmap(int id) {
        return BitmapFactory.decodeResource(this.getResources(), id);
    }

    /**
     * A ViewUpdateHolder for the effect acts as both the data provider and the item renderer of a
     * hidden chart. The chart is fitted 100dp tall into topLayout. Its toggle button is indexed by
     * info.name in buttonsByLabel and controllersByLabel, so a duplicate name overwrites the
     * earlier entries. The returned holder carries the button and the chart.
     */
    public final TaggedHolder addFilterButton(EffectInfo info, int index) {
        ViewUpdateHolder holder = new ViewUpdateHolder(this, info);
        ChartController controller = new ChartController();
        controller.dataProvider = holder;
        controller.itemRenderer = holder;
        controller.attach(activity);
        controller.hide();
        SliderView chart = controller.buildChart();
        ViewSizer.fit(topLayout, chart, (int) ViewColorUtils.dpToPx(getActivity(), 100.0F));
        // The listener receives the chart, the effect's enabled flag and a code-26 dispatch
        // runnable for this effect.
        ModeSwitchListener listener = new ModeSwitchListener(this, chart, info.enabled,
                new Runnable[]{new DispatchRunnable(26, this, info, false)});

        // Create a filter button in the top tool bar
        ToolbarButton button = topToolbar.createToggleButton(info.iconRes, listener);
        button.setLabel(info.name.toUpperCase());
        button.setFitLabelToWidth(info.locked);
        buttonsByLabel.put(info.name, button);
        controllersByLabel.put(info.name, controller);
        if (info.title != null) {
            // A long press on the button shows the effect's title as a tip, but only when a title
            // is set.
            button.setOnLongClickListener(new TipLongClickListener(activity.previewController, info.title, new int[0], 1));
        }

        // A negative index appends the button to the left row; any other index inserts it at that
        // position in leftRow.
        if (index < 0) {
            topToolbar.addToLeftRow(button);
        } else {
            topToolbar.leftRow.addView(button, index);
        }
        return new TaggedHolder(25, button, chart, false);
    }

    /**
     * Differs from confirmEdit only in the false flag passed to restoreStates. Both commit the
     * model and record a tracking event first.
     */
    public final void cancelEdit() {
        model.commit();
        Objects.toString(currentEffect);
        activity.trackEvent();
        viewManager.restoreStates(false);
    }

    /**
     * Each call returns a new code-3 action instead of a shared instance.
     */
    public final ActionTask newRefreshCallback() {
        return new ActionTask(this, 3);
    }

    /**
     * Empty hook that onResume calls after it posts its UI actions and before the changelog check.
     */
    public void onAfterResume() {

    }

    public final void confirmEdit() {
        model.commit();
        Objects.toString(currentEffect);
        activity.trackEvent();
        viewManager.restoreStates(true);
    }

    /**
     * The bitmap rectangle is mapped through the picture view's current image matrix into view
     * coordinates. For example, a 1000x500 bitmap at scale 0.5 with offset (20,40) maps to
     * (20,40,520,290). The crop edges are then copied from cropView.maxBounds, and postInvalidate
     * lets the redraw be requested from any thread.
     */
    public void fitCropToBitmap(Bitmap bitmap) {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = pictureView.getImageMatrix();
        matrix.mapRect(bounds);
        cropView.setBounds(bounds);
        cropView.cropLeft = cropView.maxBounds.left;
        cropView.cropRight = cropView.maxBounds.right;
        cropView.cropTop = cropView.maxBounds.top;
        cropView.cropBottom = cropView.maxBounds.bottom;
        cropView.initialized = true;
        cropView.postInvalidate();
    }

    /**
     * While the scale-and-pan mode is active, the mode held before it is reported, so a temporary
     * pan or zoom does not hide the tool in use.
     */
    public final InteractionMode currentTool() {
        return interactionMode != InteractionMode.ScaleAndPanLocus ? interactionMode : previousMode;
    }

    public final GeneratorFilterModel currentModel() {
        return activity.model;
    }

    /**
     * Casting this to GlitchFragment means the concrete subclass must be one, or a
     * ClassCastException follows. The toolbar is built in a fixed order: four action buttons, two
     * selector buttons, four combination toggles and two blend toggles, with dividers between the
     * groups. Each control is registered by name with viewManager and given a tip and an
     * upper-case label. The toolbar is attached to the bottom of rootLayout and stays hidden until
     * shown elsewhere.
     */
    public final void buildAreaOfEffectToolbar() {
        // AreaOfEffect toolbar
        aoeToolbar = new ToolbarView(this, activity);
        aoeToolbar.toggleIdBase = 3;
        aoeToolbar.buttonIdBase = 9;
        aoeToolbar.setShowScrollHint(model.settings.scrollHint);
        aoeToolbar.attachToBottom((RelativeLayout) rootLayout, 0);
        GlitchFragment glitchFragment = (GlitchFragment) this;
        LabeledImageButton button;
        // The clear, invert, perturbate and soften actions run UiActionRunnable codes 14 to 17 on
        // the glitch fragment.
        button = aoeToolbar.createImageButton(2131230968, new UiActionRunnable(glitchFragment, 14));
        aoeToolbar.addToLeftRow(button);
        viewManager.registerView(button, 1, "clearAOEButton", true);
        activity.previewController.attachTip(button, 2131886961);
        button.setUppercaseLabel(2131886133);

        button = aoeToolbar.createImageButton(2131231024, new UiActionRunnable(glitchFragment, 15));
        aoeToolbar.addToLeftRow(button);
        viewManager.registerView(button, 1, "invertAOEButton", true);
        activity.previewController.attachTip(button, 2131886982);
        button.setUppercaseLabel(2131886137);

        button = aoeToolbar.createImageButton(2131231072, new UiActionRunnable(glitchFragment, 16));
        aoeToolbar.addToLeftRow(button);
        viewManager.registerView(button, 1, "perturbateAOEButton", true);
        activity.previewController.attachTip(button, 2131886988);
        // The pro mark set here is cleared later by refreshProRestrictions for plans other than
        // the free one.
        button.setShowProRestriction(true);
        button.setUppercaseLabel(2131886138);

        button = aoeToolbar.createImageButton(2131231115, new UiActionRunnable(glitchFragment, 17));
        aoeToolbar.addToLeftRow(button);
        viewManager.registerView(button, 1, "softenAOEButton", true);
        activity.previewController.attachTip(button, 2131887012);
        button.setShowProRestriction(true);
        button.setUppercaseLabel(2131886141);

        // Tool selection buttons (Shapes, Custom)
        aoeToolbar.addDivider();

        // The shapes selector is built with adapter priority 0 and the custom (bookmark) selector
        // with -1. In each returned triplet, first is the button and second is the selector strip.
        Triplet shapes = addSelectorButton(aoeToolbar, 0,
                new FilterListPresets(glitchFragment, 1), 2131231111,
                new FilterSelectionListener(glitchFragment), null);
        SliderView shapesSelector = (SliderView) shapes.second;
        shapesButton = (ToolbarButton) shapes.first;
        viewManager.registerView(shapesSelector, 3, "shapesSelector", true);
        viewManager.registerView(shapesButton, 3, "shapesButton", true);
        activity.previewController.attachTip(shapesButton, 2131886996);
        shapesButton.setUppercaseLabel(2131886140);

        Triplet custom = addSelectorButton(aoeToolbar, -1,
                new FilterListPresets(glitchFragment, 2), 2131230931, new FilterSelectionCallback(glitchFragment),
                null);
        SliderView customSelector = (SliderView) custom.second;
        ToolbarButton customButton = (ToolbarButton) custom.first;
        customButton.setShowProRestriction(true);
        viewManager.registerView(customSelector, 3, "setFromBookmarkSelector", true);
        viewManager.registerView(customButton, 3, "setFromBookmarkButton", true);
        activity.previewController.attachTip(customButton, 2131886955);
        customButton.setUppercaseLabel(2131886131);

        // Combinations buttons (Replace, Intersect, Add, Subtract)
        aoeToolbar.addDivider();

        // ToggleHandler codes 0 to 3 select the replace, add, subtract and intersect combinations;
        // codes 4 and 5 below select the blend modes.
        replaceButton = aoeToolbar.createToggleButton(2131230917, new ToggleHandler(glitchFragment, 0));
        aoeToolbar.addToLeftRow(replaceButton);
        viewManager.registerView(replaceButton, 1, "replaceAOEButton", true);
        activity.previewController.attachTip(replaceButton, 2131886943);
        replaceButton.setUppercaseLabel(2131886139);

        ToolbarButton addButton = aoeToolbar.createToggleButton(2131230915, new ToggleHandler(glitchFragment, 1));
        aoeToolbar.addToLeftRow(addButton);
        addButton.setShowProRestriction(true);
        viewManager.registerView(addButton, 1, "addAOEButton", true);
        activity.previewController.attachTip(addButton, 2131886941);
        addButton.setUppercaseLabel(2131886128);

        ToolbarButton subButton = aoeToolbar.createToggleButton(2131230918, new ToggleHandler(glitchFragment, 2));
        aoeToolbar.addToLeftRow(subButton);
        subButton.setShowProRestriction(true);
        viewManager.registerView(subButton, 1, "subAOEButton", true);
        activity.previewController.attachTip(subButton, 2131886944);
        subButton.setUppercaseLabel(2131886142);

        ToolbarButton intersectButton = aoeToolbar.createToggleButton(2131230916, new ToggleHandler(glitchFragment, 3));
        aoeToolbar.addToLeftRow(intersectButton);
        intersectButton.setShowProRestriction(true);
        viewManager.registerView(intersectButton, 1, "intersectAOEButton", true);
        activity.previewController.attachTip(intersectButton, 2131886942);
        intersectButton.setUppercaseLabel(2131886135);

        // Blend mode Buttons
        aoeToolbar.addDivider();

        blendNormalButton = aoeToolbar.createToggleButton(2131230966, new ToggleHandler(glitchFragment, 4));
        aoeToolbar.addToLeftRow(blendNormalButton);
        viewManager.registerView(blendNormalButton, 1, "blendNormalAOEButton", false);
        activity.previewController.attachTip(blendNormalButton, 2131886940);
        blendNormalButton.setUppercaseLabel(2131886130);

        blendIntensityButton = aoeToolbar.createToggleButton(2131231015, new ToggleHandler(glitchFragment, 5));
        aoeToolbar.addToLeftRow(blendIntensityButton);
        viewManager.registerView(blendIntensityButton, 1, "blendIntensityAOEButton", false);
        activity.previewController.attachTip(blendIntensityButton, 2131886939);
        blendIntensityButton.setUppercaseLabel(2131886129);
        viewManager.addToViewGroup("aoe blend mode buttons", blendNormalButton, blendIntensityButton);
        // The intensity toggle starts checked only when the model's blend mode maps to code 6; any
        // other mode checks the normal toggle.
        if (LogSettings.blendModeCode(model.blendMode) != 6) {
            blendNormalButton.setChecked(true);
        } else {
            blendIntensityButton.setChecked(true);
        }

        // The combination toggles and the two shape buttons form view groups, and the two selector
        // strips share one group, so viewManager can coordinate them as sets.
        viewManager.addToViewGroup("aoe mode buttons", replaceButton, addButton, subButton, intersectButton);
        aoeToolbar.setVisibility(View.GONE);
        aoeToolbar.setViewManager(viewManager);
        viewManager.addToViewGroup("aoe shapes buttons", customButton, shapesButton);
        viewManager.addToSharedGroup("aoe selectors", customSelector, shapesSelector);
        viewManager.registerView(aoeToolbar, 3, "areaOfEffectToolbar", true);
    }

    public void onAreaOfEffectPrepared() {

    }

    /**
     * createSelectorButton builds the button, strip and controller. The strip is then placed in
     * bottomLayout at full width and 100dp tall, aligned to the bottom and raised by a
     * dimension-resource margin. A ViewManager observer on the model receives the triplet so that
     * model changes reach the selector. The same triplet is returned.
     */
    public final Triplet addSelectorButton(ToolbarView view, int priority, Supplier primaryFilter, final int iconRes,
                                           Consumer callback, PresetFilterFactory2 secondaryFilter) {
        Triplet result = createSelectorButton(activity, view, priority, primaryFilter, iconRes, callback, secondaryFilter);
        ViewGroup group = bottomLayout;
        View child = (View) result.second;
        int viewHeight = (int) ViewColorUtils.dpToPx(getActivity(), 100.0F);
        int viewBottomMargin = (int) getResources().getDimension(2131166061);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, viewBottomMargin);
        group.addView(child, layoutParams);
        final Triplet triplet = result;
        model.addObserver(new ViewManager(this, triplet));
        return result;
    }


    /**
     * A FilterArgSetter writes the slider value into targetFilter's argumentName, and the chart
     * starts hidden. sliderToolbar must already exist, because the toggle button is added to its
     * left row.
     */
    public final Pair addRangeSlider(float minValue, float defaultValue, final String name, FilterRef targetFilter,
                                     String argumentName, int buttonId, Converter valueFormatter) {
        ToolbarView toolbar = sliderToolbar;
        FilterArgSetter setter = new FilterArgSetter(minValue, defaultValue, name, targetFilter, argumentName, valueFormatter);
        ChartController controller = ChartController.create(setter);
        controller.attach(activity);
        controller.hide();
        SliderView chart = controller.buildChart();

        // The tap-to-reset-to-zero behaviour applies only when the range crosses zero, for example
        // min -1 with default 0.5. A minimum of 0 or a non-positive default gets no reset.
        if (minValue < 0 && defaultValue > 0) {
            chart.setResetOnTap(0f);
        }

        ViewSizer.fit(bottomLayout, chart, (int) getResources().getDimension(2131166046));
        ToolbarButton button = toolbar.createTextToggle(chart, buttonId);
        button.setLabel(name.toUpperCase());
        toolbar.addToLeftRow(button);

        button.setVisibility(View.GONE);
        // Binding before returning makes the slider show the argument's current value and follow
        // later changes to it.
        bindFilterArg(targetFilter, argumentName, chart);
        Pair result = new Pair(button, chart);
        button.setVisibility(View.VISIBLE);
        // The chart was already placed in bottomLayout by ViewSizer.fit, so it must be removed
        // before being re-added with bottom-aligned params; adding a view that still has a parent
        // throws IllegalStateException.
        bottomLayout.removeView((View) result.second);
        ViewGroup group = bottomLayout;
        View child = (View) result.second;
        int viewHeight = (int) getResources().getDimension(2131166046);
        int viewBottomMargin = (int) getResources().getDimension(2131166061);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, viewBottomMargin);
        group.addView(child, layoutParams);
        return result;
    }

    /**
     * The preview adapter serves as both the data provider and the item renderer of a fixed 92x92,
     * non-animated chart whose selection does not jump to a tap. Touches are passed to the
     * consumer and the optional secondary factory. With a null toolbar no button is created and
     * the triplet's first element is null; otherwise the button's toggle drives the controller
     * through a code-1 ViewActionListener.
     */
    public static Triplet createSelectorButton(
            PapActivity activity, ToolbarView toolbar, int priority, Supplier primaryFilter, int iconRes,
            Consumer consumer2, PresetFilterFactory2 secondaryFilter
    ) {
        final BookmarkPreviewAdapter adapter = new BookmarkPreviewAdapter(activity, priority,
                activity.model, primaryFilter);
        ChartController controller = new ChartController();
        controller.dataProvider = adapter;
        controller.itemRenderer = adapter;
        controller.animated = false;
        controller.moveToTap = false;
        controller.setSize(92.0F, 92.0F);
        controller.overlay = new i1_2(activity);
        controller.attach(activity);
        controller.hide();

        SliderView view = controller.buildChart();
        TouchHandlerAdapter touchListener = new TouchHandlerAdapter(consumer2, secondaryFilter);
        view.listeners.add(touchListener);
        ToolbarButton button = null;
        if (toolbar != null) {
            button = toolbar.createTextToggle(view, iconRes);
            ViewActionListener listener = new ViewActionListener(1, controller);
            button.setToggleAction(listener);
            toolbar.addToLeftRow(button);
        }
        return new Triplet(button, view, controller);
    }

    /**
     * The swatch changes only when the argument is a Constant holding an Integer. A missing
     * argument, a non-constant argument or another value type leaves the swatch as it was.
     */
    public static void applyColorArg(Filter filter, String argName, ColorSwatchButton colorButton) {
        Filter arg = filter.getArg(argName);
        if (arg != null && (arg instanceof Constant)) {
            Object value = ((Constant) arg).getValue().getValue();
            if (value instanceof Integer) {
                colorButton.setColor((Integer) value);
            }
        }
    }

    /**
     * The listener is registered before the immediate sync, so the slider both starts at the
     * current value and tracks later changes.
     */
    public static void bindFilterArg(Filter filter, String argName, SliderView target) {
        filter.addListener(new FilterChangeListener3(argName, target, 0));
        syncSelectionWithArg(filter, argName, target);
    }

    /**
     * A TipEntry selection is unwrapped to its key before the comparison. setSelection is called
     * only when the values differ, which avoids a redundant update. Non-constant or missing
     * arguments are ignored.
     */
    public static void syncSelectionWithArg(Filter filter, String argName, SliderView target) {
        Filter arg = filter.getArg(argName);
        if (arg != null && (arg instanceof Constant)) {
            Object newValue = ((Constant) arg).getValue().getValue();
            Object selection = target.getSelection();
            if (selection instanceof TipEntry) {
                selection = ((TipEntry) selection).key;
            }
            if (!Comparisons.equivalent(selection, newValue)) {
                target.setSelection(newValue);
            }
        }
    }

    /**
     * Only a Bitmap, or the bitmap inside a ScaledBitmap, is passed on. A null value, any other
     * type or a null inner bitmap returns early. The bitmap and length are then posted to the UI
     * thread as a code-4 BitmapTask.
     */
    public final void onFilterValue(int length, Value value) {
        Bitmap bitmap;
        Object obj = value.getValue();
        if (obj instanceof Bitmap) {
            bitmap = (Bitmap) obj;
        } else if (obj instanceof ScaledBitmap) {
            bitmap = ((ScaledBitmap) obj).bitmap;
        } else {
            bitmap = null;
        }
        if (bitmap == null) {
            return;
        }
        activity.runOnUiThread(new BitmapTask(this, length, bitmap, 4));
    }

    /**
     * The plan is compared by reference with the "FREE" literal. When they differ, the pro mark is
     * cleared from every ToolbarButton and LabeledImageButton that viewManager knows of. Nothing
     * here turns the marks back on.
     */
    public void refreshProRestrictions() {
        String plan = model.settings.plan;
        boolean isPro = plan != "FREE";
        if (isPro) {
            View[] candidates;
            candidates = viewManager.findViewsOfType(ToolbarButton.class);
            for (View candidate : candidates) {
                ToolbarButton toolbarButton = (ToolbarButton) candidate;
                toolbarButton.setShowProRestriction(false);
            }
            candidates = viewManager.findViewsOfType(LabeledImageButton.class);
            for (View candidate : candidates) {
                LabeledImageButton imageButton = (LabeledImageButton) candidate;
                imageButton.setShowProRestriction(false);
            }
        }
    }

    /**
     * This removes the observer that onResume added, so a paused fragment receives no model
     * updates. It also stops the selection animation when that view exists.
     */
    @Override
    public final void onPause() {
        called = true;
        PapActivity hostActivity = (PapActivity) getActivity();
        hostActivity.model.deleteObserver(observeTask);
        if (bitmapSelectionView != null) {
            bitmapSelectionView.stopAnimation();
        }
    }

    /**
     * Each resume builds a new observer and stores it in observeTask, so the matching onPause
     * removes exactly that instance.
     */
    @Override
    public void onResume() {
        called = true;
        Logger2.log(TAG, ")))))))))) FragmentMain instantation (onResume start)");
        needsRender = true;
        receiverRegistrar.resume();
        FilterModelObserver observer = observeTask = new FilterModelObserver(this);
        activity.model.addObserver(observer);
        Bitmap bitmap = activity.model.resultBitmap;
        // For an 800x600 result, the pixel grid spans x 0..800 and y 0..600, and the selection
        // view is sized 800x600. A NullPointerException from any of these views skips the rest of
        // this block, but resume continues.
        if (bitmap != null) {
            try {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = activity.model.resultBitmap.getHeight();
                pixelGridView.minPixelX = 0;
                pixelGridView.maxPixelX = bitmapWidth;
                pixelGridView.minPixelY = 0;
                pixelGridView.maxPixelY = bitmapHeight;
                pixelGridView.postInvalidate();
                bitmapSelectionView.setSize(bitmapWidth, bitmapHeight);
                Bitmap resultBitmap = activity.model.resultBitmap;
                Resources resources = getResources();
                // The bitmap is set while holding the picture view's monitor, so it cannot
                // interleave with other code that locks the same view.
                synchronized (pictureView) {
                    pictureView.setBitmapAndCenter(resultBitmap, resources);
                }
            } catch (NullPointerException e) {
                // ignored
            }
        }
        refreshPicture();
        activity.runOnUiThread(new ActionTask(this, 2));
        onAfterResume();
        // The changelog action is run through RunOnce under a fixed key, and only when the saved
        // view-state version is above 1.
        if (activity.model.viewState.version > 1) {
            RunOnce.run("changelog_1.8.1", activity, new ActivityAction(activity, 3));
        }
        Logger2.log(TAG, ")))))))))) FragmentMain instantation (onResume done)");
    }

    /**
     * The four factories bind a new RefSetterTask to the holder with codes 1 (change), 3 (select),
     * 0 (touch) and 2 (release).
     */
    public final RefSetterTask newChangeCallback(ValueHolder holder) {
        return new RefSetterTask(this, holder, 1);
    }

    public final RefSetterTask newSelectCallback(ValueHolder holder) {
        return new RefSetterTask(this, holder, 3);
    }

    public final RefSetterTask newTouchCallback(ValueHolder holder) {
        return new RefSetterTask(this, holder, 0);
    }

    public final RefSetterTask newReleaseCallback(ValueHolder holder) {
        return new RefSetterTask(this, holder, 2);
    }

    /**
     * Each call returns a new code-24 dispatch carrying the requested interaction mode.
     */
    public final DispatchRunnable newModeCallback(InteractionMode mode) {
        return new DispatchRunnable(24, this, mode, false);
    }

    /**
     * A code-4 UI action is posted first. The previous effect is finished, and any running
     * progressive brush is marked cancelled, cleared and detached from the model, which also turns
     * off touch delegation. The new tool, which may be null, is then applied to the model.
     * needsRender is set and pendingCount reset to 0 after the switch.
     */
    public final void setActiveTool(BaseEffect tool) {
        activity.runOnUiThread(new ActionTask(this, 4));
        if (currentEffect != null) {
            currentEffect.finish();
            ProgressiveBrush task = model.progressiveTask;
            if (task != null) {
                task.cancelled = true;
                task.state = null;
                model.progressiveTask = null;
                pictureView.setDelegateTouchMotion(false);
            }
        }
        currentEffect = tool;
        if (currentEffect != null) {
            currentEffect.apply(model);
        }
        needsRender = true;
        model.pendingCount = 0;
        // The compare-button update is posted only when that button exists.
        if (compareButton != null) {
            activity.runOnUiThread(new ActionTask(this, 6));
        }
    }

    /**
     * Touch delegation is restored and the mode reset to None whether or not a brush is running.
     */
    public final void finishTool(boolean accept) {
        pictureView.setDelegateTouchMotion(true);
        interactionMode = InteractionMode.None;
        ProgressiveBrush task = model.progressiveTask;
        if (task != null) {
            // On accept, the brush's changed arguments are copied onto its filter and the result
            // is cached under the filter's SHA-1, so a later render can reuse it. The filter then
            // becomes the result filter's source. applySourceCopy runs even when there is no
            // finished state.
            if (accept) {
                Filter filter = (Filter) task.filter;
                ProgressiveState state = task.state;
                if (state != null && state.result != null) {
                    Filters.changeConstantArgs(filter, state.changedArgs);
                    model.getCache().set(filter.getSHA1(), state.result);
                    model.resultFilter.setArg("source", filter);
                }
                model.applySourceCopy(model.resultFilter);
            } else {
                // On reject, the result filter is re-queued for preview at priority 1 and the
                // brush is marked cancelled.
                activity.queuePreview(model.resultFilter, Filter.PRIORITY_1, null);
            }
            ProgressiveBrush current = model.progressiveTask;
            if (!accept) {
                current.cancelled = true;
            }
            // In both cases the brush state is cleared and the task detached from the model, and
            // only an accepted edit records a tracking event.
            current.state = null;
            model.progressiveTask = null;
        }
        if (accept) {
            activity.trackEvent();
        }
    }
}
