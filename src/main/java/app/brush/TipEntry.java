/*
 * Immutable pair of an Integer key and an InteractionMode tip.
 */
package app.brush;

import app.ui.InteractionMode;

public final class TipEntry {
	
	public final Integer key;
	public final InteractionMode tip;
	
	public TipEntry(Integer _key, InteractionMode _tip) {
		key = _key;
		tip = _tip;
	}
	
}
