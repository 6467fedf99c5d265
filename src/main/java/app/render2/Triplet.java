package app.render2;

/** Holds three elements: the program's com.bravotec.util.Triplet. */
public final class Triplet<A, B, C> extends com.bravotec.util.Triplet<A, B, C> {

  public Triplet(A a, B b, C c) {
    super(a, b, c);
  }
}
