package com.bravotec.paplib.ui;
import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravotec.gui.AndroidUtils;
import com.bravotec.gui.BitmapSelectionView;
import com.bravotec.gui.CropView;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.ObjectLayerView;
import com.bravotec.gui.ObjectLayerView2;
import com.bravotec.gui.PictureView;
import com.bravotec.gui.PixelGridView;
import com.bravotec.gui.ToggleAction;
import com.bravotec.gui.ToolbarButton;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.gui.ViewManager;
import com.bravotec.gui.VisibilityHandler;
import com.bravotec.paplib.R;
import com.bravotec.paplib.effect.EffectGroup;
import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.filter.Argument;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterRef;
import com.bravotec.paplib.filter.FilterState;
import com.bravotec.paplib.filter.NamedFilter;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.util.ArrowTooltip;
import com.bravotec.paplib.ui.util.ColorPickListener;
import com.bravotec.paplib.ui.util.FunctionalViewGroup;
import com.bravotec.paplib.ui.util.ResolutionHandler;
import com.bravotec.paplib.ui.util.SelectorBuilder;
import com.bravotec.util.Crash;
import com.bravotec.util.Function1;
import com.bravotec.util.TypedThunk1;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

public abstract class FragmentMain extends Fragment {
    private static final String TAG = FragmentMain.class.toString();

    public static final String
            ORIGIN = "ORIGIN",
            SELECTOR = "SELECTOR";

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
    public Model model;
    protected Model.AOECombineMode aoeMode = Model.AOECombineMode.Replace;
    protected DelegationMode delegationMode = DelegationMode.None;
    protected DelegationMode locusDelegationMode = DelegationMode.None;
    protected EffectType currentEffectType = null;
    public FilterRef videoFrameRef = new FilterRef();
    public HashMap<String, FunctionalViewGroup> functionalViewGroups = new HashMap<>();
    public HashMap<String, Runnable> declaredViewGroups = new HashMap<>();
    public HashMap<View, String> viewNames = new HashMap<>();
    public ArrayList<View> filterParameterButtons2 = new ArrayList<View>();
    protected HashMap<Argument, FluidSelector> selectorSyncMap = new HashMap<>();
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

    public class Toolbar extends com.bravotec.gui.Toolbar {
        public Toolbar(Context context) {
            super(context);
        }

        /**
         * The Pro button of every toolbar built from this class opens the purchase screen.
         */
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

    public static final HashMap<String, Object>
        SELECTOR_PRIORITY_0 = new HashMap<>(),
        SELECTOR_PRIORITY_1 = new HashMap<>();

    /**
     * These maps are static and filled on every construction. The same keys are overwritten each
     * time, so their contents stay the same.
     */
    public FragmentMain() {
        SELECTOR_PRIORITY_0.put("PRIORITY", 0);
        SELECTOR_PRIORITY_0.put(ORIGIN, SELECTOR);
        SELECTOR_PRIORITY_1.put("PRIORITY", 1);
        SELECTOR_PRIORITY_1.put(ORIGIN, SELECTOR);
    }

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

    protected Runnable saveAction = () -> {
        // From Android 13 (TIRAMISU) on, saving runs directly. Older versions go through the
        // WRITE_EXTERNAL_STORAGE permission check first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.doSave();
        }
        else {
            activity.getPermissionHandler().checkAndRun(() -> activity.doSave(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    };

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

            // This makes the current result the new source and rewires pre to read from it and
            // result to read from pre. The SILENT tag is passed with each change.
            currentFilterState.source = currentFilterState.result.copy();
            currentFilterState.pre.setArg("source", currentFilterState.source, "SILENT");
            currentFilterState.result.setArg("source", currentFilterState.pre, "SILENT");

            // The counter is incremented before the add is attempted. From the second in-filter
            // bookmark on, the movie button is shown if it exists.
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

    protected ToggleAction aoeAction = new ToggleAction() {
        @Override
        public void run(View view, boolean isChecked) {
            // Only the checking transition opens the area-of-effect page; unchecking does nothing
            // here.
            if (!isChecked) return;
            // The area of effect is saved before any of the toolbar changes below.
            model.saveAreaOfEffect();
            viewManager.disableBack(600L);
            // The pushed state unchecks the toggle when restored and routes confirm and cancel to
            // the AOE action names.
            viewManager.pushCurrentStateAndHidePage(
                    ViewManager.State.create(ROOT).
                            modifyChecked(view, false).
                            confirmActions(CONFIRM_AOE).
                            cancelActions(CANCEL_AOE));
            viewManager.showInPage(areaOfEffectToolbar);
            // These clicks select shape mode and Replace combining as the starting choices each
            // time the page opens.
            aoeShapesButton.performClick();
            replaceAOEButton.performClick();
            if (blendIntensityAOEButton != null && blendNormalAOEButton != null) {
                // Intensity blending is offered only when the result's source reports it is
                // intensity-blendable. Otherwise normal blending is forced on and the intensity
                // button is hidden.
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
            selectionView.setDisplayMode(BitmapSelectionView.DisplayMode.BOTH);
            background.setBackgroundColor(getResources().getColor(R.color.backgroundSelectionColor));
            if (mainToolbar != null) viewManager.hide(mainToolbar);
            if (topToolbar != null) viewManager.hide(topToolbar);
            viewManager.hide(repeatButton);
            viewManager.hide(saveCCButton);
            if (aoeCCButton != null) {
                viewManager.hide(aoeCCButton);
            }
            // Flick loading stays off while the area of effect is being edited.
            activity.setFlickLoadEnabled(false);
        }
    };

    protected Runnable makeVideoAction = () -> {
        // A video needs at least two bookmarks to use as frames.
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

    protected Runnable makeVideoInFilterAction = () -> {
        if (model.filterBookmarks.size() < 2) {
            activity.alert(getString(R.string.error_video_requires_at_least_2_bookmarks));
            return;
        }

        VideoDialog videoDialog = new VideoDialog(activity);

        videoDialog.keyFrames = new ArrayList<>();
        // restoreResult is set only on this in-filter path; the plain video action leaves the
        // dialog's defaults.
        videoDialog.restoreResult = true;

        // This takes the last min(count, maximum key frames) bookmarks, oldest first. For example,
        // count 5 and maximum 3 give indices 2, 1, 0 from the end. An index that is out of range
        // is skipped.
        for (int i = Math.min(model.inFilterAddedBookmarksCount, model.getSettings().getMaximumKeyFrameCount()) - 1; i >= 0; --i) {
            try {
                videoDialog.keyFrames.add(model.filterBookmarks.getBookmarkByOrderFromEnd(i));
            }
            catch (ArrayIndexOutOfBoundsException aoobe) {}
        }

        videoDialog.updateCompatibleFrames();
        videoDialog.showPane1();
    };

    protected Runnable shareAction = () -> activity.checkPermissionsAndShareResult();

    protected Runnable settingsAction = () -> activity.showSettings();

    protected Function1 menuAction = arg -> {
        activity.showMenu((View) arg);
        return null;
    };

    protected float currentRotationInDegrees = 0;

    protected PointF fittedResolution = null;
    protected ResolutionHandler resolutionHandler;
    protected boolean fitResult = true;

    public static TypedThunk1<Canvas> getEmptyBookmarkPainter(PapActivity activity) {
        return new TypedThunk1<Canvas>() {
            // The Paint is reused across calls, and its colour and text size are set again on each
            // eval.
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
     * Renders the filter at the box size and draws it scaled to cover the box, centred and
     * clipped. Blocks the calling thread until the preview callback has delivered a result.
     */
    public static void drawFilter(PapActivity activity, Canvas canvas, float x, float y, float width, float height, Filter filter) {
        // Render the full filter into a bitmap of the appropriate size
        final Object waiter = new Object();
        final Bitmap[] bitmapHolder = { null };
        activity.computePreviewBitmap(filter, (int) width, (int) height, arg -> {
            if (arg instanceof Bitmap) bitmapHolder[0] = (Bitmap) arg;
            else if (arg instanceof ScaledBitmap) bitmapHolder[0] = ((ScaledBitmap) arg).bitmap;

            synchronized(waiter) {
                waiter.notify();
            }

            return null;
        });
        // The callback may already have run synchronously inside computePreviewBitmap, so the wait
        // happens only while nothing has been stored yet.
        if (bitmapHolder[0] == null) {
            synchronized(waiter) {
                try {
                    waiter.wait();
                }
                catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
        Bitmap bitmap = bitmapHolder[0];
        // The callback can deliver something other than a Bitmap or ScaledBitmap, which leaves the
        // holder null and nothing is drawn.
        if (bitmap == null) return;

        // Taking the larger ratio makes the image cover the whole box rather than fit inside it.
        // For example, a 100x100 box and a 200x100 bitmap give zoom max(0.5, 1) = 1, so the
        // 200x100 image is centred and the clip trims 50 px from each side.
        float zoom = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        float wby2 = bitmap.getWidth() * zoom / 2;
        float hby2 = bitmap.getHeight() * zoom / 2;
        float cx = x + width / 2;
        float cy = y + height / 2;

        // The save/restore pair keeps the clip from leaking into later drawing on the same canvas.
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
     * Matching ignores filter ids. A Filter, a NamedFilter's filter or a bookmark's result filter
     * can match; any other object never does.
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
            if (filter.equalsIgnoringId(((Bookmarks.Bookmark) obj).state.result)) return true;
        }
        return false;
    }

    public static boolean isSelectorOrigin(Object o) {
        // This compares by reference, not equals(). It matches maps whose ORIGIN entry holds the
        // SELECTOR constant, such as SELECTOR_PRIORITY_0 and SELECTOR_PRIORITY_1.
        return o instanceof HashMap && ((HashMap) o).get(ORIGIN) == SELECTOR;
    }

}
