/*
 * Builds a color picker from an inflated layout. Three toggle tabs switch between a color grid and
 * two panels. A set of channel selectors (red, green, blue, hue, saturation, luminosity and two
 * alpha) all share one ObservableValue as their color model. The grid reports to an OwnerRef
 * listener, and a UiValueCallback is added to the model as the constructor's last step. The
 * constructor casts its context to Activity, so the view can only be built from an Activity
 * context.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravotec.gui.ColorComponentSelector;
import com.bravotec.gui.SelectableColorGrid;

import app.R;
import app.glitch.ui.ActionRunnable;

public final class ColorPickerView extends FrameLayout {

   private static final String TAG = ColorPickerView.class.toString();
   public final View rootView;
   public final SelectableColorGrid colorGrid;
   public final View panel1;
   public final View panel2;
   public final ToggleButton tab1Button;
   public final ToggleButton tab2Button;
   public final ToggleButton tab3Button;
   public final ColorComponentSelector redSelector;
   public final ColorComponentSelector greenSelector;
   public final ColorComponentSelector blueSelector;
   public final ColorComponentSelector hueSelector;
   public final ColorComponentSelector saturationSelector;
   public final ColorComponentSelector luminositySelector;
   public final ColorComponentSelector alphaSelector;
   public final TextView redLabel;
   public final TextView greenLabel;
   public final TextView blueLabel;
   public final TextView hueLabel;
   public final TextView saturationLabel;
   public final TextView luminosityLabel;
   public final TextView alphaLabel;
   public final View alphaRow1;
   public final View alphaRow2;
   /**
    * A single shared model: bindSelector points every selector at this same instance, so all
    * selectors work on one value.
    */
   public final ObservableValue colorModel = new ObservableValue(-16777216);
   public final ColorComponentSelector secondAlphaSelector;
   public final TextView secondAlphaLabel;

   public ColorPickerView(final Context context) {
      super(context);
      // Inflating with this view as root attaches the layout to it and returns the root. Because
      // of that, rootView is this view itself, and later lookups search the inflated children.
      this.rootView = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.color_picker, this);
      this.colorGrid = (SelectableColorGrid)this.rootView.findViewById(R.id.color_picker_grid);
      // The grid notifies this view through an OwnerRef wrapper placed in its listener list.
      final OwnerRef ownerRef = new OwnerRef(this);
      this.colorGrid.listeners.add(ownerRef);
      this.panel1 = this.rootView.findViewById(R.id.color_picker_panel1);
      this.panel2 = this.rootView.findViewById(R.id.color_picker_panel2);
      (this.tab1Button = (ToggleButton)this.rootView.findViewById(R.id.color_picker_tab1)).setOnClickListener(new ClickActionListener(this, this.colorGrid, 0));
      (this.tab2Button = (ToggleButton)this.rootView.findViewById(R.id.color_picker_tab2)).setOnClickListener(new ClickActionListener(this, this.panel1, 0));
      (this.tab3Button = (ToggleButton)this.rootView.findViewById(R.id.color_picker_tab3)).setOnClickListener(new ClickActionListener(this, this.panel2, 0));
      // This first round of bindSelector calls discards the returned selectors. The calls below
      // bind the same ids again and keep the results in fields.
      final ColorChannel RED = ColorChannel.RED;
      this.bindSelector(2131296445, RED);
      final ColorChannel GREEN = ColorChannel.GREEN;
      this.bindSelector(2131296436, GREEN);
      final ColorChannel BLUE = ColorChannel.BLUE;
      this.bindSelector(2131296433, BLUE);
      final ColorChannel HUE = ColorChannel.HUE;
      this.bindSelector(2131296439, HUE);
      final ColorChannel SATURATION = ColorChannel.SATURATION;
      this.bindSelector(2131296448, SATURATION);
      final ColorChannel LUMINOSITY = ColorChannel.LUMINOSITY;
      this.bindSelector(2131296442, LUMINOSITY);
      final ColorChannel ALPHA = ColorChannel.ALPHA;
      this.bindSelector(2131296430, ALPHA);
      this.redSelector = this.bindSelector(2131296445, RED);
      this.greenSelector = this.bindSelector(2131296436, GREEN);
      this.blueSelector = this.bindSelector(2131296433, BLUE);
      this.hueSelector = this.bindSelector(2131296439, HUE);
      this.saturationSelector = this.bindSelector(2131296448, SATURATION);
      this.luminositySelector = this.bindSelector(2131296442, LUMINOSITY);
      this.alphaSelector = this.bindSelector(2131296430, ALPHA);
      // A second alpha selector in its own row, bound to the alpha channel of the same model as
      // alphaSelector.
      this.secondAlphaSelector = this.bindSelector(2131296427, ALPHA);
      this.redLabel = (TextView)this.rootView.findViewById(2131296446);
      this.greenLabel = (TextView)this.rootView.findViewById(2131296437);
      this.blueLabel = (TextView)this.rootView.findViewById(2131296434);
      this.hueLabel = (TextView)this.rootView.findViewById(2131296440);
      this.saturationLabel = (TextView)this.rootView.findViewById(2131296449);
      this.luminosityLabel = (TextView)this.rootView.findViewById(2131296443);
      this.alphaLabel = (TextView)this.rootView.findViewById(2131296431);
      this.secondAlphaLabel = (TextView)this.rootView.findViewById(2131296428);
      // The two alpha rows are shown or hidden together by setShowAlpha.
      this.alphaRow1 = this.rootView.findViewById(R.id.color_selector_row_alpha1);
      this.alphaRow2 = this.rootView.findViewById(R.id.color_selector_row_alpha2);
      // Only the checked state is set here; tab-to-panel visibility is applied by
      // ClickActionListener when a tab is clicked.
      this.tab1Button.setChecked(true);
      final Activity activity = (Activity)this.getContext();
      // runOnUiThread runs the action at once if the caller is already on the UI thread, and posts
      // it otherwise.
      ActionRunnable action = new ActionRunnable(9, this);
      activity.runOnUiThread(action);
      // Added last, so every field is assigned before the callback is registered.
      this.colorModel.addListener(new UiValueCallback(this, 1));
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      super.onTouchEvent(event);
      return true;
   }

   /**
    * Finds the selector by id, sets its channel and points it at the shared model. An id naming
    * another view type throws ClassCastException, and an id that is not found gives null and then
    * a NullPointerException.
    */
   public final ColorComponentSelector bindSelector(final int id, final ColorChannel channel) {
      final ColorComponentSelector colorComponentSelector = (ColorComponentSelector)this.rootView.findViewById(id);
      colorComponentSelector.setComponent(channel);
      colorComponentSelector.setModel(this.colorModel);
      return colorComponentSelector;
   }

   public ObservableValue getColorModel() {
      return this.colorModel;
   }

   /**
    * Shows (0) or sets gone (8) both alpha rows together, then requests a redraw through
    * postInvalidate, which works from any thread.
    */
   public void setShowAlpha(boolean show) {
      int firstVisibility;
      if(show) {
         firstVisibility = 0;
      } else {
         firstVisibility = 8;
      }

      this.alphaRow1.setVisibility(firstVisibility);
      int secondVisibility;
      if(show) {
         secondVisibility = 0;
      } else {
         secondVisibility = 8;
      }

      this.alphaRow2.setVisibility(secondVisibility);
      this.postInvalidate();
   }
}
