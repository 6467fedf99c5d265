/*
 * Loads intro images on a worker thread and hands the results to the UI thread. Mode 0 takes the
 * newest image from the owner's image source, crops it to a circle and draws it into a copy of the
 * frame drawable; when there is no image, it queues an action on the camera view instead. Any
 * other mode picks a random asset from the background folder. Both branches check owner.isReady()
 * first, and results reach the UI only through runOnUiThread or View.post.
 */
package app.glitch.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.render2.BitmapUtils;
import app.tasks.DispatchRunnable;

public final class BackgroundLoader extends Thread {

  public final IntroFragment owner;
  public final int mode;

  public BackgroundLoader(IntroFragment owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public final void run() {

    switch (mode) {
      case 0:

        if (owner.isReady()) {
          View rootView = owner.rootView;
          if (rootView != null) {
            View cameraView = rootView.findViewById(R.id.camera);
            owner.backgroundView = (ImageView) owner.rootView.findViewById(R.id.background);
            try {
              String latestImagePath;
              latestImagePath = owner.imageSource.findLatestImagePath();
              if (latestImagePath == null) {
                // There is no image yet, so action code 6 is queued on the camera view's own
                // message queue rather than through the activity.
                cameraView.post(new ActionRunnable(6, cameraView));
              } else {
                Bitmap original = BitmapFactory.decodeFile(latestImagePath);
                if (original != null) {
                  Bitmap frame =
                      BitmapFactory.decodeResource(owner.getResources(), R.drawable.frame);
                  // A resource bitmap can come back immutable, so a mutable copy is needed before
                  // anything is drawn into it.
                  frame = frame.copy(frame.getConfig(), true);
                  final Bitmap result = frame;
                  // The radius is 116/168 of the frame width, halved, so a 168-pixel-wide frame
                  // gives a radius of 58.
                  BitmapUtils.drawCircleCropped(
                      original,
                      result,
                      result.getWidth() / 2f,
                      result.getHeight() / 2f,
                      116f * result.getWidth() / 168f / 2f);
                  owner.getHostActivity().runOnUiThread(new DispatchRunnable(4, this, result, false));
                }
              }
            } catch (Throwable t) {
              // After a failure, the UI thread is used only if the fragment is still ready and
              // still has a view.
              if (!owner.isReady() || owner.rootView == null) return;
              owner.getHostActivity().runOnUiThread(new EmptyRunnable());
            }
          }
        }
        break;
      default:
        if (owner.isReady())
          try {
            String[] fileList = owner.getHostActivity().getAssets().list("background");
            int maxValue = fileList.length;
            if (maxValue > 0) {
              int r = owner.random.nextInt(maxValue);
              final Drawable result =
                  Drawable.createFromStream(
                      owner.getHostActivity().getAssets().open("background/" + fileList[r]), null);
              // Turns off bilinear filtering, so a scaled background keeps hard pixel edges.
              result.setFilterBitmap(false);
              if (owner.isReady()) {
                owner.getHostActivity().runOnUiThread(
                    new DispatchRunnable(5, owner, result, false));
              }
            }
          } catch (final Throwable x) {
            // a background that fails to load is ignored
          }
        break;
    }
  }
}
