/*
 * Immutable value holding a non-null name; equality, hash code and string form all derive from
 * that name alone, so two instances with equal names are interchangeable as map keys.
 */
package app.event;

public final class Encoding
{
  public final String name;
  
  public Encoding(String name)
  {
    if (name == null)
    {
      throw new NullPointerException("name is null");
    }
    this.name = name;
  }

  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (!(o instanceof Encoding))
    {
      return false;
    }
    Encoding that = (Encoding) o;
    return this.name.equals(that.name);
  }

  public int hashCode()
  {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    return h$;
  }

  public String toString()
  {
    return "Encoding{name=\"" + this.name + "\"}";
  }
}
