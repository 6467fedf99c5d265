/*
 * Wraps a ProcessTask as a Runnable whose run() calls the task's callback.run().
 */
package com.bravotec.paplib.engine;

public final class EvaluatorRunnable implements Runnable
{
    public final ProcessTask task;

    public EvaluatorRunnable(ProcessTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.callback.run();
    }
}
