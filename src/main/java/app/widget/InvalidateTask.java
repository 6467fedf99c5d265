/*
 * Runnable that asks the host renderer's view to redraw when it runs.
 */
package app.widget;

import app.brush.ThumbnailRenderer;

public final class InvalidateTask implements Runnable
{
    public final int mode;

    public final ThumbnailRenderer host;

    public InvalidateTask(final ThumbnailRenderer host, final int mode) {
        super();
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        // Both branches invalidate the view, so mode does not change what run does.
        switch (this.mode) {
            default: {
                this.host.view.invalidate();
                break;
            }
            case 0: {
                this.host.view.invalidate();
            }
        }
    }
}
