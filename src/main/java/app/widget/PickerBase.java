/*
 * An empty abstract class: it declares no fields, constructors or methods.
 */
package app.widget;

public abstract class PickerBase {
}
