package com.bravotec.paplib.ui;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravotec.gui.AndroidUtils;
import com.bravotec.gui.BitmapSelectionView;
import com.bravotec.gui.CropView;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.Layouts;
import com.bravotec.gui.ObjectLayerView;
import com.bravotec.gui.ObjectLayerView2;
import com.bravotec.gui.PictureView;
import com.bravotec.gui.PixelGridView;
import com.bravotec.gui.SelectableColor;
import com.bravotec.gui.ToggleAction;
import com.bravotec.gui.ToolbarButton;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.gui.ToolbarToggleColorButton;
import com.bravotec.gui.ViewManager;
import com.bravotec.gui.VisibilityHandler;
import com.bravotec.paplib.R;
import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.effect.EffectGroup;
import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.filter.Argument;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.ColorizedImage;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterListener;
import com.bravotec.paplib.filter.FilterRef;
import com.bravotec.paplib.filter.FilterState;
import com.bravotec.paplib.filter.Filters;
import com.bravotec.paplib.filter.ImageGenerator;
import com.bravotec.paplib.filter.NamedFilter;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.filter.Variable;
import com.bravotec.paplib.filter.color.ColorAdjustGL;
import com.bravotec.paplib.filter.generator.LinearGradientGL;
import com.bravotec.paplib.filter.progressive.ErasedImage;
import com.bravotec.paplib.filter.progressive.ProgressiveState;
import com.bravotec.paplib.filter.transform.Rotate;
import com.bravotec.paplib.model.Message;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Parameters;
import com.bravotec.paplib.model.Settings;
import com.bravotec.paplib.model.Shapes;
import com.bravotec.paplib.model.UsageStats;
import com.bravotec.paplib.ui.util.ArrowTooltip;
import com.bravotec.paplib.ui.util.ColorPickListener;
import com.bravotec.paplib.ui.util.EraserProgressiveInteraction;
import com.bravotec.paplib.ui.util.FilterBasedProgressiveInteraction;
import com.bravotec.paplib.ui.util.FunctionalViewGroup;
import com.bravotec.paplib.ui.util.ResolutionHandler;
import com.bravotec.paplib.ui.util.SelectorBuilder;
import com.bravotec.paplib.ui.util.ValueForSelector;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Collections;
import com.bravotec.util.Crash;
import com.bravotec.util.Equality;
import com.bravotec.util.Exceptions;
import com.bravotec.util.Function1;
import com.bravotec.util.Generator;
import com.bravotec.util.Log;
import com.bravotec.util.Pair;
import com.bravotec.util.RunOnce;
import com.bravotec.util.Triplet;
import com.bravotec.util.TypedFunction0;
import com.bravotec.util.TypedThunk1;
import com.bravotec.util.TypedThunk2;

import app.widget.OutlineMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

public abstract class FragmentMain extends Fragment {
    private static final String TAG = FragmentMain.class.toString();

    /**
     * Key and value placed in the selector origin maps below; isSelectorOrigin compares the stored
     * value with == against SELECTOR, which holds because the very same constant instance is what
     * gets put into the maps.
     */
    public static final String
            ORIGIN = "ORIGIN",
            SELECTOR = "SELECTOR";

    /**
     * Chooses where picture-view touches go: Interaction forwards to model.interaction, ColorPick
     * samples the result bitmap on translation, and the other modes go to the current effect
     * type's delegation; ScaleAndPanLocus stands for locusDelegationMode through
     * getEffectiveDelegationMode.
     */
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

    protected PapActivity activity;
    /**
     * Set from the activity in doCreateView; getModel() instead reads the activity's model on
     * every call.
     */
    public Model model;
    /**
     * Combine mode used when a shape or bookmark is set as the area of effect; the replace, add,
     * sub and intersect toggles write it, and the last three do so only when the full version is
     * owned.
     */
    protected Model.AOECombineMode aoeMode = Model.AOECombineMode.Replace;
    /**
     * Set by touch buttons, setDelegationMode runnables and the eraser; put back to None when a
     * filter is confirmed or cancelled, when a touch button is unchecked, or when erasing stops.
     */
    protected DelegationMode delegationMode = DelegationMode.None;
    /**
     * Consulted only while delegationMode is ScaleAndPanLocus, in which case it is the mode that
     * getEffectiveDelegationMode reports.
     */
    protected DelegationMode locusDelegationMode = DelegationMode.None;
    /**
     * The effect whose filter is being previewed; replaced only through setCurrentEffect, which
     * cancels the previous effect and stops any running interaction first.
     */
    protected EffectType currentEffectType = null;
    public FilterRef videoFrameRef = new FilterRef();
    /**
     * Page id to functional view group; addFunctionalViewGroup also records the group's activation
     * button and selector in viewNames under the same id.
     */
    public HashMap<String, FunctionalViewGroup> functionalViewGroups = new HashMap<>();
    /**
     * Deferred builders for view groups, keyed by id. An effect that lists an id runs its builder
     * when the effect is selected, and the entry is then removed so it never runs a second time.
     */
    public HashMap<String, Runnable> declaredViewGroups = new HashMap<>();
    public HashMap<View, String> viewNames = new HashMap<>();
    /**
     * Parameter buttons that each selected effect type shows or hides through EffectType.uses and
     * checks through hasChecked.
     */
    public ArrayList<View> filterParameterButtons2 = new ArrayList<View>();
    protected HashMap<Argument, FluidSelector> selectorSyncMap = new HashMap<>();
    /**
     * Created anew in onResume and removed in onPause, so model messages reach the fragment only
     * while it is resumed.
     */
    protected Observer modelObserver;
    protected View background;
    protected RelativeLayout layer1, layer2, plusOneContainer;
    protected PictureView pictureView;
    protected ObjectLayerView objectLayerView;
    public ObjectLayerView2 objectLayerView2;
    protected PixelGridView pixelGridView;
    protected CropView cropView;
    protected BitmapSelectionView selectionView;
    protected View[] panZoomButtons;
    protected ViewGroup rootView;
    protected ViewManager viewManager;
    protected VisibilityHandler handIconVisibilityHandler;
    protected ArrowTooltip livePreviewTooltip;
    protected EffectGroup[] effectGroups;
    protected ToolbarToggleButton[] typeButtons;
    protected FluidSelector[] typeSelectors;
    protected HashMap<String, ToolbarToggleButton> typeButtonsByName = new HashMap<>();
    protected HashMap<String, SelectorBuilder> typeSelectorBuilderByName = new HashMap<>();
    protected ColorPickListener colorPickListener;

    /**
     * Toolbar whose pro button opens the activity's purchase screen; every toolbar built here is
     * of this subtype.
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

    protected Toolbar mainToolbar;
    protected Toolbar topToolbar;
    protected Toolbar areaOfEffectToolbar;
    protected Toolbar adjustmentsToolbar;
    protected Toolbar parametersToolbar;
    protected Toolbar cropToolbar;
    protected Toolbar eraserToolbar;
    protected Toolbar cancelConfirmToolbar;
    protected Toolbar cancelConfirmAOEToolbar;
    protected ToolbarToggleButton areaOfEffectButton, areaOfEffectParameterButton, aoeInAdjustmentsButton, aoeShapesButton, adjustButton, colorsButton, brightnessButton, vignettingButton, contrastButton, saturationButton, hueShiftButton, blurButton, blurVignettingButton, eraserButton, aoeCCButton, replaceAOEButton, blendIntensityAOEButton, blendNormalAOEButton;
    protected ToolbarToggleButton cropButton;
    protected ToolbarToggleButton roundMediumHardButton;
    protected ToolbarButton repeatButton;
    protected ToolbarButton undoButton, redoButton, confirmClearAOEButton, cameraButton, cancelButton, confirmButton, confirmAOEButton, saveCCButton, movieCCButton;
    protected ToolbarButton bookmarkAddButton, bookmarkAddCCButton;
    protected ToolbarToggleButton bookmarkLoadButton, videoFrameButton;
    protected FluidSelector videoFrameSelector;
    protected ToolbarButton customPresetAddButton;

    /**
     * Origin objects passed with asynchronous argument changes: a priority of 0 or 1 plus the
     * ORIGIN→SELECTOR entry that listeners use to skip changes coming from a selector. Selector
     * callbacks pass SELECTOR_PRIORITY_0 when their priority is 0 and SELECTOR_PRIORITY_1 for any
     * other value.
     */
    public static final HashMap<String, Object>
        SELECTOR_PRIORITY_0 = new HashMap<>(),
        SELECTOR_PRIORITY_1 = new HashMap<>();

    /**
     * Fills the shared static maps; each new fragment puts the same keys with the same values
     * again, so their content does not change between instances.
     */
    public FragmentMain() {
        SELECTOR_PRIORITY_0.put("PRIORITY", 0);
        SELECTOR_PRIORITY_0.put(ORIGIN, SELECTOR);
        SELECTOR_PRIORITY_1.put("PRIORITY", 1);
        SELECTOR_PRIORITY_1.put(ORIGIN, SELECTOR);
    }

    /**
     * Action names registered with the ViewManager in initViewManager and referenced by the states
     * that the toolbars push; the strings have to match on both sides.
     */
    protected static final String
            CANCEL_AOE = "CANCEL_AOE",
            CONFIRM_AOE = "CONFIRM_AOE",
            CANCEL_FILTER = "CANCEL_FILTER",
            CONFIRM_FILTER = "CONFIRM_FILTER",
            RESET_FILTERS = "RESET_FILTERS",
            CANCEL_ERASER = "CANCEL_ERASER",
            CONFIRM_ERASER = "CONFIRM_ERASER",
            CANCEL_CROP = "CANCEL_CROP",
            CONFIRM_CROP = "CONFIRM_CROP",
            ROOT = "ROOT",
            PRE_FRAGMENT_CHANGE = "PRE_FRAGMENT_CHANGE"
            ;

    private void applyFilterState(FilterState state) {
        model.applyFilterState(state);
    }

    private void deleteBookmark(Bookmarks.Bookmark bookmark) {
        model.deleteBookmark(bookmark.key);
    }

    protected FluidSelector bookmarksSelector;
    protected SelectorBuilder bookmarksSelectorBuilder;

    /**
     * From Android 13 (TIRAMISU) on, the save runs directly; on older versions it runs only once
     * the permission handler has WRITE_EXTERNAL_STORAGE.
     */
    protected Runnable saveAction = () -> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.doSave();
        }
        else {
            activity.getPermissionHandler().checkAndRun(() -> activity.doSave(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    };

    /**
     * Stores the current filter state as a bookmark and toasts when the model accepts it; any
     * throwable is logged rather than passed to the click handler.
     */
    protected Runnable bookmarkAddAction = () -> {
        try {
            FilterState currentFilterState = model.getCurrentFilterState();

            if (currentFilterState == null) {
                activity.alert(getString(R.string.warning_null_state_on_add_bookmark));
            }

            if (model.addBookmarkIfPossible(currentFilterState, activity)) {
                activity.toast(getString(R.string.bookmark_added));
            }
        }
        catch (Throwable t) {
            Crash.logException(t);
        }
    };

    protected Runnable bookmarkAddInFilterAction = () -> {
        try {
            FilterState currentFilterState = model.getCurrentFilterState();

            if (currentFilterState == null) {
                activity.alert(getString(R.string.warning_null_state_on_add_bookmark));
                return;
            }

            // The bookmark gets its own source: a copy of the current result becomes the state's
            // source, pre reads from that copy and result reads from pre, so the bookmarked chain
            // restarts from the image as it looks now. SILENT is passed as the origin of all three
            // argument changes.
            currentFilterState.source = currentFilterState.result.copy();
            currentFilterState.pre.setArg("source", currentFilterState.source, "SILENT");
            currentFilterState.result.setArg("source", currentFilterState.pre, "SILENT");

            // Counts bookmarks added inside the current filter session; from the second one on,
            // the movie button appears, since a video needs at least two bookmarks.
            // setCurrentEffect and repeatCurrent set the count back to 0.
            if (++(model.inFilterAddedBookmarksCount) >= 2 && movieCCButton != null) {
                movieCCButton.setVisibility(View.VISIBLE);
            }

            if (model.addBookmarkIfPossible(currentFilterState, activity)) {
                activity.toast(getString(R.string.bookmark_added));
            }
        }
        catch (Throwable t) {
            Crash.logException(t);
        }
    };

    /**
     * Enters area-of-effect editing. The current area is saved first, so that CANCEL_AOE can
     * restore it and CONFIRM_AOE can drop the saved copy; returning to ROOT unchecks the pressed
     * button. An uncheck returns at once without doing anything.
     */
    protected ToggleAction aoeAction = new ToggleAction() {
        @Override
        public void run(View view, boolean isChecked) {
            if (!isChecked) return;
            model.saveAreaOfEffect();
            // disableBack receives 600 ms before the state is pushed; the same value precedes
            // every state push in this class.
            viewManager.disableBack(600L);
            viewManager.pushCurrentStateAndHidePage(
                    ViewManager.State.create(ROOT).
                            modifyChecked(view, false).
                            confirmActions(CONFIRM_AOE).
                            cancelActions(CANCEL_AOE));
            viewManager.showInPage(areaOfEffectToolbar);
            // Clicking the shapes and replace buttons opens the shapes list and puts the combine
            // mode back to Replace on each entry, whatever the previous session left.
            aoeShapesButton.performClick();
            replaceAOEButton.performClick();
            // The intensity blend is offered only when the result's source filter reports itself
            // intensity-blendable; otherwise that button is hidden and the normal blend is
            // checked. syncBlendModeButtons then checks the button that matches model.blendMode.
            if (blendIntensityAOEButton != null && blendNormalAOEButton != null) {
                if (model.resultFilter != null && model.resultFilter.getArg("source") != null && model.resultFilter.getArg("source").isIntensityBlendable()) {
                    blendIntensityAOEButton.setVisibility(View.VISIBLE);
                }
                else {
                    blendIntensityAOEButton.setVisibility(View.GONE);
                    blendNormalAOEButton.setChecked(true);
                }
                syncBlendModeButtons();
            }
            viewManager.showInPage(cancelConfirmAOEToolbar);
            // While the area is being edited the outline shows both forms and the background takes
            // the selection colour; CONFIRM_AOE and CANCEL_AOE put back CONTOUR and the default
            // colour.
            selectionView.setDisplayMode(OutlineMode.BOTH);
            background.setBackgroundColor(getResources().getColor(R.color.backgroundSelectionColor));
            if (mainToolbar != null) viewManager.hide(mainToolbar);
            if (topToolbar != null) viewManager.hide(topToolbar);
            viewManager.hide(repeatButton);
            viewManager.hide(saveCCButton);
            if (aoeCCButton != null) {
                viewManager.hide(aoeCCButton);
            }
            // Flick-to-load stays off while a mode is open; RESET_FILTERS turns it on again.
            activity.setFlickLoadEnabled(false);
        }
    };

    /**
     * Needs at least two bookmarks, otherwise an alert is shown and no dialog opens. A failure
     * while building or showing the dialog is logged and reported to the user with a generic
     * alert.
     */
    protected Runnable makeVideoAction = () -> {
        if (model.filterBookmarks.size() < 2) {
            activity.alert(getString(R.string.error_video_requires_at_least_2_bookmarks));
            return;
        }

        try {
            new VideoDialog(activity).showPane1();
        }
        catch (Throwable t) {
            Crash.logException(t);
            activity.postAlert(getString(R.string.unexpected_error_text));
        }
    };

    /**
     * Opens the video dialog preset with only the bookmarks added during the current filter
     * session as key frames, and with restoreResult set.
     */
    protected Runnable makeVideoInFilterAction = () -> {
        if (model.filterBookmarks.size() < 2) {
            activity.alert(getString(R.string.error_video_requires_at_least_2_bookmarks));
            return;
        }

        VideoDialog videoDialog = new VideoDialog(activity);

        videoDialog.keyFrames = new ArrayList<>();
        videoDialog.restoreResult = true;

        // Takes the last min(inFilterAddedBookmarksCount, maximum key frames) bookmarks, from the
        // oldest of them to the newest. With a count of 3 and a maximum of 10, i runs 2, 1, 0 and
        // adds the third-from-last, second-from-last and last bookmark in that order. An index
        // beyond the stored bookmarks is skipped, which leaves fewer frames.
        for (int i = Math.min(model.inFilterAddedBookmarksCount, model.getSettings().getMaximumKeyFrameCount()) - 1; i >= 0; --i) {
            try {
                videoDialog.keyFrames.add(model.filterBookmarks.getBookmarkByOrderFromEnd(i));
            }
            catch (ArrayIndexOutOfBoundsException aoobe) {}
        }

        // Compatible frames are recomputed after the key frames are set and before the first pane
        // is shown.
        videoDialog.updateCompatibleFrames();
        videoDialog.showPane1();
    };

    protected Runnable shareAction = () -> activity.checkPermissionsAndShareResult();

    protected Runnable settingsAction = () -> activity.showSettings();

    /**
     * Receives the tapped view as its argument and anchors the activity menu to it.
     */
    protected Function1 menuAction = arg -> {
        activity.showMenu((View) arg);
        return null;
    };

    /**
     * Sum of every rotation applied since the last reset; RotateAction adds to it and
     * RESET_FILTERS sets it back to 0.
     */
    protected float currentRotationInDegrees = 0;

    /**
     * Size of the displayed bitmap at the last fit; cleared when the source changes.
     */
    protected PointF fittedResolution = null;
    protected ResolutionHandler resolutionHandler;
    /**
     * When true, the next displayed result is fitted to the view instead of keeping the current
     * pan and zoom. Source changes, crops, rotations, effect switches, resumes and large
     * aspect-ratio jumps set it; a fit clears it.
     */
    protected boolean fitResult = true;

    /**
     * Painter for an empty bookmark selector: draws the empty-selector string centred over the
     * whole canvas, in light gray at the regular text size. Each returned painter keeps one Paint
     * and reuses it on every draw.
     */
    public static TypedThunk1<Canvas> getEmptyBookmarkPainter(PapActivity activity) {
        return new TypedThunk1<Canvas>() {
            private Paint paint = new Paint();
            @Override
            public void eval(Canvas canvas) {
                paint.setColor(Color.LTGRAY);
                paint.setTextSize(activity.getResources().getDimension(R.dimen.regular_text_size));
                AndroidUtils.drawCenteredText(canvas, activity.getString(R.string.bookmarks_empty_selector), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
            }
        };
    }

    /**
     * Draws a filter's preview into the box (x, y, width, height), scaled to cover the box and
     * clipped to it. The calling thread blocks until computePreviewBitmap reports back through the
     * callback.
     */
    public static void drawFilter(PapActivity activity, Canvas canvas, float x, float y, float width, float height, Filter filter) {
        // Render the full filter into a bitmap of the appropriate size
        final Object waiter = new Object();
        final Bitmap[] bitmapHolder = { null };
        final boolean[] done = { false };
        activity.computePreviewBitmap(filter, (int) width, (int) height, arg -> {
            // The callback may deliver a plain Bitmap or a ScaledBitmap; anything else leaves the
            // holder null so nothing is drawn, although the wait still ends.
            if (arg instanceof Bitmap) bitmapHolder[0] = (Bitmap) arg;
            else if (arg instanceof ScaledBitmap) bitmapHolder[0] = ((ScaledBitmap) arg).bitmap;

            synchronized(waiter) {
                done[0] = true;
                waiter.notify();
            }

            return null;
        });
        // The callback may already have run synchronously inside computePreviewBitmap, so the wait
        // happens only while it has not run yet.
        synchronized(waiter) {
            while (!done[0]) {
                try {
                    // An InterruptedException is printed and the loop waits again, so the method
                    // moves on only after done has been set.
                    waiter.wait();
                }
                catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
        Bitmap bitmap = bitmapHolder[0];
        if (bitmap == null) return;

        // Cover scaling: the larger of the two ratios, so the image fills the box and the overflow
        // is clipped. A 200x100 preview in a 92x92 box gets zoom max(0.46, 0.92) = 0.92, is drawn
        // 184x92 centred, and 46 pixels are cut off on each side.
        float zoom = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        float wby2 = bitmap.getWidth() * zoom / 2;
        float hby2 = bitmap.getHeight() * zoom / 2;
        float cx = x + width / 2;
        float cy = y + height / 2;

        // save and restore bracket the clip, so it does not carry over to later drawing on the
        // same canvas.
        canvas.save();
        canvas.clipRect (x, y, x + width, y + height);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(
                cx - wby2,
                cy - hby2,
                cx + wby2,
                cy + hby2
        ), null);
        canvas.restore();
    }

    /**
     * True when obj holds a filter equal to the given one, ids ignored: a Filter itself, a
     * NamedFilter's filter, or the result of a bookmark's state. Any other object, or a bookmark
     * without a state, gives false.
     */
    public static boolean filterMatch(Filter filter, Object obj) {
        if (obj instanceof Filter) {
            if (filter.equalsIgnoringId((Filter) obj)) return true;
        }
        if (obj instanceof NamedFilter) {
            Filter f2 = ((NamedFilter) obj).getFilter();
            if (filter.equalsIgnoringId(f2)) return true;
        }
        if (obj instanceof Bookmarks.Bookmark) {
            if (((Bookmarks.Bookmark) obj).state != null && filter.equalsIgnoringId(((Bookmarks.Bookmark) obj).state.result)) return true;
        }
        return false;
    }

    /**
     * Matches the origin maps passed by the selectors, or any HashMap whose ORIGIN entry is that
     * same SELECTOR instance.
     */
    public static boolean isSelectorOrigin(Object o) {
        return o instanceof HashMap && ((HashMap) o).get(ORIGIN) == SELECTOR;
    }

    /**
     * Builds a hidden vignette selector that lists the extra named filters first and then the
     * bookmarks newest first, and, when a toolbar is given, a toggle that opens it and refreshes
     * its items on every check. Taps and long presses go to the given callbacks. A negative max
     * lists every bookmark; otherwise at most max of them are listed. The returned button is null
     * when no toolbar is passed.
     */
    public static Triplet<ToolbarToggleButton, FluidSelector, SelectorBuilder> makeBookmarkTapSelector(
            final PapActivity activity,
            final Toolbar toolbar,
            final int max,
            final TypedFunction0<ArrayList<NamedFilter>> extraFilters,
            final int iconId,
            TypedThunk1<Object> onSelect,
            TypedThunk2<Object,MotionEvent> onLongPress) {

        final Model model = activity.getModel();
        final SelectorBuilder bookmarksSelectorBuilder = SelectorBuilder.newVignetteBuilder(new SelectorBuilder.DynamicVignetteSelector() {
            public String getName(Object value) {
                return value.toString();
            }

            Paint paint = new Paint();

            public void draw(Object value, Canvas canvas, float left, float top, float width, float height) {
                Filter filter = null;
                if (value instanceof Bookmarks.Bookmark) {
                    Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark)value;
                    filter = bookmark.state != null ? bookmark.state.result : null;
                } else if (value instanceof NamedFilter) {
                    NamedFilter namedFilter = (NamedFilter)value;
                    filter = namedFilter.getFilter();
                }
                if (filter == null) return;
                drawFilter(activity, canvas, left, top, width, height, filter);
            }

            public int getValueCount() {
                // With 12 bookmarks, max 5 and 2 extra filters the count is min(5, 12) + 2 = 7;
                // with max -1 it would be 12 + 2 = 14.
                int baseCount = max < 0 ? model.filterBookmarks.getBookmarkCount() : Math.min(max, model.filterBookmarks.getBookmarkCount());
                return baseCount + (extraFilters == null ? 0 : extraFilters.eval().size());
            }

            public Object get(int i) {
                // The extra filters are re-evaluated on each call. An index below the extra count
                // returns that extra; past it, k = i - extras counts back from the newest
                // bookmark. With 2 extras and 5 bookmarks, i = 2 gives bookmark order 4 and i = 6
                // gives order 0.
                ArrayList<NamedFilter> namedFilters = extraFilters == null ? new ArrayList<NamedFilter>() : extraFilters.eval();
                if (i < namedFilters.size()) {
                    return namedFilters.get(i);
                } else {
                    return model.filterBookmarks.getBookmarkByOrder(model.filterBookmarks.getBookmarkCount() - 1 - (i - namedFilters.size()));
                }
            }

            public String getMessageType() {
                return "ALL";
            }

            // Taps leave the model untouched here; the selection is handled by the onTap listener
            // added below.
            public void modifyModel(Model model, Object value, int i) {
            }

            public void modifyParameters(com.bravotec.paplib.model.Parameters parameters, Object value) {
            }

            public boolean requiresPro(Object value) {
                return false;
            }

        }).setUpscaleSelection(false).setMoveToTap(false).setDimensions(92, 92).setEmptySetPainter(getEmptyBookmarkPainter(activity)).create(activity).hide();

        // The builder is returned as well, because its updateModel has to be called whenever the
        // bookmark list changes.
        final FluidSelector bookmarksSelector = bookmarksSelectorBuilder.build();
        bookmarksSelector.addListener(new FluidSelector.Listener() {
            @Override
            public void onTap(Object value) {
                if (onSelect != null) {
                    onSelect.eval(value);
                }
            }

            @Override
            public void onLongPress(Object value, MotionEvent event) {
                if(onLongPress != null) {
                    onLongPress.eval(value, event);
                }
            }
        });

        // The selector is returned in every case; only the button depends on a toolbar being
        // given.
        ToolbarToggleButton button = null;
        if (toolbar != null) {
            button = toolbar.newToggleSelector(iconId, bookmarksSelector);
            button.setToggleAction(new ToggleAction() {
                public void run(View button, boolean checked) {
                    if (checked) {
                        // Refreshes the items on every opening, since bookmarks may have been
                        // added or deleted while the strip was closed.
                        bookmarksSelectorBuilder.updateModel();
                    }
                }
            });
            toolbar.add(button);
        }
        return new Triplet<ToolbarToggleButton, FluidSelector, SelectorBuilder>(button, bookmarksSelector, bookmarksSelectorBuilder);
    }

    // subscribeColorButtonToFilter is used to sync the color in a filter arg with a ToolbarToggleColorButton.
    public static void subscribeColorButtonToFilter(final Filter filter, final String argName, final ToolbarToggleColorButton button) {
        // Unlike the selector subscriptions, no origin is filtered out: every change of the filter
        // re-reads the colour, and the button is also synced once right away.
        FilterListener listener = new FilterListener() {
            public void onChange(Filter newFilter, Object origin) {
                syncColorButtonToFilter(newFilter, argName, button);
            }
        };
        filter.addListener(listener);
        syncColorButtonToFilter(filter, argName, button);
    }

    // subscribeSelectorToArguments is used to sync a selection (vector of objects) defined by a set of arguments
    // to a FluidSelector.
    public static void subscribeSelectorToArguments(final Argument[] arguments, final FluidSelector selector) {
        // Each distinct filter gets one listener even when several arguments live on it, because
        // the HashSet drops duplicates. Changes from any selector origin are ignored, not just
        // those from this selector.
        HashSet<Filter> filters = new HashSet<Filter>();
        for (Argument argument : arguments) {
            filters.add(argument.filter);
        }
        for (Filter filter: filters) {
            FilterListener listener = new FilterListener() {
                public void onChange(Filter newFilter, Object origin) {
                    // avoid tracking changes that originate from this selector (it already knows the current state)
                    if (isSelectorOrigin(origin)) return;
                    syncSelectorToFilter(arguments, selector);
                }
            };
            filter.addListener(listener);
        }
        // Initial sync, so the selector reflects the arguments before any change arrives.
        syncSelectorToFilter(arguments, selector);
    }

    // subscribeSelectorToFilter is used to sync a filter argument to a FluidSelector.
    public static void subscribeSelectorToFilter(final Filter filter, final String argName, final FluidSelector selector) {
        FilterListener listener = new FilterListener() {
            public void onChange(Filter newFilter, Object origin) {
                // avoid tracking changes that originate from this selector (it already knows the current state)
                if (isSelectorOrigin(origin)) return;
                syncSelectorToFilter(newFilter, argName, selector);
            }
        };
        filter.addListener(listener);
        syncSelectorToFilter(filter, argName, selector);
    }

    /**
     * Only a Constant argument holding an Integer colour or a SelectableColor changes the button;
     * any other argument leaves its colour as it is.
     */
    public static void syncColorButtonToFilter(Filter filter, String argName, ToolbarToggleColorButton button) {
        Filter colorArg = filter.getArg(argName);
        if (colorArg != null && colorArg instanceof Constant) {
            Constant c = (Constant)colorArg;
            Object co = c.getValue().getValue();
            if (co instanceof Integer) {
                int color = (Integer)co;
                button.setColor(color);
            } else if (co instanceof SelectableColor) {
                SelectableColor sc = (SelectableColor)co;
                button.setColor(sc.color);
            }
        }
    }

    /**
     * Sets the selector only when its value differs from the argument's constant, so an unchanged
     * value triggers no new selection. A missing or non-constant argument leaves the selector
     * alone.
     */
    public static void syncSelectorToFilter(Filter filter, String argName, FluidSelector selector) {
        Filter arg = filter.getArg(argName);
        if (arg != null && arg instanceof Constant) {
            Constant c = (Constant)arg;
            Object co = c.getValue().getValue();
            Object so = selector.getSelection();
            // The selector can contain selectable values
            if (so instanceof ValueForSelector) {
                so = ((ValueForSelector)so).getValue();
            }
            if (!Equality.equal(so, co)) {
                selector.setSelection(co);
            }
        }
    }

    /**
     * Builds the selection as a list of the arguments' constant values in argument order, the same
     * order in which makeItemSelector's modifyModel reads them back. If any argument is missing or
     * not a Constant, the selector stays unchanged.
     */
    public static void syncSelectorToFilter(Argument[] arguments, FluidSelector selector) {
        ArrayList<Object> selection = new ArrayList<Object>();
        for (int i = 0; i < arguments.length; i++) {
            Argument argument = arguments[i];
            Filter arg = argument.filter.getArg(argument.argName);
            if (arg == null || !(arg instanceof Constant)) {
                return;
            }
            Constant c = (Constant)arg;
            Object co = c.getValue().getValue();
            selection.add(co);
        }
        Object currentSelection = selector.getSelection();
        if (!Equality.equal(currentSelection, selection)) {
            selector.setSelection(selection);
        }
    }

    /**
     * Adds the Adjustments toggle. Checking it saves the area of effect, creates a dynamic effect
     * whose filter is a ColorAdjustGL over model.preFilter with all nine values at 0, and opens
     * the adjustments page, whose selectors write to the model's "adjustments" ref, the same key
     * the effect's applySetRefAction names.
     */
    protected void addBasicAdjustmentsToMainToolbar() {
        adjustButton = mainToolbar.newToggleButton(
                R.drawable.adjust,
                new ToggleAction() {

                    public void run(View button, boolean checked) {
                        if (checked) {
                            model.saveAreaOfEffect();
                            EffectType let = new DynamicEffectType("Adjustments",
                                    new Generator<Filter>() {
                                        public Filter eval() {
                                            ColorizedImage color = new ColorizedImage();
                                            Filter bcFilter = ColorAdjustGL.create(model.preFilter, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
                                            return bcFilter;
                                        }
                                    }).cancelAction(cancelDelegationMode()).applySetRefAction(model, "adjustments", "this")
                                    .applyAction(setDelegationMode(DelegationMode.ScaleAndPanShape));
                            // Registers model_x and model_y as the effect's translation fields and
                            // model_scale as its scaling field for delegated gestures.
                            let.add2xTranslation("model_x", "model_y", false);
                            let.addScaling(new String[]{"model_scale"}, false);
                            setCurrentEffect(let);
                            // All parameter and pan/zoom buttons are hidden while the adjustments
                            // page is open.
                            for (View b : filterParameterButtons2) {
                                b.setVisibility(View.GONE);
                            }
                            for (View b : panZoomButtons)
                                b.setVisibility(View.GONE);

                            // setup view state changes
                            viewManager.disableBack(600L);
                            // Returning to ROOT unchecks the button; RESET_FILTERS, CONFIRM_FILTER
                            // and CANCEL_FILTER are the actions registered in initViewManager.
                            // This uses pushCurrentState, whereas the area-of-effect entry uses
                            // pushCurrentStateAndHidePage.
                            viewManager.pushCurrentState(
                                    ViewManager.State.create("ROOT")
                                            .modifyChecked(button, false)
                                            .actions("RESET_FILTERS")
                                            .confirmActions("CONFIRM_FILTER")
                                            .cancelActions("CANCEL_FILTER")
                            );

                            activity.setFlickLoadEnabled(false);

                            viewManager.showInPage(adjustmentsToolbar);
                            viewManager.showInPage(cancelConfirmToolbar);
                            viewManager.hide(mainToolbar);
                            viewManager.hide(topToolbar);

                        }
                    }
                });
        adjustButton.setLabel(getString(R.string.button_adjustments).toUpperCase());
        activity.getTipDisplay().addLongPressTip(adjustButton, R.string.tip_adjustments);
        mainToolbar.add(adjustButton);
    }

    /**
     * Crop mode: shows the crop view with its toolbar and cancel/confirm, hides the other bars and
     * buttons, and lets startCropping set the frame to the whole image. Confirming runs
     * CONFIRM_CROP, which calls crop().
     */
    protected void addCropButtonToMainToolbar() {

        cropButton = mainToolbar.newToggleButton(R.drawable.ic_crop, new ToggleAction() {
            public void run(final View button, boolean checked) {
                if (checked) {
                    viewManager.disableBack(600L);
                    viewManager.pushCurrentState(
                            ViewManager.State.create("ROOT")
                                    .modifyChecked(button, false)
                                    .actions("RESET_FILTERS")
                                    .confirmActions("CONFIRM_CROP")
                                    .cancelActions("CANCEL_CROP")
                    );
                    viewManager.showInPage(cropView);
                    viewManager.showInPage(cropToolbar);
                    viewManager.showInPage(cancelConfirmToolbar);
                    viewManager.hide(mainToolbar);
                    viewManager.hide(topToolbar);
                    viewManager.hide(repeatButton);
                    viewManager.hide(saveCCButton);
                    viewManager.hide(bookmarkAddCCButton);

                    // Runs after the views are shown; it refits the picture and then reads the
                    // picture matrix, so the frame matches the refitted image.
                    startCropping();

                    activity.setFlickLoadEnabled(false);
                }

            }
        });
        cropButton.setLabel(this.getString(R.string.button_crop).toUpperCase());
        activity.getTipDisplay().addLongPressTip(cropButton, R.string.tip_crop);
        mainToolbar.add(cropButton);

    }

    /**
     * The eraser is limited to the full version: without it the button is unchecked again, the
     * purchase screen opens, and nothing else happens.
     */
    protected void addEraserToMainToolbar() {
        eraserButton = mainToolbar.newToggleButton(R.drawable.ic_eraser, new ToggleAction() {
            public void run(final View button, boolean checked) {
                if (checked) {
                    if (!getModel().getSettings().hasFull()) {
                        eraserButton.setChecked(false);
                        activity.showPurchase();
                        return;
                    }
                    viewManager.disableBack(600L);
                    viewManager.pushCurrentState(
                            ViewManager.State.create("ROOT")
                                    .modifyChecked(button, false)
                                    .actions("RESET_FILTERS")
                                    .confirmActions("CONFIRM_ERASER")
                                    .cancelActions("CANCEL_ERASER")
                    );
                    viewManager.showInPage(eraserToolbar);
                    viewManager.showInPage(cancelConfirmToolbar);
                    viewManager.hide(mainToolbar);
                    viewManager.hide(topToolbar);
                    viewManager.hide(repeatButton);
                    viewManager.hide(saveCCButton);
                    viewManager.hide(bookmarkAddCCButton);

                    // Has to come before the default brush is checked: the brush action writes
                    // only when model.interaction is an EraserProgressiveInteraction, which
                    // startErasing creates.
                    startErasing();

                    // set default mode round medium hard
                    roundMediumHardButton.setChecked(true);

                    // disable flick load when eraser active
                    activity.setFlickLoadEnabled(false);
                }
            }
        });

        eraserButton.setLabel(getString(R.string.button_eraser).toUpperCase());
        activity.getTipDisplay().addLongPressTip(eraserButton, R.string.tip_eraser);
        mainToolbar.add(eraserButton);
        eraserButton.setShowProRestriction(true);
    }

    /**
     * Registers a group under its page id; its activation button and selector, when present, are
     * mapped back to that id in viewNames. A second call with the same id replaces the group.
     */
    public void addFunctionalViewGroup(String pageId, FunctionalViewGroup filterViewGroup) {
        functionalViewGroups.put(pageId, filterViewGroup);
        if (filterViewGroup.getActivationButton() != null) {
            viewNames.put(filterViewGroup.getActivationButton(), pageId);
        }
        if (filterViewGroup.getSelector() != null) {
            viewNames.put(filterViewGroup.getSelector(), pageId);
        }
    }

    /**
     * The toggle shows bookmarksSelector in the page while checked and hides it otherwise; it
     * reads the field at click time, so initBookmarksSelector must have set it by then. It joins
     * the "main buttons" exclusive group that the effect-group buttons also use.
     */
    public void addbookmarkLoadButtonToToolbar(com.bravotec.gui.Toolbar toolbar) {
        bookmarkLoadButton = toolbar.newToggleButton(
                R.drawable.ic_bm_recall_image,
                new ToggleAction() {
                    @Override
                    public void run(View button, boolean checked) {
                        if (checked) {
                            viewManager.showInPage(bookmarksSelector);
                        } else {
                            viewManager.hide(bookmarksSelector);
                        }
                    }
                }
        );
        bookmarkLoadButton.setLabel(getString(R.string.button_bookmarks).toUpperCase());
        viewManager.add(bookmarkLoadButton, ViewManager.FadeInOut.NONE, "bookmarkLoadButton");
        viewManager.addCheckedExclusives("main buttons", bookmarkLoadButton);
        activity.getTipDisplay().addLongPressTip(bookmarkLoadButton, R.string.tip_bookmark_load, R.drawable.ic_bm_add);
        toolbar.add(bookmarkLoadButton);
    }

    /**
     * Removes the pro badge from every toolbar button and toggle known to the ViewManager; buttons
     * never added to it keep theirs.
     */
    protected void applyProMode() {
        for (View view : viewManager.getAllViews(ToolbarToggleButton.class)) {
            final ToolbarToggleButton btn = (ToolbarToggleButton) view;
            btn.setShowProRestriction(false);
        }
        for (View view : viewManager.getAllViews(ToolbarButton.class)) {
            final ToolbarButton btn = (ToolbarButton) view;
            btn.setShowProRestriction(false);
        }
    }
    public Bitmap bitmapFromId(int id) {
        return BitmapFactory.decodeResource(getResources(), id);
    }

    /**
     * Returns false after stepping back one ViewManager state, so the activity ignores this back
     * press; returns true only when there is no earlier state.
     */
    public boolean allowBackPressed() {
        Log.d(TAG, "allowBackPressed");
        if (this.viewManager.hasPreviousState()) {
            this.viewManager.backToPreviousState(false);
            return false;
        }
        Log.d(TAG, "allowBackPressed returns true");
        return true;
    }

    public DelegationMode getDelegationMode() {
        return delegationMode;
    }

    /**
     * The toolbar button and the bottom icon strip built for one effect group by
     * buildEffectGroupViews.
     */
    public static class EffectGroupViews {
        public final ToolbarToggleButton button;
        public final FluidSelector selector; // this is the icon strip at the bottom of the screen
        public EffectGroupViews(ToolbarToggleButton button, FluidSelector selector) {
            this.button = button;
            this.selector = selector;
        }
    }
    public EffectType getCurrentEffect() { return currentEffectType; }

    /**
     * Maps the crop frame from screen to image coordinates through the inverse picture matrix,
     * stores the corners in cropFilter and makes cropFilter the result's source before
     * resultToSource. All four corners are divided by the bitmap width: for a 1000x800 bitmap and
     * a frame from 100 to 900 by 50 to 750, x1 = 0.1, x2 = 0.9, y1 = 0.05, y2 = 0.75. A width of 1
     * is used when there is no bitmap.
     */
    public void crop() {
        Log.d(TAG, ">>>>>>>>> crop?");
        
        RectF bounds = cropView.getCropBounds();
        
        PictureView pictureView = (PictureView) rootView.findViewById(R.id.img_view);
        if (pictureView != null) {
            Log.d(TAG, ">>>>>>>>> crop");
            
            Matrix originalToScreen = pictureView.getImageMatrix();
            Matrix screenToOriginal = new Matrix();
            originalToScreen.invert(screenToOriginal);
        
            screenToOriginal.mapRect(bounds);

            float x1, x2, y1, y2;
            x1 = bounds.left;
            x2 = bounds.right;
            y1 = bounds.top;
            y2 = bounds.bottom;

            float width = pictureView.getBitmap() != null ? pictureView.getBitmap().getWidth() : 1;

            // only crop to a valid area of at least 4 pixels on each side
            if (x2 > x1 && y2 > y1 && x2 - x1 >= 4 && y2 - y1 >= 4) {

                // Refits after the crop, since the result changes size and shape.
                fitResult = true;

                Log.d(TAG, ">>>>>>>>> crop "+x1+" "+y1+" "+x2+" "+y2);

                getModel().cropFilter.setArg("x1", new Constant(x1/width), "SILENT");
                getModel().cropFilter.setArg("x2", new Constant(x2/width), "SILENT");
                getModel().cropFilter.setArg("y1", new Constant(y1/width), "SILENT");
                getModel().cropFilter.setArg("y2", new Constant(y2/width), "SILENT");

                getModel().resultFilter.setArg("source", getModel().cropFilter);

                getModel().resultToSource();

                activity.sendGoogleAnalyticsEvent("Filters", "Make", "CROP");
            }

            Log.d(TAG, ">>>>>>>>> crop:"+ bounds);
        }
    }


    /**
     * Goes back to the ROOT tag with false, the flag that confirmCurrent passes as true; each
     * mode's pushed state names the cancel and confirm actions involved.
     */
    public void cancelCurrent() {
        activity.sendGoogleAnalyticsEvent("Filters", "Cancel", model.getTopFilterName() + "/" +currentEffectType);
        viewManager.backToTag("ROOT", false);
    }

    public void confirmCurrent() {
        activity.sendGoogleAnalyticsEvent("Filters", "Confirm", model.getTopFilterName() + "/" + currentEffectType);
        viewManager.backToTag("ROOT", true);
    }

    /**
     * Commits an eraser session: copies the changed constant arguments into the filter, stores the
     * already computed result in the model cache under the filter's SHA-1, and makes the filter
     * the result's source. Does nothing when there is no state or no result.
     */
    protected void confirmErasingInteraction(Filter filter, ProgressiveState state) {
        if (state != null && state.result != null) {
            Filters.changeConstantArgs(filter, state.changedArgs);
            model.getCache().set(filter.getSHA1(), state.result);
            model.resultFilter.setArg("source", filter);
        }
    }

    /**
     * Returns a runnable that only turns touch delegation off; delegationMode keeps its value.
     */
    public Runnable cancelDelegationMode() {
        return new Runnable() {
            @Override
            public void run() {
                pictureView.setDelegateTouchMotion(false);
            }
        };
    }


    /**
     * Counts effects marked isPro across all groups, skipping null groups, groups without effects
     * and null entries; 0 when no groups are set.
     */
    public int countProEffects() {
        if (effectGroups == null) return 0;

        int count = 0;
        for(EffectGroup eg: effectGroups) {

            if (eg == null) continue;
            if (eg.effects == null) continue;


            for (EffectType eff: eg.effects) {

                if (eff == null) continue;

                if (eff.isPro) count += 1;
            }
        }

        return count;
    }

    /**
     * Creates the icon strip for one effect group at the bottom of layer1 and a main-toolbar
     * toggle that opens it through ShowEffectGroup; a negative pos appends the button, otherwise
     * it is inserted at pos. The button and the selector builder are also indexed by group name.
     */
    protected EffectGroupViews buildEffectGroupViews(final EffectGroup effectGroup, int pos) {
        // so this is going to be an icon strip at the bottom of the screen
        SelectorBuilder b = SelectorBuilder.newVignetteBuilder(new SelectorBuilder.DynamicVignetteSelector() {
            Paint paint = new Paint();

            @Override
            public String getName(Object data) {
                return data.toString();
            }
            @Override
            public int getValueCount() {
                return effectGroup.effects.length;
            }

            @Override
            public Object get(int index) {
                return effectGroup.effects[index];
            }

            @Override
            public boolean requiresPro(Object data) {
                // Values that are not effect types never show the pro restriction.
                if (!(data instanceof EffectType)) return false;
                EffectType et = (EffectType) data;
                return et.isPro;
            }



            @Override
            public void modifyParameters(com.bravotec.paplib.model.Parameters params, Object data) {
            }

            @Override
            public void modifyModel(Model model, final Object selectorData, int selectedIndex) {

                // Selecting an effect applies it at once through setCurrentEffect; the view
                // updates follow on the UI thread.
                if (!(selectorData instanceof EffectType)) return;

                final EffectType type = (EffectType) selectorData;


                setCurrentEffect(type);
                activity.sendGoogleAnalyticsEvent("Filters", "Select", currentEffectType == null? "null" : currentEffectType.name);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EffectType data = (EffectType) selectorData;

                        // instantiate the appropriate declared view groups if needed
                        for (String id : data.functionalViewGroups) {
                            // A builder runs at most once: it is removed after running, so a later
                            // effect that lists the same id finds nothing to build.
                            if (declaredViewGroups.containsKey(id)) {
                                Runnable r = declaredViewGroups.get(id);
                                r.run();
                                declaredViewGroups.remove(id);
                                FunctionalViewGroup fvg = functionalViewGroups.get(id);
                            }
                        }

                        // Each parameter button is shown only when the selected effect uses it;
                        // toggles the effect wants checked are checked, but none is unchecked
                        // here.
                        for (View v : filterParameterButtons2) {
                            if (selectorData instanceof EffectType) {
                                EffectType et = (EffectType) selectorData;
                                if (et.uses(FragmentMain.this, v)) {
                                    viewManager.show(v);
                                } else {
                                    viewManager.hide(v);
                                }

                                if (v instanceof ToggleButton) {
                                    if (et.hasChecked(FragmentMain.this, v)) {
                                        ((ToggleButton)v).setChecked(true);
                                    }
                                }
                            }
                        }

                        // The pan/zoom buttons follow the same rule.
                        for (View v : panZoomButtons) {
                            if (selectorData instanceof EffectType) {
                                EffectType et = (EffectType) selectorData;
                                if (et.uses(FragmentMain.this, v)) {
                                    viewManager.show(v);
                                } else {
                                    viewManager.hide(v);
                                }

                                if (v instanceof ToggleButton) {
                                    if (et.hasChecked(FragmentMain.this, v)) {
                                        ((ToggleButton)v).setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public String getMessageType() {
                return "EFFECT_TYPE";
            }

            @Override
            public void draw(Object selectorData, final Canvas canvas, float x, float y, final float w, final float h) {

                if (!(selectorData instanceof EffectType)) return;

                final EffectType type = (EffectType) selectorData;


                // the preview is computed asynchronously; wait for it before drawing
                final Object waiter = new Object();
                final Bitmap[] targetBitmap = new Bitmap[1];

                final boolean[] computeDone = {false};

                type.computePreviewBitmap(activity, (int)w, (int)h,
                    new Function1() {
                        public Object eval(Object object) {

                            synchronized (waiter) {
                                computeDone[0] = true;

                                if (object instanceof Bitmap) {
                                    targetBitmap[0] = (Bitmap) object;
                                } else if (object instanceof ScaledBitmap) {
                                    targetBitmap[0] = ((ScaledBitmap) object).bitmap;
                                }

                                waiter.notify();
                            }
                            return null;
                        }
                    });

                synchronized (waiter) {
                    // The callback may already have run inside computePreviewBitmap; the flag
                    // keeps the thread from waiting for a notify that has already happened.
                    if (!computeDone[0]) {
                        try {
                            waiter.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }


                Bitmap b = targetBitmap[0];
                if (b != null) {

                    int bitmapW = b.getWidth();
                    int bitmapH = b.getHeight();

                    // Cover scaling as in drawFilter: the larger ratio fills the cell and the clip
                    // trims the overflow.
                    float sx = w / bitmapW;
                    float sy = h / bitmapH;
                    float f = Math.max(sx, sy);
                    float drawW = bitmapW * f / 2;
                    float drawH = bitmapH * f / 2;

                    float x0 = x + w / 2;
                    float y0 = y + h / 2;

                    canvas.save();
                    canvas.clipRect(x, y, x + w, y + h);
                    canvas.drawBitmap(b, new Rect(0, 0, bitmapW, bitmapH), new RectF(x0 - drawW, y0 - drawH, x0 + drawW, y0 + drawH), paint);
                    canvas.restore();

                }
            }
        });

        final FluidSelector selector = b.create(activity).hide().build();
        Layouts.bottom(layer1, selector, (int) AndroidUtils.dpToPixels(getActivity(), 100));


        // The runnable runs each time the group opens and hands the group's first-run tip to
        // RunOnce under the key first_run_tip_ plus the group name; groups without a tip show
        // nothing.
        ToolbarToggleButton b2 = mainToolbar.newToggleButton(effectGroup.resId, new ShowEffectGroup(selector, effectGroup.hasParameters(), new Runnable() {
            @Override
            public void run() {
                RunOnce.runAsync("first_run_tip_"+effectGroup.name, activity, new Runnable() {
                    @Override
                    public void run() {
                        if (effectGroup.firstRunTip != null) {
                            activity.getTipDisplay().showTip(effectGroup.firstRunTip);
                        }
                    }
                });
            }
        }));
        b2.setLabel(effectGroup.name.toUpperCase());
        b2.setFitLabelToWidth(effectGroup.fitLabel);
        typeButtonsByName.put(effectGroup.name, b2);
        typeSelectorBuilderByName.put(effectGroup.name, b);

        if (effectGroup.tip != null) {
            activity.getTipDisplay().addLongPressTip(b2, effectGroup.tip);
        }

        if (pos < 0) {
            mainToolbar.add(b2);
        } else {
            mainToolbar.addAt(b2, pos);
        }

        return new EffectGroupViews(b2, selector);
    }

    /**
     * Runs the model's bookmark deletion on a new thread, then reports how many were actually
     * deleted in an alert on the UI thread. The two coefficients come from the manage dialog's
     * checkboxes as 1 or 0.
     */
    protected void deleteBookmarks(final int count, final float numExchangesCoeff, final float propExchangesCoeff) {

        (new Thread() {
            public void run() {

                final int deletedCount = model.deleteBookmarks(count, numExchangesCoeff, propExchangesCoeff);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        activity.alert(String.format(getString(R.string.bookmarks_deleted), Integer.toString(deletedCount)));
                    }
                });

            }
        }).start();
    }

    /**
     * Empty hook; called with "SOURCE" when the source changes and on resume.
     */
    protected void clearCaches(String comment) {
    }

    /**
     * Forwards a picked colour to the listener when one is set.
     */
    public void fireColorPick(int color) {
        Log.d(TAG, "color pick: " + color);
        if (colorPickListener != null) colorPickListener.onColorChanged(color);
    }

    /**
     * Binds the views of the already inflated rootView, so onCreateView has to set rootView first.
     * The ResolutionHandler is created once and reused when the view is created again.
     * initViewManager runs last, after every view it registers has been found.
     */
    public View doCreateView() {
        model = activity.getModel();

        if (resolutionHandler == null) {
            resolutionHandler = new ResolutionHandler(activity);
        }


        background = rootView.findViewById(R.id.background);

        pictureView = (PictureView) rootView.findViewById(R.id.img_view);
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "TAP!");
            }
        });

        // Gestures are routed by getEffectiveDelegationMode: in Interaction mode with an
        // interaction present, clicks, touches, translations and scales go to model.interaction;
        // otherwise translations and scales go to the current effect, and in ColorPick mode a
        // translation samples the colour under the finger instead.
        pictureView.addListener(new PictureView.DefaultListener() {
            // Reused buffer for the nine matrix values read on each change.
            float[] n = new float[9];
            float prevMinScale = Float.MIN_VALUE;

            @Override
            public void onClick() {
                if (getEffectiveDelegationMode() == DelegationMode.Interaction && model.interaction != null) {
                    model.interaction.onClick();
                }
            }

            @Override
            public void onNonConsumedMouseUp() {
                objectLayerView.mouseUp();
            }

            @Override
            public void onMatrixChange(Matrix matrix) {
                // FIXME: we are creating a new matrix at each event. Avoid.
                objectLayerView.setMatrix(matrix);
                pixelGridView.setMatrix(matrix);
                selectionView.setMatrix(matrix);

                // objectLayerView2 works in coordinates centred on the bitmap and scaled by the
                // model's picture scaling: pre-translating by half the size and then pre-scaling
                // maps an object point p to matrix(centre + scale·p). A scale of 0 or less leaves
                // that layer's matrix unchanged.
                if (pictureView.getBitmap() != null) {
                    Matrix matrix2 = new Matrix(matrix);
                    float scale = model.getPictureScaling(pictureView.getBitmap());
                    if (scale > 0.0f) {
                        matrix2.preTranslate(pictureView.getBitmap().getWidth() * 0.5f, pictureView.getBitmap().getHeight() * 0.5f);
                        matrix2.preScale(scale, scale);
                        objectLayerView2.setMatrix(matrix2);
                    }
                }

                matrix.getValues(n);
                float minScale = Math.min(n[Matrix.MSCALE_X], n[Matrix.MSCALE_Y]);
                if (minScale == prevMinScale) {
                    return;
                }
                prevMinScale = minScale;
            }

            @Override
            public void onTranslation(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float x5, float y5, float x6, float y6, int pointerCount, int pointerIndex) {
                DelegationMode dm = getEffectiveDelegationMode();

                if (dm == DelegationMode.Interaction && model.interaction != null) {
                    model.interaction.onTranslation(x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, pointerCount, pointerIndex);
                } else if(dm == DelegationMode.ColorPick) {
                    Log.d(TAG, "Color pick at " + x1 + "," + y1 + " / "+ x2 + "," +y2+ " / " + x3 + "," +y3);
                    // x3 and y3 are the coordinates sampled; tryColorPickAt treats them as
                    // fractions of the result bitmap's size.
                    tryColorPickAt(x3, y3);
                } else {
                    onDelegatedTranslation(x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, pointerCount, pointerIndex);
                }
            }

            @Override
            public void onTouchDown(float x, float y, float where, float size, float pressure, float timeEllapsed, int pointerCount, int pointerIndex) {
                DelegationMode dm = getEffectiveDelegationMode();
                if (dm == DelegationMode.Interaction && model.interaction != null) {
                    model.interaction.onTouchDown(x, y, where, size, pressure, timeEllapsed, pointerCount, pointerIndex);
                }
            }

            @Override
            public void onTouchUp(float x, float y, float where, float size, float pressure, float timeEllapsed, int pointerCount, int pointerIndex) {
                DelegationMode dm = getEffectiveDelegationMode();
                if (dm == DelegationMode.Interaction && model.interaction != null) {
                    model.interaction.onTouchUp(x, y, where, size, pressure, timeEllapsed, pointerCount, pointerIndex);
                }
            }

            @Override
            public void onScale(float x1, float y1, float x2, float y2, float x3) {

                    DelegationMode dm = getEffectiveDelegationMode();
                    if (dm == DelegationMode.Interaction && model.interaction != null) {
                        model.interaction.onScale(x1, y1, x2, y2, x3);
                    } else {
                        onDelegatedScale(x1, y1, x2, y2, x3);
                    }
            }
        });

        // The pixel grid starts disabled and invisible, and the object layers start disabled.
        pixelGridView = (PixelGridView) rootView.findViewById(R.id.pixel_grid_view);
        pixelGridView.setDisabled(true);
        pixelGridView.setVisibility(View.INVISIBLE);

        selectionView = (BitmapSelectionView) rootView.findViewById(R.id.selection_view);
        selectionView.setVisibility(View.VISIBLE);
        // A long press on the selection indicator opens the clear/invert menu.
        selectionView.addListener(new BitmapSelectionView.Listener() {
            @Override
            public void onIndicatorLongPress() {
                showAreaOfEffectContextMenu();
            }
        });

        objectLayerView = (ObjectLayerView) rootView.findViewById(R.id.object_layer_view);
        objectLayerView.setDisabled(true);
        objectLayerView.setDelegateMouseUp(true);
        objectLayerView.addListener(new ObjectLayerView.Listener() {
            @Override
            public void onSelectionChanged(ObjectLayerView.Shape newShape) {

            }
        });

        objectLayerView2 = (ObjectLayerView2) rootView.findViewById(R.id.object_layer_view2);
        objectLayerView2.setDisabled(true);
        objectLayerView2.setDelegateMouseUp(true);

        cropView = (CropView) rootView.findViewById(R.id.crop_view);

        layer1 = (RelativeLayout) rootView.findViewById(R.id.layer1);
        layer2 = (RelativeLayout) rootView.findViewById(R.id.layer2);

        View handIconContainer = rootView.findViewById(R.id.hand_icon_container);
        // The hand-icon hints use an alpha step of 0.05 and a maximum alpha of 0.75.
        handIconVisibilityHandler = new VisibilityHandler(handIconContainer, true)
                .setAlphaDelta(0.05f)
                .setMaxAlpha(0.75f);

        Log.d(TAG, ")))))))))) FragmentMain instantation (views initialized)");

        initViewManager();

        Log.d(TAG, ")))))))))) FragmentMain instantation (ViewManager initialized)");


        return rootView;
    }

    /**
     * Offers the live-preview hint only at the root state, with the camera button on screen, from
     * the second session on, after at least 10 filter runs, with a result that is not a bare
     * Variable or ImageGenerator, and when the camera mode is not the system camera. RunOnce under
     * "live_preview_notification" guards the actual showing.
     */
    protected void checkShowLivePreviewNotification() {
        if (viewManager != null && viewManager.hasPreviousState()) {
            return;
        }

        if (cameraButton != null && cameraButton.isShown()) {
            UsageStats stats = activity.getModel().usageStats;
            if (stats.sessionCount < 2) return;
            if (stats.filterRunCount < 10) return;
            if (!hasNonGenerateFilter()) return;
            Settings.CameraMode cm = activity.getModel().getSettings().cameraMode;
            if (cm == Settings.CameraMode.SYSTEM_CAMERA) return;

            RunOnce.runAsync("live_preview_notification", activity, new Runnable() {
                public void run() {
                    showLivePreviewNotification();
                }
            });
        }
    }

    /**
     * Maps the bitmap's full bounds to the screen through the picture matrix and resets the crop
     * frame to cover them, so the crop view starts at the whole displayed image. A null bitmap
     * changes nothing.
     */
    public void displayedResultChanged(Bitmap bitmap) {
        if (bitmap != null) {
            RectF originalBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Matrix m = pictureView.getImageMatrix();
            m.mapRect(originalBounds);

            cropView.setBounds(originalBounds);
            cropView.setFullImageCrop();
            cropView.postInvalidate();

        }
    }

    /**
     * ScaleAndPanLocus forwards to locusDelegationMode; every other mode is reported as it is.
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
     * True when the variable result, after fastForward, is neither a Variable nor an
     * ImageGenerator; false when there is no variable result.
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
     * Builds the adjustments toolbar in layer2: an optional area-of-effect toggle, a colour strip
     * for the colorizer and seven float selectors bound to arguments of the model's "adjustments"
     * ref. The buttons are checked-exclusive and the selectors visibility-exclusive, so one
     * adjustment is open at a time. viewManager and layer2 must already be set.
     */
    protected void initAdjustmentsToolbar() {
        adjustmentsToolbar = new Toolbar(activity);

        adjustmentsToolbar.setCategories(5, 9);

        adjustmentsToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        adjustmentsToolbar.addToBottomOfRelativeLayout(layer2);

        // The eight fixed swatches offered by the colour strip.
        final int[] colors = {Color.BLACK, Color.BLUE, Color.RED, Color.GREEN, Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.WHITE};

        // Where the area-of-effect toggle goes is a setting; only WITH_FILTER_PARAMETERS places it
        // in this toolbar.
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
                // Each swatch is a white cell with a filled circle whose radius is 40% of the
                // shorter side, for example 32 px in an 80x100 cell.
                if (!(value instanceof Integer)) return;
                paint.setColor(-1);
                canvas.drawRect(x, y, x + width, y + height, paint);
                paint.setColor((Integer) value);
                canvas.drawCircle(x + width / 2, y + height / 2, Math.min(width, height) * .40f, paint);
            }

            @Override
            public int getValueCount() {
                return colors.length;
            }

            @Override
            public Object get(int i) {
                return colors[i];
            }

            @Override
            public String getName(Object value) {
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
                return false;
            }

            @Override
            public void modifyModel(com.bravotec.paplib.model.Model model, Object value, int priorityIndex) {

                if (!(value instanceof Integer)) return;

                Log.d(TAG, "$$$$$$$$$$$$$$$$$ setting colorizer color :" + value);
                model.colorizer.setArgAsync("color", new Constant((Integer) value), priorityIndex == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
            }
        }).create(activity).hide().build();

        // The colour strip sits above the adjustments toolbar in the root layout.
        Layouts.above((RelativeLayout) rootView, adjustmentsToolbar, colorsSelector,
                (int) getResources().getDimension(R.dimen.selector_height));
        colorsButton = adjustmentsToolbar.newToggleSelector(R.drawable.s_lenses, colorsSelector);

        // The three floats go unchanged to FloatSelector's first three arguments (here 1000, -100,
        // 100), the icon id travels in the parameter named priority, and the identity function
        // passes the selector value through to the Constant. Because the second float is negative
        // and the third positive, makeFloatSelector turns on reset-on-tap to 0 for this selector.
        Pair<ToolbarToggleButton, FluidSelector> pair =
        makeFloatAdjustmentsSelector(1000f, -100f,
                100f, "Brightness", model.getRef("adjustments"), "brightness",
                R.drawable.ic_action_luminosity, new Function1() {
                    @Override
                    public Object eval(Object o) {
                        return o;
                    }
                });

        FluidSelector luminositySelector = pair.right;
        luminositySelector.addPlusMinusFloatButtons(1f);

        brightnessButton = pair.left;
        activity.tipDisplay.addLongPressTip(brightnessButton, R.string.tip_brightness);

        // Contrast follows the same pattern with (1000, -200, 100), so reset-on-tap to 0 applies
        // here too.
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


        // Hue shift uses (1000, -180, 180); reset-on-tap to 0 applies.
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

        // Vignetting's second float is 0, so the reset-on-tap test (second below 0 and third above
        // 0) fails and no tap reset is set; lens blur and blur below behave the same way.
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

        if (getModel().getSettings().hasDev()) {
            ToolbarButton resetEffectButton = adjustmentsToolbar.newButton(R.drawable.ic_dice5, new Runnable() {
                @Override
                public void run() {
                }
            });
            adjustmentsToolbar.add(resetEffectButton);
            viewManager.add(resetEffectButton, ViewManager.FadeInOut.NONE, "randomEffectButton");
        }

        // Only one adjustment button can be checked at a time
        View[] adjustmentButtons = {
                colorsButton, brightnessButton, contrastButton, saturationButton,
                hueShiftButton, vignettingButton, blurVignettingButton, blurButton
        };
        viewManager.add(colorsButton, ViewManager.FadeInOut.NONE, "colorsButton");
        viewManager.add(brightnessButton, ViewManager.FadeInOut.NONE, "brightnessButton");
        viewManager.add(contrastButton, ViewManager.FadeInOut.NONE, "contrastButton");
        viewManager.add(saturationButton, ViewManager.FadeInOut.NONE, "saturationButton");
        viewManager.add(hueShiftButton, ViewManager.FadeInOut.NONE, "hueShiftButton");
        viewManager.add(vignettingButton, ViewManager.FadeInOut.NONE, "vignettingButton");
        viewManager.add(blurVignettingButton, ViewManager.FadeInOut.NONE, "blurVignettingButton");
        viewManager.add(blurButton, ViewManager.FadeInOut.NONE, "blurButton");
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

        // Starts gone; the ViewManager shows it when the adjustments page opens.
        adjustmentsToolbar.setVisibility(View.GONE);

        adjustmentsToolbar.setViewManager(viewManager);
        viewManager.add(adjustmentsToolbar, ViewManager.FadeInOut.BOTTOM, "adjustmentsToolbar");
    }

    /**
     * Builds the area-of-effect toolbar: clear, invert, perturb and soften actions, a shapes list
     * of presets and asset motifs with no bookmarks, a bookmark list that also offers the current
     * pre-filter as "self", the four combine-mode toggles and the two blend-mode toggles. Perturb,
     * soften, the bookmark source and the add, sub and intersect modes carry the pro badge.
     */
    protected void initAreaOfEffectToolbar() {
        areaOfEffectToolbar = new Toolbar(activity);
        areaOfEffectToolbar.setCategories(3, 9);
        areaOfEffectToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        areaOfEffectToolbar.addToBottomOfRelativeLayout((RelativeLayout) rootView, 0);

        ToolbarButton clearButton = areaOfEffectToolbar.newButton(R.drawable.ic_clear_select, new ClearAOEAction());
        areaOfEffectToolbar.add(clearButton);
        viewManager.add(clearButton, ViewManager.FadeInOut.NONE, "clearAOEButton");
        activity.tipDisplay.addLongPressTip(clearButton, R.string.tip_clear_aoe);
        clearButton.setUppercaseLabel(R.string.aoe_clear_label);

        ToolbarButton invertButton = areaOfEffectToolbar.newButton(R.drawable.ic_invert, new InvertAOEAction());
        areaOfEffectToolbar.add(invertButton);
        viewManager.add(invertButton, ViewManager.FadeInOut.NONE, "invertAOEButton");
        activity.tipDisplay.addLongPressTip(invertButton, R.string.tip_invert_aoe);
        invertButton.setUppercaseLabel(R.string.aoe_invert_label);

        ToolbarButton perturbateButton = areaOfEffectToolbar.newButton(R.drawable.ic_perturbate, new PerturbateAOEAction());
        areaOfEffectToolbar.add(perturbateButton);
        viewManager.add(perturbateButton, ViewManager.FadeInOut.NONE, "perturbateAOEButton");
        activity.tipDisplay.addLongPressTip(perturbateButton, R.string.tip_perturbate_aoe);
        perturbateButton.setShowProRestriction(true);
        perturbateButton.setUppercaseLabel(R.string.aoe_perturbate_label);

        ToolbarButton softenButton = areaOfEffectToolbar.newButton(R.drawable.ic_soften, new SoftenAOEAction());
        areaOfEffectToolbar.add(softenButton);
        viewManager.add(softenButton, ViewManager.FadeInOut.NONE, "softenAOEButton");
        activity.tipDisplay.addLongPressTip(softenButton, R.string.tip_soften_aoe);
        softenButton.setShowProRestriction(true);
        softenButton.setUppercaseLabel(R.string.aoe_soften_label);

        areaOfEffectToolbar.addSeparator();

        // Evaluated each time the selector asks for its items: the preset list is copied and each
        // asset motif is loaded again, and a motif that comes back null is left out.
        TypedFunction0<ArrayList<NamedFilter>> aoePresetsSupplier = new TypedFunction0<ArrayList<NamedFilter>>() {
            @Override
            public ArrayList<NamedFilter> eval() {
                ArrayList<NamedFilter> result = Collections.arrayList(Shapes.presets);
                NamedFilter namedFilter = Shapes.loadedFromAssets(getActivity(), getModel().dataProvider, "aoe1.jpg", "Motif 1", true);
                if (namedFilter != null) result.add(namedFilter);
                namedFilter = Shapes.loadedFromAssets(getActivity(), getModel().dataProvider, "aoe2.jpg", "Motif 2", true);
                if (namedFilter != null) result.add(namedFilter);
                namedFilter = Shapes.loadedFromAssets(getActivity(), getModel().dataProvider, "aoe3.jpg", "Motif 3", true);
                if (namedFilter != null) result.add(namedFilter);
                return result;
            }
        };

        // The 0 passed in the order slot becomes the static builder's max, so this list shows no
        // bookmarks, only the presets; the null long-press callback means long presses do nothing.
        Triplet<ToolbarToggleButton, FluidSelector, SelectorBuilder> triplet = makeBookmarkTapSelector(areaOfEffectToolbar, 0, aoePresetsSupplier, R.drawable.ic_shapes, new TypedThunk1<Object>() {
            @Override
            public void eval(Object value) {
                Filter filter = null;
                if (value instanceof Bookmarks.Bookmark) {
                    Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) value;
                    filter = bookmark.state != null ? bookmark.state.result : null;
                } else if (value instanceof NamedFilter) {
                    filter = ((NamedFilter) value).getFilter();
                }
                if (filter == null) return;
                // The chosen shape becomes the area of effect, combined using the current aoeMode.
                model.setAreaOfEffect(filter, aoeMode);
            }
        }, null);
        final FluidSelector shapesSelector = triplet.second;
        aoeShapesButton = triplet.first;

        viewManager.add(shapesSelector, ViewManager.FadeInOut.BOTTOM, "shapesSelector");
        viewManager.add(aoeShapesButton, ViewManager.FadeInOut.BOTTOM, "shapesButton");
        activity.tipDisplay.addLongPressTip(aoeShapesButton, R.string.tip_preset_shape_aoe);
        aoeShapesButton.setUppercaseLabel(R.string.aoe_shapes_label);

        TypedFunction0<ArrayList<NamedFilter>> selfFilterSupplier = new TypedFunction0<ArrayList<NamedFilter>>() {
            @Override
            public ArrayList<NamedFilter> eval() {
                ArrayList<NamedFilter> result = new ArrayList<NamedFilter>();
                // "self" wraps the current pre-filter, so the image itself can serve as the area.
                result.add(new NamedFilter("self", model.preFilter));
                return result;
            }

        };
        // The four-argument overload passes -1, so every bookmark is listed after "self".
        triplet = makeBookmarkTapSelector(areaOfEffectToolbar, selfFilterSupplier, R.drawable.ic_bm_recall_image, new TypedThunk1<Object>() {
            @Override
            public void eval(Object value) {
                Filter filter = null;
                if (value instanceof Bookmarks.Bookmark) {
                    Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) value;
                    filter = bookmark.state != null ? bookmark.state.result : null;
                } else if (value instanceof NamedFilter) {
                    filter = ((NamedFilter) value).getFilter();
                }
                if (filter == null) return;
                model.setAreaOfEffect(filter, aoeMode);
            }
        });
        final FluidSelector setFromBookmarksSelector = triplet.second;
        final ToolbarToggleButton setFromBookmarksButton = triplet.first;
        setFromBookmarksButton.setShowProRestriction(true);

        viewManager.add(setFromBookmarksSelector, ViewManager.FadeInOut.BOTTOM, "setFromBookmarkSelector");
        viewManager.add(setFromBookmarksButton, ViewManager.FadeInOut.BOTTOM, "setFromBookmarkButton");
        activity.tipDisplay.addLongPressTip(setFromBookmarksButton, R.string.tip_bookmark_to_aoe);
        setFromBookmarksButton.setUppercaseLabel(R.string.aoe_bookmarks_label);

        areaOfEffectToolbar.addSeparator();

        // Sets Replace on every call, checked or unchecked.
        replaceAOEButton = areaOfEffectToolbar.newToggleButton(R.drawable.ic_aoe_replace, new ToggleAction() {
            @Override
            public void run(View v, boolean isChecked) {
                aoeMode = Model.AOECombineMode.Replace;
            }
        });
        areaOfEffectToolbar.add(replaceAOEButton);
        viewManager.add(replaceAOEButton, ViewManager.FadeInOut.NONE, "replaceAOEButton");
        activity.tipDisplay.addLongPressTip(replaceAOEButton, R.string.tip_aoe_mode_replace);
        replaceAOEButton.setUppercaseLabel(R.string.aoe_replace_label);

        final ToolbarToggleButton addAOEButton = areaOfEffectToolbar.newToggleButton(R.drawable.ic_aoe_add, new ToggleAction() {
            @Override
            public void run(View v, boolean isChecked) {
                if (isChecked) {
                    // Without the full version the toggle is unchecked again and the replace
                    // toggle is checked instead, so aoeMode is not set to Add.
                    if (model.settings.hasFull()) aoeMode = Model.AOECombineMode.Add;
                    else {
                        ((ToolbarToggleButton) v).setChecked(false);
                        replaceAOEButton.setChecked(true);
                    }
                }
            }
        });
        areaOfEffectToolbar.add(addAOEButton);
        addAOEButton.setShowProRestriction(true);
        viewManager.add(addAOEButton, ViewManager.FadeInOut.NONE, "addAOEButton");
        activity.tipDisplay.addLongPressTip(addAOEButton, R.string.tip_aoe_mode_add);
        addAOEButton.setUppercaseLabel(R.string.aoe_add_label);

        final ToolbarToggleButton subAOEButton = areaOfEffectToolbar.newToggleButton(R.drawable.ic_aoe_sub, new ToggleAction() {
            @Override
            public void run(View v, boolean isChecked) {
                if (isChecked) {
                    if (model.settings.hasFull()) aoeMode = Model.AOECombineMode.Sub;
                    else {
                        ((ToolbarToggleButton) v).setChecked(false);
                        replaceAOEButton.setChecked(true);
                    }
                }
            }
        });
        areaOfEffectToolbar.add(subAOEButton);
        subAOEButton.setShowProRestriction(true);
        viewManager.add(subAOEButton, ViewManager.FadeInOut.NONE, "subAOEButton");
        activity.tipDisplay.addLongPressTip(subAOEButton, R.string.tip_aoe_mode_sub);
        subAOEButton.setUppercaseLabel(R.string.aoe_sub_label);

        final ToolbarToggleButton intersectAOEButton = areaOfEffectToolbar.newToggleButton(R.drawable.ic_aoe_intersection, new ToggleAction() {
            @Override
            public void run(View v, boolean isChecked) {
                if (isChecked) {
                    if (model.settings.hasFull()) aoeMode = Model.AOECombineMode.Intersect;
                    else {
                        ((ToolbarToggleButton) v).setChecked(false);
                        replaceAOEButton.setChecked(true);
                    }
                }
            }
        });
        areaOfEffectToolbar.add(intersectAOEButton);
        intersectAOEButton.setShowProRestriction(true);
        viewManager.add(intersectAOEButton, ViewManager.FadeInOut.NONE, "intersectAOEButton");
        activity.tipDisplay.addLongPressTip(intersectAOEButton, R.string.tip_aoe_mode_interesect);
        intersectAOEButton.setUppercaseLabel(R.string.aoe_intersect_label);

        areaOfEffectToolbar.addSeparator();

        blendNormalAOEButton = areaOfEffectToolbar.newToggleButton(R.drawable.ic_circle, new ToggleAction() {
            @Override
            public void run(View v, boolean isChecked) {
                if (isChecked) {
                    // The blend mode is kept on the model and copied onto any current area of
                    // effect; the AREA_OF_EFFECT message makes the observer reapply the current
                    // effect and refresh the overlay.
                    model.blendMode = Model.BlendMode.NORMAL;
                    if (model.areaOfEffect != null) {
                        model.areaOfEffect.blendMode = model.blendMode;
                        model.fireMessage(new Message("AREA_OF_EFFECT"));
                    }
                }
            }
        });
        areaOfEffectToolbar.add(blendNormalAOEButton);
        viewManager.add(blendNormalAOEButton, ViewManager.FadeInOut.NONE, "blendNormalAOEButton", false);
        activity.tipDisplay.addLongPressTip(blendNormalAOEButton, R.string.tip_aoe_blend_normal);
        blendNormalAOEButton.setUppercaseLabel(R.string.aoe_blend_normal_label);

        blendIntensityAOEButton = areaOfEffectToolbar.newToggleButton(R.drawable.ic_intensity, new ToggleAction() {
            @Override
            public void run(View v, boolean isChecked) {
                if (isChecked) {
                    model.blendMode = Model.BlendMode.INTENSITY;
                    if (model.areaOfEffect != null) {
                        model.areaOfEffect.blendMode = model.blendMode;
                        model.fireMessage(new Message("AREA_OF_EFFECT"));
                    }
                }
            }
        });
        areaOfEffectToolbar.add(blendIntensityAOEButton);
        viewManager.add(blendIntensityAOEButton, ViewManager.FadeInOut.NONE, "blendIntensityAOEButton", false);
        activity.tipDisplay.addLongPressTip(blendIntensityAOEButton, R.string.tip_aoe_blend_intensity);
        blendIntensityAOEButton.setUppercaseLabel(R.string.aoe_blend_intensity_label);

        viewManager.addCheckedExclusives("aoe blend mode buttons", blendNormalAOEButton, blendIntensityAOEButton);
        // The sync reads both blend toggles, so it comes after the second one exists.
        syncBlendModeButtons();

        viewManager.addCheckedExclusives("aoe mode buttons", replaceAOEButton, addAOEButton, subAOEButton, intersectAOEButton);

        areaOfEffectToolbar.setVisibility(View.GONE);
        areaOfEffectToolbar.setViewManager(viewManager);
        // The two source toggles, and the two lists they open, exclude each other, so only one
        // list is open at a time.
        viewManager.addCheckedExclusives("aoe shapes buttons", setFromBookmarksButton, aoeShapesButton);
        viewManager.addVisibilityExclusives("aoe selectors", setFromBookmarksSelector, shapesSelector);
        viewManager.add(areaOfEffectToolbar, ViewManager.FadeInOut.BOTTOM, "areaOfEffectToolbar");
    }

    /**
     * Creates the main bookmark strip (every bookmark, no extras) with a button on
     * areaOfEffectToolbar when that field is set, stores the strip and its builder in the fields,
     * and registers the strip with the ViewManager. A tap recalls a bookmark; a long press opens
     * its menu.
     */
    public void initBookmarksSelector() {
        Triplet<ToolbarToggleButton, FluidSelector, SelectorBuilder> triplet = makeBookmarkTapSelector(areaOfEffectToolbar, -1, null, R.drawable.ic_bm_recall_image, new TypedThunk1<Object>() {
            @Override
            public void eval(Object value) {
                Bookmarks.Bookmark bookmark;
                if (value instanceof Bookmarks.Bookmark && ((Bookmarks.Bookmark) value).state != null) {
                    bookmark = ((Bookmarks.Bookmark) value);
                } else {
                    return;
                }
                // Only bookmarks with a state are handled here. Any other value returns before this point.
                Filter filter = bookmark.state.result;

                Log.d(TAG, "######################## BOOKMARK RECALL");
                Log.d(TAG, "############# current:  " + model.resultFilter.outShort());
                Log.d(TAG, "############# bookmark: " + filter.outShort());

                // Recalling a bookmark equal to the current result, ids ignored, does nothing.
                if (model.resultFilter.equalsIgnoringId(filter)) return;
                // with an area of effect on a fixed result, let the user choose how to apply the bookmark
                if (model.hasAreaOfEffect() && !model.resultFilter.isVariable()) {
                    // The two runnables follow the order of the two choice labels: full replace
                    // first, replace inside the area second.
                    activity.proposeAction(
                            getString(R.string.bookmark_recall_title),
                            getString(R.string.bookmark_recall_message),
                            getString(R.string.recall_full_replace),
                            getString(R.string.recall_aoe_replace),
                            new Runnable() {
                                @Override
                                public void run() {
                                    fullReplace(bookmark);
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    inAOEReplace(bookmark);
                                }
                            }
                    );
                } else {
                    fullReplace(bookmark);
                }
            }

            // Applies the whole saved state, records a history point and counts the access, saving
            // the bookmark extras so the count persists.
            public void fullReplace(Bookmarks.Bookmark bookmark) {
                applyFilterState(bookmark.state);
                model.historyPoint();
                bookmark.accessCount++;
                model.filterBookmarks.saveExtraToSharedPreferences(activity);
            }

            // Applies only the bookmark's result, combined with the current area of effect over
            // the current source, then commits it to the source and the history.
            public void inAOEReplace(Bookmarks.Bookmark bookmark) {
                Filter filter = bookmark.state.result;
                model.resultFilter.setArg("source", model.getCombinedWithAreaOfEffect(filter, model.sourceFilter));
                model.resultToSource();
                model.historyPoint();
                bookmark.accessCount++;
                model.filterBookmarks.saveExtraToSharedPreferences(activity);
            }
        }, new TypedThunk2<Object, MotionEvent>() {
            @Override
            public void eval(final Object value, MotionEvent motionEvent) {
                // Menu items are addressed by position: 0 edits, 1 deletes, 2 opens bookmark
                // management. For a null value the first two are hidden.
                final PopupMenu popup = new PopupMenu(activity, bookmarksSelector);
                popup.getMenuInflater().inflate(R.menu.bookmark_menu, popup.getMenu());
                if (value == null) {
                    popup.getMenu().getItem(0).setVisible(false);
                    popup.getMenu().getItem(1).setVisible(false);
                } else {
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            if (menuItem == popup.getMenu().getItem(0)) showEditBookmark((Bookmarks.Bookmark) value);
                            else if (menuItem == popup.getMenu().getItem(1)) deleteBookmark((Bookmarks.Bookmark) value);
                            else if (menuItem == popup.getMenu().getItem(2)) showManageBookmarks();
                            return true;
                        }
                    });
                }
                popup.show();
            }
        });
        FluidSelector newBookmarksSelector = triplet.second;
        // The label is set only when a toolbar produced a button.
        if (triplet.first!=null) triplet.first.setLabel(getString(R.string.button_bookmarks));
        bookmarksSelector = newBookmarksSelector;
        bookmarksSelectorBuilder = triplet.third;
        viewManager.add(bookmarksSelector, ViewManager.FadeInOut.BOTTOM, "bookmarksSelector");
        Log.d(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$ initBookmarksSelector " + model.filterBookmarks.size());
    }

    public class ClearAOEAction implements Runnable {
        @Override
        public void run() {
            model.clearAreaOfEffect();
        }
    }

    public class InvertAOEAction implements Runnable {
        @Override
        public void run() {
            model.invertAreaOfEffect();
        }
    }

    public class PerturbateAOEAction implements Runnable {
        @Override
        public void run() {
            // Perturbing and softening do nothing without the full version; their buttons show the
            // pro badge.
            if (model.settings.hasFull()) model.perturbateAreaOfEffect();
        }
    }

    public class SoftenAOEAction implements Runnable {
        @Override
        public void run() {
            if (model.settings.hasFull()) model.softenAreaOfEffect();
        }
    }

    /**
     * Action for when user selects a cropping ratio
     */
    public class CropAction implements ToggleAction {
        /**
         * Width-to-height ratio handed to the crop view; the free-form button passes 0.
         */
        float ratio;

        public CropAction(float ratio) {
            this.ratio = ratio;
        }

        /**
         * Only a check sets the ratio; the exclusive group unchecks the other ratio buttons.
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
        float angleInDegrees;

        public RotateAction(float angleInDegrees) {
            this.angleInDegrees = angleInDegrees;
        }

        /**
         * Rotations add up without wrapping: a sum within 0.001 of 0 links preFilter straight to
         * the source, and any other sum, including 360 after 270 + 90, builds a new Rotate over
         * the source. Each non-zero rotation asks for a refit.
         */
        @Override public void run() {
            currentRotationInDegrees += angleInDegrees;
            if(Equality.approxEqual(currentRotationInDegrees, 0.0f, 0.001f)) {
                getModel().preFilter.setArg("source", getModel().sourceFilter, Filter.PRIORITY_0);
            }else {
                fitResult = true;
                Filter rotateFilter = new Rotate();
                rotateFilter.setArg("source", getModel().sourceFilter);
                rotateFilter.setArg("angle_in_degrees", new Constant(currentRotationInDegrees));
                getModel().preFilter.setArg("source", rotateFilter, Filter.PRIORITY_0);
            }
        }
    }

    /**
     * The rotation buttons sit on the left: the one named rotateCWButton adds 270 degrees and
     * rotateCCWButton adds 90. The ratio toggles follow, each a CropAction holding width over
     * height, for example 16/9 ≈ 1.78 and 9/16 = 0.5625, and they are checked-exclusive.
     */
    protected void initCropToolbar() {
        cropToolbar = new Toolbar(activity);
        cropToolbar.setCategories(2, 9);

        cropToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        cropToolbar.addToBottomOfRelativeLayout((RelativeLayout) rootView, 0);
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
     * Cancel/confirm bar for area editing at the top of the root layout: cancel and the
     * clear-then-confirm button on the left, plain confirm on the right.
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
        confirmClearAOEButton = cancelConfirmAOEToolbar.newButton(R.drawable.ic_confirm, confirmAction);
        activity.tipDisplay.addLongPressTip(confirmClearAOEButton, R.string.tip_confirm_aoe);
        cancelConfirmAOEToolbar.addRight(confirmClearAOEButton);
        viewManager.add(confirmClearAOEButton, ViewManager.FadeInOut.NONE, "confirmClearAOEButton");

        Runnable confirmAOEAction = new Runnable() {
            @Override public void run() {
                // Clears the area, then confirms like the plain confirm button.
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

    protected void initCancelConfirmToolbar() {
        initCancelConfirmToolbar(false, false, false, false);
    }

    /**
     * Area of effect, movie, save and bookmark scroll in the middle, so on a narrow screen they
     * do not cover cancel; separator, repeat and confirm stay on the right. When saveButton or
     * addToBookmarksButton is set, topToolbar must already exist, since the movie button and the
     * separator are made by it. The repeatButton parameter shadows the field, hence
     * this.repeatButton below.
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
            cancelConfirmToolbar.add(aoeCCButton);
            viewManager.add(aoeCCButton, ViewManager.FadeInOut.NONE, "aoeCCButton");
        }

        // The movie button starts gone; bookmarkAddInFilterAction shows it from the second
        // bookmark added in the filter.
        if(addToBookmarksButton) {
            movieCCButton = topToolbar.newButton(R.drawable.movieroll, makeVideoInFilterAction);
            movieCCButton.setLabel(getString(R.string.movie_button_label));
            activity.tipDisplay.addLongPressTip(movieCCButton, R.string.tip_make_video);
            cancelConfirmToolbar.add(movieCCButton);
            movieCCButton.setVisibility(View.GONE);
        }

        if(saveButton) {
            saveCCButton = cancelConfirmToolbar.newButton(R.drawable.ic_action_save, saveAction);
            saveCCButton.setLabel(getString(R.string.save_button_label));
            String tip = getString(R.string.tip_save);
            activity.tipDisplay.addLongPressTip(saveCCButton, String.format(tip, getPapActivity().getApp().getSaveResultDir()));
            cancelConfirmToolbar.add(saveCCButton);
            viewManager.add(saveCCButton, ViewManager.FadeInOut.NONE, "saveCCButton");
        }

        if(addToBookmarksButton) {
            bookmarkAddCCButton = cancelConfirmToolbar.newButton(R.drawable.ic_bm_add, bookmarkAddInFilterAction);
            bookmarkAddCCButton.setLabel(getString(R.string.bookmark_button_label));
            activity.tipDisplay.addLongPressTip(bookmarkAddCCButton, R.string.tip_bookmark_add);
            cancelConfirmToolbar.add(bookmarkAddCCButton);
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
     * Works in two passes. The first counts the groups that get a button (not null, not a
     * separator, not a special group with a thunk) so the arrays are sized exactly; the second
     * adds separators, runs special thunks in place of a button, and builds the rest in order.
     * With groups [A, separator, B, special] the count is 2, and A and B land at indices 0 and 1.
     */
    protected void initEffectGroupButtons() {
        int count = 0;
        for(EffectGroup eg : effectGroups) {
            if(eg != null && !eg.isSeparator() && !(eg.special != null && eg.thunk != null)) ++count;
        }
        typeButtons  = new ToolbarToggleButton[count];
        typeSelectors = new FluidSelector[count];
        String[] names = new String[count];
        int n = 0;
        for(EffectGroup eg : effectGroups) {
            if(eg == null) continue;
            if(eg.isSeparator()){
                mainToolbar.add(mainToolbar.newSeparator());
                continue;
            }
            if(eg.special != null && eg.thunk != null){
                eg.thunk.run();
                continue;
            }
            names[n] = eg.name;
            EffectGroupViews views = buildEffectGroupViews(eg, -1);
            typeSelectors[n] = views.selector;
            typeButtons[n] = views.button;
            ++n;
        }

        // Only built groups are registered; their selectors are visibility-exclusive and their
        // buttons join the "main buttons" checked group shared with the bookmark load button.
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
        viewManager.addVisibilityExclusives("type selectors", typeSelectors);
        viewManager.addCheckedExclusives("main buttons", typeButtons);
        // Called last, after the standard groups are in the toolbar.
        insertOwnedEffectGroupsIfNeeded();
    }

    protected void initManagedViews(boolean resync) {
    }

    protected void insertOwnedEffectGroupsIfNeeded() {
    }

    /**
     * Checking sets the eraser's opacity to -1 and unchecking sets it to +1; it acts only while
     * the interaction is an eraser.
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
     * Brush preset whose size and step are in hundredths: radius = size × 0.01 and step = step ×
     * 0.01. The two-argument form uses value 100 and a step of size/3, so the medium hard brush
     * (5, 100) gets radius 0.05 and step ≈ 0.0167. It applies only on check and only while the
     * interaction is an eraser.
     */
    public class EraserBrushAction implements ToggleAction {

        public float size;
        public float hardness;
        public float value;
        public float step;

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
     * An invert toggle, then six brush presets: three hard ones (sizes 1.5, 5 and 12) with the
     * default value and step, and three smooth ones with explicit hardness, value and step.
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

        // replaceAOEButton is read here, so initAreaOfEffectToolbar must run first; the brushes
        // join a checked-exclusive group with that button under the group name the area toolbar
        // uses for its combine modes.
        viewManager.addCheckedExclusives("aoe mode buttons",
                replaceAOEButton, smallHardButton, roundMediumHardButton, largeHardButton,
                smallSmoothButton, mediumSmoothButton, largeSmoothButton);
        eraserToolbar.setVisibility(View.GONE);
        eraserToolbar.setViewManager(viewManager);
        viewManager.add(eraserToolbar, ViewManager.FadeInOut.BOTTOM, "eraserToolbar");
    }

    /**
     * Builds the top bar: open, camera, undo and redo, save, share, the bookmark and movie buttons
     * when showBookmarkUi is set, an optional custom-preset button, and the overflow menu on the
     * right. viewManager must already exist.
     */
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
                // A null state means there is nothing to undo, and the buttons are left as they
                // are.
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

        // Initial enablement, once both buttons exist.
        updateUndoRedoButtons();

        topToolbar.addSeparator();

        ToolbarButton saveButton = topToolbar.newButton(R.drawable.ic_action_save, saveAction);
        saveButton.setLabel(getString(R.string.save_button_label));
        String saveTip = getString(R.string.tip_save);
        activity.tipDisplay.addLongPressTip(saveButton,
                String.format(saveTip, getPapActivity().getApp().getSaveResultDir()));
        topToolbar.add(saveButton);

        ToolbarButton shareButton = topToolbar.newButton(R.drawable.ic_action_share, shareAction);
        shareButton.setLabel(getString(R.string.share_button_label));
        activity.tipDisplay.addLongPressTip(shareButton, R.string.tip_share);
        topToolbar.add(shareButton);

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
                            // Saves the current variable result as a new preset at the front of
                            // the first effect group. The filter is rebuilt from its JSON so the
                            // preset holds its own object, and each use applies it to the current
                            // preFilter. The name is the current time in milliseconds, and the
                            // builder registered under "Presets" is then refreshed.
                            Filter filter = model.getVariableResultFilter();
                            if (filter == null) return;
                            Log.d(TAG, "$$$$$$$$$$$$$$$ saved preset: " + filter.outShort());
                            Log.d(TAG, "$$$$$$$$$$$$$$$ saved preset: " + Filters.copyIdFree(filter).outJSON());
                            final Filter savedFilter = Filter.inJSON(filter.outJSON());

                            if (filter != null) {
                                String name = "" + System.currentTimeMillis();
                                EffectType effectType = new DynamicEffectType(name,
                                        new Generator<Filter>() {
                                            @Override
                                            public Filter eval() {
                                                Filter filter = Filters.apply(savedFilter, model.preFilter);
                                                Log.d(TAG, "$$$$$$$$$$$$$$$ applied preset: " + filter);
                                                return filter;
                                            }
                                        }
                                );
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

        topToolbar.addRight(topToolbar.newSeparator());

        topToolbar.addRight(menuButton);

        topToolbar.addToTopOfRelativeLayout((RelativeLayout) rootView);
        viewManager.add(topToolbar, ViewManager.FadeInOut.TOP, "topToolbar");
    }

    /**
     * Creates the ViewManager on the first call and resyncs it with the new rootView on later
     * calls, then registers the named mode actions. The action bodies read fields when they run,
     * so they see the views and model that are current at that time.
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

        // CONFIRM_AOE drops the saved copy and keeps the edited area, while CANCEL_AOE puts the
        // saved copy back; both restore the default background and the contour outline.
        viewManager.addAction("CONFIRM_AOE", new Runnable() {
            @Override
            public void run() {
                model.popSavedAreaOfEffect();
                background.setBackgroundColor(getResources().getColor(R.color.backgroundDefaultColor));
                selectionView.setDisplayMode(OutlineMode.CONTOUR);
            }
        });
        viewManager.addAction("CANCEL_AOE", new Runnable() {
            @Override
            public void run() {
                model.restoreSavedAreaOfEffect();
                background.setBackgroundColor(getResources().getColor(R.color.backgroundDefaultColor));
                selectionView.setDisplayMode( OutlineMode.CONTOUR );
            }
        });
        // Checkpoints and stops a running interaction first. With an effect, repeat and confirm
        // are disabled while the effect's finalized filter, combined with the area of effect, is
        // written to the source asynchronously; the callback enables them again, restores the
        // saved area and resets delegation. Without an effect the same bookkeeping happens at
        // once.
        viewManager.addAction("CONFIRM_FILTER", new Runnable() {
            @Override
            public void run() {
                if (model.interaction != null) {
                    model.progressiveFilterInteractionCheckpoint();
                    model.interaction.stop(true);
                    model.interaction = null;
                    pictureView.setDelegateTouchMotion(false);
                }
                if (currentEffectType != null) {
                    if (repeatButton != null) {
                        repeatButton.setEnabled(false);
                    }
                    if (confirmButton != null) {
                        confirmButton.setEnabled(false);
                    }
                    Filter aFilter = model.getFilterWithAreaOfEffect(currentEffectType.getFinalizedFilter());
                    // The finalized filter is taken before setCurrentEffect(null) cancels the
                    // effect.
                    setCurrentEffect(null);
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
        // Drops the preview: a fixed source is copied back into the result, while a variable
        // source is instead taken from the result.
        viewManager.addAction("CANCEL_FILTER", new Runnable() {
            @Override
            public void run() {
                setCurrentEffect(null);
                model.restoreSavedAreaOfEffect();
                if (!model.sourceFilter.isVariable()) {
                    model.sourceToResult();
                } else {
                    model.resultToSource();
                }
                delegationMode = DelegationMode.None;
            }
        });
        // Shared exit work for the filter, crop and eraser modes: no current effect, rotation back
        // to 0, flick load on, touch delegation off, and the model's effect filters reset.
        viewManager.addAction("RESET_FILTERS", new Runnable() {
            @Override
            public void run() {
                setCurrentEffect(null);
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
        // Nothing to undo: the crop filter is written only in crop().
        viewManager.addAction("CANCEL_CROP", new Runnable() {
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

        // Applies pro mode when the settings call for it, once every view is registered.
        refreshComponentsAfterSettingsChange();

        Log.d(TAG, ")))))))))) FragmentMain instantation (initViewManager apply PRO mode if need be)");
    }

    /**
     * Float selector for an angle argument: the raw selector value is stored, and the text shows
     * it converted from radians to degrees, so 1.5708 reads as 90°.
     */
    protected Pair<ToolbarToggleButton, FluidSelector> makeAngleSelector(Toolbar toolbar, final String name, final Filter filter, final String argName,
                                                                         final float low, final float high, int order) {
        FluidSelector selector = SelectorBuilder.newFloatBuilder(new SelectorBuilder.FloatSelector(1000, low, high, "ALL", name) {

            @Override
            public String getValueText(float value) {
                return FluidSelector.format.format(value * 180 / Math.PI) + "°";
            }

            @Override
            public void modifyModel(Model m, float leftInterval, int priority) {
                filter.setArgAsync(argName, new Constant(leftInterval), priority == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
            }

            @Override
            public void modifyParameters(Parameters p, float leftInterval) {
            }
        }).create(activity).hide().build();

        Layouts.bottom(layer2, selector, (int) getResources().getDimension(R.dimen.selector_height));

        // The order value is handed to newToggleSelector; the button starts gone until an effect
        // uses it.
        ToolbarToggleButton button = toolbar.newToggleSelector(order, selector);
        button.setLabel(name.toUpperCase());
        toolbar.add(button);
        button.setVisibility(View.GONE);

        subscribeSelectorToFilter(filter, argName, selector);

        return new Pair<>(button, selector);
    }

    /**
     * Selector that sets a filter argument to a chosen preset or bookmark filter: extras first,
     * then every bookmark newest first, drawn as 70x70 previews. A model observer refreshes the
     * list on BOOKMARKS and drops a bookmark's cached drawing on BOOKMARK so an edited bookmark is
     * drawn again.
     */
    protected Pair<ToolbarToggleButton, FluidSelector> makeBookmarkSelector(Toolbar toolbar, final String name, final TypedFunction0<ArrayList<NamedFilter>> extraFilters, final Filter filter, final String argName, int order) {
        final SelectorBuilder bookmarksSelectorBuilder = SelectorBuilder.newVignetteBuilder(new SelectorBuilder.DynamicVignetteSelector() {
            private Paint paint = new Paint();

            @Override
            public void draw(Object value, Canvas canvas, float x, float y, float width, float height) {
                Filter f = null;
                if (value instanceof Bookmarks.Bookmark) {
                    Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) value;
                    f = bookmark.state != null ? bookmark.state.result : null;
                } else if (value instanceof NamedFilter) {
                    NamedFilter filter = (NamedFilter) value;
                    f = filter.getFilter();
                }
                if (f != null) {
                    final Object waiter = new Object();
                    final Bitmap[] bitmap = new Bitmap[1];
                    final boolean[] done = new boolean[1];
                    activity.computePreviewBitmap(f, (int) width, (int) height, new Function1() {
                        @Override
                        public Object eval(Object arg) {
                            if (arg instanceof Bitmap) {
                                bitmap[0] = (Bitmap) arg;
                            } else if (arg instanceof ScaledBitmap) {
                                bitmap[0] = ((ScaledBitmap) arg).bitmap;
                            }
                            synchronized (waiter) {
                                done[0] = true;
                                waiter.notify();
                            }
                            return null;
                        }
                    });
                    // wait for the preview unless it was delivered synchronously
                    synchronized (waiter) {
                        while (!done[0]) {
                            try {
                                waiter.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (bitmap[0] != null) {
                        float scale = Math.max(width / bitmap[0].getWidth(), height / bitmap[0].getHeight());
                        float halfScaledWidth = (bitmap[0].getWidth() * scale) / 2.f;
                        float halfScaleHeight = (bitmap[0].getHeight() * scale) / 2.f;
                        float centerX = x + width / 2.f;
                        float centerY = y + height / 2.f;
                        canvas.save();
                        canvas.clipRect(x, y, x + width, y + height);
                        canvas.drawBitmap(bitmap[0], new Rect(0, 0, bitmap[0].getWidth(), bitmap[0].getHeight()), new RectF(centerX - halfScaledWidth, centerY - halfScaleHeight, centerX + halfScaledWidth, centerY + halfScaleHeight), paint);
                        canvas.restore();
                    }
                }
            }

            @Override
            public boolean requiresPro(Object value) {
                // Only named filters flagged requiresPro are restricted; bookmarks never are.
                return value instanceof NamedFilter && ((NamedFilter) value).requiresPro;
            }

            @Override
            public String getName(Object value) {
                return value.toString();
            }


            @Override
            public String getMessageType() {
                return "ALL";
            }

            @Override
            public void modifyModel(Model m, Object value, int priority) {
                Filter f = null;
                if (value instanceof Bookmarks.Bookmark) {
                    Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) value;
                    f = bookmark.state != null ? bookmark.state.result : null;
                } else if (value instanceof NamedFilter) {
                    NamedFilter filter = (NamedFilter) value;
                    f = filter.getFilter();
                }
                // A value without a filter, such as a bookmark with no state, leaves the argument
                // unchanged.
                if (f == null) {
                    return;
                }
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>" + "Setting " + argName + " to " + f.out());
                filter.setArgAsync(argName, f, priority == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
            }

            @Override
            public Object get(int index) {
                ArrayList<NamedFilter> filters = extraFilters.eval();
                if (index < filters.size()) {
                    return filters.get(index);
                } else {
                    return model.filterBookmarks.getBookmarkByOrder(model.filterBookmarks.getBookmarkCount() - 1 - (index - filters.size()));
                }
            }

            @Override
            public int getValueCount() {
                return model.filterBookmarks.getBookmarkCount() + extraFilters.eval().size();
            }

            @Override
            public void modifyParameters(Parameters p, Object resetValue) {
            }
        }).setDimensions(70, 70).setEmptySetPainter(getEmptyBookmarkPainter(activity)).create(activity).hide();
        FluidSelector selector = bookmarksSelectorBuilder.build();

        Layouts.bottom(layer2, selector, (int) getResources().getDimension(R.dimen.selector_height));

        ToolbarToggleButton button = toolbar.newToggleSelector(order, selector);
        button.setLabel(name.toUpperCase());
        button.setToggleAction(new ToggleAction() {
            @Override
            public void run(View view, boolean toggled) {
                if (toggled) {
                    bookmarksSelectorBuilder.updateModel();
                }
            }
        });
        toolbar.add(button);
        button.setVisibility(View.GONE);

        /* register a listener for bookmark creation and deletion (update model) */
        model.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object arg) {
                // Messages arriving after the fragment is detached are ignored.
                if (isDetached()) {
                    return;
                }
                Message msg = (Message) arg;
                if (msg.type == "BOOKMARKS") {
                    bookmarksSelectorBuilder.updateModel();
                } else if (msg.type == "BOOKMARK" && msg.args.length == 1) {
                    Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) msg.args[0];
                    FluidSelector.ObjectSetModel model = (FluidSelector.ObjectSetModel) bookmarksSelector.getModel();
                    FluidSelector.NamedObjectPainter painter = (FluidSelector.NamedObjectPainter) model.objectPainter;
                    painter.clearFromCache(bookmark);
                }
            }
        });

        subscribeSelectorToFilter(filter, argName, selector);

        return new Pair<>(button, selector);
    }

    /**
     * Adds layout and live updates to the static builder: the strip goes to the bottom of layer2
     * with the toolbar size as a further argument, and a model observer refreshes it on BOOKMARKS
     * and clears a bookmark's cached drawing on BOOKMARK. The order value becomes the static
     * method's max.
     */
    protected Triplet<ToolbarToggleButton, FluidSelector, SelectorBuilder> makeBookmarkTapSelector(Toolbar toolbar, int order, final TypedFunction0<ArrayList<NamedFilter>> extraFilters, int offset, final TypedThunk1<Object> onTap, TypedThunk2<Object, MotionEvent> touchEvent) {
        final Triplet<ToolbarToggleButton, FluidSelector, SelectorBuilder> ret = makeBookmarkTapSelector(activity, toolbar, order, extraFilters, offset, onTap, touchEvent);

        Layouts.bottom(layer2, ret.second, (int) AndroidUtils.dpToPixels(getActivity(), 100), (int) getResources().getDimension(R.dimen.toolbar_size));

        /* register a listener for bookmark creation and deletion (update model) */
        model.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object arg) {
                if (isDetached()) {
                    return;
                }
                Message msg = (Message) arg;
                if (msg.type == "BOOKMARKS") {
                    ret.third.updateModel();
                } else if (msg.type == "BOOKMARK" && msg.args.length == 1) {
                    Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) msg.args[0];
                    FluidSelector.ObjectSetModel model = (FluidSelector.ObjectSetModel) bookmarksSelector.getModel();
                    FluidSelector.NamedObjectPainter painter = (FluidSelector.NamedObjectPainter) model.objectPainter;
                    painter.clearFromCache(bookmark);
                }
            }
        });
        return ret;
    }

    /**
     * Shorthand with no bookmark limit and no long-press handling.
     */
    protected Triplet<ToolbarToggleButton, FluidSelector, SelectorBuilder> makeBookmarkTapSelector(Toolbar toolbar, TypedFunction0<ArrayList<NamedFilter>> extraFilters, int offset, TypedThunk1<Object> onTap) {
        return makeBookmarkTapSelector(toolbar, -1, extraFilters, offset, onTap, null);
    }

    /**
     * Colour strip bound to a filter argument; both the strip and the toggle's colour swatch
     * follow later changes of that argument.
     */
    protected Pair<ToolbarToggleButton, FluidSelector> makeColorSelector(Toolbar toolbar, ArrayList<Integer> colors, final Filter filter, final String argName) {
        FluidSelector selector = SelectorBuilder.newColorBuilder(new SelectorBuilder.SimpleColorSelector(colors) {
            @Override
            public void modifyModel(Model m, Object value, int priority) {
                filter.setArgAsync(argName, new Constant(value), priority == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
            }

            @Override
            public void modifyParameters(Parameters p, Object value) {
            }
        }).create(activity).hide().build();

        Layouts.bottom(layer2, selector, (int) getResources().getDimension(R.dimen.selector_height));

        ToolbarToggleColorButton button = toolbar.newToggleColorSelector(selector);
        toolbar.add(button);
        button.setVisibility(View.GONE);

        subscribeSelectorToFilter(filter, argName, selector);

        subscribeColorButtonToFilter(filter, argName, button);

        return new Pair<>(button, selector);
    }

    /**
     * Calls makeFloatSelector on the adjustments toolbar, makes the button visible, then takes the
     * selector out of layer2 and places it again with the toolbar size as a further argument.
     */
    protected Pair<ToolbarToggleButton, FluidSelector> makeFloatAdjustmentsSelector(float low, float high, float reset, String title, Filter filter, String argName, int priority, Function1 f) {
        Pair<ToolbarToggleButton, FluidSelector> pair = makeFloatSelector(adjustmentsToolbar, low, high, reset, title, filter, argName, priority, f);
        pair.left.setVisibility(View.VISIBLE);
        layer2.removeView(pair.right);
        Layouts.bottom(layer2, pair.right, (int) getResources().getDimension(R.dimen.selector_height), (int) getResources().getDimension(R.dimen.toolbar_size));
        return pair;
    }

    /**
     * Writes the raw value as a Constant; unlike the overload taking a function, it never sets
     * reset-on-tap.
     */
    protected Pair<ToolbarToggleButton, FluidSelector> makeFloatSelector(Toolbar toolbar, float low, float high, float reset, final String title, final Filter filter, final String argName, int priority) {

        FluidSelector selector = SelectorBuilder.newFloatBuilder(new SelectorBuilder.FloatSelector(low, high, reset, "ALL", title) {
            @Override
            public void modifyModel(Model m, float value, int priority) {
                filter.setArgAsync(argName, new Constant(value), priority == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
            }

            @Override
            public void modifyParameters(Parameters p, float value) {
            }
        }).create(activity).hide().build();

        Layouts.bottom(layer2, selector, (int) getResources().getDimension(R.dimen.selector_height));

        ToolbarToggleButton button = toolbar.newToggleSelector(priority, selector);
        button.setLabel(title.toUpperCase());
        toolbar.add(button);
        button.setVisibility(View.GONE);

        subscribeSelectorToFilter(filter, argName, selector);

        return new Pair<>(button, selector);
    }

    /**
     * Writes f(value) into the argument. When high is negative and reset positive, a tap resets
     * the selector to 0: with (1000, -100, 100) that holds, with (1000, 0, 100) it does not.
     */
    protected Pair<ToolbarToggleButton, FluidSelector> makeFloatSelector(Toolbar toolbar, float low, float high, float reset, final String title, final Filter filter, final String argName, int priority, final Function1 f) {

        FluidSelector selector = SelectorBuilder.newFloatBuilder(new SelectorBuilder.FloatSelector(low, high, reset, "ALL", title) {
            @Override
            public void modifyModel(Model m, float value, int priority) {
                filter.setArgAsync(argName, new Constant(f.eval(value)), priority == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
            }

            @Override
            public void modifyParameters(Parameters p, float value) {
            }
        }).create(activity).hide().build();

        if (high < 0 && reset > 0) {
            selector.setResetOnTap(0);
        }

        Layouts.bottom(layer2, selector, (int) getResources().getDimension(R.dimen.selector_height));

        ToolbarToggleButton button = toolbar.newToggleSelector(priority, selector);
        button.setLabel(title.toUpperCase());
        toolbar.add(button);
        button.setVisibility(View.GONE);

        subscribeSelectorToFilter(filter, argName, selector);

        return new Pair<>(button, selector);
    }

    /**
     * Vignette selector over fixed items that writes the chosen item as a Constant into one
     * argument; a null item is ignored.
     */
    protected Pair<ToolbarToggleButton, FluidSelector> makeItemSelector(Toolbar toolbar, ArrayList<SelectorBuilder.Item> items, String name, final Filter filter, final String argName, int selectorPriority) {
        FluidSelector selector = SelectorBuilder.newVignetteBuilder(new SelectorBuilder.SimpleVignetteSelector(items) {
            @Override
            public void modifyModel(Model m, Object value, int priority) {
                if (value == null) {
                    return;
                }
                filter.setArgAsync(argName, new Constant(value), priority == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
            }

            @Override
            public void modifyParameters(Parameters p, Object value) {
            }
        }).create(activity).hide().build();

        Layouts.bottom(layer2, selector, (int) getResources().getDimension(R.dimen.selector_height));

        ToolbarToggleButton button = toolbar.newToggleSelector(selectorPriority, selector);
        button.setLabel(name.toUpperCase());
        toolbar.add(button);
        button.setVisibility(View.GONE);

        subscribeSelectorToFilter(filter, argName, selector);

        return new Pair<>(button, selector);
    }

    /**
     * Each item is a list with one value per argument, in argument order. Every value is set
     * SILENT, then one asynchronous change is fired per distinct filter (FilterRef through
     * fireChangeOnRefAsync), so listeners get one update after all arguments are set. A failure is
     * logged and reported to analytics instead of being thrown.
     */
    protected Pair<ToolbarToggleButton, FluidSelector> makeItemSelector(Toolbar toolbar, ArrayList<SelectorBuilder.Item> items, String name, final Argument[] arguments, int selectorPriority) {
        FluidSelector selector = SelectorBuilder.newVignetteBuilder(new SelectorBuilder.SimpleVignetteSelector(items) {
            HashSet<Filter> filters = new HashSet<>();

            {
                for (Argument a : arguments) {
                    filters.add(a.filter);
                }
            }

            @Override
            public void modifyModel(Model m, Object value, int priority) {
                try {
                    ArrayList list = (ArrayList) value;
                    int index = 0;
                    for (Argument a : arguments) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>> setting arg " + a.argName);
                        a.filter.setArg(a.argName, new Constant(list.get(index)), "SILENT");
                        ++index;
                    }
                    for (Filter f : filters) {
                        if (f instanceof FilterRef) {
                            FilterRef fr = (FilterRef) f;
                            fr.fireChangeOnRefAsync(priority == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
                        } else {
                            f.fireChangeAsync(priority == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "ItemSelector.modifyModel had an exception!");
                    if (e instanceof NullPointerException) {
                        activity.sendGoogleAnalyticsEvent("Error", "ItemSelector.modifyModel null pointer exception.", "o=" + value + " arguments=" + arguments);
                    }
                    activity.sendGoogleAnalyticsException(e, false);
                }
            }

            @Override
            public void modifyParameters(Parameters p, Object value) {
            }
        }).create(activity).hide().build();

        Layouts.bottom(layer2, selector, (int) getResources().getDimension(R.dimen.selector_height));

        ToolbarToggleButton button = toolbar.newToggleSelector(selectorPriority, selector);
        button.setLabel(name.toUpperCase());
        toolbar.add(button);
        button.setVisibility(View.GONE);

        subscribeSelectorToArguments(arguments, selector);

        return new Pair<>(button, selector);
    }

    /**
     * Make a touch button, which is placed to the right.
     */
    protected ToolbarToggleButton makeMoveAndScaleButton(int i, final DelegationMode mode) {
        return makeTouchButton(i, mode, true, true, false);
    }

    /**
     * Toggle on the right of the parameters toolbar that switches picture touches to the given
     * delegation mode. Checking turns delegation on, shows the matching hand icons for the
     * configured time when hand icons are enabled, and calls update on the current effect;
     * unchecking hides them, turns delegation off and sets None. The button starts gone.
     */
    protected ToolbarToggleButton makeTouchButton(int i, final DelegationMode mode, final boolean doTranslate, final boolean doScale, final boolean doSinglePointPosition) {
        ToolbarToggleButton button;

        button = parametersToolbar.newToggleButton(i, new ToggleAction() {
            @Override
            public void run(View view, boolean toggled) {
                if (toggled) {
                    pictureView.setDelegateTouchMotion(true);
                    if (model.showHandIcons()) {
                        showHandIcons(doTranslate, doScale, doSinglePointPosition);
                        handIconVisibilityHandler.show(model.getSettings().getHandIconDuration(activity));
                    }
                    delegationMode = mode;
                    if (currentEffectType != null) {
                        currentEffectType.update();
                    }
                } else {
                    if (model.showHandIcons()) {
                        handIconVisibilityHandler.hide();
                    }
                    pictureView.setDelegateTouchMotion(false);
                    delegationMode = DelegationMode.None;
                }
            }
        });
        parametersToolbar.addRight(button);
        button.setVisibility(View.GONE);

        return button;
    }

    protected void onAreaOfEffectChanged() {
        if (currentEffectType!=null) {
            // reapply the current effect to the changed area of effect
            currentEffectType.apply(model,1);
        }
    }

    /**
     * Touch button for single-point placement: only the trace hand icon is shown.
     */
    protected ToolbarToggleButton makeTraceButton(int icon, final DelegationMode id) {
        return makeTouchButton(icon, id, false, false,true);
    }

    /**
     * Returns null without a container. Otherwise inflation and doCreateView run through
     * memoryManager.attempt with 2 as its second argument, and the runnable alerts the user when
     * that attempt fails.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, ")))))))))) FragmentMain instantation (createView)");
        Log.d(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$ FragmentMain.onCreateView  model=" + model);
        if (container==null) return null;

        activity = (PapActivity)getActivity();

        return activity.memoryManager.attempt(new TypedFunction0<View>() {
            @Override
            public View eval() {
                rootView = (ViewGroup) inflater.inflate(
                        R.layout.fragment_pap_main,
                        container, false);

                return doCreateView();
            }
        }, 2, new Runnable() {
            @Override
            public void run() {
                activity.alert(getString(R.string.error_out_of_memory_unrecoverable));
            }
        });
    }

    /**
     * Scales the current effect's delegation filters for the effective mode. The third argument is
     * the scale factor, adjusted by the effect's getScaling before use; when the effect defines no
     * scaling fields for the mode nothing happens. Errors are logged and reported, not thrown.
     */
    public void onDelegatedScale(float fx, float fy, float scale, float tlx, float tly) {
        DelegationMode dmode = getEffectiveDelegationMode();
        if (currentEffectType!=null) {
            try {
                String[] fields = currentEffectType.getScalingFields(dmode);
                if (fields != null) {
                    scale = currentEffectType.getScaling(dmode, scale);
                    for (Filter scaler : currentEffectType.getDelegationFilters(dmode)) {
                        model.applyScaling(scaler, scale, fields);
                    }
                }
            } catch (Throwable t) {
                Log.w(TAG, "Exception in onDelegatedScale: " + Exceptions.toString(t, 4));
                activity.sendGoogleAnalyticsException(t, false);
            }
        }
    }

    /**
     * Hands a drag to the current effect for the effective mode, using width, height, the total
     * offset and the position. From onTranslation the last two ints are the pointer count and
     * pointer index, so the early return takes effect when either of them is 0.
     */
    public void onDelegatedTranslation(float fx, float fy,
                                       float tlx, float tly,
                                       float originx, float originy, float width, float height,
                                       float totalx, float totaly,
                                       float x, float y,
                                       int w,int h) {
        if (currentEffectType==null || w==0 || h==0) return; // widget details missing, or no current selected effect

        try {
            DelegationMode dmode = getEffectiveDelegationMode();
            currentEffectType.applyDelegation(dmode, model, width, height, totalx, totaly, x, y);
        } catch (Throwable t) {
            Log.w(TAG, "Exception in onDelegatedTranslation: " + Exceptions.toString(t, 4));
            activity.sendGoogleAnalyticsException(t, false);
        }
    }

    /**
     * Stops observing the model and stops the selection view's animation thread; onResume adds a
     * fresh observer.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((PapActivity) getActivity()).getModel().deleteObserver(modelObserver);
        if (selectionView != null) selectionView.stopAnimationThread();
    }

    // called when a model parameter changes.
    protected void parametersChange(String effectName, int argc) {
    }

    // called when the application settings change.
    protected void refreshComponentsAfterSettingsChange() {
        // Any app mode other than FREE removes the pro badges.
        if (model.getSettings().appMode != "FREE") {
            applyProMode();
        }
    }

    /**
     * Forces a refit, checks for a resolution change, subscribes a new model observer and, when a
     * result already exists, shows it fitted. Undo/redo and video controls are refreshed and
     * caches cleared as for a new source.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, ")))))))))) FragmentMain instantation (onResume start)");
        fitResult = true;
        resolutionHandler.checkForResolutionChange();

        modelObserver = new Observer() {
            public void update(Observable o, Object arg) {
                if (!isDetached()) {
                    final Message msg = (Message) arg;
                    // A new source resets fitting, so its first result is fitted anew.
                    if (msg.type == "SOURCE") {
                        clearCaches("SOURCE");
                        fittedResolution = null;
                        Log.d(TAG, "*************** SOURCE changed, fitResult=true");
                        fitResult = true;
                        updateVideoUI();
                    } else if (msg.type == "PARAMETERS") {
                        // PARAMETERS carries the count in args[0] and the effect name in args[1].
                        parametersChange(msg.args[1].toString(), (Integer) msg.args[0]);
                    } else if (msg.type == "SETTINGS") {
                        refreshComponentsAfterSettingsChange();
                        resolutionHandler.checkForResolutionChange();
                    } else if (msg.type == "RESULT_INSTANCES") {
                    } else if (msg.type == "SYNC_SELECTOR_REQUEST") {
                        syncSelectors();
                    }

                    // The display work runs on the UI thread and is skipped once the fragment is
                    // detached or no longer added.
                    if (msg.type == "RESULT" || msg.type == "SOURCE") {
                        if (pictureView != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDetached() && isAdded()) {
                                        final float aspect = activity.getApp().getPixelAspectRatio();
                                        final Bitmap result = activity.getModel().resultBitmap;
                                        if (msg.type.equals("RESULT") && result != null) {
                                            int maxTextureSize = activity.getModel().settings.maxTextureSize;
                                            try {
                                                // Results larger than the maximum texture size are
                                                // scaled down for display, and the overlays take the
                                                // displayed size.
                                                Bitmap resultToDisplay = Bitmaps.scaleIfNeeded(result, maxTextureSize, maxTextureSize);
                                                float x = 0;
                                                float y = 0;
                                                pixelGridView.setBounds(x, y, resultToDisplay.getWidth(), resultToDisplay.getHeight());
                                                selectionView.setTargetDimensions(resultToDisplay.getWidth(), resultToDisplay.getHeight());
                                                // The lock is the running interaction when there is
                                                // one, otherwise the bitmap to display.
                                                Object sync = model.interaction != null ? model.interaction : resultToDisplay;
                                                synchronized (sync) {
                                                    Bitmap currentBitmap = pictureView.getBitmap();
                                                    // An aspect change above 0.02 forces a refit: going
                                                    // from 4000x3000 (1.333) to 3000x3000 (1.0) differs
                                                    // by 0.333 and refits, while 4000x3000 to 4000x2990
                                                    // differs by about 0.005 and keeps the current view.
                                                    if (currentBitmap != null &&
                                                            Math.abs((float) currentBitmap.getWidth() / (float) currentBitmap.getHeight() -
                                                                    (float) resultToDisplay.getWidth() / (float) resultToDisplay.getHeight()) > 0.02) {
                                                        // aspect ratio wont match, so set to true to refit
                                                        fitResult = true;
                                                    }
                                                    if (fitResult) {
                                                        pictureView.setImageBitmap(resultToDisplay, aspect, getResources());
                                                        // A fit leaves 1.3 toolbar heights free at the top
                                                        // and the bottom; without a fit the new bitmap keeps
                                                        // the current pan and zoom.
                                                        float reserve = getResources().getDimension(R.dimen.toolbar_size) * 1.3f;
                                                        pictureView.fitImageToViewBounds(0, reserve, 0, reserve);
                                                        fittedResolution = new PointF(resultToDisplay.getWidth(), resultToDisplay.getHeight());
                                                        fitResult = false;
                                                    } else {
                                                        pictureView.setImageBitmapAndPreserveTransform(resultToDisplay, aspect, getResources());
                                                    }
                                                }
                                                displayedResultChanged(resultToDisplay);
                                            } catch (OutOfMemoryError e) {
                                                activity.alert(getString(R.string.error_out_of_memory_for_resize_because_max_texture));
                                                activity.sendGoogleAnalyticsEvent("Error", "Out of memory on resize for max texture", "" + maxTextureSize);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    if (msg.type == "RESULT") {
                        final UsageStats usageStats = activity.getModel().usageStats;
                        if (cameraButton != null) {
                            // wait 2 seconds before trying to show
                            cameraButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkShowLivePreviewNotification();
                                }
                            }, 2000);
                        }
                    } else if (msg.type == "FILTER_HISTORY") {
                        updateUndoRedoButtons();
                    } else if (msg.type == "BOOKMARKS") {
                        // A change of the bookmark list is saved in full, while a change of a
                        // single bookmark saves only the extras.
                        model.filterBookmarks.saveToSharedPreferences(activity);
                    } else if (msg.type == "BOOKMARK" && msg.args.length == 1) {
                        Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) msg.args[0];
                        model.filterBookmarks.saveExtraToSharedPreferences(activity);
                    } else if (msg.type == "FILTER_CHANGE") {
                    } else if (msg.type == "AREA_OF_EFFECT") {
                        // The current effect is reapplied to the new area, and the overlay gets
                        // the area's negative flag and its mask bitmap, computed asynchronously;
                        // with no area or no mask the overlay is cleared.
                        onAreaOfEffectChanged();
                        Filter mask = model.areaOfEffect != null ? model.areaOfEffect.area : null;
                        if (model.areaOfEffect != null) selectionView.setNegative(model.areaOfEffect.negative);
                        if (mask == null) {
                            selectionView.setSelectionMap(null);
                        }  else {
                            activity.withBitmap(mask, new TypedThunk2<Filter, Bitmap>() {
                                @Override
                                public void eval(Filter filter, Bitmap bitmap) {
                                    Log.d(TAG, ">>>>>>>>>>>>>>>>>> Got selection w=" + bitmap.getWidth());
                                    selectionView.setSelectionMap(bitmap);
                                }
                            });
                        }
                    }
                }
            }
        };
        activity.getModel().addObserver(modelObserver);
        // A result that already exists at resume is shown fitted right away, without waiting for a
        // RESULT message; a NullPointerException here is only logged.
        if (activity.getModel().resultBitmap!=null) {
            try {
                final int w = activity.getModel().resultBitmap.getWidth();
                final int h = activity.getModel().resultBitmap.getHeight();
                pixelGridView.setBounds(0f, 0f, w, h);
                selectionView.setTargetDimensions(w,h);
                final float aspect = activity.getApp().getPixelAspectRatio();
                pictureView.setImageBitmapAndFit(activity.getModel().resultBitmap, aspect, getResources());
            } catch (NullPointerException t) {
                Crash.logException(t);
            }
        }
        updateUndoRedoButtons();
        updateVideoUI();
        clearCaches("SOURCE");
        activity.showChangeLogOnFirstNewRun();
        Log.d(TAG, ")))))))))) FragmentMain instantation (onResume done)");
    }

    /**
     * Repeats the current result step asynchronously, keeping repeat and confirm disabled until it
     * finishes, and resets the in-filter bookmark count to 0, hiding the movie button.
     */
    public void repeatCurrent() {
        activity.sendGoogleAnalyticsEvent("Filters", "Repeat", model.getTopFilterName()+"/"+currentEffectType);
        int maxdepth = model.resultFilter.getSourceDepth();
        final int d = maxdepth;
        // longer chains get a delay of up to a second before repeating
        final int repeatDelayMillis = maxdepth>40? Math.min(1000,1000*(d-40)/60) : 0;
        if (repeatButton!=null) repeatButton.setEnabled(false);
        if (confirmButton!=null) confirmButton.setEnabled(false);
        Runnable action = () -> {
            model.repeatResultAsync(() -> {
                if (repeatButton!=null) repeatButton.setEnabled(true);
                if (confirmButton!=null) confirmButton.setEnabled(true);
            });
            model.inFilterAddedBookmarksCount = 0;
            if (movieCCButton != null) activity.runOnUiThread(() -> movieCCButton.setVisibility(View.GONE));
        };
       // Above a depth of 40 the delay grows by 1000/60 ms per level in integer arithmetic: depth
       // 41 gives 16 ms, depth 70 gives 1000·30/60 = 500 ms, and depth 100 or more reaches the
       // 1000 ms cap.
       if (repeatDelayMillis>0) {
           new Handler().postDelayed(action, repeatDelayMillis);
       } else {
           action.run();
       }
    }

    /**
     * The ref setters return a Runnable so an effect can perform the assignment later, for example
     * as its apply or cancel action; when run, the named ref on the model is set to the given
     * filter.
     */
    public Runnable setBalanceRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().balanceRef.setRef(filter);
            }
        };
    }

    public Runnable setIntensityRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().intensityRef.setRef(filter);
            }
        };
    }

    /**
     * Generator variant: the generator is evaluated each time the runnable runs, so each run sets
     * a freshly generated filter.
     */
    public Runnable setIntensityRef(final Generator<Filter> filterGen) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().intensityRef.setRef(filterGen.eval());
            }
        };
    }

    /**
     * Looks the ref up by name on the model when the runnable runs, not when it is created.
     */
    public Runnable setRef(final String fieldname, final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().getRef(fieldname).setRef(filter);
            }
        };
    }

    /**
     * Copies a ref out of another effect's filter at run time; if that filter has no such ref, the
     * target ref keeps its value.
     */
    public Runnable setRef(final String fieldname, final EffectType curveEffect, final String curveFieldName) {
        return new Runnable()  {
            @Override
            public void run() {
                Filter f = curveEffect.getFilter().getRef(curveFieldName);
                if (f!=null) {
                    getModel().getRef(fieldname).setRef(f);
                }
            }
        };
    }

    /**
     * Runnable that turns touch delegation on and switches to the given mode.
     */
    public Runnable setDelegationMode(final DelegationMode mode) {
        return new Runnable()  {
            @Override
            public void run() {
                pictureView.setDelegateTouchMotion(true);
                delegationMode = mode;
            }
        };
    }

    public void setLocusDelegationMode(final DelegationMode mode) {
        locusDelegationMode = mode;
    }

    public Runnable setRoundednessRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().roundednessRef.setRef(filter);
            }
        };
    }

    public Runnable setColorRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().colorRef.setRef(filter);
            }
        };
    }

    /**
     * Generator variants for the colour, count, pixel count, phase and smoothen refs follow the
     * same pattern, generating a new filter on each run.
     */
    public Runnable setColorRef(final Generator<Filter> filterGen) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().colorRef.setRef(filterGen.eval());
            }
        };
    }

    public Runnable setCountRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().countRef.setRef(filter);
            }
        };
    }

    public Runnable setCountRef(final Generator<Filter> filterGen) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().countRef.setRef(filterGen.eval());
            }
        };
    }

    public Runnable setAngleRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().angleRef.setRef(filter);
            }
        };
    }
    public Runnable setFlipRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().flipRef.setRef(filter);
            }
        };
    }

    public Runnable setPixelCountRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().pixelCountRef.setRef(filter);
            }
        };
    }
    public Runnable setPixelCountRef(final Generator<Filter> filterGen) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().pixelCountRef.setRef(filterGen.eval());
            }
        };
    }

    public Runnable setDisplacementRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().displacementRef.setRef(filter);
            }
        };
    }

    public Runnable setIterationRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().iterationRef.setRef(filter);
            }
        };
    }

    public Runnable setAspectRatioRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().aspectRatioRef.setRef(filter);
            }
        };
    }

    public Runnable setBlendRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().blendRef.setRef(filter);
            }
        };
    }

    public Runnable setPosterizeRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().posterizeRef.setRef(filter);
            }
        };
    }

    public Runnable setPhaseRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().phaseRef.setRef(filter);
            }
        };
    }

    public Runnable setPhaseRef(final Generator<Filter> filterGen) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().phaseRef.setRef(filterGen.eval());
            }
        };
    }

    public Runnable setDampeningRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().dampeningRef.setRef(filter);
            }
        };
    }

    public Runnable setPerspectiveRef(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                getModel().perspectiveRef.setRef(filter);
            }
        };
    }

    /**
     * Only when an area of effect exists is the filter re-sourced from model.preFilter and its
     * aspect_ratio set to "default"; otherwise the filter is left untouched.
     */
    public Runnable setPreFilterIfAreaOfEffect(final Filter filter) {
        return new Runnable()  {
            @Override
            public void run() {
                if (model.hasAreaOfEffect()) {
                    filter.setArg("source", model.preFilter);
                    filter.setArg("aspect_ratio", new Constant("default"));
                }
            }
        };
    }


    /**
     * The previous effect is cancelled and any interaction stopped without confirming before the
     * new effect is applied; a null effect only clears. Each switch asks for a refit, resets the
     * in-filter bookmark count and hides the movie button on the UI thread.
     */
    public void setCurrentEffect(EffectType currentEffectType) {
        if (this.currentEffectType!=null) {
            this.currentEffectType.cancel();
            if (model.interaction!=null) {
                model.interaction.stop(false);
                model.interaction = null;
                pictureView.setDelegateTouchMotion(false);
            }
        }
        this.currentEffectType = currentEffectType;
        if (currentEffectType!=null) {
            currentEffectType.apply(model, 1);
        }
        fitResult = true;
        model.inFilterAddedBookmarksCount = 0;
        if (movieCCButton != null) activity.runOnUiThread(new Runnable() { @Override public void run() { movieCCButton.setVisibility(View.GONE); } });
    }

    public void setColorPickListener(ColorPickListener cpl) {
        this.colorPickListener = cpl;
    }

    /**
     * Item 0 clears the area of effect and item 1 inverts it.
     */
    public void showAreaOfEffectContextMenu()
    {
        final CharSequence[] cseq = new CharSequence[] { getString(R.string.aoe_clear), getString(R.string.aoe_invert) };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.aoe_indicator_context_title));
        builder.setItems(cseq, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i)
                {
                    case 0:
                        model.clearAreaOfEffect();
                        break;
                    case 1:
                        model.invertAreaOfEffect();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * OK saves the name and marks the bookmark protected (priority 1) or not (priority 0), delete
     * removes it, and cancel leaves it unchanged. The dialog shows the access count and the
     * creation time as yyyy/MM/dd HH:mm:ss.
     */
    protected void showEditBookmark(final Bookmarks.Bookmark bookmark)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.bookmark_dialog, null);
        final EditText name = (EditText) dialogView.findViewById(R.id.bookmark_name_edittext);
        name.setText(bookmark.name);
        TextView accessCount = (TextView) dialogView.findViewById(R.id.bookmark_access_count);
        accessCount.setText(String.format(getString(R.string.bookmark_access_count_text), Integer.toString(bookmark.accessCount)));
        TextView created = (TextView) dialogView.findViewById(R.id.bookmark_created);
        created.setText(String.format(getString(R.string.bookmark_created_date_text), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(bookmark.saveDate))));
        final CheckBox protect = (CheckBox) dialogView.findViewById(R.id.bookmark_protect);
        protect.setChecked(bookmark.priority > 0);
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setPositiveButton(R.string.general_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String bookmarkName = name.getText().toString();
                        int priority = protect.isChecked() ? 1 : 0;
                        model.setBookmarkNameAndPriority(bookmark.key, bookmarkName, priority);
                    }
                })
                .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setNeutralButton(R.string.general_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteBookmark(bookmark);
                    }
                })
                .setTitle(getString(R.string.bookmark_edit_title));

        dlgBuilder.create().show();
    }

    /**
     * Each hand icon whose flag is set is shown; the others are set to GONE.
     */
    public void showHandIcons(boolean panning, boolean zooming, boolean tracing)
    {
        rootView.findViewById(R.id.icon_hand_pan).setVisibility(panning ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.icon_hand_zoom).setVisibility(zooming ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.icon_hand_trace).setVisibility(tracing ? View.VISIBLE : View.GONE);
    }

    /**
     * Highlights the camera button and shows an arrow tooltip under it for 10 × 1000 ms = 10 s;
     * failures are only logged.
     */
    protected void showLivePreviewNotification() {
        if (cameraButton != null && cameraButton.isShown()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        activity.showFocus(cameraButton,0xffff9800);
                        livePreviewTooltip = new ArrowTooltip(activity);
                        livePreviewTooltip.setOnDismissListener(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        String message = getString(R.string.live_preview_camera_notification);
                        livePreviewTooltip.show(cameraButton, ArrowTooltip.ArrowDirection.UP, message, 10 * 1000);
                    } catch (Exception e) {
                        Log.w(TAG, "Error showing live preview notification " + e);
                    }
                }
            });
        }
    }

    /**
     * Dialog for deleting bookmarks in bulk: the slider runs from 0 to the deletable count, and
     * the age and usage checkboxes become the two coefficients, 1 when checked and 0 when not.
     */
    protected void showManageBookmarks()
    {
        final int protectedCount = model.filterBookmarks.getProtectedCount();
        final int deletableCount = model.filterBookmarks.getDeletableCount();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.bookmarks_manage_dialog, null);
        TextView bookmarksSummary = (TextView) dialogView.findViewById(R.id.bookmarks_summary);
        String info = model.filterBookmarks.getBookmarkCount() + "/" + model.settings.maxBookmarkCount;
        bookmarksSummary.setText(String.format(getString(R.string.bookmarks_summary_text), info, Integer.toString(protectedCount)));
        final TextView deleteTextView = (TextView) dialogView.findViewById(R.id.bookmarks_delete_count_textview);
        deleteTextView.setText(String.format(getString(R.string.bookmarks_delete_text), "0"));
        final CheckBox ageCheckBox = (CheckBox) dialogView.findViewById(R.id.bookmark_age_checkbox);
        ageCheckBox.setChecked(true);
        final CheckBox usageCheckBox = (CheckBox) dialogView.findViewById(R.id.bookmark_usage_checkbox);
        usageCheckBox.setChecked(true);
        // The two checkboxes cannot both be unchecked: unchecking the last checked one checks it
        // again.
        ageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b && !usageCheckBox.isChecked())
                {
                    ageCheckBox.setChecked(true);
                }
            }
        });
        usageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b && !ageCheckBox.isChecked())
                {
                    usageCheckBox.setChecked(true);
                }
            }
        });
        final SeekBar deleteCountSeekbar = (SeekBar) dialogView.findViewById(R.id.bookmark_delete_count_seekbar);
        deleteCountSeekbar.setMax(deletableCount);
        deleteCountSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                int count = seekBar.getProgress();
                deleteTextView.setText(String.format(getString(R.string.bookmarks_delete_text), Integer.toString(count)));
            }
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setPositiveButton(R.string.general_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int count = deleteCountSeekbar.getProgress();
                        float priority = ageCheckBox.isChecked() ? 1.0f : 0.0f;
                        float usage = usageCheckBox.isChecked() ? 1.0f : 0.0f;
                        deleteBookmarks(count, priority, usage);
                    }
                })
                .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setTitle(getString(R.string.bookmarks_manage_title));

        dlgBuilder.create().show();
    }

    public Runnable setShadowRef(final Filter filter)
    {
        return new Runnable() {
            @Override
            public void run() {
                getModel().shadowRef.setRef(filter);
            }
        };
    }

    public Runnable setSmoothenRef(final Filter filter)
    {
        return new Runnable() {
            @Override
            public void run() {
                getModel().smoothenRef.setRef(filter);
            }
        };
    }

    public Runnable setSmoothenRef(final Generator<Filter> filterGen)
    {
        return new Runnable() {
            @Override
            public void run() {
                getModel().smoothenRef.setRef(filterGen.eval());
            }
        };
    }

    public Runnable setSourceRef(final Filter filter)
    {
        return new Runnable() {
            @Override
            public void run() {
                getModel().sourceRef.setRef(filter);
            }
        };
    }

    public Runnable setSubAspectRatioRef(final Filter filter)
    {
        return new Runnable() {
            @Override
            public void run() {
                getModel().subAspectRatioRef.setRef(filter);
            }
        };
    }

    public Runnable setVariabilityRef(final Filter filter)
    {
        return new Runnable() {
            @Override
            public void run() {
                getModel().variabilityRef.setRef(filter);
            }
        };
    }

    /**
     * Refits the picture with 1.3 toolbar heights free above and below, then sets the crop bounds
     * to the bitmap's on-screen rectangle and selects the full image. Without a bitmap nothing
     * happens.
     */
    public void startCropping()
    {
        Bitmap bitmap = pictureView.getBitmap();
        if (bitmap == null)
            return;
        float x0 = getResources().getDimension(R.dimen.toolbar_size);
        pictureView.fitImageToViewBounds(0, 1.3f * x0, 0, 1.3f * x0);
        Matrix mat = pictureView.getImageMatrix();
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mat.mapRect(rect);
        cropView.setBounds(rect);
        cropView.setFullImageCrop();
    }

    /**
     * Starts an eraser interaction whose filter combines model.preFilter with the pre filter of
     * the state polled from history, or with a LinearGradientGL when the history gives nothing,
     * beginning with an empty stroke list. Touches then go to the interaction. An existing
     * interaction is only logged, not stopped.
     */
    public void startErasing()
    {
        activity.sendGoogleAnalyticsEvent("Action", "Eraser", "");
        if (model.interaction != null)
        {
            Crash.log("Can't call startErasing because model.interaction is not null.");
        }
        FilterState state = model.filterHistory.poll();
        Filter fullResFilter = state==null ? LinearGradientGL.create(0xff000000, 0xff000000, 0.0f) : state.pre;

        ErasedImage erasedImageFilter = new ErasedImage();
        erasedImageFilter.setArg("source", model.preFilter);
        erasedImageFilter.setArg("source2", fullResFilter);
        ArrayList<HashMap<String, Object>> emptyList = new ArrayList<HashMap<String, Object>>();
        erasedImageFilter.setArg("strokes", emptyList);
        model.interaction = new EraserProgressiveInteraction(erasedImageFilter, model.settings.preventFlicker);
        model.interaction.start(activity);
        delegationMode = DelegationMode.Interaction;
        pictureView.setDelegateTouchMotion(true);
    }

    /**
     * Confirming commits the eraser's filter and state as the result and moves it to the source;
     * cancelling recomputes the unchanged result. Either way the interaction is stopped and
     * cleared, and delegation goes back to None.
     */
    public void stopErasing(boolean confirm)
    {
        pictureView.setDelegateTouchMotion(true);
        delegationMode = DelegationMode.None;
        if (model.interaction != null)
        {
            if (confirm) {
                FilterBasedProgressiveInteraction esi = (FilterBasedProgressiveInteraction) model.interaction;
                confirmErasingInteraction(esi.getFilter(), esi.getState());
                model.resultToSource();
            }
            else {
                activity.computeBitmap(model.resultFilter, Filter.PRIORITY_1);
            }
            model.interaction.stop(confirm);
            model.interaction = null;
        }
        if (confirm)
        {
            activity.sendGoogleAnalyticsEvent("Filters", "Make", "ERASE");
        }
    }

    /**
     * INTENSITY checks the intensity toggle and any other mode the normal one; both toggles must
     * already exist.
     */
    public void syncBlendModeButtons()
    {
        switch (model.blendMode) {
            case INTENSITY:
                blendIntensityAOEButton.setChecked(true);
                break;
            default:
                blendNormalAOEButton.setChecked(true);
                break;
        }
    }

    public void syncSelectors()
    {
        if (activity == null)
            return;
        activity.getModel();
    }

    /**
     * x and y are fractions of the result size, rounded to a pixel: on a 400x300 bitmap, (0.5,
     * 0.5) samples (200, 150). A fraction that rounds to the full width or height, such as x =
     * 1.0, falls outside and nothing is picked.
     */
    public void tryColorPickAt(float x, float y)
    {
        if (model.resultBitmap != null)
        {
            Bitmap bitmap = model.resultBitmap;
            int posx = Math.round(bitmap.getWidth() * x);
            int posy = Math.round(bitmap.getHeight() * y);
            if (posx >= 0 && posy >= 0 && posx < bitmap.getWidth() && posy < bitmap.getHeight())
            {
                fireColorPick(bitmap.getPixel(posx, posy));
            }
        }
    }

    /**
     * Runs on the UI thread and needs both buttons built by initTopToolbar.
     */
    public void updateUndoRedoButtons() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoButton.setEnabled(model.filterHistory.canUndo());
                redoButton.setEnabled(model.filterHistory.canRedo());
            }
        });
    }

    /**
     * Shows the video-frame button only for video sources; nothing happens when that button was
     * never built.
     */
    public void updateVideoUI() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoFrameButton != null) {
                    videoFrameButton.setVisibility(model.sourceIsVideo ? View.VISIBLE: View.GONE);
                }
            }
        });
    }

    /**
     * Opens an effect group: saves the area of effect, pushes the ROOT filter state, hides the
     * main and top bars, and shows the group's strip, the parameters bar when the group has
     * parameters, and the cancel/confirm bar.
     */
    public class ShowEffectGroup implements ToggleAction
    {
        FluidSelector selector;
        Runnable[] extraActions = null;
        boolean showParameters;

        public ShowEffectGroup(FluidSelector selector, boolean showParameters)
        {
            this.selector = selector;
            this.showParameters = showParameters;
        }

        public ShowEffectGroup(FluidSelector selector, boolean showParameters, Runnable ...actions)
        {
            this.selector = selector;
            this.showParameters = showParameters;
            this.extraActions = actions;
        }

        @Override
        public void run(View button, boolean checked) {
            if (checked) {
                model.saveAreaOfEffect();
                viewManager.disableBack(600);
                viewManager.pushCurrentState(ViewManager.State.create("ROOT")
                    .modifyChecked(button, false)
                    .actions("RESET_FILTERS")
                    .confirmActions("CONFIRM_FILTER")
                    .cancelActions("CANCEL_FILTER"));
                activity.setFlickLoadEnabled(false);
                viewManager.showInPage(selector);
                viewManager.hide(mainToolbar);
                viewManager.hide(topToolbar);
                if (showParameters) {
                    viewManager.showInPage(parametersToolbar);
                }
                else {
                    viewManager.hide(parametersToolbar);
                }
                viewManager.showInPage(cancelConfirmToolbar);
                // Reapplies the strip's current choice, or its first entry when nothing is
                // selected, with forced notification so the effect is applied even if the value
                // has not changed; an empty strip selects nothing.
                Object firstModel = selector.getSelection();
                if (firstModel == null) {
                    Object[] models = ((FluidSelector.ObjectSetModel) selector.getModel()).objects;
                    if (models != null && models.length > 0) {
                        firstModel = models[0];
                    }
                }
                if (firstModel != null) {
                    selector.setSelectionWithForcedNotification(firstModel);
                }
                // Extra actions, such as the first-run tip, run after the selection.
                if (extraActions != null) {
                    for (Runnable action : extraActions) {
                        action.run();
                    }
                }
            }
        }
    }
}
