/*
 * Renders an outlined, full-width button that calls onViewAll when clicked and shows viewAllLabel
 * as its content; it holds no state of its own.
 */
package com.bravotec.paplib.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Last row of the more-apps list: a full-width button that opens the developer's page.
 */
@Composable
internal fun ViewAllItem(onViewAll: () -> Unit) {
    OutlinedButton(
        onClick = onViewAll,
        modifier = Modifier.fillMaxWidth(),
        content = ComposableSingletonsMoreAppsActivity.viewAllLabel
    )
}
