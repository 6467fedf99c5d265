/*
 * Turns pointer input into single-segment stroke batches for the progressive filter. A and z each
 * wrap one map of xy, hardness, radius, value and step in a list and hand it to enqueue, and
 * flattenBatch later merges the queued lists into one. The parameters are mutable fields, read
 * afresh on each call.
 */
package app.brush;

import com.bravotec.paplib.filter.progressive.Progressive;

import java.util.ArrayList;
import java.util.HashMap;

public final class AdaptiveBrush extends ProgressiveBrush {
    /**
     * Multiplied by scale to give each segment's value, so opacity 0.5 with scale 100 yields 50.
     */
    public float opacity;
    public float scale;
    public float step;
    public float radius;
    public float hardness;

    @Override
    public final void A(float a, float b, float c, float d) {
        HashMap<String,Object> seg = new HashMap<String, Object>();
        ArrayList<Float> offset = new ArrayList<Float>();
        // The first pair is the point moved back by (c, d), then the point itself follows; a=10,
        // b=20, c=3, d=4 gives xy [7, 16, 10, 20].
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
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (Object seg : batch) {
            // Each queued element must be a list built by A or z, since anything else fails this
            // cast.
            for (HashMap<String, Object> item : (ArrayList<HashMap<String, Object>>) seg) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public final void z(float r, float f) {
        HashMap<String,Object> seg = new HashMap<String, Object>();
        ArrayList<Float> offset = new ArrayList<Float>();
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

    public AdaptiveBrush(Progressive mFilter, boolean live) {
        super(mFilter, live);
    }
}
