// Stand-in for TalkingData's game missions (not served by a registry): each call is logged.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {
    public static void onBegin(String missionId) {
        Log.i("TalkingData", "mission begun: " + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.i("TalkingData", "mission completed: " + missionId);
    }
}
