/*
 * Builds a scrollable "More apps" screen that shows each app as a card with a banner and an Open
 * or Get button, followed by a final view-all row. MoreAppsScreen keeps no state of its own.
 * Installation checks and all actions come from caller lambdas, and each list item binds its own
 * app into those callbacks. AppCard decides what a tap anywhere on the card does, and
 * AppCardDetails draws the matching button, so both follow the same installed flag.
 */
package com.bravotec.paplib.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bravotec.paplib.ui.MoreAppsActivity.BravotecApp

private val BUTTON_CHROME_WIDTH = 56.dp

/**
 * A tap on the whole card takes the same branch as the button in AppCardDetails: installed apps
 * fire onOpenApp and the rest fire onGetApp.
 */
@Composable
private fun AppCard(
    app: BravotecApp,
    installed: Boolean,
    onGetApp: () -> Unit,
    onOpenApp: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { if (installed) onOpenApp() else onGetApp() },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        // Box draws its children in order, so the gradient box declared after the image is painted
        // on top of it.
        Box(contentAlignment = Alignment.TopStart) {
            // aspectRatio(2f) sets the banner height to half the card width, so a 320dp-wide card
            // gets a 160dp banner. Crop fills that area and trims any overflow instead of leaving
            // bars. app.banner must be a resource that painterResource can load.
            Image(
                painter = painterResource(app.banner),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().aspectRatio(2f),
                contentScale = ContentScale.Crop
            )
            // Fade the lower part of the banner into the card colour
            val shade = MaterialTheme.colorScheme.surfaceVariant
            // matchParentSize gives the overlay the size the image set for the Box without
            // changing that size. The top 60% stays clear, then the gradient ramps to the card's
            // surfaceVariant at 0.9 alpha, so the banner blends into the details below.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.verticalGradient(
                            0.6f to Color.Transparent,
                            1.0f to shade.copy(alpha = 0.9f)
                        )
                    )
            )
        }

        // The 16dp horizontal padding insets the button row from the card edges.
        BoxWithConstraints(modifier = Modifier.padding(horizontal = 16.dp)) {
            AppCardDetails(app, installed, onOpenApp, onGetApp)
        }
    }

}

/**
 * The opt-in is required because TopAppBar is marked experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MoreAppsScreen(
    apps: List<BravotecApp>,
    isInstalled: (BravotecApp) -> Boolean,
    onGetApp: (BravotecApp) -> Unit,
    onOpenApp: (BravotecApp) -> Unit,
    onViewAll: () -> Unit,
    onClose: (() -> Unit)?
) {
    val background = MaterialTheme.colorScheme.background
    // When onClose is null, the navigation slot stays empty and no close button is shown.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("More apps") },
                navigationIcon = {
                    if (onClose != null) IconButton(onClick = onClose) { Icon(Icons.Filled.Close, "Close") }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
            )
        },
        containerColor = background
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(
                    start = 16.dp,
                    end = 16.dp,
                    top = 16.dp,
                    bottom = 24.dp
                ),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // isInstalled is called for each app when its item composes. Each per-app lambda
            // captures its own app, so every callback receives the app of the card that was
            // tapped.
            items(apps) { app ->
                AppCard(
                    app = app,
                    installed = isInstalled(app),
                    onGetApp = { onGetApp(app) },
                    onOpenApp = { onOpenApp(app) }
                )
            }
            // The view-all row is always added after the apps, even when apps is empty, and gets
            // the same 20dp spacing.
            item {
                ViewAllItem(onViewAll)
            }
        }
    }
}
