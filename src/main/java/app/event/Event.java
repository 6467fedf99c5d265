/*
 * Value wrapper around one payload whose equality and hash code depend only on that payload, since
 * the priority part is the same constant on every instance and the code part is always null.
 */
package app.event;

import com.google.android.gms.internal.play_billing.u1_2;

public final class Event
{
  public final u1_2 payload;

  public Event(u1_2 payload)
  {
    this.payload = payload;
  }

  public boolean equals(Object o) 
  {
    if (o == this) 
    {
      return true;
    }
    if (o instanceof Event)
    {
      Event that = (Event) o;
      if (this.payload.equals(that.payload) && Priority.DEFAULT.equals(Priority.DEFAULT))
      {
        return true;
      }
    }
    return false;
  }
  
  public int hashCode() 
  {
    int h$ = 1;
    h$ *= 1000003;
    // code is always null and adds nothing to the hash
    h$ *= 1000003;
    // A null payload makes this line throw NullPointerException, so hashing needs a non-null
    // payload.
    h$ ^= this.payload.hashCode();
    h$ *= 1000003;
    h$ ^= Priority.DEFAULT.hashCode();
    return h$;
  }

  public String toString()
  {
    return "Event{"
        + "code=" + null + ", "
        + "payload=" + this.payload + ", "
        + "priority=" + Priority.DEFAULT
        + "}";
  }
}
