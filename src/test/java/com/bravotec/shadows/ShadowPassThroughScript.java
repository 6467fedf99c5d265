/*
 * Both forEach overloads of Script, with or without launch options, ignore the slot and any packed
 * arguments. Either way they only copy pixels from the input allocation's bitmap to the output's.
 */
package com.bravotec.shadows;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.FieldPacker;
import android.renderscript.Script;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The plain minimum of a kernel: its output allocation receives the pixels of its input, both
 * bitmaps as ShadowBitmapAllocation keeps them.
 */
@Implements(Script.class)
public class ShadowPassThroughScript {

    @Implementation
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v) {
        pass(ain, aout);
    }

    @Implementation
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, Script.LaunchOptions sc) {
        pass(ain, aout);
    }

    /**
     * Does nothing when either side has no remembered bitmap, when both share one bitmap, or when
     * the target is immutable, where setPixels would throw. Only the overlapping top-left region
     * is copied: a 100x50 input into an 80x60 output copies 80x50 pixels and leaves the rest.
     */
    static void pass(Allocation ain, Allocation aout) {
        Bitmap from = ShadowBitmapAllocation.bitmapOf(ain);
        Bitmap to = ShadowBitmapAllocation.bitmapOf(aout);
        if (from == null || to == null || from == to || !to.isMutable()) {
            return;
        }
        int w = Math.min(from.getWidth(), to.getWidth());
        int h = Math.min(from.getHeight(), to.getHeight());
        int[] pixels = new int[w * h];
        from.getPixels(pixels, 0, w, 0, 0, w, h);
        to.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
