/*
 * Provides the title, close icon and view-all label for the more-apps screen, each as a single
 * shared composable lambda.
 */
package com.bravotec.paplib.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.bravotec.paplib.R

object ComposableSingletonsMoreAppsActivity {
    /**
     * The text comes from string resources looked up during composition, so it follows the device
     * locale.
     */
    internal val moreAppsTitle: @Composable (() -> Unit) = {
        Text(
            stringResource(R.string.action_more_apps),
            fontWeight = FontWeight.Bold
        )
    }
    /**
     * The cancel string serves as the icon's content description, which accessibility services
     * announce.
     */
    internal val closeIcon: @Composable (() -> Unit) =
        { Icon(Icons.Default.Close, stringResource(R.string.general_cancel)) }
    internal val viewAllLabel: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.more_apps_view_all),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold
        )
    }
}
