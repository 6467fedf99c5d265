/*
 * Pairs an intent filter with the export progress receiver it feeds, plus two public flags that
 * start false; nothing in this class sets them.
 */
package app.receiver2;

import android.content.IntentFilter;

import app.ui.ExportProgressReceiver;

public final class ReceiverRecord {
    public final ExportProgressReceiver listener;
    public final IntentFilter filter;
    public boolean registered;
    public boolean dead;

    public ReceiverRecord(IntentFilter filter, ExportProgressReceiver listener) {
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    public final String toString() {
        // The text reports the dead flag but not the registered flag.
        StringBuilder builder = new StringBuilder(128).append("Receiver{").append(this.listener).append(" filter=").append(this.filter);
        if (this.dead) {
            builder.append(" DEAD");
        }
        return builder.append("}").toString();
    }
}
