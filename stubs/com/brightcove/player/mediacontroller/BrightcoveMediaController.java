// Stand-in for the Brightcove player SDK's media controller: shows the given control bar layout
// over the video view. Its controls are not wired, as no media plays.
package com.brightcove.player.mediacontroller;

import android.view.LayoutInflater;

import com.brightcove.player.view.BaseVideoView;

public class BrightcoveMediaController {
    public BrightcoveMediaController(BaseVideoView videoView, int layout) {
        LayoutInflater.from(videoView.getContext()).inflate(layout, videoView, true);
    }
}
