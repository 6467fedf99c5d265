/*
 * Click listener whose action code picks the response: action 0 dismisses the dialog, and any
 * other code ignores the click.
 */
package app.widget;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

	public final int action;

	public DialogButtonListener(final int i) {
		this.action = i;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch (action) {
			case 0:
				dialog.dismiss();
				break;
		}
	}

	private void ignoreDialogClick(final DialogInterface dialog, final int which) {
	}
}
