package app.widget;

/**
 * A plain mutable holder, with no behaviour, of a touch position in three spaces: the view (tx,
 * ty), the bitmap in pixels (dx, dy) and the bitmap as fractions of its width (rx, ry).
 */
public final class AffineTransform
{
   public float tx;
   public float ty;
   public float dx;
   public float dy;
   public float rx;
   public float ry;
}
