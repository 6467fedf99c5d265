package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import com.bravotec.paplib.ui.PapActivity;

public final class OpenFileClickListener implements View.OnClickListener {
    public final int kind;
    public final PapActivity activity;
    public final File file;

    public OpenFileClickListener(PapActivity activity, File file, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                PapActivity activity = this.activity;
                try {
                    // getUriForFile throws IllegalArgumentException for a file outside the
                    // provider's configured paths, and startActivity throws when no app can handle
                    // the intent; both land in the catch.
                    Uri uri = FileProvider.getUriForFile(activity, "com.bravotec.glitch.provider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/mp4");
                    // The receiving app can read the content URI only because of this grant.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // Logging depends on hasError, and the user is not told about the failure.
                    if (com.bravotec.util.Log.hasError()) {
                        Log.e(PapActivity.TAG, "Could not open video", e);
                    }
                }
                return;
            }
            default: {
                PapActivity activity = this.activity;
                try {
                    Uri uri = FileProvider.getUriForFile(activity, "com.bravotec.glitch.provider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    if (com.bravotec.util.Log.hasError()) {
                        Log.e(PapActivity.TAG, "Could not open image", e);
                    }
                }
                return;
            }
        }
    }
}
