// Stand-in for Facebook's app events logger, under the name the player calls it by: it logs each
// event under the tag "AppEvents" and sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class g {
    public static g a(Context context) {
        return new g();
    }

    public void a(String eventName) {
        Log.i("AppEvents", eventName);
    }
}
