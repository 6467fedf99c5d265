/*
 * Runs one of two image-loading actions for the activity held by its owner: kind 0 opens the image
 * picker, and any other kind loads the newest image found in the media store.
 */
package app.glitch.tasks;

import android.net.Uri;

import com.bravotec.glitch.GlitchActivity;

import app.ui.PapActivity;

import java.io.File;

public final class MediaTask implements Runnable {
    public final int kind;
    public final MediaImageSource owner;

    public MediaTask(MediaImageSource owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ((GlitchActivity) this.owner.activity).pickImage();
                break;
            }
            default: {
                PapActivity host = (GlitchActivity) this.owner.activity;
                // The lookup goes through the activity's own mediaSource, not this task's owner.
                // When no image is found, nothing is loaded, refreshed or tracked.
                String path = host.mediaSource.findLatestImagePath();
                if (path != null) {
                    host.loadImageFromUri(Uri.fromFile(new File(path)));
                    host.model.viewState.refresh(host);
                    host.trackEvent();
                }
            }
        }
    }
}
