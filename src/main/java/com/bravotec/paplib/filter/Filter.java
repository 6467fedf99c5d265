/*
 * Defines the base node of an expression tree of image operations, along with the parameter keys,
 * typed argument readers and JSON round trip that every node shares. Each node keeps its named
 * child nodes in args, with argNames holding them in insertion order; subclasses compute results
 * in eval and preEval from maps of already evaluated child results. Each node registers itself as
 * a listener on its children. A change anywhere below therefore clears the cached SHA1 at every
 * level up to the root and notifies the outside listeners there. The cached SHA1 is rebuilt lazily
 * from the node name and its children's SHA1s taken in sorted order. outJSON writes a tree with
 * hashCode as the node id, and inJSON/decodeJSONArray rebuild it, mapping each id back to a single
 * instance.
 */
package com.bravotec.paplib.filter;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.type.Array;
import com.bravotec.paplib.filter.type.Type;

import com.bravotec.util.TypedPredicate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import lombok.SneakyThrows;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Subclasses supply copy, getName, eval and preEval. Everything else here (argument storage,
 * change propagation, hashing, text and JSON output, tree search and replacement) works only on
 * the args/argNames pair and the listener set.
 */
public abstract class Filter implements FilterListener {
  /**
   * Shared mutable maps whose PRIORITY key is set to 0 and 1 by the static block below. They are
   * public and modifiable, so anything that writes to them changes them for every user.
   */
  public static final HashMap<String, Object> PRIORITY_0 = new HashMap<>();
  public static final HashMap<String, Object> PRIORITY_1 = new HashMap<>();

  static {
    PRIORITY_0.put(Filter.PRIORITY, 0);
    PRIORITY_1.put(Filter.PRIORITY, 1);
  }

  /**
   * Parameter name constants follow. Their string values are the keys stored in args and argNames,
   * they decide the sort order used by the SHA1 and signature strings, and they appear as object
   * keys in outJSON output.
   */
  public static final String HEX = "HEX";
  /**
   * setArg(name, arg, aux) and setArgs compare aux to this field by reference, so only this exact
   * String object suppresses the normal change notification.
   */
  public static final String SILENT = "SILENT";
  public static final String DUMMY = "dummy";
  public static final String URI = "uri";
  public static final String WIDTH = "width";
  public static final String HEIGHT = "height";
  public static final String X = "x";
  public static final String Y = "y";
  public static final String SIZEX = "size_x";
  public static final String SIZEY = "size_y";
  public static final String OFFSETX = "offset_x";
  public static final String OFFSETY = "offset_y";
  public static final String WIDENING = "widening";
  public static final String DISTORTION = "distortion";
  public static final String DISPERSION = "dispersion";
  public static final String DITHERING = "dithering";
  public static final String SCATTER = "scatter";
  public static final String PERTURBATION = "perturbation";
  public static final String ASPECT_RATIO = "aspect_ratio";
  public static final String SCALE = "scale";
  public static final String OFFSET = "offset";
  public static final String RADIUS = "radius";
  public static final String RADIUS2 = "radius2";
  public static final String INTENSITY = "intensity";
  public static final String FOG = "fog";
  public static final String RESOLUTION = "resolution";
  public static final String HUE = "hue";
  public static final String SATURATION = "saturation";
  public static final String RINGING = "ringing";
  public static final String AMPLITUDE = "amplitude";
  public static final String FREQUENCY = "frequency";
  public static final String PHASE = "phase";
  public static final String SCANLINES = "scanlines";
  public static final String STROKE_WIDTH = "stroke_width";
  public static final String BRIGHTNESS = "brightness";
  public static final String CONTRAST = "contrast";
  public static final String COLOR = "color";
  public static final String SIZE = "size";
  public static final String RANDOMSEED = "random_seed";
  public static final String POSTERIZE_COUNT = "posterize_cout";
  public static final String MAX_WIDTH = "max_width";
  public static final String MAX_HEIGHT = "max_height";
  public static final String ANGLE_IN_DEGREES = "angle_in_degrees";
  public static final String ANGLE_IN_RADIANS = "angle_in_radians";
  public static final String RED = "red";
  public static final String GREEN = "green";
  public static final String BLUE = "blue";
  public static final String GAMMA = "gamma";
  public static final String BALANCE = "balance";
  public static final String VIGNETTING = "vignetting";
  public static final String BLUR = "blur";
  public static final String BLUR_VIGNETTING = "blur_vignetting";
  public static final String HARDNESS = "hardness";
  public static final String BLEND = "blend";
  public static final String BLEND1 = "blend1";
  public static final String BLEND2 = "blend2";
  public static final String BLEND3 = "blend3";
  public static final String INVERT_AREA = "invert_area";
  public static final String TRANSITION = "transition";
  public static final String FLIPX1 = "flip_x1";
  public static final String FLIPX2 = "flip_x2";
  public static final String FLIPY1 = "flip_y1";
  public static final String FLIPY2 = "flip_y2";
  public static final String X1 = "x1";
  public static final String Y1 = "y1";
  public static final String X2 = "x2";
  public static final String Y2 = "y2";
  public static final String X3 = "x3";
  public static final String Y3 = "y3";
  public static final String INTENSITY1 = "intensity1";
  public static final String INTENSITY2 = "intensity2";
  public static final String INTENSITY3 = "intensity3";
  public static final String INTENSITY4 = "intensity4";
  public static final String INTENSITY5 = "intensity5";
  public static final String TEXT = "text";
  public static final String CHROMA = "chroma";
  public static final String NORMALIZE = "normalize";
  public static final String SMOOTHING = "smoothing";
  public static final String VIEW_SCALE = "view_scale";
  public static final String VIEW_ANGLE = "view_angle";
  public static final String VIEW_X = "view_x";
  public static final String VIEW_Y = "view_y";
  public static final String ROTATION_X = "rotation_x";
  public static final String ROTATION_Y = "rotation_y";
  public static final String ROTATION_Z = "rotation_z";
  public static final String LIGHT_SOURCE_ANGLE_X = "light_source_angle_x";
  public static final String LIGHT_SOURCE_ANGLE_Y = "light_source_angle_y";
  public static final String LIGHT_SOURCE_DISTANCE = "light_source_distance";
  public static final String LIGHT_SOURCE_ANGLE = "light_source_angle";
  public static final String DISPLACEMENT = "displacement";
  public static final String TEX_SCALE = "tex_scale";
  public static final String TEX_ANGLE = "tex_angle";
  public static final String TEX_X = "tex_x";
  public static final String TEX_Y = "tex_y";
  public static final String MASK_SCALE = "mask_scale";
  public static final String MASK_ANGLE = "mask_angle";
  public static final String MASK_X = "mask_x";
  public static final String MASK_Y = "mask_y";
  public static final String SPECULAR = "specular";
  public static final String REFLECTIVITY = "reflectivity";
  public static final String HIGHLIGHTS = "highlights";
  public static final String MIDTONES = "midtones";
  public static final String SHADOWS = "shadows";
  public static final String MIN = "max";
  public static final String MAX = "min";
  public static final String TYPE = "type";
  public static final String ORIENTATION = "orientation";
  public static final String LEFT = "left";
  public static final String TOP = "top";
  public static final String RIGHT = "right";
  public static final String BOTTOM = "bottom";
  public static final String ROUNDEDNESS = "roundedness";
  public static final String VERTICAL = "vertical";
  public static final String HORIZONTAL = "horizontal";
  public static final String GRADIENT = "gradient";
  public static final String SHADOW = "shadow";
  public static final String FRAME = "frame";
  public static final String SIZE_SHAPE = "size_shape";
  public static final String THICKNESS = "thickness";
  public static final String THINNESS = "thinness";
  public static final String LENGTH = "length";
  public static final String SEED = "seed";
  public static final String STEP = "step";
  public static final String DAMPENING = "dampening";
  public static final String MODE = "mode";
  public static final String ITERATIONS = "iterations";
  public static final String GLOW = "glow";
  public static final String SHAPE_ASPECT_RATIO = "shape_aspect_ratio";
  public static final String SUB_ASPECT_RATIO = "sub_aspect_ratio";
  public static final String SIZE1 = "size1";
  public static final String SIZE2 = "size2";
  public static final String SIZE3 = "size3";
  public static final String PERSPECTIVE = "perspective";
  public static final String NORMAL_SMOOTHING = "normal_smoothing";
  public static final String RADIUS_VARIABILITY = "radius_variability";
  public static final String COLOR_VARIABILITY = "color_variability";
  public static final String HUE_OFFSET = "hue_offsets";
  public static final String COUNT = "count";
  public static final String COLOR_SCHEME = "color_scheme";
  public static final String BACKGROUND_STYLE = "background_style";
  public static final String INLINE = "INLINE";
  public static final String SPIRAL = "SPIRAL";
  public static final String GRID = "GRID";
  public static final String CIRCLE = "CIRCLE";
  public static final String CIRCLE2 = "CIRCLE2";
  public static final String REGULARITY = "regularity";
  public static final String BACKGROUND_MODE = "background_mode";
  public static final String TRANSPARENCY_MODE = "transparency_mode";
  public static final String GREEN_TO_GREEN = "green_to_green";
  public static final String RED_TO_GREEN = "red_to_green";
  public static final String BLUE_TO_GREEN = "blue_to_green";
  public static final String GREEN_TO_RED = "green_to_red";
  public static final String RED_TO_RED = "red_to_red";
  public static final String BLUE_TO_RED = "blue_to_red";
  public static final String GREEN_TO_BLUE = "green_to_blue";
  public static final String RED_TO_BLUE = "red_to_blue";
  public static final String BLUE_TO_BLUE = "blue_to_blue";
  public static final String MODE2 = "mode2";
  public static final String SOURCE = "source";
  public static final String SOURCE2 = "source2";
  public static final String SOURCE3 = "source3";
  public static final String SOURCE4 = "source4";
  public static final String COLOR1 = "color1";
  public static final String COLOR2 = "color2";
  public static final String COLOR3 = "color3";
  public static final String COLOR4 = "color4";
  public static final String COLOR5 = "color5";
  public static final String COUNT1 = "count1";
  public static final String COUNT2 = "count2";
  public static final String COUNT3 = "count3";
  public static final String SHADOWS_RED = "shadows_red";
  public static final String SHADOWS_GREEN = "shadows_green";
  public static final String SHADOWS_BLUE = "shadows_blue";
  public static final String MIDTONES_RED = "midtones_red";
  public static final String MIDTONES_GREEN = "midtones_green";
  public static final String MIDTONES_BLUE = "midtones_blue";
  public static final String HIGHLIGHTS_RED = "highlights_red";
  public static final String HIGHLIGHTS_GREEN = "highlights_green";
  public static final String HIGHLIGHTS_BLUE = "highlights_blue";
  public static final String META_SOURCE_PRIORITY = "meta_source_priority";
  public static final String MAPPED_WIDTH = "mapped_width";
  public static final String MAPPED_HEIGHT = "mapped_height";
  public static final String DISPLACEMENT_MAP = "displacement_map";
  public static final String SCALEX = "scale_x";
  public static final String SCALEY = "scale_y";
  public static final String EXTRAPOLATION = "extrapolation";
  public static final String EXTRAPOLATION2 = "extrapolation2";
  public static final String COVERAGE = "coverage";
  public static final String SEPARATION = "separation";
  public static final String HUE2 = "hue2";
  public static final String SATURATION2 = "saturation2";
  public static final String BRIGHTNESS2 = "brightness2";
  public static final String CONTRAST2 = "contrast2";
  public static final String SCALE1 = "scale1";
  public static final String PHASE2 = "phase2";
  public static final String POWER = "POWER";
  public static final String SCALE2 = "scale2";
  public static final String SCALE3 = "scale3";
  public static final String LOWRES_COLOR_BLEED = "lowres_color_bleed";
  public static final String MODEL_ANGLE = "model_angle";
  public static final String MODEL_SCALE = "model_scale";
  public static final String MODEL_X = "model_x";
  public static final String MODEL_Y = "model_y";
  public static final String PALETTE = "palette";
  public static final String LOCUS_MODE = "locus_mode";
  public static final String LOCUS1_X = "locus1_x";
  public static final String LOCUS1_Y = "locus1_y";
  public static final String LOCUS1_SCALE = "locus1_scale";
  public static final String LOCUS1_ANGLE = "locus1_angle";
  public static final String LOCUS2_X = "locus2_x";
  public static final String LOCUS2_Y = "locus2_y";
  public static final String LOCUS2_SCALE = "locus2_scale";
  public static final String LOCUS2_ANGLE = "locus1_angle";
  public static final String LOCUS3_X = "locus3_x";
  public static final String LOCUS3_Y = "locus3_y";
  public static final String LOCUS3_SCALE = "locus3_scale";
  public static final String LOCUS3_ANGLE = "locus1_angle";
  public static final String LOCUS4_X = "locus4_x";
  public static final String LOCUS4_Y = "locus4_y";
  public static final String LOCUS4_SCALE = "locus4_scale";
  public static final String LOCUS4_ANGLE = "locus1_angle";
  public static final String LOCUS5_X = "locus5_x";
  public static final String LOCUS5_Y = "locus5_y";
  public static final String LOCUS5_SCALE = "locus5_scale";
  public static final String LOCUS5_ANGLE = "locus1_angle";
  public static final String LOCUS6_X = "locus6_x";
  public static final String LOCUS6_Y = "locus6_y";
  public static final String LOCUS6_SCALE = "locus6_scale";
  public static final String LOCUS6_ANGLE = "locus6_angle";
  public static final String LOCUS7_X = "locus7_x";
  public static final String LOCUS7_Y = "locus7_y";
  public static final String LOCUS7_SCALE = "locus7_scale";
  public static final String LOCUS7_ANGLE = "locus7_angle";
  public static final String LOCUS8_X = "locus8_x";
  public static final String LOCUS8_Y = "locus8_y";
  public static final String LOCUS8_SCALE = "locus8_scale";
  public static final String LOCUS8_ANGLE = "locus8_angle";
  public static final String STROKES = "strokes";
  public static final String STYLE = "style";
  public static final String LOCAL_CONTRAST = "local contrast";
  public static final String VARIABILITY = "variability";
  public static final String THRESHOLD = "threshold";
  public static final String BLEND_TYPE = "blend_type";
  public static final String MIRROR = "mirror";
  public static final String SURFACE_SMOOTHNESS = "surface_smoothness";
  public static final String PRESERVE_LUMINOSITY = "preserve_luminosity";
  public static final String SOURCE_MASK = "source mask";
  public static final String PRIORITY = "PRIORITY";
  public static final String TOLERANCE = "tolerance";
  public static final String PIXELCOUNT = "pixel_count";
  /**
   * Class.toString gives the text "class " followed by the fully qualified name of this base
   * class, whatever the subclass.
   */
  public final static String TAG = Filter.class.toString();
  /**
   * Maps each parameter name to its child node. hasNullArg and getNullArgs test for null entries,
   * while most other traversals call methods on each child directly.
   */
  protected HashMap<String, Filter> args = new HashMap<>();
  /**
   * Holds the parameter names in first-insertion order with no duplicates. setArg, setArgs and
   * removeArg keep it in step with args. copyChildren, equals, replace and the replace* walks
   * iterate in this order; the hashing and output methods sort a copy first.
   */
  protected ArrayList<String> argNames = new ArrayList<String>();
  /**
   * Every access is synchronized on the set itself. Because it is a HashSet, adding the same
   * listener twice keeps only one entry.
   */
  protected HashSet<FilterListener> listeners = new HashSet<>();

  /**
   * Stays null until the first addRef call creates it. getRef answers "this" without touching it.
   */
  protected HashMap<String, Filter> refs = null;
  /**
   * One Gson instance shared by every node; decodeJSONArray uses it to read the id and class name
   * elements.
   */
  public static Gson GSON = new Gson();
  /**
   * Cached hash of this subtree, where null means it must be recomputed. fireChange,
   * fireSilentChange and onChange reset it, and getSHA1 refills it on demand.
   */
  protected String SHA1 = null;

  public abstract Filter copy();

  public abstract String getName();

  /**
   * Returns the argument only when its runtime class is assignable to T. For example, an Integer
   * value asked for as Number is returned, but asked for as Float the default comes back instead.
   * An argument that carries an error is rethrown as PropagateException before any type check,
   * even when a default is given.
   */
  public static <T> T get(Class<T> T, String param, HashMap<String, Value> args, T defaultValue) throws PropagateException {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && T.isAssignableFrom(v.getValue().getClass()))
      return (T) v.getValue();
    else
      return defaultValue;
  }

  /**
   * Reads a literal straight from the child node rather than from evaluated results. A child that
   * is missing, not a Constant, holds a null or holds a value of another type yields defaultValue.
   */
  public static <T> T getConstantValue(Class<T> T, Filter node, String param, T defaultValue) {
    Filter i = node.getArg(param);
    if (i != null && i instanceof Constant) {
      Value c = ((Constant) i).getValue();
      if (c != null && c.getValue() != null && T.isAssignableFrom(c.getValue().getClass()))
        return (T) c.getValue();
    }
    return defaultValue;
  }

  /**
   * Works like get but on preEval results. It never throws, and a PreValue whose value is null
   * counts as absent.
   */
  public static <T> T getPreValue(Class<T> T, String param, HashMap<String, PreValue> preArgs, T defaultValue) {
    PreValue v = preArgs.get(param);
    if (v != null && v.getValue() != null && T.isAssignableFrom(v.getValue().getClass()))
      return (T) v.getValue();
    else
      return defaultValue;
  }

  /**
   * Separates an absent key, which returns missingValue, from a present key whose value is null or
   * of the wrong type, which returns nullValue. For example, a key mapped to a null PreValue value
   * returns nullValue, not missingValue.
   */
  public static <T> T getPreValue(Class<T> T, String param, HashMap<String, PreValue> preArgs, T missingValue, T nullValue) {
    PreValue v = preArgs.get(param);
    if (v != null) {
      if (v.getValue() != null && T.isAssignableFrom(v.getValue().getClass()))
        return (T) v.getValue();
      else
        return nullValue;
    } else
      return missingValue;
  }

  public boolean isBlendable() {
    return false;
  }

  public boolean isIntensityBlendable() {
    return false;
  }

  public boolean isGeometricallyLinked(String argName1, String argName2) {
    return false;
  }

  /**
   * args holds the already evaluated result of each child, keyed by parameter name. The static
   * getters below are meant to read those results and turn error values into PropagateException.
   */
  public abstract Value eval(Task progress, HashMap<String, Value> args, String parentSHA, EvalContext ec) throws EvalException;

  /**
   * The base answer is false for every input; subclasses that validate their arguments override
   * it.
   */
  public boolean validateArgs(int width, int height, int density, HashMap<String, PreValue> preArgs) {
    return false;
  }

  /**
   * Runs ahead of eval on PreValue summaries of the children, which carry a type and optionally a
   * value.
   */
  public abstract PreValue preEval(HashMap<String, PreValue> preArgs, EvalContext ec);

  /**
   * Falls back to defaultValue both when the key is absent and when its PreValue has no type.
   */
  public static Type getType(String param, HashMap<String, PreValue> args, Type defaultValue) {
    PreValue p = args.get(param);
    if (p != null) {
      Type t = p.getType();
      if (t != null)
        return t;
    }
    return defaultValue;
  }

  public boolean isPreviewable() {
    return true;
  }

  public boolean prioritizeFullsizeForPreviewArg(String arg) {
    return false;
  }

  /**
   * Only a real Boolean is accepted, so a numeric 1 or the string "true" yields defaultValue. An
   * error value still throws even though a default exists.
   */
  public static boolean getBoolean(String param, HashMap<String, Value> args, boolean defaultValue) throws PropagateException {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && (v.getValue() instanceof Boolean))
      return (Boolean) v.getValue();
    else
      return defaultValue;
  }

  /**
   * Strict form: an absent argument or one that is not a Boolean raises
   * IncorrectArgumentException, which receives the Value, possibly null.
   */
  public static boolean getBoolean(String param, HashMap<String, Value> args) throws PropagateException, IncorrectArgumentException {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && (v.getValue() instanceof Boolean))
      return (Boolean) v.getValue();
    else
      throw new IncorrectArgumentException(param, v);
  }

  @SneakyThrows
  public static float getFloat(String param, HashMap<String, Value> args, float defaultValue) {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && (v.getValue() instanceof Number))
      return ((Number) v.getValue()).floatValue();
    else
      return defaultValue;
  }

  public static float getFloat(String param, HashMap<String, Value> args) throws IncorrectArgumentException, PropagateException {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && (v.getValue() instanceof Number))
      return ((Number) v.getValue()).floatValue();
    else
      throw new IncorrectArgumentException(param, v);
  }

  @SneakyThrows
  public static int getInt(String param, HashMap<String, Value> args, int defaultValue) {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && (v.getValue() instanceof Number))
      return ((Number) v.getValue()).intValue();
    else
      return defaultValue;
  }

  public static int getInt(String param, HashMap<String, Value> args) throws IncorrectArgumentException, PropagateException {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && (v.getValue() instanceof Number))
      return ((Number) v.getValue()).intValue();
    else
      throw new IncorrectArgumentException(param, v);
  }

  /**
   * Boxed variant, so callers can pass null as the default to find out whether a numeric argument
   * was present.
   */
  public static Integer getInteger(String param, HashMap<String, Value> args, Integer defaultValue) throws PropagateException {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && (v.getValue() instanceof Number))
      return ((Number) v.getValue()).intValue();
    else
      return defaultValue;
  }

  /**
   * Reads preEval results only; unlike the Value getters it has no error check and never throws.
   */
  public static float getFloatPreValue(String param, HashMap<String, PreValue> args, float defaultValue) {
    PreValue v = args.get(param);
    if (v != null && v.getValue() != null && (v.getValue() instanceof Number))
      return ((Number) v.getValue()).floatValue();
    else
      return defaultValue;
  }

  /**
   * Only String values are returned; a number or Uri argument yields defaultValue rather than
   * being converted.
   */
  @SneakyThrows
  public static String getString(String param, HashMap<String, Value> args, String defaultValue) {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && (v.getValue() instanceof String))
      return (String) v.getValue();
    else
      return defaultValue;
  }

  public static String getString(String param, HashMap<String, Value> args) throws IncorrectArgumentException, PropagateException {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && (v.getValue() instanceof String))
      return (String) v.getValue();
    throw new IncorrectArgumentException(param, v);
  }

  /**
   * A ScaledBitmap argument is unwrapped to its bitmap field, so the caller receives the pixels
   * without the wrapper.
   */
  public static Bitmap getBitmap(String param, HashMap<String, Value> args) throws IncorrectArgumentException, PropagateException {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && (v.getValue() instanceof Bitmap))
      return (Bitmap) v.getValue();
    else if (v != null && (v.getValue() instanceof ScaledBitmap))
      return ((ScaledBitmap) v.getValue()).bitmap;
    else
      throw new IncorrectArgumentException(param, v);
  }

  /**
   * Same unwrapping as the strict form, but an absent or non-bitmap argument yields defaultValue;
   * error values still throw.
   */
  public static Bitmap getBitmap(String param, HashMap<String, Value> args, Bitmap defaultValue) throws PropagateException {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && (v.getValue() instanceof Bitmap))
      return (Bitmap) v.getValue();
    else if (v != null && (v.getValue() instanceof ScaledBitmap))
      return ((ScaledBitmap) v.getValue()).bitmap;
    else
      return defaultValue;
  }

  /**
   * Accepts only android.net.Uri instances. A URI stored as a String, like the ones getDataKeys
   * collects, is not converted and yields defaultValue.
   */
  public static Uri getUri(String param, HashMap<String, Value> args, Uri defaultValue) throws PropagateException {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && (v.getValue() instanceof Uri))
      return (Uri) v.getValue();
    else
      return defaultValue;
  }

  public static Uri getUri(String param, HashMap<String, Value> args) throws IncorrectArgumentException, PropagateException {
    Value v = args.get(param);
    if (v != null && v.isError())
      throw new PropagateException(v);
    if (v != null && (v.getValue() instanceof Uri))
      return (Uri) v.getValue();
    else
      throw new IncorrectArgumentException(param, v);
  }

  public void addListener(FilterListener l) {
    synchronized (listeners) {
      listeners.add(l);
    }
  }

  /**
   * Returns this so that calls can be chained. A second call with the same name replaces the
   * earlier node.
   */
  public Filter addRef(String nodeName, Filter node) {
    if (refs == null)
      refs = new HashMap<>();
    refs.put(nodeName, node);
    return this;
  }

  public void clearListeners() {
    synchronized (listeners) {
      listeners.clear();
    }
  }

  /**
   * Builds the string "name sha1 sha2 ..." with the child hashes ordered by parameter name, so
   * insertion order does not affect the result, and hashes it with Value.getSHA1. For example, a
   * node named blur with children radius (hash r) and source (hash s) hashes "blur r s". Child
   * hashes come from getSHA1, which recurses and caches at each level.
   */
  public void computeSHA1() {
    StringBuffer sb = new StringBuffer(getName());
    ArrayList<String> sortedArgs = new ArrayList<>(argNames);
    Collections.sort(sortedArgs);
    for (String param : sortedArgs) {
      Filter instruction = args.get(param);
      sb.append(" ");
      sb.append(instruction.getSHA1());
    }
    SHA1 = Value.getSHA1(sb.toString());
  }

  /**
   * Deep copies each child with copy() and installs the copy on the target through setArg. The
   * target therefore listens to the new children and fires one change per argument.
   */
  public void copyChildren(Filter to) {
    for (String param : argNames) {
      to.setArg(param, args.get(param).copy());
    }
  }

  /**
   * Two nodes are equal when they have the same runtime class, the same number of arguments and,
   * for each of this node's names, recursively equal children. A name missing on the other side
   * looks up null there and compares unequal unless this side is null too. Two argument-less nodes
   * of one class are equal.
   */
  @Override
  public boolean equals(Object other) {
    if (other.getClass().equals(this.getClass())) {
      Filter of = (Filter) other;
      if (argNames.size() != of.argNames.size())
        return false;
      for (String param : argNames) {
        Filter arg1 = args.get(param);
        Filter arg2 = of.args.get(param);
        if (Objects.equals(arg1, arg2) == false) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Compares the cached subtree hashes, which may trigger computeSHA1 on both sides. Unlike
   * equals, the hash includes the node name.
   */
  public boolean equalsBySHA(Object other) {
    if (other.getClass().equals(this.getClass())) {
      Filter of = (Filter) other;
      return getSHA1().equals(of.getSHA1());
    }
    return false;
  }

  /**
   * Strips Identity wrappers from both top nodes through fastForward before running the same
   * comparison as equals. Identity wrappers deeper in the trees are not stripped, because the
   * children are compared with equals.
   */
  public boolean equalsIgnoringId(Object other)

  {
    Filter f1 = (Filter) this.fastForward();
    Filter f2 = (Filter) ((Filter) other).fastForward();
    if (f2.getClass().equals(f1.getClass())) {
      if (f1.argNames.size() != f2.argNames.size())
        return false;
      for (String arg1 : f1.argNames) {
        Filter op1 = f1.args.get(arg1);
        Filter op2 = f2.args.get(arg1);
        if (Objects.equals(op1, op2) == false) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Follows the "source" argument through any chain of Identity nodes and returns the first node
   * that is not an Identity. If an Identity has no source it returns null.
   */
  public Filter fastForward() {
    Filter t = this;
    while (t instanceof Identity)
      t = t.getArg("source");
    return t;
  }

  /**
   * Depth-first search that returns the first node, this one included, that equals the target.
   * Children are visited in HashMap order rather than argNames order, so with several matches the
   * one returned is not fixed by insertion order.
   */
  public Filter find(Filter instruction) {
    if (this.equals(instruction))
      return this;

    for (Filter arg : args.values()) {
      Filter aInfo = arg.find(instruction);
      if (aInfo != null)
        return aInfo;
    }
    return null;
  }

  /**
   * Clears the cache, then copies the listener set under the lock and calls the listeners outside
   * it. The copy lets a callback add or remove listeners without a ConcurrentModificationException
   * and avoids holding the lock during callbacks. A parent's onChange repeats this step, so the
   * notice climbs to the root.
   */
  public void fireChange(Object sender) {
    SHA1 = null;
    ArrayList<FilterListener> list = null;
    synchronized (listeners) {
      list = new ArrayList<FilterListener>(listeners);
    }
    for (FilterListener l : list) {
      l.onChange(this, sender);
    }
  }

  /**
   * Runs fireChange directly on the calling thread.
   */
  public void fireChangeAsync(Object sender) {
    fireChange(sender);
  }

  /**
   * Invalidates cached hashes up the tree like fireChange does, but only listeners that are
   * themselves Filters are reached, and only through fireSilentChange. Outside listeners get no
   * onChange for the edit.
   */
  public void fireSilentChange()

  {
    SHA1 = null;
    ArrayList<FilterListener> list = null;
    synchronized (listeners) {
      list = new ArrayList<FilterListener>(listeners);
    }
    for (FilterListener l : list) {
      if (l instanceof Filter)
        ((Filter) l).fireSilentChange();
    }
  }

  public Filter getArg(String param) {
    return args.get(param);
  }

  /**
   * Returns null when the child is absent, not a Constant, or holds something other than a Number;
   * a Constant Integer 5 gives 5.0f.
   */
  public Float getArgAsFloat(String param) {
    Filter f = getArg(param);
    if (!(f instanceof Constant))
      return null;
    Value v = ((Constant) f).getValue();
    if (v.getValue() instanceof Number)
      return ((Number) v.getValue()).floatValue();
    return null;
  }

  /**
   * Same lookup as above with a primitive fallback, so callers never have to unbox a possible
   * null.
   */
  public float getArgAsFloat(String param, float defaultValue) {
    Filter f = getArg(param);
    if (f instanceof Constant) {
      Value v = ((Constant) f).getValue();
      if (v.getValue() instanceof Number)
        return ((Number) v.getValue()).floatValue();
    }
    return defaultValue;
  }

  public int getArgCount() {
    return args.size();
  }

  /**
   * The index counts positions in insertion order, so 0 is the first parameter ever set that has
   * not been removed since.
   */
  public String getArgName(int ix) {
    return argNames.get(ix);
  }

  /**
   * Collects the string value of every "uri" constant in the subtree into a set, so repeated URIs
   * appear once.
   */
  public Collection<String> getDataKeys() {
    HashSet<String> uris = new HashSet<>();
    getDataKeys(uris);
    return uris;
  }

  public HashSet<String> getNullArgs() {
    return getNullArgs(new HashSet<String>());
  }

  /**
   * The name "this" always resolves to this node. Any other name is looked up in refs, which is
   * still null if addRef has never been called.
   */
  public Filter getRef(String param) {
    if ("this".equals(param))
      return this;
    else
      return refs.get(param);
  }

  public String getSHA1() {
    if (SHA1 == null)
      computeSHA1();
    return SHA1;
  }

  /**
   * Uses the same layout as the string computeSHA1 hashes, but takes child hashes from a
   * name-to-hash map, cuts each to its root part, and returns the unhashed text.
   */
  public String getSignature(HashMap<String, String> argSHA) {
    StringBuffer sb = new StringBuffer(getName());
    ArrayList<String> sortedArgs = new ArrayList<>(argSHA.keySet());
    Collections.sort(sortedArgs);
    for (String param : sortedArgs) {
      String instruction = argSHA.get(param);
      sb.append(" ");
      sb.append(getRootSHA(instruction));
    }
    return sb.toString();
  }

  /**
   * Keeps everything before the first '<'. For example, "ab12<3>" becomes "ab12", and a hash
   * without '<' comes back unchanged.
   */
  public static String getRootSHA(String sha) {
    int ix = sha.indexOf('<');
    if (ix >= 0) {
      return sha.substring(0, ix);
    } else
      return sha;
  }

  /**
   * Signature built from preEval results; each PreValue must be non-null and report a SHA1 for the
   * cut to work.
   */
  public String getSignatureFromPreValues(HashMap<String, PreValue> preArgs) {
    StringBuffer sb = new StringBuffer(getName());
    ArrayList<String> sortedArgs = new ArrayList<>(preArgs.keySet());
    Collections.sort(sortedArgs);
    for (String param : sortedArgs) {
      PreValue instruction = preArgs.get(param);
      sb.append(" ");
      sb.append(getRootSHA(instruction.getSHA1()));
    }
    return sb.toString();
  }

  /**
   * Signature built from evaluated results; the same sorting and root cut apply as for the other
   * two signature forms.
   */
  public String getSignatureFromValues(HashMap<String, Value> args) {
    StringBuffer sb = new StringBuffer(getName());
    ArrayList<String> sortedArgs = new ArrayList<>(args.keySet());
    Collections.sort(sortedArgs);
    for (String param : sortedArgs) {
      Value instruction = args.get(param);
      sb.append(" ");
      sb.append(getRootSHA(instruction.getSHA1()));
    }
    return sb.toString();
  }

  /**
   * Counts the non-Identity nodes on the source chain. For example, Blur(Identity(Load)), where
   * Load has no source, counts Blur as 1, skips Identity, counts Load as 2 and returns 2. Every
   * source is fast-forwarded before it is counted.
   */
  public int getSourceDepth() {
    Filter node = fastForward();
    int count = 0;
    while (node != null) {
      count++;
      node = node.getArg("source");
      if (node != null) {
        node = node.fastForward();
      }
    }
    return count;
  }

  /**
   * Searches the whole subtree and stops at the first null child found at any depth.
   */
  public boolean hasNullArg() {
    for (String param : args.keySet()) {
      Filter arg = args.get(param);
      if (arg == null)
        return true;
      if (arg.hasNullArg())
        return true;
    }
    return false;
  }

  /**
   * True as soon as any descendant reports itself variable. With this base logic, a node without
   * arguments answers false.
   */
  public boolean isVariable() {
    for (Filter f : args.values()) {
      if (f.isVariable())
        return true;
    }
    return false;
  }

  /**
   * Called by a child through the listener registered in setArg. The child's aux becomes the
   * sender passed upward, so the original sender travels to the root unchanged.
   */
  @Override
  public void onChange(Filter sender, Object aux) {
    SHA1 = null;
    fireChange(aux);
  }

  /**
   * Produces a bracketed text form such as ["blur" child1 child2], with children sorted by
   * parameter name. A null child prints as the word null because StringBuffer appends a null
   * String that way.
   */
  public String out() {
    StringBuffer sb = new StringBuffer("[\"" + getName() + "\"");
    ArrayList<String> sortedArgs = new ArrayList<>(argNames);
    Collections.sort(sortedArgs);
    for (String param : sortedArgs) {
      Filter instruction = args.get(param);
      sb.append(" ");
      sb.append(instruction == null ? null : instruction.out());
    }
    sb.append("]");
    return sb.toString();
  }

  /**
   * Writes [hashCode, "canonical class name", {param: child, ...}]. decodeJSONArray reads the
   * first element as a node id, so a subtree shared by two parents is written twice but rebuilt as
   * one object. Keys are sorted and separated by commas only after the first entry.
   */
  public String outJSON() {
    StringBuffer sb = new StringBuffer("[" + this.hashCode() + ", \"" + this.getClass().getCanonicalName() + "\", {");
    ArrayList<String> sortedArgs = new ArrayList<>(argNames);
    Collections.sort(sortedArgs);

    boolean first = true;
    for (String param : sortedArgs) {
      Filter instruction = args.get(param);
      sb.append((first ? "" : ",") + "\"" + param + "\":");
      first = false;
      sb.append(instruction.outJSON());
    }
    sb.append("}]");
    return sb.toString();
  }

  /**
   * Follows only the "source" argument, giving a nested label like blur(load); all other arguments
   * are left out.
   */
  public String outShort() {
    Filter s = getArg("source");
    if (s == null)
      return getName();
    else
      return getName() + "(" + s.outShort() + ")";
  }

  /**
   * Stops listening to the removed child before dropping it from both args and argNames. A change
   * is fired even when the name was not present.
   */
  public void removeArg(String name) {
    if (args.containsKey(name)) {
      args.get(name).removeListener(this);
      args.remove(name);
      argNames.remove(name);
    }
    fireChange(null);
  }

  public void removeListener(FilterListener l) {
    synchronized (listeners) {
      listeners.remove(l);
    }
  }

  /**
   * Looks only at direct children, in insertion order, and replaces the first one equal to the
   * target; deeper matches are not searched.
   */
  public boolean replace(Filter target, Filter replacement) {
    for (String param : argNames) {
      if (args.get(param).equals(target)) {
        setArg(param, replacement);
        return true;
      }
    }
    return false;
  }

  /**
   * Matched children are replaced without looking inside them, and unmatched children are searched
   * recursively. The same replacement instance is installed at every match, so it can end up with
   * several parents listening to it. Each replacement fires its own change.
   */
  public boolean replaceAll(TypedPredicate<? super Filter> p, Filter replacement) {
    boolean changed = false;
    for (String param : argNames) {
      Filter target = args.get(param);
      if (p.eval(target)) {
        setArg(param, replacement);
        changed = true;
      } else
        changed |= target.replaceAll(p, replacement);
    }
    return changed;
  }

  /**
   * Depth-first in argNames order: it checks each child, then searches inside that child, before
   * moving on to the next sibling, and stops after the first replacement.
   */
  public boolean replaceFirst(TypedPredicate<? super Filter> p, Filter replacement) {
    for (String param : argNames) {
      Filter target = args.get(param);
      if (p.eval(target)) {
        setArg(param, replacement);
        return true;
      } else {
        if (target.replaceFirst(p, replacement))
          return true;
      }
    }
    return false;
  }

  /**
   * Wraps a raw value in a Constant. Overloading is decided at compile time, so a Filter-typed
   * argument goes to the overload below, and a value such as 0.75f or an int mode is boxed and
   * lands here.
   */
  public synchronized void setArg(String param, Object c) {
    setArg(param, new Constant(c));
  }

  /**
   * Detaches this node as a listener from any previous child, adds the name only when it is new so
   * argNames stays free of duplicates, then listens to the new child and notifies upward with a
   * null sender.
   */
  public synchronized void setArg(String name, Filter arg) {
    if (args.containsKey(name)) {
      args.get(name).removeListener(this);
    } else {
      argNames.add(name);
    }
    args.put(name, arg);
    arg.addListener(this);
    fireChange(null);
  }

  /**
   * names and instructions are paired by index and walked up to names.length. All arguments are
   * installed before a single notification, so listeners see one change for the whole batch.
   */
  public synchronized void setArgs(String[] names, Filter[] instructions, Object aux)

  {
    for (int ix = 0; ix < names.length; ix++) {
      String param = names[ix];
      Filter instruction = instructions[ix];
      if (args.containsKey(param)) {
        args.get(param).removeListener(this);
      } else {
        argNames.add(param);
      }
      args.put(param, instruction);
      instruction.addListener(this);
    }
    // Identity comparison: only the SILENT constant object itself chooses the silent path.
    if (aux != SILENT)
      fireChange(aux);
    else
      fireSilentChange();
  }

  /**
   * Single-argument form of setArgs, with the same choice between a normal and a silent
   * notification.
   */
  public synchronized void setArg(String name, Filter arg, Object aux) {
    if (args.containsKey(name)) {
      args.get(name).removeListener(this);
    } else {
      argNames.add(name);
    }
    args.put(name, arg);
    arg.addListener(this);
    if (aux != SILENT)
      fireChange(aux);
    else
      fireSilentChange();
  }

  /**
   * Delegates straight to setArg on the calling thread, like the other two setArgAsync forms.
   */
  public synchronized void setArgAsync(String name, Filter arg) {
    setArg(name, arg);
  }

  public void setArgAsync(String name, Filter arg, Object aux) {
    setArg(name, arg, aux);
  }

  public void setArgAsync(String[] names, Filter[] instructions, Object aux) {
    setArgs(names, instructions, aux);
  }

  /**
   * A fresh map means ids are matched only within this one document.
   */
  public static Filter inJSON(String js) {
    return inJSON(js, new HashMap<Integer, Filter>());
  }

  /**
   * Errors raised while decoding are printed to standard error and turned into a null result.
   * Malformed JSON, or a top level that is not an array, fails in the parse before the try and
   * propagates to the caller.
   */
  public static Filter inJSON(String js, HashMap<Integer, Filter> interned) {
    JsonArray item = JsonParser.parseString(js).getAsJsonArray();
    try {
      return decodeJSONArray(item, interned);
    } catch (Exception ex) {
      System.err.println(ex);
      return null;
    }
  }

  /**
   * Element 0 is the node id and element 1 is either the literal "constant" or a class name. A
   * constant has its type at element 2 and its value at element 3; any other node has a JSON
   * object mapping parameter names to child arrays at element 2.
   */
  public static Filter decodeJSONArray(JsonArray values, HashMap<Integer, Filter> interned)

  {
    Filter node = null;
    Integer hashCode = GSON.fromJson(values.get(0), int.class);
    Objects.requireNonNull(hashCode);
    String className = GSON.fromJson(values.get(1), String.class);
    try {
      // An id seen before returns the instance already built, which is how shared subtrees become
      // one object again.
      if (interned.containsKey(hashCode))
        return interned.get(hashCode);
      // The decoded type picks how element 3 is read. An Array type is read as an int array and
      // kept with its type, and the other types are read as the matching boxed primitive or
      // String.
      if ("constant".equals(className)) {
        Type t = Type.inJSON(values.get(2));
        JsonElement argv = values.get(3);
        if (t instanceof com.bravotec.paplib.filter.type.Boolean)
          node = new Constant(Boolean.valueOf(argv.getAsBoolean()));
        else if (t instanceof com.bravotec.paplib.filter.type.Float)
          node = new Constant(Float.valueOf(argv.getAsFloat()));
        else if (t instanceof com.bravotec.paplib.filter.type.Integer)
          node = new Constant(Integer.valueOf(argv.getAsInt()));
        else if (t instanceof com.bravotec.paplib.filter.type.String)
          node = new Constant(argv.getAsString());
        else if (t instanceof Array) {
          Serializable array = GSON.fromJson(argv, int[].class);
          node = new Constant(array, t);
        }
        // A type matching no branch leaves node null; the exception is caught below, so the call
        // returns null.
        if (node == null)
          throw new IllegalArgumentException();

        interned.put(hashCode, node);
      } else {
        // Loads the class without running its static initializers. It must extend Filter and have
        // an accessible no-argument constructor, or the catch returns null because node is not yet
        // set.
        Class<? extends Filter> nodeClass = Class.forName(className, false, Filter.class.getClassLoader()).asSubclass(Filter.class);
        node = nodeClass.newInstance();
        // The node is interned before its children are decoded, so a child that refers back to
        // this id gets the same instance.
        interned.put(hashCode, node);
        JsonElement argv = values.get(2);
        if (argv instanceof JsonObject) {
          JsonObject opts = (JsonObject) argv;

          for (Map.Entry<String, JsonElement> entry : opts.entrySet()) {
            String param = entry.getKey();
            JsonElement childHashCode = entry.getValue();
            // Only array values are decoded as children; other entry values are skipped and leave
            // that parameter unset.
            if (childHashCode instanceof JsonArray) {
              node.setArg(param, decodeJSONArray((JsonArray) childHashCode, interned));
            }
          }
        }
      }

    } catch (Exception ex) {
      // a partially decoded node is returned as is
      return node;

    }
    return node;
  }

  /**
   * Adds the names of null children at any depth into one set, so identical names at different
   * levels collapse into a single entry.
   */
  public HashSet<String> getNullArgs(HashSet<String> store) {
    for (String param : args.keySet()) {
      Filter arg = args.get(param);
      if (arg == null)
        store.add(param);
      else
        arg.getNullArgs(store);
    }
    return store;
  }

  public void initLocusFields() {
    initLocusFields(0);
  }

  /**
   * Each setArg call fires its own change, so listeners get one notification per parameter written
   * here. The mode value is boxed to Integer and stored as a Constant, like the float defaults
   * that follow.
   */
  public void initLocusFields(int mode)

  {
    setArg(Filter.LOCUS_MODE, mode);

    setArg(Filter.LOCUS1_X, 0.f);
    setArg(Filter.LOCUS1_Y, 0.f);
    setArg(Filter.LOCUS1_SCALE, 0.75f);
    setArg(Filter.LOCUS1_ANGLE, 0.f);

    setArg(Filter.LOCUS2_X, 0.f);
    setArg(Filter.LOCUS2_Y, 0.f);
    setArg(Filter.LOCUS2_SCALE, 1.f);
    setArg(Filter.LOCUS2_ANGLE, 0.f);

    setArg(Filter.LOCUS3_X, 0.f);
    setArg(Filter.LOCUS3_Y, 0.f);
    setArg(Filter.LOCUS3_SCALE, 1.f);
    setArg(Filter.LOCUS3_ANGLE, 0.f);

    setArg(Filter.LOCUS4_X, 0.f);
    setArg(Filter.LOCUS4_Y, 0.f);
    setArg(Filter.LOCUS4_SCALE, 4.f);
    setArg(Filter.LOCUS4_ANGLE, 0.f);

    setArg(Filter.LOCUS5_X, -3.5f);
    setArg(Filter.LOCUS5_Y, -12.0f);
    setArg(Filter.LOCUS5_SCALE, 3.f);
    setArg(Filter.LOCUS5_ANGLE, 0.f);

    setArg(Filter.LOCUS6_X, 0.f);
    setArg(Filter.LOCUS6_Y, 0.f);
    setArg(Filter.LOCUS6_SCALE, 3.f);
    setArg(Filter.LOCUS6_ANGLE, 0.f);

    setArg(Filter.LOCUS7_X, 0.f);
    setArg(Filter.LOCUS7_Y, 0.5f);
    setArg(Filter.LOCUS7_SCALE, 1.f);
    setArg(Filter.LOCUS7_ANGLE, 0.f);

    setArg(Filter.LOCUS8_X, 0.f);
    setArg(Filter.LOCUS8_Y, 0.5f);
    setArg(Filter.LOCUS8_SCALE, 1.f);
    setArg(Filter.LOCUS8_ANGLE, 0.f);
  }

  /**
   * A "uri" child contributes only when it is a Constant holding a String, and it is not searched
   * further; every other child is searched recursively.
   */
  public void getDataKeys(HashSet<String> uris) {
    for (String param : argNames) {
      Filter arg = getArg(param);
      if (Filter.URI.equals(param)) {
        if (arg instanceof Constant) {
          Object o = ((Constant) arg).getValue().getValue();
          if (o instanceof String)
            uris.add(o.toString());
        }
      } else {
        arg.getDataKeys(uris);
      }
    }
  }

  /**
   * Works like getSHA1 but counts each cache miss in ec.SHA1computed and each hit in
   * ec.SHA1notComputed. Only this top call is counted, because computeSHA1 reaches the children
   * through the uncounted getSHA1.
   */
  public String getSHA1(EvalContext ec) {
    if (SHA1 == null) {
      computeSHA1();
      ec.SHA1computed++;
    } else
      ec.SHA1notComputed++;
    return SHA1;
  }

}
