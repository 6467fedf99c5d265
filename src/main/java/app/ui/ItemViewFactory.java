/*
 * Builds the root view for one of three fragments, chosen by type: 0 the purchase layout, 1 the
 * showad layout, any other value the web preview layout. eval() inflates the layout, labels the
 * PRO buttons with the billing manager's offer token when there is one, and turns off bitmap
 * filtering on the decorative images. It then sets the title texts and gives background layouts
 * evenly spaced hues. host is cast to the fragment class that matches type, so the two must agree
 * or a ClassCastException follows. PurchaseFragment passes an instance with type 0 to the activity
 * memory manager's tryEval.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.glitch.tasks.MediaImageSource;
import app.render2.Supplier;
import app.widget.AbstractBackgroundLayout;

import java.util.Locale;

public final class ItemViewFactory implements Supplier {
    public final PapActivity activity;
    /**
     * Cast in eval() to PurchaseFragment, BackgroundFragment or PreviewFragment according to type.
     */
    public final q2.t_2 host;
    public final LayoutInflater inflater;
    public final ViewGroup parent;
    /**
     * Only getClass() is ever called on it, which throws if it is null.
     */
    public final MediaImageSource tracker;
    /**
     * Selects the eval() branch: 0 purchase, 1 background, any other value web preview.
     */
    public final int type;

    public ItemViewFactory(q2.t_2 imageSession, LayoutInflater layoutInflater, ViewGroup viewGroup, PapActivity papActivity, MediaImageSource mediaImageSource, int i) {
        this.type = i;
        this.host = imageSession;
        this.inflater = layoutInflater;
        this.parent = viewGroup;
        this.activity = papActivity;
        this.tracker = mediaImageSource;
    }

    @Override
    public final Object eval() {
        PurchaseFragment purchaseFragment;
        PreviewFragment previewFragment;
        BackgroundFragment backgroundFragment;
        // HTML pieces for button labels: a big title, a line break, then the offer token in small
        // text, rendered by Html.fromHtml.
        String str = "</small>";
        String str2 = "<small>";
        String str3 = "</big><br>";
        String str4 = "<big>";
        // Default title and comment; case 1 replaces both with PRO values.
        String str5 = "Glitch Lab PRO";
        String str6 = "";
        q2.t_2 imageSession = this.host;
        MediaImageSource mediaImageSource = this.tracker;
        PapActivity papActivity = this.activity;
        ViewGroup viewGroup = this.parent;
        LayoutInflater layoutInflater = this.inflater;
        View view;
        TextView textView;
        ViewGroup viewGroup2;
        int i;
        ImageView imageView;
        ImageView imageView2;
        TextView textView2;
        float f = 0.0f;
        boolean isPro;
        ViewGroup viewGroup3;
        int i4;
        int i5;
        TextView textView4;
        WebView webView;
        switch (this.type) {
            case 0:
                purchaseFragment = (PurchaseFragment) imageSession;
                // attachToRoot is false: parent only supplies layout params, and the fragment
                // system attaches the returned view.
                view = layoutInflater.inflate(R.layout.purchase_layout, viewGroup, false);
                // When the billing manager or its offer token is null, the button labels keep
                // their layout text.
                String offerToken = papActivity.billingManager != null ? papActivity.billingManager.getOfferToken(papActivity.getProProductId()) : null;
                if (offerToken != null) {
                    Button button2 = (Button) view.findViewById(R.id.pro_button_download);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(str4);
                    // Both buttons get the same label, built from the fragment's m(...) result and
                    // the offer token.
                    stringBuilder.append(purchaseFragment.m(2131886823));
                    stringBuilder.append(str3);
                    stringBuilder.append(str2);
                    stringBuilder.append(offerToken);
                    stringBuilder.append(str);
                    button2.setText(Html.fromHtml(stringBuilder.toString()));
                    Button button3 = (Button) view.findViewById(R.id.pro_button_share);
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(str4);
                    stringBuilder2.append(purchaseFragment.m(2131886823));
                    stringBuilder2.append(str3);
                    stringBuilder2.append(str2);
                    stringBuilder2.append(offerToken);
                    stringBuilder2.append(str);
                    button3.setText(Html.fromHtml(stringBuilder2.toString()));
                }
                imageView = (ImageView) view.findViewById(R.id.light_source);
                if (imageView != null) {
                    // Turning off bitmap filtering gives hard pixel edges when the drawable is
                    // scaled, instead of smoothing.
                    imageView.getDrawable().setFilterBitmap(false);
                }
                imageView2 = (ImageView) view.findViewById(R.id.shine_light);
                if (imageView2 != null) {
                    imageView2.getDrawable().setFilterBitmap(false);
                }
                textView2 = (TextView) view.findViewById(R.id.precheck_text);
                mediaImageSource.getClass();
                textView2.setText(str5);
                ((TextView) view.findViewById(R.id.precheck_comment)).setText(str6);
                // Colouring runs only if the inflated view contains a view with the layout id;
                // otherwise the view is returned uncoloured.
                viewGroup2 = (ViewGroup) view.findViewById(R.id.layout);
                purchaseFragment.getClass();
                if (viewGroup2 != null) {
                    // Spread the hue evenly over the background layouts
                    i = Color.rgb(210, 255, 220);
                    // First pass counts AbstractBackgroundLayout children, so the hue step can be
                    // derived from the count.
                    int count = 0;
                    int i3 = 0;
                    while (i3 < viewGroup2.getChildCount()) {
                        if (viewGroup2.getChildAt(i3) instanceof AbstractBackgroundLayout) {
                            count++;
                        }
                        i3++;
                    }
                    // With no qualifying children nothing is coloured, which also avoids a step of
                    // 360/-1.
                    if (count != 0) {
                        float[] fArr = new float[3];
                        Color.colorToHSV(i, fArr);
                        // The step is 360/(count-1): with 5 layouts the step is 90, so the hues
                        // are the start hue plus 0, 90, 180, 270 and 360, each wrapped below. With
                        // a single layout the float step is infinite, but only that layout is
                        // coloured, at the start hue, before the step is applied.
                        f = count != 0 ? 360.0f / ((float) (count - 1)) : 0.0f;
                        int i8 = 0;
                        while (i8 < viewGroup2.getChildCount()) {
                            View childAt = viewGroup2.getChildAt(i8);
                            // Other children are skipped and do not advance the hue.
                            if (childAt instanceof AbstractBackgroundLayout) {
                                ((AbstractBackgroundLayout) childAt).setBackgroundColor(Color.HSVToColor(fArr));
                                fArr[0] = fArr[0] + f;
                                // For two or more layouts the step is at most 360, so one
                                // subtraction brings the hue back into range.
                                if (fArr[0] > 360.0f) {
                                    fArr[0] = fArr[0] - 360.0f;
                                }
                            }
                            i8++;
                        }
                    }
                }
                return view;
            case 1:
                backgroundFragment = (BackgroundFragment) imageSession;
                view = layoutInflater.inflate(R.layout.showad_layout, viewGroup, false);
                // PRO hides the PRO purchase buttons, tints the images, shows PRO texts and hides
                // the colour container; a missing model or missing settings counts as not PRO.
                isPro = papActivity.model != null && papActivity.model.settings != null && "PRO".equals(papActivity.model.settings.edition);
                String offerToken2 = papActivity.billingManager != null ? papActivity.billingManager.getOfferToken(papActivity.getProProductId()) : null;
                // Same PRO-button labels as case 0, built from the background fragment.
                if (offerToken2 != null) {
                    Button button4 = (Button) view.findViewById(R.id.pro_button_download);
                    StringBuilder stringBuilder3 = new StringBuilder();
                    stringBuilder3.append(str4);
                    stringBuilder3.append(backgroundFragment.m(2131886823));
                    stringBuilder3.append(str3);
                    stringBuilder3.append(str2);
                    stringBuilder3.append(offerToken2);
                    stringBuilder3.append(str);
                    button4.setText(Html.fromHtml(stringBuilder3.toString()));
                    Button button5 = (Button) view.findViewById(R.id.pro_button_share);
                    StringBuilder stringBuilder4 = new StringBuilder();
                    stringBuilder4.append(str4);
                    stringBuilder4.append(backgroundFragment.m(2131886823));
                    stringBuilder4.append(str3);
                    stringBuilder4.append(str2);
                    stringBuilder4.append(offerToken2);
                    stringBuilder4.append(str);
                    button5.setText(Html.fromHtml(stringBuilder4.toString()));
                }
                // The free buttons always get a label; the offer line is added only when the max
                // product's offer token is known, otherwise the label is just the big title.
                String offerToken3 = papActivity.billingManager != null ? papActivity.billingManager.getOfferToken(papActivity.getMaxProductId()) : null;
                String stringBuilder7;
                if (offerToken3 != null) {
                    StringBuilder stringBuilder5 = new StringBuilder();
                    stringBuilder5.append(str4);
                    stringBuilder5.append(backgroundFragment.m(2131886839));
                    stringBuilder5.append(str3);
                    stringBuilder5.append(str2);
                    stringBuilder5.append(offerToken3);
                    stringBuilder5.append(str);
                    stringBuilder7 = stringBuilder5.toString();
                } else {
                    StringBuilder stringBuilder6 = new StringBuilder();
                    stringBuilder6.append(str4);
                    stringBuilder6.append(backgroundFragment.m(2131886839));
                    stringBuilder6.append("</big>");
                    stringBuilder7 = stringBuilder6.toString();
                }
                // The free download and share buttons share one label, and each gets its
                // background from the fragment's getButtonBackground.
                Button button6 = (Button) view.findViewById(R.id.free_button_download);
                button6.setText(Html.fromHtml(stringBuilder7));
                button6.setBackground(backgroundFragment.getButtonBackground());
                Button button7 = (Button) view.findViewById(R.id.free_button_share);
                button7.setText(Html.fromHtml(stringBuilder7));
                button7.setBackground(backgroundFragment.getButtonBackground());
                if (isPro) {
                    // 8 is View.GONE, so the hidden buttons take no layout space.
                    view.findViewById(R.id.pro_button_download).setVisibility(8);
                    view.findViewById(R.id.pro_button_share).setVisibility(8);
                    View findViewById = view.findViewById(R.id.pro_button_distance);
                    if (findViewById != null) {
                        findViewById.setVisibility(8);
                    }
                }
                ColorMatrixColorFilter colorFilter;
                if (isPro) {
                    int i2 = BackgroundFragment.START_INDEX;
                    // A 4x5 ColorMatrix: each row computes one output channel (R, G, B, A) from
                    // the input R, G, B and A plus an offset; the last row leaves alpha unchanged.
                    colorFilter = new ColorMatrixColorFilter(new float[]{0.682f, 1.142f, -0.825f, 0.0f, 0.0f, 0.006f, 0.68f, 0.313f, 0.0f, 0.0f, 0.88f, -0.202f, 0.321f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                } else {
                    colorFilter = null;
                }
                // The light and shine images are each null-checked before filtering is turned off
                // and the tint is applied.
                imageView = (ImageView) view.findViewById(R.id.light_source);
                if (imageView != null) {
                    imageView.getDrawable().setFilterBitmap(false);
                    // The tint is applied only for PRO, on top of the turned-off filtering.
                    if (colorFilter != null) {
                        imageView.setColorFilter(colorFilter);
                    }
                }
                imageView2 = (ImageView) view.findViewById(R.id.shine_light);
                if (imageView2 != null) {
                    imageView2.getDrawable().setFilterBitmap(false);
                    if (colorFilter != null) {
                        imageView2.setColorFilter(colorFilter);
                    }
                }
                textView2 = (TextView) view.findViewById(R.id.precheck_text);
                if (isPro) {
                    // PRO replaces the default title and comment with the fragment's m(...)
                    // results for the named resources; otherwise the defaults stay.
                    str5 = backgroundFragment.m(R.string.glpro_name);
                } else {
                    mediaImageSource.getClass();
                }
                textView2.setText(str5);
                if (isPro) {
                    textView2.setBackgroundColor(backgroundFragment.l().getColor(R.color.prof_dark_green));
                }
                textView = (TextView) view.findViewById(R.id.precheck_comment);
                if (isPro) {
                    str6 = backgroundFragment.m(R.string.precheck_usage);
                } else {
                    mediaImageSource.getClass();
                }
                textView.setText(str6);
                // The container reference is kept on the fragment, as well as being hidden or
                // coloured here.
                backgroundFragment.container = (ViewGroup) view.findViewById(R.id.layout);
                if (backgroundFragment.container != null) {
                    if (isPro) {
                        // For PRO the whole container is hidden and the hue spread is skipped.
                        backgroundFragment.container.setVisibility(8);
                    } else {
                        mediaImageSource.getClass();
                        viewGroup3 = backgroundFragment.container;
                        // Spread the hue evenly over the background layouts
                        i4 = Color.rgb(210, 255, 220);
                        // Same two-pass hue spread as case 0, applied to the fragment's container.
                        i5 = 0;
                        for (int i6 = 0; i6 < viewGroup3.getChildCount(); i6++) {
                            if (viewGroup3.getChildAt(i6) instanceof AbstractBackgroundLayout) {
                                i5++;
                            }
                        }
                        if (i5 != 0) {
                            float[] fArr2 = new float[3];
                            Color.colorToHSV(i4, fArr2);
                            f = i5 != 0 ? 360.0f / ((float) (i5 - 1)) : 0.0f;
                            int i9 = 0;
                            while (i9 < viewGroup3.getChildCount()) {
                                View childAt2 = viewGroup3.getChildAt(i9);
                                if (childAt2 instanceof AbstractBackgroundLayout) {
                                    ((AbstractBackgroundLayout) childAt2).setBackgroundColor(Color.HSVToColor(fArr2));
                                    fArr2[0] = fArr2[0] + f;
                                    if (fArr2[0] > 360.0f) {
                                        fArr2[0] = fArr2[0] - 360.0f;
                                    }
                                }
                                i9++;
                            }
                        }
                    }
                }
                viewGroup2 = (ViewGroup) view.findViewById(R.id.free_text);
                if (isPro) {
                    mediaImageSource.getClass();
                } else {
                    mediaImageSource.getClass();
                }
                return view;
            default:
                previewFragment = (PreviewFragment) imageSession;
                // Shows a bundled HTML purchase page in a WebView, with the progress bar visible;
                // page events go to PurchaseWebViewClient, which receives this factory, the bar
                // and the view.
                view = layoutInflater.inflate(R.layout.webpreview_layout, viewGroup, false);
                // The title uses the default text; this case makes no PRO check.
                textView4 = (TextView) view.findViewById(R.id.precheck_text);
                mediaImageSource.getClass();
                textView4.setText(str5);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                webView = (WebView) view.findViewById(R.id.webView);
                // WebView has JavaScript off by default; this turns it on for the loaded page.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new PurchaseWebViewClient(this, progressBar, webView));
                StringBuilder stringBuilder8 = new StringBuilder();
                stringBuilder8.append("file:///android_asset/purchase/");
                // Any French locale, including regional ones such as fr_CA, gets purchase_fr.html;
                // every other language gets purchase_en.html.
                stringBuilder8.append(Locale.getDefault().getLanguage().equals("fr") ? "purchase_fr.html" : "purchase_en.html");
                webView.loadUrl(stringBuilder8.toString());
                // 0 is View.VISIBLE; the bar is shown once loadUrl has started the load.
                progressBar.setVisibility(0);
                // Unlike cases 0 and 1, only the download button's label is set here.
                String offerToken4 = papActivity.billingManager != null ? papActivity.billingManager.getOfferToken(papActivity.getProProductId()) : null;
                if (offerToken4 != null) {
                    Button button8 = (Button) view.findViewById(R.id.pro_button_download);
                    StringBuilder stringBuilder9 = new StringBuilder();
                    stringBuilder9.append(str4);
                    stringBuilder9.append(previewFragment.m(2131886823));
                    stringBuilder9.append(str3);
                    stringBuilder9.append(str2);
                    stringBuilder9.append(offerToken4);
                    stringBuilder9.append(str);
                    button8.setText(Html.fromHtml(stringBuilder9.toString()));
                }
                return view;
        }
    }
}
