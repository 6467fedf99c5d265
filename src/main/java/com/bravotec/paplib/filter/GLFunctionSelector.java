/*
 * Selects one ImageTransformGL builder by the index fixed at construction and applies it to the
 * argument that eval receives. Indexes 0 to 9 each call one static builder with the argument cast
 * to IncludeArgs. Index 10, index 11 and every other value ignore the argument and return a new
 * Array wrapping an Integer type.
 */
package com.bravotec.paplib.filter;

import com.bravotec.paplib.filter.type.Array;

import app.render2.IncludeArgs;
import app.render2.Transform;

public final class GLFunctionSelector implements Transform {

    /**
     * Final and set only by the constructor, so a given instance always takes the same branch in
     * eval.
     */
    public final int opIndex;

    public GLFunctionSelector(int index) {
        opIndex = index;
    }

    // Dispatches to the ImageTransformGL builder chosen by opIndex.
    @Override
    public final Object eval(Object x) {

        // The cast to IncludeArgs happens only inside cases 0 to 9, so any other argument type
        // throws ClassCastException there but passes through the remaining cases untouched.
        switch (opIndex) {
            case 0:
                return ImageTransformGL.backgroundShader((IncludeArgs) x);
            case 1:
                return ImageTransformGL.fixedBackgroundShader((IncludeArgs) x);
            case 2:
                return ImageTransformGL.textureUniformDeclarations((IncludeArgs) x);
            case 3:
                return ImageTransformGL.hslColorFunctions((IncludeArgs) x);
            case 4:
                return ImageTransformGL.alterHueShader((IncludeArgs) x);
            case 5:
                return ImageTransformGL.colorizeShader((IncludeArgs) x);
            case 6:
                return ImageTransformGL.buildMainWithOutPos((IncludeArgs) x);
            case 7:
                return ImageTransformGL.buildMainWithPerspective((IncludeArgs) x);
            case 8:
                return ImageTransformGL.buildMainWithPerspectiveFit((IncludeArgs) x);
            case 9:
                return ImageTransformGL.buildShapeMain((IncludeArgs) x);
            case 10:
                // Cases 10, 11 and default build the same value and never read x.
                return new Array(new com.bravotec.paplib.filter.type.Integer());
            case 11:
                return new Array(new com.bravotec.paplib.filter.type.Integer());
            default:
                return new Array(new com.bravotec.paplib.filter.type.Integer());
        }
    }
}
