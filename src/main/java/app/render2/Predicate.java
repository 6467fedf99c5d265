package app.render2;

/**
 * Tests one {@code Object} and returns a {@code boolean}.
 */
public interface Predicate<T> extends com.bravotec.util.TypedPredicate<T> {
}
