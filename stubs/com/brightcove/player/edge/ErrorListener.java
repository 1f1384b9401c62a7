// Stand-in for the Brightcove player SDK's ErrorListener: told when a Catalog request fails.
package com.brightcove.player.edge;

import android.util.Log;

public abstract class ErrorListener {
    public void onError(String error) {
        Log.e("Catalog", error);
    }
}
