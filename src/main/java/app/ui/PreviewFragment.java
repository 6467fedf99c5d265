/*
 * Builds its view by having the hosting PapActivity's memoryManager obtain one, passing an
 * ItemViewFactory that holds this fragment, the inflater, the container, the host and its
 * environment, together with a TaskRunnable.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.glitch.tasks.MediaImageSource;

@SuppressLint("NewApi")
public class PreviewFragment extends q2.t_2 {

    static {
        PreviewFragment.class.toString();
    }

    @Override
    public final View y(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a PapActivity, or the cast fails.
        final PapActivity host = (PapActivity) g();
        final MediaImageSource tracker = host.environment;

        return (View) host.memoryManager.obtain(
                new ItemViewFactory(this, inflater, container, host, tracker, 2), 2,
                new TaskRunnable(this, 1, host));
    }
}
