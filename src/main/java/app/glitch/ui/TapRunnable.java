/*
 * Click listener for the intro screen's tap targets. Each tap schedules an ActionRunnable, given
 * this listener, 300 ms later, with code index+1 for indices 0 to 2 and code 4 for any other
 * index. new Handler() binds to the clicking thread's looper, which is the UI thread for clicks.
 */
package app.glitch.ui;

import android.os.Handler;
import android.view.View;

public final class TapRunnable implements View.OnClickListener {

  public final IntroFragment owner;
  public final int index;

  public TapRunnable(IntroFragment owner, int index){
    this.index = index;
    this.owner = owner;
  }



  @Override
  public final void onClick(View view) {

    switch (index) {
      case 0 : {
        new Handler()
            .postDelayed(
                new ActionRunnable(1,this),
                300);
        break;
      }
      case 1 :
      {
        new Handler()
            .postDelayed(
                new ActionRunnable(2,this),
                300);
        break;
      }
      case 2 :
      {
        new Handler()
            .postDelayed(
                new ActionRunnable(3, this),
                300);
        break;
      }
      default:
        new Handler().postDelayed(new ActionRunnable(4, TapRunnable.this), 300);
      }

  }
}
