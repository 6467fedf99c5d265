/*
 * Base for shape modes that generate GL shader source from an argument map's "style" entry. getUid
 * hands out one lazily allocated GlResources id per distinct style string on each instance.
 * getProgramString picks a shader template by style, merges in the subclass's header and inside
 * code, and resolves includes line by line.
 */
package com.bravotec.paplib.filter.shapes;

import app.render2.GlResources;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public abstract class Mode {
    /**
     * Style string to id. Entries are added on first request and never removed.
     */
    private final HashMap<String, Long> uids = new HashMap<>();

    public Mode() {
    }

    public abstract String getName();

    /**
     * A missing "style" entry or a non-String value falls back to "none", so every such map shares
     * a single id.
     */
    private String getStyle(HashMap<String, Value> args) {
        Object style = "none";
        Value styleValue = args.get("style");

        if (styleValue != null && styleValue.getValue() instanceof String) {
            style = styleValue.getValue();
        }

        return String.valueOf(style);
    }

    public final long getUid(HashMap<String, Value> args) {
        String style = getStyle(args);
        // A repeated style reuses its stored id, while a new one consumes the next global id.
        Long uid = uids.get(style);
        if (uid == null) {
            uid = GlResources.nextId();
            uids.put(style, uid);
        }

        return uid;
    }

    public String getHeaderCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "";
    }

    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "";
    }

    /**
     * Returns the live map itself, so any changes through it affect later getUid calls.
     */
    public final HashMap<String, Long> getUids() {
        return uids;
    }

    public String getProgramString(HashMap<String, Value> args, EvalContext context) {
        String style = getStyle(args);
        String shader;
        // Only the colour-adjust style switches templates; displacement, "none" and any other
        // style get the transformed template.
        if (style.equals(ShapesGL.Companion.getDISPLACEMENT())) {
            shader = ShapesGL.Companion.getShapeTransformed();
        } else if (style.equals(ShapesGL.Companion.getCOLOR_ADJUST())) {
            shader = ShapesGL.Companion.getShapeColorAdjusted();
        } else {
            shader = ShapesGL.Companion.getShapeTransformed();
        }

        ShapesGL.Companion.getProgram();
        StringBuffer sb = new StringBuffer();
        // Inside code is passed before header code, and both subclass hooks default to empty
        // strings.
        String[] lines = ShapesGL.buildShaderSource(getInsideCode(args, context), getHeaderCode(args, context), shader).split("\n");
        for (String line : lines) {
            line = GlResources.resolveIncludes(context, line);
            sb.append(line);
            // Every line, including the last, ends with a newline.
            sb.append("\n");
        }
        return sb.toString();
    }
}
