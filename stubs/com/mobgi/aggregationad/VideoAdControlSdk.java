// Stand-in for the Mobgi video-ad SDK: every scene's ad is cached at init and played through when shown.
package com.mobgi.aggregationad;

import android.app.Activity;
import android.util.Log;

import com.mobgi.aggregationad.listener.VideoAggregationAdInitListener;
import com.mobgi.aggregationad.listener.VideoAggregationEventListener;

public class VideoAdControlSdk {
    private static final String TAG = "VideoAdControlSdk";
    private static VideoAdControlSdk instance;
    private VideoAggregationEventListener listener;

    public static VideoAdControlSdk getInstance(Activity activity, String appKey, VideoAggregationAdInitListener initListener) {
        if (instance == null) {
            instance = new VideoAdControlSdk();
        }
        Log.i(TAG, "initialised for app " + appKey);
        initListener.onInitFinished();
        return instance;
    }

    public void init(Activity activity, VideoAggregationEventListener listener) {
        this.listener = listener;
        Log.i(TAG, "ads cached");
        listener.onRequestSuccess();
        listener.onVideoReady();
    }

    public boolean getCacheReady(Activity activity, String sceneId) {
        return listener != null;
    }

    /**
     * Unlike the real SDK, which plays the ad first, this stub plays nothing: it logs, then calls
     * onAdClose at once with the video marked complete.
     */
    public void show(Activity activity, String sceneId) {
        Log.i(TAG, "ad shown for scene " + sceneId);
        listener.onAdClose(activity, sceneId, true);
    }

    public void onPause() {
        Log.i(TAG, "paused");
    }

    public void onResume() {
        Log.i(TAG, "resumed");
    }

    public void onDestroy() {
        Log.i(TAG, "destroyed");
        listener = null;
    }
}
