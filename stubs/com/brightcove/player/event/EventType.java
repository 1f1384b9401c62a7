// Stand-in for the Brightcove player SDK's EventType: the names of the events used here.
package com.brightcove.player.event;

/**
 * Holds only a few of the event names that the Brightcove SDK's EventType defines, which also
 * include events such as pause and progress.
 */
public class EventType {
    public static final String AD_STARTED = "adStarted";
    public static final String AUDIO_TRACKS = "audioTracks";
    public static final String CAPTIONS_LANGUAGES = "captionsLanguages";
    public static final String COMPLETED = "completed";
    public static final String CUE_POINT = "cuePoint";
    public static final String DID_SET_VIDEO = "didSetVideo";
    public static final String ENTER_FULL_SCREEN = "enterFullScreen";
    public static final String PLAY = "play";
    public static final String SEEK_TO = "seekTo";
    public static final String SELECT_CLOSED_CAPTION_TRACK = "selectClosedCaptionTrack";
    public static final String TOGGLE_CLOSED_CAPTIONS = "toggleClosedCaptions";
}
