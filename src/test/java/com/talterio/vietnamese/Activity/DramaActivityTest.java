/*
 * Robolectric tests of the drama page against Backend: setup serves a three-video playlist at
 * PLAYLIST and a drama document at /drama/1001, and each test rewrites those documents, shared
 * preferences or the server before opening the page. The page fetches the drama and the playlist
 * in the background, so tests wait with await or move the main looper's clock, then read the
 * laid-out views, the dialog shown and the player intent that is started.
 */
package com.talterio.vietnamese.Activity;

import static com.talterio.vietnamese.Backend.await;
import static com.talterio.vietnamese.Backend.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talterio.vietnamese.Backend;
import com.talterio.vietnamese.Class.Episode;
import com.talterio.vietnamese.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tall screen lets the episode list lay out all three rows, which rows and tapRow reach by
 * child index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DramaActivityTest {
    /**
     * Path the page requests for playlist P1, the drama's bcov_id.
     */
    private static final String PLAYLIST = Backend.ACCOUNT + "/playlists/P1";
    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void serve() throws Exception {
        backend = new Backend();
        backend.documents.put(PLAYLIST, "{\"videos\": [" + video("a") + ", " + video("b") + ", " + video("c") + "]}");
        // Default drama: not updating, available, legacy_id L1001; a test may overwrite it before
        // opening the page.
        drama("false", "true", "L1001");
    }

    @After
    public void stop() throws Exception {
        backend.server.shutdown();
    }

    /**
     * Writes the drama document under /drama/1001, the path for playlistID 1001; each field
     * becomes an object with its text under stringValue, and bcov_id P1 points the page at
     * PLAYLIST.
     */
    private void drama(String isUpdating, String isAvailable, String legacyId) throws Exception {
        String[] values = {"chinese", "天龍八部", "viet", "Thiên Long Bát Bộ", "genre", "Võ hiệp", "year", "1997",
                "status", "Trọn bộ", "cast", "Huỳnh Nhật Hoa", "large", "", "bcov_id", "P1",
                "isUpdating", isUpdating, "isAvailable", isAvailable, "legacy_id", legacyId, "drama_id", "D1001"};
        JSONObject fields = new JSONObject();
        for (int i = 0; i < values.length; i += 2) {
            fields.put(values[i], new JSONObject().put("stringValue", values[i + 1]));
        }
        backend.documents.put("/drama/1001", new JSONObject().put("fields", fields).toString());
    }

    /**
     * Returns the controller, not the activity, so a test can drive the rest of the lifecycle.
     */
    private ActivityController<DramaActivity> start(boolean fromHistory) {
        Intent intent = new Intent(app, DramaActivity.class).putExtra("title", "天龍八部")
                .putExtra("playlistID", "1001").putExtra("thumb", "").putExtra("fromHistory", fromHistory);
        return Robolectric.buildActivity(DramaActivity.class, intent).setup();
    }

    private DramaActivity open(boolean fromHistory) {
        return start(fromHistory).get();
    }

    /**
     * Waits until the play button becomes visible, which the tests take as the page having loaded.
     */
    private DramaActivity openLoaded() throws Exception {
        final DramaActivity activity = open(false);
        await(() -> activity.findViewById(R.id.playBtn).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(DramaActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> rows(DramaActivity activity) {
        RecyclerView list = activity.findViewById(R.id.episodeView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.episodeTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * A DOWN and then an UP 50 ms later at the row's top-left corner: a single tap for
     * ItemClickListener, well short of a long press.
     */
    private static void tapRow(DramaActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.episodeView);
        View child = list.getChildAt(row);
        float x = child.getLeft() + 1, y = child.getTop() + 1;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<String> episodeIds(Intent player) {
        List<String> ids = new ArrayList<>();
        // Unchecked cast: the extra holds the serialized ArrayList of Episode.
        for (Episode episode : (List<Episode>) player.getSerializableExtra("episodes")) {
            ids.add(episode.getVideoId());
        }
        return ids;
    }

    @Test
    public void thePageShowsTheDramaAndItsEpisodesAndThePlayButtonStartsThePlayer() throws Exception {
        // legacy_id is L12 here, yet the player is expected to get drama_id D1001 as its legacy_id
        // extra.
        drama("false", "true", "L12");
        DramaActivity activity = openLoaded();

        assertEquals("天龍八部", text(activity, R.id.dramaTitle));
        assertEquals("Thiên Long Bát Bộ", text(activity, R.id.dramaSecondTitle));
        assertEquals("Võ hiệp", text(activity, R.id.dramaGenres));
        assertEquals("1997", text(activity, R.id.dramaYear));
        assertEquals("Trọn bộ", text(activity, R.id.dramaEpisodes));
        assertEquals("Huỳnh Nhật Hoa", text(activity, R.id.dramaChar));
        assertEquals(Arrays.asList("Tập a", "Tập b", "Tập c"), rows(activity));
        // No dialog is left showing once the page has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.playBtn).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(BCOVPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The play button starts at index 0 with time 0.0 and passes the whole episode list in
        // playlist order.
        assertEquals(0, player.getIntExtra("index", -1));
        assertEquals(0.0, player.getDoubleExtra("time", -1), 0);
        assertFalse(player.getBooleanExtra("isUpdating", true));
        assertEquals("天龍八部", player.getStringExtra("parent"));
        assertEquals("Thiên Long Bát Bộ", player.getStringExtra("secondaryTitle"));
        assertEquals("D1001", player.getStringExtra("legacy_id"));
        assertEquals(Arrays.asList("a", "b", "c"), episodeIds(player));
    }

    @Test
    public void anUpdatingDramaListsItsEpisodesInReverseAndATapPlaysThatRow() throws Exception {
        drama("true", "true", "L1001");
        DramaActivity activity = openLoaded();
        // An updating drama lists c, b, a, and a tapped row's index is its index in that reversed
        // list, so row 1 is b.
        assertEquals(Arrays.asList("Tập c", "Tập b", "Tập a"), rows(activity));

        tapRow(activity, 1);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, player.getIntExtra("index", -1));
        assertTrue(player.getBooleanExtra("isUpdating", false));
        // Unlike the non-updating case above, legacy_id comes from the drama's legacy_id field.
        assertEquals("L1001", player.getStringExtra("legacy_id"));
        assertEquals(Arrays.asList("c", "b", "a"), episodeIds(player));
    }

    @Test
    public void aFailedPlaylistRequestIsRetriedAfterTwoAndAHalfSecondsUntilThePageIsClosed() throws Exception {
        // Only the first playlist request fails; the drama request still succeeds.
        backend.failOnce.add(PLAYLIST);
        DramaActivity activity = open(false);
        awaitRetry();

        // So far there are two requests, the drama and the failed playlist. At 2499 ms the retry
        // has not run; one more millisecond runs it and the list fills.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2499));
        assertEquals(2, backend.server.getRequestCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        await(() -> rows(activity).size() == 3);

        backend.failOnce.add(PLAYLIST);
        // A second page is opened and destroyed while its playlist request fails once more.
        start(false).pause().stop().destroy();
        awaitRetry();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Thread.sleep(1000);
        // Five is three from the first page plus the drama and the failed playlist of the second;
        // its retry makes no request once the page is gone.
        assertEquals(5, backend.server.getRequestCount());
    }

    /**
     * Waits until the main looper holds a task at least 2500 ms ahead, the scheduled retry.
     */
    private static void awaitRetry() throws Exception {
        await(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= SystemClock.uptimeMillis() + 2500);
    }

    @Test
    public void aDramaThatCannotBeFetchedEndsTheLoadingInsteadOfCrashing() throws Exception {
        // With the server down every request fails, and the test passes once the loading dialog is
        // no longer showing.
        backend.server.shutdown();
        open(false);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnavailableDramaAForcedUpdateOrAGeoBlockShowsItsDialogInsteadOfThePlayer() throws Exception {
        drama("false", "false", "L1001");
        assertTapShows(R.string.msg_notvalid);

        drama("false", "true", "L1001");
        // The update flag is the string true in updateInfo, not a boolean.
        app.getSharedPreferences("updateInfo", 0).edit().putString("updateRequired", "true").commit();
        assertTapShows(R.string.update_msg);

        // Clearing updateInfo leaves the geo flag as the only reason for the third dialog.
        app.getSharedPreferences("updateInfo", 0).edit().clear().commit();
        app.getSharedPreferences("geoInfo", 0).edit().putBoolean("geoCheckFailed", true).commit();
        assertTapShows(R.string.geo_block_msg);
    }

    /**
     * Opens a fresh page and checks both a row tap and the play button: each must show the dialog
     * with this message and start no activity.
     */
    private void assertTapShows(int message) throws Exception {
        DramaActivity activity = openLoaded();
        for (Runnable tap : new Runnable[]{() -> tapRow(activity, 0), activity.findViewById(R.id.playBtn)::performClick}) {
            tap.run();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void openedFromHistoryThePageStartsThePlayerAtTheWatchedEpisodeOnceDramaAndPlaylistHaveLoaded() throws Exception {
        // Removing the playlist holds its request in Backend for up to five seconds, so
        // currentEpisodeId can be set before the playlist arrives.
        String playlist = backend.documents.remove(PLAYLIST);
        DramaActivity activity = open(true);
        activity.currentEpisodeId = "b";
        backend.documents.put(PLAYLIST, playlist);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(BCOVPlayerActivity.class.getName(), player.getComponent().getClassName());
        // b is second in a, b, c, so the player starts at index 1 with all three episodes.
        assertEquals(1, player.getIntExtra("index", -1));
        assertEquals(3, episodeIds(player).size());
    }

    @Test
    public void theBackButtonAndTheBackKeyCloseThePage() {
        DramaActivity activity = open(false);
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());

        activity = open(false);
        // onKeyDown must return true for the back key as well as finishing the page.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
