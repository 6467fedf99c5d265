/*
 * Holds the configuration and live state of one chart and builds its SliderView. Fields are set
 * first. attach then creates the view, fixes pixel sizes, sorts the items and picks the thumbnail
 * renderer. buildChart installs either a continuous scale for an axis or an ItemScale for items,
 * each with its matching painter and listener. setSize, recalcPixels and refreshItems keep the
 * view in step with later size or selection changes.
 */
package app.brush;

import android.view.GestureDetector;
import android.view.View;

import app.helpers.GeneratorFilterModel;
import app.render2.BoundedList;
import app.ui.PapActivity;
import app.widget.ContinuousScale;
import app.widget.ItemScale;
import app.widget.SliderView;
import app.widget.TapGestureListener;
import app.widget.TickMarks;
import app.widget.ViewColorUtils;

import com.google.android.gms.internal.measurement.i1_2;

import java.util.ArrayList;
import java.util.HashSet;

public final class ViewState {

    public static final float[] intervalSteps = new float[]{1, 2, 3, 5, 9, 10, 15,
            18, 30, 45, 90, 180, 360, 720, 1800, 3600};

    public static final String TAG = ViewState.class.toString();

    /**
     * Set by setSize or recalcPixels; attach applies a 120 by 70 dp default only while this is
     * false.
     */
    public boolean sizeSet = false;
    public float heightDp;
    public PapActivity activity;
    public float heightPx;
    public float widthPx;
    public float widthDp;
    public ValueAxis axis;
    // the item source to get items from for a chart
    public ItemSource source;
    public ItemSourceBase sourceBase;
    // the view where the chart is currently showing
    public SliderView chartView;
    // the set of things the user can choose from
    public Object[] values;
    // thumbnail renderer
    public ThumbnailRenderer gestureHandler;
    // renderer for item sources
    public ItemRenderer renderer;
    // model settings of the activity
    public GeneratorFilterModel settings;
    public i1_2 overlay = null;
    public boolean moveToTap = true;
    public boolean animated = true;

    /**
     * Every item appears once given a consistent isSelected; unless order is preserved, unselected
     * items come first and selected ones last, so a, b, c with b selected gives [a, c, b].
     */
    public static Object[] sortedItems(ItemSource source,
                                       GeneratorFilterModel settings) {
        Object[] objects = new Object[source.size2()];

        int j = 0;
        if (settings.options.preservesOrder()) {
            for (int i = 0; i < objects.length; i++) {
                objects[j++] = source.get(i);
            }
        } else {
            for (int i = 0; i < objects.length; i++) {
                Object o = source.get(i);
                if (!source.isSelected(o)) {
                    objects[j++] = o;
                }
            }
            for (int i = 0; i < objects.length; i++) {
                Object o = source.get(i);
                if (source.isSelected(o)) {
                    objects[j++] = o;
                }
            }
        }

        return objects;
    }

    public static boolean shouldShow(PapActivity activity,
                                     ItemSource source, Object o) {
        // Selected items are hidden only when the order is not preserved.
        return !source.isSelected(o) || activity.model.options.preservesOrder();
    }

    public static ViewState create(ValueAxis axis) {
        final ViewState vs = new ViewState();
        vs.axis = axis;
        return vs;
    }

    /**
     * Needs attach first, for activity and chartView.
     */
    public final SliderView buildChart() {
        if (axis != null) {
            float first = axis.min;
            float second = axis.max;
            float third = axis.step;
            // Float.isNaN(Float.NaN) is always true, so lower is axis.max and upper is axis.step.
            float lower = Float.isNaN(Float.NaN) ? axis.max : Float.NaN;
            float upper = Float.isNaN(Float.NaN) ? axis.step : Float.NaN;
            ContinuousScale scale = new ContinuousScale();
            scale.mode = 0;
            scale.position = 0.0F;
            scale.start = 0.0F;
            scale.end = 1000.0F;
            // axis.min is read as a width in dp, and start and end are overwritten with axis.max
            // and axis.step.
            float unitWidth = scale.unitWidth = ViewColorUtils.dpToPx(activity, first);
            scale.lowerBound = lower;
            scale.upperBound = upper;
            scale.start = second;
            scale.end = third;
            float dashWidth = axis.dashWidth;
            if (dashWidth > 0.0F) {
                float tickPx = ViewColorUtils.dpToPx(activity, 24.0F);
                if (dashWidth <= 0.0F) {
                    scale.ticks = null;
                } else {
                    // Tick spacing scales the max-to-step span by a 24 dp tick over the unit
                    // width: span 10, tickPx 48 and unitWidth 4 give 120.
                    float spacing = Math.abs(third - second) * tickPx / unitWidth;
                    scale.ticks = new TickMarks(dashWidth, spacing);
                    scale.tickLabels = null;
                }
            }
            chartView.setModel(scale);
            chartView.setPainter(new app.paint.FilterPainter(this, chartView, activity));
        } else {
            chartView.setModel(new ItemScale(activity, gestureHandler, widthDp, heightDp, values));
            chartView.setPainter(new TimelinePainter(this, activity, animated));
        }
        if (axis != null) {
            // Mode 0 is paired with the axis chart and mode 1 with the item chart.
            chartView.listeners.add(new ThumbnailListener(this, 0));
        } else {
            chartView.listeners.add(new ThumbnailListener(this, 1));
        }
        return chartView;
    }

    /**
     * Needs a non-null activity for the dp conversion, and clears any present thumbnail renderer's
     * cache each time pixel sizes are recomputed.
     */
    public final void recalcPixels() {
        sizeSet = true;
        widthPx = ViewColorUtils.dpToPx(activity, widthDp);
        heightPx = ViewColorUtils.dpToPx(activity, heightDp);
        ThumbnailRenderer handler = gestureHandler;
        if (app.util.ListAccess.isPresent(handler)) {
            ((ThumbnailRenderer) handler).clearCache();
        }
    }

    public final void attach(PapActivity activity) {
        this.activity = activity;
        this.settings = activity.model;
        SliderView view = new SliderView(activity);
        view.downTime = 0L;
        view.history = new BoundedList(5);
        view.offset = 0.0F;
        view.velocity = 0.0F;
        view.state = 1;
        view.pendingItems = new ArrayList<>();
        view.scrolling = false;
        view.current = null;
        view.active = true;
        view.locked = false;
        view.listeners = new HashSet<>();
        // The view handles its own touches.
        view.setOnTouchListener(view);
        view.gestureDetector = new U1.g_2(view.getContext(), new TapGestureListener(1, view));
        ((GestureDetector) view.gestureDetector.U).setIsLongpressEnabled(true);
        chartView = view;
        chartView.setMoveToTap(moveToTap);
        // Sizes are recomputed here because a setSize before attach had no activity to convert dp
        // with.
        if (!sizeSet) {
            setSize(120, 70);
        } else {
            recalcPixels();
        }
        if (source != null) {
            values = sortedItems(source, activity.model);
        }
        // A sourceBase takes precedence: it gets a mode-0 ThumbnailRenderer and returns, so
        // renderer is consulted only without one.
        if (sourceBase != null) {
            gestureHandler = new ThumbnailRenderer(this, widthPx, heightPx,
                    chartView, activity, 0);
            return;
        }
        if (renderer != null) {
            gestureHandler = new ThumbnailRenderer(this, widthPx, heightPx,
                    chartView, activity, 1);
        }
    }

    public final void hide() {
        chartView.setVisibility(View.GONE);
    }

    /**
     * Before attach, only the dp values are stored; pixels follow in attach.
     */
    public final void setSize(float width, float height) {
        sizeSet = true;
        widthDp = width;
        heightDp = height;
        if (activity != null) {
            recalcPixels();
        }
    }

    /**
     * Requires source and a prior attach; re-sorting after a selection change moves newly selected
     * items to the end unless order is preserved.
     */
    public final void refreshItems() {
        values = sortedItems(source, activity.model);
        chartView.setModel(new ItemScale(activity, gestureHandler, widthDp, heightDp, values));
    }

}
