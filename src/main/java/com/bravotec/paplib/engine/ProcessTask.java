/*
 * Runs a Task on the AsyncTask background thread and sends its progress to the host activity.
 * onPreExecute registers this object as a listener on the callback, and doInBackground hands an
 * EvaluatorRunnable to host.runSafely. onPostExecute then closes the dialog and unregisters. Both
 * host and callback must be set, so an object made with the no-argument constructor needs them
 * assigned before execute.
 */
package com.bravotec.paplib.engine;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import app.ui.PapActivity;

public final class ProcessTask extends AsyncTask implements ProgressListener
{
    private static final String TAG = ProcessTask.class.toString();

    public Task callback;
    public ProgressDialog dialog;
    public PapActivity host;

    public ProcessTask()
    {
    }

    public ProcessTask(PapActivity host, Task callback)
    {
        this.callback = callback;
        this.host = host;
    }

    @Override
    public void onProgress(float progress)
    {
        host.progressBar.setProgress(progress);
        if (dialog != null)
        {
            // Progress from 0 to 1 is scaled to the dialog's maximum, so 0.42 with a maximum of
            // 100 shows 42.
            dialog.setProgress((int) (dialog.getMax() * progress));
        }
    }


    @Override
    protected Object doInBackground(Object[] params)
    {
        EvaluatorRunnable runnable = new EvaluatorRunnable(this);
        host.runSafely(runnable);
        return null;
    }

    @Override
    protected void onPostExecute(Object o)
    {
        if(this.dialog != null)
        {
            if(this.dialog.isShowing())
            {
                try
                {
                    this.dialog.dismiss();
                    this.dialog = null;
                }
                catch(Throwable ex) { }
            }
        }
        synchronized(callback)
        {
            callback.listeners.remove(this);
        }
    }

    @Override
    protected void onPreExecute()
    {
        callback.addListener(this);
    }
}
