/*
 * Lists other apps from the fixed moreApps table, leaving out the app that is running, and hands
 * them with this activity to MoreAppsContent for display. openStoreListing opens an app's store
 * page through a market URI, with the web store URL as fallback. Both URIs carry a referrer that
 * tags the visit with this app's name and the medium "moreapps". A static block builds theme,
 * accentColor and background once per class load.
 */
package com.bravotec.paplib.ui;

import E0.c_2;

import P0.M_2;
import P0.u_2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import c.m_2;

import com.google.android.gms.internal.play_billing.r0;

import app.ui.AppInfo;
import app.ui.MoreAppsContent;

import app.render2.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import k0.d_2;
import k0.e;

import n5.l_2;

import t0.K_2;

import v0.b_2;

import w0.G0_2;

public final class MoreAppsActivity extends m_2 {
    /**
     * The first AppInfo argument is the package id that onCreate compares with getPackageName and
     * that openStoreListing puts into the store URL.
     */
    public static final List<AppInfo> moreApps =
            l_2.Z(new AppInfo[]{
                    new AppInfo("com.bravotec.onelab", "6741912891", 2131886495, 2131886496, 2131886494, 2131886490, 2131231184, 2131231179),
                    new AppInfo("com.bravotec.mirror", null, 2131886492, 2131886493, 2131886491, 2131886484, 2131231183, 2131231178),
                    new AppInfo("com.bravotec.glitch", null, 2131886487, 2131886488, 2131886486, 2131886484, 2131231182, 2131231177),
                    new AppInfo("com.bravotec.chroma", null, 2131886482, 2131886483, 2131886481, 2131886484, 2131231181, 2131231176),
                    new AppInfo("com.bravotec.ebp", "6759910005", 2131886479, 2131886480, 2131886478, 2131886484, 2131231180, 2131231175)
            });
    public static final K_2 theme;
    public static final long accentColor;
    public static final d_2 background;

    static {
        // backgroundColor and surfaceColor come from the same value, and tealColor appears twice
        // in the theme's argument list.
        long backgroundColor = M_2.d(4279506460L);
        long surfaceColor = M_2.d(4279506460L);
        long raisedSurfaceColor = M_2.d(4280230700L);
        long tealColor = M_2.d(4278243762L);
        G0_2 colorSchemeLocal = t0.M_2.a;
        theme = new K_2(tealColor, u_2.f, b_2.r, b_2.i, b_2.d, b_2.t, b_2.j, b_2.u, b_2.k, b_2.C, b_2.n, b_2.D, b_2.o,
                backgroundColor, b_2.f, surfaceColor, b_2.l, raisedSurfaceColor, b_2.m, tealColor, b_2.e, b_2.c, b_2.a,
                b_2.g, b_2.b, b_2.h, b_2.p, b_2.q, b_2.s, b_2.v, b_2.B, b_2.w, b_2.x, b_2.y, b_2.z, b_2.A);
        accentColor = M_2.d(4278233491L);
        background = e.a(6);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List components = new ArrayList();
        List<AppInfo> apps = moreApps;
        Iterator iterator = apps.iterator();
        while (iterator.hasNext()) {
            final AppInfo element = (AppInfo) iterator.next();
            // don't list the app that is currently running
            if (!element.playStoreId.equals(getPackageName())) {
                components.add(element);
            }
        }
        MoreAppsContent composable = new MoreAppsContent(components, this, 1);
        E0.c_2 content = new E0.c_2(1267287052, composable, true);
        d.a_2.a(this, content);
    }

    public final void openStoreListing(final AppInfo appInfo) {
        String playStoreId = appInfo.playStoreId;
        // The inner '=' and '&' are percent-encoded as %3D and %26, so utm_source and utm_medium
        // travel together as the single value of the referrer parameter.
        String utm = "&referrer=utm_source%3D" + r0.K(AppUtils.getAppName(this)) + "%26utm_medium%3Dmoreapps";
        // Example: com.bravotec.glitch gives "details?id=com.bravotec.glitch&referrer=...", which
        // is used after both the market and the web prefixes.
        String appListingPath = "details?id=" + playStoreId + utm;
        try {
            Uri marketUri = Uri.parse("market://" + appListingPath);
            // startActivity throws ActivityNotFoundException when no activity handles the market
            // scheme, which sends control to the https fallback.
            startActivity(new Intent("android.intent.action.VIEW", marketUri));
        } catch (ActivityNotFoundException marketError) {
            // no store app installed, fall back to the web listing
            Uri webUri = Uri.parse("https://play.google.com/store/apps/" + appListingPath);
            startActivity(new Intent("android.intent.action.VIEW", webUri));
        }
    }
}
