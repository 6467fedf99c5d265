/*
 * Builds a GPU filter node for the random-cells shader. create stores the source, a default cell
 * count and a default seed as args. completeProgram reads them back each time the program is
 * prepared and sends the count as a rounded whole number. Every instance returns the same static
 * program id.
 */
package com.bravotec.paplib.filter.glitch;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

/**
 * DEFAULT_DETAIL is the count that create stores. DEFAULT_SEED has the same value as the seed
 * fallback written as a literal in completeProgram.
 */
public final class RandomCellsGL extends ImageGeomTransformGL { public static final Companion Companion = new Companion(); public static final float DEFAULT_DETAIL = 4.0f; public static final float DEFAULT_SEED = -1.7475224f; public static final int $stable = 0;
    /**
     * Shared by all instances and replaceable through the Companion setter. getProgramUid ignores
     * args and returns this.
     */
    private static long uid = GlResources.nextUid();
    private static final String TAG = RandomCellsGL.class.toString();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float srcWidth, float srcHeight, EvalContext evalContext) {
        // Rounds count to the nearest whole number and clamps it to at least 1. For example, 4.6
        // becomes 5, 0.4 rounds to 0 and is raised to 1, and any negative count also becomes 1.
        program.addUniformValue("u_Count", 10, Math.max(1, Math.round(Filter.getFloat("count", args, 4.0f))));
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, -1.7475224f));
    }

    @Override
    public String getProgramFileName() {
        return "glitch_random_cells";
    }

    @Override
    public String getName() {
        return "glitch_random_cells";
    }

    @Override
    public Filter copy() {
        Filter result = new RandomCellsGL();
        copyChildren(result);
        return result;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source) {
        return Companion.create(source);
    }

    public static final class Companion { private Companion() {
        }

        public final long getUid$paplib_release() {
            return RandomCellsGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            RandomCellsGL.uid = uid;
        }

        public final String getTAG() {
            return RandomCellsGL.TAG;
        }

        public final Filter create(Filter source) {
            // No model_ placement args are stored here, unlike RadialStreak.create.
            Filter filter = new RandomCellsGL();
            filter.setArg("source", source);
            filter.setArg("count", Float.valueOf(DEFAULT_DETAIL));
            filter.setArg("random_seed", Float.valueOf(DEFAULT_SEED));
            return filter;
        }
    }
}
