// Stand-in for androidx.compose.material.icons.filled (material-icons-core/-extended): each icon is a framework drawable of like meaning.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Here Block and Close share one drawable, as do Camera and PhotoCamera, though the Material icons
 * differ.
 */
val Icons.Filled.Block: ImageVector get() = ImageVector("Filled.Block", android.R.drawable.ic_menu_close_clear_cancel)
val Icons.Filled.Brush: ImageVector get() = ImageVector("Filled.Brush", android.R.drawable.ic_menu_edit)
val Icons.Filled.Camera: ImageVector get() = ImageVector("Filled.Camera", android.R.drawable.ic_menu_camera)
val Icons.Filled.Cameraswitch: ImageVector get() = ImageVector("Filled.Cameraswitch", android.R.drawable.ic_menu_rotate)
val Icons.Filled.Close: ImageVector get() = ImageVector("Filled.Close", android.R.drawable.ic_menu_close_clear_cancel)
val Icons.Filled.Delete: ImageVector get() = ImageVector("Filled.Delete", android.R.drawable.ic_menu_delete)
val Icons.Filled.HighQuality: ImageVector get() = ImageVector("Filled.HighQuality", android.R.drawable.ic_menu_zoom)
val Icons.Filled.Mic: ImageVector get() = ImageVector("Filled.Mic", android.R.drawable.ic_btn_speak_now)
val Icons.Filled.MicOff: ImageVector get() = ImageVector("Filled.MicOff", android.R.drawable.ic_lock_silent_mode)
val Icons.Filled.PhotoCamera: ImageVector get() = ImageVector("Filled.PhotoCamera", android.R.drawable.ic_menu_camera)
val Icons.Filled.Save: ImageVector get() = ImageVector("Filled.Save", android.R.drawable.ic_menu_save)
val Icons.Filled.Star: ImageVector get() = ImageVector("Filled.Star", android.R.drawable.btn_star_big_on)
val Icons.Filled.Tune: ImageVector get() = ImageVector("Filled.Tune", android.R.drawable.ic_menu_manage)
val Icons.Filled.Videocam: ImageVector get() = ImageVector("Filled.Videocam", android.R.drawable.presence_video_online)
