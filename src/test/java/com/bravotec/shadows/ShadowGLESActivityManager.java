/*
 * Adjusts, in place, the configuration info that the base shadow returns before handing it on.
 * Only a GL ES level of zero is replaced.
 */
package com.bravotec.shadows;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** Robolectric's ActivityManager, on a device with OpenGL ES 2.0 unless a test sets another. */
@Implements(ActivityManager.class)
public class ShadowGLESActivityManager extends ShadowActivityManager {

    @Implementation
    @Override
    protected ConfigurationInfo getDeviceConfigurationInfo() {
        ConfigurationInfo info = super.getDeviceConfigurationInfo();
        if (info.reqGlEsVersion == 0) {
            // reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low
            // 16, so 0x20000 reads as 2.0.
            info.reqGlEsVersion = 0x20000;
        }
        return info;
    }
}
