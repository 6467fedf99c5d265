/*
 * Runs one of four jobs chosen by flag. Flag 0 builds an HTML credits dialog on a PapActivity from
 * an array of TaggedHolder entries. Flag 1 loads bookmarks from shared preferences at background
 * priority, validates them and posts a TaskRunner to the activity's UI thread. Flag 2 wraps this
 * object in a RunnableTask and submits it to a TaskExecutor. Any other flag drives a
 * SwipeDismissBehavior: it reposts itself every animation frame while its drag helper check holds,
 * then may notify the dismiss listener. The obj and obj2 fields are cast differently per flag, so
 * each caller must pair the flag with matching argument types.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Process;
import android.text.Html;
import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import bookmarks.LoadedBookmarks;
import dispatch.RunnableTask;
import execution.TaskExecutor;
import logging.Logger2;
import app.receiver.TaskRunner;
import app.holder.TaggedHolder;
import work.TaskSource;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.paplib.filter.Bookmarks;

public final class DeferredAction2 implements Runnable {
    /**
     * Selects the branch in run(); values other than 0, 1 and 2 all take the swipe-dismiss branch.
     */
    public final int flag;
    /**
     * Flag 0 expects a PapActivity, flag 1 a GlitchActivity, default a SwipeDismissBehavior; flag
     * 1 and flag 2 runs as built by the two-argument constructor do not read it.
     */
    public final Object obj;
    /**
     * Flag 0 expects a TaggedHolder[], flag 1 a Context, flag 2 a TaskExecutor, default a View.
     */
    public final Object obj2;
    /**
     * Flag 0 picks the " MAX" or " PRO" title suffix, flag 1 passes it to validateBookmarks, and
     * the default branch needs it true before calling the dismiss listener.
     */
    public boolean condition;

    public DeferredAction2(int flag, Object object, Object object2, boolean z) {
        this.flag = flag;
        this.obj = object;
        this.obj2 = object2;
        this.condition = z;
    }

    @Override
    public final void run() {
        TaskRunner taskRunner;
        Bookmarks bm;

        switch(this.flag) {
            case 0: {
                PapActivity papActivity = (PapActivity)this.obj;
                if (!papActivity.isFinishing()) {
                    // The body is a string of HTML paragraphs that Html.fromHtml turns into styled
                    // text; the credits line always comes first.
                    StringBuilder s = new StringBuilder();
                    s.append("<p>");
                    s.append(papActivity.getString(R.string.library_credits, "Glitch Lab"));
                    s.append("</p>");
                    TaggedHolder[] tagHolders = (TaggedHolder[])this.obj2;
                    int i = 0;
                    int n = tagHolders.length;
                    // Null entries and entries whose primary text is null are skipped; secondary
                    // text is optional, so a holder with primary "A" and no secondary adds
                    // "<p><b>A</b></p>".
                    while (i < n) {
                        int i1 = i + 1;
                        TaggedHolder tag = tagHolders[i];
                        if (tag != null) {
                            String str = (String) tag.primary;
                            if (str != null) {
                                s.append("<p><b>");
                                s.append(str);
                                s.append("</b>");
                                String str1 = (String) tag.secondary;
                                if (str1 != null) {
                                    s.append("<br>");
                                    s.append(str1);
                                }
                                s.append("</p>");
                                i = i1;
                                continue;
                            }
                        }
                        i = i1;
                    }
                    // Any failure while building or showing the dialog is swallowed, so run()
                    // still returns normally.
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(papActivity);
                        StringBuilder t = new StringBuilder();
                        t.append("Glitch Lab").append(this.condition ? " MAX" : " PRO");
                        builder.setTitle(t.toString()).setMessage(Html.fromHtml(s.toString())).setNeutralButton(papActivity.getString(R.string.btn_ok), null).show();
                    }
                    catch (Throwable th) {
                        //ignore, no sweat...
                    }
                }
                break;
            }
            case 1: {
                // Lowers the priority of whichever thread is running this action, since flag 1
                // does loading work.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                bm = new Bookmarks();
                LoadedBookmarks loaded;
                try {
                    // If loading or validation throws, the error is logged and nothing is posted
                    // to the UI thread.
                    bm.loadFromSharedPreferences((Context) this.obj2);
                    loaded = PapActivity.validateBookmarks(bm, this.condition);
                }
                catch (Throwable ex) {
                    Logger2.error(PapActivity.TAG, "Bookmark loading failed: " + ex);
                    break;
                }
                taskRunner = new TaskRunner(
                        this,
                        bm, loaded,
                        5,
                        false
                );
                ((GlitchActivity) this.obj).runOnUiThread(taskRunner);
                break;
            }
            case 2: {
                // The task gets code 21 and this action, and runs on the executor taken from obj2.
                RunnableTask task = new RunnableTask(21, this);
                ((TaskExecutor) this.obj2).execute(task);
                break;
            }
            default: {
                SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.obj;
                ViewDragHelper dragHelper = swipeDismissBehavior.viewDragHelper;
                View view = (View) this.obj2;
                // While the check is true, the same instance is rescheduled for the next animation
                // frame and run() repeats this branch.
                if (dragHelper != null && dragHelper.f()) {
                    view.postOnAnimation(this);
                } else if (this.condition) {
                    SwipeDismissBehavior.OnDismissListener listener = swipeDismissBehavior.listener;
                    if (listener != null) {
                        listener.onDismiss(view);
                    }
                }
                break;
            }
        }
    }

    /**
     * Shortcut for flag 2 with condition false; source is stored as obj.
     */
    public DeferredAction2(TaskSource source, TaskExecutor executor) {
        this(2, source, executor, false);
    }
}
