/*
 * A Transform whose eval ignores its argument and returns the stored string.
 */
package app.render2;

public final class StringIncludeSource implements Transform {
  public final String value;

  public StringIncludeSource(String value) {
    this.value = value;
  }

  @Override
  public final Object eval(Object args) {
    return this.value;
  }
}
