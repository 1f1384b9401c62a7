/*
 * Application subclass that screens reach to share one lazily built analytics tracker and to read
 * the ad tag URL, the midroll ad count and the categories JSON from resources.
 */
package com.talterio.vietnamese.Misc;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talterio.vietnamese.R;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Holds what the screens share: the analytics tracker, the ad settings and the categories JSON.
 */
public class MainApplication extends Application {
    private Tracker tracker;

    /**
     * The tracker is made on first use and the same one is returned afterwards.
     */
    synchronized public Tracker getDefaultTracker() {
        // Synchronized so that two first callers cannot each build a tracker.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }

    public String getAdTagUrl() {
        return getString(R.string.ad_tag_url);
    }

    public int getMidrollAdCount() {
        return getResources().getInteger(R.integer.midroll_ad_count);
    }

    /**
     * The categories JSON, shipped as res/raw/categories.json.
     */
    public String getCategoriesJson() {
        InputStream in = getResources().openRawResource(R.raw.categories);
        // The \A delimiter matches only at the start of input, so the whole resource is one token;
        // an empty resource has no token and yields an empty string.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String json = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return json;
    }
}
