/*
 * FilterSettings variant with no fields or methods of its own.
 */
package app.ui;

public final class PlaceholderItem extends FilterSettings {
}
