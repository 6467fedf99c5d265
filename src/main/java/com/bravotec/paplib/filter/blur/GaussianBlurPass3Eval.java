package com.bravotec.paplib.filter.blur;

import com.bravotec.paplib.filter.EvalContext;

import app.render2.Evaluator2;

/** Evaluates the named program of a {@link GaussianBlurTwoPass3}; {@code variant} names the prepareProgram form it comes from. */
public final class GaussianBlurPass3Eval implements Evaluator2 {
    public final int variant;
    /**
     * The name is passed unchanged to the loader.
     */
    public final String name;
    public final EvalContext context;
    public final GaussianBlurTwoPass3 pass;

    @Override
    public final Object eval() {
        // Both variants read the named program through getProgramStringFromFile, as both
        // prepareProgram forms of GaussianBlurTwoPass3 do.
        return this.pass.getProgramStringFromFile(this.context, this.name);
    }

    public GaussianBlurPass3Eval(GaussianBlurTwoPass3 pass, EvalContext context, String name, int variant) {
        this.variant = variant;
        this.pass = pass;
        this.context = context;
        this.name = name;
    }
}
