/*
 * Adds no members of its own; everything comes from Generator.
 */
package app.render2;

public interface Evaluator2<T> extends com.bravotec.util.Generator<T> {
}
