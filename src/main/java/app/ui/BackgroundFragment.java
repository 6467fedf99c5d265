/*
 * Fragment whose view is produced through the host PapActivity's memoryManager. It can also build
 * a bordered gradient drawable from colour resources.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.fragment.ImageSession;
import app.glitch.tasks.MediaImageSource;

@SuppressLint({"NewApi"})
public class BackgroundFragment extends ImageSession {
   public static final int START_INDEX;
   public ViewGroup container;

   static {
      START_INDEX = 0;
      BackgroundFragment.class.toString();
   }

   public BackgroundFragment() {
      new ArrayList();
   }

   // Vertical gradient with rounded corners and a solid border.
   public final GradientDrawable createBorderDrawable() {
      // Sizes are dp values scaled by the screen density. With density 2.0 the corner radius is 12
      // px and the stroke 6 px; with density 1.5 the stroke of 4.5 is truncated to 4.
      float density = getResources().getDisplayMetrics().density;
      int topColor = getResources().getColor(2131100443);
      int middleColor = getResources().getColor(2131100439);
      int lowerColor = getResources().getColor(2131100438);
      int strokeColor = getResources().getColor(2131100441);
      // The middle colour is listed twice, so the gradient runs top, middle, lower, then back to
      // middle.
      GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, middleColor, lowerColor, middleColor});
      drawable.setCornerRadius(6.0F * density);
      drawable.setStroke((int)(density * 3.0F), strokeColor);
      return drawable;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
      // The host must be a PapActivity or this cast fails. View creation is handed to
      // memoryManager.execute with an ItemViewFactory and a TaskRunnable, and the result is
      // returned as the View.
      PapActivity activity = (PapActivity)this.getActivity();
      MediaImageSource environment = activity.environment;
      return (View)activity.memoryManager.execute(new ItemViewFactory(this, inflater, group, activity, environment, 1), 2, new TaskRunnable(this, 0, activity));
   }
}
