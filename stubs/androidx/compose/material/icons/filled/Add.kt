// Stand-in for androidx.compose.material.icons.filled.Add (material-icons-core): the platform's add drawable.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.vector.ImageVector

val Icons.Filled.Add: ImageVector get() = ImageVector("Filled.Add", android.R.drawable.ic_input_add)
