/*
 * Runs a task once, or at most n times, per key across app launches, keeping a flag or counter in
 * the activity's default shared preferences. The value is committed only after the task returns
 * normally. A task that throws is logged, not rethrown, and runs again on a later call.
 */
package app.render2;

import com.bravotec.util.Log;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public abstract class RunOnce {

	public static void runOnce(String key, Activity activity, Runnable task) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String key_ = "runOnce_" + key;
		if(!prefs.getBoolean(key_, false)) {
		try {
		task.run();
		prefs.edit().putBoolean(key_, true).commit();
		} catch(Throwable e) {
		Log.e(logTag, "runOnce: " + e.getMessage());
		}
		}
	}

	public static void runOnceAsync(String key, Activity activity, Runnable r) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String key_ = "runOnce_" + key;
		if(!prefs.getBoolean(key_, false)) {
		// Rechecking the flag under the lock and adding the key to runningAsync stop a second call
		// from starting another thread while one for that key is still running.
		synchronized(runningAsync) {
		if(prefs.getBoolean(key_, false) || !runningAsync.add(key_)) return;
		}
		// The flag is stored after the task returns normally, on a thread of its own.
		new Thread() {
		@Override
		public void run() {
		try {
		r.run();
		prefs.edit().putBoolean(key_, true).commit();
		} catch(Throwable e) {
		Log.e(logTag, "runOnce: " + e.getMessage());
		} finally {
		synchronized(runningAsync) {
		runningAsync.remove(key_);
		}
		}
		}
		}.start();
		}
	}

	public static void runNTimes(int n, String key, Activity activity, Runnable r) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String key_ = "runNTimes_".concat(key);
		int count = prefs.getInt(key_, 0);
		// With n of 3, each call runs the task until three successful runs have been counted.
		if(count < n) {
		try {
		r.run();
		prefs.edit().putInt(key_, count + 1).commit();
		} catch(Throwable e) {
		Log.e(logTag, "runNTimes: " + e.getMessage());
		}
		}
	}

	public static final String logTag = RunOnce.class.toString();

	private static final Set<String> runningAsync = new HashSet<>();

}
