// Stand-in for the Brightcove player SDK's video view. It renders and plays nothing: it holds the
// videos it is given and emits on its own EventEmitter the event that a player emits for each call.
// The events of playback itself (completed, cue points, tracks, ads) come from whoever stands in
// for the player.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseVideoView extends FrameLayout {
    private final EventEmitter eventEmitter = new EventEmitterImpl();
    private final List<Video> videos = new ArrayList<>();
    private BrightcoveMediaController mediaController;

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    /** Queues the video; the first one in an empty view becomes the current video. */
    public void add(Video video) {
        videos.add(video);
        if (videos.size() == 1) {
            eventEmitter.emit(EventType.DID_SET_VIDEO, Collections.<String, Object>singletonMap("video", video));
        }
    }

    public void clear() {
        videos.clear();
    }

    public void start() {
        eventEmitter.emit(EventType.PLAY);
    }

    public void seekTo(int milliseconds) {
        eventEmitter.emit(EventType.SEEK_TO, Collections.<String, Object>singletonMap("seekPosition", milliseconds));
    }

    public void setClosedCaptioningEnabled(boolean enabled) {
        eventEmitter.emit(EventType.TOGGLE_CLOSED_CAPTIONS, Collections.<String, Object>singletonMap("boolean", enabled));
    }

    public void setSubtitleLocale(String locale) {
        eventEmitter.emit(EventType.SELECT_CLOSED_CAPTION_TRACK, Collections.<String, Object>singletonMap("locale", locale));
    }

    public void setMediaController(BrightcoveMediaController mediaController) {
        this.mediaController = mediaController;
    }
}
