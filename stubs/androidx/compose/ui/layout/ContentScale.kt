// Stand-in for androidx.compose.ui.layout.ContentScale: each scale is an ImageView scale type.
package androidx.compose.ui.layout

import android.widget.ImageView

class ContentScale private constructor(internal val scaleType: ImageView.ScaleType, internal val adjustBounds: Boolean) {
    companion object {
        val Crop = ContentScale(ImageView.ScaleType.CENTER_CROP, false)
        val Fit = ContentScale(ImageView.ScaleType.FIT_CENTER, false)
        val FillWidth = ContentScale(ImageView.ScaleType.FIT_CENTER, true)
    }
}
