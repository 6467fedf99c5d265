/*
 * Shared singleton FilterSettings variant with no fields of its own.
 */
package app.ui;

public final class DefaultItem extends FilterSettings {
   public static final DefaultItem INSTANCE = new DefaultItem();
}
