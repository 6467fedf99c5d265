/*
 * Pairs two nullable objects with value semantics, so equality, hashing and text form all depend
 * on both fields, with null treated as an ordinary value.
 */
package app.render2;

public final class Pair {
  public Object first;
  public Object second;

  public Pair(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  /**
   * Equal only to another Pair whose fields match one by one: null matches only null, and non-null
   * fields are compared with their own equals. Any non-Pair argument, including null, gives false.
   */
  @Override
  public final boolean equals(Object other) {
    boolean isPair = other instanceof Pair;
    boolean result = false;
    if(isPair) {
		Pair pair = (Pair)other;
		Object ownFirst = this.first;
		if(ownFirst == null && pair.first != null) {
		return false;
		}

		Object first = pair.first;
		if(first == null && ownFirst != null) {
		return false;
		}

		if(ownFirst != null && !ownFirst.equals(first)) {
		return false;
		}

		Object ownSecond = this.second;
		if(ownSecond == null && pair.second != null) {
		return false;
		}

		Object otherSecond = pair.second;
		if(otherSecond == null && ownSecond != null) {
		return false;
		}

		if(ownSecond == null || ownSecond.equals(otherSecond)) {
		result = true;
		}
    }

    return result;
  }

  /**
   * XORs the two field hashes, with null counting as 0, so swapped pairs collide. With Integer
   * fields, Pair(5, 3) and Pair(3, 5) both give 5 ^ 3 = 6.
   */
  @Override
  public final int hashCode() {
    Object ownFirst = this.first;
    int secondHash = 0;
    int firstHash;
    if(ownFirst == null) {
      firstHash = 0;
    } else {
      firstHash = ownFirst.hashCode();
    }

    Object ownSecond = this.second;
    if(ownSecond != null) {
      secondHash = ownSecond.hashCode();
    }

    return firstHash ^ secondHash;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("Pair{");
    Object value = this.first;
    String text;
    if(value == null) {
      text = "null";
    } else {
      text = value.toString();
    }

    builder.append(text);
    builder.append(", ");
    value = this.second;
    if(value == null) {
      text = "null";
    } else {
      text = value.toString();
    }

    return builder.append(text).append("}").toString();
  }
}
