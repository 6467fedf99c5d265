/*
 * Feeds touch gestures to a progressive filter as brush requests. A touch down sends a single
 * point and a drag sends the segment from the previous point to the current one, each with
 * hardness, radius, opacity-scaled value and step. Queued argument batches are merged into one
 * flat list, and swap leaves the result untouched.
 */
package com.bravotec.paplib.ui.util;

import com.bravotec.paplib.filter.progressive.Progressive;
import com.bravotec.paplib.ui.PapActivity;
import com.bravotec.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class PixelSortProgressiveInteraction extends FilterBasedProgressiveInteraction {

    public PixelSortProgressiveInteraction(Progressive p) {
        super(p);
    }

    public PixelSortProgressiveInteraction(Progressive p, boolean needsResult) {
        super(p, needsResult);
    }

    public float hardness = 50;
    public float radius = 0.025f;
    public float value = 100;
    public float opacity = 1;
    /**
     * Fixed at construction from the initial radius, 0.025 / 3 ≈ 0.0083; changing radius
     * afterwards does not update it.
     */
    public float step = radius / 3;

    @Override
    public boolean hasMergeableArgs() {
        return true;
    }

    @Override
    public Object mergeArgs(ArrayList<Object> args) {
        // Each queued entry is itself a list of maps, and their maps are appended in order: [[a],
        // [b, c]] gives [a, b, c].
        ArrayList<Object> newArgs = new ArrayList<>();

        for (Object argsObj : args) {
            @SuppressWarnings("unchecked")
            ArrayList<Object> currList = (ArrayList<Object>) argsObj;
            for (Object argObj : currList) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> h = (HashMap<String, Object>) argObj;
                newArgs.add(h);
            }
        }

        return newArgs;
    }

    @Override
    public void onTouchDown(float w, float h, float scaleW, float scaleH, float x, float y, int count, int index) {
        HashMap<String, Object> m = new HashMap<>();
        ArrayList<Float> p = new ArrayList<>();
        p.add(x);
        p.add(y);
        m.put("xy", p);
        m.put("hardness", hardness);
        m.put("radius", radius);
        // With opacity 1 the value sent equals value, which is 100 by default.
        m.put("value", value * opacity);
        m.put("step", step);
        ArrayList<Object> argsList = new ArrayList<>();
        argsList.add(m);
        runProgressiveInteraction(activity, argsList);
    }

    @Override
    public void onTouchUp(float w, float h, float scaleW, float scaleH, float x, float y, int count, int index) {
    }

    @Override
    public void onTranslation(float w, float h, float scaleW, float scaleH, float x, float y, float dx1, float dy1, float x2, float y2, float dx2, float dy2, int count, int index) {
        HashMap<String, Object> m = new HashMap<>();
        ArrayList<Float> p = new ArrayList<>();
        // The first pair is the point before this move, x - dx2 and y - dy2; the second pair is
        // the current point.
        p.add(x - dx2);
        p.add(y - dy2);
        p.add(x);
        p.add(y);
        m.put("xy", p);
        m.put("hardness", hardness);
        m.put("radius", radius);
        m.put("value", value * opacity);
        m.put("step", step);
        ArrayList<Object> argsList = new ArrayList<>();
        argsList.add(m);
        runProgressiveInteraction(activity, argsList);
    }

    @Override
    public void start(PapActivity a) {
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>> PROGRESSIVE START");
        // Only records the activity that runProgressiveInteraction receives on later touches.
        activity = a;
    }

    @Override
    public void swap() {
    }
}
