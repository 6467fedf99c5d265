/*
 * Holds three final, possibly null fields that are compared element by element. equals accepts any
 * Triplet whatever its type parameters and treats two nulls as equal, and hashCode XORs the
 * element hashes so equal triplets hash alike. toString prints "Triplet{a, b, c}", with "null" for
 * a null element. All three methods are final, so subclasses keep this equality.
 */
package com.bravotec.util;

/** Holds three elements. */
public class Triplet<A, B, C> {
  public final A first;
  public final B second;
  public final C third;

  /** Constructs a triplet from the three elements. May be any type, including {@code null}. */
  public Triplet(A a, B b, C c) {
    first = a;
    second = b;
    third = c;
  }

  @Override
  public final boolean equals(Object o) {

    // instanceof also rejects null, so equals(null) returns false.
    if (!(o instanceof Triplet)) {
      return false;
    }
    // The wildcard cast lets elements of any type be compared, since type arguments are erased at
    // runtime.
    Triplet<?, ?, ?> other = (Triplet<?, ?, ?>) o;

    // Two nulls are equal, and a null never equals a non-null. Non-null elements compare with
    // their own equals.
    if (first == null && other.first != null) return false;
    if (other.first == null && first != null) return false;
    if (first != null && !first.equals(other.first)) return false;

    if (second == null && other.second != null) return false;
    if (other.second == null && second != null) return false;
    if (second != null && !second.equals(other.second)) return false;

    if (third == null && other.third != null) return false;
    if (other.third == null && third != null) return false;
    if (third != null && !third.equals(other.third)) return false;

    return true;
  }

  @Override
  public final int hashCode() {
    // XOR ignores order, so Triplet(a, b, c) and Triplet(b, a, c) hash alike though they are not
    // equal. Two equal non-null elements cancel, e.g. Triplet(x, x, null) hashes to 0.
    int seed = 0;
    seed ^= first == null ? 0 : first.hashCode();
    seed ^= second == null ? 0 : second.hashCode();
    seed ^= third == null ? 0 : third.hashCode();
    return seed;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder("Triplet{");
    sb.append(first == null ? "null" : first.toString());
    sb.append(", ");
    sb.append(second == null ? "null" : second.toString());
    sb.append(", ");
    sb.append(third == null ? "null" : third.toString());
    sb.append("}");
    return new String(sb);
  }
}
