/*
 * Holds the activity and front flag that CameraBindTask installs as its analyzer.
 */
package app.ui;

import com.bravotec.paplib.ui.LivePreviewActivity;

public final class CameraConfig {
   public final LivePreviewActivity activity;
   public final boolean front;

   public CameraConfig(LivePreviewActivity activity, boolean front) {
      this.activity = activity;
      this.front = front;
   }
}
