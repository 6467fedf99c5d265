/*
 * Maps an integer index to one preset filter chain built on the model's pre-filter. eval switches
 * on the index fixed at construction and returns the last stage of that chain. Any index outside 0
 * to 28 falls through to a Static filter. PunchCardEffect (0), OscilloscopeEffect (1) and
 * PatchworkBreakWindowEffect (2) hand an instance to their superclass. Each call reads
 * model.preFilter again, so the chain sits on whatever pre-filter the model holds at that moment.
 * Cases that build helper stages register them on the returned filter with addRef under fixed
 * names.
 */
package app.effects;

import app.render2.Evaluator2;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ScaledImage;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.color.LinearBlendGL;
import com.bravotec.paplib.filter.color.RGBOffsetGL;
import com.bravotec.paplib.filter.glitch.BreakDichotomic;
import com.bravotec.paplib.filter.glitch.EdgeGridGL;
import com.bravotec.paplib.filter.glitch.GeomBreak6;
import com.bravotec.paplib.filter.glitch.NoiseColumnsGL;
import com.bravotec.paplib.filter.glitch.Oscilloscope;
import com.bravotec.paplib.filter.glitch.PanDichotomic;
import com.bravotec.paplib.filter.glitch.PerColorStreak;
import com.bravotec.paplib.filter.glitch.Pixelate;
import com.bravotec.paplib.filter.glitch.PixelateDichotomic;
import com.bravotec.paplib.filter.glitch.PixelateGradient;
import com.bravotec.paplib.filter.glitch.PixelateVariable;
import com.bravotec.paplib.filter.glitch.PixelateVariableVariant;
import com.bravotec.paplib.filter.glitch.PresetTV;
import com.bravotec.paplib.filter.glitch.QuadPartDichotomic;
import com.bravotec.paplib.filter.glitch.QuadrantSamplingGL;
import com.bravotec.paplib.filter.glitch.RGBPathing;
import com.bravotec.paplib.filter.glitch.RGBWaveOffsetGL;
import com.bravotec.paplib.filter.glitch.RadialInterpolate;
import com.bravotec.paplib.filter.glitch.RadialInterpolateBroken;
import com.bravotec.paplib.filter.glitch.RadialStreak;
import com.bravotec.paplib.filter.glitch.ScanlinesGL;
import com.bravotec.paplib.filter.glitch.Schema1GL;
import com.bravotec.paplib.filter.glitch.Schema2GL;
import com.bravotec.paplib.filter.glitch.Schema7GL;
import com.bravotec.paplib.filter.glitch.ShiftMultiMode;
import com.bravotec.paplib.filter.glitch.SquareDisintegration;
import com.bravotec.paplib.filter.glitch.SquareShuffleCorruption;
import com.bravotec.paplib.filter.glitch.Static;
import com.bravotec.paplib.filter.palette.PaletteToImageJ;
import com.bravotec.paplib.filter.progressive.PixelSortedImage2;
import com.bravotec.paplib.model.Model;

// Builds the preset filter chain selected by index on top of the model's pre-filter.
public final class FilterFactory implements Evaluator2 {
   /**
    * Set once in the constructor and final, so one instance always builds the same preset.
    */
   private final int index;
   /**
    * Only its preFilter is read, as the input of every chain.
    */
   private final Model model;

   public FilterFactory(Model model, int index) {
      this.index = index;
      this.model = model;
   }

   /**
    * Declared to return Object. Each branch returns the outermost filter of its chain, so callers
    * get the final stage, not the pre-filter or any helper stage.
    */
   @Override
   public final Object eval() {
      Model model = this.model;
      // For example, index 1 returns Oscilloscope over the pre-filter, 21 returns ScanlinesGL with
      // 20, and 29 or -1 reach default.
      switch (this.index) {
         case 0:
            return NoiseColumnsGL.Companion.create(model.preFilter, 7, -1, -65536);
         case 1:
            return Oscilloscope.Companion.create(model.preFilter, -16777216, -1, 10.0F, 30.0F);
         case 2:
            return PanDichotomic.Companion.create(model.preFilter, 40.0F, 0.06666667F, 0.0F, 0.0F);
         case 3:
            return PerColorStreak.Companion.create(model.preFilter, 3, 0.0F);
         case 4: {
            // Case 4 is a two-stage chain. First, BreakDichotomic over the pre-filter has its
            // mode, count and random_seed set after creation.
            Filter shatter = BreakDichotomic.Companion.create(model.preFilter, 18.3927F, 0.056881383F, 0.0F, 0.0F);
            shatter.setArg("mode", Integer.valueOf(9));
            shatter.setArg("count", Integer.valueOf(12));
            shatter.setArg("random_seed", Float.valueOf(38.96837F));
            // EdgeGridGL takes the configured shatter stage as its input, not the pre-filter.
            Filter grid = EdgeGridGL.Companion.create(shatter);
            // Only the grid leaves this method, so the inner stage is registered on it under the
            // name "shatter".
            grid.addRef("shatter", shatter);
            return grid;
         }
         case 5: {
            // Cases 5 and 6 first pass the pre-filter through createResolutionScaling with 800.
            // Every later stage then reads this one scaled image.
            ScaledImage image = ScaledImage.createResolutionScaling(model.preFilter, 800);
            GaussianBlurTwoPass3.Companion companion = GaussianBlurTwoPass3.Companion;
            // Two blurs of the same scaled image, with radius 1 and radius 10, become the blend's
            // source and source2.
            Filter sharp = companion.createWithRadius(image, 1.0F);
            Filter blur = companion.createWithRadius(image, 10.0F);
            Filter blend = new LinearBlendGL();
            blend.setArg("source", sharp);
            blend.setArg("source2", blur);
            // blend1 is 1 and blend2 is -1, so the radius-1 source is weighted positively and the
            // radius-10 source negatively. vignetting and hardness share one boxed zero.
            blend.setArg("blend1", Float.valueOf(1.0F));
            blend.setArg("blend2", Float.valueOf(-1.0F));
            Float zero = 0.0F;
            blend.setArg("vignetting", zero);
            blend.setArg("hardness", zero);
            // The blend output drives PixelSortedImage2 over the scaled image with 10. Case 5 uses
            // createInterpolated, while case 6 is identical except that it uses create.
            Filter sorted = PixelSortedImage2.createInterpolated(image, blend, 10.0F);
            // The scaled image and the radius-10 blur are registered on the returned filter under
            // "scaled" and "blur". The radius-1 blur and the blend get no name.
            sorted.addRef("scaled", image);
            sorted.addRef("blur", blur);
            return sorted;
         }
         case 6: {
            ScaledImage image = ScaledImage.createResolutionScaling(model.preFilter, 800);
            GaussianBlurTwoPass3.Companion companion = GaussianBlurTwoPass3.Companion;
            Filter sharp = companion.createWithRadius(image, 1.0F);
            Filter blur = companion.createWithRadius(image, 10.0F);
            Filter blend = new LinearBlendGL();
            blend.setArg("source", sharp);
            blend.setArg("source2", blur);
            blend.setArg("blend1", Float.valueOf(1.0F));
            blend.setArg("blend2", Float.valueOf(-1.0F));
            Float zero = 0.0F;
            blend.setArg("vignetting", zero);
            blend.setArg("hardness", zero);
            Filter sorted = PixelSortedImage2.create(image, blend, 10.0F);
            sorted.addRef("scaled", image);
            sorted.addRef("blur", blur);
            return sorted;
         }
         case 7: {
            // Cases 7 and 10 use the same 16-entry palette. The palette filter is passed into the
            // pixelate stage and also registered on it under "palette".
            Filter palette = new PaletteToImageJ();
            palette.setArg("palette", new int[]{-591879, -341747, -15890879, -1101760, -14787415, -15128012, -6380893, -10959638, -11249323, -3912393, -11193307, -2900594, -4423589, -7189715, -2396629, -8929470});
            Filter pixelate = Pixelate.Companion.create(model.preFilter, palette, 160.0F, 20.0F);
            pixelate.addRef("palette", palette);
            return pixelate;
         }
         case 8: {
            Filter palette = new PaletteToImageJ();
            // Cases 8 and 25 both use a one-entry palette holding 0, registered under "palette" in
            // the same way.
            palette.setArg("palette", new int[]{0});
            Filter pixelate = PixelateDichotomic.Companion.create(model.preFilter, palette, 0.04F, 0.0F, 0.0F);
            pixelate.addRef("palette", palette);
            return pixelate;
         }
         case 9:
            return PixelateGradient.Companion.create(model.preFilter, 30.0F);
         case 10: {
            Filter palette = new PaletteToImageJ();
            palette.setArg("palette", new int[]{-591879, -341747, -15890879, -1101760, -14787415, -15128012, -6380893, -10959638, -11249323, -3912393, -11193307, -2900594, -4423589, -7189715, -2396629, -8929470});
            // Uses the same palette as case 7, with PixelateVariable taking 80, -80 and 5.
            Filter pixelate = PixelateVariable.Companion.create(model.preFilter, palette, 80.0F, -80.0F, 5.0F);
            pixelate.addRef("palette", palette);
            return pixelate;
         }
         case 11: {
            Filter palette = new PaletteToImageJ();
            // Case 11 uses a five-entry palette and PixelateVariableVariant with 80, -80 and 0. It
            // matches case 10 except for the palette and the last number.
            palette.setArg("palette", new int[]{-16777216, -16736032, -2097110, -171, -1});
            Filter pixelate = PixelateVariableVariant.Companion.create(model.preFilter, palette, 80.0F, -80.0F, 0.0F);
            pixelate.addRef("palette", palette);
            return pixelate;
         }
         case 12:
            return GeomBreak6.Companion.create(model.preFilter, 1.2F, 85.0F, 0.0F, 10);
         case 13:
            return PresetTV.Companion.create(model.preFilter, 10.0F, 60.0F, 10.0F, 0.0F, 0.0F);
         case 14:
            return QuadrantSamplingGL.Companion.create(model.preFilter);
         case 15:
            return RGBOffsetGL.Companion.create(model.preFilter, 0.0F, -0.015F, 0.01F, 1.0F, 0.01F, -0.01F, 1.0F, 0.01F, 0.01F, 1.0F);
         case 16:
            return RGBPathing.Companion.create(model.preFilter, 5.0F, 0.1F);
         case 17:
            return RGBWaveOffsetGL.Companion.create(model.preFilter, 1, 0.0F, 0.0F, 0.3F, 0.3F, 0.0F, 0.0F, 0.1F, 0.0F, 0.0F, 0.1F);
         case 18:
            return RadialInterpolate.Companion.create(model.preFilter, 1.0F, 0.8F);
         case 19:
            return RadialInterpolateBroken.Companion.create(model.preFilter, 60.0F, 0.8F);
         case 20:
            return RadialStreak.Companion.create(model.preFilter, 25.0F, 1.0F, 0.0F);
         case 21:
            return ScanlinesGL.Companion.create(model.preFilter, 20.0F);
         case 22:
            return Schema1GL.Companion.create(model.preFilter, 7, 20.2929F, 14.2481F, 0.0F, -1, 0, -65536);
         case 23:
            return Schema2GL.Companion.create(model.preFilter, 8, -1, -16777216, -65536);
         case 24:
            return Schema7GL.Companion.create(model.preFilter, -1, 0);
         case 25: {
            Filter palette = new PaletteToImageJ();
            palette.setArg("palette", new int[]{0});
            Filter quad = QuadPartDichotomic.Companion.create(model.preFilter, palette, 0.06666667F, 0.0F, 0.0F);
            quad.addRef("palette", palette);
            return quad;
         }
         case 26:
            return ShiftMultiMode.Companion.create(model.preFilter, 1.0F);
         case 27: {
            // Cases 27 and 28 pass the same nine arguments and differ only in the companion that
            // builds the filter.
            SquareDisintegration.Companion companion = SquareDisintegration.Companion;
            Filter preFilter = model.preFilter;
            return companion.create(preFilter, 10, 100.0F, 50.0F, 15.0F, 15.0F, 0.0F, 100.0F, 100.0F);
         }
         case 28: {
            SquareShuffleCorruption.Companion companion = SquareShuffleCorruption.Companion;
            Filter preFilter = model.preFilter;
            return companion.create(preFilter, 10, 100.0F, 50.0F, 15.0F, 15.0F, 0.0F, 100.0F, 100.0F);
         }
         default:
            // Reached by every index not matched above, for example -1 or 29, so an out-of-range
            // index still yields a filter instead of throwing.
            return Static.Companion.create(model.preFilter, 0.1F, 0.1F, 0.0F);
      }
   }
}
