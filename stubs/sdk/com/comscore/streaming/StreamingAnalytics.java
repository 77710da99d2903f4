// Stand-in for comScore's streaming tag (comScore SDK, not on Maven Central): each tag event goes to logcat under the tag "comScore" with the current metadata and position.
package com.comscore.streaming;

import android.util.Log;

public class StreamingAnalytics {
    private Object metadata;
    private long position;

    public void setMetadata(ContentMetadata metadata) {
        this.metadata = metadata;
    }

    public void setMetadata(AdvertisementMetadata metadata) {
        this.metadata = metadata;
    }

    public void startFromPosition(long position) {
        this.position = position;
    }

    public void notifyPlay() {
        send("play");
    }

    public void notifyPause() {
        send("pause");
    }

    public void notifyEnd() {
        send("end");
    }

    public void notifyBufferStart() {
        send("buffer_start");
    }

    public void notifyBufferStop() {
        send("buffer_stop");
    }

    private void send(String event) {
        Log.v("comScore", event + " position=" + position + " metadata=" + metadata);
    }
}
