// Stand-in for androidx.core.content.ContextCompat (AndroidX core).
package androidx.core.content;

import android.content.Context;
import android.os.Process;
import java.util.concurrent.Executor;

public class ContextCompat {
    protected ContextCompat() {
    }

    /**
     * AndroidX throws NullPointerException on a null permission; this stub checks nothing.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
