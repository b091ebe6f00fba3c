// Stand-in for the Mobgi video-ad SDK's init listener (not served by a registry).
package com.mobgi.aggregationad.listener;

public interface VideoAggregationAdInitListener {
    void onInitFinished();

    void onInitFailed();
}
