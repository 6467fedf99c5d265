/*
 * Reads the purchase screen's prices, availability flags, license tiers and effect count from the
 * launching intent, replaces missing values with defaults, and passes them in one PurchaseContent
 * to the composable set as this activity's content. Nothing is read from the intent after
 * onCreate.
 */
package com.bravotec.glitch.ui;

import A4.PurchaseContent;

import E0.ComposableLambda;

import android.os.Bundle;

import c.ComponentActivity;

import d.ContentSetter;

public final class GlitchPurchaseActivity extends ComponentActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tempStr = getIntent().getStringExtra("com.bravotec.paplib.EXTRA_PRO_PRICE");
        // A missing or empty price string shows as "Unavailable"; the max price below follows the
        // same rule.
        String proPrice = tempStr != null && tempStr.length() > 0 ? tempStr : "Unavailable";
        tempStr = getIntent().getStringExtra("com.bravotec.paplib.EXTRA_MAX_PRICE");
        String maxPrice = tempStr != null && tempStr.length() > 0 ? tempStr : "Unavailable";
        boolean proAvailable = getIntent().getBooleanExtra("com.bravotec.paplib.EXTRA_PRO_AVAILABLE", false);
        boolean maxAvailable = getIntent().getBooleanExtra("com.bravotec.paplib.EXTRA_MAX_AVAILABLE", false);
        boolean hasFull = getIntent().getBooleanExtra("com.bravotec.paplib.EXTRA_HAS_FULL", false);
        boolean hasMax = getIntent().getBooleanExtra("com.bravotec.paplib.EXTRA_HAS_MAX", false);
        boolean hasDev = getIntent().getBooleanExtra("com.bravotec.paplib.EXTRA_HAS_DEV", false);
        // Unlike the other extras, the label has no default and stays null when absent.
        String licenseLabel = getIntent().getStringExtra("com.bravotec.paplib.EXTRA_LICENSE_LABEL");
        // True only for a full license without max: full and no max gives true, while max gives
        // false.
        boolean isMobilePrice = hasFull && !hasMax;
        // fall back to 60 effects when no positive count is passed
        int effectsCountExtra = getIntent().getIntExtra("com.bravotec.paplib.EXTRA_PRO_EFFECTS_COUNT", 0);
        // A passed 45 stays 45, while 0 or -3 become 60.
        int proEffectsCount = effectsCountExtra > 0 ? effectsCountExtra : 60;

        PurchaseContent content = new PurchaseContent(hasFull, hasMax, hasDev, licenseLabel, proEffectsCount, proPrice, proAvailable, maxPrice, maxAvailable, isMobilePrice, this, 1);
        ContentSetter.setContent(this, new ComposableLambda(-1472296867, content, true));
    }
}
