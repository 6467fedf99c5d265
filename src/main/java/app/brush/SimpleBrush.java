/*
 * Builds single-segment stroke batches with fixed parameters and queues them for the progressive
 * filter. A and z each wrap one map of xy, hardness, radius, value and step in a list and pass it
 * to enqueue, and flattenBatch concatenates the queued lists for the worker.
 */
package app.brush;

import com.bravotec.paplib.filter.progressive.Progressive;

import app.ui.EditorActivity;

import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;

public final class SimpleBrush extends ProgressiveBrush {
    /**
     * Each segment's value is opacity times scale, here 1 × 100 = 100.
     */
    public final float opacity = 1f;
    public final float scale = 100f;
    public final float radius = 0.025f;
    public final float hardness = 50f;
    public final float step = 0.008333334f;

    public SimpleBrush(Progressive mFilter, boolean live) {
        super(mFilter, live);
    }

    @Override
    public final void z(float r, float f) {
        HashMap<String,Object> seg = new HashMap<String, Object>();
        ArrayList<Float> offset = new ArrayList<Float>();
        // A single point gives a two-element xy list, against four from A.
        offset.add(r);
        offset.add(f);
        seg.put("xy", offset);
        seg.put("hardness", hardness);
        seg.put("radius", radius);
        seg.put("value", opacity * scale);
        seg.put("step", step);
        ArrayList<HashMap<String, Object>> segs = new ArrayList<HashMap<String, Object>>();
        segs.add(seg);
        enqueue(activity, segs);
    }

    @Override
    public final void A(float a, float b, float c, float d) {
        HashMap<String,Object> seg = new HashMap<String, Object>();
        ArrayList<Float> offset = new ArrayList<Float>();
        // xy holds the point shifted back by (c, d) followed by the point itself: a=5, b=8, c=1,
        // d=2 gives [4, 6, 5, 8].
        offset.add(a - c);
        offset.add(b - d);
        offset.add(a);
        offset.add(b);
        seg.put("xy", offset);
        seg.put("hardness", hardness);
        seg.put("radius", radius);
        seg.put("value", opacity * scale);
        seg.put("step", step);
        ArrayList<HashMap<String, Object>> segs = new ArrayList<HashMap<String, Object>>();
        segs.add(seg);
        enqueue(activity, segs);
    }

    @Override
    public final ArrayList<HashMap<String, Object>> flattenBatch(ArrayList<Object> batch) {
        // Order is kept, with the segments of earlier queued lists first; an element that is not
        // such a list throws on the cast.
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (Object seg : batch) {
            for (HashMap<String, Object> item : (ArrayList<HashMap<String, Object>>) seg) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public final void start(EditorActivity activity) {
        Logger2.log(ProgressiveBrush.TAG, ">>>>>>>>>>>>>>>>>>>>>>> PROGRESSIVE START");
        // unlike the base class, no preview is queued here
        this.activity = activity;
    }
}
