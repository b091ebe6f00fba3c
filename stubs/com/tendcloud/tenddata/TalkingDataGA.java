// Stand-in for TalkingData's game analytics session (not served by a registry): each call is logged.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

public class TalkingDataGA {
    public static void onResume(Activity activity) {
        Log.i("TalkingData", "session resumed");
    }

    public static void onPause(Activity activity) {
        Log.i("TalkingData", "session paused");
    }
}
