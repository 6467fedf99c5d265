/*
 * Shows a catalog of other apps in a Compose screen and turns the screen's callbacks into launch
 * or Play Store intents. onCreate filters the static catalog by the running package name, then
 * passes the list and the action lambdas to MoreAppsScreen inside a fixed dark theme. Opening an
 * app tries its launch intent first and falls back to openStorePage, which adds a referrer tag.
 * Callers enter through start.
 */
package com.bravotec.paplib.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.bravotec.paplib.R
import com.bravotec.util.AndroidUtils
import com.bravotec.util.Strings

/**
 * In-app cross-promotion screen listing the publisher's other apps, except the
 * one currently running. Each app can be installed from its Play Store page or,
 * when already installed, launched directly.
 */
class MoreAppsActivity : ComponentActivity() {

    /** A catalog entry for one app. */
    data class BravotecApp(
        val playStoreId: String,
        val appStoreId: String?,
        val title: Int,
        val tagline: Int,
        val description: Int,
        val socialProof: Int?,
        val icon: Int,
        val banner: Int
    )

    /**
     * Because startActivity returns Unit, let yields a non-null value, so the elvis branch runs
     * only when getLaunchIntentForPackage returns null, and the user goes to the store page
     * instead.
     */
    private fun launchApp(app: BravotecApp) {
        packageManager.getLaunchIntentForPackage(app.playStoreId)?.let { startActivity(it) }
            ?: openStorePage(app)
    }

    /**
     * Opens the developer's page on Google Play.
     */
    private fun openDeveloperPage() {
        // Uri.encode percent-escapes the id so its characters cannot break the query; the same
        // path serves both the market and https forms.
        val path = "store/apps/developer?id=" + Uri.encode(DEVELOPER_ID)
        // market:// opens Play directly; https:// is the fallback when it's absent.
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://$path"))
            .setPackage(PLAY_STORE_PACKAGE)
        // Pinning the intent to the Play Store package makes startActivity throw
        // ActivityNotFoundException when that app cannot handle it, which routes the call to the
        // browser URL.
        try {
            startActivity(marketIntent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/$path")))
        }
    }

    private fun openStorePage(app: BravotecApp) {
        val id = app.playStoreId
        val path = "details?id=$id" + utmReferrer()
        try {
            // No target package is set here, so any app handling market links may resolve it; the
            // web URL is used only when none does.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://$path")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/$path")))
        }
    }

    /**
     * Referrer parameter that tags store links as coming from this screen of
     * the current app.
     */
    private fun utmReferrer(): String {
        // The application name goes through Strings.removeWhiteSpace before being embedded as
        // utm_source.
        val source = Strings.removeWhiteSpace(AndroidUtils.getApplicationName(this))
        // %3D and %26 are the escaped forms of = and &, so Play receives one referrer value,
        // utm_source=<source>&utm_medium=moreapps, rather than extra query parameters.
        return "&referrer=utm_source%3D$source%26utm_medium%3Dmoreapps"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Comparing against packageName hides the running app's own entry: with package
        // com.bravotec.glitch the screen lists four apps, and a host outside the catalog lists all
        // five.
        val apps = CATALOG.filter { it.playStoreId != packageName }
        setContent {
            MaterialTheme(colorScheme = DARK_SCHEME) {
                // isInstalled is a callback, so each check queries the package manager when the
                // screen calls it rather than once here.
                MoreAppsScreen(
                    apps = apps,
                    isInstalled = { AndroidUtils.isPackageInstalled(this, it.playStoreId) },
                    onGetApp = { openStorePage(it) },
                    onOpenApp = { launchApp(it) },
                    onViewAll = { openDeveloperPage() },
                    onClose = ::finish
                )
            }
        }
    }

    companion object {
        // playStoreId is the app's package name, used for the install/launch action
        // and to exclude the current app from the list.
        val CATALOG = listOf(
            BravotecApp(
                "com.bravotec.onelab",
                "6741912891",
                R.string.more_apps_onelab_name,
                R.string.more_apps_onelab_tagline,
                R.string.more_apps_onelab_desc,
                R.string.more_apps_latest,
                R.drawable.moreapps_icon_onelab,
                R.drawable.moreapps_banner_onelab
            ),
            BravotecApp(
                "com.bravotec.mirror",
                null,
                R.string.more_apps_mirror_name,
                R.string.more_apps_mirror_tagline,
                R.string.more_apps_mirror_desc,
                R.string.more_apps_downloads_1m,
                R.drawable.moreapps_icon_mirror,
                R.drawable.moreapps_banner_mirror
            ),
            BravotecApp(
                "com.bravotec.glitch",
                null,
                R.string.more_apps_glitch_name,
                R.string.more_apps_glitch_tagline,
                R.string.more_apps_glitch_desc,
                R.string.more_apps_downloads_1m,
                R.drawable.moreapps_icon_glitch,
                R.drawable.moreapps_banner_glitch
            ),
            BravotecApp(
                "com.bravotec.chroma",
                null,
                R.string.more_apps_chroma_name,
                R.string.more_apps_chroma_tagline,
                R.string.more_apps_chroma_desc,
                R.string.more_apps_downloads_1m,
                R.drawable.moreapps_icon_chroma,
                R.drawable.moreapps_banner_chroma
            ),
            BravotecApp(
                "com.bravotec.ebp",
                "6759910005",
                R.string.more_apps_8bit_name,
                R.string.more_apps_8bit_tagline,
                R.string.more_apps_8bit_desc,
                R.string.more_apps_downloads_1m,
                R.drawable.moreapps_icon_8bit,
                R.drawable.moreapps_banner_8bit
            )
        )

        /**
         * Package name of the Google Play Store app, used only to pin the developer-page intent.
         */
        private const val PLAY_STORE_PACKAGE = "com.android.vending"

        // The developer id used by Google Play's developer page.
        private const val DEVELOPER_ID = "Bravotec"

        // A fixed dark theme, so this screen looks the same regardless of the
        // host app's theme.
        private val DARK_SCHEME = darkColorScheme(
            primary = Color(0xFF00D1B2),
            onPrimary = Color.White,
            background = Color(0xFF14161C),
            surface = Color(0xFF14161C),
            surfaceVariant = Color(0xFF1F232C)
        )

        /**
         * These two are public, unlike the other theme values, so code outside the companion can
         * read them.
         */
        val BUTTON_COLOR = Color(0xFF00A993)
        val BUTTON_SHAPE = RoundedCornerShape(6.dp)

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MoreAppsActivity::class.java))
        }
    }
}
