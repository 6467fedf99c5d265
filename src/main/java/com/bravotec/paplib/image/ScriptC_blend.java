/*
 * Loads the script resource named blend and drives it from Java. The setters write its globals by
 * slot index and keep a Java copy of each value. forEach_vignette_blend first checks that both
 * allocations hold U8_4 elements and share one shape, then runs its kernel over them. Set input,
 * input2, the sizes and the blend factors before launching, because a launch sees each global as
 * it was last set.
 */
package com.bravotec.paplib.image;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

/**
 * Java binding to the "blend" script: each setter pushes a global into the script by slot index,
 * and each forEach_ launches its kernel. Only the members the filters call are bound.
 */
public class ScriptC_blend extends ScriptC {
    private static final String __rs_resource_name = "blend";
    // Constructor
    public  ScriptC_blend(RenderScript rs) {
        // Looks up the raw resource by name in the application's own package. getIdentifier
        // returns 0 when no such resource exists, and that id is passed unchanged to the other
        // constructor.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier(
                __rs_resource_name, "raw", rs.getApplicationContext().getPackageName()));
    }

    public  ScriptC_blend(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Created after super because it needs the RenderScript context. Every launch compares
        // both allocations against this element.
        u8_4Element = Element.U8_4(rs);
    }

    private Element u8_4Element;

    private final static int INPUT_VAR_IDX = 0;
    private Allocation input;
    public synchronized void set_input(Allocation v) {
        // Writes the script global, then the Java copy. Because the method is synchronized, two
        // racing setters cannot leave the field holding one value and the script another.
        setVar(INPUT_VAR_IDX, v);
        input = v;
    }

    private final static int INPUT2_VAR_IDX = 1;
    private Allocation input2;
    public synchronized void set_input2(Allocation v) {
        setVar(INPUT2_VAR_IDX, v);
        input2 = v;
    }

    private final static int SOURCE_WIDTH_VAR_IDX = 2;
    private int sourceWidth;
    public synchronized void set_sourceWidth(int v) {
        setVar(SOURCE_WIDTH_VAR_IDX, v);
        sourceWidth = v;
    }

    private final static int SOURCE_HEIGHT_VAR_IDX = 3;
    private int sourceHeight;
    public synchronized void set_sourceHeight(int v) {
        setVar(SOURCE_HEIGHT_VAR_IDX, v);
        sourceHeight = v;
    }

    private final static int SIZE_VAR_IDX = 4;
    private float size;
    public synchronized void set_size(float v) {
        setVar(SIZE_VAR_IDX, v);
        size = v;
    }

    private final static int CENTER_X_VAR_IDX = 5;
    private float centerX;
    public synchronized void set_centerX(float v) {
        setVar(CENTER_X_VAR_IDX, v);
        centerX = v;
    }

    private final static int CENTER_Y_VAR_IDX = 6;
    private float centerY;
    public synchronized void set_centerY(float v) {
        setVar(CENTER_Y_VAR_IDX, v);
        centerY = v;
    }

    private final static int BLEND1_VAR_IDX = 7;
    private float blend1;
    public synchronized void set_blend1(float v) {
        setVar(BLEND1_VAR_IDX, v);
        blend1 = v;
    }

    private final static int BLEND2_VAR_IDX = 8;
    private float blend2;
    public synchronized void set_blend2(float v) {
        setVar(BLEND2_VAR_IDX, v);
        blend2 = v;
    }

    private final static int VIGNETTING_VAR_IDX = 9;
    private float vignetting;
    public synchronized void set_vignetting(float v) {
        setVar(VIGNETTING_VAR_IDX, v);
        vignetting = v;
    }

    /**
     * The kernel's slot in the script. It must match the script's kernel order, or the launch runs
     * a different kernel.
     */
    private final static int VIGNETTE_BLEND_KERNEL_IDX = 1;
    public void forEach_vignette_blend(Allocation ain, Allocation aout) {
        // A null LaunchOptions runs the kernel over every cell of the allocations.
        forEach_vignette_blend(ain, aout, null);
    }

    public void forEach_vignette_blend(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        checkU8_4(ain, aout);
        forEach(VIGNETTE_BLEND_KERNEL_IDX, ain, aout, null, sc);
    }

    private void checkU8_4(Allocation ain, Allocation aout) {
        // Delegates to the package-level static check in ScriptC_color, so both bindings reject
        // exactly the same element and shape mismatches.
        ScriptC_color.checkU8_4(u8_4Element, ain, aout);
    }
}
