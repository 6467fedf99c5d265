/*
 * Supplies the shader source for one pass of a GaussianBlurTwoPass2. eval() asks the pass object
 * to load a program through the stored context. A variant of 0 selects blur_quasi_gaussian_v, and
 * every other value, negatives included, selects blur_quasi_gaussian_h.
 */
package com.bravotec.paplib.filter.blur;

import com.bravotec.paplib.filter.EvalContext;

import app.render2.Evaluator2;

/** Evaluates one of the two programs of a {@link GaussianBlurTwoPass2}, selected by {@code variant}. */
public final class GaussianBlurPass2Eval implements Evaluator2 {
    public final int variant;
    public final EvalContext context;
    public final GaussianBlurTwoPass2 pass;

    @Override
    public final Object eval() {
        switch (this.variant) {
            case 0:
                return this.pass.getProgramStringFromFile(this.context, "blur_quasi_gaussian_v");
            default:
                return this.pass.getProgramStringFromFile(this.context, "blur_quasi_gaussian_h");
        }
    }

    public GaussianBlurPass2Eval(GaussianBlurTwoPass2 pass, EvalContext context, int variant) {
        this.variant = variant;
        this.pass = pass;
        this.context = context;
    }
}
