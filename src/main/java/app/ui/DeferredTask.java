/*
 * Each kind casts target to the type its case expects, so a kind paired with another type of
 * target fails with ClassCastException. Kinds 0 through 20 each have a case, and any other value
 * falls to the default bottom-sheet settling step. Kind 0 is posted by FilterModelObserver two
 * seconds after a RESULT message. Kind 4 first removes queued copies of itself, and kind 5 reposts
 * itself each animation frame. The two extra constructors fix the kind at 15 or 17.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.brush.TipDisplayTask;
import app.log.Logger2;
import app.widget.AnimationTask;
import app.panels.VisibilityManager;
import app.render2.GlRenderer;
import app.render2.RunOnce;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGenerator;
import com.bravotec.paplib.filter.Variable;
import com.bravotec.paplib.model.UsageStats;

import java.util.WeakHashMap;

// Runs one of several deferred tasks, selected by kind, on the given target.
public final class DeferredTask implements Runnable {
   public final int kind;
   public final Object target;

   public DeferredTask(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      Object target = this.target;
      switch(this.kind) {
      case 0:
         // Each check below returns early, so a request is made only when no visibility state is
         // stacked, the content view is shown, usage counts are high enough, and a result filter
         // exists.
         EditorFragment fragment = ((FilterModelObserver)target).fragment;
         VisibilityManager visibility = fragment.visibilityManager;
         if(visibility != null && !visibility.stateStack.isEmpty()) {
            return;
         }

         View contentView = fragment.contentView;
         if(contentView == null || !contentView.isShown()) {
            return;
         }

         UsageStats stats = fragment.activity.model.usageStats;
         // Both thresholds must hold: sessionCount 3 with filterRunCount 9 returns here, while 2
         // and 10 passes.
         if(stats.sessionCount < 2 || stats.filterRunCount < 10) {
            return;
         }

         Filter resultFilter = fragment.model.copyResultFilter();
         if(resultFilter == null) {
            return;
         }

         // The fast-forwarded filter decides the outcome; a Variable or ImageGenerator ends the
         // task without any request.
         resultFilter = resultFilter.fastForward();
         if(!(resultFilter instanceof Variable) && !(resultFilter instanceof ImageGenerator)) {
            PapActivity papActivity = fragment.activity;
            // Settings mode 1 suppresses the request.
            if(papActivity.model.settings.mode == 1) {
               return;
            }

            // The request goes to RunOnce.runOnceAsync under the key live_preview_notification,
            // carrying ActionTask kind 13 for the fragment.
            RunOnce.runOnceAsync("live_preview_notification", papActivity, new ActionTask(fragment, 13));
            return;
         }

         return;
      case 1:
         // The AnimationTask state must be a FilterChangeListener; its GlitchActivity shows a
         // string resource as a message.
         GlitchActivity glitchActivity = ((FilterChangeListener)((AnimationTask)target).state).activity;
         glitchActivity.showMessage(glitchActivity.getString(2131886266));
         return;
      case 2:
         PermissionDialogListener listener = (PermissionDialogListener)target;

         // Any Throwable from video creation, Errors included, is caught and turned into a message
         // on the owner activity instead of propagating.
         try {
            VideoExportDialog.createVideo(listener.owner);
            return;
         } catch (Throwable exportError) {
            PapActivity owner = listener.owner.activity;
            owner.showMessage(owner.getString(2131887023));
            return;
         }
      case 3:
         ((TipDisplayTask)target).manager.show();
         return;
      case 4:
         i1.u_2 composeView = (i1.u_2)target;
         // Removing queued copies of this runnable first keeps earlier posts from also resending
         // the event.
         composeView.removeCallbacks(this);
         MotionEvent lastEvent = composeView.g1;
         if(lastEvent != null) {
            // Tool type 3 is MotionEvent.TOOL_TYPE_MOUSE.
            boolean mouse = false;
            if(lastEvent.getToolType(0) == 3) {
               mouse = true;
            }

            int action = lastEvent.getActionMasked();
            // For a non-mouse pointer only ACTION_UP (1) is skipped. Hover move (7) or hover enter
            // (9) is resent as hover move, and anything else as ACTION_MOVE (2).
            if(!mouse) {
               if(action != 1) {
                  int simulatedAction;
                  if(action == 7 || action == 9) {
                     simulatedAction = 7;
                  } else {
                     simulatedAction = 2;
                  }

                  composeView.E(lastEvent, simulatedAction, composeView.h1_3, false);
               }
            } else if(action != 1 && action != 10) {
               int simulatedAction;
               if(action == 7 || action == 9) {
                  simulatedAction = 7;
               } else {
                  simulatedAction = 2;
               }

               composeView.E(lastEvent, simulatedAction, composeView.h1_3, false);
            }
         }

         return;
      case 5:
         i2.g_2 autoScroll = (i2.g_2)target;
         // The body runs only while h0 is set, and every stopping path below clears h0.
         if(autoScroll.h0) {
            boolean needsStart = autoScroll.f0;
            i2.a_2 scroller = autoScroll.T;
            // When f0 is set, f0 is cleared and the scroller restarts: e and f become the current
            // animation time, g becomes -1 and h 0.5.
            if(needsStart) {
               autoScroll.f0 = false;
               scroller.e = AnimationUtils.currentAnimationTimeMillis();
               scroller.g = -1L;
               scroller.f = scroller.e;
               scroller.h = 0.5F;
            }

            // Scrolling continues while g is not positive or the current time has not passed g +
            // i; otherwise h0 is cleared and the loop ends.
            if(scroller.g <= 0L || AnimationUtils.currentAnimationTimeMillis() <= scroller.g + scroller.i) {
               if(autoScroll.e()) {
                  long time;
                  View scrollTarget = autoScroll.V;
                  // When g0 is set, one ACTION_CANCEL (3) event at 0,0 is delivered to the view
                  // and recycled. g0 is then cleared, so later frames skip this.
                  if(autoScroll.g0) {
                     autoScroll.g0 = false;
                     time = SystemClock.uptimeMillis();
                     MotionEvent cancelEvent = MotionEvent.obtain(time, time, 3, 0.0F, 0.0F, 0);
                     scrollTarget.onTouchEvent(cancelEvent);
                     cancelEvent.recycle();
                  }

                  if(scroller.f != 0L) {
                     time = AnimationUtils.currentAnimationTimeMillis();
                     float value = scroller.a(time);
                     long elapsed = time - scroller.f;
                     scroller.f = time;
                     // The factor 4v - 4v² is 0 at v=0 and v=1 and peaks at 1 for v=0.5. With 16
                     // ms elapsed and v=0.5 the delta is 16·d, truncated toward zero by the int
                     // cast.
                     int delta = (int)((float)elapsed * (value * 4.0F + -4.0F * value * value) * scroller.d);
                     autoScroll.j0.scrollListBy(delta);
                     WeakHashMap animatorMap = c2.P_2.a;
                     // Reposting on the animation timeline repeats this case on the next frame;
                     // only the stop paths that clear h0 end the cycle.
                     scrollTarget.postOnAnimation(this);
                     return;
                  }

                  // Reached when f is still 0; the start block above sets f to the current time.
                  throw new RuntimeException("Cannot compute scroll delta before calling start()");
               }

               autoScroll.h0 = false;
               return;
            }

            autoScroll.h0 = false;
            return;
         }

         return;
      case 6:
         Context context = (Context)target;

         try {
            // Any Throwable from GL initialization is reported, not rethrown. A PapActivity
            // context gets a formatted alert on its UI thread; any other context only gets a
            // warning log.
            GlRenderer.initGl(context);
            return;
         } catch (Throwable glError) {
            if(context instanceof PapActivity) {
               PapActivity alertActivity = (PapActivity)context;
               String message = String.format(alertActivity.getString(2131886258), new Object[]{glError.getMessage()});
               // The error message fills the format string resource and is handed to ToastRunnable
               // with kind 3 on the UI thread.
               alertActivity.runOnUiThread(new ToastRunnable(alertActivity, message, 3));
               return;
            }

            String tag = GlRenderer.logTag;
            StringBuilder builder = new StringBuilder();
            builder.append("GL init failed (no activity to show alert): ");
            builder.append(glError.getMessage());
            Logger2.warn(tag, builder.toString());
            return;
         }
      case 7:
         k.e drawable = (k.e)target;
         // invalidateSelf after a(true) makes the drawable redraw with the change.
         drawable.a(true);
         drawable.invalidateSelf();
         return;
      case 8:
         ((l2.c_2)target).n(0);
         return;
      case 9:
         p.q0 stateView = (p.q0)target;
         stateView.h0 = null;
         stateView.drawableStateChanged();
         return;
      case 10:
         SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete)target;
         // The soft keyboard is requested only while b0 is set, and b0 is cleared afterwards, so a
         // repeat run does nothing.
         if(autoComplete.b0) {
            ((InputMethodManager)autoComplete.getContext().getSystemService("input_method")).showSoftInput(autoComplete, 0);
            autoComplete.b0 = false;
            return;
         }

         return;
      case 11:
         // Toolbar field T may be null, as may its presenter; in either case nothing happens.
         ActionMenuView menuView = ((Toolbar)target).T;
         if(menuView != null) {
            p.i_2 presenter = menuView.p0;
            if(presenter != null) {
               presenter.l();
               return;
            }
         }

         return;
      case 12:
         q2.p_2 dialogFragment = (q2.p_2)target;
         dialogFragment.Q0.onDismiss(dialogFragment.Y0);
         return;
      case 13:
         q2.t_2 pendingFragment = (q2.t_2)target;
         if(pendingFragment.C0 != null) {
            pendingFragment.f().getClass();
            return;
         }

         return;
      case 14:
         ((q2.J_2)target).z(true);
         return;
      case 15:
         ((q3.b1_2)((J2.B_2)target).d).D();
         return;
      case 16:
         q3.S0_2 backgroundEvent = (q3.S0_2)target;
         // Logs that the application is going to the background and sets a stored flag to true.
         // Unless measurement.g.t() is true, it resets and updates the timer. Then it records an
         // _ab event with origin auto and an empty Bundle.
         h1.v_2 holder = backgroundEvent.V;
         ((q3.U0_2)holder.U).i();
         q3.U0_2 tracker = (q3.U0_2)holder.U;
         q3.L_2 eventLogger = ((q3.d0_2)tracker.a).i;
         q3.d0_2.k(eventLogger);
         eventLogger.m.a("Application going to the background");
         q3.d0_2 measurement = (q3.d0_2)tracker.a;
         q3.T_2 storedState = measurement.h;
         q3.d0_2.i(storedState);
         storedState.p.b(true);
         Bundle params = new Bundle();
         if(!measurement.g.t()) {
            h0.K_2 timer = tracker.e;
            ((q3.T0_2)timer.c).a();
            timer.b(backgroundEvent.U, false, false);
         }

         q3.y0_2 collector = measurement.p;
         q3.d0_2.j(collector);
         collector.q(backgroundEvent.T, params, "auto", "_ab");
         return;
      case 17:
         q3.b1_2 service = (q3.b1_2)target;
         // Each component is constructed, has k() called, and only then is stored on the service.
         // Afterwards q is compared with r, and a mismatch is logged rather than thrown.
         service.c().i();
         service.k = new q3.V_2(service);
         q3.l_2 storage = new q3.l_2(service);
         storage.k();
         service.c = storage;
         q3.g_2 serviceConfig = service.K();
         q3.Y_2 scope = service.a;
         c3.v_2.h(scope);
         serviceConfig.c = scope;
         q3.P0_2 preferences = new q3.P0_2(service);
         preferences.k();
         service.i = preferences;
         q3.b_2 firstComponent = new q3.b_2(service);
         firstComponent.k();
         service.f = firstComponent;
         q3.N_2 secondComponent = new q3.N_2(service, 1);
         secondComponent.k();
         service.h = secondComponent;
         q3.V0_2 thirdComponent = new q3.V0_2(service);
         thirdComponent.k();
         service.e = thirdComponent;
         service.d = new J2.B_2(service);
         if(service.q != service.r) {
            q3.L_2 serviceLogger = service.f();
            Integer initialized = service.q;
            Integer expected = service.r;
            serviceLogger.f.c(initialized, expected, "Not all upload components initialized");
         }

         // m becomes true only after every component above has been assigned.
         service.m = true;
         service.c().i();
         q3.l_2 currentStorage = service.c;
         q3.b1_2.I(currentStorage);
         currentStorage.P();
         // When the stored value reads 0 it is set to System.currentTimeMillis(), so a later run
         // that finds a nonzero value leaves it as is.
         if(service.i.g.a() == 0L) {
            q3.P_2 firstOpen = service.i.g;
            service.a().getClass();
            firstOpen.b(System.currentTimeMillis());
         }

         service.D();
         return;
      case 18:
         ((z2.b_2)target).W();
         return;
      case 19:
         ViewGroup group = ((z2.q_2)target).R0;
         group.focusableViewAvailable(group);
         return;
      case 20:
         ((z2.t_2)target).j();
         return;
      default:
         // Every unlisted kind lands here, not just 21. c is cleared first. While the drag helper
         // reports f() true, a(b) is called again; otherwise C(b) is called only when L equals 2.
         P3.f_2 settling = (P3.f_2)target;
         settling.c = false;
         BottomSheetBehavior behavior = (BottomSheetBehavior)settling.e;
         l2.c_2 dragHelper = behavior.M;
         if(dragHelper != null && dragHelper.f()) {
            settling.a(settling.b);
            return;
         }

         if(behavior.L == 2) {
            behavior.C(settling.b);
            return;
         }
      }

   }

   /**
    * Fixes the kind at 15, so run calls D() on the object held in the receiver's d field.
    */
   public DeferredTask(J2.B_2 receiver, boolean flag) {
      this.kind = 15;
      this.target = receiver;
   }

   /**
    * Fixes the kind at 17 with the service as target, so run performs the component setup of case
    * 17.
    */
   public DeferredTask(q3.b1_2 service, N2.j token) {
      this.kind = 17;
      this.target = service;
   }
}
