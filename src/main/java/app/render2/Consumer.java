package app.render2;

/** Consumes an {@code Object} and does not return anything. */
public interface Consumer {

  /**
   * No null rule is fixed here. Implementations decide.
   */
  void accept(Object arg);
}
