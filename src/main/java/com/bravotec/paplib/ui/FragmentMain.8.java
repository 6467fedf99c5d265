package com.bravotec.paplib.ui;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravotec.gui.AndroidUtils;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.Layouts;
import com.bravotec.gui.PictureView;
import com.bravotec.gui.ToggleAction;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.gui.ToolbarToggleColorButton;
import com.bravotec.gui.VisibilityHandler;
import com.bravotec.paplib.R;
import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.filter.Argument;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterRef;
import com.bravotec.paplib.filter.NamedFilter;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.model.Message;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Parameters;
import com.bravotec.paplib.ui.util.SelectorBuilder;
import com.bravotec.util.Function1;
import com.bravotec.util.Log;
import com.bravotec.util.Pair;
import com.bravotec.util.Triplet;
import com.bravotec.util.TypedFunction0;
import com.bravotec.util.TypedThunk1;
import com.bravotec.util.TypedThunk2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

public abstract class FragmentMain extends Fragment {
    static final private String TAG = FragmentMain.class.toString();

    /**
     * Two shared maps passed with every async argument change from a selector. The first marks
     * selector priority 0, the second any other priority.
     */
    public static final HashMap<String, Object> SELECTOR_PRIORITY_0 = new HashMap<>();
    public static final HashMap<String, Object> SELECTOR_PRIORITY_1 = new HashMap<>();

    /*
     * References
     */
    protected PapActivity activity;

    /*
      * State
      */
    protected PictureView pictureView;

    /**
     * Stays None unless a touch button is toggled on.
     */
    protected DelegationMode delegationMode = DelegationMode.None;

    protected RelativeLayout layer2;


    /*
     * Effect
     */
    protected EffectType currentEffectType = null;

    /*
     * Hand signs visibility handler
     */
    protected VisibilityHandler handIconVisibilityHandler;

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


    public Model model;

    /**
     * Activity toolbars.
     */
    public class Toolbar extends com.bravotec.gui.Toolbar {

        public Toolbar(Context context) {
            super(context);
        }

        /**
         * The pro action opens the purchase screen.
         */
        @Override
        public void onPro() {
            activity.showPurchase();
        }
    }

    /**
     * Toolbar holding the adjustment selectors.
     */
    protected Toolbar adjustmentsToolbar;

    /**
     * Toolbar that contains the buttons for the current controls.
     */
    protected Toolbar parametersToolbar;

    /**
     * Selector listing the bookmarks.
     */
    protected FluidSelector bookmarksSelector;

    protected Pair<ToolbarToggleButton, FluidSelector> makeAngleSelector(Toolbar toolbar, final String name, final Filter filter, final String argName,
                                                                         final float low, final float high, int order) {
        FluidSelector selector = SelectorBuilder.newFloatBuilder(new SelectorBuilder.FloatSelector(1000, low, high, "ALL", name) {

            @Override
            public String getValueText(float value) {
                // Shows radians as degrees, for example π/2 displays as 90°.
                return FluidSelector.format.format(value * 180 / Math.PI) + "°";
            }

            @Override
            public void modifyModel(Model m, float leftInterval, int priority) {
                // The slider value is in radians and is stored unchanged; only the label converts
                // it.
                filter.setArgAsync(argName, new Constant(leftInterval), priority == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
            }

            @Override
            public void modifyParameters(Parameters p, float leftInterval) {
            }
        }).create(activity).hide().build();

        Layouts.bottom(layer2, selector, (int) getResources().getDimension(R.dimen.selector_height));

        ToolbarToggleButton button = toolbar.newToggleSelector(order, selector);
        button.setLabel(name.toUpperCase());
        toolbar.add(button);
        // Every make*Selector button starts hidden; callers show the ones they need.
        button.setVisibility(View.GONE);

        subscribeSelectorToFilter(filter, argName, selector);

        return new Pair<>(button, selector);
    }

    protected Pair<ToolbarToggleButton, FluidSelector> makeBookmarkSelector(Toolbar toolbar, final String name, final TypedFunction0<ArrayList<NamedFilter>> extraFilters, final Filter filter, final String argName, int order) {
        final SelectorBuilder bookmarksSelectorBuilder = SelectorBuilder.newVignetteBuilder(new SelectorBuilder.DynamicVignetteSelector() {
            private Paint paint = new Paint();

            @Override
            public void draw(Object value, Canvas canvas, float x, float y, float width, float height) {
                Filter f = null;
                if (value instanceof Bookmarks.Bookmark) {
                    Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) value;
                    f = bookmark.state.result;
                } else if (value instanceof NamedFilter) {
                    NamedFilter filter = (NamedFilter) value;
                    f = filter.getFilter();
                }
                if (f != null) {
                    // The callback stores its result in the one-element array and then notifies
                    // this monitor. The array is what lets the anonymous callback hand a value
                    // back to draw.
                    final Object waiter = new Object();
                    final Bitmap[] bitmap = new Bitmap[1];
                    activity.computePreviewBitmap(f, (int) width, (int) height, new Function1() {
                        @Override
                        public Object eval(Object arg) {
                            // A ScaledBitmap is unwrapped to its bitmap. Any other result leaves
                            // bitmap[0] null, but the waiting thread is still notified.
                            if (arg instanceof Bitmap) {
                                bitmap[0] = (Bitmap) arg;
                            } else if (arg instanceof ScaledBitmap) {
                                bitmap[0] = ((ScaledBitmap) arg).bitmap;
                            }
                            synchronized (waiter) {
                                waiter.notify();
                            }
                            return null;
                        }
                    });
                    // wait for the preview unless it was delivered synchronously
                    if (bitmap[0] == null) {
                        synchronized (waiter) {
                            try {
                                waiter.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Still null if the preview produced neither a Bitmap nor a ScaledBitmap;
                    // nothing is drawn for this cell then.
                    if (bitmap[0] != null) {
                        // Scales by the larger ratio so the preview covers the whole cell and
                        // crops the overflow. For a 70x70 cell and a 140x70 bitmap, scale =
                        // max(0.5, 1.0) = 1.0, so the 140-wide image is centred and 35 px are
                        // clipped on each side.
                        float scale = Math.max(width / bitmap[0].getWidth(), height / bitmap[0].getHeight());
                        float halfScaledWidth = (bitmap[0].getWidth() * scale) / 2.f;
                        float halfScaleHeight = (bitmap[0].getHeight() * scale) / 2.f;
                        float centerX = x + width / 2.f;
                        float centerY = y + height / 2.f;
                        // Save and restore keep the clip to this cell, so it does not affect what
                        // is drawn after it on the canvas.
                        canvas.save();
                        canvas.clipRect(x, y, x + width, y + height);
                        canvas.drawBitmap(bitmap[0], new Rect(0, 0, bitmap[0].getWidth(), bitmap[0].getHeight()), new RectF(centerX - halfScaledWidth, centerY - halfScaleHeight, centerX + halfScaledWidth, centerY + halfScaleHeight), paint);
                        canvas.restore();
                    }
                }
            }

            @Override
            public boolean requiresPro(Object value) {
                // Only NamedFilter values can require pro; bookmarks never do.
                return value instanceof NamedFilter && ((NamedFilter) value).requiresPro;
            }

            @Override
            public String getName(Object value) {
                // The label is the value's toString().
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
                    f = bookmark.state.result;
                } else if (value instanceof NamedFilter) {
                    NamedFilter filter = (NamedFilter) value;
                    f = filter.getFilter();
                }
                // A value that is neither a bookmark nor a named filter, or that has no filter,
                // leaves the argument unchanged.
                if (f == null) {
                    return;
                }
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>" + "Setting " + argName + " to " + f.out());
                // The selected filter itself becomes the argument, not a Constant.
                filter.setArgAsync(argName, f, priority == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
            }

            @Override
            public Object get(int index) {
                ArrayList<NamedFilter> filters = extraFilters.eval();
                if (index < filters.size()) {
                    return filters.get(index);
                } else {
                    // Indices start with the extra filters and continue with the bookmarks in
                    // reverse order. With 2 extras and 3 bookmarks, index 2 maps to bookmark order
                    // 2 and index 4 to order 0.
                    return model.filterBookmarks.getBookmarkByOrder(model.filterBookmarks.getBookmarkCount() - 1 - (index - filters.size()));
                }
            }

            @Override
            public int getValueCount() {
                // Must agree with get(): the extras plus the bookmarks. extraFilters is
                // re-evaluated on every call, so both counts are read fresh each time.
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
                    // Refreshes the list each time the selector is opened, since bookmarks and
                    // extras may have changed while it was hidden.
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
                // These observers stay registered on the model, so they do nothing once the
                // fragment is detached.
                if (isDetached()) {
                    return;
                }
                // Assumes the model only notifies with Message arguments.
                Message msg = (Message) arg;
                // "BOOKMARKS" rebuilds the whole list. A "BOOKMARK" message with one argument only
                // evicts that bookmark's cached vignette so it is redrawn.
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

    protected Triplet<ToolbarToggleButton, FluidSelector, SelectorBuilder> makeBookmarkTapSelector(Toolbar toolbar, int order, final TypedFunction0<ArrayList<NamedFilter>> extraFilters, int offset, final TypedThunk1<Object> onTap, TypedThunk2<Object, MotionEvent> touchEvent) {
        final Triplet<ToolbarToggleButton, FluidSelector, SelectorBuilder> ret = makeBookmarkTapSelector(activity, toolbar, order, extraFilters, offset, onTap, touchEvent);

        // Laid out with a 100 dp height and the toolbar size passed as well.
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

    protected Triplet<ToolbarToggleButton, FluidSelector, SelectorBuilder> makeBookmarkTapSelector(Toolbar toolbar, TypedFunction0<ArrayList<NamedFilter>> extraFilters, int offset, TypedThunk1<Object> onTap) {
        // Uses order -1 and no touch-event handler.
        return makeBookmarkTapSelector(toolbar, -1, extraFilters, offset, onTap, null);
    }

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

    protected Pair<ToolbarToggleButton, FluidSelector> makeFloatAdjustmentsSelector(float low, float high, float reset, String title, Filter filter, String argName, int priority, Function1 f) {
        // The priority argument is passed through as the button order in the toolbar.
        Pair<ToolbarToggleButton, FluidSelector> pair = makeFloatSelector(adjustmentsToolbar, low, high, reset, title, filter, argName, priority, f);
        // Adjustment buttons are visible at once. Their selector is removed and re-laid out with
        // the toolbar size passed as well, unlike the default placement.
        pair.left.setVisibility(View.VISIBLE);
        layer2.removeView(pair.right);
        Layouts.bottom(layer2, pair.right, (int) getResources().getDimension(R.dimen.selector_height), (int) getResources().getDimension(R.dimen.toolbar_size));
        return pair;
    }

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

    protected Pair<ToolbarToggleButton, FluidSelector> makeFloatSelector(Toolbar toolbar, float low, float high, float reset, final String title, final Filter filter, final String argName, int priority, final Function1 f) {

        FluidSelector selector = SelectorBuilder.newFloatBuilder(new SelectorBuilder.FloatSelector(low, high, reset, "ALL", title) {
            @Override
            public void modifyModel(Model m, float value, int priority) {
                // f maps the raw slider value first, and its result is what gets stored as the
                // Constant.
                filter.setArgAsync(argName, new Constant(f.eval(value)), priority == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
            }

            @Override
            public void modifyParameters(Parameters p, float value) {
            }
        }).create(activity).hide().build();

        // With the whole range below zero and a positive reset, the reset lies outside [low,
        // high], so tapping resets to 0 instead.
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

    protected Pair<ToolbarToggleButton, FluidSelector> makeItemSelector(Toolbar toolbar, ArrayList<SelectorBuilder.Item> items, String name, final Filter filter, final String argName, int selectorPriority) {
        FluidSelector selector = SelectorBuilder.newVignetteBuilder(new SelectorBuilder.SimpleVignetteSelector(items) {
            @Override
            public void modifyModel(Model m, Object value, int priority) {
                // A null selection leaves the argument unchanged.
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

    protected Pair<ToolbarToggleButton, FluidSelector> makeItemSelector(Toolbar toolbar, ArrayList<SelectorBuilder.Item> items, String name, final Argument[] arguments, int selectorPriority) {
        FluidSelector selector = SelectorBuilder.newVignetteBuilder(new SelectorBuilder.SimpleVignetteSelector(items) {
            // The distinct filters behind the arguments, collected once when the selector is
            // built.
            HashSet<Filter> filters = new HashSet<>();

            {
                for (Argument a : arguments) {
                    filters.add(a.filter);
                }
            }

            @Override
            public void modifyModel(Model m, Object value, int priority) {
                try {
                    // The value must be a list whose i-th element goes to arguments[i], in the
                    // same order.
                    ArrayList list = (ArrayList) value;
                    int index = 0;
                    for (Argument a : arguments) {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>> setting arg " + a.argName);
                        a.filter.setArg(a.argName, new Constant(list.get(index)), "SILENT");
                        ++index;
                    }
                    // Arguments are set with "SILENT" above, and one change is fired per distinct
                    // filter afterwards. A filter shared by several arguments is therefore
                    // notified once rather than once per argument.
                    for (Filter f : filters) {
                        // For a FilterRef the change is fired on the referenced filter.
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
        // Translation and scaling, without single-point positioning.
        return makeTouchButton(i, mode, true, true, false);
    }

    /**
     * Adds a right-aligned toggle that routes picture-view touches to the given mode while it is
     * on. The flags only choose which hand icons are shown.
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
                        // Hand icons appear only when the model allows them, for the duration
                        // taken from settings.
                        handIconVisibilityHandler.show(model.getSettings().getHandIconDuration(activity));
                    }
                    delegationMode = mode;
                    if (currentEffectType != null) {
                        // Runs after delegationMode is assigned, so the update sees the new mode.
                        currentEffectType.update();
                    }
                } else {
                    // Mirrors the show condition above, so the icons are hidden only when they
                    // could have been shown.
                    if (model.showHandIcons()) {
                        handIconVisibilityHandler.hide();
                    }
                    pictureView.setDelegateTouchMotion(false);
                    // Turning any touch button off always returns to None, regardless of which
                    // mode was active.
                    delegationMode = DelegationMode.None;
                }
            }
        });
        parametersToolbar.addRight(button);
        button.setVisibility(View.GONE);

        return button;
    }
}
