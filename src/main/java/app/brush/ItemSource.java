package app.brush;

import app.helpers.GeneratorFilterModel;

/**
 * A list of values to visualise.
 */
public interface ItemSource {

    /**
     * Determines the number of items in this collection.
     */
    public int size2();

    /**
     * Gets the value at the given index.
     */
    public Object get(int index);

    public void bindItem(GeneratorFilterModel filterModel,
                         Object value, int layerType);

    /**
     * ItemSourceBase answers false for values it has no entry for.
     */
    public boolean isSelected(Object value);

    /**
     * Text shown for a value returned by get.
     */
    public String labelOf(Object value);
}
