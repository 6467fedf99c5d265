/*
 * Intro screen fragment: it builds the view, wires four tap targets and starts BackgroundLoader
 * threads that fill in a framed latest image and a random background. The mode-0 loader starts
 * both when the view is created and on every resume. The random-background loader starts on a
 * resume only while reloadOnResume is set; that flag begins true and every pause sets it again.
 * paused, reloadOnResume and the animation's stop flag are changed only while holding the
 * fragment's own lock.
 */
package app.glitch.ui;

import app.widget.AnimationState;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.fragment.ImageSession;
import app.glitch.tasks.MediaImageSource;
import app.logging.Logger2;
import app.ui.PapActivity;

import java.util.Random;

@SuppressLint("NewApi")
public class IntroFragment extends ImageSession {

  public static final String TAG = IntroFragment.class.toString();
  public AnimationState imageViewAnimation;
  public ImageView logoView;
  public ImageView backgroundView;
  public View rootView;

  public MediaImageSource imageSource;

  public boolean paused = false;
  public boolean reloadOnResume = true;
  public final Random random = new Random();

  public IntroFragment() {
    super();
  }

  @Override
  public final void onPause() {
    stateChanged = true;
    Logger2.log(TAG, "################### '''''''''' FragmentIntro.onPause()");
    synchronized (this) {
      Logger2.log(TAG, "################### '''''''''' paused = true;");
      paused = true;
      reloadOnResume = true;
      if (imageViewAnimation != null) {
        Logger2.log(TAG, "################### '''''''''' imageViewAnimation.stop();");
        imageViewAnimation.stopped = true;
      }
    }
  }

  @Override
  public final void onResume() {
    stateChanged = true;
    // This loader starts before the lock is taken and regardless of reloadOnResume, so the framed
    // image reloads on every resume.
    new BackgroundLoader(this, 0).start();
    Logger2.log(TAG, "################### '''''''''' FragmentIntro.onResume()");
    synchronized (this) {
      Logger2.log(TAG, "################### '''''''''' paused = false;");
      paused = false;
      if (reloadOnResume) {
        reloadOnResume = false;
        new BackgroundLoader(this, 1).start();
      }
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    stateChanged = true;
    Logger2.log(TAG, ">>>>>>>>>>>>>>>>>>> FragmentIntro.onConfigurationChanged");
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // With no container there is nothing to attach to, so no view is built and no loader starts.
    if (container == null) return null;

    try
    {
      rootView = inflater.inflate(R.layout.fragment_intro, container, false);
      // The image source comes from the host activity, which must be a PapActivity; otherwise the
      // cast throws and the fallback view is returned.
      this.imageSource = ((PapActivity) getHostActivity()).environment
      ;

      final TapRunnable logoCallback = new TapRunnable(this, 0);

      final TapRunnable browseCallback = new TapRunnable(this, 1);

      final TapRunnable cameraCallback = new TapRunnable(this, 2);

      final TapRunnable privateCallback = new TapRunnable(this, 3);

      rootView.findViewById(R.id.library).setOnClickListener( logoCallback);
      rootView.findViewById(R.id.private_library).setOnClickListener( browseCallback);

      rootView.findViewById(R.id.camera).setOnClickListener( cameraCallback);

      rootView.findViewById(R.id.info).setOnClickListener( privateCallback);

      ImageView imageView = (ImageView) rootView.findViewById(R.id.btn_play_animation);
      logoView = (ImageView) rootView.findViewById(R.id.logo);

      new BackgroundLoader(this, 0).start();
      return rootView;

    } catch (Throwable t) {
      // Any failure while building yields an empty LinearLayout, and rootView and the listeners
      // stay as far as they were set.
      return new LinearLayout(getContext());
    }
  }
}
