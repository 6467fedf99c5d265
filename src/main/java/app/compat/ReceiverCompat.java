/*
 * Static wrappers for registering a broadcast receiver and starting a foreground service.
 * registerReceiver picks one of two platform calls, depending on bit 4 of flags and on whether a
 * permission was given.
 */
package app.compat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.core.content.ContextCompat;

public abstract class ReceiverCompat {
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        // A receiver that is not exported and has no permission is guarded by the app's own dynamic permission
        if ((flags & 4) != 0 && broadcastPermission == null) {
            String permission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            // checkSelfPermission returns 0 for a granted permission, so any other result means
            // the app lacks it and registration stops here.
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                throw new RuntimeException("Permission " + permission + " is required by your application to receive broadcasts, please add it to your manifest");
            }
            // This overload takes no flags, so the generated permission alone limits the senders.
            return context.registerReceiver(receiver, filter, permission, scheduler);
        }
        // Only bit 1 of flags is passed on; flags 3, for example, reaches the platform as 1.
        return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags & 1);
    }

    public static ComponentName startForegroundCompat(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
