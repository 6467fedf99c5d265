/*
 * Contract for mapping offsets along a track to items and values and back, plus snapping and
 * setting a position.
 */
package app.widget;

import app.render2.Predicate;

public interface Model {
    float computeSnapDelta(float position, float velocity);

    Object getItemAt(float offset);

    float getEndOffset();

    float getOffsetOf(Object value);

    float getOffsetWhere(Predicate predicate);

    float getStartOffset();

    Object getValueAt(float offset);

    void setPosition(float offset);

    float snapToNearest(float offset, float velocity);
}
