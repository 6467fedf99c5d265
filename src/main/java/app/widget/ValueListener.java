package app.widget;

/** Listener for integer value changes. */
public interface ValueListener{
	/**
	 * Called only after the value has actually changed; see ObservableValue.setValue.
	 */
	abstract void onValueChanged(int newValue);
}
