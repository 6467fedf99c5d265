/*
 * Implements Transform.eval as a switch on kind. Kinds 0 to 27 treat the input as a Filter and
 * return either the filter itself or its "source" argument, one or two levels deep. Kind 28 and
 * every other value treat the input as IncludeArgs and return the result of one of two library
 * builders. The kind is final, so each instance keeps one behaviour for its whole life.
 */
package app.glitch.ui;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;

import app.render2.IncludeArgs;
import app.render2.Transform;

public final class FilterSourceSelector implements Transform {

    /**
     * Selects the branch of eval. Values 0 to 27 expect a Filter, 28 expects IncludeArgs for the
     * main-source builder, and any other value, including negatives, goes to the default branch.
     */
    public final int kind;

    public FilterSourceSelector(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object eval(Object obj) {

        String tag2;

        // Each Filter case casts obj before doing anything else. Passing a non-Filter for kinds 0
        // to 27 therefore throws ClassCastException before any lookup.
        switch(kind) {
        case 0: {
            Filter filter = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            // One level deep: returns this filter's "source" argument as getArg gives it.
            return filter.getArg("source");
        }
        case 1: {
            Filter filter2 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            // Two levels deep: reads the "source" of this filter's "source". If the first lookup
            // yields null, the chained call throws NullPointerException.
            Object arg = filter2.getArg("source").getArg("source");
            return arg;
        }
        case 2: {
            Filter filter3 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            // Kinds 2 through 21 repeat the one-level lookup of kind 0, so any of them gives the
            // same result as kind 0 for the same filter.
            Object arg2 = filter3.getArg("source");
            return arg2;
        }
        case 3: {
            Filter filter4 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg3 = filter4.getArg("source");
            return arg3;
        }
        case 4: {
            Filter filter5 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg4 = filter5.getArg("source");
            return arg4;
        }
        case 5: {
            Filter filter6 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg5 = filter6.getArg("source");
            return arg5;
        }
        case 6: {
            Filter filter7 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg6 = filter7.getArg("source");
            return arg6;
        }
        case 7: {
            Filter filter8 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg7 = filter8.getArg("source");
            return arg7;
        }
        case 8: {
            Filter filter9 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg8 = filter9.getArg("source");
            return arg8;
        }
        case 9: {
            Filter filter10 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg9 = filter10.getArg("source");
            return arg9;
        }
        case 10: {
            Filter filter11 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg10 = filter11.getArg("source");
            return arg10;
        }
        case 11: {
            Filter filter12 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg11 = filter12.getArg("source");
            return arg11;
        }
        case 12: {
            Filter filter13 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg12 = filter13.getArg("source");
            return arg12;
        }
        case 13: {
            Filter filter14 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg13 = filter14.getArg("source");
            return arg13;
        }
        case 14: {
            Filter filter15 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg14 = filter15.getArg("source");
            return arg14;
        }
        case 15: {
            Filter filter16 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg15 = filter16.getArg("source");
            return arg15;
        }
        case 16: {
            Filter filter17 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg16 = filter17.getArg("source");
            return arg16;
        }
        case 17: {
            Filter filter18 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg17 = filter18.getArg("source");
            return arg17;
        }
        case 18: {
            Filter filter19 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg18 = filter19.getArg("source");
            return arg18;
        }
        case 19: {
            Filter filter20 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg19 = filter20.getArg("source");
            return arg19;
        }
        case 20: {
            Filter filter21 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg20 = filter21.getArg("source");
            return arg20;
        }
        case 21: {
            Filter filter22 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg21 = filter22.getArg("source");
            return arg21;
        }
        case 22: {
            Filter filter23 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            // Kind 22 is the only Filter case that does no lookup; it returns the input filter
            // itself.
            return filter23;
        }
        case 23: {
            // Kinds 23 to 27 return to the same one-level "source" lookup as kind 0.
            Filter filter24 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg22 = filter24.getArg("source");
            return arg22;
        }
        case 24: {
            Filter filter25 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg23 = filter25.getArg("source");
            return arg23;
        }
        case 25: {
            Filter filter26 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg24 = filter26.getArg("source");
            return arg24;
        }
        case 26: {
            Filter filter27 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg25 = filter27.getArg("source");
            return arg25;
        }
        case 27: {
            Filter filter28 = (Filter) obj;
            tag2 = GlitchFragment.TAG2;
            Object arg26 = filter28.getArg("source");
            return arg26;
        }
        case 28: {
            // Kind 28 passes the include arguments to ImagePerPixelTransformGL.buildMainSource and
            // returns the result unchanged.
            return ImagePerPixelTransformGL.buildMainSource((IncludeArgs) obj);
        }
        default: {
            // Every kind above 28 or below 0 lands here and returns
            // ImageTransformGL.arrayUniformDeclaration for the include arguments.
            return ImageTransformGL.arrayUniformDeclaration((IncludeArgs) obj);
        }
        }
    }
}
