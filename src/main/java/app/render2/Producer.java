package app.render2;

/** Takes no input and produces an {@code Object}. */
public interface Producer<T> extends com.bravotec.util.Generator<T> {
}
