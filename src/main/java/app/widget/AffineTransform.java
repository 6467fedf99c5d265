package app.widget;

/**
 * A plain mutable holder for scale, translation and skew values with no behaviour.
 */
public final class AffineTransform
{
   public float scaleX;
   public float scaleY;
   public float translateX;
   public float translateY;
   public float skewX;
   public float skewY;
}
