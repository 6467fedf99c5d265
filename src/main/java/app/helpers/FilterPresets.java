/*
 * Builds configured Filter instances and FilterEffect presets over a GeneratorFilterModel. The two
 * channel builders create a glitch filter from model.preFilter and then write the same locus
 * settings that applyLocusDefaults writes. Each preset pairs a name with an evaluator that builds
 * its filter chain, adds the same ActionTask to finishTasks and the same DispatchRunnable to
 * applyTasks, and then registers its adjustable arguments for InteractionMode.Window.
 */
package app.helpers;

import app.config.FilterEffect;
import app.glitch.ui.GlitchFragment;
import app.receiver.IllustrationEvaluator;
import app.tasks.DispatchRunnable;
import app.ui.ActionTask;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.glitch.ChannelMulReflectGL;
import com.bravotec.paplib.filter.glitch.ChannelSwapGL;

import java.util.Random;

/**
 * Builders for filters and filter effect presets.
 */
public abstract class FilterPresets {

  public static final int DEFAULT_ARG = 0;
  private static final Random RANDOM = new Random();
  private static final String TAG = FilterPresets.class.toString();

  /**
   * createChannelMulReflect and createChannelSwap also write these locus settings inline, so
   * changing the values here does not change theirs.
   */
  public static void applyLocusDefaults(Filter pass) {
    pass.setArg("locus_mode", 3);
    Float zero = 0.0f;
    pass.setArg("locus3_x", zero); pass.setArg("locus3_y", zero);
    pass.setArg("locus3_scale", 2.5f);
    pass.setArg("locus1_angle", zero);
  }

  /**
   * The intensity parameter reaches only ChannelMulReflectGL.create; the "intensity" argument is
   * then set to a fixed 100.0f and locus_mode to 3.
   */
  public static Filter createChannelMulReflect(GeneratorFilterModel model, float intensity) {
    Filter chSwap = ChannelMulReflectGL.create(model.preFilter, intensity);
    FilterArgs.setFloatAndInt(100.0f, chSwap,
      "intensity", 3, "locus_mode");
    Float zero = 0.0f;
    chSwap.setArg("locus3_x", zero); chSwap.setArg("locus3_y", zero);
    chSwap.setArg("locus3_scale", 2.5f);
    chSwap.setArg("locus1_angle", zero);
    return chSwap;
  }

  /**
   * chR goes to ChannelSwapGL.create and chG becomes the "intensity" argument; for example,
   * createChannelSwap(m, 0.3f, 0.7f) builds with 0.3 and sets intensity to 0.7.
   */
  public static Filter createChannelSwap(GeneratorFilterModel model, float chR, float chG) {
    Filter chSwap = ChannelSwapGL.create(model.preFilter, chR);
    FilterArgs.setFloatAndInt(chG, chSwap,
      "intensity", 3, "locus_mode");
    Float zero = 0.0f;
    chSwap.setArg("locus3_x", zero); chSwap.setArg("locus3_y", zero);
    chSwap.setArg("locus3_scale", 2.5f);
    chSwap.setArg("locus1_angle", zero);
    return chSwap;
  }

  public static FilterEffect createGradientPreset(String name,
                                                  GlitchFragment fragment,
                                                  GeneratorFilterModel model,
                                                  int width, int height,
                                                  float thickness, float dampening,
                                                  float mode, float modelScale,
                                                  String... argNames) {
    // This method takes thickness before dampening, but GradientNormalsFactory takes dampening
    // first, so the call swaps them to match; keep them matched if either signature changes.
    FilterEffect effect = new FilterEffect(
      name,
      new GradientNormalsFactory(model, width, height, dampening, thickness, mode, modelScale)
    );
    effect.finishTasks.add(
      new ActionTask(fragment, 3)
    );
    effect.applyTasks.add(
      new DispatchRunnable(24, fragment, InteractionMode.Window, false)
    );
    effect.addArgs(InteractionMode.Window, argNames, true);
    return effect;
  }

  public static FilterEffect createIllustrationPreset(GlitchFragment fragment,
                                                      GeneratorFilterModel model, int index) {
    FilterEffect effect = new FilterEffect(
      "Illustration",
      new IllustrationEvaluator(index, model)
    );
    effect.finishTasks.add(
            new ActionTask(fragment, 3)
    );
    effect.applyTasks.add(
            new DispatchRunnable(24, fragment, InteractionMode.Window, false)
    );
    // The index goes only to IllustrationEvaluator; setIndexArgs always gets the constant 1,
    // whatever index is.
    effect.setIndexArgs(InteractionMode.Window, 1);
    effect.addSingleArg(InteractionMode.Window, "model_scale", true);
    return effect;
  }

  /**
   * FilterSupplier has no case of its own for kind 2, so Liquid gets the default chain: blur,
   * contour interpolation, then an iterated wave.
   */
  public static FilterEffect createLiquidPreset(GlitchFragment fragment,
                                               GeneratorFilterModel model) {
    FilterEffect effect = new FilterEffect(
            "Liquid",
            new FilterSupplier(model, 2)
    );
    effect.finishTasks.add(
            new ActionTask(fragment, 3)
    );
    effect.applyTasks.add(
            new DispatchRunnable(24, fragment, InteractionMode.Window, false)
    );
    // model_x and model_y are registered together as one control, unlike the single arguments of
    // the other presets.
    effect.addControl(InteractionMode.Window, "model_x", "model_y");
    effect.addSingleArg(InteractionMode.Window, "intensity", false);
    return effect;
  }

  /**
   * Kind 1 makes FilterSupplier build a cells filter that feeds a watercolor filter.
   */
  public static FilterEffect createPointillismPreset(GlitchFragment fragment,
                                                      GeneratorFilterModel model) {
    FilterEffect effect = new FilterEffect(
            "Pointillism",
            new FilterSupplier(model, 1)
    );
    effect.finishTasks.add(
            new ActionTask(fragment, 3)
    );
    effect.applyTasks.add(
            new DispatchRunnable(24, fragment, InteractionMode.Window, false)
    );
    effect.setIndexArgs(InteractionMode.Window, 1);
    effect.addSingleArg(InteractionMode.Window, "intensity", false);
    return effect;
  }

  /**
   * Kind 0 makes FilterSupplier build white-on-black gradient normals from a blurred copy of
   * model.preFilter; argNames are registered as given.
   */
  public static FilterEffect createSketchingPreset(GlitchFragment fragment,
                                                   GeneratorFilterModel model,
                                                   String... argNames) {
    FilterEffect effect = new FilterEffect(
            "Sketching",
            new FilterSupplier(model, 0)
    );
    effect.finishTasks.add(
            new ActionTask(fragment, 3)
    );
    effect.applyTasks.add(
            new DispatchRunnable(24, fragment, InteractionMode.Window, false)
    );
    effect.addArgs(InteractionMode.Window, argNames, true);
    return effect;
  }
}
