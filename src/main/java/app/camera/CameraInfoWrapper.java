/*
 * Adapts a FrameSource to CameraInfo, forwarding frame handle and timestamp reads to the wrapped
 * source and always reporting zero rotation.
 */
package app.camera;

import app.filter.CameraInfo;

import app.frame.FrameHandle;
import app.frame.FrameSource;

public final class CameraInfoWrapper implements CameraInfo {
   public final FrameSource delegate;

   public CameraInfoWrapper(FrameSource delegate) {
      this.delegate = delegate;
   }

   @Override
   public int getRotationDegrees() {
      // Rotation is fixed at zero, and the delegate is never asked for it.
      return 0;
   }

   @Override
   public FrameHandle getFrameHandle() {
      return this.delegate.getFrameHandle();
   }

   @Override
   public long getTimestamp() {
      return this.delegate.getTimestamp();
   }
}
