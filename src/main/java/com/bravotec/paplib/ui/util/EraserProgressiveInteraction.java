/*
 * Turns touch gestures into brush requests for a progressive filter. A touch down sends one point,
 * and each drag sends a segment from the previous point to the current one. Each request is a
 * one-map list carrying the brush settings, passed to runProgressiveInteraction. mergeArgs
 * flattens queued batches into one list, and swap flips the displayed result between two stored
 * bitmaps.
 */
package com.bravotec.paplib.ui.util;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.progressive.Progressive;

import java.util.ArrayList;
import java.util.HashMap;

public class EraserProgressiveInteraction extends FilterBasedProgressiveInteraction {

    public EraserProgressiveInteraction(Progressive p) {
        super(p);
    }

    public EraserProgressiveInteraction(Progressive p, boolean needsResult) {
        super(p, needsResult);
    }

    public float hardness = 50;
    public float radius = 0.05f;
    public float value = 100;
    public float opacity = 1;
    /**
     * Computed once from the initial radius, 0.05 / 3 ≈ 0.0167; later changes to radius leave step
     * unchanged.
     */
    public float step = radius / 3;

    @Override
    public boolean hasMergeableArgs() {
        return true;
    }

    @Override
    public Object mergeArgs(ArrayList<Object> args) {
        // Flattens a list of lists of maps in order: [[m1], [m2, m3]] becomes [m1, m2, m3].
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
        // Opacity scales the strength: value 100 at opacity 0.5 sends 50.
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
        // The start point is the current point minus dx2 and dy2, giving the stroke segment from
        // there to (x, y).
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
    public void swap(){
        Object oResult1 = state.values.get("result1");
        Object oResult2 = state.values.get("result2");

        if (oResult1 != null && oResult2 != null) {
            // Identity comparison picks whichever of result1 and result2 is not current; if either
            // is missing, nothing changes.
            if (state.result == oResult1)
                state.result = (Bitmap)oResult2;
            else
                state.result = (Bitmap)oResult1;
        }
    }
}
