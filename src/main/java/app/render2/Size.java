/*
 * Width and height pair with value equality on both fields and the text form "[w, h]".
 */
package app.render2;

/** Integer width and height: the program's Dimensions. */
public final class Size extends com.bravotec.util.Dimensions {

  public Size(int w, int h) {
    super(w, h);
  }

  @Override
  public final boolean equals(Object o) {
    if (o instanceof Size) {
      if (o != this) {
        Size other = (Size) o;
        // Another Size is equal only when both width and height match; null or other types are
        // unequal.
        if (!((width == other.width) && (height == other.height))) {
          return false;
        }
      }
    } else {
      return false;
    }
    return true;
  }

  @Override
  public final String toString() {
    return new StringBuilder("[").append(width).append(", ").append(height).append("]").toString();
  }

  public Size() {}
}
