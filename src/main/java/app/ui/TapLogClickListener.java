/*
 * Click listener that logs the text TAP! under EditorFragment.TAG on every click.
 */
package app.ui;

import android.view.View;

import app.logging.Logger2;

public final class TapLogClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Logger2.log(EditorFragment.TAG, "TAP!");
    }
}
