// Stand-in for the Mobgi video-ad SDK's event listener (not served by a registry).
package com.mobgi.aggregationad.listener;

import android.app.Activity;

public interface VideoAggregationEventListener {
    void onRequestSuccess();

    void onAdClose(Activity activity, String blockId, boolean isVideoComplete);

    void onVideoReady();

    void onPlayFailed();
}
