/*
 * Turns a gesture delta into offsets on two named filter arguments. drawAt scales the last two
 * deltas and flips their sign unless invert is set. It applies them either to the one filter that
 * resolver picks from createFilter's result, or to every filter getFilters returns for the mode,
 * through a named channel when one is set.
 */
package app.config;

import com.bravotec.paplib.filter.Filter;

import app.helpers.GeneratorFilterModel;
import app.render2.Transform;
import app.ui.InteractionMode;

public class ParamBinding {
    public final boolean invert;
    /**
     * drawAt reads indexes 0 and 1, so a binding used there needs at least two names.
     */
    public final String[] paramNames;
    public final Transform resolver;
    public float scaleX;
    public float scaleY;
    public final String channel;

    public ParamBinding(String[] strArr) {
        this.invert = false;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.channel = null;
        this.resolver = null;
        this.paramNames = strArr;
    }

    public ParamBinding(String[] strArr, boolean z2) {
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.channel = null;
        this.resolver = null;
        this.paramNames = strArr;
        this.invert = z2;
    }

    public ParamBinding(String[] strArr, boolean z2, String str) {
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.resolver = null;
        this.paramNames = strArr;
        this.invert = z2;
        this.channel = str;
    }

    public ParamBinding(Transform transform, String[] strArr, boolean z2) {
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.channel = null;
        this.resolver = transform;
        this.paramNames = strArr;
        this.invert = z2;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ParamBinding doubleScale() {
        this.scaleX = 2.0f;
        this.scaleY = 2.0f;
        return this;
    }

    public void drawAt(BaseEffect effect, InteractionMode interactionMode, GeneratorFilterModel generatorFilterModel, float f, float f2, float f3, float f4, float f5, float f6) {
        float[] fArr;
        // Example: f5 0.1, f6 -0.2 and both scales 2 give (0.2, -0.4) with invert and (-0.2, 0.4)
        // without.
        if (this.invert) {
            fArr = new float[]{f5 * this.scaleX, this.scaleY * f6};
        } else {
            fArr = new float[]{(-f5) * this.scaleX, (-f6) * this.scaleY};
        }
        String[] strArr = this.paramNames;
        // A resolver narrows the edit to one derived filter and bypasses getFilters.
        Transform transform = this.resolver;
        if (transform != null) {
            Filter filter = (Filter) transform.eval(effect.createFilter());
            String str = this.channel;
            if (str == null) {
                generatorFilterModel.offsetArgs(fArr[0], fArr[1], filter, strArr[0], strArr[1]);
                return;
            } else {
                generatorFilterModel.offsetChannelArgs(filter, fArr[0], fArr[1], strArr[0], strArr[1], str);
                return;
            }
        } else {
            // Every filter from getFilters gets the same offsets; an empty array changes nothing.
            for (Filter filter2 : effect.getFilters(interactionMode)) {
                String str2 = this.channel;
                if (str2 == null) {
                    generatorFilterModel.offsetArgs(fArr[0], fArr[1], filter2, strArr[0], strArr[1]);
                } else {
                    generatorFilterModel.offsetChannelArgs(filter2, fArr[0], fArr[1], strArr[0], strArr[1], str2);
                }
            }
        }
    }
}
