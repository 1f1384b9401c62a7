// Stand-in for Google Analytics' Tracker: logs every hit it is sent, with the current screen name,
// under the tag "Tracker", and sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(params);
        hit.put("screen", screenName);
        Log.i("Tracker", trackingId + " " + hit);
    }

    /** No advertising id is collected here. */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
