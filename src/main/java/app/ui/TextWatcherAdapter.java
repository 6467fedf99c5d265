/*
 * Text watcher whose kind decides its job: kind 0 re-runs a TaskRunner after each edit, and any
 * other kind copies the text into a VideoExportDialog's fileName as it changes.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextWatcherAdapter implements TextWatcher {
	public final int kind;
	public final Object target;

	public TextWatcherAdapter(int kind, Object who) {
		this.kind = kind;
		this.target = who;
	}

	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence text, int start, int before, int count) {
		switch(kind) {
			case 0:
				break;
			default:
				VideoExportDialog owner = (VideoExportDialog)target;
				// Copied on every change, so fileName always holds the field's full current text.
				owner.fileName = text.toString();
				break;
		}

	}

	public void afterTextChanged(Editable text) {
		switch(kind) {
			case 0:
				((TaskRunner)target).run();
				return;
			default:
				break;
		}

	}
}
