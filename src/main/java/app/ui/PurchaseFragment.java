/*
 * Purchase screen fragment whose view is built by an ItemViewFactory of type 0. The factory is run
 * through the activity memory manager's tryEval, with a DispatchRunnable passed as the other
 * action.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.glitch.tasks.MediaImageSource;
import app.tasks.DispatchRunnable;

import java.util.ArrayList;

@SuppressLint({"NewApi"})
public class PurchaseFragment extends q2.t_2 {
    static {
        PurchaseFragment.class.toString();
    }

    public PurchaseFragment() {
        new ArrayList<>();
    }

    @Override
    public final View y(final LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        // Whatever g() returns is cast to PapActivity; any other host fails with
        // ClassCastException.
        PapActivity papActivity = (PapActivity) g();
        MediaImageSource environment = papActivity.environment;
        return (View) papActivity.memoryManager.tryEval(new ItemViewFactory(this, inflater, parent, papActivity, environment, 0), 2, new DispatchRunnable(29, this, papActivity, false));
    }
}
