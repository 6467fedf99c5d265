package com.bravotec.util;

/**
 * Extremely simple Pair class
 *
 */
public class Pair<A, B> {
    public A left;
    public B right;

    /**
     * This is a shallow copy. A null source leaves both members null.
     */
    public Pair(Pair<A, B> p) {
        if (p != null) {
            this.left = p.left;
            this.right = p.right;

        }
    }

    public Pair(A l, B r) {
        this.left = l;
        this.right = r;
    }

    public A component1() {
        return left;
    }

    public B component2() {
        return right;
    }

    @Override
    public boolean equals(Object o) {
        // The type arguments are not compared, so any two Pairs with equal members are equal. A
        // null argument gives false.
        if (!(o instanceof Pair)) {
            return false;
        }

        Pair p2 = (Pair) o;

        if (this.left == null && p2.left != null) {
            return false;
        }

        if (p2.left == null && this.left != null) {
            return false;
        }

        // Here both left values are null or both are non-null
        if (this.left != null && !this.left.equals(p2.left)) {
            return false;
        }

        if (this.right == null && p2.right != null) {
            return false;
        }

        if (p2.right == null && this.right != null) {
            return false;
        }

        // Here both right values are null or both are non-null
        if (this.right != null && !this.right.equals(p2.right)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Note, could make a better hash with the XOR of the right shifted versions.
        final int l = (this.left == null) ? 0 : this.left.hashCode();
        final int r = (this.right == null) ? 0 : this.right.hashCode();
        // XOR makes Pair(a, b) and Pair(b, a) hash alike, and Pair(x, x) hash to 0. It stays
        // consistent with equals.
        return l ^ r;
    }

    @Override
    public String toString() {
        return new String("Pair{" + Strings.toString(left) + ", " +
                Strings.toString(right) + "}");
    }
}
