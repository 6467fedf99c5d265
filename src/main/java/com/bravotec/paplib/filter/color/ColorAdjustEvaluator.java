package com.bravotec.paplib.filter.color;

import com.bravotec.paplib.filter.EvalContext;

import app.render2.Evaluator2;

/**
 * Deferred read of a ColorAdjustGL program text, run when eval is called. The mode stands for the
 * prepareProgram form it comes from; all three read the named program file.
 */
public final class ColorAdjustEvaluator implements Evaluator2 {
    public final EvalContext context;
    public final ColorAdjustGL filter;
    public final String key;
    public final int mode;

    @Override
    public final Object eval() {
        return this.filter.getProgramStringFromFile(this.context, this.key);
    }

    /**
     * The values are stored as given. Mode is not checked here, so any int is accepted.
     */
    public ColorAdjustEvaluator(ColorAdjustGL colorAdjustGL, EvalContext evalContext, String str, int i) {
        this.mode = i;
        this.filter = colorAdjustGL;
        this.context = evalContext;
        this.key = str;
    }
}
