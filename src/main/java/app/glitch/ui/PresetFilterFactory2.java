/*
 * Builds one preset filter chain per caseIndex and shows the bookmark popup menu for the owning
 * GlitchFragment. eval() builds a new Filter on each call. It takes its input from the owner's
 * model.preFilter, or from model2.preFilter in cases 5 and 9, and wraps it in one or more library
 * filters with fixed arguments. accept() opens the popup anchored on the owner's menuAnchor, and
 * gives it item actions only when an item is passed.
 */
package app.glitch.ui;

import android.graphics.Color;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.widget.PopupMenu;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ScaledImage;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.color.ColorAdjustGL;
import com.bravotec.paplib.filter.color.ColorDispersionRandomField;
import com.bravotec.paplib.filter.color.PosterizeByRGBLevelsGL;
import com.bravotec.paplib.filter.color.RGBOffsetGL;
import com.bravotec.paplib.filter.glitch.BlockCorrupt3;
import com.bravotec.paplib.filter.glitch.ChannelMulReflectGL;
import com.bravotec.paplib.filter.glitch.HueOffsetDistortedGL;
import com.bravotec.paplib.filter.glitch.IteratedRipplesGL;
import com.bravotec.paplib.filter.glitch.PixelateDichotomic;
import com.bravotec.paplib.filter.glitch.StreakDichotomic;
import com.bravotec.paplib.filter.mirror.AxialSymmetryGL;
import com.bravotec.paplib.filter.mirror.BasicSymmetryGL;
import com.bravotec.paplib.filter.mirror.BlurKaleidoscopeGL;
import com.bravotec.paplib.filter.mirror.CentralSymmetryGL;
import com.bravotec.paplib.filter.mirror.HexKaleidoscopeWithLocusGL;
import com.bravotec.paplib.filter.mirror.KaleidoscopeGL;
import com.bravotec.paplib.filter.mirror.KaleidoscopeWithLocusGL;
import com.bravotec.paplib.filter.mirror.MultiKaleidoscopeGL;
import com.bravotec.paplib.filter.mirror.TriangleKaleidoscopeGL;
import com.bravotec.paplib.filter.numbers.BoundedFloat;
import com.bravotec.paplib.filter.palette.PaletteToImageJ;
import com.bravotec.paplib.filter.perspective.HeightMapLightingGL;
import com.bravotec.paplib.filter.progressive.PixelSortedImage;
import com.bravotec.paplib.filter.structural.PostImpressionism;

import app.helpers.FilterArgs;
import app.render2.BiConsumer;
import app.render2.Evaluator2;
import app.ui.BookmarkMenuListener;
import app.ui.EditorFragment;

public final class PresetFilterFactory2 implements Evaluator2, BiConsumer {

  public final GlitchFragment owner;
  public final int caseIndex;

  public PresetFilterFactory2(GlitchFragment owner, int caseIndex) {
    this.caseIndex = caseIndex;
    this.owner = owner;
  }

  @Override
  public Object eval() {
    GlitchFragment outer = owner;

    Filter glitchModel;

    // The cases are out of numeric order, but each block returns, so nothing falls through and the
    // order does not matter. Any index not listed, including negative ones and values above 18,
    // goes to the default case.
    switch (caseIndex) {

      case 0:
      {
        // Height-map lighting whose second source is a radius-2 blur of the same input.
        glitchModel = HeightMapLightingGL.create(outer.model.preFilter, 0f, 0f, 1f, 7f);
        // A tunable intensity that starts at 1 within 0 to 10. It is set as an argument and also
        // registered as the "intensity" reference, while the filter registers itself as "3D".
        BoundedFloat intensity = BoundedFloat.create("intensity", new Constant<Float>(1f), 0, 10f);
        glitchModel.setArg("color2", Color.GRAY);
        glitchModel.setArg("source2",
            GaussianBlurTwoPass3.create(outer.model.preFilter, 2f));
        glitchModel.setArg("intensity", intensity);
        glitchModel.setArg("light_source_angle_x", 1.45f);
        FilterArgs.setTwoFloatArgs(0.8f, 5f, glitchModel, "light_source_angle_y", "gamma");

        glitchModel.addRef("intensity", intensity);
        glitchModel.addRef("3D", glitchModel);

        return glitchModel;
      }

      case 1:
      {
        // Posterizes to two levels after a colour adjustment, with the adjust stage registered
        // under "blur". Case 2 builds exactly the same chain.
        int steps = 2;
        Filter colorFilter = ColorAdjustGL.create(outer.model.preFilter, 0, 0, 0, 0, 0, 0, 0, 0, 10);
        glitchModel = PosterizeByRGBLevelsGL.create(colorFilter, steps);
        glitchModel.addRef("blur", colorFilter);
        return glitchModel;
      }
      case 3:
      {
        // A five-entry palette, passed through PaletteToImageJ as the colour filter of the
        // pixelation step.
        int[] palette = new int[] {0xFF000000, 0xFFEF1C25, 0xFF144B9D, 0xFFF9ED0F, 0xFFFFFFFF};
        Filter colorsFilter = new PaletteToImageJ();
        colorsFilter.setArg("palette", palette);
        Filter mosaicFilter = PixelateDichotomic.create(outer.model.preFilter, colorsFilter, 0.125f,
            20, 80);
        glitchModel = mosaicFilter;
        return glitchModel;
      }
      case 2:
      {
        int steps = 2;
        Filter colorFilter = ColorAdjustGL.create(outer.model.preFilter, 0, 0, 0, 0, 0, 0, 0, 0, 10);
        glitchModel = PosterizeByRGBLevelsGL.create(colorFilter, steps);
        glitchModel.addRef("blur", colorFilter);
        return glitchModel;
      }
      case 4:
      {
        // Streak effect; count, mode, locus_mode and locus6_scale are then set by name after
        // creation.
        Filter streakFilter =
            StreakDichotomic.create(outer.model.preFilter, 40, 1 / 30.f, 0f, 0.0f);
        streakFilter.setArg("count", 4);
        streakFilter.setArg("mode", 10);
        streakFilter.setArg("locus_mode", 6);
        streakFilter.setArg("locus6_scale", 2f);
        glitchModel = streakFilter;
        return glitchModel;
      }
      case 5:
      {
        // A heavy radius-35 blur of model's input is the source for PostImpressionism, whose main
        // input is model2's image instead.
        Filter sourceFilter =
            GaussianBlurTwoPass3.create(outer.model.preFilter, 35f);
        // Color.argb(0, 255, 255, 255) is white with zero alpha, so it is fully transparent, and
        // it is used for all three colours.
        glitchModel =
            PostImpressionism.create(outer.model2.preFilter, sourceFilter, 4, Color.argb(0, 255, 255, 255),
                Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255));
        FilterArgs.setTwoFloatArgs(0, -90f, glitchModel, "dampening", "variability");
        // The phase is passed as a double, π/2, while the other arguments here are floats.
        glitchModel.setArg("phase", Math.PI / 2);
        glitchModel.setArg("thickness", 35f);
        glitchModel.setArg("model_scale", 110f);
        return glitchModel;
      }
      case 6:
      {
        // An axial mirror followed by an RGB channel offset.
        Filter mirror = AxialSymmetryGL.create(outer.model.preFilter, 0, 0);
        Filter rgbFilter = RGBOffsetGL.create(mirror, 0.0f, -0.02f, 0.0f, 1f, 0.02f, 0.0f, 1f, 0f,
            0f, 1f);
        return rgbFilter;
      }
      case 7:
      {
        Filter mirror = KaleidoscopeGL.create(outer.model.preFilter, 6);
        glitchModel = ChannelMulReflectGL.create(mirror, 1365f);
        glitchModel.setArg("brightness", 20f);
        return glitchModel;
      }
      case 9:
      {
        // Scales model2's image to a resolution of 800 before pixel sorting. The scaled stage is
        // registered as "scaled", and eval returns whatever addRef gives back.
        ScaledImage mirror = ScaledImage.createResolutionScaling(outer.model2.preFilter, 800);
        glitchModel = PixelSortedImage.create(mirror, 10.f);
        return glitchModel.addRef("scaled", mirror);
      }
      case 8:
      {
        Filter mirror = KaleidoscopeGL.create(outer.model.preFilter, 4);
        glitchModel = ColorDispersionRandomField.create(mirror, 8f, 1.2f);
        return glitchModel;
      }
      case 10:
      {
        // The variable named mirror carries the streak result into BasicSymmetryGL, and the aspect
        // ratio is set on the symmetry stage, not on the streak.
        Filter mirror = StreakDichotomic.create(outer.model.preFilter, 44, 1f / 500f, 0f, 0.0f);
        mirror = BasicSymmetryGL.create(mirror, 0.0f, 0f);
        mirror.setArg("aspect_ratio", 0.8f);
        glitchModel = mirror;
        return glitchModel;
      }
      case 11:
      {
        // An axial mirror at π/4 radians (45 degrees) before the hue offset; case 12 uses the same
        // mirror with channel reflection.
        Filter colorFilter = AxialSymmetryGL.create(outer.model.preFilter, (float) Math.PI / 4, 0f);
        glitchModel =
            HueOffsetDistortedGL.create(colorFilter, 100f, 0f, 1.5f);
        return glitchModel;
      }
      case 13:
      {
        glitchModel =
            IteratedRipplesGL.create(outer.model.preFilter, 0f, 0f, 2f, 2f, 20f, 50f);
        glitchModel = CentralSymmetryGL.create(glitchModel, 0f, 0f);
        return glitchModel;
      }
      case 12:
      {
        Filter mirror = AxialSymmetryGL.create(outer.model.preFilter, (float) Math.PI / 4, 0f);
        glitchModel = ChannelMulReflectGL.create(mirror, 1365f);
        // Channel reflection as in case 7, but on an axial mirror and with brightness 30 instead
        // of 20.
        glitchModel.setArg("brightness", 30f);
        return glitchModel;
      }
      case 14:
      {
        glitchModel = BlockCorrupt3.create(outer.model.preFilter, 4, 80f, 0.25f, 10f);
        // Two BasicSymmetryGL stages in a row; orientation false is set only on the outer one.
        glitchModel = BasicSymmetryGL.create(glitchModel, 0f, 0f);
        glitchModel = BasicSymmetryGL.create(glitchModel, 0f, 0f);
        glitchModel.setArg("orientation", false);
        return glitchModel;
      }
      case 15:
      {
        glitchModel = TriangleKaleidoscopeGL.create(outer.model.preFilter, 1f);
        glitchModel = ChannelMulReflectGL.create(glitchModel, 1365f);
        glitchModel.setArg("brightness", 20f);
        return glitchModel;
      }
      case 17:
      {
        // The same colour dispersion as case 8, applied after a multi-kaleidoscope.
        glitchModel = MultiKaleidoscopeGL.create(outer.model.preFilter, 6, 1f);
        glitchModel = ColorDispersionRandomField.create(glitchModel, 8f, 1.2f);
        return glitchModel;
      }
      case 16:
      {
        // The same hue offset as case 11, applied after a blur kaleidoscope.
        glitchModel = BlurKaleidoscopeGL.create(outer.model.preFilter, 1f);
        glitchModel =
            HueOffsetDistortedGL.create(glitchModel, 100f, 0f, 1.5f);
        return glitchModel;
      }
      case 18:
      {
        glitchModel = HexKaleidoscopeWithLocusGL.create(outer.model.preFilter, 3f);
        FilterArgs.setTwoFloatArgs(20f, 18f, glitchModel, "offset", "view_scale");
        glitchModel.setArg("locus_mode", 6);
        glitchModel.setArg("locus6_scale", 2f);
        return glitchModel;
      }

      default:
      {
        // Fallback preset: a six-fold kaleidoscope with locus, with view_scale and locus_mode set
        // through FilterArgs, plus locus6_scale 2.
        glitchModel = KaleidoscopeWithLocusGL.create(outer.model.preFilter, 6);
        FilterArgs.setFloatAndIntArgs(8f, glitchModel, "view_scale", 6,
            "locus_mode");
        glitchModel.setArg("locus6_scale", 2f);
        return glitchModel;
      }
    }
  }

  @Override
  public void accept(Object x, Object y) {
    MotionEvent event = (MotionEvent) y;
    // owner is cast to EditorFragment to reach its activity, so a GlitchFragment that is not one
    // throws ClassCastException here.
    PopupMenu popup = new PopupMenu(((EditorFragment) owner).activity, owner.menuAnchor);
    MenuInflater inflater = popup.getMenuInflater();
    inflater.inflate(R.menu.bookmark_popup, popup.getMenu());
    // When an item is given, menu clicks go to a BookmarkMenuListener that holds this factory, the
    // popup and the item.
    if (x != null) {
      popup.setOnMenuItemClickListener(
          new BookmarkMenuListener(this, popup, x));
    } else {
      // no item under the touch point: hide the item-specific entries
      popup.getMenu().getItem(0).setVisible(false);
      // This needs the inflated menu to have at least two items, because getItem throws otherwise.
      popup.getMenu().getItem(1).setVisible(false);
    }
    popup.show();
  }
}
