/*
 * Builds the option lists and toolbar controls for a filter-editing screen, then registers them in
 * a ToolbarContainer through ToolbarItemFactory. populateToolbar is the main entry point: it
 * builds palette, gradient, aspect-ratio, background-mode and locus-mode lists of ChartItem, and
 * adds a long run of sliders, selectors, list pickers and push buttons. Each control gets a string
 * id, a title from string resources, a filter reference from the fragment's current
 * GeneratorFilterModel and the name of the parameter it writes. buildAspectRatioItems also draws
 * icons at runtime for user-defined ratios and slots them into a descending list. The only shared
 * state is the GRAPHITE_COLORS constant; every list is built fresh on each call, so each call
 * allocates new arrays and bitmaps.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.brush.ChartItem;
import app.brush.TipEntry;
import app.glitch.ui.GlitchFragment;
import app.glitch.ui.PresetFilterFactory;
import app.helpers.GeneratorFilterModel;
import app.render2.AppUtils;
import app.render2.BitmapUtils;
import app.util.CollectionUtil;
import app.widget.ToolbarContainer;

import com.bravotec.paplib.engine.AssetPath;
import com.bravotec.paplib.filter.GLFunctionSelector;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.constants.Constants;
import com.bravotec.paplib.model.CustomAspectRatio;
import com.bravotec.paplib.model.EditorModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Static holder of list builders and toolbar wiring; it declares no instance members and nothing
 * in it creates an instance, so all use goes through the static methods and the GRAPHITE_COLORS
 * constant.
 */
public abstract class FilterSettings {
    // Grey ramp from dark to light, used by the "Graphite" print palette.
    public static final int[] GRAPHITE_COLORS = {-15066593, -14474457, -13816784, -13224391, -12566719, -11974326,
            -11316654, -10724517, -10066588, -9474452, -8816523, -8224386, -7566458, -6974321, -6316648, -5658720,
            -5066583, -4408654, -3816518, -3158589, -2566452, -1908780, -1316387, -658714};

    /**
     * Returns the aspect-ratio choices as ChartItems: a "default" entry keyed by a String, then
     * thirteen presets keyed by Float ratios in strictly descending order (2.0 down to 0.5). When
     * the editor settings enable custom aspect ratios, each stored CustomAspectRatio is turned
     * into an item with a generated icon and inserted so the Float keys stay descending.
     * populateToolbar uses the result for the "aspect_ratio" picker; the "box_aspect_ratio" picker
     * builds its own shorter list and never sees custom ratios.
     */
    public static ArrayList buildAspectRatioItems(EditorFragment fragment) {
        // Fails fast with an exception naming "fragment" if it is null, before any field of it is
        // read.
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // The model is read only for its settings flag; the method never writes to it.
        EditorModel model = fragment.model;
        // Index 0 must stay the String-keyed "default" entry, because the insertion loop below
        // starts at index 1 and only compares Float keys. The presets must stay in descending
        // order for that loop to place custom ratios correctly; a preset added out of order would
        // make custom items land in the wrong slot.
        ArrayList items = CollectionUtil.arrayListOf(new ChartItem[]{
                new ChartItem("default", null, fragment.loadResourceBitmap(2131231274)),
                new ChartItem(Float.valueOf(2.0F), null, fragment.loadResourceBitmap(2131231266)),
                new ChartItem(Float.valueOf(1.7777778F), null, fragment.loadResourceBitmap(2131231263)),
                new ChartItem(Float.valueOf(1.6F), null, fragment.loadResourceBitmap(2131231262)),
                new ChartItem(Float.valueOf(1.5F), null, fragment.loadResourceBitmap(2131231268)),
                new ChartItem(Float.valueOf(1.3333334F), null, fragment.loadResourceBitmap(2131231270)),
                new ChartItem(Float.valueOf(1.25F), null, fragment.loadResourceBitmap(2131231272)),
                new ChartItem(Float.valueOf(1.0F), null, fragment.loadResourceBitmap(2131231264)),
                new ChartItem(Float.valueOf(0.8F), null, fragment.loadResourceBitmap(2131231271)),
                new ChartItem(Float.valueOf(0.75F), null, fragment.loadResourceBitmap(2131231269)),
                new ChartItem(Float.valueOf(0.6666667F), null, fragment.loadResourceBitmap(2131231267)),
                new ChartItem(Float.valueOf(0.625F), null, fragment.loadResourceBitmap(2131231261)),
                new ChartItem(Float.valueOf(0.5625F), null, fragment.loadResourceBitmap(2131231273)),
                new ChartItem(Float.valueOf(0.5F), null, fragment.loadResourceBitmap(2131231265))});
        // With the flag off the fourteen preset items are returned unchanged and no custom ratios
        // are loaded.
        if (model.settings.customAspectRatiosEnabled()) {
            // Decodes the same resource id that the "default" entry uses as its icon, once for all
            // custom ratios; each custom icon starts from a copy of this bitmap so the original is
            // never drawn on.
            Bitmap raw = BitmapFactory.decodeResource(fragment.activity.getResources(), 2131231274);
            // Custom ratios are processed in the order load returns them; an empty result leaves
            // the preset list as is. Each insertion changes the list that later iterations search.
            for (CustomAspectRatio ca : CustomAspectRatio.load(fragment.activity)) {
                String label = ca.name;
                float ar = ca.ratio;
                // Width and height of the base icon drive every position and text size below, so
                // the custom icons scale with whatever size the decoded resource has.
                int wb = raw.getWidth();
                int hb = raw.getHeight();
                // Draw the ratio value and the custom name onto a copy of the default icon.
                Bitmap out = raw.copy(Bitmap.Config.ARGB_8888, true);
                // Canvas needs a mutable bitmap, which is why the copy above is made with the
                // mutable flag set rather than drawing on raw.
                Canvas c = new Canvas(out);
                float width = wb;
                // These four values bound an inner box of the icon: 15.5% to 84.5% of the width
                // and 19% to 81% of the height. For a 100 x 100 icon the box runs from x 15.5 to
                // 84.5 and y 19 to 81, so it is 69 wide and 62 tall, and the strip below y 81 (19
                // px high) is left for the name.
                float padLeft = 0.155F * width;
                float height = hb;
                float padTop = 0.19F * height;
                float padRight = 0.845F * width;
                float padBottom = 0.81F * height;
                // One Paint is reused for both texts: centered alignment means the x passed to
                // drawText is the horizontal middle of the text, and the bold default typeface and
                // color apply to the ratio and the name alike.
                Paint p = new Paint(1);
                p.setColor(-16777216);
                p.setTypeface(Typeface.DEFAULT_BOLD);
                p.setTextAlign(Paint.Align.CENTER);
                // Formats the ratio with two decimals using the JVM default locale, so the decimal
                // separator follows that locale; for example a ratio of 1.85 gives "1.85" and
                // 2.3333 gives "2.33".
                String ratioStr = String.format("%.2f", Float.valueOf(ar));
                // The ratio text may take at most three quarters of the inner box width; with the
                // 100 px example, 69 * 0.75 = 51.75 px.
                float maxW = (padRight - padLeft) * 0.75F;
                // The starting text size is 38% of the inner box height; for the 100 px example
                // 0.38 * 62 = 23.56.
                float textSize = 0.38F * (padBottom - padTop);
                p.setTextSize(textSize);
                Rect r = new Rect();
                // getTextBounds fills r with the tight pixel bounds of the string at the current
                // size; its width is what the shrink loop compares against maxW.
                p.getTextBounds(ratioStr, 0, ratioStr.length(), r);
                // Shrinks the size one unit at a time and re-measures until the text fits or the
                // size is no longer above 4. The check happens before each decrement, so the size
                // can end just below 4: starting at 23.56, a string that never fits would step
                // down to 4.56 and then 3.56 before the loop stops. A long ratio string therefore
                // still draws, possibly wider than maxW.
                while (r.width() > maxW && textSize > 4.0F) {
                    textSize -= 1.0F;
                    p.setTextSize(textSize);
                    p.getTextBounds(ratioStr, 0, ratioStr.length(), r);
                }
                // Makes sure the paint holds the final size before ascent and descent are read,
                // since both depend on the current text size.
                p.setTextSize(textSize);
                // ascent is negative and descent positive, so subtracting half their sum from the
                // box's center y moves the baseline down to center the glyphs vertically. With the
                // 100 px example the center is y 50; if ascent were -22 and descent 6, the
                // baseline would be 50 - (-16)/2 = 58.
                float ascent = p.ascent();
                c.drawText(ratioStr, (padLeft + padRight) / 2.0F,
                        (padTop + padBottom) / 2.0F - (p.descent() + ascent) / 2.0F, p);
                // The name text uses the smaller of three quarters of the ratio size and 72% of
                // the bottom strip height. In the 100 px example the strip is 19 px, giving 13.68;
                // with a ratio size of 23.56 the other choice is 17.67, so 13.68 wins and the name
                // fits under the box.
                p.setTextSize(Math.min(textSize * 0.75F, (height - padBottom) * 0.72F));
                // Drawing at height minus descent puts the lowest descender on the bottom edge of
                // the icon; the label is centered on the full width, not the inner box.
                c.drawText(label, width / 2.0F, height - p.descent(), p);
                // The item is keyed by the Float ratio with no label string, matching the preset
                // items, so the picker treats it like any other ratio entry.
                ChartItem customItem = new ChartItem(Float.valueOf(ca.ratio), null, out);
                // Insert before the first preset with a smaller ratio, keeping the list in descending order.
                int i;
                // Starts at 1 so nothing is ever inserted ahead of the "default" entry. If no key
                // is smaller, the loop ends with i equal to the list size and the item is appended
                // at the end.
                for (i = 1; i < items.size(); i++) {
                    Object key = ((ChartItem) items.get(i)).key;
                    // Only Float keys are compared, and the test is strictly less than. A ratio of
                    // 1.4 stops at the 1.3333334 preset and lands between 1.5 and 1.3333334; a
                    // ratio equal to 1.5 skips past the 1.5 preset and lands right after it; a
                    // ratio of 0.4 finds nothing smaller and is appended. Custom items inserted
                    // earlier have Float keys too, so two equal custom ratios keep their load
                    // order.
                    if (key instanceof Float && ((Number) key).floatValue() < ca.ratio) {
                        break;
                    }
                }
                // Inserting at i shifts the smaller-ratio items one place to the right, keeping
                // the whole Float-keyed run in descending order for the next custom ratio.
                items.add(i, customItem);
            }
        }
        // The caller gets a new list each time; with custom ratios enabled it also holds newly
        // drawn bitmaps.
        return items;
    }

    /**
     * Registers every control this screen offers into the given toolbar, in one long sequence.
     * First it builds palette lists and adds palette selectors, then gradient items, then many
     * numeric sliders, color buttons, filter-source selectors and list pickers. Each registration
     * reads a fresh title from string resources and binds a filter reference from the fragment's
     * current model. Many controls share a reference and even a parameter name: several
     * differently ranged sliders write the same "count", "mode", "intensity" or "radius" value, so
     * they are alternative views of one setting.
     */
    public static void populateToolbar(GlitchFragment fragment, ToolbarContainer toolbar,
            PresetFilterFactory presetFactory) {
        // Only toolbar gets an explicit null check here; its failure message names the parameter.
        Intrinsics.checkNotNullParameter(toolbar, "toolbar");
        // All getFilterRef calls below read from this one model instance, taken once at the start,
        // so every control is bound to the model that was current when this method ran.
        GeneratorFilterModel model = fragment.currentModel();
        // Main palette list. Each entry's key is the int[] itself and its name is the label.
        // createPaletteItem with true sets the show-name flag, while createPaletteItemSimple
        // always passes false. Each literal allocates a new array, so equal colors appearing in
        // another list are separate array objects.
        ArrayList items = CollectionUtil.arrayListOf(new ChartItem[]{
                createPaletteItem("Hope", new int[]{-9333089, -16764593, -2615007, -203608, -3422305}, true),
                createPaletteItemSimple("Uno", new int[]{-14342874, -723720, -112055, -13977654, -75930}),
                createPaletteItemSimple("Black Cat", new int[]{-15395563, -4377057, -1065984}),
                createPaletteItem("I Want You",
                        new int[]{-15067630, -13951692, -10334103, -6253922, -5558245, -4413300, -3096400, -1251121},
                        true),
                createPaletteItemSimple("Revolution", new int[]{-16777216, -4838624, -526345}),
                createPaletteItemSimple("Bill", new int[]{-4754166, -1854462, -600064, -596057, -14539250, -2087363}),
                createPaletteItem("Pulp",
                        new int[]{-15656676, -7404767, -1465341, -8223808, -13811284, -1863586, -528154}, true),
                createPaletteItem("Mucha",
                        new int[]{-13430522, -12047579, -9817289, -7369575, -2899008, -4104628, -2202081, -1339587,
                                -1006508, -408697, -333113, -329997}, true),
                createPaletteItem("Mucha (alt)",
                        new int[]{-4415375, -6710905, -13430522, -12047579, -9817289, -4104628, -2202081, -1339587,
                                -1006508, -408697, -333113, -329997}, true),
                createPaletteItem("Blush", new int[]{-15196846, -8949036, -1222073, -143907, -1}, true),
                createPaletteItemSimple("Pink", new int[]{-14540768, -8825771, -1262150, -600361, -3856}),
                createPaletteItemSimple("Cherry on Top",
                        new int[]{-15263205, -7364175, -4342845, -2630944, -1, -1237127}),
                createPaletteItemSimple("Champagne", new int[]{-13948117, -13028046, -10987686, -3431334, -3910}),
                createPaletteItemSimple("Papyrus", new int[]{-14013662, -11317180, -5265785, -593183}),
                createPaletteItemSimple("Honey", new int[]{-16776701, -12544, -1}),
                createPaletteItemSimple("Cinnamon", new int[]{-14146755, -2407021, -1144126, -2566}),
                createPaletteItemSimple("Ultraviolet",
                        new int[]{-12841074, -10878721, -8099585, -11864833, -6095629}),
                createPaletteItemSimple("Janus",
                        new int[]{-1115663, -3411971, -7023881, -10836254, -13996099, -15974777, -16704690,
                                -15988444, -14350326, -11396094, -7651571, -4165080, -1661096, -404590, -266553,
                                -1246998}),
                createPaletteItem("Ice Cream",
                        new int[]{-13687516, -12674409, -8257580, -3281, -10783, -29283, -1751675}, true),
                createPaletteItemSimple("Jazz",
                        new int[]{-14734287, -11639427, -9201735, -5914919, -11913900, -2986185, -728650}),
                createPaletteItemSimple("Mint",
                        new int[]{-13757580, -3473302, -500369, -341360, -1119044, -13581150, -9568840}),
                createPaletteItem("Starry Night",
                        new int[]{-16116977, -16639899, -15778926, -11832137, -1443074, -461557, -2190826}, true),
                createPaletteItemSimple("Nottingham", new int[]{-15659504, -12376780, -3913472, -8351867, -400709}),
                createPaletteItem("Munich", new int[]{-14473432, -3224124, -1512981, -1789085, -1088415}, true),
                createPaletteItemSimple("Strawberry",
                        new int[]{-13225956, -13140660, -12794240, -2042442, -712415}),
                createPaletteItem("Raspberry", new int[]{-16756664, -9134446, -4017504, -279895, -2549375}, true),
                createPaletteItem("Orient", new int[]{-13355492, -13140638, -11480388, -1710139, -296147}, true),
                createPaletteItem("Purple Blush",
                        new int[]{-16777216, -15855036, -11132300, -6010443, -3173672, -1862529, -14642278,
                                -5116475}, true),
                createPaletteItemSimple("Essential",
                        new int[]{-14268358, -11494016, -966851, -346479, -1118654, -197958}),
                createPaletteItem("Comic Book",
                        new int[]{-16777216, -13873564, -13142123, -9588816, -5647427, -6176647, -13393621,
                                -3030745, -266414, -964833, -2022306, -5336213, -3493512, -1131401, -264761}, true),
                createPaletteItem("Markers",
                        new int[]{-16777216, -2830798, -2868686, -1862529, -11132300, -6010443, -3173672,
                                -15855036, -14732653, -12944444, -15448226, -14642278, -13712958, -15775985,
                                -14240211, -5116475}, true),
                createPaletteItem("Crayons",
                        new int[]{-15066849, -8488846, -3489610, -10074042, -5539243, -3174548, -2790043,
                                -10511775, -4795779, -15358343, -16150388, -14060879, -10119215, -11701323,
                                -13284216, -7061155, -6338215, -2213818, -1153240, -413888, -7166, -594543,
                                -198154}, true),
                createPaletteItemSimple("CGA", new int[]{-16777216, -11141121, -43521, -1}),
                createPaletteItem("GameBoy", new int[]{-14935012, -11710148, -7694739, -3682398}, true)});
        // getString is checked for a non-null result because the title is passed on as a non-null
        // String; the same resource text is then fetched again for the following text argument.
        String title = fragment.activity.getString(2131886658);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // addDefaultListSelector takes the palette list, the "palette" parameter of the "palette"
        // filter reference, an icon resource id and a trailing int flag value, here 3072; the
        // gradient selector below passes 2048 in the same position.
        ToolbarItemFactory.addDefaultListSelector("palettes", fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886658), items, model.getFilterRef("palette"), "palette", 2131231056,
                3072);
        // The title variable is reused for every registration; each block reassigns it and checks
        // it again before use.
        title = fragment.activity.getString(2131886658);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Same id pattern, reference and parameter as "palettes" but fed by buildSketchPalettes,
        // so both selectors write the same "palette" value and whichever is used last determines
        // it.
        ToolbarItemFactory.addDefaultListSelector("palettes_print", fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886658), buildSketchPalettes(), model.getFilterRef("palette"),
                "palette", 2131231056, 3072);
        // Palette list for the "palettes_emphasize" selector; many of these palettes have only two
        // or three colors. Names such as "CYM" also appear in the fourth list, but with newly
        // allocated arrays.
        ArrayList items3 = CollectionUtil.arrayListOf(new ChartItem[]{
                createPaletteItemSimple("Primary", new int[]{-16736032, -2097110, -171}),
                createPaletteItemSimple("RGB", new int[]{-16777046, -65536, -16711936}),
                createPaletteItem("CYM", new int[]{-11141121, -256, -43521}, true),
                createPaletteItemSimple("Golden hour", new int[]{-65536, -256}),
                createPaletteItem("Blue/orange", new int[]{-16747595, -36352}, true),
                createPaletteItemSimple("Blue/red", new int[]{-16736032, -65536}),
                createPaletteItemSimple("Black/White", new int[]{-16777216, -1}),
                createPaletteItem("Regal", new int[]{-11124594, -1024}, true),
                createPaletteItem("Boreal", new int[]{-3145679, -16743121}, true),
                createPaletteItem("Lectric Lime", new int[]{-3866778, -5993363}, true),
                createPaletteItemSimple("Cyberpunk", new int[]{-11141121, -43521}),
                createPaletteItemSimple("Highlight", new int[]{-11642255, -2027652}),
                createPaletteItemSimple("Acid Mints", new int[]{-10617397, -431872}),
                createPaletteItemSimple("Neon", new int[]{-8628630, -16712216}),
                createPaletteItem("Warm cold", new int[]{-10682311, -2739946, -8985876}, true),
                createPaletteItemSimple("Clay", new int[]{-11794915, -3048926, -4930926}),
                createPaletteItemSimple("Hot Pink", new int[]{-48283, -16721472, -4739687}),
                createPaletteItem("Tropical", new int[]{-6482924, -24064, -16711774}, true),
                createPaletteItemSimple("Mars", new int[]{-3780735, -10924090, -13849171}),
                createPaletteItemSimple("Prelude", new int[]{-14417643, -8108214, -38536, -4146195}),
                createPaletteItem("Big Four", new int[]{-14265220, -1095825, -11930, -16329056}, true),
                createPaletteItem("Fresh", new int[]{-8722989, -7220333, -594172, -682214, -5553117, -11787990},
                        true),
                createPaletteItem("Vaporwave", new int[]{-561720, -16660490, -16386148, -5020425, -527471}, true),
                createPaletteItem("Vaporwave Neon",
                        new int[]{-65343, -6946561, -11992833, -16729857, -16711687}, true),
                createPaletteItem("Synthwave", new int[]{-537576, -553954, -579471, -1433097, -7856649}, true),
                createPaletteItem("Flamingo", new int[]{-15643809, -16613232, -1770015, -11714162, -763031}, true),
                createPaletteItemSimple("Just Warm", new int[]{-10411761, -1430753, -1200567, -401548, -397876}),
                createPaletteItem("Vista", new int[]{-1743975, -1714994, -2199989, -8400455, -8755869}, true),
                createPaletteItem("Arctic", new int[]{-14315866, -11231341, -6312048, -1920591, -1916161}, true),
                createPaletteItemSimple("Sunset", new int[]{-14249, -1478068, -3856323, -12051164, -14327931}),
                createPaletteItem("Camelot", new int[]{-13728085, -6145166, -946431, -3719651, -12902613}, true),
                createPaletteItem("Candy", new int[]{-13143297, -1033985, -1085283, -1904784, -9378577}, true),
                createPaletteItemSimple("Green Ray", new int[]{-12929131, -6231889, -7947615, -1185072, -12458}),
                createPaletteItem("Strawberry", new int[]{-2413767, -5580510, -9470958, -12045031}, true),
                createPaletteItem("Zombie", new int[]{-11513521, -4936214, -10617397, -4763, -131081}, true)});
        // Unlike the default list selectors, addListSelector takes an explicit boolean and a
        // GLFunctionSelector; this one passes 10, the next two 11 and 12, so the three
        // emphasize-style lists differ in that argument as well as in their items.
        title = fragment.activity.getString(2131886658);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // This selector uses a different icon resource id from the other palette selectors, while
        // still writing the shared "palette" parameter.
        ToolbarItemFactory.addListSelector("palettes_emphasize", fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886658), items3, model.getFilterRef("palette"), "palette", 2131230966,
                false, new GLFunctionSelector(10));
        // Palette list for "palettes_emphasize_glitch". It repeats many entries from the previous
        // list, and "Cyberpunk" appears twice in it, at the third position and again near the end,
        // as two separate items with separate arrays.
        ArrayList items4 = CollectionUtil.arrayListOf(new ChartItem[]{
                createPaletteItem("CYM", new int[]{-11141121, -256, -43521}, true),
                createPaletteItemSimple("CYM2", new int[]{-65332, -5120, -16719361}),
                createPaletteItemSimple("Cyberpunk", new int[]{-11141121, -43521}),
                createPaletteItem("Vaporwave", new int[]{-561720, -16660490, -16386148, -5020425, -527471}, true),
                createPaletteItem("Vaporwave Neon",
                        new int[]{-65343, -6946561, -11992833, -16729857, -16711687}, true),
                createPaletteItem("Synthwave", new int[]{-537576, -553954, -579471, -1433097, -7856649}, true),
                createPaletteItemSimple("Synthwave 2",
                        new int[]{-13417593, -9955203, -1698179, -483245, -134170, -13580820}),
                createPaletteItemSimple("Sunset", new int[]{-14249, -1478068, -3856323, -12051164, -14327931}),
                createPaletteItemSimple("Lotus",
                        new int[]{-16511676, -14530124, -9332258, -1521679, -2596026, -4120023}),
                createPaletteItemSimple("Patchwork", new int[]{-223957, -960348, -15633248, -10625383}),
                createPaletteItemSimple("Short Circuit", new int[]{-1429601, -15107462}),
                createPaletteItemSimple("Drive", new int[]{-16102557, -834938, -1977163}),
                createPaletteItem("Flamingo", new int[]{-15643809, -16613232, -1770015, -11714162, -763031}, true),
                createPaletteItem("Tropical", new int[]{-6482924, -24064, -16711774}, true),
                createPaletteItemSimple("Aquamarine",
                        new int[]{-406693, -2264784, -11739916, -13341089, -14734008}),
                createPaletteItem("Fresh", new int[]{-8722989, -7220333, -594172, -682214, -5553117, -11787990},
                        true),
                createPaletteItem("Zombie", new int[]{-11513521, -4936214, -10617397, -4763, -131081}, true),
                createPaletteItemSimple("Pastel", new int[]{-2293811, -51, -25395}),
                createPaletteItemSimple("Blend", new int[]{-16736441, -9331507, -1608001}),
                createPaletteItemSimple("Mercury", new int[]{-2359466, -2389674, -2424746}),
                createPaletteItemSimple("Peachy", new int[]{-20224, -37178}),
                createPaletteItemSimple("Cold Sweat", new int[]{-4977152, -5645843}),
                createPaletteItemSimple("Efficient", new int[]{-4977152, -15498497}),
                createPaletteItemSimple("Vivid", new int[]{-4977152, -787593}),
                createPaletteItemSimple("Primary", new int[]{-16736032, -2097110, -171}),
                createPaletteItemSimple("RGB", new int[]{-16777046, -65536, -16711936}),
                createPaletteItemSimple("Golden hour", new int[]{-65536, -256}),
                createPaletteItem("Blue/orange", new int[]{-16747595, -36352}, true),
                createPaletteItemSimple("Blue/red", new int[]{-16736032, -65536}),
                createPaletteItemSimple("Black/White", new int[]{-16777216, -1}),
                createPaletteItem("Regal", new int[]{-11124594, -1024}, true),
                createPaletteItem("Boreal", new int[]{-3145679, -16743121}, true),
                createPaletteItem("Lectric Lime", new int[]{-3866778, -5993363}, true),
                createPaletteItemSimple("Cyberpunk", new int[]{-11141121, -43521}),
                createPaletteItemSimple("Highlight", new int[]{-11642255, -2027652}),
                createPaletteItemSimple("Acid Mints", new int[]{-10617397, -431872}),
                createPaletteItemSimple("Neon", new int[]{-8628630, -16712216})});
        // Same title resource and shared "palette" binding as the other palette selectors; only
        // the list, icon and GLFunctionSelector(11) differ from the emphasize selector above.
        title = fragment.activity.getString(2131886658);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Registered under its own id, so toolbars that ask for "palettes_emphasize_glitch" get
        // this list while still writing the same "palette" parameter.
        ToolbarItemFactory.addListSelector("palettes_emphasize_glitch", fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886658), items4, model.getFilterRef("palette"), "palette", 2131231056,
                false, new GLFunctionSelector(11));
        // Palette list for "palettes_8bit". Its first entry holds a single color, and several
        // entries such as "Primary", "RGB" and "CYM" carry an extra leading color compared with
        // the like-named entries in the earlier lists, so their keys are different arrays with
        // different lengths.
        ArrayList items5 = CollectionUtil.arrayListOf(new ChartItem[]{
                createPaletteItemSimple("All Colors", new int[]{-1}),
                createPaletteItemSimple("Bricks 2016",
                        new int[]{-591879, -341747, -15890879, -1101760, -14787415, -15128012, -6380893, -10959638,
                                -11249323, -3912393, -11193307, -2900594, -4423589, -7189715, -2396629, -8929470}),
                createPaletteItemSimple("Primary", new int[]{-16777216, -16736032, -2097110, -171, -1}),
                createPaletteItemSimple("RGB", new int[]{-16777216, -16777046, -65536, -16711936}),
                createPaletteItem("CYM", new int[]{-16777216, -11141121, -256, -43521}, true),
                createPaletteItem("CGA1", new int[]{-16777216, -11141121, -43521, -1}, true),
                createPaletteItem("CGA2", new int[]{-16777216, -11141291, -43691, -171}, true),
                createPaletteItemSimple("CGA3", new int[]{-16777216, -16733526, -5635677, -5592406}),
                createPaletteItemSimple("CGA4", new int[]{-16777216, -11141121, -43691, -1}),
                createPaletteItem("CGA BW", new int[]{-16777216, -11184811, -5592406, -1}, true),
                createPaletteItem("GameBoy", new int[]{-14935012, -11710148, -7694739, -3682398}, true),
                createPaletteItem("GBC $AD",
                        new int[]{-1, -31356, -7062982, -16777216, -21149, -8179456, -7631650, -11316596}, true),
                createPaletteItemSimple("BBC Mirco/Minitel",
                        new int[]{-1, -16777216, -65536, -256, -16711936, -16711681, -16776961, -652811}),
                createPaletteItem("Vaporwave Neon",
                        new int[]{-16777142, -65343, -6946561, -11992833, -16729857, -16711687, -2490369}, true),
                createPaletteItemSimple("VIC 20",
                        new int[]{-16777216, -1, -8902366, -7874851, -5611594, -11165623, -12570227, -4206990,
                                -5606327, -1395575, -4691614, -3670017, -1400842, -7020407, -8359476, -78}),
                createPaletteItemSimple("Commodore64",
                        new int[]{-16711680, -131074, -6796477, -8863288, -6598234, -9982116, -11386215, -3549563,
                                -6657994, -9808896, -4031627, -10263709, -7697782, -6035815, -7636273, -5395027}),
                createPaletteItemSimple("Apple II",
                        new int[]{-16711423, -9030325, -11324035, -1559315, -15638454, -7763575, -12348690,
                                -3492362, -12232431, -2327002, -7763575, -1068602, -16659681, -4140393, -6629435,
                                -1}),
                createPaletteItem("TO7/70",
                        new int[]{-16777216, -65536, -16711936, -256, -16776961, -65281, -16711681, -1, -4473925,
                                -2263177, -8921737, -2237065, -8947747, -2263058, -4456449, -1131776}, true),
                createPaletteItem("ZX Spectrum",
                        new int[]{-16777216, -16777024, -16776961, -4194304, -65536, -4194112, -65281, -16728064,
                                -16711936, -16727872, -16711681, -4145152, -256, -4144960, -1}, true),
                createPaletteItemSimple("CPC 6128",
                        new int[]{-16777216, -16777071, -16776961, -7274496, -7274351, -7274241, -65536, -65391,
                                -65281, -16740096, -16739951, -16739841, -7237376, -7237231, -7237121, -28416,
                                -28271, -28161, -16711936, -16711791, -16711681, -7209216, -7209071, -7208961, -256,
                                -111, -1}),
                createPaletteItem("NES",
                        new int[]{-8618884, -4408132, -197380, -16776964, -16746248, -12796676, -5970692,
                                -16777028, -16754440, -9926404, -4671240, -12310340, -9943812, -6784776, -2574088,
                                -7077756, -2621236, -493320, -476936, -5767136, -1834920, -501608, -482112,
                                -5763072, -509952, -493480, -995152, -7859200, -1811440, -221116, -204632,
                                -11522048, -5473280, -477184, -468872, -16746496, -16730112, -4655080, -2557832,
                                -16750592, -16734208, -10954668, -4654920, -16754688, -16734140, -10946408,
                                -4654888, -16760744, -16742264, -16717608, -16712452, -16777216, -16250872,
                                -8618884, -2565928}, true),
                createPaletteItemSimple("EGA",
                        new int[]{-16777216, -16777046, -16733696, -16733526, -5636096, -5635926, -5614336,
                                -5592406, -11184811, -11184641, -11141291, -11141121, -43691, -43521, -171, -1}),
                createPaletteItem("Pico-8",
                        new int[]{-16777216, -14865581, -8510125, -16742575, -5549514, -10528945, -4013113, -3608,
                                -65459, -23808, -5081, -16718794, -14045697, -8161636, -34904, -13142}, true)});
        // Third addListSelector call, this time with GLFunctionSelector(12); the title still comes
        // from the same palette string resource.
        title = fragment.activity.getString(2131886658);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Writes the same "palette" parameter of the same "palette" reference as every other
        // palette selector registered above.
        ToolbarItemFactory.addListSelector("palettes_8bit", fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886658), items5, model.getFilterRef("palette"), "palette", 2131231056,
                false, new GLFunctionSelector(12));
        // Gradient items come from image assets. Each key is the asset URI and the tag is the
        // label; the first four pass false and the rest true for the draw-name flag.
        ArrayList gradients = CollectionUtil.arrayListOf(new ChartItem[]{
                createGradientItem(fragment, "0", "gradients/grad0.png", false),
                createGradientItem(fragment, "1", "gradients/grad1.png", false),
                createGradientItem(fragment, "2", "gradients/grad2.png", false),
                createGradientItem(fragment, "3", "gradients/grad3.png", false),
                createGradientItem(fragment, "4", "gradients/grad4.png", true),
                createGradientItem(fragment, "5", "gradients/grad5.png", true),
                createGradientItem(fragment, "6", "gradients/grad6.png", true),
                createGradientItem(fragment, "7", "gradients/grad7.png", true),
                createGradientItem(fragment, "8", "gradients/grad8.png", true),
                createGradientItem(fragment, "9", "gradients/grad9.png", true),
                createGradientItem(fragment, "10", "gradients/grad10.png", true)});
        // The gradient selector uses its own title resource, distinct from the palette title used
        // above.
        title = fragment.activity.getString(2131886620);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Binds to the "uri" parameter of the "gradient" reference, so the stored value is the URI
        // string built in createGradientItem, not a bitmap or color array.
        ToolbarItemFactory.addDefaultListSelector("gradient_item", fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886620), gradients, model.getFilterRef("gradient"), "uri", 2131231056,
                2048);
        // Basic intensity slider over 0 to 100. The leading float before the range is 500 for most
        // sliders here and larger for a few, such as the mode sliders further down.
        title = fragment.activity.getString(2131886632);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // All three trailing booleans are false, as on most plain 0 to 100 sliders in this method.
        ToolbarItemFactory.addScaleSelector("intensity", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("intensity"), "intensity", 2131231015, false, false, false);
        title = fragment.activity.getString(2131886633);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Five triple-flag sliders, intensity1 to intensity5, each with its own title resource but
        // all on the "intensity" reference, writing separate parameters named "intensity1" through
        // "intensity5".
        ToolbarItemFactory.addTripleFlagSlider("intensity1", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("intensity"), "intensity1", 2131231015, false, false, false);
        title = fragment.activity.getString(2131886634);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addTripleFlagSlider("intensity2", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("intensity"), "intensity2", 2131231015, false, false, false);
        title = fragment.activity.getString(2131886635);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addTripleFlagSlider("intensity3", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("intensity"), "intensity3", 2131231015, false, false, false);
        title = fragment.activity.getString(2131886636);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addTripleFlagSlider("intensity4", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("intensity"), "intensity4", 2131231015, false, false, false);
        title = fragment.activity.getString(2131886637);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addTripleFlagSlider("intensity5", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("intensity"), "intensity5", 2131231015, false, false, false);
        // The relative variant writes the same "intensity" parameter as the "intensity" slider but
        // over -100 to 100, so the two ids are alternative ranges for one stored value.
        title = fragment.activity.getString(2131886632);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("intensity_relative", fragment, toolbar, presetFactory, 500.0F, -100.0F,
                100.0F, title, null, model.getFilterRef("intensity"), "intensity", 2131231015, false, false, false);
        title = fragment.activity.getString(2131886670);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Reflectivity slider over 0 to 100 on its own "reflectivity" reference and parameter.
        ToolbarItemFactory.addScaleSelector("reflectivity", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("reflectivity"), "reflectivity", 2131231092, false, false, false);
        title = fragment.activity.getString(2131886651);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Two mode sliders over 0 to 100 with a leading value of 1000; "mode_as_hue" writes the
        // same "mode" parameter but uses a different title and icon.
        ToolbarItemFactory.addScaleSelector("mode", fragment, toolbar, presetFactory, 1000.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("mode"), "mode", 2131231047, false, false, false);
        title = fragment.activity.getString(2131886629);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("mode_as_hue", fragment, toolbar, presetFactory, 1000.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("mode"), "mode", 2131231011, false, false, false);
        title = fragment.activity.getString(2131886674);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Resolution sliders: the first two write "count" over 4 to 400 and 4 to 1000, while
        // "resolution_2500" writes a "resolution" parameter on the separate "pixelCount" reference
        // over 4 to 2500.
        ToolbarItemFactory.addScaleSelector("resolution_as_count", fragment, toolbar, presetFactory, 500.0F, 4.0F,
                400.0F, title, null, model.getFilterRef("count"), "count", 2131230992, true, false, false);
        title = fragment.activity.getString(2131886674);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The first trailing boolean is true on these resolution sliders, as it is on the count,
        // numbered-mode, levels, subdivision and spike-count sliders below, while plain 0 to 100
        // sliders pass false there.
        ToolbarItemFactory.addScaleSelector("resolution_as_count_1000", fragment, toolbar, presetFactory, 1000.0F,
                4.0F, 1000.0F, title, null, model.getFilterRef("count"), "count", 2131230992, true, false, false);
        title = fragment.activity.getString(2131886674);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("resolution_2500", fragment, toolbar, presetFactory, 1000.0F, 4.0F,
                2500.0F, title, null, model.getFilterRef("pixelCount"), "resolution", 2131230992, true, false, false);
        title = fragment.activity.getString(2131886601);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Dampening is offered as 0 to 100 and as a -100 to 100 relative slider, both on the
        // "dampening" parameter, mirroring the intensity pair.
        ToolbarItemFactory.addScaleSelector("dampening", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("dampening"), "dampening", 2131230983, false, false, false);
        title = fragment.activity.getString(2131886601);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("dampening_relative", fragment, toolbar, presetFactory, 500.0F, -100.0F,
                100.0F, title, null, model.getFilterRef("dampening"), "dampening", 2131230983, false, false, false);
        title = fragment.activity.getString(2131886722);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Balance is signed, -100 to 100, on its own reference and parameter.
        ToolbarItemFactory.addScaleSelector("balance", fragment, toolbar, presetFactory, 500.0F, -100.0F, 100.0F,
                title, null, model.getFilterRef("balance"), "balance", 2131230924, false, false, false);
        title = fragment.activity.getString(2131886589);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Chroma uses the same icon resource id as "mode_as_hue" above.
        ToolbarItemFactory.addScaleSelector("chroma", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("chroma"), "chroma", 2131231011, false, false, false);
        title = fragment.activity.getString(2131886675);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Ringing slider over 0 to 100, bound to its own reference and parameter.
        ToolbarItemFactory.addScaleSelector("ringing", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("ringing"), "ringing", 2131230975, false, false, false);
        title = fragment.activity.getString(2131886598);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Count sliders all write the "count" parameter and differ only in range and flags: 1 to
        // 10, 1 to 32, 1 to 100, 1 to 1000, 1 to 10000 and 0 to 40. A toolbar picks one id, and
        // that decides which range edits the shared value.
        ToolbarItemFactory.addScaleSelector("count_1_10b", fragment, toolbar, presetFactory, 500.0F, 1.0F, 10.0F,
                title, null, model.getFilterRef("count"), "count", 2131230992, true, false, false);
        title = fragment.activity.getString(2131886598);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The "_pro" variant is the only count slider here whose third trailing boolean is true;
        // otherwise it matches "count_1_10b".
        ToolbarItemFactory.addScaleSelector("count_1_10_pro", fragment, toolbar, presetFactory, 500.0F, 1.0F, 10.0F,
                title, null, model.getFilterRef("count"), "count", 2131230992, true, false, true);
        title = fragment.activity.getString(2131886598);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("count_1_32b", fragment, toolbar, presetFactory, 500.0F, 1.0F, 32.0F,
                title, null, model.getFilterRef("count"), "count", 2131230992, true, false, false);
        title = fragment.activity.getString(2131886598);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // From 1 to 100 upward the second trailing boolean becomes true, as on the x and y count
        // sliders and "spike_count", which all span wide ranges.
        ToolbarItemFactory.addScaleSelector("count_1_100b", fragment, toolbar, presetFactory, 500.0F, 1.0F, 100.0F,
                title, null, model.getFilterRef("count"), "count", 2131230992, true, true, false);
        title = fragment.activity.getString(2131886598);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("count_1_1000b", fragment, toolbar, presetFactory, 500.0F, 1.0F, 1000.0F,
                title, null, model.getFilterRef("count"), "count", 2131230992, true, true, false);
        title = fragment.activity.getString(2131886598);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("count_1_10000b", fragment, toolbar, presetFactory, 500.0F, 1.0F,
                10000.0F, title, null, model.getFilterRef("count"), "count", 2131230992, true, true, false);
        title = fragment.activity.getString(2131886599);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The x and y variants use separate title resources; x writes "count" on the "count"
        // reference while y writes "count2" on the "count2" reference, so the two axes are stored
        // independently.
        ToolbarItemFactory.addScaleSelector("count_x_1_1000b", fragment, toolbar, presetFactory, 500.0F, 1.0F, 1000.0F,
                title, null, model.getFilterRef("count"), "count", 2131230992, true, true, false);
        title = fragment.activity.getString(2131886600);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("count_y_1_1000b", fragment, toolbar, presetFactory, 500.0F, 1.0F, 1000.0F,
                title, null, model.getFilterRef("count2"), "count2", 2131230992, true, true, false);
        title = fragment.activity.getString(2131886598);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("count_0_40", fragment, toolbar, presetFactory, 500.0F, 0.0F, 40.0F, title,
                null, model.getFilterRef("count"), "count", 2131230992, true, false, false);
        title = fragment.activity.getString(2131886656);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // "number_0_99" also writes "count", with its own title, over 0 to 99.
        ToolbarItemFactory.addScaleSelector("number_0_99", fragment, toolbar, presetFactory, 500.0F, 0.0F, 99.0F,
                title, null, model.getFilterRef("count"), "count", 2131230992, true, false, false);
        title = fragment.activity.getString(2131886651);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Numbered mode sliders all write the "mode" parameter with the first boolean set. Their
        // leading float grows with the range: 500 for 0 to 10 and 0 to 35, 2000 for 0 to 239, 2600
        // for 0 to 319, 8000 for 0 to 3455, 12000 for 0 to 4095 and 24000 for 0 to 8191.
        ToolbarItemFactory.addScaleSelector("mode_0_10", fragment, toolbar, presetFactory, 500.0F, 0.0F, 10.0F, title,
                null, model.getFilterRef("mode"), "mode", 2131231047, true, false, false);
        title = fragment.activity.getString(2131886651);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("mode_0_35", fragment, toolbar, presetFactory, 500.0F, 0.0F, 35.0F, title,
                null, model.getFilterRef("mode"), "mode", 2131231047, true, false, false);
        title = fragment.activity.getString(2131886651);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("mode_0_239", fragment, toolbar, presetFactory, 2000.0F, 0.0F, 239.0F,
                title, null, model.getFilterRef("mode"), "mode", 2131231047, true, false, false);
        title = fragment.activity.getString(2131886651);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("mode_0_319", fragment, toolbar, presetFactory, 2600.0F, 0.0F, 319.0F,
                title, null, model.getFilterRef("mode"), "mode", 2131231047, true, false, false);
        title = fragment.activity.getString(2131886651);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("mode_0_4095", fragment, toolbar, presetFactory, 12000.0F, 0.0F, 4095.0F,
                title, null, model.getFilterRef("mode"), "mode", 2131231047, true, false, false);
        title = fragment.activity.getString(2131886651);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("mode_0_8191", fragment, toolbar, presetFactory, 24000.0F, 0.0F, 8191.0F,
                title, null, model.getFilterRef("mode"), "mode", 2131231047, true, false, false);
        title = fragment.activity.getString(2131886651);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("mode_0_3455", fragment, toolbar, presetFactory, 8000.0F, 0.0F, 3455.0F,
                title, null, model.getFilterRef("mode"), "mode", 2131231047, true, false, false);
        title = fragment.activity.getString(2131886652);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Same range and reference as "mode_0_3455" but writes the "mode2" parameter with its own
        // title, so both can sit on one toolbar without overwriting each other.
        ToolbarItemFactory.addScaleSelector("mode2_0_3455", fragment, toolbar, presetFactory, 8000.0F, 0.0F, 3455.0F,
                title, null, model.getFilterRef("mode"), "mode2", 2131231047, true, false, false);
        title = fragment.activity.getString(2131886712);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // "tile_mode" is another view of the "mode" parameter, limited to 1 to 15 with its own
        // title.
        ToolbarItemFactory.addScaleSelector("tile_mode", fragment, toolbar, presetFactory, 500.0F, 1.0F, 15.0F, title,
                null, model.getFilterRef("mode"), "mode", 2131231047, true, false, false);
        title = fragment.activity.getString(2131886642);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // "levels" writes "count" over 1 to 6 and "subdivision" writes "count2" over 1 to 10; both
        // use a leading value of 200, lower than the 500 used by most sliders.
        ToolbarItemFactory.addScaleSelector("levels", fragment, toolbar, presetFactory, 200.0F, 1.0F, 6.0F, title,
                null, model.getFilterRef("count"), "count", 2131230992, true, false, false);
        title = fragment.activity.getString(2131886709);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("subdivision", fragment, toolbar, presetFactory, 200.0F, 1.0F, 10.0F,
                title, null, model.getFilterRef("count2"), "count2", 2131230992, true, false, false);
        title = fragment.activity.getString(2131886707);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Spike count starts at 2 rather than 1 and writes the shared "count" parameter with a
        // different icon.
        ToolbarItemFactory.addScaleSelector("spike_count", fragment, toolbar, presetFactory, 500.0F, 2.0F, 1000.0F,
                title, null, model.getFilterRef("count"), "count", 2131231091, true, true, false);
        title = fragment.activity.getString(2131886609);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Distortion slider over 0 to 100, with its own reference and parameter.
        ToolbarItemFactory.addScaleSelector("distortion", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("distortion"), "distortion", 2131230864, false, false, false);
        title = fragment.activity.getString(2131886682);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The x and y scale sliders share the "scale" reference but write "scale_x" and "scale_y",
        // each over -100 to 100.
        ToolbarItemFactory.addTripleFlagSlider("scale_x", fragment, toolbar, presetFactory, 500.0F, -100.0F, 100.0F,
                title, null, model.getFilterRef("scale"), "scale_x", 2131231015, false, false, false);
        title = fragment.activity.getString(2131886683);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addTripleFlagSlider("scale_y", fragment, toolbar, presetFactory, 500.0F, -100.0F, 100.0F,
                title, null, model.getFilterRef("scale"), "scale_y", 2131231015, false, false, false);
        title = fragment.activity.getString(2131886711);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Texture scale starts at 0.01 instead of 0 and passes a second text resource where most
        // sliders pass null. The "_as_scale" twin writes "scale" instead of "tex_scale" on the
        // same reference.
        ToolbarItemFactory.addTripleFlagSlider("texture_scale", fragment, toolbar, presetFactory, 500.0F, 0.01F,
                100.0F, title, fragment.activity.getString(2131886761), model.getFilterRef("scale"), "tex_scale",
                2131230905, false, true, false);
        title = fragment.activity.getString(2131886711);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addTripleFlagSlider("texture_scale_as_scale", fragment, toolbar, presetFactory, 500.0F,
                0.01F, 100.0F, title, fragment.activity.getString(2131886761), model.getFilterRef("scale"), "scale",
                2131230905, false, true, false);
        title = fragment.activity.getString(2131886572);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Angle sliders span -628.31854 to 628.31854, which is ±200π, and pass 1.5707964, which is
        // π/2, in the last position. "angle" and "angle_pro" both write "phase",
        // "model_angle_named_angle" writes "model_angle", and "angle2_pro" writes "phase2", all on
        // the "phase" reference.
        ToolbarItemFactory.addAngleSlider("model_angle_named_angle", fragment, toolbar, presetFactory, -628.31854F,
                628.31854F, title, null, model.getFilterRef("phase"), "model_angle", 2131230914, false, 200000.0F,
                1.5707964F);
        title = fragment.activity.getString(2131886572);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addAngleSlider("angle", fragment, toolbar, presetFactory, -628.31854F, 628.31854F, title,
                null, model.getFilterRef("phase"), "phase", 2131230914, false, 200000.0F, 1.5707964F);
        title = fragment.activity.getString(2131886572);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The "_pro" variants differ from "angle" only in the boolean before the 200000 argument,
        // which is true here.
        ToolbarItemFactory.addAngleSlider("angle_pro", fragment, toolbar, presetFactory, -628.31854F, 628.31854F,
                title, null, model.getFilterRef("phase"), "phase", 2131230914, true, 200000.0F, 1.5707964F);
        title = fragment.activity.getString(2131886572);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // "angle_angle" is the one angle slider on the "angle" reference, writing
        // "angle_in_radians".
        ToolbarItemFactory.addAngleSlider("angle_angle", fragment, toolbar, presetFactory, -628.31854F, 628.31854F,
                title, null, model.getFilterRef("angle"), "angle_in_radians", 2131230914, false, 200000.0F,
                1.5707964F);
        title = fragment.activity.getString(2131886572);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addAngleSlider("angle2_pro", fragment, toolbar, presetFactory, -628.31854F, 628.31854F,
                title, null, model.getFilterRef("phase"), "phase2", 2131230914, true, 200000.0F, 1.5707964F);
        title = fragment.activity.getString(2131886643);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The light-source angle control has its own factory method that takes no id or parameter
        // name, only titles and the "light_source_angle" reference.
        ToolbarItemFactory.addLightSourceAngle(fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886754), model.getFilterRef("light_source_angle"));
        title = fragment.activity.getString(2131886666);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // "radius", "detail" and "blur_radius" all write the "radius" parameter over 0 to 100;
        // "detail" is a triple-flag slider rather than a scale selector. "radius_variability"
        // writes a separate parameter on the same reference and passes a second text resource.
        ToolbarItemFactory.addScaleSelector("radius", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("radius"), "radius", 2131230966, false, false, false);
        title = fragment.activity.getString(2131886604);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addTripleFlagSlider("detail", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("radius"), "radius", 2131230966, false, false, false);
        title = fragment.activity.getString(2131886667);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("radius_variability", fragment, toolbar, presetFactory, 500.0F, 0.0F,
                100.0F, title, fragment.activity.getString(2131886696), model.getFilterRef("radius"),
                "radius_variability", 2131231085, false, false, false);
        title = fragment.activity.getString(2131886584);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("blur_radius", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("radius"), "radius", 2131230966, false, false, false);
        title = fragment.activity.getString(2131886718);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("vignetting", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("vignetting"), "vignetting", 2131231135, false, false, false);
        title = fragment.activity.getString(2131886714);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("tolerance", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("tolerance"), "tolerance", 2131231015, false, false, false);
        title = fragment.activity.getString(2131886655);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("normalize", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("normalize"), "normalize", 2131231052, false, false, false);
        title = fragment.activity.getString(2131886660);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("perturbation", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("perturbation"), "perturbation", 2131231073, false, false, false);
        title = fragment.activity.getString(2131886583);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The background-blur slider writes a parameter named "intensity" on the "blur" reference,
        // not on the "intensity" reference, so it does not share a value with the intensity
        // sliders.
        ToolbarItemFactory.addScaleSelector("blur_background", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, fragment.activity.getString(2131886694), model.getFilterRef("blur"), "intensity", 2131230928,
                false, false, false);
        title = fragment.activity.getString(2131886582);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // "blur" and "smoothing" are two titles for the same "blur" parameter on the "blur"
        // reference, with the same range and icon.
        ToolbarItemFactory.addScaleSelector("blur", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("blur"), "blur", 2131230928, false, false, false);
        title = fragment.activity.getString(2131886699);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("smoothing", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("blur"), "blur", 2131230928, false, false, false);
        title = fragment.activity.getString(2131886619);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Glow uses a leading value of 1000 where most 0 to 100 sliders use 500.
        ToolbarItemFactory.addScaleSelector("glow", fragment, toolbar, presetFactory, 1000.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("glow"), "glow", 2131231007, false, false, false);
        title = fragment.activity.getString(2131886580);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Blend slider over 0 to 100; its icon resource id is the same as the blur sliders.
        ToolbarItemFactory.addScaleSelector("blend", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("blend"), "blend", 2131230928, false, false, false);
        title = fragment.activity.getString(2131886593);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Color scheme is a 0 to 100 scale selector, not a list picker, on its own reference and
        // parameter.
        ToolbarItemFactory.addScaleSelector("color_scheme", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("color_scheme"), "color_scheme", 2131230971, false, false, false);
        title = fragment.activity.getString(2131886576);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Background style shares the "background" reference with the two background-mode pickers
        // further down, but writes "background_style" rather than "background_mode".
        ToolbarItemFactory.addTripleFlagSlider("background_style", fragment, toolbar, presetFactory, 1000.0F, 0.0F,
                100.0F, title, fragment.activity.getString(2131886750), model.getFilterRef("background"),
                "background_style", 2131230925, false, false, false);
        title = fragment.activity.getString(2131886678);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // addFlaggedSlider takes a leading value and a single bound (0 here) rather than a min and
        // max pair, followed by two booleans; roundedness and hardness both set the second one.
        ToolbarItemFactory.addFlaggedSlider("roundedness", fragment, toolbar, presetFactory, 500.0F, 0.0F, title, null,
                model.getFilterRef("roundedness"), "roundedness", 2131231101, false, true);
        title = fragment.activity.getString(2131886623);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFlaggedSlider("hardness", fragment, toolbar, presetFactory, 500.0F, 0.0F, title, null,
                model.getFilterRef("hardness"), "hardness", 2131231009, false, true);
        title = fragment.activity.getString(2131886664);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Power writes the parameter "POWER", in upper case, over 1 to 100. The relative variant
        // writes the same parameter over -100 to 100 and moves the true flag from the second
        // boolean to the third.
        ToolbarItemFactory.addTripleFlagSlider("power", fragment, toolbar, presetFactory, 500.0F, 1.0F, 100.0F, title,
                null, model.getFilterRef("power"), "POWER", 2131231082, false, true, false);
        title = fragment.activity.getString(2131886664);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addTripleFlagSlider("power_relative", fragment, toolbar, presetFactory, 500.0F, -100.0F,
                100.0F, title, null, model.getFilterRef("power"), "POWER", 2131231082, false, false, true);
        title = fragment.activity.getString(2131886657);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The flagged sliders for offset, gamma, pixelation, the relative intensity and balance
        // pass -100 as their bound, while roundedness, hardness, specular, shadows and others pass
        // 0.
        ToolbarItemFactory.addFlaggedSlider("offset1d", fragment, toolbar, presetFactory, 500.0F, -100.0F, title, null,
                model.getFilterRef("offset"), "offset", 2131231054, false, true);
        title = fragment.activity.getString(2131886640);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // "julianess" writes the "transition" parameter on the "transition" reference with a
        // leading value of 1000.
        ToolbarItemFactory.addFlaggedSlider("julianess", fragment, toolbar, presetFactory, 1000.0F, 0.0F, title, null,
                model.getFilterRef("transition"), "transition", 2131231028, false, true);
        title = fragment.activity.getString(2131886717);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Variability is signed, -100 to 100, and regularity is a triple-flag slider over 0 to
        // 100; each has its own reference.
        ToolbarItemFactory.addScaleSelector("variability", fragment, toolbar, presetFactory, 500.0F, -100.0F, 100.0F,
                title, null, model.getFilterRef("variability"), "variability", 2131231134, false, false, false);
        title = fragment.activity.getString(2131886671);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addTripleFlagSlider("regularity", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("regularity"), "regularity", 2131231093, false, false, false);
        title = fragment.activity.getString(2131886668);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The random-seed slider uses a leading value of 3000 over -100 to 100 and writes
        // "random_seed" on the "random" reference.
        ToolbarItemFactory.addScaleSelector("random_seed", fragment, toolbar, presetFactory, 3000.0F, -100.0F, 100.0F,
                title, null, model.getFilterRef("random"), "random_seed", 2131230990, false, false, false);
        title = fragment.activity.getString(2131886746);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Sub-aspect-ratio flagged slider with both trailing booleans false, on its
        // "sub_aspect_ratio" reference and parameter.
        ToolbarItemFactory.addFlaggedSlider("sub_aspecct_ratio", fragment, toolbar, presetFactory, 500.0F, -100.0F,
                title, null, model.getFilterRef("sub_aspect_ratio"), "sub_aspect_ratio", 2131231121, false, false);
        title = fragment.activity.getString(2131886677);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The float sliders reuse the ±200π range and π/2 argument of the angle sliders.
        // "view_angle" writes to the "angle" reference, while "model_angle" and "tex_angle" write
        // to "phase", so "model_angle" here and "model_angle_named_angle" above edit the same
        // parameter.
        ToolbarItemFactory.addFloatSlider("view_angle", fragment, toolbar, presetFactory, -628.31854F, 628.31854F,
                title, null, model.getFilterRef("angle"), "view_angle", 2131231098, false, 200000.0F, 1.5707964F);
        title = fragment.activity.getString(2131886677);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFloatSlider("model_angle", fragment, toolbar, presetFactory, -628.31854F, 628.31854F,
                title, null, model.getFilterRef("phase"), "model_angle", 2131231098, false, 200000.0F, 1.5707964F);
        title = fragment.activity.getString(2131886710);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFloatSlider("tex_angle", fragment, toolbar, presetFactory, -628.31854F, 628.31854F,
                title, fragment.activity.getString(2131886697), model.getFilterRef("phase"), "tex_angle", 2131230914,
                false, 200000.0F, 1.5707964F);
        title = fragment.activity.getString(2131886659);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Perspective spans -π/2 to π/2 through the default float slider, which takes no leading
        // value or flags.
        ToolbarItemFactory.addDefaultFloatSlider("perspective", fragment, toolbar, presetFactory, -1.5707964F,
                1.5707964F, title, null, model.getFilterRef("perspective"), "perspective", 2131231071);
        title = fragment.activity.getString(2131886632);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The "_D" variants are flagged-slider versions of "intensity_relative" and "balance",
        // writing the same "intensity" and "balance" parameters as the scale-selector versions.
        ToolbarItemFactory.addFlaggedSlider("intensity_relative_D", fragment, toolbar, presetFactory, 500.0F, -100.0F,
                title, null, model.getFilterRef("intensity"), "intensity", 2131231015, false, false);
        title = fragment.activity.getString(2131886722);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFlaggedSlider("balance_D", fragment, toolbar, presetFactory, 500.0F, -100.0F, title,
                null, model.getFilterRef("balance"), "balance", 2131230924, false, false);
        title = fragment.activity.getString(2131886748);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Thickness and separation share an icon resource id but write to separate references.
        ToolbarItemFactory.addScaleSelector("thickness", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("thickness"), "thickness", 2131231124, false, false, false);
        title = fragment.activity.getString(2131886736);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("length", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("length"), "length", 2131231037, false, false, false);
        title = fragment.activity.getString(2131886731);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("height", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("height"), "height", 2131231010, false, false, false);
        title = fragment.activity.getString(2131886735);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Left, right, top and bottom all share the "border" reference and write parameters named
        // after their side, each over 0 to 100.
        ToolbarItemFactory.addScaleSelector("left", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("border"), "left", 2131231036, false, false, false);
        title = fragment.activity.getString(2131886741);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("right", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("border"), "right", 2131231097, false, false, false);
        title = fragment.activity.getString(2131886749);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("top", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("border"), "top", 2131231125, false, false, false);
        title = fragment.activity.getString(2131886723);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("bottom", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F, title,
                null, model.getFilterRef("border"), "bottom", 2131230938, false, false, false);
        title = fragment.activity.getString(2131886743);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addScaleSelector("separation", fragment, toolbar, presetFactory, 500.0F, 0.0F, 100.0F,
                title, null, model.getFilterRef("separation"), "separation", 2131231124, false, false, false);
        title = fragment.activity.getString(2131886661);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Pixelation writes the parameter "lowres_color_bleed" on the "pixelation" reference.
        ToolbarItemFactory.addFlaggedSlider("pixelation", fragment, toolbar, presetFactory, 500.0F, -100.0F, title,
                null, model.getFilterRef("pixelation"), "lowres_color_bleed", 2131231118, false, true);
        title = fragment.activity.getString(2131886663);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Posterize is the only triple-flag slider here with all three booleans true; it covers 2
        // to 256 and writes "posterize_cout".
        ToolbarItemFactory.addTripleFlagSlider("posterize", fragment, toolbar, presetFactory, 500.0F, 2.0F, 256.0F,
                title, null, model.getFilterRef("posterize"), "posterize_cout", 2131231081, true, true, true);
        title = fragment.activity.getString(2131886617);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Gamma uses a signed bound like offset; specular passes an extra text resource.
        ToolbarItemFactory.addFlaggedSlider("gamma", fragment, toolbar, presetFactory, 500.0F, -100.0F, title, null,
                model.getFilterRef("gamma"), "gamma", 2131231005, false, true);
        title = fragment.activity.getString(2131886706);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFlaggedSlider("specular", fragment, toolbar, presetFactory, 500.0F, 0.0F, title,
                fragment.activity.getString(2131886760), model.getFilterRef("specular"), "specular", 2131231117, false,
                true);
        title = fragment.activity.getString(2131886724);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Integer selectors for color1 to color4 on the "color" reference; both trailing booleans
        // are the same for all four.
        ToolbarItemFactory.addIntegerSelector("color1a", fragment, toolbar, presetFactory, title,
                model.getFilterRef("color"), "color1", true, false);
        title = fragment.activity.getString(2131886725);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addIntegerSelector("color2a", fragment, toolbar, presetFactory, title,
                model.getFilterRef("color"), "color2", true, false);
        title = fragment.activity.getString(2131886726);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addIntegerSelector("color3a", fragment, toolbar, presetFactory, title,
                model.getFilterRef("color"), "color3", true, false);
        title = fragment.activity.getString(2131886727);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addIntegerSelector("color4a", fragment, toolbar, presetFactory, title,
                model.getFilterRef("color"), "color4", true, false);
        title = fragment.activity.getString(2131886724);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The "_pro" push buttons write the same color1 to color4 parameters as the integer
        // selectors above, with the same titles, so either control kind edits one shared value.
        ToolbarItemFactory.addPushButton("color1a_pro", fragment, toolbar, presetFactory, title,
                model.getFilterRef("color"), "color1");
        title = fragment.activity.getString(2131886725);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addPushButton("color2a_pro", fragment, toolbar, presetFactory, title,
                model.getFilterRef("color"), "color2");
        title = fragment.activity.getString(2131886726);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addPushButton("color3a_pro", fragment, toolbar, presetFactory, title,
                model.getFilterRef("color"), "color3");
        title = fragment.activity.getString(2131886727);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addPushButton("color4a_pro", fragment, toolbar, presetFactory, title,
                model.getFilterRef("color"), "color4");
        title = fragment.activity.getString(2131886720);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Named color buttons reuse those parameters: ambient writes color1, source color2, object
        // color3 and glow color4, while the background button alone writes color5.
        ToolbarItemFactory.addPushButton("ambient_color", fragment, toolbar, presetFactory, title,
                model.getFilterRef("color"), "color1");
        title = fragment.activity.getString(2131886745);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addPushButton("source_color", fragment, toolbar, presetFactory, title,
                model.getFilterRef("color"), "color2");
        title = fragment.activity.getString(2131886740);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addPushButton("object_color", fragment, toolbar, presetFactory, title,
                model.getFilterRef("color"), "color3");
        title = fragment.activity.getString(2131886730);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addPushButton("glow_color", fragment, toolbar, presetFactory, title,
                model.getFilterRef("color"), "color4");
        title = fragment.activity.getString(2131886721);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addPushButton("background_color", fragment, toolbar, presetFactory, title,
                model.getFilterRef("color"), "color5");
        title = fragment.activity.getString(2131886744);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The "shadows" reference carries several parameters: shadows, surface_smoothness,
        // normal_smoothing, the two light-source angles and the light-source distance. All the
        // flagged ones set the second boolean, and only distance leaves the first one false.
        ToolbarItemFactory.addFlaggedSlider("shadows", fragment, toolbar, presetFactory, 500.0F, 0.0F, title, null,
                model.getFilterRef("shadows"), "shadows", 2131231110, true, true);
        title = fragment.activity.getString(2131886747);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFlaggedSlider("surface_smoothness", fragment, toolbar, presetFactory, 500.0F, 0.0F,
                title, fragment.activity.getString(2131886763), model.getFilterRef("shadows"), "surface_smoothness",
                2131230982, true, true);
        title = fragment.activity.getString(2131886739);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFlaggedSlider("normal_smoothing", fragment, toolbar, presetFactory, 500.0F, 0.0F, title,
                fragment.activity.getString(2131886762), model.getFilterRef("shadows"), "normal_smoothing",
                2131231053, true, true);
        title = fragment.activity.getString(2131886644);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The x and y light angles span -π to π and use the same icon as the angle sliders, each
        // with its own extra text resource.
        ToolbarItemFactory.addDefaultFloatSlider("light_source_angle_x", fragment, toolbar, presetFactory, -3.1415927F,
                3.1415927F, title, fragment.activity.getString(2131886755), model.getFilterRef("shadows"),
                "light_source_angle_x", 2131230914);
        title = fragment.activity.getString(2131886645);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addDefaultFloatSlider("light_source_angle_y", fragment, toolbar, presetFactory, -3.1415927F,
                3.1415927F, title, fragment.activity.getString(2131886756), model.getFilterRef("shadows"),
                "light_source_angle_y", 2131230914);
        title = fragment.activity.getString(2131886737);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFlaggedSlider("light_source_distance", fragment, toolbar, presetFactory, 500.0F, 0.0F,
                title, fragment.activity.getString(2131886757), model.getFilterRef("shadows"),
                "light_source_distance", 2131231040, false, true);
        // One SelfFilterSupplier built from the model is shared by the next five filter selectors,
        // so they draw their choices from the same supplier instance.
        SelfFilterSupplier selfListProvider = new SelfFilterSupplier(model);
        title = fragment.activity.getString(2131886608);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Displacement field, depth map and color field write "source2" on the "source" reference,
        // while background image writes "source3" there.
        ToolbarItemFactory.addFilterSelector("displacement_field", fragment, toolbar, presetFactory, title,
                selfListProvider, model.getFilterRef("source"), "source2", 2131230930);
        title = fragment.activity.getString(2131886603);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFilterSelector("depth_map", fragment, toolbar, presetFactory, title, selfListProvider,
                model.getFilterRef("source"), "source2", 2131230987);
        title = fragment.activity.getString(2131886603);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // "depth_map2" differs from "depth_map" by writing the "source" parameter of the "depth"
        // reference instead.
        ToolbarItemFactory.addFilterSelector("depth_map2", fragment, toolbar, presetFactory, title, selfListProvider,
                model.getFilterRef("depth"), "source", 2131230987);
        title = fragment.activity.getString(2131886574);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFilterSelector("background_image", fragment, toolbar, presetFactory, title,
                selfListProvider, model.getFilterRef("source"), "source3", 2131230931);
        title = fragment.activity.getString(2131886592);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFilterSelector("color_field", fragment, toolbar, presetFactory, title, selfListProvider,
                model.getFilterRef("source"), "source2", 2131230970);
        // Only "image_source" uses FilterListProvider, built from both the fragment and the model;
        // it still writes "source2" on the "source" reference, the same parameter as the
        // displacement and depth-map selectors.
        FilterListProvider provider = new FilterListProvider(fragment, model);
        title = fragment.activity.getString(2131886631);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFilterSelector("image_source", fragment, toolbar, presetFactory, title, provider,
                model.getFilterRef("source"), "source2", 2131230931);
        // Three background modes keyed by library constants, each with a label from string
        // resources and an icon.
        ArrayList backgroundModes = CollectionUtil.arrayListOf(new ChartItem[]{
                new ChartItem(Constants.SPHERE_MAP, fragment.resourceString(2131886477),
                        fragment.loadResourceBitmap(2131230966)),
                new ChartItem(Constants.DOUBLE_PLANE, fragment.resourceString(2131886475),
                        fragment.loadResourceBitmap(2131230994)),
                new ChartItem(Constants.BOX_MAP, fragment.resourceString(2131886474),
                        fragment.loadResourceBitmap(2131230907))});
        title = fragment.activity.getString(2131886575);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // addListItemButton binds the list to the "background_mode" parameter of the "background"
        // reference.
        ToolbarItemFactory.addListItemButton("background_mode", fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886575), backgroundModes, model.getFilterRef("background"),
                "background_mode", 2131231047);
        // Extended list: the same three modes plus a fourth keyed by Constants.FIXED. Both pickers
        // write "background_mode", so they offer different choices for one value.
        ArrayList backgroundModesExt = CollectionUtil.arrayListOf(new ChartItem[]{
                new ChartItem(Constants.SPHERE_MAP, fragment.resourceString(2131886477),
                        fragment.loadResourceBitmap(2131230966)),
                new ChartItem(Constants.DOUBLE_PLANE, fragment.resourceString(2131886475),
                        fragment.loadResourceBitmap(2131230994)),
                new ChartItem(Constants.BOX_MAP, fragment.resourceString(2131886474),
                        fragment.loadResourceBitmap(2131230907)),
                new ChartItem(Constants.FIXED, fragment.resourceString(2131886476),
                        fragment.loadResourceBitmap(2131230854))});
        title = fragment.activity.getString(2131886575);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addListItemButton("background_mode_ext", fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886575), backgroundModesExt, model.getFilterRef("background"),
                "background_mode", 2131231047);
        // Built by buildAspectRatioItems, so custom ratios appear here when the settings enable
        // them.
        ArrayList aspectRatios = buildAspectRatioItems(fragment);
        title = fragment.activity.getString(2131886573);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addListItemButton("aspect_ratio", fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886573), aspectRatios, model.getFilterRef("aspect_ratio"),
                "aspect_ratio", 2131230922);
        // A fixed subset of the presets: "default" plus nine ratios, leaving out 1.6, 1.25, 0.8
        // and 0.625. No custom ratios are added, and it writes "shape_aspect_ratio" rather than
        // "aspect_ratio".
        ArrayList boxAspectRatios = CollectionUtil.arrayListOf(new ChartItem[]{
                new ChartItem("default", null, fragment.loadResourceBitmap(2131231274)),
                new ChartItem(Float.valueOf(2.0F), null, fragment.loadResourceBitmap(2131231266)),
                new ChartItem(Float.valueOf(1.7777778F), null, fragment.loadResourceBitmap(2131231263)),
                new ChartItem(Float.valueOf(1.5F), null, fragment.loadResourceBitmap(2131231268)),
                new ChartItem(Float.valueOf(1.3333334F), null, fragment.loadResourceBitmap(2131231270)),
                new ChartItem(Float.valueOf(1.0F), null, fragment.loadResourceBitmap(2131231264)),
                new ChartItem(Float.valueOf(0.75F), null, fragment.loadResourceBitmap(2131231269)),
                new ChartItem(Float.valueOf(0.6666667F), null, fragment.loadResourceBitmap(2131231267)),
                new ChartItem(Float.valueOf(0.5625F), null, fragment.loadResourceBitmap(2131231273)),
                new ChartItem(Float.valueOf(0.5F), null, fragment.loadResourceBitmap(2131231265))});
        title = fragment.activity.getString(2131886573);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addListItemButton("box_aspect_ratio", fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886573), boxAspectRatios, model.getFilterRef("shape_aspect_ratio"),
                "shape_aspect_ratio", 2131231121);
        // Each locus entry's key is a TipEntry pairing an integer with an InteractionMode whose
        // suffix matches it: 0 with None, then 1 to 5 with ScaleAndPanLocus1 to 5. The list order
        // differs from the numeric order.
        ArrayList locusModes = CollectionUtil.arrayListOf(new ChartItem[]{
                new ChartItem(new TipEntry(Integer.valueOf(0), InteractionMode.None), "100%",
                        fragment.loadResourceBitmap(2131231139)),
                new ChartItem(new TipEntry(Integer.valueOf(3), InteractionMode.ScaleAndPanLocus3), "Inside",
                        fragment.loadResourceBitmap(2131231144)),
                new ChartItem(new TipEntry(Integer.valueOf(2), InteractionMode.ScaleAndPanLocus2), "Outside",
                        fragment.loadResourceBitmap(2131231145)),
                new ChartItem(new TipEntry(Integer.valueOf(1), InteractionMode.ScaleAndPanLocus1), "Square",
                        fragment.loadResourceBitmap(2131231147)),
                new ChartItem(new TipEntry(Integer.valueOf(5), InteractionMode.ScaleAndPanLocus5), "Block glitch",
                        fragment.loadResourceBitmap(2131231140)),
                new ChartItem(new TipEntry(Integer.valueOf(4), InteractionMode.ScaleAndPanLocus4), "Hue Select",
                        fragment.loadResourceBitmap(2131231143))});
        // When the library flag is on, two more entries are inserted, and the order of the two
        // inserts matters. Adding "Blend" at 1 first shifts everything right, so index 5 then
        // falls just after "Square"; the list becomes 100%, Blend, Inside, Outside, Square,
        // Scanlines, Block glitch, Hue Select. Swapping the inserts would put "Scanlines" after
        // "Block glitch" instead.
        if (ImageTransformGLKt.getLOCUS8MODES()) {
            locusModes.add(1, new ChartItem(new TipEntry(Integer.valueOf(7), InteractionMode.ScaleAndPanLocus7),
                    "Blend", fragment.loadResourceBitmap(2131231142)));
            locusModes.add(5, new ChartItem(new TipEntry(Integer.valueOf(8), InteractionMode.ScaleAndPanLocus8),
                    "Scanlines", fragment.loadResourceBitmap(2131231146)));
        }
        title = fragment.activity.getString(2131886646);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addListItemButton("locus_mode", fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886646), locusModes, model.getFilterRef("locus"), "locus_mode",
                2131231122);
        // Same as the list above plus a seventh entry, "Color Change", keyed with value 6, at the
        // end.
        ArrayList items6 = CollectionUtil.arrayListOf(new ChartItem[]{
                new ChartItem(new TipEntry(Integer.valueOf(0), InteractionMode.None), "100%",
                        fragment.loadResourceBitmap(2131231139)),
                new ChartItem(new TipEntry(Integer.valueOf(3), InteractionMode.ScaleAndPanLocus3), "Inside",
                        fragment.loadResourceBitmap(2131231144)),
                new ChartItem(new TipEntry(Integer.valueOf(2), InteractionMode.ScaleAndPanLocus2), "Outside",
                        fragment.loadResourceBitmap(2131231145)),
                new ChartItem(new TipEntry(Integer.valueOf(1), InteractionMode.ScaleAndPanLocus1), "Square",
                        fragment.loadResourceBitmap(2131231147)),
                new ChartItem(new TipEntry(Integer.valueOf(5), InteractionMode.ScaleAndPanLocus5), "Block glitch",
                        fragment.loadResourceBitmap(2131231140)),
                new ChartItem(new TipEntry(Integer.valueOf(4), InteractionMode.ScaleAndPanLocus4), "Hue Select",
                        fragment.loadResourceBitmap(2131231143)),
                new ChartItem(new TipEntry(Integer.valueOf(6), InteractionMode.ScaleAndPanLocus6), "Color Change",
                        fragment.loadResourceBitmap(2131231141))});
        // The same two inserts at 1 and 5 give 100%, Blend, Inside, Outside, Square, Scanlines,
        // Block glitch, Hue Select, Color Change, which is exactly the fixed order of the
        // "locus_mode8" list below.
        if (ImageTransformGLKt.getLOCUS8MODES()) {
            items6.add(1, new ChartItem(new TipEntry(Integer.valueOf(7), InteractionMode.ScaleAndPanLocus7), "Blend",
                    fragment.loadResourceBitmap(2131231142)));
            items6.add(5, new ChartItem(new TipEntry(Integer.valueOf(8), InteractionMode.ScaleAndPanLocus8),
                    "Scanlines", fragment.loadResourceBitmap(2131231146)));
        }
        title = fragment.activity.getString(2131886646);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addListItemButton("locus_mode_with_cd", fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886646), items6, model.getFilterRef("locus"), "locus_mode",
                2131231122);
        // Reassigns items6 after the previous picker was registered with it; that picker keeps its
        // own list. This list always holds all nine modes, whatever the library flag says.
        items6 = CollectionUtil.arrayListOf(new ChartItem[]{
                new ChartItem(new TipEntry(Integer.valueOf(0), InteractionMode.None), "100%",
                        fragment.loadResourceBitmap(2131231139)),
                new ChartItem(new TipEntry(Integer.valueOf(7), InteractionMode.ScaleAndPanLocus7), "Blend",
                        fragment.loadResourceBitmap(2131231142)),
                new ChartItem(new TipEntry(Integer.valueOf(3), InteractionMode.ScaleAndPanLocus3), "Inside",
                        fragment.loadResourceBitmap(2131231144)),
                new ChartItem(new TipEntry(Integer.valueOf(2), InteractionMode.ScaleAndPanLocus2), "Outside",
                        fragment.loadResourceBitmap(2131231145)),
                new ChartItem(new TipEntry(Integer.valueOf(1), InteractionMode.ScaleAndPanLocus1), "Square",
                        fragment.loadResourceBitmap(2131231147)),
                new ChartItem(new TipEntry(Integer.valueOf(8), InteractionMode.ScaleAndPanLocus8), "Scanlines",
                        fragment.loadResourceBitmap(2131231146)),
                new ChartItem(new TipEntry(Integer.valueOf(5), InteractionMode.ScaleAndPanLocus5), "Block glitch",
                        fragment.loadResourceBitmap(2131231140)),
                new ChartItem(new TipEntry(Integer.valueOf(4), InteractionMode.ScaleAndPanLocus4), "Hue Select",
                        fragment.loadResourceBitmap(2131231143)),
                new ChartItem(new TipEntry(Integer.valueOf(6), InteractionMode.ScaleAndPanLocus6), "Color Change",
                        fragment.loadResourceBitmap(2131231141))});
        title = fragment.activity.getString(2131886646);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The three locus pickers all write "locus_mode" on the "locus" reference and differ only
        // in which modes they offer.
        ToolbarItemFactory.addListItemButton("locus_mode8", fragment, toolbar, presetFactory, title,
                fragment.activity.getString(2131886646), items6, model.getFilterRef("locus"), "locus_mode",
                2131231122);
        title = fragment.activity.getString(2131886729);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // Dithering, scanlines and coverage are flagged sliders from 0 with both booleans false,
        // each on its own reference and parameter.
        ToolbarItemFactory.addFlaggedSlider("dithering", fragment, toolbar, presetFactory, 500.0F, 0.0F, title, null,
                model.getFilterRef("dithering"), "dithering", 2131230993, false, false);
        title = fragment.activity.getString(2131886742);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFlaggedSlider("scanlines", fragment, toolbar, presetFactory, 500.0F, 0.0F, title, null,
                model.getFilterRef("scanlines"), "scanlines", 2131231120, false, false);
        title = fragment.activity.getString(2131886728);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ToolbarItemFactory.addFlaggedSlider("coverage", fragment, toolbar, presetFactory, 500.0F, 0.0F, title, null,
                model.getFilterRef("coverage"), "coverage", 2131231076, false, false);
    }

    /**
     * Builds one gradient item. The key is the URI the engine's asset manager returns for the
     * file's AssetPath, and the preview is the same asset loaded as a bitmap and scaled to 200 x
     * 100. tag becomes the label, and drawName is passed straight to ChartItem.
     */
    public static final ChartItem createGradientItem(GlitchFragment fragment, String tag, String fileName,
            boolean drawName) {
        // The key is the asset URI rather than the file name, so the value stored through the
        // "uri" parameter is in the engine's URI form.
        String key = fragment.activity.engine.assets.uriFor(new AssetPath(fileName));
        // Loads the asset through the fragment's context; the result goes straight into the scaler
        // with no check of its own.
        Bitmap loadedBitmap = AppUtils.loadAsset(fragment.context(), fileName);
        // Every gradient preview is scaled to the same 200 x 100 size, whatever size the source
        // image has.
        return new ChartItem(key, tag, BitmapUtils.scaleTo(loadedBitmap, 200, 100), drawName);
    }

    /**
     * Makes a palette item whose key is the given color array itself and whose preview bitmap is
     * rendered from those colors. showName is passed through to ChartItem unchanged.
     */
    public static final ChartItem createPaletteItem(String name, int[] colors, boolean showName) {
        return new ChartItem(colors, name, BitmapUtils.createPalette(colors), showName);
    }

    /**
     * Shorthand for a palette item with the show-name flag set to false.
     */
    public static ChartItem createPaletteItemSimple(String name, int[] colors) {
        return createPaletteItem(name, colors, false);
    }

    /**
     * Returns the print-style palettes used by the "palettes_print" selector. Each is built with
     * buildSketchPalette, so no show-name flag is passed. Graphite and many of the later ramps
     * have 24 entries; Markup has 9 and Blueprint and Sepia Archive have 2.
     */
    public static ArrayList buildSketchPalettes() {
        // Several ramps are GRAPHITE_COLORS with a few slots changed, for example Ledger at index
        // 4, Cursor at index 20 and Sliver at indices 14 and 15. "Invert" is the Graphite ramp
        // reversed and "Invert Strong" is "Hard Press" reversed. "Posterize 3" repeats three
        // values eight times each, and "Posterize 6" repeats six values four times each.
        return CollectionUtil.arrayListOf(new ChartItem[]{buildSketchPalette("Graphite", GRAPHITE_COLORS),
                buildSketchPalette("Soft Pencil",
                        new int[]{-11842997, -11514032, -11184811, -10790310, -10461346, -10132381, -9803416,
                                -9408659, -9079695, -8750730, -8421765, -8027264, -7698300, -7369079, -7040114,
                                -6645613, -6316649, -5987684, -5658463, -5329498, -4934998, -4606033, -4277068,
                                -3948103}),
                buildSketchPalette("Ink Wash",
                        new int[]{-15066593, -15000800, -14803421, -14408664, -13948113, -13355977, -12698048,
                                -11908533, -11053482, -10198174, -9277073, -8355972, -7434871, -6513771, -5592670,
                                -4671826, -3882311, -3092796, -2434867, -1842730, -1316644, -987423, -724508,
                                -658714}),
                buildSketchPalette("Hard Press",
                        new int[]{-15066593, -15066593, -15066593, -15000800, -14803678, -14540249, -14013906,
                                -13290184, -12369084, -11250860, -9935003, -8619144, -7171956, -5790305, -4540240,
                                -3421760, -2500659, -1776938, -1250851, -921886, -790044, -658715, -658715,
                                -658714}),
                buildSketchPalette("Threshold",
                        new int[]{-15066593, -15066593, -15066593, -15066593, -15066593, -15066593, -15066593,
                                -15066593, -15066593, -14540250, -12500669, -9540244, -6250855, -3290175, -1250594,
                                -658714, -658714, -658714, -658714, -658714, -658714, -658714, -658714, -658714}),
                buildSketchPalette("Faded Copy",
                        new int[]{-11908790, -11579568, -11185067, -10790310, -10395553, -10066588, -9671831,
                                -9277073, -8882572, -8553351, -8158594, -7764093, -7434871, -7040114, -6645613,
                                -6250856, -5921635, -5527133, -5132376, -4803155, -4408654, -4013897, -3619139,
                                -3290174}),
                buildSketchPalette("High Key",
                        new int[]{-15066593, -11579825, -10263967, -9342866, -8553351, -7829629, -7237493, -6645613,
                                -6119270, -5658463, -5198169, -4737619, -4342861, -3948104, -3553346, -3224381,
                                -2829624, -2500660, -2171695, -1842987, -1579559, -1250594, -987422, -658714}),
                buildSketchPalette("Posterize 3",
                        new int[]{-15066593, -15066593, -15066593, -15066593, -15066593, -15066593, -15066593,
                                -15066593, -7895422, -7895422, -7895422, -7895422, -7895422, -7895422, -7895422,
                                -7895422, -658714, -658714, -658714, -658714, -658714, -658714, -658714, -658714}),
                buildSketchPalette("Posterize 6",
                        new int[]{-15066593, -15066593, -15066593, -15066593, -12237498, -12237498, -12237498,
                                -12237498, -9342866, -9342866, -9342866, -9342866, -6447978, -6447978, -6447978,
                                -6447978, -3553346, -3553346, -3553346, -3553346, -658714, -658714, -658714,
                                -658714}),
                buildSketchPalette("Invert",
                        new int[]{-658714, -1316387, -1908780, -2566452, -3158589, -3816518, -4408654, -5066583,
                                -5658720, -6316648, -6974321, -7566458, -8224386, -8816523, -9474452, -10066588,
                                -10724517, -11316654, -11974326, -12566719, -13224391, -13816784, -14474457,
                                -15066593}),
                buildSketchPalette("Invert Strong",
                        new int[]{-658714, -658715, -658715, -790044, -921886, -1250851, -1776938, -2500659,
                                -3421760, -4540240, -5790305, -7171956, -8619144, -9935003, -11250860, -12369084,
                                -13290184, -14013906, -14540249, -14803678, -15000800, -15066593, -15066593,
                                -15066593}),
                buildSketchPalette("Highlighter",
                        new int[]{-15066593, -14474457, -13816784, -13224391, -12566719, -11974326, -11316654,
                                -10724517, -10066588, -9474452, -8816523, -8224386, -7566458, -6974321, -6316648,
                                -5658720, -5069784, -4412374, -3820244, -3162578, -2567786, -1908780, -1316387,
                                -658714}),
                buildSketchPalette("Marker Pink",
                        new int[]{-15921907, -15921907, -15921907, -15856114, -15658735, -15329770, -14737633,
                                -14013910, -13027015, -11776948, -10461088, -8947849, -7434610, -5987164, -4605511,
                                -2127189, -897652, -897652, -897652, -815949, -592138, -526345, -526345, -526345}),
                buildSketchPalette("Redline",
                        new int[]{-15921907, -15921907, -15921907, -10413287, -2413015, -2413015, -2413015,
                                -5624535, -13027015, -11776948, -10461088, -8947849, -7434610, -5987164, -4605511,
                                -3421237, -2434342, -1644826, -1118482, -789517, -592138, -526345, -526345,
                                -526345}),
                buildSketchPalette("Signal Green",
                        new int[]{-15066593, -14474457, -13816784, -13224391, -12566719, -11974326, -11316654,
                                -10724517, -10066588, -9474452, -8816523, -8224386, -11683758, -11683758, -11683758,
                                -7492471, -5066583, -4408654, -3816518, -3158589, -2566452, -1908780, -1316387,
                                -658714}),
                buildSketchPalette("Amber Field",
                        new int[]{-15066593, -14474457, -13816784, -13224391, -12566719, -11974326, -11316654,
                                -10724517, -10066588, -9474452, -8816523, -8224386, -7566458, -6974321, -6316648,
                                -5658720, -5066583, -881633, -881633, -881633, -881633, -1908780, -1316387,
                                -658714}),
                buildSketchPalette("Cyan Tip",
                        new int[]{-15066593, -14474457, -13816784, -13224391, -12566719, -11974326, -11316654,
                                -10724517, -10066588, -9474452, -8816523, -8224386, -7566458, -6974321, -6316648,
                                -5658720, -5066583, -4408654, -3816518, -13387559, -13387559, -7352874, -1316387,
                                -658714}),
                buildSketchPalette("Violet Stamp",
                        new int[]{-15921907, -15921907, -15921907, -15856114, -10929779, -8039719, -8039719,
                                -8039719, -10467701, -11776948, -10461088, -8947849, -7434610, -5987164, -4605511,
                                -3421237, -2434342, -1644826, -1118482, -789517, -592138, -526345, -526345,
                                -526345}),
                buildSketchPalette("Warm Duotone",
                        new int[]{-15066593, -14474457, -13816784, -8048079, -2413015, -2413015, -2413015,
                                -10724517, -10066588, -9474452, -8816523, -8224386, -7566458, -6974321, -6316648,
                                -5658720, -5066583, -337101, -337101, -337101, -337101, -1908780, -1316387,
                                -658714}),
                buildSketchPalette("Cool Duotone",
                        new int[]{-15066593, -14474457, -13816784, -9150900, -4683167, -4683167, -4683167,
                                -10724517, -10066588, -9474452, -8816523, -8224386, -7566458, -6974321, -6316648,
                                -5658720, -5066583, -13387559, -13387559, -13387559, -13387559, -1908780, -1316387,
                                -658714}),
                buildSketchPalette("Proof Marks",
                        new int[]{-15066593, -14474457, -13816784, -2413015, -2413015, -2413015, -2740438,
                                -10724517, -10066588, -9474452, -8816523, -8224386, -7566458, -6974321, -6316648,
                                -5658720, -5066583, -4408654, -11683758, -11683758, -11683758, -4335948, -1316387,
                                -658714}),
                buildSketchPalette("Riso Duo",
                        new int[]{-15066593, -14474457, -13816784, -13224391, -12905935, -12315593, -11724994,
                                -11134396, -10609589, -10018991, -8883341, -8224386, -7566458, -6974321, -13273236,
                                -14452887, -14320017, -14187403, -14054533, -13921664, -12542066, -1908780,
                                -1316387, -658714}),
                buildSketchPalette("Neon Memo",
                        new int[]{-15066593, -14474457, -13816784, -15783887, -15585480, -15452608, -15254201,
                                -15055793, -11707297, -9474452, -8816523, -8224386, -7566458, -6974321, -6316648,
                                -5994602, -6147714, -5557115, -5032053, -4441710, -3851112, -3057497, -1316387,
                                -658714}),
                buildSketchPalette("Cursor",
                        new int[]{-15066593, -14474457, -13816784, -13224391, -12566719, -11974326, -11316654,
                                -10724517, -10066588, -9474452, -8816523, -8224386, -7566458, -6974321, -6316648,
                                -5658720, -5066583, -4408654, -3816518, -3158589, -12523790, -1908780, -1316387,
                                -658714}),
                buildSketchPalette("Ledger",
                        new int[]{-15066593, -14474457, -13816784, -13224391, -2086620, -11974326, -11316654,
                                -10724517, -10066588, -9474452, -8816523, -8224386, -7566458, -6974321, -6316648,
                                -5658720, -5066583, -4408654, -3816518, -3158589, -2566452, -1908780, -1316387,
                                -658714}),
                buildSketchPalette("Sliver",
                        new int[]{-15066593, -14474457, -13816784, -13224391, -12566719, -11974326, -11316654,
                                -10724517, -10066588, -9474452, -8816523, -8224386, -7566458, -6974321, -949722,
                                -360422, -5066583, -4408654, -3816518, -3158589, -2566452, -1908780, -1316387,
                                -658714}),
                buildSketchPalette("Markup",
                        new int[]{-16777216, -14671840, -1560271, -8355712, -6316129, -4210753, -598234, -2105377,
                                -1}),
                buildSketchPalette("Blueprint", new int[]{-16111010, -1511690}),
                buildSketchPalette("Sepia Archive", new int[]{-14017006, -1056056})});
    }

    /**
     * Makes a palette item through the three-argument ChartItem constructor, with the color array
     * as key, the name as label and a preview from BitmapUtils.createPalette. Unlike
     * createPaletteItem it passes no show-name flag.
     */
    public static ChartItem buildSketchPalette(String name, int[] colors) {
        return new ChartItem(colors, name, BitmapUtils.createPalette(colors));
    }
}
