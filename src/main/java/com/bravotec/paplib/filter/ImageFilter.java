/*
 * Keeps two SHA-1 tags per image filter, one for preview evaluations and one for full ones, chosen
 * by evalContext.preview. A preview evaluation therefore never overwrites the tag of the full
 * result.
 */
package com.bravotec.paplib.filter;

/**
 * A filter whose result is an image. The evaluator tags it with the SHA-1 under which its last
 * result was cached, so the next evaluation can take that bitmap back as its writable output
 * (EvalContext.getWritableBitmap).
 */
public abstract class ImageFilter extends Filter {

    protected String lastEvaluatedSHA1 = null;
    protected String lastPreviewSHA1 = null;

    public void tagLastSHA1(EvalContext evalContext, String sha1) {
        if (evalContext.preview)
            lastPreviewSHA1 = sha1;
        else
            lastEvaluatedSHA1 = sha1;
    }
}
