package com.bravotec.paplib.filter.blur;

import com.bravotec.paplib.filter.EvalContext;

import app.render2.Evaluator2;

/** Evaluates one of the two programs of a {@link GaussianBlurTwoPass3}, selected by {@code variant}. */
public final class GaussianBlurPass3Eval implements Evaluator2 {
    public final int variant;
    /**
     * The name is passed unchanged to whichever loader the variant selects.
     */
    public final String name;
    public final EvalContext context;
    public final GaussianBlurTwoPass3 pass;

    @Override
    public final Object eval() {
        // Both variants read the named program through getProgramStringFromFile, as both
        // prepareProgram forms of GaussianBlurTwoPass3 do.
        switch (this.variant) {
            case 0:
                return this.pass.getProgramStringFromFile(this.context, this.name);
            default:
                return this.pass.getProgramStringFromFile(this.context, this.name);
        }
    }

    public GaussianBlurPass3Eval(GaussianBlurTwoPass3 pass, EvalContext context, String name, int variant) {
        this.variant = variant;
        this.pass = pass;
        this.context = context;
        this.name = name;
    }
}
