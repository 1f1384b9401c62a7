/*
 * Robolectric tests of the player screen against the Backend playback server. play builds the
 * activity with the same extras DramaActivity sends, listens on the video view's event emitter,
 * then serves the three videos. The helpers read back the recorded events or count tracker log
 * lines, and each test emits player events and checks which videos, seeks, track choices or
 * tracker hits follow.
 */
package com.talterio.vietnamese.Activity;

import static com.brightcove.player.event.EventType.DID_SET_VIDEO;
import static com.brightcove.player.event.EventType.SEEK_TO;
import static com.talterio.vietnamese.Backend.await;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.talterio.vietnamese.Backend;
import com.talterio.vietnamese.Class.Episode;
import com.talterio.vietnamese.Misc.MainApplication;
import com.talterio.vietnamese.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BCOVPlayerActivityTest {
    /**
     * Ids served as the playlist, in order; each episode's title is "Tập " plus its id.
     */
    private static final String[] VIDEOS = {"v1", "v2", "v3"};
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    /**
     * Every event the listeners attached in play see, in order; cleared on each play.
     */
    private final List<Event> events = new ArrayList<>();
    private Backend backend;
    private BaseVideoView view;

    @Before
    public void serve() throws Exception {
        backend = new Backend();
    }

    @After
    public void stop() throws Exception {
        backend.server.shutdown();
    }

    /**
     * Opens the player as DramaActivity does and waits for its first video. The videos are served
     * only once the view is listened to, so that no video is set before.
     */
    private BCOVPlayerActivity play(int index, boolean isUpdating, double time) throws Exception {
        // Clearing makes the player's video requests wait in Backend until the listeners below
        // exist, also when a test calls play twice.
        backend.documents.clear();
        ArrayList<Episode> episodes = new ArrayList<>();
        for (String id : VIDEOS) {
            episodes.add(new Episode("Tập " + id, "", "", id));
        }
        Intent intent = new Intent(app, BCOVPlayerActivity.class).putExtra("index", index).putExtra("time", time)
                .putExtra("isUpdating", isUpdating).putExtra("parent", "天龍八部").putExtra("isEV", false)
                .putExtra("secondaryTitle", "Thiên Long Bát Bộ").putExtra("episodes", episodes)
                .putExtra("legacy_id", "L1001");
        // setup drives the activity through create, start and resume.
        BCOVPlayerActivity activity = Robolectric.buildActivity(BCOVPlayerActivity.class, intent).setup().get();
        view = activity.findViewById(R.id.brightcove_video_view);
        // Drops events recorded for an earlier activity in the same test.
        events.clear();
        for (String type : new String[]{DID_SET_VIDEO, SEEK_TO, "selectAudioTrack",
                EventType.TOGGLE_CLOSED_CAPTIONS, EventType.SELECT_CLOSED_CAPTION_TRACK}) {
            view.getEventEmitter().on(type, events::add);
        }
        for (String id : VIDEOS) {
            backend.documents.put(Backend.ACCOUNT + "/videos/" + id, Backend.video(id));
        }
        // Waits for the first DID_SET_VIDEO; the index extra chooses which video that is.
        await(() -> videosSet().size() == 1);
        return activity;
    }

    /**
     * Collects the named property of every recorded event of that type, in the order the events
     * came.
     */
    private List<Object> seen(String type, String property) {
        List<Object> values = new ArrayList<>();
        for (Event event : events) {
            if (event.getType().equals(type)) {
                values.add(event.properties.get(property));
            }
        }
        return values;
    }

    private List<String> videosSet() {
        List<String> ids = new ArrayList<>();
        for (Object video : seen(DID_SET_VIDEO, "video")) {
            ids.add(((Video) video).getId());
        }
        return ids;
    }

    private void emit(String type, String property, Object value) {
        view.getEventEmitter().emit(type, Collections.singletonMap(property, value));
    }

    /**
     * Counts the Tracker-tagged log lines that contain the text, out of everything ShadowLog has
     * recorded so far in the test.
     */
    private static int hits(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theEpisodeAtIndexPlaysAndOnlyTheFirstVideoSeeksToTheWholeSecondsOfTime() throws Exception {
        // Index 1 picks v2, and 12.7 seconds seeks to 12000 ms, the whole 12 seconds with the
        // fraction dropped.
        play(1, false, 12.7);
        assertEquals(singletonList("v2"), videosSet());
        assertEquals(singletonList(12000), seen(SEEK_TO, "seekPosition"));

        // After completion v3 follows, and the seek list still holds one entry, so only the first
        // video seeks.
        view.getEventEmitter().emit(EventType.COMPLETED);
        await(() -> videosSet().size() == 2);
        assertEquals(asList("v2", "v3"), videosSet());
        assertEquals(singletonList(12000), seen(SEEK_TO, "seekPosition"));
    }

    @Test
    public void completionPlaysTheNextEpisodeOrThePreviousWhenUpdatingAndClosesPastEitherEnd() throws Exception {
        // Index 2 is the last of three, so completion finishes the screen, and time 0.0 sends no
        // seek at all.
        BCOVPlayerActivity last = play(2, false, 0.0);
        view.getEventEmitter().emit(EventType.COMPLETED);
        assertTrue(last.isFinishing());
        assertEquals(0, seen(SEEK_TO, "seekPosition").size());

        // When updating, completion moves from v2 back to v1, and completing v1, the first,
        // finishes the screen.
        BCOVPlayerActivity updating = play(1, true, 0.0);
        view.getEventEmitter().emit(EventType.COMPLETED);
        await(() -> videosSet().size() == 2);
        assertEquals(asList("v2", "v1"), videosSet());
        view.getEventEmitter().emit(EventType.COMPLETED);
        assertTrue(updating.isFinishing());
    }

    @Test
    public void theAdPluginsRequestIsAnsweredWithOneAdsRequestForTheAdTagUrl() throws Exception {
        // Exactly one ImaPlugin log line is expected, naming the ad tag URL from MainApplication.
        play(0, false, 0.0);
        List<ShadowLog.LogItem> requests = ShadowLog.getLogsForTag("ImaPlugin");
        assertEquals(1, requests.size());
        assertEquals("Ads request - " + app.getAdTagUrl(), requests.get(0).msg);
    }

    @Test
    public void anAudioTrackListWithViSelectsViAndOneWithoutSelectsNothing() throws Exception {
        play(0, false, 0.0);
        // The first list holds vi and gets one vi selection; the second lacks vi and adds none.
        emit(EventType.AUDIO_TRACKS, "tracks", asList("en", "vi"));
        emit(EventType.AUDIO_TRACKS, "tracks", asList("en", "zh"));
        assertEquals(singletonList("vi"), seen("selectAudioTrack", "track"));
    }

    @Test
    public void captionLanguagesTurnEnglishCaptionsOn() throws Exception {
        play(0, false, 0.0);
        // A language list with en yields one captions toggle set to true and one en track
        // selection.
        emit(EventType.CAPTIONS_LANGUAGES, "languages", singletonList("en"));
        assertEquals(singletonList(true), seen(EventType.TOGGLE_CLOSED_CAPTIONS, "boolean"));
        assertEquals(singletonList("en"), seen(EventType.SELECT_CLOSED_CAPTION_TRACK, "locale"));
    }

    @Test
    public void playsAdRequestsMidRollsAndAdImpressionsReachTheTracker() throws Exception {
        play(0, false, 0.0);
        // Setting the first video already counts one play and one ad request.
        assertEquals(1, hits("action=Plays"));
        assertEquals(1, hits("action=Ad Request"));

        // Neither the POINT_IN_TIME cue at 10000 nor the BEFORE cue at 15000 adds an ad request.
        emit(EventType.CUE_POINT, "cue_points", singletonList(new CuePoint(CuePoint.PositionType.POINT_IN_TIME, 10000)));
        emit(EventType.CUE_POINT, "cue_points", singletonList(new CuePoint(CuePoint.PositionType.BEFORE, 15000)));
        assertEquals(1, hits("action=Ad Request"));
        // The cue at 10001 adds midrollAdCount requests, each labelled with the episode title;
        // with a count of 2 the expected totals would be 3.
        emit(EventType.CUE_POINT, "cue_points", singletonList(new CuePoint(CuePoint.PositionType.POINT_IN_TIME, 10001)));
        assertEquals(1 + app.getMidrollAdCount(), hits("action=Ad Request"));
        assertEquals(1 + app.getMidrollAdCount(), hits("label=Tập v1"));

        // One AD_STARTED counts as one ad impression.
        view.getEventEmitter().emit(EventType.AD_STARTED);
        assertEquals(1, hits("action=Ad Impression"));
    }
}
