/*
 * Builds a FluidSelector view that lets the user pick either a float on a scale or one value from
 * a discrete set (colors, vignettes, previews), and writes each pick into the activity's Model. A
 * static factory stores one selector strategy to choose the kind. Then create(activity) or
 * fromXml(view, id) attaches the activity, model and view and turns item sizes into pixels, and
 * create also prepares the item list and the item painter. build() then installs the scale or
 * object-set model, the painter and the value listeners. Items that need the full version are
 * listed after the others, moving onto one leaves the model unchanged, and tapping one opens the
 * purchase prompt.
 */
package com.bravotec.paplib.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.bravotec.gui.AndroidUtils;
import com.bravotec.gui.ColorPainter;
import com.bravotec.gui.FluidSelector;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Parameters;
import com.bravotec.paplib.ui.PapActivity;
import com.bravotec.util.Collections;
import com.bravotec.util.Log;
import com.bravotec.util.TypedThunk1;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is used to set up selectors, of any type.
 */
public class SelectorBuilder
{
    /**
     * Class.toString() yields "class " followed by the fully qualified name, so log lines carry
     * that whole string as their tag.
     */
    public static final String TAG = SelectorBuilder.class.toString();
    /**
     * Tick spacings offered for angle selectors, in degrees, finest first.
     */
    public static final float[] ANGLE_TICK_STEPS_IN_DEGREES = {1f, 5f, 15f, 45f, 90f};
    /**
     * Item size in dp, used both for pixel sizing and directly by the object-set models built in
     * build() and updateModel().
     */
    public float itemWidthInDp;
    public float itemHeightInDp;
    /**
     * Pixel sizes derived from the dp fields by computeDimensions(); they hold meaningful values
     * only after an activity is attached.
     */
    public float itemWidth;
    public float itemHeight;

    /**
     * Values shown by a discrete selector, in display order from initObjects(); stays null for
     * float builders.
     */
    public Object[] objects;
    public PapActivity activity;
    public FluidSelector selector;
    public FluidSelector.ObjectPainter itemPainter;
    /**
     * True once a size was given; create() then keeps that size instead of applying the 120 x 70
     * dp default.
     */
    public boolean dimensionsSet = false;
    /**
     * Called with the canvas from the object-set painter's drawEmptySet; when null, nothing is
     * drawn for an empty set.
     */
    public TypedThunk1 emptySetPainter = null;
    public Model model;
    /**
     * Common view of whichever discrete strategy the factory stored; null for float builders,
     * which is how build() and addEventHandling() tell the two kinds apart.
     */
    public ItemSelector itemSelector;
    public PreviewSelector previewSelector;
    public FloatSelector floatSelector;
    public VignetteSelector vignetteSelector;
    public DynamicVignetteSelector dynacmicVignetteSelector;
    public SimpleColorSelector colorSelector;
    public MultiModeColorSelector multiModeColorSelector;
    /**
     * Copied onto the view only inside create(), so change it before create() for it to take
     * effect.
     */
    public boolean moveToTap = true;
    /**
     * Passed to each ObjectSetPainter that build() creates; setting it after build() has no effect
     * on that selector.
     */
    public boolean upscaleSelection = true;

    protected SelectorBuilder()
    {
    }

    /**
     * Sets up the selector's value and tap listeners.
     */
    private void addEventHandling()
    {
        // Float builders get a listener without onTap, because a scale value never needs the full
        // version.
        if (floatSelector != null)
        {
            selector.addListener(new FluidSelector.Listener()
            {
                @Override
                public void onValueChanged(Object value)
                {
                    // Values that are not Numbers are dropped, so the model only ever receives
                    // floats from the scale.
                    if (!(value instanceof Number))
                        return;
                    float v = ((Number) value).floatValue();
                    // Mode 0 while the value is moving; the onValueSet handler below passes 1 once
                    // the value is settled.
                    floatSelector.modifyModel(model, v, 0);
                }

                @Override
                public void onValueSet(Object value)
                {
                    if (!(value instanceof Number))
                        return;
                    float v = ((Number) value).floatValue();
                    floatSelector.modifyModel(model, v, 1);
                }
            });
        } else
        {
            // Discrete builders pass values through isAccessible first, so locked items never
            // reach the model while the user browses over them.
            selector.addListener(new FluidSelector.Listener()
            {
                @Override
                public void onValueChanged(Object value)
                {
                    // Both the moving and the settled notifications use the same gate; a locked
                    // value is ignored for either mode.
                    if (isAccessible(activity, itemSelector, value))
                    {
                        Log.d(TAG, ">>>>>>>>>>>> modifyModel :" + value);
                        itemSelector.modifyModel(model, value, 0);
                    }
                }

                @Override
                public void onValueSet(Object value)
                {
                    if (isAccessible(activity, itemSelector, value))
                    {
                        Log.d(TAG, ">>>>>>>>>>>> modifyModel :" + value);
                        itemSelector.modifyModel(model, value, 1);
                    }
                }

                @Override
                public void onTap(Object value)
                {
                    Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& onTap: " + value);
                    // A tap on an accessible value does nothing here; only a locked value opens
                    // the purchase flow.
                    if (!isAccessible(activity, itemSelector, value))
                        activity.showPurchase();
                }
            });
        }
    }

    /**
     * Returns steps cubed colors spread evenly over each RGB channel, blue varying fastest, then
     * green, then red. For example, steps 3 gives the levels 0, 128 and 255 per channel and 27
     * colors in all.
     */
    public static ArrayList getEvenColors(int steps)
    {
        ArrayList result = new ArrayList();
        // Spacing between channel levels; for steps 3 it is 127.5, and Math.round turns 1 * 127.5
        // into 128 and 2 * 127.5 into 255.
        float inc = 255.0f / (steps - 1);
        for (int x = 0; x < steps; x++)
        {
            int r = Math.round(x * inc);
            for (int y = 0; y < steps; y++)
            {
                int g = Math.round(y * inc);
                for (int z = 0; z < steps; z++)
                {
                    int b = Math.round(z * inc);
                    int v = Color.rgb(r, g, b);
                    result.add(v);
                }
            }
        }
        return result;
    }

    /**
     * Initialise the objects model (array)
     * Accessible values are added first, followed by inaccessible ones
     */
    private static Object[] initObjects(ItemSelector itemSelector, Model model)
    {
        final int valueCount = itemSelector.getValueCount();
        Object[] result = new Object[valueCount];
        // With the full version every item is accessible, so items keep the strategy's own order.
        if (model.settings.hasFull())
        {
            int t = 0;
            // Add all up to valueCount
            for (int i = 0; i < valueCount; i++)
            {
                result[t++] = itemSelector.get(i);
            }
        } else
        {
            // Two passes split the items stably. Free items come first and locked ones after, each
            // group in its original order. With four items where only item 1 is locked, the result
            // is 0, 2, 3, 1. Each item lands in exactly one pass, so the array of valueCount slots
            // is filled completely.
            int t = 0;
            // Add accessible items first
            for (int i = 0; i < valueCount; i++)
            {
                Object o = itemSelector.get(i);
                if (!itemSelector.requiresPro(o))
                    result[t++] = o;
            }
            // Now add inaccessible items
            for (int i = 0; i < valueCount; i++)
            {
                Object o = itemSelector.get(i);
                if (itemSelector.requiresPro(o))
                {
                    result[t++] = o;
                }
            }
        }
        return result;
    }

    /**
     * The color strategy is stored twice: as colorSelector, which selects the color painter and
     * the square cells, and as itemSelector for the item list and event handling.
     */
    public static SelectorBuilder newColorBuilder(SimpleColorSelector colorSelector)
    {
        SelectorBuilder builder = new SelectorBuilder();
        builder.colorSelector = colorSelector;
        builder.itemSelector = colorSelector;
        return builder;
    }

    /**
     * itemSelector stays null, so build() and addEventHandling() take the scale path;
     * updateModel() relies on itemSelector and so applies only to discrete builders.
     */
    public static SelectorBuilder newFloatBuilder(FloatSelector floatSelector)
    {
        SelectorBuilder builder = new SelectorBuilder();
        builder.floatSelector = floatSelector;
        return builder;
    }
/**
 * Selects among an evenly spaced grid of RGB colors.
 */
public abstract static class MultiModeColorSelector implements ItemSelector
        {
                /**
                 * Number of levels per channel; the grid holds redCount * greenCount * blueCount
                 * colors.
                 */
                public int redCount;
        public int greenCount;
        public int blueCount;

        public MultiModeColorSelector()
        {
        // Default grid of 4 levels per channel, which gives 64 colors at 0, 85, 170 and 255.
        this(4, 4, 4);
        }

        /**
         * @param redCount   number of red levels (1 includes value 0 only).
         * @param greenCount number of green levels (1 includes value 0 only).
         * @param blueCount  number of blue levels (1 includes value 0 only).
         */
        public MultiModeColorSelector(int redCount, int greenCount, int blueCount)
        {
        this.redCount = redCount;
        this.greenCount = greenCount;
        this.blueCount = blueCount;
        }

        @Override
        public String getName(Object value)
        {
        return "";
        }

        public int getValueCount()
        {
        return redCount * greenCount * blueCount;
        }

        public Object get(int valueNumber)
        {
        // Index decoding treats the value number as mixed radix with blue as the lowest digit. For
        // example, with 4 levels each, 27 gives b = 3, then 6, g = 2, then r = 1, which is the
        // color (85, 170, 255).
        int b = valueNumber % blueCount;
        valueNumber /= blueCount;
        int g = valueNumber % greenCount;
        valueNumber /= greenCount;
        int r = valueNumber;

        // A channel with a count of 1 divides 0 by 0, which is NaN in float math; Math.round(NaN)
        // is 0, so that channel stays at 0.
        return Color.rgb(Math.round((255.0f * r) / (redCount - 1)),
        Math.round((255.0f * g) / (greenCount - 1)),
        Math.round((255.0f * b) / (blueCount - 1)));
        }

        public String getMessageType()
        {
        return null;
        }

       /**
        * Every grid color is free, so initObjects keeps plain index order.
        */
       public boolean requiresPro(Object value)
        {
        return false;
            }
            }


    /**
     * The strategy is stored as multiModeColorSelector and itemSelector. colorSelector stays null,
     * so build() uses the general object-set branch with itemWidthInDp and itemHeightInDp.
     */
    public static SelectorBuilder newMultiModeColorBuilder(MultiModeColorSelector colorSelector)
    {
        SelectorBuilder builder = new SelectorBuilder();
        builder.multiModeColorSelector = colorSelector;
        builder.itemSelector = colorSelector;
        return builder;
    }

    /**
     * Handles an array of possible values
     */
    public interface ItemSelector
    {
        int getValueCount();

        String getName(Object value);

        /**
         * Expects indices from 0 to getValueCount() - 1; initObjects calls it once per index, and
         * twice without the full version.
         */
        Object get(int valueNumber);

        /**
         * Called when the value is moved or set.
         *
         * @param model     model to modify.
         * @param value     model value
         * @param interpMode 0 while the value is changing, 1 when it is set
         */
        void modifyModel(Model model, Object value, int interpMode);

        /**
         * This version passes Parameters to the caller for setting.
         *
         * @param parameters the model parameters
         * @param value      to set in Parameters
         */
        void modifyParameters(Parameters parameters, Object value);

        /**
         * @param value to test
         * @return true if the value requires the full version.
         */
        boolean requiresPro(Object value);

        /**
         * Both color strategies and the simple vignette strategy return null here.
         */
        String getMessageType();
    }


    /**
     * The preview strategy is also itemSelector, so its values are ordered by initObjects and
     * gated by isAccessible.
     */
    public static SelectorBuilder newPreviewBuilder(PreviewSelector previewSelector)
    {
        SelectorBuilder builder = new SelectorBuilder();
        builder.previewSelector = previewSelector;
        builder.itemSelector = previewSelector;
        return builder;
    }

    /**
     * Overloaded with the VignetteSelector version below; Java picks one by the argument's static
     * type, and each fills a different field that create() uses to choose its painter.
     */
    public static SelectorBuilder newVignetteBuilder(DynamicVignetteSelector dynamicVignetteSelector)
    {
        SelectorBuilder builder = new SelectorBuilder();
        builder.dynacmicVignetteSelector = dynamicVignetteSelector;
        builder.itemSelector = dynamicVignetteSelector;
        return builder;
    }

    public static SelectorBuilder newVignetteBuilder(VignetteSelector vignetteSelector)
    {
        SelectorBuilder builder = new SelectorBuilder();
        builder.vignetteSelector = vignetteSelector;
        builder.itemSelector = vignetteSelector;
        return builder;
    }

    /**
     * Needs create() or fromXml() to have run first, because it uses selector and activity. For
     * discrete builders it also uses objects and itemPainter, which create() prepares.
     */
    public FluidSelector build()
    {
        if (floatSelector != null)
        {
            // The practical bounds fall back to the full range when unset, as FloatSelector's
            // getters show.
            FluidSelector.ScaleModel model = new FluidSelector.ScaleModel(
                    activity,
                    floatSelector.getScaleWidthInDp(),
                    floatSelector.getMinValue(),
                    floatSelector.getMaxValue(),
                    floatSelector.getMinPracticalValue(),
                    floatSelector.getMaxPracticalValue()
            );
            selector.setModel(model);
            // The scale shows the strategy's title on the left and the formatted current value on
            // the right.
            selector.setPainter(selector.new ScalePainter(activity)
            {
                public String getLeftText(float v)
                {
                    return floatSelector.getTitle();
                }

                public String getRightText(float v)
                {
                    return floatSelector.getValueText(v);
                }
            });
        } else if (colorSelector != null)
        {
            // Both cell dimensions come from itemHeightInDp, so color cells are square whatever
            // width was set.
            selector.setModel(new FluidSelector.ObjectSetModel(
                    activity,
                    itemPainter,
                    itemHeightInDp,
                    itemHeightInDp,
                    objects));

           selector.setPainter(new FluidSelector.ObjectSetPainter(activity, upscaleSelection)
            {
                @Override
                public void drawEmptySet(Canvas canvas)
                {
                    if (emptySetPainter != null)
                        emptySetPainter.eval(canvas);
                }
            });
        }else
        {
            // Multi-mode, preview and vignette builders all take this branch, sized by both dp
            // fields.
            selector.setModel(new FluidSelector.ObjectSetModel(
                    activity,
                    itemPainter,
                    itemWidthInDp,
                    itemHeightInDp,
                    objects));
            selector.setPainter(new FluidSelector.ObjectSetPainter(activity, upscaleSelection)
            {
                @Override
                public void drawEmptySet(Canvas canvas)
                {
                    if (emptySetPainter != null)
                        emptySetPainter.eval(canvas);
                }
            });
        }
        // Gives the view a fresh id from AndroidUtils each build.
        selector.setId(AndroidUtils.getUniqueId());
        // Listeners go on last, once the model and painter are installed.
        addEventHandling();
        return selector;
    }

    /**
     * Needs activity to be set, since the dp-to-pixel conversion depends on it.
     */
    public void computeDimensions()
    {
        dimensionsSet = true;
        itemWidth = AndroidUtils.dpToPixels(activity, itemWidthInDp);
        itemHeight = AndroidUtils.dpToPixels(activity, itemHeightInDp);
        // Painter caching is cleared whenever pixel sizes are recomputed, so nothing cached before
        // the size change is reused.
        if (itemPainter instanceof FluidSelector.CachedObjectPainter)
        {
            ((FluidSelector.CachedObjectPainter) itemPainter).clearCache();
        }
    }

    /**
     * Creates the selector view for the activity and the item painter matching the selector type.
     */
    public SelectorBuilder create(PapActivity activity)
    {
        // The order matters. Pixel sizes must exist before the painters below are built with
        // itemWidth and itemHeight, and objects are filled before painters so they reflect the
        // current full-version state.
        this.activity = activity;
        model = activity.getModel();
        selector = new FluidSelector(activity);
        selector.setMoveToTap(moveToTap);
        // Without an earlier setDimensions, the default is 120 x 70 dp. Since activity is now set,
        // that call also computes pixels; otherwise the stored dp sizes are converted here.
        if (!dimensionsSet)
            setDimensions(120.0f, 70.0f);
        else
            computeDimensions();
        if (itemSelector != null)
        {
            objects = initObjects(itemSelector, activity.getModel());
        }
        if (previewSelector != null)
        {
            // Painters report a value as needing the full version when isAccessible fails. With
            // the full version owned, nothing is marked, even items flagged requiresPro.
            itemPainter = new FluidSelector.NamedObjectPainter(itemWidth, itemHeight, selector)
            {
                @Override
                public String getName(Object value)
                {
                    return previewSelector.getName(value);
                }

                @Override
                public boolean requiresPro(Object value)
                {
                    return !isAccessible(activity, previewSelector, value);
                }

                @Override
                public void paintRepresentation(Object value, Canvas canvas, float x0, float y0, float width, float height)
                {
                    Paint p = new Paint();
                }
            };
        } else if (vignetteSelector != null)
        {
            itemPainter = new FluidSelector.NamedObjectPainter(itemWidth, itemHeight, selector)
            {
                @Override
                public String getName(Object value)
                {
                    return vignetteSelector.getName(value);
                }

                @Override
                public boolean requiresPro(Object value)
                {
                    return !isAccessible(activity, vignetteSelector, value);
                }

                @Override
                public void paintRepresentation(Object value, Canvas canvas, float x0, float y0, float width, float height)
                {
                    Paint vignettePaint = new Paint();
                    Bitmap image = vignetteSelector.getVignette(value);
                    // Filtering is turned off, so scaled vignettes are drawn without bitmap
                    // smoothing.
                    vignettePaint.setFilterBitmap(false);
                    float centerX = x0 + width / 2.0f;
                    float centerY = y0 + height / 2.0f;
                    float scale;
                    // Fit uses the smaller ratio and cover uses the larger one. For example, a 240
                    // x 100 image in a 120 x 70 cell has ratios 0.5 and 0.7. Fit scales by 0.5 to
                    // 120 x 50; cover scales by 0.7 to 168 x 70, which reaches past the cell's
                    // sides.
                    if (vignetteSelector.fitVignetteInsideAvailableSpace(value))
                        scale = Math.min(width / image.getWidth(), height / image.getHeight());
                    else
                        scale = Math.max(width / image.getWidth(), height / image.getHeight());
                    float sx = (image.getWidth() * scale) / 2.0f;
                    float sy = (image.getHeight() * scale) / 2.0f;
                    // Draw the whole vignette scaled to fit inside or cover the item area, centered.
                    canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new RectF(centerX - sx, centerY - sy, centerX + sx, centerY + sy), vignettePaint);
                }
            };
        } else if (dynacmicVignetteSelector != null)
        {
            // Drawing is delegated entirely to the strategy, which gets the cell rectangle in
            // canvas coordinates.
            itemPainter = new FluidSelector.NamedObjectPainter(itemWidth, itemHeight, selector)
            {
                @Override
                public String getName(Object value)
                {
                    return dynacmicVignetteSelector.getName(value);
                }

                @Override
                public boolean requiresPro(Object value)
                {
                    return !isAccessible(activity, dynacmicVignetteSelector, value);
                }

                @Override
                public void paintRepresentation(Object value, Canvas canvas, float x0, float y0, float width, float height)
                {
                    dynacmicVignetteSelector.draw(value, canvas, x0, y0, width, height);
                }
            };
        } else if (colorSelector != null)
        {
            // Color swatches are painted at a fixed 70 x 70 dp, independent of the builder's item
            // size.
            float x = AndroidUtils.dpToPixels(activity, 70);
            float y = AndroidUtils.dpToPixels(activity, 70);
            itemPainter = new ColorPainter(selector, x, y, false);
        }
        return this;
    }

    protected boolean isAccessible(PapActivity activity, ItemSelector itemSelector, Object value)
    {
        // A value is usable when it needs no full version or when the settings report the full
        // version; the model is read fresh from the activity on each call.
        return (!itemSelector.requiresPro(value)) || activity.getModel().getSettings().hasFull();
    }

    /**
     * Sets the item size and recomputes pixel dimensions when an activity is attached.
     *
     * @param width  original item width in DP
     * @param height original item height in DP
     * @return current builder
     */
    public SelectorBuilder setDimensions(float width, float height)
    {
        // Marks the size as set, so a later create() keeps it rather than applying the 120 x 70 dp
        // default.
        dimensionsSet = true;
        itemWidthInDp = width;
        itemHeightInDp = height;
        // Before an activity is attached, only dp values are stored; create() converts them later
        // through computeDimensions().
        if (activity != null)
            computeDimensions();
        return this;
    }

    public SelectorBuilder setEmptySetPainter(TypedThunk1 painter)
    {
        emptySetPainter = painter;
        return this;
    }

    public SelectorBuilder fromXml(View view, int selectorId)
    {
        // The view's context must be a PapActivity, or the cast throws a ClassCastException.
        activity = (PapActivity) view.getContext();
        model = activity.getModel();
        selector = (FluidSelector) view.findViewById(selectorId);
        // Always applies the 120 x 70 dp default, replacing any size set earlier; since activity
        // is set, pixels are computed at once.
        setDimensions(120.0f, 70.0f);
        return this;
    }

    /**
     * @param on false to turn off jump-to-tapped-value preference
     */
    public SelectorBuilder setMoveToTap(boolean on)
    {
        // Stored only; create() copies it onto the view, so call this before create().
        moveToTap = on;
        return this;
    }

    public FluidSelector.ObjectPainter getItemPainter()
    {
        return itemPainter;
    }

    public SelectorBuilder hide()
    {
        // GONE removes the selector from layout as well as hiding it.
        selector.setVisibility(View.GONE);
        return this;
    }

    public SelectorBuilder setUpscaleSelection(boolean upscaleSelection)
    {
        this.upscaleSelection = upscaleSelection;
        return this;
    }

    /**
     * Rebuilds the item order against the current model, so items unlocked by a purchase move into
     * the free group. It keeps the existing itemPainter and does not call create() again.
     */
    public void updateModel()
    {
        // Recompute objects as the model may have changed
        objects = initObjects(itemSelector, activity.getModel());
        selector.setModel(new FluidSelector.ObjectSetModel(
                activity,
                itemPainter,
                itemWidthInDp,
                itemHeightInDp,
                objects));
    }

    public abstract static class SimpleColorSelector implements ItemSelector
    {
        /**
         * Color values as held by the list; get() returns them directly as the selector's values.
         */
        public ArrayList colors;

        public SimpleColorSelector(int[] colors)
        {
            this.colors = Collections.arrayList(colors);
        }

        public SimpleColorSelector(ArrayList colors)
        {
            // The ArrayList constructor copies the caller's list, so later edits to the caller's
            // list do not change this selector.
            this.colors = new ArrayList(colors); // Protect against edits.
        }


        public String getName(Object value)
        {
            return "";
        }

        public int getValueCount()
        {
            return colors.size();
        }

        public Object get(int valueNumber)
        {
            return colors.get(valueNumber);
        }

        public String getMessageType()
        {
            return null;
        }

        public boolean requiresPro(Object value)
        {
            return false;
        }
    }

    public abstract static class SimpleVignetteSelector implements VignetteSelector
    {
        /**
         * Maps each item's value to its item for the value-based lookups; items keeps the display
         * order.
         */
        public HashMap itemsByValue;
        public ArrayList items;

        public SimpleVignetteSelector(ArrayList items)
        {
            itemsByValue = new HashMap();
            // Keeps the caller's list itself; if it is edited later, initHashMap must run again to
            // keep the map in step.
            this.items = items;
            initHashMap();
        }

        public SimpleVignetteSelector(Item[] items)
        {
            itemsByValue = new HashMap();
            this.items = Collections.makeArrayList(items);
            initHashMap();
        }

        public void initHashMap()
        {
            // Items with equal values share one map key, so the last such item supplies the name,
            // image and flags for that value.
            for (Item i : (ArrayList<Item>) this.items)
            {
                itemsByValue.put(i.value, i);
            }
        }

        public String getName(Object value)
        {
            // Expects a value that belongs to one of the items; an unknown value makes the lookup
            // null and the field access throws. getVignette and fitVignetteInsideAvailableSpace
            // below follow the same rule.
            return ((Item) itemsByValue.get(value)).name;
        }

        public int getValueCount()
        {
            return items.size();
        }

        public Object get(int valueNumber)
        {
            return ((Item) items.get(valueNumber)).value;
        }

        /**
         * @return null
         */
        public String getMessageType()
        {
            return null;
        }

        /**
         * Values without an item don't require the full version.
         */
        public boolean requiresPro(Object value)
        {
            Item i = (Item) itemsByValue.get(value);
            // Unknown values count as free, so isAccessible lets them through.
            return i == null ? false : i.requiresPro;
        }

        public Bitmap getVignette(Object value)
        {
            Item i = (Item) itemsByValue.get(value);
            return i.vignette;
        }

        public boolean fitVignetteInsideAvailableSpace(Object value)
        {
            Item i = (Item) itemsByValue.get(value);
            return i.fitInsideAvailableSpace;
        }
    }

    /**
     * Describes one vignette choice. requiresPro defaults to false and fitInsideAvailableSpace
     * defaults to true unless a constructor sets them.
     */
    public static class Item
    {
        public String name;
        public Object value;
        public boolean requiresPro = false;
        public boolean fitInsideAvailableSpace = true;
        public Bitmap vignette;

        public Item(Object value, Bitmap vignette)
        {
            this.value = value;
            // The display name falls back to value.toString(), so value must be non-null in the
            // constructors that take no name.
            this.name = value.toString();
            this.vignette = vignette;
        }

        public Item(Object value, Bitmap vignette, boolean requiresPro)
        {
            this.requiresPro = requiresPro;
            this.name = value.toString();
            this.value = value;
            this.vignette = vignette;
        }

        public Item(Object value, String name, Bitmap vignette)
        {
            this.value = value;
            this.name = name;
            this.vignette = vignette;
        }

        public Item(Object value, String name, Bitmap vignette, boolean requiresPro, boolean fitInsideAvailableSpace)
        {
            this.requiresPro = requiresPro;
            this.name = name;
            this.value = value;
            this.vignette = vignette;
            this.fitInsideAvailableSpace = fitInsideAvailableSpace;
        }

        public Item(Object value, String name, Bitmap vignette, boolean requiresPro)
        {
            this.requiresPro = requiresPro;
            this.name = name;
            this.value = value;
            this.vignette = vignette;
        }
    }

    /**
     * Adds a resolution query to the item contract; the painter built for previews in create()
     * relies only on names and access checks.
     */
    public interface PreviewSelector extends ItemSelector
    {
        int getPreviewResolution();
    }

    /**
     * Strategies of this kind draw each value themselves into the rectangle given by the painter.
     */
    public interface DynamicVignetteSelector extends ItemSelector
    {
        void draw(Object value, Canvas canvas, float x0, float y0, float width, float height);
    }

    /**
     * For each value, supplies a bitmap and whether it should fit inside the cell or cover it.
     */
    public interface VignetteSelector extends ItemSelector
    {
        Bitmap getVignette(Object value);

        boolean fitVignetteInsideAvailableSpace(Object value);
    }

    /**
     * Scale strategy: supplies the range, the on-screen scale length, the texts, and the model
     * update applied as the value moves.
     */
    public abstract static class FloatSelector
    {
        public String messageType;
        /**
         * Defaults used when a constructor omits them: a 1000 dp scale over the range 0 to 1000.
         */
        public float scaleInDp = 1000.0f;
        public float minValue = 0.0f;
        public float maxValue = 1000.0f;
        /**
         * NaN marks "unset"; the practical getters then fall back to the full minimum or maximum.
         */
        public float practicalMinValue = Float.NaN;
        public float practicalMaxValue = Float.NaN;
        public String title;

        public float getScaleWidthInDp()
        {
            return scaleInDp;
        }

        public FloatSelector(float scaleInDp, float minValue, float maxValue,
                             String messageType, String title)
        {
            this.scaleInDp = scaleInDp;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.messageType = messageType;
            this.title = title;
        }

        public FloatSelector(float minValue, float maxValue, String messageType, String title)
        {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.messageType = messageType;
            this.title = title;
        }

        public FloatSelector(float scaleInDp, float minValue, float maxValue,
                             float practicalMinValue, float practicalMaxValue,
                             String messageType, String title)
        {
            this.scaleInDp = scaleInDp;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.messageType = messageType;
            this.practicalMinValue = practicalMinValue;
            this.practicalMaxValue = practicalMaxValue;
            this.title = title;
        }

        public FloatSelector(float minValue, float maxValue,
                             float practicalMinValue, float practicalMaxValue,
                             String messageType, String title)
        {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.messageType = messageType;
            this.practicalMinValue = practicalMinValue;
            this.practicalMaxValue = practicalMaxValue;
            this.title = title;
        }

        public float getMaxPracticalValue()
        {
            // For example, with minValue 0 and maxValue 100 and no practical bounds, the scale's
            // practical range is 0 to 100 as well.
            return Float.isNaN(practicalMaxValue) ? getMaxValue() : practicalMaxValue;
        }

        public float getMinPracticalValue()
        {
            return Float.isNaN(practicalMinValue) ? getMinValue() : practicalMinValue;
        }

        public float getMaxValue()
        {
            return maxValue;
        }

        public float getMinValue()
        {
            return minValue;
        }

        public abstract void modifyParameters(Parameters parameters, float value);

        /**
         * mode follows the listener: 0 while the value is changing and 1 when it is set.
         */
        public abstract void modifyModel(Model model, float value, int mode);

        public String getMessageType()
        {
            return messageType;
        }

        public String getTitle()
        {
            return this.title;
        }

        public String getValueText(float value)
        {
            // Text uses the shared formatter held by FluidSelector, so every float selector
            // formats values the same way.
            return FluidSelector.format.format(value);
        }
    }
}
