/*
 * Stand-in for the UXCam session-recording SDK (com.uxcam:uxcam), which no registry here serves.
 * Nothing is recorded or sent: starting a session only notes it in logcat.
 */
package com.uxcam;

import android.util.Log;

public final class UXCam {

    private UXCam() {
    }

    public static void startWithKey(String appKey) {
        Log.i("UXCam", "session recording is not available in this build");
    }
}
