/*
 * Runnable that binds a preview and an image-analysis use case to the activity, on the camera
 * chosen by front. It takes the provider from the future and builds both use cases, with the
 * preview drawing into previewView. It installs a CameraConfig analyzer that runs on the
 * activity's cameraExecutor, unbinds whatever was bound, then binds the new pair. Bind failures
 * are logged and not thrown.
 */
package app.ui;

import android.os.Trace;
import android.util.Log;

import app.helpers.GeneratorFilterModel;
import com.bravotec.paplib.ui.LivePreviewActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;

public final class CameraBindTask implements Runnable {
   public final LivePreviewActivity activity;
   public final H.b_2 future;
   public final boolean front;
   public final T.i_2 previewView;

   public CameraBindTask(H.b_2 future, LivePreviewActivity activity, boolean front, T.i_2 previewView) {
      this.future = future;
      this.activity = activity;
      this.front = front;
      this.previewView = previewView;
   }

   @Override
   public final void run() {
      H.b_2 future = this.future;
      LivePreviewActivity activity = this.activity;
      boolean front = this.front;
      T.i_2 previewView = this.previewView;
      GeneratorFilterModel companion = LivePreviewActivity.pendingSource;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      Intrinsics.checkNotNullParameter(previewView, "$previewView");
      // future.get() runs outside the try below, so an exception from it propagates out of run
      // instead of being logged.
      S.d_2 provider = (S.d_2)future.get();
      B.g_2 previewBuilder = new B.g_2(4);
      E.k0_2 previewConfig = new E.k0_2(E.j0_2.a(previewBuilder.b));
      E.U.e(previewConfig);
      C.d0_2 preview = new C.d0_2(previewConfig);
      preview.p = C.d0_2.w;
      preview.C(previewView.getSurfaceProvider());
      B.g_2 analysisBuilder = new B.g_2(2);
      E.c_2 firstOption = E.Q_2.U_2;
      Integer firstValue = 0;
      analysisBuilder.b.i(firstOption, firstValue);
      E.c_2 secondOption = E.Q_2.Z;
      Boolean secondValue = Boolean.TRUE;
      analysisBuilder.b.i(secondOption, secondValue);
      E.Q_2 analysisConfig = new E.Q_2(E.j0_2.a(analysisBuilder.b));
      E.U.e(analysisConfig);
      C.G_2 analysis = new C.G_2(analysisConfig);
      ExecutorService executor = activity.cameraExecutor;
      // cameraExecutor must be initialized before this runs; otherwise an
      // UninitializedPropertyAccessException is thrown and nothing gets bound.
      if(executor == null) {
         Intrinsics.throwUninitializedPropertyAccessException("cameraExecutor");
         throw null;
      }

      CameraConfig analyzer = new CameraConfig(activity, front);
      // Under analysis.p's lock the analyzer is registered with the executor, m() runs only when q
      // held no earlier analyzer, and q is then replaced.
      synchronized(analysis.p) {
         analysis.o.i(executor, new C.B_2(0, analyzer));
         if(analysis.q == null) {
            analysis.m();
         }

         analysis.q = analyzer;
      }

      C.s_2 selector;
      if(front) {
         selector = C.s_2.b;
      } else {
         selector = C.s_2.c;
      }

      Intrinsics.checkNotNull(selector);

      try {
         provider.getClass();
         Trace.beginSection(j3.f_2.U("CX:unbindAll"));
         // The trace section is closed in finally, so it stays balanced even when unbinding
         // throws.
         try {
            com.google.android.gms.internal.play_billing.r0.l();
            S.d_2.b(provider, 0);
            provider.c.A();
         } finally {
            Trace.endSection();
         }

         // Binding comes after unbinding, so earlier use cases are released first; an Exception
         // from either step is caught and logged under the tag LivePreviewActivity.
         provider.c(activity, selector, preview, analysis);
         Log.d("LivePreviewActivity", "Camera bound: front=" + front);
      } catch (Exception bindError) {
         Log.e("LivePreviewActivity", "Camera binding failed", bindError);
      }

   }
}
