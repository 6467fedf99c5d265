package app.render2;

/** Tests one value. */
public interface Predicate<T> extends com.bravotec.util.TypedPredicate<T> {
}
