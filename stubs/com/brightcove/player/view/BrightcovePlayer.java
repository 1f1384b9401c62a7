// Stand-in for the Brightcove player SDK's BrightcovePlayer: the Activity base of a player screen,
// which holds the screen's video view.
package com.brightcove.player.view;

import android.app.Activity;

/**
 * Passes no lifecycle call to the video view, unlike the SDK's.
 */
public class BrightcovePlayer extends Activity {
    protected static final String TAG = "BrightcovePlayer";
    protected BaseVideoView brightcoveVideoView;
}
