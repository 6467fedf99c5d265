/*
 * Defines the Dead Signal effect. Its settings table is shared by all instances through
 * getOverlay. The constructor binds the listed keys to the effect's own filter and sends "random"
 * and "shatter" to the "corrupt" and "breaks" references. Unlike the other effects here, it is
 * built around the "offset" name and the Offset interaction mode, which drives the texture
 * position and scale.
 */
package app.filter.generator;

import app.config.FilterEffect;

import com.bravotec.paplib.filter.perspective.Pp3dTunnelGL;
import com.bravotec.paplib.model.EditorModel;

import controls.DescriptorSet;

import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.ToolSpec;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class DeadSignalFilter extends FilterEffect {
    /**
     * "random" and "shatter" are not listed, so the constructor binds them to other references.
     */
    public static final List<String> paramNames = Arrays.asList(new String[]{"source", "intensity", "travel", "tex_angle"});
    public static final DescriptorSet descriptor;
    public static final Pp3dTunnelGL.Preset tunnelPreset = new Pp3dTunnelGL.Preset(4, 7.0f, 3.0f, 0.0f, 0.0f, 0.0f, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.34f, 0.0f, 0.0f, 0.0f, 0.0f, new float[]{0.0f, 0.0f, 0.0f, 0.13003732f}, new float[]{0.5263272f, 0.50626385f, 0.5031505f}, 0.0f, null, new float[]{0.9999994f, 1.0f, 0.9999994f}, new float[]{0.20336248f, 0.1861949f, 0.039602246f}, 0.5f, 849848, null);

    static {
        FilterSettings[] filterSettingsArr = new FilterSettings[4];
        filterSettingsArr[0] = new ToolSpec(R.string.label_travel, R.mipmap.icon_phantom, "travel", "travel", -10000.0f, 10000.0f, 50000.0f, 0, 896);
        filterSettingsArr[1] = new ToolSpec(R.string.label_random, R.mipmap.icon_dice, "random", "random_seed", 0.0f, 10.0f, 0.0f, 0, 960);
        // The key "shatter" reaches the "breaks" reference. Its second key, "intensity", matches a
        // name this effect also binds to its own filter.
        filterSettingsArr[2] = new ToolSpec(R.string.label_shatters, R.mipmap.icon_pointpicker, "shatter", "intensity", 0.35f, 0.8f, 0.0f, 0, 960);
        filterSettingsArr[3] = new ToolSpec(R.string.label_angle, R.mipmap.icon_rotator, "tex_angle", "tex_angle", -3.1415927f, 3.1415927f, 0.0f, 0, 960);
        descriptor = new DescriptorSet(28, filterSettingsArr);
    }

    @Override // app.config.FilterEffect
    public final DescriptorSet getOverlay() {
        return descriptor;
    }

    public DeadSignalFilter(EditorModel model) {
        // "offset" is both the name given here and the one registered by addRequiredNames at the
        // end of the constructor.
        super("Dead Signal", new FilterFactory(model, 4), "offset");
        Iterator<String> it = paramNames.iterator();
        while (it.hasNext()) {
            addRefBinding(model, it.next(), "this");
        }
        // With no delegation override in this class, the Offset gesture's targets come from the
        // superclass alone, even though these two controls feed other references.
        addRefBinding(model, "random", "corrupt");
        addRefBinding(model, "shatter", "breaks");
        InteractionMode interactionMode = InteractionMode.Offset;
        addControl(interactionMode, "tex_x", "tex_y");
        addArgs(interactionMode, new String[]{"tex_scale"}, false);
        addRequiredNames("offset");
    }
}
