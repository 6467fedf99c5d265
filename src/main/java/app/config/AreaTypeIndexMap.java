/*
 * Builds a table indexed by InteractionMode ordinal that gives seven modes the case numbers 1 to
 * 7; every other ordinal keeps the value 0.
 */
package app.config;

import app.ui.InteractionMode;

public abstract class AreaTypeIndexMap {
    // Switch table from InteractionMode ordinals to case labels.
    public static final int[] $SwitchMap$e5$A0_2;

    static {
        // There is one slot per InteractionMode constant, so the write to index 15 needs at least
        // 16 constants. Index 12 is skipped and reads 0.
        int[] ordinals = new int[InteractionMode.values().length];
        try {
            ordinals[8] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[9] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[10] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[11] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[13] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[14] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[15] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$e5$A0_2 = ordinals;
    }
}
