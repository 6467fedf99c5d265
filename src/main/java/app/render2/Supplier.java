package app.render2;

/** Produces a value (decodeSampled expects a new InputStream from each call). */
public interface Supplier<T> extends com.bravotec.util.Generator<T> {
}
