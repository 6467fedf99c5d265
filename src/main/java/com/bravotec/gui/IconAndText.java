/*
 * A RelativeLayout that places an optional text label and icon inside an inner container pinned to
 * its bottom edge. It draws an optional extra label as a filled circle badge near the top-right
 * corner, over its children. Label, extra label, icon and background colour come from styled XML
 * attributes or from the setters. Each setter stores the field, rebuilds the container's children
 * through refresh and invalidates, so dispatchDraw repaints the badge. The background colour goes
 * on the container, not on this layout.
 */
package com.bravotec.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravotec.paplib.R;
import com.bravotec.util.Log;

public class IconAndText extends RelativeLayout {
    public static final String TAG = IconAndText.class.toString();

    protected String label;
    protected String extraLabel;
    protected Drawable icon;
    /**
     * Yellow when built in code; with an AttributeSet, init replaces it with the attribute or, if
     * the attribute is absent, rgb(75, 189, 216).
     */
    protected int backgroundColor;

    protected RelativeLayout container;
    /**
     * Reused by every dispatchDraw call rather than allocated per frame.
     */
    protected Paint paint = new Paint();


    public IconAndText(Context context) {
        super(context);
        backgroundColor = Color.YELLOW;
        init(null);
    }

    public IconAndText(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = Color.YELLOW;
        init(attrs);
    }

    public IconAndText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundColor = Color.YELLOW;
        init(attrs);
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the badge painted after them lies on top.
        super.dispatchDraw(canvas);

        if (extraLabel != null) {
            float margin = getResources().getDimension(R.dimen.iconAndTextIconMargin);
            // The radius is twice the icon margin, and the centre sits two radii from the right
            // edge and one from the top, so the circle touches the top. Example: margin 5 and
            // canvas width 200 give radius 10 and centre (180, 10).
            float radius = 2 * margin;
            float cx = canvas.getWidth() - radius * 2;
            float cy = radius;

            paint.setAntiAlias(true);
            paint.setColor(Color.rgb(20, 150, 30));
            paint.setStyle(Paint.Style.FILL);

            canvas.drawCircle(cx, cy, radius, paint);

            paint.setColor(Color.WHITE);

            Rect r = new Rect();
            float textSize = getResources().getDimension(R.dimen.iconAndTextExtraSize);
            paint.setTextSize(textSize);
            paint.getTextBounds(extraLabel, 0, extraLabel.length(), r);
            float textCenterX = r.centerX();
            float textCenterY = r.centerY();

            // Text bounds are measured from the baseline origin, so subtracting their centre from
            // the circle centre centres the glyphs on the circle in both axes.
            canvas.drawText(extraLabel, cx - textCenterX, cy - textCenterY, paint);
        }
    }

    public RelativeLayout getContainer() {
        return container;
    }

    protected void init(AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read inside try, so a failure is logged and fields assigned before it
            // keep their values; recycle in finally releases the TypedArray in every case.
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.IconAndText, 0, 0);
            try {
                label = ta.getString(R.styleable.IconAndText_label);
                extraLabel = ta.getString(R.styleable.IconAndText_extraLabel);
                icon = ta.getDrawable(R.styleable.IconAndText_image);
                backgroundColor = ta.getColor(R.styleable.IconAndText_backgroundColor, Color.rgb(75, 189, 216));
            } catch (Exception e) {
                Log.w(TAG, "Error initializing: " + e);
            } finally {
                ta.recycle();
            }
        }

        // The container must exist before refresh runs, since refresh clears and refills it.
        container = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Full width, aligned to the bottom, with a top margin taken from resources.
        top.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int topmargin = (int) getResources().getDimension(R.dimen.iconAndTextTopMargin);
        top.setMargins(0, topmargin, 0, 0);

        addView(container, top);

        refresh();
    }

    public void refresh() {
        // Clearing first keeps repeated refresh calls from stacking duplicate views.
        container.removeAllViews();
        int margin = (int) getResources().getDimension(R.dimen.iconAndTextIconMargin);

        if (label != null) {
            TextView tv = new TextView(getContext());
            tv.setTextColor(Color.BLACK);
            float textSize = getResources().getDimension(R.dimen.iconAndTextTextSize);
            // getDimension already returns pixels, so the size is set in raw pixel units rather
            // than being scaled a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setText(label);
            RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            labelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The label's left margin uses its own text-margin dimension; the other three sides
            // use the icon margin.
            labelLayoutParams.setMargins((int) getResources().getDimension(R.dimen.iconAndTextTextMargin), margin, margin, margin);
            container.addView(tv, labelLayoutParams);
        }

        // The icon gets the same left-aligned, vertically centred rules and is added after the
        // label, so it is drawn above the label where the two overlap.
        if (icon != null) {
            ImageView iconView = new ImageView(getContext());
            iconView.setImageDrawable(icon);
            RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iconLayoutParams.setMargins(margin, margin, margin, margin);
            container.addView(iconView, iconLayoutParams);
        }

        container.setBackgroundColor(backgroundColor);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours the inner container only. The field is updated, so the next refresh keeps
        // this colour.
        backgroundColor = color;
        container.setBackgroundColor(color);
    }

    /**
     * Setting null removes the badge, because dispatchDraw draws it only for a non-null extra
     * label.
     */
    public void setExtraLabel(String extraLabel) {
        this.extraLabel = extraLabel;
        refresh();
        invalidate();
    }


    /**
     * Resolves the resource id to a drawable and delegates to the Drawable overload.
     */
    public void setIcon(int icon) {
        setIcon(getContext().getResources().getDrawable(icon));
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        refresh();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        refresh();
        invalidate();
    }

}
