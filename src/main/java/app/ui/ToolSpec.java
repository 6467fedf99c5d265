/*
 * Immutable FilterSettings entry holding a resource id, a value, a label and description, a
 * min-max range, a duration, an animation flag and a priority. The constructor's bit mask can
 * replace some of these with defaults.
 */
package app.ui;

public final class ToolSpec extends FilterSettings {
   public final boolean animated;
   public final String description;
   public final float durationMs;
   public final String label;
   public final float maxValue;
   public final float minValue;
   public final int priority;
   public final int resourceId;
   public final int value;

   // defaults is a bit mask telling which arguments fall back to their default values
   public ToolSpec(int resourceId, int value, String label, String description, float minValue, float maxValue, float durationMs, int priority, int defaults) {
      float duration = durationMs;
      // Bit 64 replaces durationMs with 500 and bit 512 forces priority to 0. For example,
      // defaults 576 applies both, while defaults 0 keeps the passed values.
      if((defaults & 64) != 0) {
         duration = 500.0F;
      }

      boolean isAnimated;
      // animated has no parameter; it is true unless bit 128 is set, so defaults 128 gives false.
      if((defaults & 128) == 0) {
         isAnimated = true;
      } else {
         isAnimated = false;
      }

      int actualPriority = priority;
      if((defaults & 512) != 0) {
         actualPriority = 0;
      }

      this.resourceId = resourceId;
      this.value = value;
      this.label = label;
      this.description = description;
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.durationMs = duration;
      this.animated = isAnimated;
      this.priority = actualPriority;
   }
}
