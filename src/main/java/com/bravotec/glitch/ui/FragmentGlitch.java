/*
 * Builds the glitch editor screen: the catalogue of effect types, grouped for the main toolbar,
 * and the parameters and main toolbars that drive them. initManagedViews first sets activity and
 * glitchModel. It then builds the parameters toolbar, which creates the move, draw and color
 * buttons, and only after that the main toolbar. initMainToolbar calls initGlitchTypes, and then
 * initEffectGroupButtons turns effectGroups into buttons. Owned preset packs go into effectGroups
 * at startup, and after a settings change insertOwnedEffectGroupsIfNeeded adds newly owned packs
 * right after the presets button. A shared-preference flag decides whether a promo button for the
 * schematics pack is shown.
 */
package com.bravotec.glitch.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.model.GlitchModel;
import com.bravotec.glitch.model.GlitchSettings;
import com.bravotec.glitch.model.Presets;
import com.bravotec.gui.AndroidUtils;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.Layouts;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.gui.ViewManager;
import com.bravotec.paplib.effect.DefaultEffectType;
import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.effect.EffectGroup;
import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.effect.art.ColoredHalftoneDots;
import com.bravotec.paplib.effect.art.HexCubePixelate;
import com.bravotec.paplib.effect.art.HexRadialInterpolate;
import com.bravotec.paplib.effect.art.IteratedMultiWhirlGL;
import com.bravotec.paplib.effect.art.NeonEdgesGL;
import com.bravotec.paplib.effect.blur.BloomSimple;
import com.bravotec.paplib.effect.blur.GaussianBlur2Pass3;
import com.bravotec.paplib.effect.border.PhotoLabel;
import com.bravotec.paplib.effect.border.TechnicalGrid;
import com.bravotec.paplib.effect.breaks.CellsGL;
import com.bravotec.paplib.effect.breaks.CellsWithRotationGL;
import com.bravotec.paplib.effect.breaks.ShuffleGL;
import com.bravotec.paplib.effect.breaks.VoronoiGL;
import com.bravotec.paplib.effect.color.ColorDispersionRandomFieldWithGradient;
import com.bravotec.paplib.effect.color.Dossier;
import com.bravotec.paplib.effect.color.EmphasizePaletteForGlitch;
import com.bravotec.paplib.effect.color.HeatMap;
import com.bravotec.paplib.effect.delegation.CompoundDelegation;
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithDualDerivedScale;
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation;
import com.bravotec.paplib.effect.distort.GlobeWithDispersion;
import com.bravotec.paplib.effect.distort.MarbleGL;
import com.bravotec.paplib.effect.distort.MultiDistort;
import com.bravotec.paplib.effect.distort.RipplesWithDispersion;
import com.bravotec.paplib.effect.distort.SineSpike;
import com.bravotec.paplib.effect.distort.Swirl;
import com.bravotec.paplib.effect.enhance.MedianGL;
import com.bravotec.paplib.effect.enhance.SmoothGL;
import com.bravotec.paplib.effect.fractal.IteratedAxialSymmetryGL;
import com.bravotec.paplib.effect.fractal.IteratedScaling;
import com.bravotec.paplib.effect.fractal.IteratedScalingWithLocusGL;
import com.bravotec.paplib.effect.generator.ChartPaper;
import com.bravotec.paplib.effect.generator.CheckerboardGL;
import com.bravotec.paplib.effect.generator.CircleStreaksGL;
import com.bravotec.paplib.effect.generator.Circuit;
import com.bravotec.paplib.effect.generator.CitySkyline;
import com.bravotec.paplib.effect.generator.FourCornerGradientGL;
import com.bravotec.paplib.effect.generator.GenHexCube;
import com.bravotec.paplib.effect.generator.GenMetaballs;
import com.bravotec.paplib.effect.generator.HorizontalGradientGL;
import com.bravotec.paplib.effect.generator.LinesGL;
import com.bravotec.paplib.effect.generator.MoireGL;
import com.bravotec.paplib.effect.generator.RadialGradientGL;
import com.bravotec.paplib.effect.generator.Rosace;
import com.bravotec.paplib.effect.generator.RoundedRectangleGL;
import com.bravotec.paplib.effect.generator.SineWaves;
import com.bravotec.paplib.effect.generator.TruchetGL;
import com.bravotec.paplib.effect.generator.VerticalGradientGL;
import com.bravotec.paplib.effect.generator.VoronoiGems;
import com.bravotec.paplib.effect.generator.VoronoiNoiseGL;
import com.bravotec.paplib.effect.glitch.BWSatSeparateGL;
import com.bravotec.paplib.effect.glitch.Bismuth;
import com.bravotec.paplib.effect.glitch.Blob;
import com.bravotec.paplib.effect.glitch.BlockCorrupt;
import com.bravotec.paplib.effect.glitch.BlockFade;
import com.bravotec.paplib.effect.glitch.Blueprint;
import com.bravotec.paplib.effect.glitch.BreakDichotomic;
import com.bravotec.paplib.effect.glitch.CathodicRayGL;
import com.bravotec.paplib.effect.glitch.ChannelMulGL;
import com.bravotec.paplib.effect.glitch.ChromaOffsetGL;
import com.bravotec.paplib.effect.glitch.ColorPickCircle;
import com.bravotec.paplib.effect.glitch.ColorUnique;
import com.bravotec.paplib.effect.glitch.ColoredStripes;
import com.bravotec.paplib.effect.glitch.Compression1D;
import com.bravotec.paplib.effect.glitch.ControlRoom;
import com.bravotec.paplib.effect.glitch.CopyMachine;
import com.bravotec.paplib.effect.glitch.Coral;
import com.bravotec.paplib.effect.glitch.CrtContrast;
import com.bravotec.paplib.effect.glitch.Datamosh;
import com.bravotec.paplib.effect.glitch.Defect;
import com.bravotec.paplib.effect.glitch.DefectDichotomic;
import com.bravotec.paplib.effect.glitch.Dev1;
import com.bravotec.paplib.effect.glitch.Displacement1D;
import com.bravotec.paplib.effect.glitch.Displacement1DOrtho;
import com.bravotec.paplib.effect.glitch.DistortDichotomic;
import com.bravotec.paplib.effect.glitch.EdgeDiffusion;
import com.bravotec.paplib.effect.glitch.FindMaxXYGL;
import com.bravotec.paplib.effect.glitch.GeomBreak1;
import com.bravotec.paplib.effect.glitch.GeomBreak2;
import com.bravotec.paplib.effect.glitch.GeomBreak3;
import com.bravotec.paplib.effect.glitch.GeomBreakCol;
import com.bravotec.paplib.effect.glitch.GeomBreakRGB2;
import com.bravotec.paplib.effect.glitch.GeomBreakRGB;
import com.bravotec.paplib.effect.glitch.GlitchKaleidoscopeGL;
import com.bravotec.paplib.effect.glitch.GridDisplace;
import com.bravotec.paplib.effect.glitch.GridDisplaceOverlapping;
import com.bravotec.paplib.effect.glitch.Guilloche;
import com.bravotec.paplib.effect.glitch.HueAngledStripes;
import com.bravotec.paplib.effect.glitch.IteratedCellsGL;
import com.bravotec.paplib.effect.glitch.IteratedDistortedCellsGL;
import com.bravotec.paplib.effect.glitch.IteratedQuickSilverGL;
import com.bravotec.paplib.effect.glitch.JpegCrush;
import com.bravotec.paplib.effect.glitch.Mash;
import com.bravotec.paplib.effect.glitch.NoiseColumns;
import com.bravotec.paplib.effect.glitch.Oscilloscope;
import com.bravotec.paplib.effect.glitch.PanDichotomic;
import com.bravotec.paplib.effect.glitch.PerColorStreak;
import com.bravotec.paplib.effect.glitch.PhotoMask;
import com.bravotec.paplib.effect.glitch.PixelInterpolate2;
import com.bravotec.paplib.effect.glitch.PixelSort2;
import com.bravotec.paplib.effect.glitch.PixelateGradient;
import com.bravotec.paplib.effect.glitch.PixelateVariable;
import com.bravotec.paplib.effect.glitch.PixelateVariableVariant;
import com.bravotec.paplib.effect.glitch.Portals;
import com.bravotec.paplib.effect.glitch.PresetTV;
import com.bravotec.paplib.effect.glitch.QuadrantSampling;
import com.bravotec.paplib.effect.glitch.RGBOffsetForGlitchLab;
import com.bravotec.paplib.effect.glitch.RGBPathing;
import com.bravotec.paplib.effect.glitch.RGBWaveOffsetMirroredGL;
import com.bravotec.paplib.effect.glitch.RadialInterpolate;
import com.bravotec.paplib.effect.glitch.RadialInterpolateBroken;
import com.bravotec.paplib.effect.glitch.RadialStreak;
import com.bravotec.paplib.effect.glitch.Schema1;
import com.bravotec.paplib.effect.glitch.Schema2;
import com.bravotec.paplib.effect.glitch.Schema7;
import com.bravotec.paplib.effect.glitch.Shards;
import com.bravotec.paplib.effect.glitch.ShiftMultiMode;
import com.bravotec.paplib.effect.glitch.SquareDisintegration;
import com.bravotec.paplib.effect.glitch.SquareShuffleCorruption;
import com.bravotec.paplib.effect.glitch.Static2;
import com.bravotec.paplib.effect.glitch.Static;
import com.bravotec.paplib.effect.glitch.StreakExpandGL;
import com.bravotec.paplib.effect.glitch.StreakExtendGL;
import com.bravotec.paplib.effect.glitch.StreakInterpolateGL;
import com.bravotec.paplib.effect.glitch.StreakTiled;
import com.bravotec.paplib.effect.glitch.StressMap;
import com.bravotec.paplib.effect.glitch.TextAlien;
import com.bravotec.paplib.effect.glitch.TextCode;
import com.bravotec.paplib.effect.glitch.TextCodeCPP;
import com.bravotec.paplib.effect.glitch.TextHumanGenome;
import com.bravotec.paplib.effect.glitch.TextNumbers;
import com.bravotec.paplib.effect.glitch.VHSText;
import com.bravotec.paplib.effect.mirror.BasicSymmetryWithLocusGL;
import com.bravotec.paplib.effect.mirror.BlurKaleidoscopeWithLocusGL;
import com.bravotec.paplib.effect.mirror.CentralSymmetryWithLocusGL;
import com.bravotec.paplib.effect.mirror.HexKaleidoscopeWithLocusGL;
import com.bravotec.paplib.effect.mirror.HexTilesWithLocusGL;
import com.bravotec.paplib.effect.mirror.KaleidoscopeWithLocusGL;
import com.bravotec.paplib.effect.mirror.MandelbrotContinuousWithLocusGL;
import com.bravotec.paplib.effect.mirror.MultiKaleidoscopeWithLocusGL;
import com.bravotec.paplib.effect.mirror.QuadMirrorWithLocusGL;
import com.bravotec.paplib.effect.mirror.RectTilesWithLocusGL;
import com.bravotec.paplib.effect.mirror.TriangleKaleidoscopeWithLocusGL;
import com.bravotec.paplib.effect.mirror.TriangleTilesWithLocusGL;
import com.bravotec.paplib.effect.overlay.LinearGhostingColoredGL;
import com.bravotec.paplib.effect.overlay.LinearGhostingDarkGL;
import com.bravotec.paplib.effect.overlay.LinearGhostingGL;
import com.bravotec.paplib.effect.overlay.LinearGhostingLightGL;
import com.bravotec.paplib.effect.perspective.AvgCubeGL;
import com.bravotec.paplib.effect.perspective.FractalSolid;
import com.bravotec.paplib.effect.perspective.FractalSolidSimplified;
import com.bravotec.paplib.effect.perspective.HeightMapGlitchy;
import com.bravotec.paplib.effect.perspective.HeightMapLightingPreBlurredGL;
import com.bravotec.paplib.effect.perspective.HeightMapWireframe3;
import com.bravotec.paplib.effect.perspective.HeightMapWireframeAsObject;
import com.bravotec.paplib.effect.perspective.Mesh;
import com.bravotec.paplib.effect.perspective.ReflectiveMesh;
import com.bravotec.paplib.effect.perspective.SpongeDev;
import com.bravotec.paplib.effect.perspective.StatisticalCubeGL;
import com.bravotec.paplib.effect.perspective.TorusKnotGL;
import com.bravotec.paplib.effect.perspective.TorusMap;
import com.bravotec.paplib.effect.shape.BarCodeGL;
import com.bravotec.paplib.effect.shape.Charts;
import com.bravotec.paplib.effect.shape.Grid;
import com.bravotec.paplib.effect.shape.LineCurve;
import com.bravotec.paplib.effect.shape.LineCurveSquare;
import com.bravotec.paplib.effect.shape.OrbitGraphics;
import com.bravotec.paplib.effect.shape.OutrunSun;
import com.bravotec.paplib.effect.shape.Pointer;
import com.bravotec.paplib.effect.shape.Ruler;
import com.bravotec.paplib.effect.shape.ShapeCircles1;
import com.bravotec.paplib.effect.shape.ShapeCircles2;
import com.bravotec.paplib.effect.shape.ShapeTargets;
import com.bravotec.paplib.effect.shape.TargetLine;
import com.bravotec.paplib.effect.shape.TechnicalBox;
import com.bravotec.paplib.effect.statistical.HoughTransform;
import com.bravotec.paplib.effect.structural.Contour;
import com.bravotec.paplib.effect.structural.Sketch;
import com.bravotec.paplib.engine.DataProvider;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Filters;
import com.bravotec.paplib.filter.LoadImage;
import com.bravotec.paplib.filter.NamedFilter;
import com.bravotec.paplib.filter.ScaledImage;
import com.bravotec.paplib.filter.art.HexPixelate;
import com.bravotec.paplib.filter.art.IteratedWaveGL;
import com.bravotec.paplib.filter.art.Watercolor;
import com.bravotec.paplib.filter.color.ColorAdjustGL;
import com.bravotec.paplib.filter.color.ColorDispersionRandomField;
import com.bravotec.paplib.filter.color.ColorOffsetGL;
import com.bravotec.paplib.filter.color.EmphasizeByPaletteGL;
import com.bravotec.paplib.filter.color.PosterizeByRGBLevelsGL;
import com.bravotec.paplib.filter.color.RGBOffsetGL;
import com.bravotec.paplib.filter.generator.GradientFromSourceGL;
import com.bravotec.paplib.filter.generator.GradientsGL;
import com.bravotec.paplib.filter.generator.LinearGradientGL;
import com.bravotec.paplib.filter.glitch.BlockCorrupt2;
import com.bravotec.paplib.filter.glitch.BlockCorrupt3;
import com.bravotec.paplib.filter.glitch.BlockCorrupt4;
import com.bravotec.paplib.filter.glitch.BlockCorrupt5;
import com.bravotec.paplib.filter.glitch.BreakRect;
import com.bravotec.paplib.filter.glitch.BrightnessDependentOffsetGL;
import com.bravotec.paplib.filter.glitch.ChannelMulReflectGL;
import com.bravotec.paplib.filter.glitch.ChannelSwapGL;
import com.bravotec.paplib.filter.glitch.ColorPickAliased;
import com.bravotec.paplib.filter.glitch.ColorPickAngular;
import com.bravotec.paplib.filter.glitch.ColorPickLocal;
import com.bravotec.paplib.filter.glitch.ContourInterpolate;
import com.bravotec.paplib.filter.glitch.GeomBreak4;
import com.bravotec.paplib.filter.glitch.GeomBreak6;
import com.bravotec.paplib.filter.glitch.GeomBreakRGB3;
import com.bravotec.paplib.filter.glitch.HueDependentOffsetGL;
import com.bravotec.paplib.filter.glitch.HueOffsetDistortedGL;
import com.bravotec.paplib.filter.glitch.Iridize;
import com.bravotec.paplib.filter.glitch.IteratedRectTilesGL;
import com.bravotec.paplib.filter.glitch.IteratedRipplesGL;
import com.bravotec.paplib.filter.glitch.LogisticShift1;
import com.bravotec.paplib.filter.glitch.MultisineOffsetGL;
import com.bravotec.paplib.filter.glitch.Pixelate;
import com.bravotec.paplib.filter.glitch.PixelateDichotomic;
import com.bravotec.paplib.filter.glitch.RGBWaveOffsetGL;
import com.bravotec.paplib.filter.glitch.ScanlinesGL;
import com.bravotec.paplib.filter.glitch.StreakDichotomic;
import com.bravotec.paplib.filter.glitch.StreakedStripes;
import com.bravotec.paplib.filter.glitch.Text;
import com.bravotec.paplib.filter.glitch.TextVHS;
import com.bravotec.paplib.filter.mirror.AxialSymmetryGL;
import com.bravotec.paplib.filter.mirror.BasicSymmetryGL;
import com.bravotec.paplib.filter.mirror.BlurKaleidoscopeGL;
import com.bravotec.paplib.filter.mirror.CentralSymmetryGL;
import com.bravotec.paplib.filter.mirror.HexKaleidoscopeGL;
import com.bravotec.paplib.filter.mirror.HexTilesGL;
import com.bravotec.paplib.filter.mirror.KaleidoscopeGL;
import com.bravotec.paplib.filter.mirror.MultiKaleidoscopeGL;
import com.bravotec.paplib.filter.mirror.TriangleKaleidoscopeGL;
import com.bravotec.paplib.filter.numbers.BoundedFloat;
import com.bravotec.paplib.filter.numbers.FloatIdentity;
import com.bravotec.paplib.filter.palette.PaletteToImageJ;
import com.bravotec.paplib.filter.perspective.HeightMapBalls;
import com.bravotec.paplib.filter.perspective.HeightMapLightingGL;
import com.bravotec.paplib.filter.perspective.HeightMapPixels;
import com.bravotec.paplib.filter.perspective.HeightMapWireframeGL;
import com.bravotec.paplib.filter.perspective.PlanarHeightMapGL;
import com.bravotec.paplib.filter.progressive.PixelSortedImage;
import com.bravotec.paplib.filter.progressive.Progressive;
import com.bravotec.paplib.filter.shapes.Shapes;
import com.bravotec.paplib.filter.shapes.ShapesGL;
import com.bravotec.paplib.filter.structural.DelaunayTriangulate;
import com.bravotec.paplib.filter.structural.Halftone;
import com.bravotec.paplib.filter.structural.PostImpressionism;
import com.bravotec.paplib.filter.type.Array;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Settings;
import com.bravotec.paplib.ui.FragmentMain;
import com.bravotec.paplib.ui.Parameters;
import com.bravotec.paplib.ui.Selectors;
import com.bravotec.paplib.ui.util.PixelSortProgressiveInteraction;
import com.bravotec.paplib.ui.util.SelectorBuilder;
import com.bravotec.paplib.util.Promote;
import com.bravotec.util.Collections;
import com.bravotec.util.Crash;
import com.bravotec.util.Generator;
import com.bravotec.util.Log;
import com.bravotec.util.Pair;
import com.bravotec.util.RunOnce;
import com.bravotec.util.TypedFunction0;
import com.bravotec.util.TypedThunk1;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Glitch-specific screen on top of FragmentMain. The parent declares the shared state used here
 * (mainToolbar, viewManager, typeButtonsByName, typeSelectors, effectGroups, the delegation
 * modes). This class fills that state with the glitch effect catalogue, its toolbars and its
 * buttons.
 */
public class FragmentGlitch extends FragmentMain {
    /**
     * Value expected in the "mode" argument to open the generators group on start. onCreateView
     * compares the argument against the same literal string rather than this constant, so the two
     * have to change together.
     */
    public static final String SHOW_GENERATORS = "SHOW_GENERATORS";
    /**
     * Log tag. Class.toString() yields "class " followed by the fully qualified name, and that
     * whole string is what appears in the log.
     */
    public static final String TAG = FragmentGlitch.class.toString();

    // Preset pack groups, in toolbar order.
    protected GlitchActivity activity;
    /**
     * Color preset pack group, built by initGlitchTypes and kept so maybeInsertPresetPack can add
     * it later. It is null until initGlitchTypes has run, and both maybeInsertPresetPack and
     * presetPackInsertIndex allow for that.
     */
    private EffectGroup ppColorGroup;
    /**
     * Art preset pack group, with the same life cycle as ppColorGroup.
     */
    private EffectGroup ppArtGroup;
    /**
     * Mirror preset pack group, with the same life cycle as ppColorGroup.
     */
    private EffectGroup ppMirrorGroup;
    /**
     * Schematics preset pack group. maybeInsertPresetPack also compares it by identity to decide
     * whether the promo button must come off the toolbar.
     */
    private EffectGroup ppSchematicsGroup;
    protected EffectType HORIZONTAL_GRADIENT;
    protected EffectType VERTICAL_GRADIENT;
    protected EffectType FOUR_CORNER_GRADIENT;
    protected EffectType ROUNDED_RECTANGLE_GRADIENT;
    protected EffectType RADIAL_GRADIENT;
    protected EffectType CHECKERBOARD;
    protected EffectType SPIROGRAPH;
    protected EffectType VORONOI;
    protected EffectType LINES;
    /**
     * Assigned first in initGlitchTypes. It wraps glitchModel.adjustmentsFilter in a
     * DefaultEffectType, switches gestures to ScaleAndPanShape on apply, and binds drags to that
     * filter's x and y arguments.
     */
    protected EffectType ADJUSTMENTS;
    /**
     * Set in initParametersToolbar to an empty array. That array is copied into the inherited
     * filterParameterButtons2 list and registered as the "parameter buttons" checked-exclusive
     * set.
     */
    protected View[] filterParameterButtons;
    /**
     * Generic parameter buttons. Triangulation and Halftone receive some of them as constructor
     * arguments in initGlitchTypes. Java passes the field's value at the moment of the call, so a
     * field still null then stays null inside that effect type.
     */
    protected ToolbarToggleButton genericResolutionAsCountButton;
    /**
     * The four color buttons are the left half of multi-mode color selectors made in
     * initParametersToolbar. Each one is bound to a colorN argument of glitchModel.colorRef.
     * Halftone takes the first two.
     */
    protected ToolbarToggleButton genericColor1Button;
    protected ToolbarToggleButton genericColor2Button;
    protected ToolbarToggleButton genericColor3Button;
    protected ToolbarToggleButton genericColor4Button;
    protected ToolbarToggleButton genericSmoothenButton;
    protected ToolbarToggleButton genericIteration10000Button;
    protected ToolbarToggleButton genericPhaseProButton;
    /**
     * Trace button for DelegationMode.Interaction, made in initParametersToolbar. Pixel Sort and
     * Pixel Interpolate list it as their only parameter view, so initParametersToolbar has to run
     * before initGlitchTypes.
     */
    protected ToolbarToggleButton drawButton;
    /**
     * Move-and-scale buttons, one per delegation mode: Window, ScaleAndPan1, ScaleAndPan2, the
     * red, green and blue channels, the locus and the shape. All are made in
     * initParametersToolbar, collected in panZoomButtons and registered with the view manager
     * under their own names.
     */
    protected ToolbarToggleButton moveAndScaleButton;
    protected ToolbarToggleButton moveAndScaleButton1;
    protected ToolbarToggleButton moveAndScaleButton2;
    protected ToolbarToggleButton moveAndScaleRedButton;
    protected ToolbarToggleButton moveAndScaleGreenButton;
    protected ToolbarToggleButton moveAndScaleBlueButton;
    protected ToolbarToggleButton moveAndScaleLocusButton;
    protected ToolbarToggleButton moveAndScaleShapeButton;
    /**
     * offsetButton and rotationButton come from the same factory as the move buttons but switch to
     * DelegationMode.Offset and DelegationMode.ModelRotation.
     */
    protected ToolbarToggleButton offsetButton;
    protected ToolbarToggleButton rotationButton;
    protected ToolbarToggleButton cutoutShapeButton;
    /**
     * Extra parameter view passed only to the Halftone effect type.
     */
    protected ToolbarToggleButton halftoneModesButton;
    /**
     * Button half of the source2 bookmark selector built in initParametersToolbar.
     */
    protected ToolbarToggleButton source2BookmarkButton;
    /**
     * The activity's model cast to GlitchModel. It is set in both initManagedViews and
     * onCreateView. Generators read it inside eval, when a filter is built, not when the effect
     * type is declared.
     */
    protected GlitchModel glitchModel;

    // Preference key recording whether the schematics pack promo has been seen.
    private static final String PREF_PP_SCHEMATICS_PROMO_SEEN = "pp_schematics_promo_seen";
    /**
     * Promo button for the schematics pack while it is on the toolbar. It is cleared when the user
     * taps it or when the real pack button replaces it, so null means there is nothing to remove.
     */
    private ToolbarToggleButton ppSchematicsPromoButton;

    /**
     * Reads the seen flag from the default shared preferences. A missing key reads as false, so a
     * fresh install shows the promo. initGlitchTypes checks it while choosing what fills the
     * schematics slot of effectGroups.
     */
    private boolean isPPSchematicsPromoSeen() {
        return PreferenceManager.getDefaultSharedPreferences(activity)
                        .getBoolean(PREF_PP_SCHEMATICS_PROMO_SEEN, false);
    }

    /**
     * Stores the seen flag with apply(), which writes to disk asynchronously but updates the
     * in-memory preferences at once. The next initGlitchTypes therefore leaves the promo group
     * out, even within the same session.
     */
    private void markPPSchematicsPromoSeen() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putBoolean(PREF_PP_SCHEMATICS_PROMO_SEEN, true).apply();
    }

    // Insert a preset pack into the main toolbar if its gate passed and its button
    // doesn't already exist.
    private void maybeInsertPresetPack(boolean gatePassed, EffectGroup group) {
        // Three early exits: the pack is not owned, the group has not been built yet, or a button
        // with the group's name already exists. The name check makes repeated calls harmless. It
        // covers packs already placed through effectGroups at startup and packs added by an
        // earlier settings change.
        if (!gatePassed || group == null || typeButtonsByName.containsKey(group.name)) return;
        // Only the schematics pack has a promo. If that pack becomes owned while the promo is
        // still on the toolbar, the promo button is removed first so the two never appear side by
        // side.
        if (group == ppSchematicsGroup && ppSchematicsPromoButton != null) {
            // The promo button gives way to the real pack button.
            mainToolbar.remove(ppSchematicsPromoButton);
            ppSchematicsPromoButton = null;
        }
        // The inherited builder makes the selector and the toolbar button, placing the button at
        // the index worked out from the presets button and the pack buttons already present.
        FragmentMain.EffectGroupViews groupViews = buildEffectGroupViews(group, presetPackInsertIndex(group));
        // Registered under the group name plus "Selector" or "Button". The selector fades from the
        // bottom, and the button uses FadeInOut.NONE like the other main-toolbar buttons in this
        // class.
        viewManager.add(groupViews.selector, ViewManager.FadeInOut.BOTTOM, group.name + "Selector");
        viewManager.add(groupViews.button, ViewManager.FadeInOut.NONE, group.name + "Button");
        // Joining the "type selectors" and "main buttons" exclusive sets lets the view manager
        // treat the new pack like the group selectors and main buttons already registered under
        // those names.
        viewManager.addVisibilityExclusives("type selectors", groupViews.selector);
        viewManager.addCheckedExclusives("main buttons", groupViews.button);
    }

    /**
     * Creates the fragment without an arguments bundle. getArguments() then returns null in
     * onCreateView, and the generators start mode is skipped.
     */
    public static FragmentGlitch newInstance() {
        return new FragmentGlitch();
    }

    // Preset packs are placed right after the "presets" button.
    private int presetPackInsertIndex(EffectGroup group) {
        // Buttons are keyed by group label, so the presets group is found through the same
        // localized string that initGlitchTypes used to build it.
        ToolbarToggleButton presetsButton = typeButtonsByName.get(getString(R.string.group_presets));
        // With no presets button, pack buttons are counted from index 0.
        int index = presetsButton != null ? mainToolbar.indexOf(presetsButton) + 1 : 0;
        // Count the preset-pack buttons already present that precede this group in
        // declaration order (ppColor → ppArt → ppMirror → ppSchematics).
        EffectGroup[] packs = {ppColorGroup, ppArtGroup, ppMirrorGroup, ppSchematicsGroup};
        // Counts owned pack buttons that come before this group in the fixed pack order. Example:
        // presets button at index 2, with ppColor and ppArt already shown. Inserting ppMirror
        // gives 3 + 2 = 5. Inserting ppColor gives 3, because the loop stops at the group itself
        // and later packs are never counted.
        int before = 0;
        for (EffectGroup pack : packs) {
            // Identity comparison. The group must be one of the four field instances, not an equal
            // group taken from effectGroups.
            if (pack == group) break;
            // A pack that is not built yet, or has no button on the toolbar, adds nothing to the
            // offset.
            if (pack != null && typeButtonsByName.containsKey(pack.name)) before++;
        }
        return index + before;
    }

    /**
     * Runs the parent's cache clearing first. It then clears the painter cache of every type
     * selector whose model is an ObjectSetModel with a NamedObjectPainter; other selectors and
     * painters are left as they are.
     */
    @Override
    protected void clearCaches(String fragmentTag) {
        super.clearCaches(fragmentTag);
        try {
            // typeSelectors can be null if caches are cleared before the effect group buttons
            // exist.
            if (null != typeSelectors) {
                for (FluidSelector selector : typeSelectors) {
                    FluidSelector.Model model = selector.getModel();
                    if (model instanceof FluidSelector.ObjectSetModel) {
                        FluidSelector.ObjectPainter painter = ((FluidSelector.ObjectSetModel)model).objectPainter;
                        if (painter instanceof FluidSelector.NamedObjectPainter) {
                            FluidSelector.NamedObjectPainter namedPainter = ((FluidSelector.NamedObjectPainter)painter);
                            namedPainter.clearCache();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure while clearing is only logged through Crash, so cache cleanup never
            // passes an exception back to its caller.
            Crash.logException(t);
        }
    }

    @Override
    public void displayedResultChanged(Bitmap bitmap) {
        getResources().getDimension(R.dimen.toolbar_size);
        super.displayedResultChanged(bitmap);
    }

    @Override
    protected void initCropToolbar() {
        super.initCropToolbar();
    }

    /**
     * Builds every effect type, then assigns the four pp* group fields and effectGroups. Called
     * from initMainToolbar right before initEffectGroupButtons, and after initParametersToolbar,
     * because several types take drawButton or the generic buttons as constructor arguments. Most
     * presets follow one pattern: a DynamicEffectType whose Generator builds a filter chain from
     * the model's preFilter when evaluated, then cancelAction(cancelDelegationMode()),
     * applyAction(setDelegationMode(m)), and translation and scaling bindings in mode m. Those
     * bindings name arguments of the chain's filters, so renaming an argument means updating these
     * strings too.
     */
    protected void initGlitchTypes()
    {
        ADJUSTMENTS = new DefaultEffectType("Adjustments", glitchModel.adjustmentsFilter)
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanShape))
                .addTranslation("x", "y")
        ;

        // Triangulation: a Delaunay triangulation of glitchModel.preFilter with 200 passed to
        // create, exposing the 10000-iteration button. DelaunayTriangulate is reached through
        // .Companion, the Java form for a Kotlin companion object's method.
        final DynamicEffectType POLYGONIZE1 = new DynamicEffectType("Triangulation", new Generator<Filter>() {
            @Override
            public Filter eval() {
                return DelaunayTriangulate.Companion.create(glitchModel.preFilter, 200);
            }
        }, genericIteration10000Button);
        // When applied, points the model's iterationRef at the filter this type holds at that
        // moment, so the iteration button edits the triangulation just applied.
        POLYGONIZE1.applyAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        FragmentGlitch.this.getModel().iterationRef.setRef(POLYGONIZE1.getFilter());
                                    }
                                });

        // Pixel Sort: a ScaledImage of preFilter made with resolution argument 800, sorted by
        // PixelSortedImage with 10. The scaled stage is recorded under ref name "scaled", which
        // the pixelCount action below looks up by that exact string.
        final DynamicEffectType PIXELSORT = new DynamicEffectType("Pixel Sort", new Generator<Filter>() {
            @Override
            public Filter eval() {
                ScaledImage scaledImage = ScaledImage.createResolutionScaling(glitchModel.preFilter, 800);
                return PixelSortedImage.create(scaledImage, 10.f).addRef("scaled", scaledImage);
            }
        }, new View[] {drawButton}, Parameters.Utils.getINTENSITY(),
                Parameters.Utils.getRESOLUTION_2500(), Parameters.Utils.getANGLE_PRO())
        {
            // The final render wraps the sorted image in ScaledImage.createMaxRoundUpscale,
            // instead of using the working-resolution result directly.
            @Override
            public Filter getFinalizedFilter() {
                return ScaledImage.createMaxRoundUpscale(getFilter());
            }

            @Override
            public Filter getPreviewFilter () {
                // When no filter has been generated yet, the preview is null as well.
                Filter filter = getFilter();
                if (filter == null)
                    return null;
                // The preview is the filter passed through copyAndChangeArgs with intensity
                // replaced by a Constant 25. The preview therefore shows a fixed intensity rather
                // than the user's setting.
                HashMap<String, Filter> constantArgs = new HashMap<String, Filter>();
                constantArgs.put("intensity", new Constant(25.0f));
                filter = Filters.copyAndChangeArgs(filter, constantArgs);
                return filter;
            }
        };
        // The Generator delays PIXELSORT.getFilter() until the intensity action runs, so it reads
        // whatever filter the type holds then rather than at setup. The chained applySetRefAction
        // calls bind the model's phase ref to the filter's "this" ref and pixelCount to its
        // "scaled" ref.
        PIXELSORT.applyAction(setIntensityRef(new Generator<Filter>() {
                                     @Override
                                     public Filter eval() {
                                         return PIXELSORT.getFilter();
                                     }
                                 }))
                .applySetRefAction(model, "phase", "this")
                .applySetRefAction(model, "pixelCount", "scaled");
        // On apply, starts a progressive interaction using the model's preventFlicker setting. The
        // cast requires the generated filter to implement Progressive; any other filter throws
        // ClassCastException here.
        PIXELSORT.applyAction(new Runnable() {
            @Override
            public void run() {
                model.interaction = new PixelSortProgressiveInteraction((Progressive)PIXELSORT.getFilter(), model.settings.preventFlicker);
                model.interaction.start(activity);
            }
        });

        // Same structure as Pixel Sort but with the interpolated sort. The "scaled" ref name, the
        // preview intensity of 25 and the Progressive cast rule all apply in the same way.
        final DynamicEffectType PIXELINTERPOLATE = new DynamicEffectType("Pixel Interpolate", new Generator<Filter>() {
            @Override
            public Filter eval() {
                ScaledImage scaledImage = ScaledImage.createResolutionScaling(glitchModel.preFilter, 800);
                return PixelSortedImage.createInterpolated(scaledImage, 10.f).addRef("scaled", scaledImage);
            }
        }, new View[] {drawButton}, Parameters.Utils.getINTENSITY(),
                Parameters.Utils.getRESOLUTION_2500(), Parameters.Utils.getANGLE_PRO())
        {
            @Override
            public Filter getFinalizedFilter() {
                return ScaledImage.createMaxRoundUpscale(getFilter());
            }

            @Override
            public Filter getPreviewFilter () {
                Filter filter = getFilter();
                if (filter == null)
                    return null;
                HashMap<String, Filter> constantArgs = new HashMap<String, Filter>();
                constantArgs.put("intensity", new Constant(25.0f));
                filter = Filters.copyAndChangeArgs(filter, constantArgs);
                return filter;
            }
        };
        PIXELINTERPOLATE.applyAction(setIntensityRef(new Generator<Filter>() {
                                     @Override
                                     public Filter eval() {
                                         return PIXELINTERPOLATE.getFilter();
                                     }
                                 }))
                .applySetRefAction(model, "phase", "this")
                .applySetRefAction(model, "pixelCount", "scaled");
        PIXELINTERPOLATE.applyAction(new Runnable() {
            @Override
            public void run() {
                model.interaction = new PixelSortProgressiveInteraction((Progressive)PIXELINTERPOLATE.getFilter(), model.settings.preventFlicker);
                model.interaction.start(activity);
            }
        });

        // Halftone of glitchModel.preFilter in "STRAIGHT" mode. Its parameter views are the two
        // color buttons, count, smoothing, phase and the halftone modes button.
        final DynamicEffectType HALFTONE = new DynamicEffectType("Halftone", new Generator<Filter>() {
            @Override
            public Filter eval() {
                return Halftone.create(glitchModel.preFilter, "STRAIGHT");
            }
        }, genericColor1Button, genericColor2Button, genericResolutionAsCountButton, genericSmoothenButton,
           genericPhaseProButton, halftoneModesButton);
        // One raw-typed Generator shared by the four ref actions. Because the type is raw, the
        // element type is not checked at compile time. Each action calls it when it runs, so all
        // four read HALFTONE's current filter.
        Generator halftoneFilterSource = new Generator<Filter>() {
            @Override
            public Filter eval() {
                return HALFTONE.getFilter();
            }
        };
        // Phase, color, count and smoothen refs are all set from the same generator, so each of
        // those parameter selectors targets the halftone that was just applied.
        HALFTONE.applyAction(setPhaseRef(halftoneFilterSource));
        HALFTONE.applyAction(setColorRef(halftoneFilterSource));
        HALFTONE.applyAction(setCountRef(halftoneFilterSource));
        HALFTONE.applyAction(setSmoothenRef(halftoneFilterSource));

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Presets
        ///////////////////////////////////////////////////////////////////////////////////////////

        EffectType POINTER = new DynamicEffectType("Gremlin", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Gremlin: block corruption of preFilter with 4, 100, 0.3 and 10, then a
                // brightness-dependent offset of 10 over it. Gestures run in Window mode with
                // source index 1 delegated, drags move model_x and model_y, and pinches change
                // model_scale.
                Filter result = BlockCorrupt3.create(model.preFilter, 4, 100, 0.3f, 10);
                return BrightnessDependentOffsetGL.create(result, 10);
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", false)
        ;

        EffectType XRAY = new DynamicEffectType("X-Ray", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // X-Ray comes from Presets.makePartialContour. Its gestures pan and pinch the
                // third locus (locus3_x, locus3_y, locus3_scale) instead of the window.
                return Presets.makePartialContour(glitchModel);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;
        EffectType RED_BLUE = new DynamicEffectType("Chemical Cherry", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Chemical Cherry: a channel swap from Presets. Unlike the other locus3 presets
                // here, its pinch drives intensity rather than locus3_scale, while the drag still
                // moves locus3_x and locus3_y.
                return Presets.makeChannelSwap(glitchModel, 2512, -100);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "intensity", false)
        ;

        EffectType BLUE_RED = new DynamicEffectType("Cyber", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Cyber calls the same channel-swap helper with other numbers and keeps the usual
                // locus3 drag and pinch. Radioactive repeats this with its own pair of numbers.
                return Presets.makeChannelSwap(glitchModel, 2489, 100);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType DARK_RED = new DynamicEffectType("Dark Light", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Dark Light: Presets.makeChannelReflect with a single numeric argument. Peach
                // Gloss, Blush, Titanium and Venerable are built the same way, differing only in
                // that number, and all five use the locus3 drag and pinch.
                return Presets.makeChannelReflect(glitchModel, 131);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType LOFI = new DynamicEffectType("Lofi", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Lofi: a sixteen-entry palette for Pixelate, followed by a two-color offset
                // layer. The palette is passed as a plain int[] here, while most presets wrap
                // theirs in a Constant typed as an array of Integer; both forms go through setArg.
                Filter palette = new PaletteToImageJ();
                palette.setArg("palette", new int[]
                        {
                                -16711680,
                                -131074,
                                -6796477,
                                -8863288,
                                -6598234,
                                -9982116,
                                -11386215,
                                -3549563,
                                -6657994,
                                -9808896,
                                -4031627,
                                -10263709,
                                -7697782,
                                -6035815,
                                -7636273,
                                -5395027,
                        });
                Filter result = Pixelate.create(model.preFilter, palette, 10, 10);
                // Sets locus mode 6 with locus6_scale 5 on the pixelate stage. The window pinch
                // registered below drives that same locus6_scale.
                result.setArg("locus6_scale", 5.0f);
                result.setArg("locus_mode", 6);
                Filter colorSource = ColorOffsetGL.create(result, 0, 0xFFFF00FF, 0xFF00FFFF, -0.015f, 0.015f, 1, 0, 0, 1);
                // The pixelate stage is kept as ref "pixelate" on the outer offset filter. In
                // Window mode, sources 0 and 1 are delegated, drags move x1 and y1, and pinches
                // change locus6_scale.
                colorSource.addRef("pixelate", result);
                return colorSource;
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "x1", "y1", false)
                .addScaling(FragmentMain.DelegationMode.Window, "locus6_scale", false)
                ;

        EffectType HACK = new DynamicEffectType("Hack", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Hack: HexPixelate of preFilter with a half-transparent white (alpha 128 of 255),
                // then a code-text overlay in a color with full alpha and channels 128, 255, 255,
                // at model_scale 0.2. A single add2xTranslationAndScaling call binds move and
                // pinch to model_x, model_y and model_scale together.
                int whiteOp = Color.argb(128, 255, 255, 255);
                int cyan = Color.argb(255, 128, 255, 255);
                Filter result = HexPixelate.create(model.preFilter, 40, 20, 0,whiteOp, -22);
                Filter filter = Text.create(result, TextCodeCPP.getCode0(), cyan);
                filter.setArg("model_scale", 0.2f);
                return filter;
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslationAndScaling(FragmentMain.DelegationMode.Window, "model_x", "model_y", "model_scale", true, true)
        ;

        EffectType GAS_SPILL = new DynamicEffectType("Gas Spill", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Gas Spill: a blur of preFilter (makeBlur with 15) is paired with the unblurred
                // preFilter in Iridize, then Presets.addLocus3Defaults is applied. Gold Screen,
                // i3, i5, Aqua, Acrylic, Shimmer and Lustrous repeat this chain with other Iridize
                // numbers, and all of them pan and pinch the third locus.
                Filter blur = DynamicEffectType.makeBlur(model, model.preFilter, 15);
                Filter result = Iridize.create(glitchModel.preFilter, blur, 100, 0, 2510, 2511);
                return Presets.addLocus3Defaults(result);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType GOLD_SCREEN = new DynamicEffectType("Gold Screen", new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter blur = DynamicEffectType.makeBlur(model, model.preFilter, 15);
                Filter result = Iridize.create(glitchModel.preFilter, blur, 100, 0, 1830, 2493);
                return Presets.addLocus3Defaults(result);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        DynamicEffectType MARSHMALLOW = new DynamicEffectType("Marshmallow", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Marshmallow: a wireframe height map with line thickness 0 and glow 4.5, whose
                // source2 is a blur of strength 25, finished with Watercolor 18, 20. No cancel or
                // apply actions and no gesture bindings are registered for it.
                Filter blur = DynamicEffectType.makeBlur(model, model.preFilter, 25);
                Filter result = HeightMapWireframeGL.create(model.preFilter, 0, 0, 0.95f, 5, 40);
                result.setArg("thickness", 0f);
                result.setArg("glow", 4.5f);
                result.setArg("source2", blur);
                return Watercolor.create(result, 18, 20);
            }
        });

        EffectType GAMEBOY = new DynamicEffectType("GameBoy", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // GameBoy: a four-entry palette for Pixelate with 150 and 30, then random-field
                // color dispersion with 7 and 1. Only a pinch on model_scale is bound; there is no
                // drag binding.
                Filter palette = new PaletteToImageJ();
                palette.setArg("palette", new int[] {-14935012, -11710148, -7694739, -3682398});
                Filter result = Pixelate.create(model.preFilter, palette, 150, 30);
                return ColorDispersionRandomField.create(result, 7, 1);
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true)
        ;

        EffectType EXPLODED_PIXEL = new DynamicEffectType("Metaverse", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Metaverse: hex pixelation at 50 with a half-transparent white, saturation forced
                // to 0, then random-field dispersion with 9 and 1.2. Move and pinch are bound
                // together on model_x, model_y and model_scale.
                int whiteOp = Color.argb(128, 255, 255, 255);
                Filter result = HexPixelate.create(model.preFilter, 50, 0, 0, whiteOp, 0);
                result.setArg("saturation", 0.f);
                result = ColorDispersionRandomField.create(result, 9, 1.2f);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslationAndScaling(FragmentMain.DelegationMode.Window, "model_x", "model_y", "model_scale", true, true)
        ;

        EffectType ELECTRIC_SKETCH = new DynamicEffectType("Chop Chop", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Chop Chop: dispersion comes first, then a three-color palette emphasis, then a
                // stripes displacement. No setNthSourcesAsDelegatedFilters call is made, unlike
                // most window presets around it.
                Filter source = ColorDispersionRandomField.create(model.preFilter, 5, 1.2f);
                Filter palette = new PaletteToImageJ();
                palette.setArg("palette", new Constant(new int[]
                        {
                                -11141121,
                                -256,
                                -43521,
                        }, new Array(new com.bravotec.paplib.filter.type.Integer())));
                Filter result = EmphasizeByPaletteGL.create(source, palette, 50,50,35,50);
                // STRIPES1 displacement with 0.025, then regularity 0, a small view_y of 0.015 and
                // view_scale 1.
                result = ShapesGL.createDisplacement(result, Shapes.STRIPES1.toString(), 0.025f, 0, 0);
                result.setArg("regularity", 0f);
                result.setArg("view_y", 0.015f);

                result.setArg("view_scale", 1.f);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslationAndScaling(FragmentMain.DelegationMode.Window, "model_x", "model_y", "model_scale", false, false)
        ;

        EffectType MOVEMENT = new DynamicEffectType("Morph", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Morph: iterated ripples in locus mode 6. In ScaleAndPanLocus6 the drag moves
                // model_x and model_y while the pinch changes locus6_scale, so moving and resizing
                // act on different arguments.
                Filter result = IteratedRipplesGL.create(glitchModel.preFilter, 0, 0, 2, 2, 20, 50);
                result.setArg("locus_mode", 6);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus6))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus6, "model_x", "model_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus6, "locus6_scale", false)
        ;

        EffectType SCANNER = new DynamicEffectType("Polish", new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter alteration1 = DynamicEffectType.makeBlur(model, model.preFilter, 15);
                // Polish: contour interpolation between preFilter and a blur of it, with 3 and an
                // angle of PI/3 (60 degrees). It uses locus mode 4 with locus4_x set to 1.0, and
                // gestures move and pinch that fourth locus.
                Filter result = ContourInterpolate.create(glitchModel.preFilter, alteration1, 3, (float)(Math.PI / 3));
                result.setArg("locus_mode", 4);
                result.setArg("locus4_x", 1.0);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus4))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus4, "locus4_x", "locus4_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus4, "locus4_scale", false)
        ;

        EffectType ENDLESS_CLONE = new DynamicEffectType("Mise en Abîme", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Mise en Abîme: GeomBreak6 with 1.2, 70, an angle of PI/4 (45 degrees) and 40, at
                // view_scale 0.8. The drag binding also names model_scale and model_angle, and the
                // pinch drives model_scale.
                Filter result = GeomBreak6.create(model.preFilter, 1.2f, 70, (float) (Math.PI/4), 40);
                result.setArg("view_scale", 0.8f);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true)
        ;

        EffectType LAST_PIXELS = new DynamicEffectType("Copycat", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Copycat: GeomBreak4 on preFilter with 1.2, 0.1, 0.001 and 16. Its pinch changes
                // view_scale, where the neighbouring window presets use model_scale.
                return GeomBreak4.create(model.preFilter, 1.2f, 0.1f, 0.001f, 16);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true)
                .addScaling(FragmentMain.DelegationMode.Window, "view_scale", true)
        ;

        final DynamicEffectType PRESET_3D_BREAKS = new DynamicEffectType("Box", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Box: a black-to-white linear gradient posterized to 2 levels is broken by
                // GeomBreak4 to form a contour. The same break applied to preFilter gives the
                // height source. HeightMapLightingGL combines them with the contour as source2,
                // two grays and specular 35. The preset sits only in the dev-only "PP Unsorted"
                // group.
                Filter bk = LinearGradientGL.create(Color.BLACK, Color.WHITE, 0);
                bk.setArg("posterize_cout", 2);
                Filter contour = GeomBreak4.create(bk, 1.2f, 0.1f, 0.001f, 16);
                Filter source = GeomBreak4.create(model.preFilter, 1.2f, 0.1f, 0.001f, 16);
                Filter backIllumination = HeightMapLightingGL.create(source, 0, 0, 1, 7);
                backIllumination.setArg("source2", contour);
                backIllumination.setArg("color2", Color.rgb(150,150,150));
                backIllumination.setArg("color1", Color.rgb(50,50,50));
                backIllumination.setArg("specular", 35.f);
                return backIllumination;
            }
        });
        // Configured in a separate statement because the delegated-filters callback refers to
        // PRESET_3D_BREAKS, and a Java local cannot be used inside its own initializer. The
        // callback reads the current filter's "source" and "source2" arguments each time it runs,
        // so it follows the filter actually applied.
        PRESET_3D_BREAKS
                .cancelAction(cancelDelegationMode())
                .setAsDelegatedFilters(FragmentMain.DelegationMode.Window, new TypedFunction0<Filter[]>() {
                    @Override
                    public Filter[] eval() {
                        return new Filter[] {
                                PRESET_3D_BREAKS.getFilter().getArg("source"),
                                PRESET_3D_BREAKS.getFilter().getArg("source2")
                        };
                    }
                })
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true)
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true)
        ;
        EffectType GEOM_BREAK_STREAKS = new DynamicEffectType("Fence", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Fence: iterated rectangle tiles of preFilter with 10, 1.6, 0 and 8, turned by
                // model_angle PI/4. The drag also names model_scale and model_angle, and the pinch
                // drives model_scale.
                Filter result = IteratedRectTilesGL.create(model.preFilter, 10, 1.6f, 0, 8);
                result.setArg("model_angle", (float)Math.PI / 4);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true)
        ;
        EffectType GEOM_DISPLACE_STREAKS = new DynamicEffectType("Troubled Waves", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Troubled Waves: a four-color palette emphasis of preFilter followed by a
                // multi-sine offset with 40 and 40. The drag moves the model and the pinch drives
                // intensity.
                Filter palette = new PaletteToImageJ();
                palette.setArg("palette", new Constant(new int[]
                        {
                                -223957,
                                -960348,
                                -15633248,
                                -10625383,
                        }, new Array(new com.bravotec.paplib.filter.type.Integer())));
                Filter result = EmphasizeByPaletteGL.create(model.preFilter, palette, 100,50,35,50);
                result = MultisineOffsetGL.create(result, 40, 0, 0f, 40);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "intensity", false)
        ;

        EffectType BREAK_COLORS = new DynamicEffectType("Breakdown", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Breakdown: block corruption, then a per-channel RGB offset, then a logistic
                // shift. Read as (x, y) pairs, the offsets are (-0.015, 0.01), (0.01, -0.01) and
                // (0.01, 0.01). Sources 0 and 2 are delegated in Window mode.
                Filter result = BlockCorrupt5.create(model.preFilter, 3, 18, 0.1f);
                result = RGBOffsetGL.create(result, 0, -0.015f, 0.01f, 1, 0.01f, -0.01f, 1, 0.01f, 0.01f, 1);
                result = LogisticShift1.create(result, 1);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0, 2)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true);

        EffectType PIXELSORT_2_PASS = new DynamicEffectType("Square Sort", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Square Sort: a copy of preFilter scaled with 600 is sorted twice by the
                // interpolated sort, first with 10 and then with 15. The second pass has its phase
                // set to PI/2.
                Filter pxlscaling =  ScaledImage.createResolutionScaling(model.preFilter, 600);
                Filter pixelSort1 = PixelSortedImage.createInterpolated(pxlscaling, 10.f);
                Filter pixelSort2 = PixelSortedImage.createInterpolated(pixelSort1, 15.f);
                pixelSort2.setArg("phase", (float)(Math.PI / 2));
                return pixelSort2;
            }
        })
                .cancelAction(cancelDelegationMode());
        // Continues the builder chain on PIXELSORT_2_PASS under a new name; PRESET_PIXELSORT_2PASS
        // is the one listed in the presets group. Its drag drives phase, with "dummy" as the
        // second axis name, and its pinch drives intensity.
        EffectType PRESET_PIXELSORT_2PASS = PIXELSORT_2_PASS
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addTranslation(FragmentMain.DelegationMode.Window, "phase", "dummy", true)
                .addScaling(FragmentMain.DelegationMode.Window, "intensity", false)
        ;

        // Voxel Burst. source2 is a circle from com.bravotec.paplib.model.Shapes, written fully
        // qualified because the imported Shapes is the com.bravotec.paplib.filter.shapes one.
        EffectType PRESET_VOXEL_BUSRT = new DynamicEffectType("Voxel Burst", new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter source2 = com.bravotec.paplib.model.Shapes.circle(0.5f, 3.5f, false, Color.rgb(127,127,127), Color.WHITE);
                // Voxel Burst: a pixel height map of preFilter with 25 and 70, using the gray
                // circle as source2, color_scheme 100 and two dark grays for color2 and color3.
                Filter result = HeightMapPixels.create(model.preFilter, 0, 0, 1, 25, 70);
                result.setArg("color_scheme", 100.0);
                result.setArg("color3", Color.rgb(32,32,32));
                result.setArg("color2", Color.rgb(96,96,96));
                result.setArg("source2", source2);
                // Intensity is a BoundedFloat created with bounds 0 and 100 and starting at 60.
                // Storing it and the circle as refs "intensity" and "depth" lets
                // setAsDelegatedFilters find them by name, so the strings here and below must stay
                // equal.
                BoundedFloat intensity = BoundedFloat.create("intensity", new Constant(60.f), 0, 100);
                result.setArg("intensity", intensity);
                result.addRef("depth", source2);
                result.addRef("intensity", intensity);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .setAsDelegatedFilters(FragmentMain.DelegationMode.Window, "depth", "intensity")
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true)
                .addScaling(FragmentMain.DelegationMode.Window, "intensity", false)
        ;

        EffectType FOCUS = new DynamicEffectType("Focus", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Focus: iterated ripples in locus mode 2 with locus2_scale 0.5. Its pinch scales
                // that second locus.
                Filter result = IteratedRipplesGL.create(model.preFilter, 0, 0, 2.5f, 28, 20, 60);
                result.setArg("locus_mode", 2);
                result.setArg("locus2_scale", 0.5f);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus2))
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus2, "locus2_scale", false)
        ;
        // Replaces the ScaleAndPanLocus2 translation with a compound of two delegations. One drag
        // then feeds both locus2_x/locus2_y and model_x/model_y, each with translation multipliers
        // 2.
        FOCUS.translations.put(FragmentMain.DelegationMode.ScaleAndPanLocus2, new CompoundDelegation(
                new DelegationTranslationWithRotation("locus2_x", "locus2_y", false).setTranslationMultipliers(2, 2),
                new DelegationTranslationWithRotation("model_x", "model_y", false).setTranslationMultipliers(2, 2)));

        EffectType DISPERSE = new DynamicEffectType("Dispersion", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Dispersion: a hue-dependent offset of 20 with the same locus-2 start as Focus,
                // but with an ordinary locus2 drag and no compound.
                Filter result = HueDependentOffsetGL.create(model.preFilter, 20);
                result.setArg("locus_mode", 2);
                result.setArg("locus2_scale", 0.5f);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus2))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus2, "locus2_x", "locus2_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus2, "locus2_scale", false)
        ;

        EffectType PRESET_BALLS_HILLS = new DynamicEffectType("Spheres", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Spheres: a ball height map with 150 and two grays. The drag is bound to
                // rotation_x and rotation_y rather than to a position, and the pinch drives
                // model_scale.
                Filter result = HeightMapBalls.create(model.preFilter, 0, 0, 1, 0, 150);
                result.setArg("color3", Color.rgb(64,64,64));
                result.setArg("color2", Color.rgb(128,128,128));
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "rotation_x", "rotation_y", false)
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true)
        ;

        EffectType PRESET_VHS = new DynamicEffectType("VHS", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // VHS: VHS-style text over preFilter at model_scale 0.7 and mode 4, then a
                // multi-sine offset and scanlines with dampening 100. Source index 1 is delegated,
                // and the pinch drives intensity.
                Filter textVHS = TextVHS.create(model.preFilter);
                textVHS.setArg("model_scale", 0.7f);
                textVHS.setArg("mode", 4.f);
                Filter result = MultisineOffsetGL.create(textVHS, 40, 0, 0f, 40);
                result = ScanlinesGL.create(result, 5);
                result.setArg("dampening", 100.f);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "intensity", false)
        ;

        EffectType GHOST_TUNNEL = new DynamicEffectType("Ghost Band", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Ghost Band: two BreakRect passes with fully transparent black (alpha 0), the
                // second taking the first as input. locus_mode 6 is set on each pass separately
                // because each is its own filter.
                int transparentBlack = Color.argb(0,0,0,0);
                Filter result = BreakRect.create(model.preFilter, 1, 0.1f, 0, transparentBlack);
                result.setArg("locus_mode", 6);
                result = BreakRect.create(result, 1, 0.1f, 0, transparentBlack);
                result.setArg("locus_mode", 6);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", false)
        ;

        EffectType PRESENT_RGB_SEPARATE = new DynamicEffectType("Prism", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Prism: a color adjustment with -100 as its fifth value, then a wave RGB offset
                // with phase PI/2. One binding moves and pinches x1, y1 and scale1.
                Filter crt = ColorAdjustGL.create(model.preFilter, 0, 0, 0, 0, -100f, 0, 0, 0, 0);
                Filter result = RGBWaveOffsetGL.create(crt, 1, (float)(Math.PI / 2), 0.1f, 0, 0.3f, 0, 0, 0.1f, 0, 0, 0.1f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslationAndScaling(FragmentMain.DelegationMode.Window, "x1", "y1", "scale1", false, false);

        EffectType ORANGE_GOGGLES = new DynamicEffectType("Orange Goggles", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Orange Goggles: a bundled gradient image, loaded by DataProvider key from the
                // asset path gradients/grad2.png, becomes a PI/4 gradient. That gradient is
                // source2 of a local color pick, followed by a three-color palette emphasis. It
                // appears only in the dev-only "PP Unsorted" group.
                Filter contour = new LoadImage();
                contour.setArg("uri", DataProvider.getKey(new DataProvider.Asset("gradients/grad2.png")));
                contour = GradientFromSourceGL.create(contour, (float) (Math.PI / 4), 1);

                Filter source = ColorPickLocal.create(model.preFilter, 6, 0, 0.2f);
                source.setArg("source2", contour);

                Filter palette = new PaletteToImageJ();
                palette.setArg("palette", new Constant(new int[]
                        {
                                -6482924,
                                -24064,
                                -16711774,
                        }, new Array(new com.bravotec.paplib.filter.type.Integer())));
                Filter result = EmphasizeByPaletteGL.create(source, palette, 100,50,45,45);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true)
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true)
        ;

        EffectType VAPOR_GOGGLES = new DynamicEffectType("Vapor Goggles", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Vapor Goggles: the same asset gradient with 2 and hue 250 feeds an angular color
                // pick, then a three-color palette emphasis. Its drag binding also names
                // model_scale.
                Filter contour = new LoadImage();
                contour.setArg("uri", DataProvider.getKey(new DataProvider.Asset("gradients/grad2.png")));
                contour = GradientFromSourceGL.create(contour, (float) (Math.PI / 4), 2);
                contour.setArg("hue", 250f);

                Filter source = ColorPickAngular.create(model.preFilter, 2, 4, 0, 3);
                source.setArg("source2", contour);

                Filter palette = new PaletteToImageJ();
                palette.setArg("palette", new Constant(new int[]
                        {
                                -11141121,
                                -256,
                                -43521,
                        }, new Array(new com.bravotec.paplib.filter.type.Integer())));
                Filter result = EmphasizeByPaletteGL.create(source, palette, 100,50,35,50);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true)
        ;

        EffectType EXTRUSION = new DynamicEffectType("Extrusion", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Extrusion: one FloatIdentity holds intensity 26. It is both the planar height
                // map's intensity argument and ref "post", and the filter refs itself as "this".
                // setAsDelegatedFilters names exactly "this" and "post". Drags change rotation and
                // the pinch changes intensity.
                FloatIdentity intensity = FloatIdentity.create("intensity", new Constant(26.f));
                Filter result = PlanarHeightMapGL.create(model.preFilter, 0, 0, 1, 26.f, 5);
                // source3 is the untouched preFilter, alongside the height-mapped input.
                result.setArg("source3", model.preFilter);
                result.setArg("intensity", intensity);
                result.addRef("post", intensity);
                result.addRef("this", result);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .setAsDelegatedFilters(FragmentMain.DelegationMode.Window, "this", "post")
                .add2xTranslation(FragmentMain.DelegationMode.Window, "rotation_x", "rotation_y")
                .addScaling(FragmentMain.DelegationMode.Window, "intensity", false)
        ;

        EffectType BROKEN_80S = new DynamicEffectType("Broken Eighties", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Broken Eighties: an angular color pick, then a channel swap, then a five-color
                // palette emphasis. Source index 2 is delegated.
                Filter contour = ColorPickAngular.create(model.preFilter, 0, 2, 0, 6);
                contour = ChannelSwapGL.create(contour, 2512f);

                Filter palette = new PaletteToImageJ();
                palette.setArg("palette", new Constant(new int[]
                        {
                                -561720,
                                -16660490,
                                -16386148,
                                -5020425,
                                -527471,
                        }, new Array(new com.bravotec.paplib.filter.type.Integer())));
                Filter result = EmphasizeByPaletteGL.create(contour, palette, 100,100,35,50);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 2)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true)
        ;

        EffectType RED_DELETION = new DynamicEffectType("Delete Red", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Delete Red: one GeomBreakRGB3 of preFilter in locus mode 4 with locus4_scale 12.
                // Glass wall, Scrap Book, Parallax Noise and many mirror presets build on the same
                // filter with other numbers.
                Filter result = GeomBreakRGB3.create(model.preFilter, 0.27830026f, -2.6256442f, 0.41767806f, 10, 7098f, 100f);
                result.setArg("locus_mode", 4);
                result.setArg("locus4_scale", 12.f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true)
        ;

        EffectType GLASS_WALL = new DynamicEffectType("Glass wall", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Glass wall sets intensity 8, and unlike its neighbours its gestures drive the
                // view arguments (view_x, view_y, view_scale, view_angle).
                Filter result = GeomBreakRGB3.create(model.preFilter, 0.5f, -6.6f, 0.41767806f, 10, 3824f, 0f);
                result.setArg("intensity", 8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale", "view_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "view_scale", true)
        ;

        EffectType SCRAP_BOOK = new DynamicEffectType("Scrap Book", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Scrap Book: model_angle 0.80 radians, view_scale 2 and intensity 15, with model
                // move and pinch.
                Filter result = GeomBreakRGB3.create(model.preFilter, 0.5f, -6.6f, 1f, 8, 1128f, 0);
                result.setArg("model_angle", 0.80f);
                result.setArg("view_scale", 2f);
                result.setArg("intensity", 15f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true)
        ;

        EffectType PARALLAX_NOISE = new DynamicEffectType("Parallax Noise", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Parallax Noise: two stacked GeomBreakRGB3 passes that differ only in their third
                // value, 12 and then 36. Sources 0 and 1 are delegated, the drag uses multiplier
                // 24, and the pinch drives balance.
                Filter s =  GeomBreakRGB3.create(model.preFilter, 0.5f, -6.6f, 12, 5, 546f, -50);
                s =  GeomBreakRGB3.create(s, 0.5f, -6.6f, 36, 5, 546f, -50);
                return s;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0, 1)
                .addTranslationWithMultiplier(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, 24.f)
                .addScaling(FragmentMain.DelegationMode.Window, "balance", true)
        ;

        // Dot Matrix is built by Presets.makeGradientStrokePreset from this fragment and
        // glitchModel. Ink Trace and Ink Contour use the same helper without the trailing name
        // array.
        EffectType LINEAL_MATRIX = Presets.makeGradientStrokePreset("Dot Matrix", this, glitchModel, 1, Color.WHITE, Color.BLACK, 10, 100f, 100f, 250f, new String[] {"model_scale"});

        EffectType DICHOTOMIC_DOTS = new DynamicEffectType("Binary Tree", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Binary Tree: dichotomic pixelation with no palette (null), lit as a height map
                // whose source2 is a blur of that pixelation. Both drag axes are bound to
                // random_seed, so a drag changes the seed. The pinch drives model_scale.
                Filter result = PixelateDichotomic.create(model.preFilter, null, 0.055555556f, 10, 20);
                Filter crt = DynamicEffectType.makeBlur(model, result, 7);
                result = HeightMapLightingGL.create(result, 0, 0, 0.95f, 2.5f);
                result.setArg("source2", crt);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "random_seed", "random_seed", false)
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", false);

        EffectType DICHOTOMIC_BLUR = new DynamicEffectType("Abstracter", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Abstracter: streaked stripes with a half-transparent white and balance -12, then
                // dichotomic pixelation with no palette. The drag changes the seed and the pinch
                // drives balance.
                Filter result = StreakedStripes.create(model.preFilter, 20, 0, 5, 70, Color.argb(128,255,255,255));
                result.setArg("balance", -12f);
                result = PixelateDichotomic.create(result, null, 0.035714287f, 0, 20);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "random_seed", "random_seed", false)
                .addScaling(FragmentMain.DelegationMode.Window, "balance", true);

        EffectType ESCHERS_STAIRS = new DynamicEffectType("Energize", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Energize: a single dichotomic streak with 44 and 0.002. The drag changes the
                // seed and the pinch drives intensity.
                Filter result = StreakDichotomic.create(model.preFilter, 44, 0.002f, 0, 0);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "random_seed", "random_seed", false)
                .addScaling(FragmentMain.DelegationMode.Window, "intensity", false);

        EffectType DICHOTOMIC_STREAK = new DynamicEffectType("Data Noise", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Data Noise: a dichotomic streak with count 2 in locus mode 6 at locus6_scale 2,
                // which the pinch drives.
                Filter result = StreakDichotomic.create(model.preFilter, 80, 0.1f, 0, 0);
                result.setArg("count", 2);
                result.setArg("locus_mode", 6);
                result.setArg("locus6_scale", 2f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "random_seed", "random_seed", false)
                .addScaling(FragmentMain.DelegationMode.Window, "locus6_scale", true);

        EffectType RAY_CONTOUR = new DynamicEffectType("Vectors", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Vectors: post-impressionist strokes guided by a blur of preFilter, followed by a
                // color adjustment. The blur and stroke stages are refs "blur" and "post" for
                // delegation. The pinch is bound to an argument named "blur", and both drag axes
                // to "phase".
                Filter blur = DynamicEffectType.makeBlur(model, model.preFilter, 5);
                Filter imp = PostImpressionism.create(glitchModel.preFilter, blur, 2, Color.BLACK, Color.BLACK, Color.argb(0,255,255,255));
                imp.setArg("dampening", 0);
                imp.setArg("thickness", 12);
                imp.setArg("model_scale", 50);
                Filter colorSource = ColorAdjustGL.create(imp, 0, 0, 10, 30, 0, 0, 0, 0, 0);
                colorSource.addRef("blur", blur);
                colorSource.addRef("post", imp);
                return colorSource;
            }
        }).cancelAction(cancelDelegationMode())
                .setAsDelegatedFilters(FragmentMain.DelegationMode.Window, "blur", "post")
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "blur", false)
                .addTranslation(FragmentMain.DelegationMode.Window, "phase", "phase");

        EffectType RADIOACTIVE = new DynamicEffectType("Radioactive", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Radioactive: the channel-swap helper again, with the standard locus3 drag and
                // pinch.
                return Presets.makeChannelSwap(glitchModel, 2510, 100);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType PEACH = new DynamicEffectType("Peach Gloss", new Generator<Filter>() {
            @Override
            public Filter eval() {
                return Presets.makeChannelReflect(glitchModel, 121);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType PINK = new DynamicEffectType("Blush", new Generator<Filter>() {
            @Override
            public Filter eval() {
                return Presets.makeChannelReflect(glitchModel, 358);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType TITANIUM = new DynamicEffectType("Titanium", new Generator<Filter>() {
            @Override
            public Filter eval() {
                return Presets.makeChannelReflect(glitchModel, 1386);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType VENERABLE = new DynamicEffectType("Venerable", new Generator<Filter>() {
            @Override
            public Filter eval() {
                return Presets.makeChannelReflect(glitchModel, 1637);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType I3 = new DynamicEffectType("i3", new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter blur = DynamicEffectType.makeBlur(model, model.preFilter, 15);
                Filter result = Iridize.create(glitchModel.preFilter, blur, 100, -66, 1722, 2512);
                return Presets.addLocus3Defaults(result);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType DEW = new DynamicEffectType("Dew", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Dew extends the Iridize chain with a five-color palette emphasis on top. Source
                // index 1 is delegated in ScaleAndPanLocus3 mode.
                Filter blur = DynamicEffectType.makeBlur(model, model.preFilter, 15);
                Filter result = Iridize.create(glitchModel.preFilter, blur, 40, -20, 1561, 2481);
                result = Presets.addLocus3Defaults(result);
                Filter palette = new PaletteToImageJ();
                palette.setArg("palette", new Constant(new int[]
                        {
                                -561720,
                                -16660490,
                                -16386148,
                                -5020425,
                                -527471,
                        }, new Array(new com.bravotec.paplib.filter.type.Integer())));
                result = EmphasizeByPaletteGL.create(result, palette, 100,50,35,50);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.ScaleAndPanLocus3, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType I5 = new DynamicEffectType("i5", new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter blur = DynamicEffectType.makeBlur(model, model.preFilter, 15);
                Filter result = Iridize.create(glitchModel.preFilter, blur, 40, 0, 1345, 2505);
                return Presets.addLocus3Defaults(result);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType ALUMINIUM = new DynamicEffectType("Aluminium", new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter blur = DynamicEffectType.makeBlur(model, model.preFilter, 15);
                // Aluminium: Iridize with the same value 300 for both of its last two numbers,
                // then channel-multiply reflection at brightness 20, then a color adjustment with
                // -50 as its fifth value.
                Filter grey = Iridize.create(glitchModel.preFilter, blur, 90, -20, 300, 300);
                grey = Presets.addLocus3Defaults(grey);
                grey = ChannelMulReflectGL.create(grey, 1365);
                grey.setArg("brightness", 20.f);
                grey = ColorAdjustGL.create(grey, 0, 0, 0, 0, -50, 0, 0, 0, 0);
                return grey;
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.ScaleAndPanLocus3, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType AQUA = new DynamicEffectType("Aqua", new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter blur = DynamicEffectType.makeBlur(model, model.preFilter, 15);
                Filter result = Iridize.create(glitchModel.preFilter, blur, 90, -20, 1790, 2515);
                return Presets.addLocus3Defaults(result);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType ACRYLIC = new DynamicEffectType("Acrylic", new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter blur = DynamicEffectType.makeBlur(model, model.preFilter, 15);
                Filter result = Iridize.create(glitchModel.preFilter, blur, 43, 0, 408, 380);
                return Presets.addLocus3Defaults(result);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType SHIMMER = new DynamicEffectType("Shimmer", new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter blur = DynamicEffectType.makeBlur(model, model.preFilter, 15);
                Filter result = Iridize.create(glitchModel.preFilter, blur, 60, -100, 1981, 2475);
                return Presets.addLocus3Defaults(result);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType LUSTROUS = new DynamicEffectType("Lustrous", new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter blur = DynamicEffectType.makeBlur(model, model.preFilter, 15);
                Filter result = Iridize.create(glitchModel.preFilter, blur, 25, -100, 1837, 2493);
                return Presets.addLocus3Defaults(result);
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.ScaleAndPanLocus3))
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_x", "locus3_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus3, "locus3_scale", false)
        ;

        EffectType NEON_VISION = new DynamicEffectType("Neon Vision", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Neon Vision: channel-multiply reflection, then a five-color palette emphasis
                // whose last value is 80, where Chop Chop, Vapor Goggles and Dew pass 50.
                Filter result = ChannelMulReflectGL.create(model.preFilter, 469);
                Filter palette = new PaletteToImageJ();
                palette.setArg("palette", new Constant(new int[]
                        {
                                -65343,
                                -6946561,
                                -11992833,
                                -16729857,
                                -16711687,
                        }, new Array(new com.bravotec.paplib.filter.type.Integer())));
                result = EmphasizeByPaletteGL.create(result, palette, 100,50,35,80);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "intensity", false)
        ;

        EffectType REFLECTOR = new DynamicEffectType("Reflector", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Reflector: channel-multiply reflection at brightness 30. The drag changes hue
                // and saturation, and the pinch changes brightness.
                Filter result = ChannelMulReflectGL.create(model.preFilter, 1365);
                result.setArg("brightness", 30.f);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "hue", "saturation")
                .addScaling(FragmentMain.DelegationMode.Window, "brightness", false)
        ;

        EffectType RAINBOW = new DynamicEffectType("Rainbow Land", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Rainbow Land: a distorted hue offset with -1.5, then a three-color palette
                // emphasis. Cameleon, Rotary, Blur Scope and Acid Kaleidoscope use the same hue
                // filter with +1.5.
                Filter result = HueOffsetDistortedGL.create(model.preFilter, 100, 0,-1.5f);
                Filter palette = new PaletteToImageJ();
                palette.setArg("palette", new Constant(new int[]
                        {
                                -11141121,
                                -256,
                                -43521,
                        }, new Array(new com.bravotec.paplib.filter.type.Integer())));
                result = EmphasizeByPaletteGL.create(result, palette, 100,50,35,80);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "intensity", false)
        ;

        EffectType CAMELEON = new DynamicEffectType("Cameleon", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Cameleon: the hue offset runs on preFilter, and a black hex pixelation of
                // preFilter is set as its "source mask" (the key contains a space). Blending is
                // "NORMAL" and invert_area is on.
                Filter hexagons = HexPixelate.create(model.preFilter, 50, 28, 100, Color.BLACK, 0);
                Filter result = HueOffsetDistortedGL.create(model.preFilter, 100, 0,1.5f);
                result.setArg("model_scale", 0.3f);
                result.setArg("source mask", hexagons);
                result.setArg("blend_type", new Constant("NORMAL"));
                result.setArg("invert_area", true);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", false)
        ;

        EffectType DECOMPOSED = new DynamicEffectType("Decompose", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Decompose: read as (x, y) pairs, the three channel offsets (0, 0.0577), (-0.05,
                // -0.0288) and (0.05, -0.0288) all lie about 0.0577 from the origin, 120 degrees
                // apart, since sqrt(0.05² + 0.0288²) ≈ 0.0577. The pinch scales all six of x1..x3
                // and y1..y3 together.
                Filter result = RGBOffsetGL.create(model.preFilter, 0, 0, 0.0577f, 1, -0.05f, -0.0288f, 1, 0.05f, -0.0288f, 1);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, new String[] {"x1", "x2", "x3", "y1", "y2", "y3"}, false)
        ;

        DynamicEffectType SHARPIE = new DynamicEffectType("Sharpie", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Sharpie: a gray gradient is waved by IteratedWaveGL into a contour. That contour
                // is source2 of a local color pick in mode 100, finished with Watercolor. The wave
                // stage is ref "curve", the one filter named to setAsDelegatedFilters.
                Filter color = GradientsGL.create(Color.GRAY, 0, 40);
                Filter contour = IteratedWaveGL.create(color, 0, 0,  0.05f, 10, 30, 50);
                Filter result = ColorPickLocal.create(model.preFilter, 12, 0, 0.4f);
                result.setArg("mode", 100f);
                result.setArg("source2", contour);
                result = Watercolor.create(result, -1, 20);
                result.addRef("curve", contour);
                return result;
            }
        });
        SHARPIE.cancelAction(cancelDelegationMode())
                .setAsDelegatedFilters(FragmentMain.DelegationMode.Window, "curve")
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y")
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale")
        ;

        EffectType TEXTURE_A = new DynamicEffectType("Texture A", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Texture A: height-map lighting of preFilter with a light blur (2) as source2,
                // gray color2, specular 20, normal smoothing 2, light angles (1, 0) and gamma 0.
                // Intensity is a BoundedFloat created with bounds 0 and 10, starting at 0.5. The
                // refs "3D" (the filter itself) and "intensity" match the names given to
                // setAsDelegatedFilters.
                Filter result = HeightMapLightingGL.create(model.preFilter, 0, 0, 1, 7);
                BoundedFloat intensity = BoundedFloat.create("intensity", new Constant(0.5f), 0, 10);
                result.setArg("color2", Color.GRAY);
                result.setArg("source2", DynamicEffectType.makeBlur(model, model.preFilter, 2));
                result.setArg("intensity", intensity);
                result.setArg("specular", 20f);
                result.setArg("normal_smoothing", 2f);
                result.setArg("light_source_angle_x", 1f);
                result.setArg("light_source_angle_y", 0f);
                result.setArg("gamma", 0f);
                result.addRef("intensity", intensity);
                result.addRef("3D", result);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .setAsDelegatedFilters(FragmentMain.DelegationMode.Window, "3D", "intensity")
                .add2xTranslation(FragmentMain.DelegationMode.Window, "rotation_x", "rotation_y")
                .addScaling(FragmentMain.DelegationMode.Window, "intensity", false)
        ;

        EffectType TEXTURE_B = new DynamicEffectType("Texture B", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Texture B: the same lighting set-up starting at intensity 1, with light angles
                // (1.45, 0.8) and gamma 5, and without the specular and normal smoothing values
                // set in Texture A.
                Filter result = HeightMapLightingGL.create(model.preFilter, 0, 0, 1, 7);
                BoundedFloat intensity = BoundedFloat.create("intensity", new Constant(1f), 0, 10);
                result.setArg("color2", Color.GRAY);
                result.setArg("source2", DynamicEffectType.makeBlur(model, model.preFilter, 2));
                result.setArg("intensity", intensity);
                result.setArg("light_source_angle_x", 1.45f);
                result.setArg("light_source_angle_y", 0.8f);
                result.setArg("gamma", 5f);
                result.addRef("intensity", intensity);
                result.addRef("3D", result);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .setAsDelegatedFilters(FragmentMain.DelegationMode.Window, "3D", "intensity")
                .add2xTranslation(FragmentMain.DelegationMode.Window, "rotation_x", "rotation_y")
                .addScaling(FragmentMain.DelegationMode.Window, "intensity", false)
        ;

        EffectType POP = new DynamicEffectType("Pop", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Pop: a color adjustment with 10 as its last value, posterized by RGB levels with
                // 2. The adjustment stage is ref "blur", which is also the delegated filter name
                // and the pinched argument name.
                Filter bw = ColorAdjustGL.create(model.preFilter, 0, 0,0,0,0,0,0,0,10);
                Filter result = PosterizeByRGBLevelsGL.create(bw, 2);
                result.addRef("blur", bw);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .setAsDelegatedFilters(FragmentMain.DelegationMode.Window, "blur")
                .addScaling(FragmentMain.DelegationMode.Window, "blur", false)
        ;
        EffectType POP2 = new DynamicEffectType("Pop", new Generator<Filter>() {
            @Override
            public Filter eval() {
                Filter bw = ColorAdjustGL.create(model.preFilter, 0, 0,0,0,0,0,0,0,10);
                Filter result = PosterizeByRGBLevelsGL.create(bw, 2);
                result.addRef("blur", bw);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .setAsDelegatedFilters(FragmentMain.DelegationMode.Window, "blur")
                .addScaling(FragmentMain.DelegationMode.Window, "blur", false)
        ;

        EffectType DOTS = new DynamicEffectType("Mondrian", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Mondrian: dichotomic pixelation with a five-entry palette and 0.125, 20 and 80.
                // The drag changes the seed, and one pinch scales model_scale and thickness
                // together.
                Filter palette = new PaletteToImageJ();
                palette.setArg("palette", new int[] {
                                -16777216,
                                -1106907,
                                -15447139,
                                -398065,
                                -1,
                        });
                Filter result = PixelateDichotomic.create(model.preFilter, palette, 0.125f, 20, 80);
                return result;
            }
        })
                .cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "random_seed", "random_seed", false)
                .addScaling(FragmentMain.DelegationMode.Window, new String[] {"model_scale", "thickness"}, false)
        ;

        EffectType PASTEL = new DynamicEffectType("Pastel", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Pastel: a dichotomic streak with count 4, mode 10, and locus mode 6 at
                // locus6_scale 2. Its drag and pinch match Mondrian's.
                Filter result = StreakDichotomic.create(model.preFilter, 40, 0.033333335f, 0, 0);
                result.setArg("count", 4);
                result.setArg("mode", 10);
                result.setArg("locus_mode", 6);
                result.setArg("locus6_scale", 2f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "random_seed", "random_seed", false)
                .addScaling(FragmentMain.DelegationMode.Window, new String[] {"model_scale", "thickness"}, false)
        ;

        // Ink Trace and Ink Contour share the gradient-stroke helper and numbers. Ink Contour
        // passes a fully transparent first color where Ink Trace passes white.
        EffectType INK_TRACE = Presets.makeGradientStrokePreset("Ink Trace", this, glitchModel, 3, Color.WHITE, Color.BLACK, 0.5f, 20f, 0, 8000f);
        EffectType INK_CONTOUR = Presets.makeGradientStrokePreset("Ink Contour", this, glitchModel, 3, Color.argb(0,0,0,0), Color.BLACK, 0.5f, 20f, 0, 8000f);
        // Sketching and Illustration come from their own Presets helpers with this fragment and
        // glitchModel. Sketching's trailing array names model_scale and thinness.
        EffectType SKETCHING = Presets.makeThinnessGradientStrokePreset("Sketching", this, glitchModel, 7, Color.WHITE, Color.BLACK, 6.5f, 16f, 40f, 100f, new String[] {"model_scale", "thinness"});
        EffectType ILLUSTRATION = Presets.makeIllustrationPreset("Illustration", this, glitchModel, 5, Color.argb(0,0,0,0), Color.BLACK, 10f, 16f, 0f, 200f);

        // Both paintings are built entirely by Presets helpers from this fragment and glitchModel.
        EffectType PAINTING_1 = Presets.makePointillismPreset(this, glitchModel);
        EffectType PAINTING_2 = Presets.makeLiquidArtPreset(this, glitchModel);

        EffectType GRAVURE = new DynamicEffectType("Bristles", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Bristles: post-impressionist strokes guided by a heavy blur (35), with three
                // fully transparent colors, dampening 0, variability -90, phase PI/2, thickness 35
                // and model_scale 110.
                Filter bw = DynamicEffectType.makeBlur(model, model.preFilter, 35);
                Filter result = PostImpressionism.create(glitchModel.preFilter, bw, 4,
                                                                       Color.argb(0,255,255,255), Color.argb(0,255,255,255), Color.argb(0,255,255,255));
                result.setArg("dampening", 0.f);
                result.setArg("variability", -90.f);
                result.setArg("phase", Math.PI / 2);
                result.setArg("thickness", 35.f);
                result.setArg("model_scale", 110.f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true)
                .addScaling(FragmentMain.DelegationMode.Window, new String[] {"model_scale"}, true)
        ;

        EffectType REFRACT = new DynamicEffectType("Refraction", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Refraction: axial symmetry, then an RGB offset whose pairs, read as (x, y), are
                // (-0.02, 0), (0.02, 0) and (0, 0), so only two channels move. Source index 1 is
                // delegated.
                Filter source = AxialSymmetryGL.create(model.preFilter, 0, 0);
                Filter result = RGBOffsetGL.create(source, 0, -0.02f, 0, 1, 0.02f, 0, 1, 0, 0, 1);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true);

        // AXIAL
        EffectType AXIAL_KALEIDOSCOPE_CROSS = new DynamicEffectType("Kaleidoscope", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Kaleidoscope: a kaleidoscope of preFilter with 6, then channel-multiply
                // reflection at brightness 20. Drag and pinch drive tex_x, tex_y and tex_scale.
                Filter source = KaleidoscopeGL.create(model.preFilter, 6);
                Filter result = ChannelMulReflectGL.create(source, 1365);
                result.setArg("brightness", 20.f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "tex_x", "tex_y", false)
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", false);

        EffectType AXIAL_KALEIDOSCOPE_STICK = new DynamicEffectType("Crystal Glitch", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Crystal Glitch: a kaleidoscope with 4, then random-field dispersion with 8 and
                // 1.2, with the same tex bindings as Kaleidoscope.
                Filter source = KaleidoscopeGL.create(model.preFilter, 4);
                Filter result = ColorDispersionRandomField.create(source, 8, 1.2f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "tex_x", "tex_y", false)
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", false)
        ;

        EffectType AXIAL_KALEIDOSCOPE_STICK2 = new DynamicEffectType("Mirror Streak", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Mirror Streak: a dichotomic streak mirrored by basic symmetry at aspect ratio
                // 0.8. The drag changes the seed and the pinch drives intensity.
                Filter source = StreakDichotomic.create(model.preFilter, 44, 0.002f, 0, 0);
                Filter result = BasicSymmetryGL.create(source, 0, 0);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "random_seed", "random_seed", false)
                .addScaling(FragmentMain.DelegationMode.Window, "intensity", false)
        ;

        EffectType AXIAL_KALEIDOSCOPE_ROTATION = new DynamicEffectType("Rotary", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Rotary: axial symmetry at PI/4, then the distorted hue offset with +1.5. The tex
                // drag also names tex_scale and tex_angle.
                Filter source = AxialSymmetryGL.create(model.preFilter, (float) (Math.PI / 4), 0);
                return HueOffsetDistortedGL.create(source, 100, 0,1.5f);
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "tex_x", "tex_y", true, "tex_scale", "tex_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);

        EffectType AXIAL_KALEIDOSCOPE_CHROME_AXIS = new DynamicEffectType("Chrome Axis", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Chrome Axis: axial symmetry at PI/4, then channel-multiply reflection at
                // brightness 30, with model move and pinch.
                Filter source = AxialSymmetryGL.create(model.preFilter, (float) (Math.PI / 4), 0);
                Filter result = ChannelMulReflectGL.create(source, 1365);
                result.setArg("brightness", 30.f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true);


        EffectType AXIAL_SYMMETRY_VH = new DynamicEffectType("Twin Vortex", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Twin Vortex: iterated ripples of preFilter, then central symmetry of the result.
                Filter result = IteratedRipplesGL.create(model.preFilter, 0, 0, 2, 2, 20, 50);
                return CentralSymmetryGL.create(result, 0, 0);
            }
        }).cancelAction(cancelDelegationMode())
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true);

        EffectType AXIAL_DOUBLE_BASIC_SYMMETRY = new DynamicEffectType("Quad Break", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Quad Break: block corruption, then basic symmetry applied twice. The outer pass
                // has orientation set to false, while the inner pass keeps whatever it was created
                // with. The drag moves offset_x and offset_y, and the pinch changes scale.
                Filter result = BlockCorrupt3.create(model.preFilter, 4, 80, 0.25f, 10);
                Filter symmetryH = BasicSymmetryGL.create(result, 0, 0);
                result = BasicSymmetryGL.create(symmetryH, 0, 0);
                result.setArg("orientation", false);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "offset_x", "offset_y", false)
                .addScaling(FragmentMain.DelegationMode.Window, "scale", false);

        // Ready-made mirror effect types, each built from the model and this fragment. All of them
        // are listed only in the mirror pack groups.
        KaleidoscopeWithLocusGL KALEIDOSCOPE = new KaleidoscopeWithLocusGL(model, this);
        HexKaleidoscopeWithLocusGL HEX_KALEIDOSCOPE = new HexKaleidoscopeWithLocusGL(model, this);
        MultiKaleidoscopeWithLocusGL MULTI_KALEIDOSCOPE = new MultiKaleidoscopeWithLocusGL(model, this);
        TriangleKaleidoscopeWithLocusGL TRIANGLE_KALEIDOSCOPE = new TriangleKaleidoscopeWithLocusGL(model, this);
        BlurKaleidoscopeWithLocusGL BLUR_KALEIDOSCOPE = new BlurKaleidoscopeWithLocusGL(model, this);
        QuadMirrorWithLocusGL QUAD_MIRROR = new QuadMirrorWithLocusGL(model, this);
        HexTilesWithLocusGL HEX_TILES = new HexTilesWithLocusGL(model, this);
        RectTilesWithLocusGL RECT_TILES = new RectTilesWithLocusGL(model, this);
        TriangleTilesWithLocusGL TRIANGLE_TILES = new TriangleTilesWithLocusGL(model, this);
        MandelbrotContinuousWithLocusGL MANDELBROT = new MandelbrotContinuousWithLocusGL(model, this);
        IteratedScalingWithLocusGL ITERATED_SCALING = new IteratedScalingWithLocusGL(model, this);
        CentralSymmetryWithLocusGL CENTRAL_SYMMETRY = new CentralSymmetryWithLocusGL(model, this);
        // The two basic symmetries share one class and differ in their label, "Horizontal 1"
        // versus "Horizontal 2", and in which of the four boolean flags are set.
        final BasicSymmetryWithLocusGL HOR_SYMMETRY = new BasicSymmetryWithLocusGL(model, this, "Horizontal 1", false, false, true, false);
        final BasicSymmetryWithLocusGL VER_SYMMETRY = new BasicSymmetryWithLocusGL(model, this, "Horizontal 2", true, false, false, false);

        EffectType AXIAL_KALEIDOSCOPE_TRIANGLE = new DynamicEffectType("Triangle Prism", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Triangle Prism: a triangle kaleidoscope with 1, then channel-multiply reflection
                // at brightness 20. The drag moves tex and the pinch changes model_scale.
                Filter source = TriangleKaleidoscopeGL.create(model.preFilter, 1);
                Filter result = ChannelMulReflectGL.create(source, 1365);
                result.setArg("brightness", 20.f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "tex_x", "tex_y", false)
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", false);

        EffectType AXIAL_KALEIDOSCOPE_BLUR = new DynamicEffectType("Blur Scope", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Blur Scope: a blur kaleidoscope with 1, then the distorted hue offset with +1.5.
                Filter source = BlurKaleidoscopeGL.create(model.preFilter, 1);
                return HueOffsetDistortedGL.create(source, 100, 0,1.5f);
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "tex_x", "tex_y", false)
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", false);

        EffectType AXIAL_KALEIDOSCOPE_BEETLE = new DynamicEffectType("Multi Scope", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Multi Scope: a multi-kaleidoscope with 6 and 1, then random-field dispersion
                // with 8 and 1.2.
                Filter source = MultiKaleidoscopeGL.create(model.preFilter, 6, 1);
                Filter result = ColorDispersionRandomField.create(source, 8, 1.2f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .add2xTranslation(FragmentMain.DelegationMode.Window, "tex_x", "tex_y", false)
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", false)
        ;

        EffectType AXIAL_HEXAGON = new DynamicEffectType("Hex Glitch", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Fully qualified because the imported HexKaleidoscopeWithLocusGL is the effect
                // type in com.bravotec.paplib.effect.mirror; this is the filter class of the same
                // name. The Window drag uses DelegationTranslationWithDualDerivedScale on
                // tex_x/tex_y with view_scale and tex_scale, factors 1 and 1.2, and multipliers 2.
                // A separate locus6 drag is registered under ScaleAndPanLocus6.
                Filter source = com.bravotec.paplib.filter.mirror.HexKaleidoscopeWithLocusGL.create(model.preFilter, 3);
                // Start values: offset 20, view_scale 18, and locus mode 6 with locus6_scale 2,
                // the argument the window pinch changes. The locus6 mode gets only a drag, with no
                // pinch.
                source.setArg("offset", 20f);
                source.setArg("view_scale", 18f);
                source.setArg("locus_mode", 6);
                source.setArg("locus6_scale", 2f);
                return source;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addTranslation(FragmentMain.DelegationMode.Window, new DelegationTranslationWithDualDerivedScale("tex_x", "tex_y", "view_scale", "tex_scale", 1f, 1.2f).setTranslationMultipliers(2, 2))
                .addScaling(FragmentMain.DelegationMode.Window, "locus6_scale", false)
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus6, "locus6_x",
                                                      "locus6_y", false)
        ;

        EffectType AXIAL_KALEIDOSCOPE = new DynamicEffectType("Kaleidoscope Glitch", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Kaleidoscope Glitch: the locus-aware kaleidoscope filter, fully qualified for
                // the same reason as in Hex Glitch, at view_scale 8 in locus mode 6. Its window
                // drag derives from view_scale and count with two extra flags and multipliers 4.
                // The locus6 mode gets both a drag and a pinch.
                Filter source = com.bravotec.paplib.filter.mirror.KaleidoscopeWithLocusGL.create(model.preFilter, 6);
                source.setArg("view_scale", 8f);
                source.setArg("locus_mode", 6);
                source.setArg("locus6_scale", 2f);
                return source;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addTranslation(FragmentMain.DelegationMode.Window, new DelegationTranslationWithDualDerivedScale("tex_x", "tex_y", "view_scale", "count", 1f, 1.2f, false, true).setTranslationMultipliers(4,4))
                .addScaling(FragmentMain.DelegationMode.Window, "locus6_scale", false)
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus6, "locus6_x",
                                  "locus6_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus6, "locus6_scale", false)
        ;

        EffectType AXIAL_HEXAGON2 = new DynamicEffectType("Hex Tiles Glitch", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Hex Tiles Glitch: the locus-aware hex tiles filter with 10, 10, 10, at
                // view_scale 8 in locus mode 6 at scale 2. Its window drag derives from view_scale
                // and "distortion" with multipliers 2, and the locus6 mode gets a drag and a
                // pinch.
                Filter source = com.bravotec.paplib.filter.mirror.HexTilesWithLocusGL.create(model.preFilter, 10,10,10);
                source.setArg("view_scale", 8f);
                source.setArg("locus_mode", 6);
                source.setArg("locus6_scale", 2f);
                return source;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addTranslation(FragmentMain.DelegationMode.Window, new DelegationTranslationWithDualDerivedScale("tex_x", "tex_y", "view_scale", "distortion", 1f, 1.2f).setTranslationMultipliers(2,2))
                .addScaling(FragmentMain.DelegationMode.Window, "locus6_scale", false)
                .add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanLocus6, "locus6_x", "locus6_y", false)
                .addScaling(FragmentMain.DelegationMode.ScaleAndPanLocus6, "locus6_scale", false)
        ;

        EffectType AXIAL_QUAD_MIRROR = new DynamicEffectType("Quad Mirror Glitch", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Quad Mirror Glitch: locus mode 5 at scale 3 with view_scale 1. Window and
                // ScaleAndPanLocus5 get the same scaled move-and-pinch binding on locus5_x,
                // locus5_y and locus5_scale, so either mode moves the fifth locus.
                Filter source = com.bravotec.paplib.filter.mirror.QuadMirrorWithLocusGL.create(model.preFilter, 1);
                source.setArg("view_scale", 1.f);
                source.setArg("locus_mode", 5);
                source.setArg("locus5_scale", 3f);
                return source;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaled2xTranslationAndScaling(FragmentMain.DelegationMode.Window, "locus5_x", "locus5_y", "locus5_scale", true, true)
                .addScaled2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanLocus5, "locus5_x",
                                                  "locus5_y", "locus5_scale", true, true)
        ;

        EffectType AXIAL_ACID_CIRCLE = new DynamicEffectType("Acid Kaleidoscope", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Acid Kaleidoscope: a blur kaleidoscope with 4, aspect ratio 0.8, offset 5 and
                // model_scale 3, wrapped by the distorted hue offset with +1.5.
                Filter kaleidoscope = BlurKaleidoscopeGL.create(model.preFilter, 4);
                kaleidoscope.setArg("aspect_ratio", 0.8f);
                kaleidoscope.setArg("offset", 5f);
                kaleidoscope.setArg("model_scale", 3f);
                Filter source = HueOffsetDistortedGL.create(kaleidoscope, 100, 0,1.5f);
                return source;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true);
        // Window drag as a compound. The first delegation reaches the filter in the result's
        // "source" argument and moves its tex_x and tex_y with multipliers 2. The second moves
        // model_x and model_y on the result itself.
        AXIAL_ACID_CIRCLE.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter,
                        new String[]{"model_x", "model_y"}, true)));

        EffectType AXIAL_STAINGLASS_LIKE = new DynamicEffectType("Shattered", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Shattered: a GeomBreakRGB3 of preFilter seen through a kaleidoscope with 8 at
                // aspect ratio 0.8.
                Filter source = GeomBreakRGB3.create(model.preFilter, 0.5f, -3, 0.15f, 8, 7046f, 50);
                Filter result = KaleidoscopeGL.create(source, 8);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        // Pattern used by the mirror presets that follow. Each CompoundDelegation lists
        // delegations whose lambda picks a target filter: filter -> filter is the outer filter
        // returned by eval, and getArg("source") is the filter stored in its source argument. Each
        // delegation moves its own pair of arguments, so one drag changes several stages at once.
        // translations.put replaces anything the builder chain set for Window.
        AXIAL_STAINGLASS_LIKE.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, false),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType AXIAL_CYMBALS = new DynamicEffectType("Hex Channel", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Hex Channel: block corruption with 5, 80, 0.3 and 10 through a hex kaleidoscope
                // with 6. Drag moves the kaleidoscope's tex and the source's model position.
                Filter source = BlockCorrupt3.create(model.preFilter, 5, 80, 0.3f, 10);
                Filter result = HexKaleidoscopeGL.create(source, 6);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", false);
        AXIAL_CYMBALS.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, true)));

        EffectType AXIAL_STAIN_GLASS_MIRROR = new DynamicEffectType("Overflow Prism", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Overflow Prism: block corruption with 8, 5, 40 and 0.15 through a triangle
                // kaleidoscope with 6.
                Filter source = BlockCorrupt5.create(model.preFilter, 8, 5, 40, 0.15f);
                Filter result = TriangleKaleidoscopeGL.create(source, 6);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", false);
        AXIAL_STAIN_GLASS_MIRROR.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, true)));

        EffectType AXIAL_STAIN_GLASS_MIRROR_2 = new DynamicEffectType("Other Side", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Other Side: GeomBreakRGB3 through basic symmetry. The outer delegation moves
                // offset_x and offset_y rather than tex.
                Filter source = GeomBreakRGB3.create(model.preFilter, 1f, -4, 0.2f, 6, 7046f, 50);
                Filter result = BasicSymmetryGL.create(source, 0, 0);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        AXIAL_STAIN_GLASS_MIRROR_2.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"offset_x", "offset_y"}, false),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType AXIAL_STAIN_GLASS_MIRROR_3 = new DynamicEffectType("Hex Overflow", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Hex Overflow: block corruption with 6, 5, 50 and 0.2 through a hex kaleidoscope
                // with 6.
                Filter source = BlockCorrupt5.create(model.preFilter, 6, 5, 50, 0.2f);
                Filter result = HexKaleidoscopeGL.create(source, 6);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", false);
        AXIAL_STAIN_GLASS_MIRROR_3.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, false),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType AXIAL_STAIN_GLASS_MIRROR_4 = new DynamicEffectType("Tri Defect", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Tri Defect: GeomBreakRGB3 through a triangle kaleidoscope with 6.
                Filter source = GeomBreakRGB3.create(model.preFilter, 0.8f, -5, 0.12f, 10, 7046f, 50);
                Filter result = TriangleKaleidoscopeGL.create(source, 6);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", false);
        AXIAL_STAIN_GLASS_MIRROR_4.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, false),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType AXIAL_LENS = new DynamicEffectType("Color Mirror", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Color Mirror: block corruption (a Kotlin companion create) through basic
                // symmetry.
                Filter source = BlockCorrupt2.Companion.create(model.preFilter, 8, 5, 80, 0.3f);
                Filter result = BasicSymmetryGL.create(source, 0, 0);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        // The outer drag moves the symmetry offset, and the inner delegation sends both axes to
        // the corruption's random_seed, so dragging also changes the seed.
        AXIAL_LENS.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"offset_x", "offset_y"}, false),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"random_seed", "random_seed"}, false)));

        EffectType AXIAL_STICK = new DynamicEffectType("Position Scope", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Position Scope: block corruption (again through a Kotlin companion) through a
                // kaleidoscope with 6.
                Filter source = BlockCorrupt4.Companion.create(model.preFilter, 6, 5, 35, 0.2f);
                Filter result = KaleidoscopeGL.create(source, 6);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", false);
        AXIAL_STICK.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, false),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType AXIAL_BEETLE = new DynamicEffectType("Overflow Mirror", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Overflow Mirror: light block corruption (0.05) through basic symmetry. Its drag
                // moves the offset and changes the seed, as in Color Mirror.
                Filter source = BlockCorrupt5.create(model.preFilter, 10, 5, 50, 0.05f);
                Filter result = BasicSymmetryGL.create(source, 0, 0);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        AXIAL_BEETLE.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"offset_x", "offset_y"}, false),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"random_seed", "random_seed"}, false)));

        EffectType AXIAL_GLITCH_MIRROR = new DynamicEffectType("Faulty Mirror", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Faulty Mirror: two corruption stages stacked before the symmetry.
                Filter source = BlockCorrupt2.Companion.create(model.preFilter, 8, 5, 80, 0.3f);
                source = BlockCorrupt5.create(source, 10, 5, 50, 0.05f);
                Filter result = BasicSymmetryGL.create(source, 0, 0);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        // Three delegations: the symmetry offset, the seed of the outer corruption, and, through
        // getArg("source") twice, the seed of the inner corruption with multipliers 2. One drag
        // therefore changes both seeds.
        AXIAL_GLITCH_MIRROR.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"offset_x", "offset_y"}, false),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"random_seed", "random_seed"}, false),
                new EffectType.Delegation(filter -> filter.getArg("source").getArg("source"),
                        new String[]{"random_seed", "random_seed"}, false).setTranslationMultipliers(2, 2)));

        EffectType AXIAL_STAIN_GLASS_MIRROR_6 = new DynamicEffectType("Circuit Design", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Circuit Design: GeomBreakRGB3 through a kaleidoscope with 4. From here on, the
                // tex drag usually carries multipliers 2.
                Filter source = GeomBreakRGB3.create(model.preFilter, 0.6f, -3, 0.18f, 8, 5230f, 40);
                Filter result = KaleidoscopeGL.create(source, 4);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        AXIAL_STAIN_GLASS_MIRROR_6.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType AXIAL_STAIN_GLASS_MIRROR_7 = new DynamicEffectType("Interfaces", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Interfaces: GeomBreakRGB3 through a hex kaleidoscope with 2.
                Filter source = GeomBreakRGB3.create(model.preFilter, 0.4f, -2, 0.25f, 6, 2258f, 60);
                Filter result = HexKaleidoscopeGL.create(source, 2);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        AXIAL_STAIN_GLASS_MIRROR_7.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType AXIAL_STAIN_GLASS_MIRROR_5 = new DynamicEffectType("Split Triangle", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Split Triangle: GeomBreakRGB3 through a triangle kaleidoscope with 4. The
                // tex_scale pinch is registered with false here.
                Filter source = GeomBreakRGB3.create(model.preFilter, 0.7f, -4, 0.15f, 10, 4458f, 45);
                Filter result = TriangleKaleidoscopeGL.create(source, 4);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", false);
        AXIAL_STAIN_GLASS_MIRROR_5.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType AXIAL_LINE = new DynamicEffectType("Fault Line", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Fault Line: GeomBreakRGB3 through central symmetry at PI/4.
                Filter source = GeomBreakRGB3.create(model.preFilter, 0.5f, -3.5f, 0.2f, 7, 2823f, 55);
                Filter result = CentralSymmetryGL.create(source, (float) (Math.PI / 4), 0);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        AXIAL_LINE.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType AXIAL_STAIN_GLASS_MIRROR_STRIPES = new DynamicEffectType("Defect Blur", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Defect Blur: GeomBreakRGB3 through a blur kaleidoscope with 4 and offset 5. Its
                // pinch drives model_scale rather than tex_scale.
                Filter source = GeomBreakRGB3.create(model.preFilter, 0.8f, -3, 0.22f, 5, 3368f, 50);
                Filter result = BlurKaleidoscopeGL.create(source, 4);
                result.setArg("aspect_ratio", 0.8f);
                result.setArg("offset", 5f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "model_scale", true);
        AXIAL_STAIN_GLASS_MIRROR_STRIPES.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType AXIAL_STAIN_GLASS_MIRROR_7_BIS = new DynamicEffectType("Paralell Cores", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Paralell Cores: GeomBreakRGB3 through hex tiles with 10, 2, 10.
                Filter source = GeomBreakRGB3.create(model.preFilter, 0.6f, -2.5f, 0.2f, 8, 3706f, 35);
                Filter result = HexTilesGL.create(source, 10,2, 10);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        AXIAL_STAIN_GLASS_MIRROR_7_BIS.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType AXIAL_WAVE = new DynamicEffectType("Art Decoded", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Art Decoded: GeomBreakRGB3 through a multi-kaleidoscope with 2 and 1.
                Filter source = GeomBreakRGB3.create(model.preFilter, 0.5f, -4, 3, 6, 4517f, 50);
                Filter result = MultiKaleidoscopeGL.create(source, 2, 1);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        AXIAL_WAVE.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType AXIAL_COMB = new DynamicEffectType("Folded Dimensions", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Folded Dimensions: GeomBreakRGB3 through basic symmetry. The outer drag moves
                // the offset and the inner drag moves the model position.
                Filter source = GeomBreakRGB3.create(model.preFilter, 0.7f, -3.5f, 0.16f, 9, 7407f, 45);
                Filter result = BasicSymmetryGL.create(source, 0, 0);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        AXIAL_COMB.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"offset_x", "offset_y"}, false),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType POINTER_SLIDE = new DynamicEffectType("Rorschach", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Rorschach: an angular color pick through a kaleidoscope with 2.
                Filter source = ColorPickAngular.create(model.preFilter, 0, 4, 0, 1);
                Filter result = KaleidoscopeGL.create(source, 2);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        POINTER_SLIDE.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType CIRCULAR_POINTER = new DynamicEffectType("Band Hex", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Band Hex: an angular color pick with 6 through a hex kaleidoscope with 4.
                Filter source = ColorPickAngular.create(model.preFilter, 0, 6, 0, 1);
                Filter result = HexKaleidoscopeGL.create(source, 4);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", false);
        CIRCULAR_POINTER.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType SCHEMATIC = new DynamicEffectType("Schematic", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Schematic: an aliased color pick with 4, 0, 1 through basic symmetry, with the
                // offset and model-position drags.
                Filter source = ColorPickAliased.create(model.preFilter, 4, 0, 1);
                Filter result = BasicSymmetryGL.create(source, 0, 0);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        SCHEMATIC.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"offset_x", "offset_y"}, false),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType TRIANGLE_BANDING = new DynamicEffectType("Band Triangle", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Band Triangle: an angular color pick with 8 through a triangle kaleidoscope with
                // 2.
                Filter source = ColorPickAngular.create(model.preFilter, 0, 8, 0, 1);
                Filter result = TriangleKaleidoscopeGL.create(source, 2);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        TRIANGLE_BANDING.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType TECHNICAL_DRAWING = new DynamicEffectType("Rough concept", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Rough concept reverses the usual order. The color pick wraps a triangle
                // kaleidoscope, and aspect_ratio is set on the color pick. Source index 1 is
                // delegated.
                Filter source = ColorPickAngular.create(TriangleKaleidoscopeGL.create(model.preFilter, 3), 0, 6, 0, 1);
                source.setArg("aspect_ratio", 0.8f);
                return source;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 1)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        // Because the stages are reversed, getArg("source") here reaches the kaleidoscope for the
        // tex drag, and the identity delegation moves model_x and model_y on the outer color pick.
        TECHNICAL_DRAWING.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter,
                        new String[]{"model_x", "model_y"}, false)));

        EffectType MACHINERY = new DynamicEffectType("Logic Gap", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Logic Gap: GeomBreakRGB3 through a kaleidoscope with 2, with model_angle PI/4,
                // tex_angle -PI/4 and view_scale 1.5.
                Filter source = GeomBreakRGB3.create(model.preFilter, 0.6f, -3, 0.18f, 8, 1308f, 50);
                Filter result = KaleidoscopeGL.create(source, 2);
                result.setArg("model_angle", (float) Math.PI / 4);
                result.setArg("view_scale", 1.5f);
                result.setArg("tex_angle", -(float) Math.PI / 4);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        MACHINERY.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        EffectType RIBBON_KALEIDOSCOPE = new DynamicEffectType("Square Tide", new Generator<Filter>() {
            @Override
            public Filter eval() {
                // Square Tide: a plain pixel sort with 30 through a kaleidoscope with 2, with both
                // angles at PI/4 and view_scale 1.5.
                Filter source = PixelSortedImage.create(model.preFilter, 30);
                Filter result = KaleidoscopeGL.create(source, 2);
                result.setArg("model_angle", (float) Math.PI / 4);
                result.setArg("view_scale", 1.5f);
                result.setArg("tex_angle", (float) Math.PI / 4);
                result.setArg("aspect_ratio", 0.8f);
                return result;
            }
        }).cancelAction(cancelDelegationMode())
                .setNthSourcesAsDelegatedFilters(FragmentMain.DelegationMode.Window, 0)
                .applyAction(setDelegationMode(FragmentMain.DelegationMode.Window))
                .addScaling(FragmentMain.DelegationMode.Window, "tex_scale", true);
        RIBBON_KALEIDOSCOPE.translations.put(FragmentMain.DelegationMode.Window, new CompoundDelegation(
                new EffectType.Delegation(filter -> filter,
                        new String[]{"tex_x", "tex_y"}, true).setTranslationMultipliers(2, 2),
                new EffectType.Delegation(filter -> filter.getArg("source"),
                        new String[]{"model_x", "model_y"}, false)));

        // The color pack field: the same 16 preset objects as the owned color slot in
        // effectGroups. Its false flag matches that slot, while the mirror and schematics packs
        // pass true.
        ppColorGroup = new EffectGroup(getString(R.string.group_pp_color), R.drawable.pp_color, getString(R.string.tip_pp_color_group), false,
                                             new EffectType[] {
                DECOMPOSED,
                CAMELEON,
                RAINBOW,
                REFLECTOR,
                RADIOACTIVE,
                PEACH,
                PINK,
                TITANIUM,
                VENERABLE,
                DEW,
                ALUMINIUM,
                AQUA,
                ACRYLIC,
                SHIMMER,
                LUSTROUS,
                NEON_VISION,
        });

        // The art pack field: the same 13 preset objects as the owned art slot in effectGroups.
        ppArtGroup = new EffectGroup(getString(R.string.group_pp_art), R.drawable.pp_art, getString(R.string.tip_pp_art_group), false, new EffectType[] {
                TEXTURE_A,
                TEXTURE_B,
                POP,
                PAINTING_2,
                PASTEL,
                PAINTING_1,
                GRAVURE,
                INK_TRACE,
                INK_CONTOUR,
                SKETCHING,
                ILLUSTRATION,
                SHARPIE,
                DOTS,
        });

        // The mirror pack field: 14 presets defined above followed by the 14 ready-made mirror
        // types, 28 in all, shared with the owned mirror slot.
        ppMirrorGroup = new EffectGroup(getString(R.string.group_pp_mirror), R.drawable.pp_mirror, getString(R.string.tip_pp_mirror_group), true, new EffectType[] {
                POINTER_SLIDE,
                AXIAL_STAIN_GLASS_MIRROR_2,
                AXIAL_ACID_CIRCLE,
                MACHINERY,
                AXIAL_COMB,
                AXIAL_GLITCH_MIRROR,
                AXIAL_STAIN_GLASS_MIRROR_6,
                AXIAL_STAIN_GLASS_MIRROR_7,
                AXIAL_LINE,
                AXIAL_STAIN_GLASS_MIRROR_7_BIS,
                AXIAL_WAVE,
                SCHEMATIC,
                RIBBON_KALEIDOSCOPE,
                TECHNICAL_DRAWING,
                HOR_SYMMETRY,
                VER_SYMMETRY,
                CENTRAL_SYMMETRY,
                QUAD_MIRROR,
                KALEIDOSCOPE,
                HEX_KALEIDOSCOPE,
                MULTI_KALEIDOSCOPE,
                TRIANGLE_KALEIDOSCOPE,
                BLUR_KALEIDOSCOPE,
                RECT_TILES,
                HEX_TILES,
                TRIANGLE_TILES,
                MANDELBROT,
                ITERATED_SCALING,
        });

        // Unlike the other pack fields, the schematics pack constructs its own 18 effect
        // instances, separate from those created for the owned schematics slot in effectGroups.
        // fitLabelToWidth is then applied to the group.
        ppSchematicsGroup = new EffectGroup(getString(R.string.group_pp_schematics), R.drawable.pp_schematics, getString(R.string.tip_pp_schematics_group), true, new EffectType[] {
                new Schema1(glitchModel, this),
                new Schema2(glitchModel, this),

                new NoiseColumns(glitchModel, this),
                new TargetLine(glitchModel, this),
                new OrbitGraphics(glitchModel, this),
                new Schema7(glitchModel, this),

                new ChartPaper(glitchModel, this),
                new HeatMap(glitchModel, this),
                new Dossier(glitchModel, this),

                new Charts(glitchModel, this),
                new TechnicalGrid(glitchModel),
                new QuadrantSampling(glitchModel, this),
                new ControlRoom(glitchModel, this),
                new Blueprint(glitchModel, this),
                new Guilloche(glitchModel, this),
                new StressMap(glitchModel, this),

                new PhotoLabel(glitchModel, this),
                new PhotoMask(glitchModel, this),
        }).fitLabelToWidth();

        // Toolbar order follows this array: presets, four pack slots, a dev-only "PP Unsorted"
        // group, a separator, the editing groups, a dev-only Test group, another separator, and
        // Generate last. Unowned pack slots are null, and the schematics slot holds the promo
        // group while the promo is unseen. Several types inside groups are null unless hasDev()
        // holds, and useBetaFilters picks FractalSolid over its simplified form. Fully qualified
        // names select the effect class where an imported filter class has the same simple name.
        effectGroups = new EffectGroup[] {
                new EffectGroup(getString(R.string.group_presets), R.drawable.ic_magic_wand, getString(R.string.tip_magic_wand), false,
                                new EffectType[] {
                        new PresetTV(glitchModel, this),
                        PRESENT_RGB_SEPARATE,
                        ESCHERS_STAIRS,
                        BREAK_COLORS,
                        GEOM_DISPLACE_STREAKS,
                        DICHOTOMIC_BLUR,
                        PARALLAX_NOISE,
                        GEOM_BREAK_STREAKS,
                        EXTRUSION,
                        RED_BLUE,
                        DICHOTOMIC_STREAK,
                        POINTER,
                        RAY_CONTOUR,
                        GHOST_TUNNEL,
                        BROKEN_80S,
                        DICHOTOMIC_DOTS,
                        LAST_PIXELS,
                        VAPOR_GOGGLES,
                        SCRAP_BOOK,
                        PRESET_VHS,
                        BLUE_RED,
                        DARK_RED,
                        GLASS_WALL,
                        ELECTRIC_SKETCH,
                        LOFI,
                        FOCUS,
                        ENDLESS_CLONE,
                        PRESET_VOXEL_BUSRT,
                        GAMEBOY,
                        DISPERSE,
                        PRESET_PIXELSORT_2PASS,
                        XRAY,
                        EXPLODED_PIXEL,
                        HACK,
                        MOVEMENT,
                        RED_DELETION,
                        GAS_SPILL,
                        GOLD_SCREEN,
                        SCANNER,
                        LINEAL_MATRIX,
                        MARSHMALLOW,
                }),

                ((GlitchSettings) model.settings).hasPresetPack("color") ? new EffectGroup(getString(R.string.group_pp_color), R.drawable.pp_color, getString(R.string.tip_pp_color_group), false, new EffectType[] {
                        DECOMPOSED,
                        CAMELEON,
                        RAINBOW,
                        REFLECTOR,
                        RADIOACTIVE,
                        PEACH,
                        PINK,
                        TITANIUM,
                        VENERABLE,
                        DEW,
                        ALUMINIUM,
                        AQUA,
                        ACRYLIC,
                        SHIMMER,
                        LUSTROUS,
                        NEON_VISION,
                }) : null,
                ((GlitchSettings) model.settings).hasPresetPack("art") ? new EffectGroup(getString(R.string.group_pp_art), R.drawable.pp_art, getString(R.string.tip_pp_art_group), false, new EffectType[] {
                        TEXTURE_A,
                        TEXTURE_B,
                        POP,
                        PAINTING_2,
                        PASTEL,
                        PAINTING_1,
                        GRAVURE,
                        INK_TRACE,
                        INK_CONTOUR,
                        SKETCHING,
                        ILLUSTRATION,
                        SHARPIE,
                        DOTS,
                }) : null,
                ((GlitchSettings) model.settings).hasPresetPack("mirror") ? new EffectGroup(getString(R.string.group_pp_mirror), R.drawable.pp_mirror, getString(R.string.tip_pp_mirror_group), true, new EffectType[] {
                        POINTER_SLIDE,
                        AXIAL_STAIN_GLASS_MIRROR_2,
                        AXIAL_ACID_CIRCLE,
                        MACHINERY,
                        AXIAL_COMB,
                        AXIAL_GLITCH_MIRROR,
                        AXIAL_STAIN_GLASS_MIRROR_6,
                        AXIAL_STAIN_GLASS_MIRROR_7,
                        AXIAL_LINE,
                        AXIAL_STAIN_GLASS_MIRROR_7_BIS,
                        AXIAL_WAVE,
                        SCHEMATIC,
                        RIBBON_KALEIDOSCOPE,
                        TECHNICAL_DRAWING,
                        HOR_SYMMETRY,
                        VER_SYMMETRY,
                        CENTRAL_SYMMETRY,
                        QUAD_MIRROR,
                        KALEIDOSCOPE,
                        HEX_KALEIDOSCOPE,
                        MULTI_KALEIDOSCOPE,
                        TRIANGLE_KALEIDOSCOPE,
                        BLUR_KALEIDOSCOPE,
                        RECT_TILES,
                        HEX_TILES,
                        TRIANGLE_TILES,
                        MANDELBROT,
                        ITERATED_SCALING,
                }) : null,

                ((GlitchSettings) model.settings).hasPresetPack("schematics") ? new EffectGroup(getString(R.string.group_pp_schematics), R.drawable.pp_schematics, getString(R.string.tip_pp_schematics_group), true, new EffectType[] {
                        new Schema1(glitchModel, this),
                        new Schema2(glitchModel, this),
                        new NoiseColumns(glitchModel, this),
                        new TargetLine(glitchModel, this),
                        new OrbitGraphics(glitchModel, this),
                        new Schema7(glitchModel, this),
                        new PhotoLabel(glitchModel, this),
                        new ChartPaper(glitchModel, this),
                        new Dossier(glitchModel, this),
                        new HeatMap(glitchModel, this),
                        new Charts(glitchModel, this),
                        new TechnicalGrid(glitchModel),
                        new Blueprint(glitchModel, this),
                        new QuadrantSampling(glitchModel, this),
                        new ControlRoom(glitchModel, this),
                        new Guilloche(glitchModel, this),
                        new PhotoMask(glitchModel, this),
                        new StressMap(glitchModel, this),
                }).fitLabelToWidth() :
                (!isPPSchematicsPromoSeen() ? new EffectGroup("PP_SCHEMATICS_PROMO", new Runnable() {
                    // Runs instead of a type list for the promo group. It builds a toggle with the
                    // schematics icon, an uppercased pack label that fits its width, and a new
                    // badge.
                    @Override
                    public void run() {
                        // Toolbar button advertising the schematics pack until it has been opened once
                        final ToolbarToggleButton button = mainToolbar.newToggleButton(R.drawable.pp_schematics, null);
                        button.setLabel(getString(R.string.group_pp_schematics).toUpperCase());
                        button.setFitLabelToWidth(true);
                        button.setShowNewBadge(true);
                        // On the first check, the seen flag is stored, the badge cleared and the
                        // button removed before the purchase screen for "schematics" opens.
                        // Unchecking does nothing. With the flag stored, the next initGlitchTypes
                        // leaves the promo group out.
                        button.setOnCheckedChangeListener((toggle, checked) -> {
                            if (checked) {
                                markPPSchematicsPromoSeen();
                                button.setShowNewBadge(false);
                                mainToolbar.remove(button);
                                ppSchematicsPromoButton = null;
                                activity.showPurchasePresetPacks("schematics");
                            }
                        });
                        // Kept in the field so maybeInsertPresetPack can remove it if the
                        // schematics pack becomes owned while the promo is still showing.
                        ppSchematicsPromoButton = button;
                        mainToolbar.add(button);
                    }
                }) : null),
                ((GlitchSettings) model.settings).hasDev() ? new EffectGroup("PP Unsorted", R.drawable.ic_presets, "xxx", false, new EffectType[] {
                                        PRESET_3D_BREAKS,
                                        ORANGE_GOGGLES,
                                }) : null,

                EffectGroup.separatorInstance(),

                new EffectGroup("Color", R.drawable.glitch_color, getString(R.string.tip_color_group), new EffectType[] {
                        new RGBOffsetForGlitchLab(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.ColorOffsetGL(model, this),
                        new EmphasizePaletteForGlitch(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.ChannelSwapGL(glitchModel, this),
                        new ChannelMulGL(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.ChannelMulReflectGL(glitchModel, this),
                        new RGBWaveOffsetMirroredGL(glitchModel, this),
                        new ColoredStripes(glitchModel, this),
                        new com.bravotec.paplib.effect.color.ColorDispersionRandomField(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.Iridize(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.HueOffsetDistortedGL(glitchModel, this),
                }),
                new EffectGroup("Streak", R.drawable.ic_streak, getString(R.string.tip_streak), new EffectType[] {
                        new StreakInterpolateGL(glitchModel, this),
                        new StreakExpandGL(glitchModel, this),
                        new StreakExtendGL(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.StreakedStripes(glitchModel, this),
                        new RadialStreak(glitchModel, this),
                        new RadialInterpolate(glitchModel, this),
                        new StreakTiled(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.StreakDichotomic(glitchModel, this),
                }),

                new EffectGroup("Repeat", R.drawable.ic_repeat, getString(R.string.tip_repeat_group), new EffectType[] {
                        new Bismuth(glitchModel, this),
                        new Coral(glitchModel, this),
                        new IteratedCellsGL(glitchModel, this),
                        new IteratedDistortedCellsGL(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.IteratedRectTilesGL(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.IteratedRipplesGL(glitchModel, this),
                        new IteratedQuickSilverGL(glitchModel, this),
                        new Mash(glitchModel, this),
                        new LinearGhostingGL(model, this),
                        new com.bravotec.paplib.effect.glitch.ColorPickLocal(glitchModel, this),
                        new LinearGhostingLightGL(model, this),
                        new LinearGhostingDarkGL(model, this),
                        new LinearGhostingColoredGL(model, this),
                }),

                new EffectGroup(getString(R.string.group_break), R.drawable.ic_broken, getString(R.string.tip_broken), new EffectType[] {
                        new SquareDisintegration(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.BreakRect(glitchModel, this),
                        new BreakDichotomic(glitchModel, this),
                        new GeomBreak1(glitchModel),
                        glitchModel.settings.hasDev() ? new GeomBreak2(glitchModel) : null,
                        new GeomBreak3(glitchModel),
                        new CopyMachine(glitchModel),
                        new Portals(glitchModel),
                        new RadialInterpolateBroken(glitchModel, this),
                        new CellsGL(glitchModel),
                        new VoronoiGL(glitchModel, "InLine Breaks", "INLINE"),
                        new com.bravotec.paplib.effect.breaks.ShapesGL(glitchModel, "Stripes", Shapes.STRIPES1, true,
                                              0.1f, -0.2f, 0,  1.f, 0f),
                        new com.bravotec.paplib.effect.breaks.ShapesGL(glitchModel, "Circular Stripes", Shapes.CONCENTRIC_CIRCLES, true,
                                              0.1f, 0,  0, 0.7f, 0.f).setPro(),
                        new com.bravotec.paplib.effect.breaks.ShapesGL(glitchModel, "Square Stripes", Shapes.CONCENTRIC_SQUARES, true,
                                              0.1f, 0,  0, 0.7f, 0.f),
                        new CellsWithRotationGL(glitchModel),
                        new ShuffleGL(glitchModel),
                }),

                new EffectGroup(getString(R.string.group_corrupt), R.drawable.ic_bug, getString(R.string.tip_corrupt_group), new EffectType[] {
                        new Defect(glitchModel, this),
                        glitchModel.settings.hasDev() ? new BlockCorrupt(glitchModel, this) : null,
                        glitchModel.settings.hasDev() ? new Datamosh(glitchModel, this) : null,
                        new com.bravotec.paplib.effect.glitch.BlockCorrupt2(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.BlockCorrupt3(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.BlockCorrupt4(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.BlockCorrupt5(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.ColorPickAngular(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.ColorPickAliased(glitchModel, this),
                }),

                new EffectGroup(getString(R.string.group_distort), R.drawable.deform, getString(R.string.tip_distortions), new EffectType[] {
                        new ShiftMultiMode(glitchModel),
                        new Displacement1D(glitchModel, this),
                        new Displacement1DOrtho(glitchModel, this),
                        new Compression1D(glitchModel, this),
                        new SineSpike(glitchModel),
                        new GlobeWithDispersion(glitchModel),
                        new RipplesWithDispersion(glitchModel),
                        new GridDisplace(glitchModel),
                        new MultiDistort(glitchModel, this),
                }),

                new EffectGroup("Objects", R.drawable.ic_star4, getString(R.string.tip_object_group), new EffectType[] {
                        new BlockFade(glitchModel, this),
                        new ShapeCircles2(glitchModel, this),
                        new ShapeTargets(glitchModel, this),
                        new LineCurve(glitchModel),
                        new LineCurveSquare(glitchModel),
                        new BarCodeGL(glitchModel, this),
                        new Ruler(glitchModel, this),
                        new Grid(glitchModel, this),
                        new TechnicalBox(glitchModel, this).setPro(),
                        new Pointer(glitchModel),
                        new HeightMapWireframeAsObject(glitchModel),
                        new VHSText(glitchModel),
                        new TextCode(glitchModel),
                        new TextAlien(glitchModel),
                        new TextNumbers(glitchModel),
                        new TextHumanGenome(glitchModel),
                }),

                new EffectGroup("Sort", R.drawable.ic_sort, getString(R.string.tip_sort_group), new EffectType[] {
                        PIXELSORT,
                        new PixelSort2(glitchModel, this),
                        PIXELINTERPOLATE,
                        new PixelInterpolate2(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.ContourInterpolate(glitchModel, this),
                }),

                new EffectGroup("Art", R.drawable.ic_art, getString(R.string.tip_art_group), new EffectType[] {
                        new HexRadialInterpolate(glitchModel, this),
                        new com.bravotec.paplib.effect.art.HexPixelate(glitchModel, this),
                        new HexCubePixelate(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.PixelateDichotomic(glitchModel, this),
                        new Shards(glitchModel, this),
                        new PixelateVariable(glitchModel, this),
                        new PixelateGradient(glitchModel, this),
                        new ColoredHalftoneDots(glitchModel, this),
                        new Contour(glitchModel, this),
                        new GlitchKaleidoscopeGL(glitchModel, this),
                        new HueAngledStripes(glitchModel, this),
                        glitchModel.settings.hasDev() ? new IteratedMultiWhirlGL(glitchModel) : null,
                        new com.bravotec.paplib.effect.art.IteratedWaveGL(glitchModel, this),
                        new com.bravotec.paplib.effect.art.Watercolor(glitchModel),
                        new FindMaxXYGL(glitchModel, this),
                        new Sketch(glitchModel, this),
                        new com.bravotec.paplib.effect.structural.PostImpressionism(glitchModel, this),
                }),

                new EffectGroup("Retro", R.drawable.ic_retro, getString(R.string.tip_retro_group), new EffectType[] {
                        new com.bravotec.paplib.effect.glitch.Pixelate(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.ScanlinesGL(glitchModel),
                        new Oscilloscope(glitchModel, this),
                        new BloomSimple(glitchModel),
                        new Static2(glitchModel, this),
                        new com.bravotec.paplib.effect.glitch.MultisineOffsetGL(glitchModel),
                        new CathodicRayGL(glitchModel),
                        new CrtContrast(glitchModel, this),
                        new JpegCrush(glitchModel, this),
                        new ChromaOffsetGL(glitchModel, this),
                        new OutrunSun(glitchModel, this),
                }),

                new EffectGroup("3D", R.drawable.ic_3d, getString(R.string.tip_3d), new EffectType[] {
                        new HeightMapLightingPreBlurredGL(glitchModel),
                        new com.bravotec.paplib.effect.perspective.HeightMapBalls(glitchModel),
                        new com.bravotec.paplib.effect.perspective.HeightMapPixels(glitchModel),
                        new Mesh(glitchModel),
                        new ReflectiveMesh(glitchModel),
                        new HeightMapWireframe3(glitchModel),
                        new HeightMapGlitchy(glitchModel),
                        new com.bravotec.paplib.effect.perspective.PlanarHeightMapGL(glitchModel),
                        new AvgCubeGL(glitchModel),
                        new com.bravotec.paplib.effect.perspective.HeightMapWireframeGL(glitchModel),
                        glitchModel.settings.hasDev() ? new StatisticalCubeGL(glitchModel) : null,
                        glitchModel.settings.useBetaFilters ? new FractalSolid(glitchModel) : new FractalSolidSimplified(glitchModel),
                        glitchModel.settings.hasDev() ? new FractalSolidSimplified(glitchModel) : null,
                        glitchModel.settings.hasDev() ? new SpongeDev(glitchModel) : null,
                }),

                model.settings.hasDev() ? new EffectGroup("Test", R.drawable.ic_glitch, getString(R.string.tip_glitch), new EffectType[] {
                        new TorusKnotGL(glitchModel),
                        new MarbleGL(glitchModel),
                        new EdgeDiffusion(glitchModel, this),
                        new Blob(glitchModel, this),
                        new ColorDispersionRandomFieldWithGradient(glitchModel),
                        new PerColorStreak(glitchModel, this),
                        new TorusMap(glitchModel),
                        new Swirl(glitchModel),
                        new DistortDichotomic(glitchModel, this),
                        new DefectDichotomic(glitchModel, this),
                        new PanDichotomic(glitchModel, this),
                        new ColorUnique(glitchModel, this),
                        new SmoothGL(glitchModel),
                        new MedianGL(glitchModel),
                        new GeomBreakRGB(glitchModel),
                        new GeomBreakRGB2(glitchModel, this),
                        new RGBPathing(glitchModel, this),
                        new SquareShuffleCorruption(glitchModel, this),
                        new ColorPickCircle(glitchModel, this),
                        new ShapeCircles1(glitchModel),
                        new GeomBreakCol(glitchModel, this),
                        new IteratedScaling(glitchModel),
                        new GaussianBlur2Pass3(glitchModel, this),
                        new IteratedAxialSymmetryGL(glitchModel),
                        new PixelateGradient(glitchModel, this),
                        new Static(glitchModel, this),
                        new PixelateVariableVariant(glitchModel, this),
                        new Dev1(glitchModel, this),
                        new GridDisplaceOverlapping(glitchModel),
                        new HoughTransform(glitchModel),
                        new BWSatSeparateGL(glitchModel),
                        new NeonEdgesGL(glitchModel),
                }) : null,

                EffectGroup.separatorInstance(),

                new EffectGroup(getString(R.string.group_generate), R.drawable.ic_tree, getString(R.string.tip_generators), getString(R.string.generators_first_run_tip), new EffectType[] {
                        new HorizontalGradientGL(glitchModel),
                        new VerticalGradientGL(glitchModel),
                        new com.bravotec.paplib.effect.generator.GradientsGL(glitchModel),
                        new com.bravotec.paplib.effect.generator.GradientFromSourceGL(glitchModel),
                        new FourCornerGradientGL(glitchModel),
                        new RadialGradientGL(glitchModel),
                        new RoundedRectangleGL(glitchModel),
                        new LinesGL(glitchModel),
                        new CheckerboardGL(glitchModel),
                        new GenHexCube(glitchModel),
                        new MoireGL(glitchModel),
                        new GenMetaballs(glitchModel),
                        new VoronoiNoiseGL(glitchModel),
                        new VoronoiGems(glitchModel),
                        new CircleStreaksGL(glitchModel),
                        new Rosace(glitchModel),
                        new SineWaves(glitchModel),
                        new TruchetGL(glitchModel),
                        new Circuit(glitchModel),
                        new CitySkyline(glitchModel),
                })
        };
    }

    /**
     * Adds pack buttons for packs that became owned after the toolbar was built. In this class it
     * is reached through refreshComponentsAfterSettingsChange on the UI thread.
     */
    @Override
    protected void insertOwnedEffectGroupsIfNeeded() {
        // Before initMainToolbar there is no toolbar to insert into. Once it exists, owned packs
        // already come in through effectGroups, and the name check in maybeInsertPresetPack skips
        // them.
        if (mainToolbar == null) return;
        final GlitchSettings settings = (GlitchSettings) model.settings;
        // Packs are tried in the same order presetPackInsertIndex counts them. Example: presets
        // button at index 1, with color and mirror newly owned. Color goes to index 2, then mirror
        // counts color and goes to index 3.
        maybeInsertPresetPack(settings.hasPresetPack("color"), ppColorGroup);
        maybeInsertPresetPack(settings.hasPresetPack("art"), ppArtGroup);
        maybeInsertPresetPack(settings.hasPresetPack("mirror"), ppMirrorGroup);
        maybeInsertPresetPack(settings.hasPresetPack("schematics"), ppSchematicsGroup);
    }

    /**
     * Builds the filter parameters toolbar and its pan/zoom, color and source buttons.
     */
    protected void initParametersToolbar() {
        // Places a view at the bottom of layer2 at selector height. The parameter and color
        // selector factories below receive it for their selectors.
        final TypedThunk1<View> generatorInit = new TypedThunk1<View>() {
            @Override
            public void eval(View view) {
                Layouts.bottom(layer2, view, (int)
                        getResources().getDimension(R.dimen.selector_height));
            }
        };

        // Added to the bottom of the root layout, with the selector height passed along. It hides
        // its scroll hint unless the settings ask for it.
        parametersToolbar = new Toolbar(activity);
        parametersToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        parametersToolbar.addToBottomOfRelativeLayout(
                (RelativeLayout) rootView, (int)
                getResources().getDimension(R.dimen.selector_height)
        );

        // The area-of-effect button always exists, but joins this toolbar, followed by a
        // separator, only when the settings place it with the filter parameters. initManagedViews
        // checks the WITH_CANCEL_CONFIRM value for the other placement.
        areaOfEffectParameterButton = parametersToolbar.newToggleButton(
                R.drawable.ic_select, aoeAction
        );
        if (model.settings.getAoeInFiltterButtonLocation(activity)
                ==
                Settings.AoeInFiltterButtonLocation.WITH_FILTER_PARAMETERS) {
            parametersToolbar.add(areaOfEffectParameterButton);
            parametersToolbar.addSeparator();
        }

        // Generic and color parameter controls come from shared utilities that receive this
        // fragment, this toolbar and generatorInit.
        Parameters.Utils.initGenericParameters(this, parametersToolbar, generatorInit);
        Parameters.Utils.initColorParameters(this, parametersToolbar, generatorInit);

        // Each move-and-scale button gets a view-manager name, an icon and the delegation mode it
        // switches to. Effect types bind their gestures to those same modes.
        moveAndScaleButton = Selectors.Utils.makeMoveAndScaleButton("moveAndScale",
                this, R.drawable.ic_pan_window, DelegationMode.Window);

        moveAndScaleButton1 = Selectors.Utils.makeMoveAndScaleButton("moveAndScale1",
                this, R.drawable.ic_pan_bg, DelegationMode.ScaleAndPan1);

        moveAndScaleButton2 = Selectors.Utils.makeMoveAndScaleButton("moveAndScale2",
                this, R.drawable.ic_pan_fg, DelegationMode.ScaleAndPan2);

        moveAndScaleShapeButton = Selectors.Utils.makeMoveAndScaleButton("moveAndScaleShape",
                this, R.drawable.ic_pan_shape, DelegationMode.ScaleAndPanShape);

        moveAndScaleRedButton = Selectors.Utils.makeMoveAndScaleButton("moveAndScaleRed",
                this, R.drawable.ic_pan_red, DelegationMode.ScaleAndPanRed);

        moveAndScaleGreenButton = Selectors.Utils.makeMoveAndScaleButton("moveAndScaleGreen",
                this, R.drawable.ic_pan_green, DelegationMode.ScaleAndPanGreen);

        moveAndScaleBlueButton = Selectors.Utils.makeMoveAndScaleButton("moveAndScaleBlue",
                this, R.drawable.ic_pan_blue, DelegationMode.ScaleAndPanBlue);

        moveAndScaleLocusButton = Selectors.Utils.makeMoveAndScaleButton("moveAndScaleLocus",
                this, R.drawable.ic_pan_target, DelegationMode.ScaleAndPanLocus);

        offsetButton = Selectors.Utils.makeMoveAndScaleButton("offset",
                this, R.drawable.ic_pan, DelegationMode.Offset);

        rotationButton = Selectors.Utils.makeMoveAndScaleButton("modelRotation",
                this, R.drawable.ic_rotate2, DelegationMode.ModelRotation);

        // A trace button rather than a move button, tied to DelegationMode.Interaction. Pixel Sort
        // and Pixel Interpolate list it as their parameter view.
        drawButton = Selectors.Utils.makeTraceButton("draw",
                this, R.drawable.ic_pencil, DelegationMode.Interaction);

        // makeMultiModeColorSelector returns a pair, and only its left half, the toggle button, is
        // kept here. Each selector is bound to a colorN argument of glitchModel.colorRef, labelled
        // "Color 1" to "Color 4".
        genericColor1Button = (ToolbarToggleButton)
                Selectors.Utils.makeMultiModeColorSelector("color1", this, parametersToolbar,
                        generatorInit,
                        "Color 1",
                        null,
                        glitchModel.colorRef, "color1", false, false).left;
        genericColor2Button = (ToolbarToggleButton)
                Selectors.Utils.makeMultiModeColorSelector("color2", this, parametersToolbar,
                        generatorInit,
                        "Color 2",
                        null,
                        glitchModel.colorRef, "color2", false, false).left;
        genericColor3Button = (ToolbarToggleButton)
                Selectors.Utils.makeMultiModeColorSelector("color3", this, parametersToolbar,
                        generatorInit,
                        "Color 3",
                        null,
                        glitchModel.colorRef, "color3", false, false).left;
        genericColor4Button = (ToolbarToggleButton)
                Selectors.Utils.makeMultiModeColorSelector("color4", this, parametersToolbar,
                        generatorInit,
                        "Color 4",
                        null,
                        glitchModel.colorRef, "color4", false, false).left;

        // The source2 bookmark selector offers one candidate, "self", which is model.preFilter at
        // the moment the list is built. A new list is built on each call.
        final TypedFunction0<ArrayList<NamedFilter>> sourceFilters = new TypedFunction0<ArrayList<NamedFilter>>() {
            @Override
            public ArrayList<NamedFilter> eval() {
                final ArrayList<NamedFilter> result = new ArrayList<>();
                result.add(new NamedFilter("self", model.preFilter));
                return result;
            }
        };

        // Returns the button (left) and the selector (right) for choosing the source2 argument of
        // glitchModel.sourceRef, with the recall-field icon.
        final Pair source2BookmarkButtonAndSelector =
                makeBookmarkSelector(
                        parametersToolbar,
                        getString(R.string.parameter_source2),
                        sourceFilters,
                        glitchModel.sourceRef,
                        "source2",
                        R.drawable.ic_bm_recall_field
                );
        final FluidSelector source2BookmarkSelector = (FluidSelector) source2BookmarkButtonAndSelector.right;
        source2BookmarkButton = (ToolbarToggleButton) source2BookmarkButtonAndSelector.left;
        filterParameterButtons = new View[]{
        };
        filterParameterButtons2.addAll(Collections.arrayList(filterParameterButtons));
        // All eleven pan, zoom, offset, rotation and draw buttons, stored in the inherited
        // panZoomButtons field.
        panZoomButtons = new View[]{
                moveAndScaleButton,
                moveAndScaleButton1,
                moveAndScaleButton2,
                moveAndScaleRedButton,
                moveAndScaleGreenButton,
                moveAndScaleBlueButton,
                moveAndScaleShapeButton,
                moveAndScaleLocusButton,
                offsetButton,
                rotationButton,
                drawButton
        };
        // Each button is registered under a fixed name with no fade, the same name style used for
        // the main-toolbar buttons.
        viewManager.add(moveAndScaleButton, ViewManager.FadeInOut.NONE, "moveAndScaleButton");
        viewManager.add(moveAndScaleButton1, ViewManager.FadeInOut.NONE, "moveAndScaleButton1");
        viewManager.add(moveAndScaleButton2, ViewManager.FadeInOut.NONE, "moveAndScaleButton2");
        viewManager.add(moveAndScaleRedButton, ViewManager.FadeInOut.NONE, "moveAndScaleRedButton");
        viewManager.add(moveAndScaleGreenButton, ViewManager.FadeInOut.NONE, "moveAndScaleGreenButton");
        viewManager.add(moveAndScaleBlueButton, ViewManager.FadeInOut.NONE, "moveAndScaleBlueButton");
        viewManager.add(moveAndScaleShapeButton, ViewManager.FadeInOut.NONE, "moveAndScaleShapeButton");
        viewManager.add(moveAndScaleLocusButton, ViewManager.FadeInOut.NONE, "moveAndScaleLocusButton");
        viewManager.add(offsetButton, ViewManager.FadeInOut.NONE, "offsetButton");
        viewManager.add(rotationButton, ViewManager.FadeInOut.NONE, "rotationButton");
        viewManager.add(drawButton, ViewManager.FadeInOut.NONE, "drawButton");
        viewManager.addCheckedExclusives("parameter buttons", filterParameterButtons);
        viewManager.addVisibilityExclusives("selectors", new View[0]);
        viewManager.add(source2BookmarkSelector, ViewManager.FadeInOut.NONE, "source2BookmarkSelector");
        // Starts hidden, and is then registered with the view manager to fade in and out from the
        // bottom.
        parametersToolbar.setVisibility(View.GONE);
        parametersToolbar.setViewManager(viewManager);
        viewManager.add(parametersToolbar, ViewManager.FadeInOut.BOTTOM, "parametersToolbar");
    }

    /**
     * Builds all managed views in a fixed order after the parent's set-up. initParametersToolbar
     * must precede initMainToolbar, because initGlitchTypes, reached from initMainToolbar, passes
     * the buttons created there into effect types. The Log.d lines only trace each step.
     */
    @Override
    protected void initManagedViews(boolean firstRun) {
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews start)");
        super.initManagedViews(firstRun);
        // activity and glitchModel are assigned right after the parent's set-up because every
        // builder below reads them. onCreateView assigns them again.
        activity = (GlitchActivity) getActivity();
        glitchModel = (GlitchModel) activity.getModel();
        initBookmarksSelector();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initBookmarksSelector)");
        // The top toolbar gets the dev flag. The cancel/confirm toolbar gets two true flags,
        // whether the area-of-effect button belongs with it, and whether to show the bookmark
        // button.
        initTopToolbar(model.settings.hasDev());
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initTopToolbar)");
        initCancelConfirmToolbar(
            true,
            true,
            model.settings.getAoeInFiltterButtonLocation(activity)
                == Settings.AoeInFiltterButtonLocation.WITH_CANCEL_CONFIRM,
            model.settings.getShowBookmarkButtonInCancelConfirm()
        );
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initCancelConfirmToolbar)");
        // Creates drawButton, the color buttons and the move buttons that initGlitchTypes later
        // reads.
        initParametersToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initParametersToolbar)");
        initAdjustmentsToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initAdjustmentsToolbar)");
        initCropToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initCropToolbar)");
        initCancelConfirmAOEToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initCancelConfirmAOEToolbar)");
        initAreaOfEffectToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initAreaOfEffectToolbar)");
        initEraserToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initEraserToolbar)");
        // Last in the sequence, so effect types and group buttons are built after every other
        // toolbar and button.
        initMainToolbar();
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (initManagedViews initMainToolbar)");
    }

    /**
     * Builds the main toolbar.
     */
    protected void initMainToolbar() {
        // The main toolbar sits at the bottom of the root layout, with its scroll hint taken from
        // settings.
        mainToolbar = new Toolbar(activity);
        mainToolbar.setShowScrollHint(model.getSettings().showScrollViewHints);
        mainToolbar.addToBottomOfRelativeLayout((RelativeLayout) rootView);

        // The video frame selector and button exist only when the settings allow video import.
        if (model.settings.canHandleVideoImport()) {
            // modifyModel writes the chosen value as a Constant into the "frame" argument of
            // model.videoFrameRef, asynchronously. Priority 0 maps to SELECTOR_PRIORITY_0 and any
            // other priority to SELECTOR_PRIORITY_1. modifyParameters is empty, so this selector
            // writes nothing into the parameters object.
            final FluidSelector videoFrameSelector = SelectorBuilder.newFloatBuilder(
                    new SelectorBuilder.FloatSelector(
                            1000.0f,
                            0.0f,
                            1.0f,
                            "ALL",
                            "Frame") {

                        @Override
                        public void modifyModel(Model model, float a, int priority) {
                            model.videoFrameRef.setArgAsync("frame", new Constant(a),
                                    priority == 0 ? SELECTOR_PRIORITY_0 : SELECTOR_PRIORITY_1);
                        }

                        @Override
                        public void modifyParameters(com.bravotec.paplib.model.Parameters params, float a) {
                        }
                    }
            ).create(getPapActivity()).hide().build();

            // Plus and minus buttons step the frame by 1.
            videoFrameSelector.addPlusMinusFloatButtons(1.0f);
            // Placed directly above the main toolbar, at selector height.
            Layouts.above(
                    (RelativeLayout) rootView,
                    mainToolbar,
                    videoFrameSelector,
                    (int)
                    getResources().getDimension(R.dimen.selector_height)
            );

            videoFrameButton = mainToolbar.newToggleSelector(
                    R.drawable.movieroll,
                    videoFrameSelector
            );
            videoFrameButton.setLabel("Frame".toUpperCase());
            mainToolbar.add(videoFrameButton);
            // The frame button is added to the toolbar but starts with visibility GONE.
            videoFrameButton.setVisibility(View.GONE);

            // Subscribes the selector to the "frame" argument of videoFrameRef.
            subscribeSelectorToFilter(model.videoFrameRef, "frame",
                    videoFrameSelector);

            viewManager.add(videoFrameSelector, ViewManager.FadeInOut.NONE, "videoFrameSelector");
            viewManager.addVisibilityExclusives("selectors", videoFrameSelector);
            viewManager.add(videoFrameButton, ViewManager.FadeInOut.NONE, "videoFrameButton");
            viewManager.addCheckedExclusives("main buttons", videoFrameButton);
        }

        // The catalogue has to exist before initEffectGroupButtons turns effectGroups into toolbar
        // buttons, and both come before the fixed buttons added after them.
        initGlitchTypes();
        initEffectGroupButtons();



        // The bookmark load button and the area-of-effect button below are both added only when
        // showBookmarkUi is set.
        if (model.getSettings().showBookmarkUi) addbookmarkLoadButtonToToolbar(mainToolbar);

        mainToolbar.addSeparator();

        // These inherited helpers create adjustButton, cropButton and eraserButton. Those buttons
        // are registered with the view manager further down, so these calls must come first.
        addBasicAdjustmentsToMainToolbar();
        addCropButtonToMainToolbar();
        addEraserToMainToolbar();


        model.settings.hasDev();

        // Created unconditionally, so the view-manager registration below always has a button,
        // even when it is not placed on the toolbar.
        areaOfEffectButton = mainToolbar.newToggleButton(
                R.drawable.ic_select, aoeAction
        );
        areaOfEffectButton.setLabel(getString(R.string.button_aoe).toUpperCase());
        activity.getTipDisplay().addLongPressTip(areaOfEffectButton, R.string.tip_area_of_effect, new int[0]);
        if (model.getSettings().showBookmarkUi) mainToolbar.add(areaOfEffectButton);

        mainToolbar.setViewManager(viewManager);
        viewManager.add(mainToolbar, ViewManager.FadeInOut.BOTTOM, "mainToolbar");

        viewManager.add(adjustButton, ViewManager.FadeInOut.NONE, "adjustButton");
        viewManager.add(cropButton, ViewManager.FadeInOut.NONE, "cropButton");
        viewManager.add(eraserButton, ViewManager.FadeInOut.NONE, "eraserButton");
        viewManager.add(areaOfEffectButton, ViewManager.FadeInOut.NONE, "areaOfEffectButton");

        // Adjust, crop, area of effect and eraser join the "main buttons" checked-exclusive set
        // that the pack buttons and the frame button also join.
        viewManager.addCheckedExclusives("main buttons", adjustButton, cropButton, areaOfEffectButton, eraserButton);
    }


    /**
     * The parent builds the views first. Afterwards activity and glitchModel are refreshed and the
     * optional "mode" argument is handled. rootView is returned rather than the parent's return
     * value.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (onCreateView)");

        activity = (GlitchActivity) getActivity();
        glitchModel = (GlitchModel) activity.getModel();

        final Bundle arguments = getArguments();
        if (arguments != null) {
            final String mode = arguments.getString("mode", null);
            // Generators open automatically only for mode SHOW_GENERATORS and only while the
            // model's filter history is empty. If no Generate button is found, nothing happens.
            if ("SHOW_GENERATORS".equals(mode) && model.filterHistory.isEmpty()) {
                final ToolbarToggleButton btn =
                        typeButtonsByName.get(getString(R.string.group_generate));
                if (btn != null) btn.setChecked(true);
            }
        }
        Log.d(TAG, ")))))))))) FragmentGlitch instantation (onCreateView done)");
        return rootView;
    }

    /**
     * On each resume, shows the toolbar scroll hint once ever, schedules the presets focus hint,
     * and offers the app proposal.
     */
    @Override
    public void onResume() {
        super.onResume();
        // RunOnce with a count of 1 under key "scroll_bars" shows the scrollable hint on the top
        // and main toolbars a single time.
        RunOnce.runNTimes(1, "scroll_bars", activity, new Runnable() {
            @Override
            public void run() {
                AndroidUtils.showScrollable(topToolbar.getScrollView(),
                        mainToolbar.getScrollView());
            }
        });
        // Highlight the first effect type button after a short delay.
        new Handler().postDelayed(new Runnable() {
            // The no-argument Handler uses the looper of the thread calling onResume, the main
            // thread, so this runnable runs on the UI thread 1500 ms later.
            @Override
            public void run() {
                // The focus highlight on typeButtons[0], in the accent color, runs at most twice
                // under key "presets_focus".
                RunOnce.runNTimes(2, "presets_focus", activity, new Runnable() {
                    @Override
                    public void run() {
                        activity.showFocus(typeButtons[0],
                                getResources().getColor(R.color.colorAccent));
                    }
                });
            }
        }, 1500);
        // Called on every resume; the session-count check inside decides whether anything is
        // shown.
        proposeOneLab();
    }

    /**
     * GregorianCalendar months are zero-based, so each month argument is one below the calendar
     * month it names. Both ends are strict: now must lie after the first instant and before the
     * second.
     */
    public void proposeChromaLab() {
        long from = new GregorianCalendar(2016, 5, 29, 0, 0, 0).getTimeInMillis();
        long to = new GregorianCalendar(2018, 2, 15, 23, 0, 0).getTimeInMillis();
        long now = new GregorianCalendar().getTimeInMillis();
        if (now > from && now < to) {
            int sessionCount = model.usageStats.sessionCount;
        }
    }

    /**
     * Passes an app label, a package id and a promo layout to Promote.proposeAppOnce once the
     * model's session count reaches 5. With 4 sessions nothing is called.
     */
    public void proposeOneLab() {
        new GregorianCalendar(2023, 10, 26, 0, 0, 0);
        new GregorianCalendar(2024, 5, 15, 23, 0, 0);
        new GregorianCalendar();
        if (model.usageStats.sessionCount >= 5) {
            Promote.proposeAppOnce(
                    activity, "ONE LAB",
                    "com.bravotec.onelab", R.layout.propose_onelab
            );
        }
    }

    /**
     * After the parent's refresh, adds buttons for newly owned packs. activity is null until
     * initManagedViews or onCreateView sets it. The insertion goes through runOnUiThread because
     * it changes views, and runOnUiThread runs at once when already on the UI thread.
     */
    @Override
    protected void refreshComponentsAfterSettingsChange() {
        super.refreshComponentsAfterSettingsChange();
        if (activity == null) return;
        final FragmentGlitch that = this;
        activity.runOnUiThread(() -> that.insertOwnedEffectGroupsIfNeeded());
    }


    // helpers
    public Runnable setBumpRef(final Filter newFilter) {
        // Returns an action instead of acting now. The filter is captured when setBumpRef is
        // called, and glitchModel.bumpRef is pointed at it only when the Runnable runs.
        return new Runnable() {
            @Override
            public void run() {
                glitchModel.bumpRef.setRef(newFilter);
            }
        };
    }
    /**
     * Same deferred form for glitchModel.lowResColorBleedRef: the filter is fixed at call time,
     * unlike the generator-based ref actions used for Pixel Sort.
     */
    public Runnable setLowResColorBleedRef(final Filter newFilter) {
        return new Runnable() {
            @Override
            public void run() {
                glitchModel.lowResColorBleedRef.setRef(newFilter);
            }
        };
    }
}
