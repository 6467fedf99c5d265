package com.bravotec.paplib.ui;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import com.bravotec.gui.CropView;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.SelectableColor;
import com.bravotec.gui.ToggleAction;
import com.bravotec.gui.ToolbarButton;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.gui.ToolbarToggleColorButton;
import com.bravotec.gui.ViewManager;
import com.bravotec.paplib.R;
import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.filter.Argument;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.ColorizedImage;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterListener;
import com.bravotec.paplib.filter.NamedFilter;
import com.bravotec.paplib.filter.color.ColorAdjustGL;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.util.FunctionalViewGroup;
import com.bravotec.paplib.ui.util.SelectorBuilder;
import com.bravotec.paplib.ui.util.ValueForSelector;
import com.bravotec.util.Equality;
import com.bravotec.util.Generator;
import com.bravotec.util.Log;
import com.bravotec.util.Triplet;
import com.bravotec.util.TypedFunction0;
import com.bravotec.util.TypedThunk1;
import com.bravotec.util.TypedThunk2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public abstract class FragmentMain extends Fragment {
    private static final String TAG = FragmentMain.class.toString();
    public Model model;

    protected PapActivity activity;
    protected Toolbar topToolbar, mainToolbar, cropToolbar, eraserToolbar;
    protected Toolbar cancelConfirmToolbar;
    protected Toolbar adjustmentsToolbar;

    /**
     * Page id to group. viewNames holds the reverse mapping from a group's views to its page id.
     */
    public HashMap<String, FunctionalViewGroup> functionalViewGroups = new HashMap<String, FunctionalViewGroup>();
    public HashMap<View, String> viewNames = new HashMap<View, String>();
    public enum DelegationMode {
        None, Interaction, Window, Offset, ScaleAndPan1, ScaleAndPan2, ScaleAndPan3,
        ScaleAndPanLocus, ScaleAndPanLocus1, ScaleAndPanLocus2, ScaleAndPanLocus3,
        ScaleAndPanLocus4, ScaleAndPanLocus5, ScaleAndPanLocus6, ScaleAndPanLocus7,
        ScaleAndPanLocus8,
        ScaleAndPanShape, ScaleAndPanRed, ScaleAndPanGreen, ScaleAndPanBlue,
        ModelRotation, ColorPick
    }
    public ArrayList<View> filterParameterButtons2 = new ArrayList<View>();
    protected ViewManager viewManager;
    protected ToolbarToggleButton cropButton;
    protected CropView cropView;
    protected FluidSelector bookmarksSelector;

    protected ToolbarToggleButton eraserButton;
    protected ToolbarToggleButton adjustButton;
    protected ToolbarToggleButton roundMediumHardButton;
    protected ToolbarButton repeatButton, saveCCButton, bookmarkAddCCButton;
    protected ToolbarToggleButton bookmarkLoadButton;
    protected View[] panZoomButtons;

    public class Toolbar extends com.bravotec.gui.Toolbar {

        public Toolbar(Context context) {
            super(context);
        }

        /**
         * Pro-only taps on any of this fragment's toolbars open the purchase screen, so activity
         * must be set before such a tap.
         */
        @Override
        public void onPro() {
            activity.showPurchase();
        }
    }

    /**
     * Builds a bookmark vignette selector and, if a toolbar is given, a toggle that shows it.
     * Returns the toggle (possibly null), the selector and its builder.
     */
    public static Triplet<ToolbarToggleButton, FluidSelector, SelectorBuilder> makeBookmarkTapSelector(
            final PapActivity activity,
            final Toolbar toolbar,
            final int max,
            final TypedFunction0<ArrayList<NamedFilter>> extraFilters,
            final int iconId,
            TypedThunk1<Object> onSelect,
            TypedThunk2<Object,MotionEvent> onLongPress) {

        // The model is taken once. Counts and lookups read its bookmarks live on every call.
        final Model model = activity.getModel();
        // Vignettes are 92x92 and not upscaled when selected, and the selector starts hidden. An
        // empty-bookmark painter covers the no-value case.
        final SelectorBuilder bookmarksSelectorBuilder = SelectorBuilder.newVignetteBuilder(new SelectorBuilder.DynamicVignetteSelector() {
            public String getName(Object value) {
                return value.toString();
            }

            Paint paint = new Paint();

            public void draw(Object value, Canvas canvas, float left, float top, float width, float height) {
                Filter filter = null;
                if (value instanceof Bookmarks.Bookmark) {
                    Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark)value;
                    filter = bookmark.state.result;
                } else if (value instanceof NamedFilter) {
                    NamedFilter namedFilter = (NamedFilter)value;
                    filter = namedFilter.getFilter();
                }
                // Values that are neither a Bookmark nor a NamedFilter, or that carry no filter,
                // draw nothing.
                if (filter == null) return;
                drawFilter(activity, canvas, left, top, width, height, filter);
            }

            public int getValueCount() {
                // A negative max means no cap. Otherwise at most max bookmarks are counted. Extras
                // are always added on top: max=5, 8 bookmarks and 3 extras give 8.
                int baseCount = max < 0 ? model.filterBookmarks.getBookmarkCount() : Math.min(max, model.filterBookmarks.getBookmarkCount());
                return baseCount + (extraFilters == null ? 0 : extraFilters.eval().size());
            }

            public Object get(int i) {
                // extraFilters is evaluated again on every call, so it must return the same list
                // as during getValueCount, or indices shift.
                ArrayList<NamedFilter> namedFilters = extraFilters == null ? new ArrayList<NamedFilter>() : extraFilters.eval();
                if (i < namedFilters.size()) {
                    return namedFilters.get(i);
                } else {
                    // Extras come first, then bookmarks newest-order-first: with 2 extras and 10
                    // bookmarks, i=2 gives order 9 and i=3 gives order 8. When max caps the count,
                    // only the highest max orders are reachable.
                    return model.filterBookmarks.getBookmarkByOrder(model.filterBookmarks.getBookmarkCount() - 1 - (i - namedFilters.size()));
                }
            }

            public String getMessageType() {
                return "ALL";
            }

            // Selecting a vignette changes neither model nor parameters here. Any effect goes
            // through onSelect.
            public void modifyModel(Model model, Object value, int i) {
            }

            public void modifyParameters(com.bravotec.paplib.model.Parameters parameters, Object value) {
            }

            // Bookmark vignettes are never pro-restricted.
            public boolean requiresPro(Object value) {
                return false;
            }

        }).setUpscaleSelection(false).setMoveToTap(false).setDimensions(92, 92).setEmptySetPainter(getEmptyBookmarkPainter(activity)).create(activity).hide();

        final FluidSelector bookmarksSelector = bookmarksSelectorBuilder.build();
        bookmarksSelector.addListener(new FluidSelector.Listener() {
            @Override
            public void onTap(Object value) {
                // Both callbacks are optional. A null one makes the gesture do nothing.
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

        // Without a toolbar, no button is made and the triplet's first element is null.
        ToolbarToggleButton button = null;
        if (toolbar != null) {
            button = toolbar.newToggleSelector(iconId, bookmarksSelector);
            button.setToggleAction(new ToggleAction() {
                public void run(View button, boolean checked) {
                    if (checked) {
                        // The builder model is refreshed each time the toggle is checked, so
                        // bookmarks added since the last opening appear.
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
        FilterListener listener = new FilterListener() {
            public void onChange(Filter newFilter, Object origin) {
                syncColorButtonToFilter(newFilter, argName, button);
            }
        };
        filter.addListener(listener);
        // The first sync runs right after subscribing, so the button shows the current color
        // before any change fires.
        syncColorButtonToFilter(filter, argName, button);
    }

    // subscribeSelectorToArguments is used to sync a selection (vector of objects) defined by a set of arguments
    // to a FluidSelector.
    public static void subscribeSelectorToArguments(final Argument[] arguments, final FluidSelector selector) {
        // A set of filters, so arguments sharing one filter register only one listener on it.
        HashSet<Filter> filters = new HashSet<Filter>();
        for (Argument argument : arguments) {
            filters.add(argument.filter);
        }
        for (Filter filter: filters) {
            FilterListener listener = new FilterListener() {
                public void onChange(Filter newFilter, Object origin) {
                    // avoid tracking changes that originate from this selector (it already knows the current state)
                    if (isSelectorOrigin(origin)) return;
                    // Any change to any of the filters re-reads every argument and rebuilds the
                    // full selection.
                    syncSelectorToFilter(arguments, selector);
                }
            };
            filter.addListener(listener);
        }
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
        // The first sync runs right away, so the selector matches the argument without waiting for
        // a change.
        syncSelectorToFilter(filter, argName, selector);
    }

    public static void syncColorButtonToFilter(Filter filter, String argName, ToolbarToggleColorButton button) {
        Filter colorArg = filter.getArg(argName);
        if (colorArg != null && colorArg instanceof Constant) {
            Constant c = (Constant)colorArg;
            Object co = c.getValue().getValue();
            // Only Integer or SelectableColor values update the button. Any other value type
            // leaves its color unchanged.
            if (co instanceof Integer) {
                int color = (Integer)co;
                button.setColor(color);
            } else if (co instanceof SelectableColor) {
                SelectableColor sc = (SelectableColor)co;
                button.setColor(sc.color);
            }
        }
    }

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
            // setSelection runs only when the value really differs, which avoids redundant
            // selector updates.
            if (!Equality.equal(so, co)) {
                selector.setSelection(co);
            }
        }
    }

    public static void syncSelectorToFilter(Argument[] arguments, FluidSelector selector) {
        ArrayList<Object> selection = new ArrayList<Object>();
        for (int i = 0; i < arguments.length; i++) {
            Argument argument = arguments[i];
            Filter arg = argument.filter.getArg(argument.argName);
            // If any argument is missing or not a Constant, the whole sync is abandoned and the
            // selector keeps its old selection. A partial selection is never applied.
            if (arg == null || !(arg instanceof Constant)) {
                return;
            }
            Constant c = (Constant)arg;
            Object co = c.getValue().getValue();
            selection.add(co);
        }
        Object currentSelection = selector.getSelection();
        // The selection is a fresh list in argument order, compared by value. setSelection runs
        // only when it differs.
        if (!Equality.equal(currentSelection, selection)) {
            selector.setSelection(selection);
        }
    }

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
                            // The effect drives model_x/model_y by translation and model_scale by
                            // scaling.
                            let.add2xTranslation("model_x", "model_y", false);
                            let.addScaling(new String[]{"model_scale"}, false);
                            setCurrentEffect(let);
                            // Filter parameter and pan/zoom buttons are hidden while adjustments
                            // are active.
                            for (View b : filterParameterButtons2) {
                                b.setVisibility(View.GONE);
                            }
                            for (View b : panZoomButtons)
                                b.setVisibility(View.GONE);

                            // setup view state changes
                            viewManager.disableBack(600L);
                            // The pushed state carries modifyChecked(button, false), so leaving it
                            // unchecks the toggle. Confirm and cancel map to the named filter
                            // actions.
                            viewManager.pushCurrentState(
                                    ViewManager.State.create("ROOT")
                                            .modifyChecked(button, false)
                                            .actions("RESET_FILTERS")
                                            .confirmActions("CONFIRM_FILTER")
                                            .cancelActions("CANCEL_FILTER")
                            );

                            // Flick loading stays off while adjustments are being edited.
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

    protected void addCropButtonToMainToolbar() {

        cropButton = mainToolbar.newToggleButton(R.drawable.ic_crop, new ToggleAction() {
            public void run(final View button, boolean checked) {
                if (checked) {
                    viewManager.disableBack(600L);
                    // Same state pattern as adjustments, but confirm and cancel map to the crop
                    // actions.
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

                    // Runs after the crop view and toolbars are shown and the main toolbars are
                    // hidden.
                    startCropping();

                    activity.setFlickLoadEnabled(false);
                }

            }
        });
        cropButton.setLabel(this.getString(R.string.button_crop).toUpperCase());
        activity.getTipDisplay().addLongPressTip(cropButton, R.string.tip_crop);
        mainToolbar.add(cropButton);

    }

    protected void addEraserToMainToolbar() {
        eraserButton = mainToolbar.newToggleButton(R.drawable.ic_eraser, new ToggleAction() {
            public void run(final View button, boolean checked) {
                if (checked) {
                    // The eraser needs the full version. Without it, the button is unchecked again
                    // and the purchase screen is shown before any view state is pushed.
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
        // The pro badge is shown until applyProMode clears it.
        eraserButton.setShowProRestriction(true);
    }

    /**
     * The group is stored under pageId, and its activation button and selector map back to pageId
     * for reverse lookup. Null views are skipped.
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

    public void addbookmarkLoadButtonToToolbar(com.bravotec.gui.Toolbar toolbar) {
        bookmarkLoadButton = toolbar.newToggleButton(
                R.drawable.ic_bm_recall_image,
                new ToggleAction() {
                    @Override
                    public void run(View button, boolean checked) {
                        // The selector's visibility follows the toggle's checked state.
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
        // Registered under the "main buttons" exclusive group in the view manager.
        viewManager.addCheckedExclusives("main buttons", bookmarkLoadButton);
        activity.getTipDisplay().addLongPressTip(bookmarkLoadButton, R.string.tip_bookmark_load, R.drawable.ic_bm_add);
        toolbar.add(bookmarkLoadButton);
    }

    /**
     * Only toggle and plain toolbar buttons registered with viewManager lose their pro badge.
     * Other views are untouched.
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
        // BitmapFactory returns null when the resource cannot be decoded.
        return BitmapFactory.decodeResource(getResources(), id);
    }

    /**
     * Returns false when back is consumed by returning to the previous view state. True lets the
     * caller handle back normally.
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
}
