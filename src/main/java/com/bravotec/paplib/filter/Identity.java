package com.bravotec.paplib.filter;

import android.graphics.Bitmap;

import com.bravotec.paplib.engine.Task;

import java.util.HashMap;

/**
 * Identity - a placeholder filter whose SHA1 is that of its source.
 * It must never be evaluated or pre-evaluated directly.
 *
 */
public class Identity extends ImageTransform {

    @Override
    public void computeSHA1() {
        Filter in = getArg("source");
        // Has the same SHA1 as its source, so it shares cache identity with it. With no source the
        // SHA1 is empty.
        SHA1 = (in == null) ? "" : in.getSHA1();
    }

    @Override
    public Filter copy() {
        Identity copy = new Identity();
        // This may only have one arg, don't know if that should
        // matter.
        copyChildren(copy);
        return copy;
    }

    @Override
    public Bitmap eval
            (Task task, Bitmap scratch, float xMag, float yMag,
             HashMap<String, Value> values,
             String graphSignature, EvalContext context) {
        // This filter must never be evaluated. Any graph reaching here fails at once.
        throw new RuntimeException("Evaluating Identity");
    }

    @Override
    public String getName() {
        return "id";
    }

    @Override
    public PreValue preEval(HashMap<String, PreValue> values, EvalContext context) {
        throw new RuntimeException("PreEvaluating Identity");
    }
}
