// Stand-in for androidx.compose.material.icons.automirrored.filled.ArrowBack: a framework drawable of like meaning.
package androidx.compose.material.icons.automirrored.filled

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.vector.ImageVector

val Icons.AutoMirrored.Filled.ArrowBack: ImageVector
    get() = ImageVector("AutoMirrored.Filled.ArrowBack", android.R.drawable.ic_media_previous)
