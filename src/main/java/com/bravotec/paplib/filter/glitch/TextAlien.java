/*
 * Draws procedurally chosen "alien" text over a mutable copy of the input bitmap. The integer mode
 * argument drives everything: generateCode maps it to a fixed message from PREDEF or to seeded
 * random text, and getFont maps it to one of three asset fonts. Seeding Random with the mode makes
 * the same mode always give the same text and font. On API 23 and later the text is laid out with
 * a centred StaticLayout around the image centre. Older versions draw raw lines from the top-left
 * origin instead.
 */
package com.bravotec.paplib.filter.glitch;


import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;
import java.util.Random;

/**
 * Apply ALIEN text
 */
public class TextAlien extends ImageTransform {
    /**
     * Modes with fixed messages. A mode found here bypasses random generation and always gets
     * fontA.
     */
    public static HashMap<Integer, String> PREDEF = new HashMap<>();

    static {
        PREDEF.put(10, "Are you human?");
        PREDEF.put(20, "We come in peace");
        PREDEF.put(30, "Goto 10");
        PREDEF.put(39, "Albedo 0.39");
        PREDEF.put(40, "I love Glitch Lab");
        PREDEF.put(163, "I must not fear. Fear is the mind-killer.\nFear is the little-death that brings total obliteration.\nI will face my fear. I will permit it to pass over me\nand through me. And when it has gone past I will turn\nthe inner eye to see its path. Where the fear has gone\nthere will be nothing. Only I will remain.");
        PREDEF.put(314, "3.14159265358979323846264338327950\n2884197169399375105820974944592307\n8164062862089986280348253421170679\n8214808651328230664709384460955058\n2231725359408128481117450284102701\n9385211055596446229489549303819644");
        PREDEF.put(555, "He who controls the spice\ncontrols the universe.");
        PREDEF.put(666,
                "Here is Wisdom, Let him that hath\n" +
                        "understanding count the number of the beast");
        PREDEF.put(999,
                "Every possible thing\n" +
                        "that can happen or will happen\n" +
                        "has already happened somewhere");
        PREDEF.put(1000, "ET phone home");
        PREDEF.put(1111,
                "Fear is the path to the dark side.\n" +
                        "Fear leads to anger.\n" +
                        "Anger leads to hate.\n" +
                        "Hate leads to suffering.");
        PREDEF.put(1333, "Ship will autodestruct\nin 3 minutes");
        PREDEF.put(1337, "1337");
        PREDEF.put(2019, "I've seen things\nyou people wouldn't believe");
        PREDEF.put(3000, "They walk among us");
    }

    public static Typeface fontA;
    public static Typeface fontB;
    public static Typeface fontC;

    /**
     * The default mode 0 has no PREDEF entry, so it falls through to seeded random text.
     */
    public static Filter create(Filter source, int color1) {
        Filter ret = new TextAlien();
        ret.setArg("source", source);
        ret.setArg("blur", 15f);
        ret.setArg("mode", 0);
        ret.setArg("color1", color1);
        ret.setArg("model_x", 0.f);
        ret.setArg("model_y", 0.f);
        ret.setArg("model_scale", 0.5f);
        ret.setArg("model_angle", 0.f);
        return ret;
    }

    @Override
    public String getName() {
        return "glitch_text_alien";
    }

    @Override
    public Filter copy() {
        TextAlien ret = new TextAlien();
        copyChildren(ret);
        return ret;
    }

    @Override
    public Bitmap eval(Task progress, Bitmap image, float scaleFactor, float last, HashMap<String, Value> cache, String cacheId, EvalContext ectx) {
        float sharpen = getFloat("blur", cache, 0);
        int color1 = getInt("color1", cache, 0xFFFFFFFF);
        float tx1 = getFloat("model_x", cache, 0);
        float ty1 = getFloat("model_y", cache, 0);
        float scale1 = getFloat("model_scale", cache, 1);
        float angle1 = getFloat("model_angle", cache, 0);
        int mode = getInt("mode", cache, 0);
        // All drawing targets this ARGB_8888 copy rather than the input.
        Bitmap copy = image.copy(Bitmap.Config.ARGB_8888, true);

        float imageHeight = image.getHeight();
        float fontSize = 0.07F * imageHeight;

        Canvas canvas = new Canvas(copy);

        // Deterministic for a given mode, so previews and final renders show the same text.
        final String pseudoCode = generateCode(mode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TextPaint paint = new TextPaint();
            paint.setColor(color1);
            paint.setTextSize(fontSize);
            paint.setTypeface(getFont(ectx.context, mode));
            // Anti-aliasing is turned off only for previews.
            paint.setAntiAlias(!ectx.preview);
            Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
            final StaticLayout.Builder builder = StaticLayout.Builder.obtain(pseudoCode, 0, pseudoCode.length(), paint,
                    (int) Math.ceil(Layout.getDesiredWidth(pseudoCode, paint)));
            StaticLayout staticLayout = builder.setAlignment(align).build();

            Matrix matrix1 = new Matrix();
            final float w = copy.getWidth();
            final float h = copy.getHeight();
            // Anchors at the image centre plus an offset in half-heights: for an 800x600 image,
            // model_x 0.5 gives x = 400 + 150 = 550.
            matrix1.preTranslate(w/2+(tx1 * h / 2), h/2+(ty1 * h / 2));
            matrix1.preScale(scale1, scale1);
            // The angle is negated here but not in the pre-M branch, so the same model_angle turns
            // the text opposite ways on the two paths.
            matrix1.preRotate((float) (-angle1 * 180 / Math.PI));
            // center the text block on the transformed origin
            matrix1.preTranslate(-(float) staticLayout.getWidth() / 2f, -(float) staticLayout.getHeight() / 2f);
            canvas.setMatrix(matrix1);


            staticLayout.draw(canvas);
        } else {
            Paint paint = new Paint();
            paint.setColor(color1);
            paint.setTextSize(fontSize);
            paint.setTypeface(getFont(ectx.context, mode));
            paint.setAntiAlias(!ectx.preview);
            float lineHeight = paint.getTextSize();
            String[] strings = pseudoCode.split("\n");
            Matrix matrix1 = new Matrix();
            // Pre-M path: the origin is the image's top-left corner and there is no centring,
            // matching Text.
            matrix1.preTranslate(tx1 * copy.getHeight() / 2, ty1 * copy.getHeight() / 2);
            matrix1.preScale(scale1, scale1);
            matrix1.preRotate((float) (angle1 * 180 / Math.PI));
            canvas.setMatrix(matrix1);
            for (int l = 0; l < strings.length; l++) {
                canvas.drawText(strings[l], 0, l * lineHeight, paint);
            }
        }
        return copy;

    }

    /**
     * A PREDEF hit wins. Otherwise Random(mode) picks a generator, and the later draws inside that
     * generator continue the same sequence. Any added or reordered draw changes the output for
     * every saved mode. nextInt(5) sends 2–4 to sparse, 1 to dense and 0 to columns; default is
     * unreachable.
     */
    public String generateCode(int mode) {
        // Predefined messages for some modes
        String code = PREDEF.get(mode);
        if (null != code) return code;
        Random rand = new Random(mode);
        switch (rand.nextInt(5)) {
            default:
            case 4:
            case 3:
            case 2:
                return getSparse(rand);
            case 1:
                return getDense(rand);
            case 0:
                return getColumns(rand);
        }
    }

    public Typeface getFont(Context ctx, int mode) {
        int r = 0;
        if (PREDEF.containsKey(mode))
            return getFontA(ctx);
        else {
            // Seeded with mode + 10000 so the font pick is not tied to the first draw of
            // generateCode's sequence. Results 2–4 give fontA, 1 gives fontC and 0 gives fontB.
            r = new Random(mode + 10000).nextInt(5);
        }
        switch (r) {
            default:
            case 4:
            case 3:
            case 2:
                return getFontA(ctx);
            case 1:
                return getFontC(ctx);
            case 0:
                return getFontB(ctx);

        }
    }

    /**
     * Each of the three font statics is filled from assets on first request and reused after that.
     */
    private Typeface getFontB(Context ctx) {
        if (null == fontB)
            fontB = Typeface.createFromAsset(ctx.getApplicationContext().getAssets(), "fonts/Echolot.ttf");
        return fontB;
    }

    private Typeface getFontA(Context ctx) {
        if (null == fontA)
            fontA = Typeface.createFromAsset(ctx.getApplicationContext().getAssets(), "fonts/Alien_lines.ttf");
        return fontA;
    }

    private Typeface getFontC(Context ctx) {
        if (null == fontC)
            fontC = Typeface.createFromAsset(ctx.getApplicationContext().getAssets(), "fonts/TheCalling.ttf");
        return fontC;
    }

    /**
     * Alternates between two states. While text is true a space is appended; while it is false a
     * random alphabet character is appended. Total length is 0–4999, so the result can be empty.
     */
    private String getSparse(Random rand) {
        // create sparse alphanumeric text
        int nTotal = rand.nextInt(5000);
        StringBuffer buf = new StringBuffer(nTotal);
        int nSkip = rand.nextInt(10);
        final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.?!:;+-";
        boolean text = true;
        // The thresholds are cumulative, so nSkip ≤ nEmpty ≤ nLine ≤ nWord ≤ nLetter. Only nLetter
        // is read in the loop.
        int nEmpty = nSkip + rand.nextInt(10);
        int nLine = nEmpty + rand.nextInt(10);
        int nWord = nLine + rand.nextInt(10);
        int nLetter = nWord + rand.nextInt(10);

        for (int i = 0; i < nTotal; i++) {
            if (text) {
                // From spaces, a character run starts with chance 1/nLetter. With nLetter = 20,
                // gaps average about 20 spaces. A run ends again with chance 1/2 per step, so runs
                // average about two characters.
                if (rand.nextInt(nLetter) == 0) {
                    text = false;
                }
                // With chance 1/nLetter² all thresholds are redrawn, changing the gap length
                // partway through the text.
                if (rand.nextInt(nLetter * nLetter) == 0) {
                    nSkip = rand.nextInt(10);
                    nEmpty = nSkip + rand.nextInt(10);
                    nLine = nEmpty + rand.nextInt(10);
                    nWord = nLine + rand.nextInt(10);
                    nLetter = nWord + rand.nextInt(10);
                }
            } else if (rand.nextInt(2) == 0) {
                text = true;
            }

            if (!text) {
                buf.append(alphabet.charAt(rand.nextInt(alphabet.length())));
            } else buf.append(" ");
        }
        return buf.toString();

    }

    /**
     * Builds a grid. rows = (1–15)·(1–15), which is 1–225. xAxis = 2^(spaceFactor+2), which is
     * 4–64 characters per row.
     */
    private String getColumns(Random rand) {
        int rows = rand.nextInt(15) + 1;
        int axis = rand.nextInt(15) + 1;
        rows = rows * axis;
        int spaceFactor = rand.nextInt(5);
        int xAxis = (int) Math.pow(2, spaceFactor + 2);
        // zeds = xAxis / 2^k with k in 0..spaceFactor, so it always divides xAxis. For example,
        // spaceFactor 2 gives xAxis 16 and zeds of 16, 8 or 4.
        int zeds = xAxis / (int) Math.pow(2, rand.nextInt(Math.max(1, 1 + spaceFactor)));
        // Caps the grid near 5000 characters. 225 rows of 64 would be 14400, so rows drops to
        // floor(5000/64) = 78.
        if (rows * xAxis > 5000) {
            rows = (int) Math.floor(5000F / (float) xAxis);
        }
        StringBuffer ret = new StringBuffer((20 + xAxis) * rows);
        final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.?!:;+-";
        for (int r = 0; r < rows; r++) {
            int currentX = 0;
            for (int c = 0; c < xAxis; c++) {
                ret.append(alphabet.charAt(rand.nextInt(alphabet.length())));
                currentX++;
                // A space follows every group of zeds characters. Since zeds divides xAxis, each
                // row ends with a space before its newline.
                if (currentX == zeds) {
                    currentX = 0;
                    ret.append(" ");
                }
            }
            ret.append("\n");
        }
        return ret.toString();
    }

    private String getDense(Random rand) {
        // One unbroken run of 0–4999 random characters with no spaces or newlines. The
        // StaticLayout path lays this out as a single line.
        int nTotal = rand.nextInt(5000);
        StringBuffer buf = new StringBuffer(nTotal);
        final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.?!:;+-";
        for (int i = 0; i < nTotal; i++) {
            buf.append(alphabet.charAt(rand.nextInt(alphabet.length())));
        }
        return buf.toString();
    }
}
