/*
 * Zero-argument function that reports a fixed boolean to its LivePreviewCallback. Kind 0 calls
 * onChanged(false), any other kind calls onChanged(true). Each invoke returns Unit, so it fits
 * wherever a Kotlin () -> Unit is expected.
 */
package app.ui;

import app.helpers.GeneratorFilterModel;
import com.bravotec.paplib.ui.LivePreviewActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BooleanSupplierAction implements Function0 {
   public final int kind;
   public final LivePreviewCallback target;

   public BooleanSupplierAction(LivePreviewCallback target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      GeneratorFilterModel companion;
      switch(this.kind) {
      case 0:
         companion = LivePreviewActivity.pendingSource;
         this.target.onChanged(false);
         return Unit.INSTANCE;
      default:
         companion = LivePreviewActivity.pendingSource;
         this.target.onChanged(true);
         return Unit.INSTANCE;
      }
   }
}
