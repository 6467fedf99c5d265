package app.ui;

import android.content.DialogInterface;

/**
 * Does nothing on click, so pressing the button only triggers AlertDialog's usual dismissal.
 */
public final class EmptyClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialogInterface, int n) {
	}
}
