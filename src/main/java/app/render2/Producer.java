package app.render2;

/** Takes no input and produces a value. */
public interface Producer<T> extends com.bravotec.util.Generator<T> {
}
