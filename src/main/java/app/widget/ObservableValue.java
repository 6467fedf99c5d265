/*
 * Holds an int and tells each registered ValueListener when it changes; setting an equal value
 * does nothing.
 */
package app.widget;

import java.util.HashSet;

public final class ObservableValue implements ColorModel {

	public int value = -1;
	public final HashSet listeners = new HashSet();

	public ObservableValue(final int value) {
		this.value = value;
	}

	public final synchronized void addListener(final ValueListener vl) {
		listeners.add(vl);
	}

	public final void setValue(final int value) {
		/* check if value has changed: */
		ValueListener l[];
		synchronized (this) {
			if (this.value == value) {
				return;
			}
			this.value = value;
			// Listeners are copied under the lock and called after it is released, so no callback
			// runs while this monitor is held.
			l = (ValueListener[]) listeners.toArray(new ValueListener[0]);
		}
		/* dispatch the event */
		for (final ValueListener element : l) {
			element.onValueChanged(value);
		}
	}
}
