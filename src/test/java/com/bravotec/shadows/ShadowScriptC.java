/*
 * Lets a ScriptC be built by skipping the support check. Every script gets the same id, 1, without
 * the resource ever being read.
 */
package com.bravotec.shadows;

import android.content.res.Resources;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A ScriptC loads on Robolectric (whose RenderScript compiles no kernels): its kernels then run
 * as ShadowPassThroughScript has them.
 */
@Implements(ScriptC.class)
public class ShadowScriptC extends ShadowPassThroughScript {

    @Implementation
    protected static void throwExceptionIfScriptCUnsupported() {
    }

    @Implementation
    protected static long internalCreate(RenderScript rs, Resources resources, int resourceID) {
        return 1;
    }
}
