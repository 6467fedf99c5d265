// Stand-in for androidx.activity.ComponentActivity: an Activity that is a LifecycleOwner and hands out activity-result launchers.
package androidx.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class ComponentActivity : Activity(), LifecycleOwner {
    private val registry = LifecycleRegistry(this)
    private val pending = HashMap<Int, (Int, Intent?) -> Unit>()
    private var nextRequestCode = 0xC000

    override val lifecycle: Lifecycle
        get() = registry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    /**
     * Unlike androidx, registering after the activity has reached STARTED throws nothing here.
     * Registrations are also never removed on destroy, so a callback can still fire afterwards.
     */
    fun <I, O> registerForActivityResult(
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>
    ): ActivityResultLauncher<I> {
        val requestCode = nextRequestCode++
        pending[requestCode] = { resultCode, data -> callback.onActivityResult(contract.parseResult(resultCode, data)) }
        return ActivityResultLauncher { input ->
            val intent = contract.createIntent(this, input)
            if (intent.action == ActivityResultContracts.ACTION_REQUEST_PERMISSIONS) {
                requestPermissions(intent.getStringArrayExtra(ActivityResultContracts.EXTRA_PERMISSIONS)!!, requestCode)
            } else {
                startActivityForResult(intent, requestCode)
            }
        }
    }

    private fun deliver(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val handler = pending[requestCode] ?: return false
        handler(resultCode, data)
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!deliver(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val data = Intent().putExtra(ActivityResultContracts.EXTRA_PERMISSION_GRANT_RESULTS, grantResults)
        if (!deliver(requestCode, RESULT_OK, data)) super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
