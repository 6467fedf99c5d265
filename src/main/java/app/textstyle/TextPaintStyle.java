/*
 * A TextPaint that remembers the last brush, size, draw style, shadow, decoration and font weight
 * it applied, so most setters return early when given the same value and touch the paint only on a
 * change. Some settings go straight to the inherited Paint methods, while others go through a q_2
 * helper that getDelegate creates lazily around this paint. A null draw style, shadow or
 * decoration means keep the current one, but a null brush clears the shader.
 */
package app.textstyle;

import A5.k_2;

import B1.j;

import J2.q_2;

import O0.c_2;
import O0.f_2;

import P0.P_2;
import P0.Q_2;
import P0.U;
import P0.p_2;

import R0.e;
import R0.g_2;
import R0.h_2;

import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;

import h1.M_2;

import w0.B_2;
import w0.d_2;

public final class TextPaintStyle extends TextPaint {
    public q_2 delegate;
    public B_2 shaderState;
    public int fontWeight;
    public e drawStyle;
    public Q_2 shadow;
    public j decoration;
    public p_2 brush;
    public f_2 brushSize;

    /**
     * Creates the helper on first use and returns the same instance afterwards, so all later calls
     * share it.
     */
    public final q_2 getDelegate() {
        q_2 current = this.delegate;
        if (current != null) {
            return current;
        }
        q_2 created = new q_2(this);
        this.delegate = created;
        return created;
    }

    /**
     * Because fontWeight starts at 0, a first call with weight 0 is skipped as unchanged.
     */
    public final void setFontWeight(int weight) {
        if (weight == this.fontWeight) {
            return;
        }
        getDelegate().f(weight);
        this.fontWeight = weight;
    }

    public TextPaintStyle(int flags) {
        super(flags);
    }

    public final void setBrush(p_2 brushStyle, long size, float alpha) {
        if (brushStyle == null) {
            this.shaderState = null;
            this.brush = null;
            this.brushSize = null;
            setShader(null);
            return;
        }
        // A solid brush becomes a plain color with alpha folded in through F.e.B, and
        // setColorValue then drops any cached shader.
        if (brushStyle instanceof U) {
            setColorValue(F.e.B(alpha, ((U) brushStyle).a));
            return;
        }
        // For a shader brush, the shader is rebuilt only when the size is set and either the brush
        // or the size differs from the cached pair. Example: the same brush with a new size
        // rebuilds; the same brush and size reuses the cached state; an unset size never rebuilds
        // and keeps the old state.
        if (brushStyle instanceof P_2) {
            boolean sameBrush = k_2.a(this.brush, brushStyle);
            // 9205357640488583168L is the sentinel for a size that is not set
            boolean needsUpdate = size != 9205357640488583168L;
            if (sameBrush) {
                f_2 currentSize = this.brushSize;
                if (currentSize != null && f_2.a(currentSize.a, size)) {
                    needsUpdate = false;
                }
            }
            if (needsUpdate) {
                this.brush = brushStyle;
                this.brushSize = new f_2(size);
                this.shaderState = d_2.A(new M_2(1, size, brushStyle));
            }
            // The shader is reapplied and alpha is set even when nothing was rebuilt; a null state
            // clears the shader.
            B_2 state = this.shaderState;
            getDelegate().j(state != null ? (Shader) state.getValue() : null);
            TextPainter.applyAlpha(this, alpha);
        }
    }

    public final void setColorValue(long color) {
        // A color of 16 is ignored and leaves the paint unchanged; any other value replaces the
        // shader with a flat color.
        if (color != 16L) {
            setColor(P0.M_2.x(color));
            this.shaderState = null;
            this.brush = null;
            this.brushSize = null;
            setShader(null);
        }
    }

    public final void setDrawStyle(e drawStyle) {
        // A null style means keep the current one, and a style equal to the cached one is skipped.
        if (drawStyle == null || k_2.a(this.drawStyle, drawStyle)) {
            return;
        }
        // The style is cached before the branches, so a style that is neither fill nor stroke is
        // remembered without changing the paint.
        this.drawStyle = drawStyle;
        if (drawStyle.equals(g_2.a)) {
            setStyle(Paint.Style.FILL);
            return;
        }
        // Stroke styles set the helper's mode to 1, copy the four stroke fields and clear any path
        // effect.
        if (drawStyle instanceof h_2) {
            getDelegate().n(1);
            q_2 delegate = getDelegate();
            h_2 strokeStyle = (h_2) drawStyle;
            delegate.m(strokeStyle.a);
            ((Paint) getDelegate().b).setStrokeMiter(strokeStyle.b);
            getDelegate().l(strokeStyle.d);
            getDelegate().k(strokeStyle.c);
            ((Paint) getDelegate().b).setPathEffect(null);
        }
    }

    public final void setShadow(Q_2 shadowStyle) {
        if (shadowStyle == null || k_2.a(this.shadow, shadowStyle)) {
            return;
        }
        this.shadow = shadowStyle;
        if (shadowStyle.equals(Q_2.d)) {
            clearShadowLayer();
            return;
        }
        float blur = this.shadow.c;
        // Android's setShadowLayer removes the shadow when the radius is 0, so a zero blur is
        // replaced by the smallest positive float to keep a sharp shadow visible.
        setShadowLayer(blur == 0.0f ? Float.MIN_VALUE : blur, c_2.d(this.shadow.b), c_2.e(this.shadow.b),
                P0.M_2.x(this.shadow.a));
    }

    public final void setTextDecoration(j textDecoration) {
        if (textDecoration == null || k_2.a(this.decoration, textDecoration)) {
            return;
        }
        this.decoration = textDecoration;
        int flags = textDecoration.a;
        // Bit 1 of the flags turns on underline and bit 2 turns on strike-through; (flags | bit)
        // == flags is true only when that bit is already set. Example: flags 3 enables both, flags
        // 2 only strike-through.
        setUnderlineText((flags | 1) == flags);
        int currentFlags = this.decoration.a;
        setStrikeThruText((currentFlags | 2) == currentFlags);
    }
}
