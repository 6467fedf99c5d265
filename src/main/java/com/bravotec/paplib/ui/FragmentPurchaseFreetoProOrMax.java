/*
 * Builds a purchase page that offers Pro and Max, with different content for users whose settings
 * report app mode "PRO". onCreateView inflates the layout inside the activity's
 * memoryManager.attempt. It puts prices from iapHandler on the purchase buttons, hides Pro-only
 * views and tints the gradient artwork for Pro users, and fills two section containers from App's
 * PurchaseSection arrays. initSections appends to a container, for each section, a header, an
 * optional row of tier pills and an optional paragraph. initTitleColor, applyMaxHeaderGradient and
 * addMaxExclusiveBadge then find the headers among these mixed children with instanceof. The
 * sections and maxSections fields must be assigned before the one-argument initSections and
 * initMaxSections overloads are called, because those overloads read them.
 */
package com.bravotec.paplib.ui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravotec.gui.IconAndText;
import com.bravotec.paplib.App;
import com.bravotec.paplib.R;
import com.bravotec.util.Pair;
import com.bravotec.util.TypedFunction0;

import java.util.ArrayList;

public class FragmentPurchaseFreetoProOrMax extends Fragment {
    private static final String TAG = FragmentPurchaseFreetoProOrMax.class.toString();

    /**
     * Containers looked up in the inflated layout by onCreateView. They are null until then, or
     * when the layout lacks the id, and initSections does nothing for a null container.
     */
    private ViewGroup sections, maxSections;
    private ViewGroup scrollViewContent;
    private ArrayList<Pair<String, CheckBox>> links = new ArrayList<Pair<String, CheckBox>>();

    /**
     * Color matrix that shifts the green gradient artwork toward gold,
     * used for users who already own Pro.
     */
    private static ColorMatrixColorFilter buildGreenToGoldFilter() {
        // Row-major 4x5 matrix: each output channel is a weighted sum of the input R, G, B and A.
        // The alpha row copies alpha unchanged, and the fifth column of offsets is zero
        // throughout.
        float[] m = {
                0.682f,  1.142f, -0.825f, 0f, 0f,
                0.006f,  0.680f,  0.313f, 0f, 0f,
                0.880f, -0.202f,  0.321f, 0f, 0f,
                0f,      0f,      0f,     1f, 0f
        };
        return new ColorMatrixColorFilter(m);
    }

    /**
     * Fills the maxSections field. The field must already be set by onCreateView, otherwise
     * nothing is added.
     */
    protected void initMaxSections(App.PurchaseSection[] sections) {
        initSections(maxSections, sections);
    }

    protected void initSections(App.PurchaseSection[] sections) {
        // Fills the sections field. This overload reads the field, so onCreateView assigns the
        // field before calling it.
        initSections(this.sections, sections);
    }

    /**
     * Diagonal ribbon badge: a quadrilateral with a vertical gradient,
     * with two stacked text labels centered horizontally. The slant goes
     * from the top-left corner down to the bottom edge, giving a classic
     * "ribbon corner" look. Top text is bold and larger; bottom text is
     * smaller (typically a sub-label like "exclusive").
     */
    private static class DiagonalRibbonView extends View {
        private final Paint topPaint = new Paint();
        private final Paint bottomPaint = new Paint();
        private final Paint shapePaint = new Paint();
        private final String topText;
        private final String bottomText;
        private final int[] gradientColors;
        /**
         * slant is the horizontal pixel offset of the bottom-left corner. onMeasure adds it to the
         * width, and onDraw uses it both for the shape and for the text centre.
         */
        private final float slant;
        private final float pad;
        /**
         * Reset and rebuilt on every onDraw, so the shape always follows the current width and
         * height.
         */
        private final Path path = new Path();


        DiagonalRibbonView(Context context, int[] gradientColors, String topText, String bottomText) {
            super(context);
            this.topText = topText;
            this.bottomText = bottomText;
            this.gradientColors = gradientColors;
            // Converts dp to pixels. At density 2, slant becomes 40px and pad becomes 16px.
            float density = context.getResources().getDisplayMetrics().density;
            this.slant = 20 * density;
            this.pad = 8 * density;

            shapePaint.setAntiAlias(true);
            shapePaint.setStyle(Paint.Style.FILL);

            topPaint.setAntiAlias(true);
            topPaint.setColor(Color.WHITE);
            // applyDimension with SP units uses the display's scaled density, so the label grows
            // with the user's font-size setting.
            topPaint.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
            // With CENTER alignment, the x passed to drawText is the middle of the text, which
            // onDraw sets to cx.
            topPaint.setTextAlign(Paint.Align.CENTER);
            topPaint.setFakeBoldText(true);

            bottomPaint.setAntiAlias(true);
            bottomPaint.setColor(Color.WHITE);
            bottomPaint.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()));
            bottomPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The gradient runs from y=0 to y=h, so it has to be rebuilt whenever the height
            // changes. With positions passed as null, the colors are evenly spaced: four colors
            // land at 0, 1/3, 2/3 and 1 of the height. A zero height leaves the shader as it was.
            if (h > 0) {
                shapePaint.setShader(new LinearGradient(
                        0, 0, 0, h, gradientColors, null,
                        Shader.TileMode.CLAMP));
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Shape: full top and right edges, bottom-left corner
            // shifted right by `slant`.
            path.reset();
            // Corners are traced clockwise: top-left, top-right, bottom-right, then the bottom
            // point at x=slant. close() draws the slanted left edge back to (0,0).
            path.moveTo(0, 0);
            path.lineTo(getWidth(), 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(slant, getHeight());
            path.close();
            canvas.drawPath(path, shapePaint);

            // Text is centered in the part right of the slant so it doesn't
            // fall onto the slanted edge.
            float cx = (slant + getWidth()) / 2f;
            Paint.FontMetrics topFm = topPaint.getFontMetrics();
            Paint.FontMetrics botFm = bottomPaint.getFontMetrics();
            // totalH stacks both line heights. Ascent is negative, so subtracting it moves the top
            // baseline down to where the block's top sits at (height - totalH)/2. Example: height
            // 80, top ascent -15 and descent 4, bottom ascent -10 and descent 3 give totalH 32,
            // top baseline 24+15 = 39, and bottom baseline 39+4+10 = 53. The block ends at 56 =
            // 24+32.
            float totalH = (topFm.descent - topFm.ascent) + (botFm.descent - botFm.ascent);
            float topBaseline = (getHeight() - totalH) / 2 - topFm.ascent;
            float bottomBaseline = topBaseline + topFm.descent - botFm.ascent;
            canvas.drawText(topText, cx, topBaseline, topPaint);
            canvas.drawText(bottomText, cx, bottomBaseline, bottomPaint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The desired width is the wider text's bounds plus the slant plus padding on both
            // sides. The height uses font metrics plus padding. Example: text 60px, slant 40 and
            // pad 16 give 132px. resolveSize clamps or overrides these values according to the
            // parent's measure specs.
            Rect topBounds = new Rect();
            topPaint.getTextBounds(topText, 0, topText.length(), topBounds);
            Rect botBounds = new Rect();
            bottomPaint.getTextBounds(bottomText, 0, bottomText.length(), botBounds);
            int textW = Math.max(topBounds.width(), botBounds.width());
            Paint.FontMetrics tfm = topPaint.getFontMetrics();
            Paint.FontMetrics bfm = bottomPaint.getFontMetrics();
            float textH = (tfm.descent - tfm.ascent) + (bfm.descent - bfm.ascent);
            int w = (int) (textW + slant + 2 * pad);
            int h = (int) (textH + 2 * pad);
            setMeasuredDimension(resolveSize(w, widthMeasureSpec),
                    resolveSize(h, heightMeasureSpec));
        }
    }

    /** Padded text label on a solid background, used for tier tags (PRO/MAX)
     * under a section title. */
    protected TextView buildPill(String text, GradientDrawable background, int textColor) {
        // Padding is 15dp horizontal and 5dp vertical, truncated to whole pixels; text size is
        // 14.4sp.
        float density = getResources().getDisplayMetrics().density;
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4f);
        int hpad = (int) (15 * density);
        int vpad = (int) (5 * density);
        view.setPadding(hpad, vpad, hpad, vpad);
        view.setBackground(background);
        return view;
    }

    /** Horizontally stacks one or two pills (Pro and Max). When both are
     * present, the Max pill is spaced 12dp from the Pro pill. */
    protected LinearLayout buildTierTagRow(String proTag, String maxTag) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A null tag adds no pill. If both tags are null the row comes back empty; initSections
        // never builds a row in that case.
        if (proTag != null) {
            GradientDrawable proShape = new GradientDrawable();
            proShape.setColor(getResources().getColor(R.color.purchase_button_light_color));
            row.addView(buildPill(proTag, proShape, Color.BLACK));
        }
        if (maxTag != null) {
            GradientDrawable maxShape = new GradientDrawable();
            maxShape.setColor(getResources().getColor(R.color.purchase_max_pill_color));
            TextView maxPill = buildPill(maxTag, maxShape, Color.BLACK);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 12dp left margin is applied only when a Pro pill comes first, so a lone Max pill
            // sits flush left.
            if (proTag != null) params.setMargins((int) (12 * density), 0, 0, 0);
            row.addView(maxPill, params);
        }
        return row;
    }

    /** Builds the 4-stop gradient background with rounded corners and an
     * outline used by the Max purchase buttons.
     */
    protected GradientDrawable buildMaxButtonBackground() {
        // Each call returns a new drawable, and onCreateView calls this once for each Max button.
        float density = getResources().getDisplayMetrics().density;
        int top = getResources().getColor(R.color.purchase_max_button_top_color);
        int center = getResources().getColor(R.color.purchase_max_button_center_color);
        int bottom = getResources().getColor(R.color.purchase_max_button_bottom_color);
        int outline = getResources().getColor(R.color.purchase_max_button_outline_color);
        // Four evenly spaced stops from top to bottom. center is repeated last, so the bottom edge
        // returns to the centre color instead of ending on the bottom color. The stroke width is
        // truncated to whole pixels.
        int[] colors = new int[] { top, center, bottom, center };
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        d.setCornerRadius(6 * density);
        d.setStroke((int) (3 * density), outline);
        return d;
    }

    protected void applyMaxHeaderGradient(IconAndText section) {
        int[] colors = new int[] {
                getResources().getColor(R.color.purchase_max_header_top_color),
                getResources().getColor(R.color.purchase_max_header_mid_color),
                getResources().getColor(R.color.purchase_max_header_dark_color),
                getResources().getColor(R.color.purchase_max_header_mid_color)
        };
        // Same four-stop pattern as the Max button, with the header colors. It replaces the
        // background of the header's container.
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        section.getContainer().setBackground(d);
    }

    /** Adds a diagonal ribbon in the section header's top-right corner
     * labelling it as Max-exclusive. The ribbon's height is forced to
     * match the container's actual laid-out height once that's known. */
    protected void addMaxExclusiveBadge(final IconAndText section) {
        // Uses the Max button colors, so the ribbon matches the Max purchase buttons.
        int[] colors = new int[] {
                getResources().getColor(R.color.purchase_max_button_top_color),
                getResources().getColor(R.color.purchase_max_button_center_color),
                getResources().getColor(R.color.purchase_max_button_bottom_color),
                getResources().getColor(R.color.purchase_max_button_center_color)
        };
        final DiagonalRibbonView ribbon = new DiagonalRibbonView(
                getActivity(), colors, "MAX", "exclusive");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the ribbon to the container's right edge. The WRAP_CONTENT height initially comes
        // from the ribbon's own onMeasure.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        final RelativeLayout container = section.getContainer();
        container.addView(ribbon, params);

        // Wait until the container has a height; then force the ribbon to
        // that exact height. One-shot: the listener removes itself.
        container.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int h = container.getHeight();
                        // Before the first real layout the height is 0. Returning here keeps the
                        // listener registered, so it runs again on the next layout pass.
                        if (h <= 0) return;
                        ViewGroup.LayoutParams p = ribbon.getLayoutParams();
                        if (p.height != h) {
                            p.height = h;
                            // Setting layout params requests a new layout. That pass also runs
                            // onSizeChanged, which rebuilds the ribbon gradient for the new
                            // height.
                            ribbon.setLayoutParams(p);
                        }
                        // Removed only once a positive height has been handled. Leaving it
                        // registered would rerun this check on every layout of the tree.
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    protected void initSections(
            ViewGroup sectionsContainer,
            App.PurchaseSection[] purchaseSections) {
        // A null array or container adds nothing, and so does an empty array.
        if (purchaseSections == null || sectionsContainer == null) return;

        // Children are appended in order (header, optional tag row, optional paragraph), so the
        // container shows them top to bottom in that order for each section.
        for (App.PurchaseSection purchaseSection : purchaseSections) {
            IconAndText section = new IconAndText(getActivity());
            if (purchaseSection.title != null)
                section.setLabel(purchaseSection.title);
            if (purchaseSection.extraLabel != null)
                section.setExtraLabel(purchaseSection.extraLabel);
            // An iconId of 0 means no icon is set.
            if (purchaseSection.iconId != 0)
                section.setIcon(purchaseSection.iconId);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelSize(R.dimen.standard_margin);
            // Standard margin on the left, right and bottom, with no top margin. The next
            // section's header therefore sits one margin below the previous element.
            params.setMargins(margin, 0, margin, margin);
            sectionsContainer.addView(section, params);

            // Tier-tag row goes BETWEEN the heading and its body so the Pro/Max
            // pills read as belonging to the section title.
            if (purchaseSection.proTag != null || purchaseSection.maxTag != null) {
                // Built only when at least one tag is non-null. The row is indented by the large
                // horizontal margin, like the paragraph below it.
                LinearLayout row = buildTierTagRow(purchaseSection.proTag, purchaseSection.maxTag);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int rowIndent = getResources().getDimensionPixelSize(R.dimen.large_horizontal_margin);
                rowParams.setMargins(rowIndent, 0, rowIndent,
                        getResources().getDimensionPixelSize(R.dimen.standard_margin));
                sectionsContainer.addView(row, rowParams);
            }

            if (purchaseSection.content != null) {
                TextView content = new TextView(getActivity());
                content.setText(purchaseSection.content);
                // getDimension already returns pixels, so the size is applied as PX. Using SP here
                // would scale it a second time.
                content.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.purchase_content_textSize));
                content.setTextColor(
                        getResources().getColor(R.color.purchase_text_color)
                );
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int l = getResources().getDimensionPixelSize(R.dimen.large_horizontal_margin);
                // The same large margin l is used for the left, right and bottom sides.
                contentParams.setMargins(l,0,l,l);
                sectionsContainer.addView(content, contentParams);
            }
        }
    }

    /** Cycles the background hue of each section header around the color
     * wheel, starting from startColor. Each section is identified via
     * instanceof check on the actual view, because sectionsContainer may
     * also hold tier-tag rows and text paragraphs. */
    protected void initTitleColor(ViewGroup sectionsContainer, int startColor) {
        // The first pass counts only headers, because the hue step depends on how many there are.
        // Tag rows and paragraphs in the same container are skipped.
        int n = 0;
        for (int i = 0; i < sectionsContainer.getChildCount(); i++) {
            View c = sectionsContainer.getChildAt(i);
            if (c instanceof IconAndText) n++;
        }
        if (n == 0) return;
        float[] hsv = new float[3];
        Color.colorToHSV(startColor, hsv);
        // With n headers the step is 360/(n-1), so the last header completes a full turn back to
        // the start hue. Example: the start color rgb(210,255,220) has a hue of about 133.3. With
        // n=4 the step is 120, giving 133.3, 253.3, 373.3 wrapped to 13.3, then 133.3. A single
        // header keeps the start hue. Saturation and value never change.
        float dHue = n>1? 360f/(n-1) : 0f;
        for (int i = 0; i < sectionsContainer.getChildCount(); i++) {
            View c = sectionsContainer.getChildAt(i);
            if (c instanceof IconAndText) {
                c.setBackgroundColor(Color.HSVToColor(hsv));
                hsv[0] += dHue;
                // colorToHSV gives a hue below 360 and the step is at most 360, so one subtraction
                // is enough to bring the hue back into range.
                if (hsv[0] > 360f) hsv[0] -= 360f;
            }
        }
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The cast requires the host to be a PapActivity. activity is dereferenced on the next
        // line, before the null checks inside eval.
        final PapActivity activity = (PapActivity) getActivity();
        final App app = activity.getApp();
        // The view is built inside memoryManager.attempt, along with the argument 2 and a Runnable
        // that shows the unrecoverable out-of-memory alert.
        return activity.memoryManager.attempt(
                new TypedFunction0<View>() {
                    @Override
                    public View eval() {
                        final View view = inflater.inflate(R.layout.fragment_purchase_free_to_pro_or_max, container, false);
                        // Users already in PRO mode see a Pro→Max upgrade page
                        // focused on what Max adds; the green artwork is also
                        // recolored to gold for them.
                        final boolean isProOrMax = (activity != null && activity.getModel() != null
                                && activity.getModel().settings != null
                                && "PRO".equals(activity.getModel().settings.appMode));
                        if (activity != null) {
                            // The price is null when there is no iapHandler or it returns no
                            // price. In that case both Pro buttons keep their layout text.
                            String proPrice = activity.iapHandler != null ? activity.iapHandler.getPrice(activity.getCurrentProSku()): null;
                            if (proPrice != null) {
                                ((Button) view.findViewById(R.id.pro_purchase_button)).setText(
                                        Html.fromHtml("<big>" + FragmentPurchaseFreetoProOrMax.this.getString(R.string.purchase_button_text) + "</big><br><small>" + proPrice + "</small>"));
                                ((Button) view.findViewById(R.id.pro_purchase_button2)).setText(
                                        Html.fromHtml("<big>" + FragmentPurchaseFreetoProOrMax.this.getString(R.string.purchase_button_text) + "</big><br><small>" + proPrice + "</small>"));
                            }
                            String maxPrice = activity.iapHandler != null ? activity.iapHandler.getPrice(activity.getCurrentMaxSku()): null;
                            // The Max label is always set. Without a price it shows only the big
                            // title line.
                            String maxRaw = maxPrice != null
                                    ? "<big>" + FragmentPurchaseFreetoProOrMax.this.getString(R.string.purchase_max_button_text) + "</big><br><small>" + maxPrice + "</small>"
                                    : "<big>" + FragmentPurchaseFreetoProOrMax.this.getString(R.string.purchase_max_button_text) + "</big>";
                            Button maxBtn = (Button) view.findViewById(R.id.max_purchase_button);
                            maxBtn.setText(Html.fromHtml(maxRaw));
                            maxBtn.setBackground(buildMaxButtonBackground());
                            Button maxBtn2 = (Button) view.findViewById(R.id.max_purchase_button2);
                            maxBtn2.setText(Html.fromHtml(maxRaw));
                            maxBtn2.setBackground(buildMaxButtonBackground());
                            // The labels are set first and the views hidden afterwards.
                            // pro_bullets is null-checked, but the two Pro buttons are expected to
                            // exist.
                            if (isProOrMax) {
                                // Hide every Pro-only component: both Pro
                                // purchase buttons and the Pro bullets.
                                view.findViewById(R.id.pro_purchase_button).setVisibility(View.GONE);
                                view.findViewById(R.id.pro_purchase_button2).setVisibility(View.GONE);
                                final View proBullets = view.findViewById(R.id.pro_bullets);
                                if (proBullets != null) proBullets.setVisibility(View.GONE);
                            }
                        }

                        // Build the gold-shift filter once and reuse for both
                        // gradient ImageViews; only Pro users get it.
                        final ColorMatrixColorFilter goldFilter =
                                isProOrMax ? buildGreenToGoldFilter() : null;

                        final ImageView topSubImage = (ImageView) view.findViewById(R.id.top_green_gradient);
                        if (topSubImage != null) {
                            // Turns off bitmap filtering for this drawable when it is scaled. Both
                            // gradient images get this treatment, whatever the user's mode.
                            topSubImage.getDrawable().setFilterBitmap(false);
                            if (goldFilter != null) topSubImage.setColorFilter(goldFilter);
                        }
                        final ImageView bottomSubImage = (ImageView) view.findViewById(R.id.bottom_green_gradient);
                        if (bottomSubImage != null) {
                            bottomSubImage.getDrawable().setFilterBitmap(false);
                            if (goldFilter != null) bottomSubImage.setColorFilter(goldFilter);
                        }

                        final TextView purchaseTitle = (TextView) view.findViewById(R.id.purchase_title);
                        // Pro users see an upgrade title; others keep the
                        // configured purchase title.
                        purchaseTitle.setText(
                                isProOrMax ? getString(R.string.purchase_title_pro_to_max)
                                           : app.getPurchaseTitle());
                        if (isProOrMax) {
                            // Pro users get the Max outline color as the title background.
                            // Otherwise the layout's background is left as it is.
                            purchaseTitle.setBackgroundColor(getResources().getColor(R.color.purchase_max_button_outline_color));
                        }
                        final TextView purchaseParagraph1 = (TextView) view.findViewById(R.id.purchase_paragraph1);
                        purchaseParagraph1.setText(
                                isProOrMax ? getString(R.string.purchase_paragraph1_pro_to_max)
                                           : app.getPurchaseParagraph1());

                        // Assigned before initSections(app...) runs, because that overload reads
                        // this field.
                        sections = (ViewGroup)view.findViewById(R.id.sections);
                        if (sections != null) {
                            if (isProOrMax) {
                                // Free-user-focused content doesn't apply to
                                // Pro users, so the whole band is hidden.
                                sections.setVisibility(View.GONE);
                            } else {
                                initSections(app.getPurchaseSections());
                                // Must follow initSections, because initTitleColor colors only the
                                // headers that have already been added.
                                initTitleColor(sections, Color.rgb(210, 255, 220));
                            }
                        }

                        maxSections = (ViewGroup)view.findViewById(R.id.max_sections);
                        // Free users see the Max sections; Pro users see a
                        // Pro→Max list. Both get the gradient header rows.
                        final App.PurchaseSection[] maxContent =
                                isProOrMax ? app.getProToMaxUpgradeSections()
                                           : app.getMaxPurchaseSections();
                        // Null or empty content leaves maxSections with whatever the layout
                        // already holds.
                        if (maxSections != null && maxContent != null && maxContent.length > 0) {
                            initMaxSections(maxContent);
                            // Apply the vertical header gradient to each Max
                            // section header.
                            for (int i = 0; i < maxSections.getChildCount(); i++) {
                                View child = maxSections.getChildAt(i);
                                if (child instanceof IconAndText) {
                                    applyMaxHeaderGradient((IconAndText) child);
                                    // The "MAX exclusive" ribbon is only shown
                                    // to users who don't have Pro.
                                    if (!isProOrMax) {
                                        addMaxExclusiveBadge((IconAndText) child);
                                    }
                                }
                            }
                        }

                        return view;
                    }
                }, 2, new Runnable() { @Override public void run() { activity.alert(getString(R.string.error_out_of_memory_unrecoverable)); } });

    }
}
