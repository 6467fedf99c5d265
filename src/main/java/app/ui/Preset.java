/*
 * An immutable name and ratio pair whose equality, hash and string form are value-based.
 */
package app.ui;

public final class Preset {
    public final String name;
    public final float ratio;

    public Preset(String name, float ratio) {
        this.name = name;
        this.ratio = ratio;
    }

    @Override
    public final boolean equals(final Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof Preset))
            return false;
        final Preset preset = ((Preset) (other));
        if (!(java.util.Objects.equals(name, preset.name)))
            return false;
        // Float.compare makes NaN equal to NaN and 0.0f differ from -0.0f, which matches the
        // floatToIntBits value used in hashCode.
        if (Float.compare(ratio, preset.ratio) != 0)
            return false;
        return true;
    }

    @Override
    public final int hashCode()
    {
        // Combines the name hash and the ratio's bit pattern with multiplier 31, so equal presets
        // give equal hashes.
        return ((name.hashCode()) * 31 + Float.floatToIntBits(ratio));
    }

    @Override
    public final String toString()
    {
        return ((("Preset(name=" + name) + ", ratio=") + ratio + ')');
    }
}
