/*
 * Stand-in for the device's GPU driver under Robolectric, whose EGL has no native code: libGDX's
 * Android backend asks it whether OpenGL ES 2.0 is there, and this shadow says yes.
 */
package com.dratemex.pid.host;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        // Skips the EGL config query that AndroidGraphics makes, so no EGL call runs.
        return true;
    }
}
