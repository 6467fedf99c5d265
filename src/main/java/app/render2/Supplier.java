package app.render2;

/** Produces an {@code Object}. */
public interface Supplier {

  /**
   * decodeSampled expects a new InputStream from each call.
   */
  Object eval();
}
