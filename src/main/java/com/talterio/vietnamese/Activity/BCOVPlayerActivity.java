/*
 * Plays a list of episodes in a full-screen landscape Brightcove player with IMA ads, and reports
 * plays, ad requests and ad impressions to Google Analytics and Facebook app events. onCreate
 * reads the episode list, start index, direction flag and resume time from the intent, registers
 * listeners on the video view's event emitter, sets up ads, then fetches the starting episode from
 * the catalog. When a video completes, the index steps down or up depending on isUpdating, and
 * playEpisode loads the next video or closes the activity once the index leaves the list. All
 * listeners share currentIndex, episodes, parentTitle and legacyId to label their analytics hits,
 * and the resume time is applied only to the first video that is set.
 */
package com.talterio.vietnamese.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talterio.vietnamese.Class.Episode;
import com.talterio.vietnamese.Misc.MainApplication;
import com.talterio.vietnamese.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class BCOVPlayerActivity extends BrightcovePlayer {
    private EventEmitter eventEmitter;
    private Catalog catalog;
    private GoogleIMAComponent adsPlugin;
    /**
     * Position in episodes of the video now playing; only the COMPLETED listener changes it, and
     * the CUE_POINT and DID_SET_VIDEO listeners read it to label hits.
     */
    int currentIndex;
    List<Episode> episodes = new ArrayList<>();
    /**
     * Replaced by the list carried by the latest AUDIO_TRACKS event.
     */
    List<String> audioTracks = new ArrayList<>();
    String legacyId;
    String parentTitle;
    String secondaryTitle;
    /**
     * When true, playback walks the list backwards (the index drops by one after each completion);
     * otherwise it walks forwards.
     */
    Boolean isUpdating;
    boolean isEV= false;
    MainApplication app;
    /**
     * Resume position in seconds from the "time" extra; it is converted to milliseconds before
     * seeking.
     */
    Double startTime;
    /**
     * Cleared after the first seek, so the episodes that follow start from their beginning.
     */
    Boolean shouldSeekToStart = true;

    OkHttpClient httpClient = new OkHttpClient();

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Registers the ad listeners first and only then creates the IMA component; the ads-request
     * listener reads adsPlugin, which is assigned at the end of this method, before that event can
     * fire.
     */
    private void initAds() {
        final ImaSdkFactory imaSdkFactory = ImaSdkFactory.getInstance();

        // Each ad start sends one "Ad Impression" hit labelled "parent(id)"; for example, parent
        // "Drama" and id "42" give "Drama(42)".
        eventEmitter.on(EventType.AD_STARTED, new EventListener(){
            @Override public void processEvent(Event e) {
                Log.d("Adss", "AD STARTED");
                MainApplication application = (MainApplication) getApplication();
                Tracker mTracker = application.getDefaultTracker();

                String label = parentTitle+ "("+ legacyId + ")";

                Log.d("GoogleAnalytics", "Ad Impression Reporting - "+ label);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Development")
                        .setAction("Ad Impression")
                        .setLabel(label)
                        .build());
                mTracker.enableAdvertisingIdCollection(true);

            }
        });
        // Answers the IMA component's request for ads with exactly one AdsRequest, whose tag URL
        // comes from the application; the list is put under "adsRequests" and handed back through
        // respond so the component can read it.
        eventEmitter.on("adsRequestForVideo", new EventListener(){
          @Override public void processEvent(Event e) {
            // Create a container object for the ads to be presented.
            AdDisplayContainer container = imaSdkFactory.createAdDisplayContainer();
            container.setPlayer(adsPlugin.getVideoAdPlayer());
            // The ads are drawn over the Brightcove video view itself.
            container.setAdContainer(brightcoveVideoView);

            // Create an ads request for our video ads.
            AdsRequest request = imaSdkFactory.createAdsRequest();
            Log.d("Adss", app.getAdTagUrl());

            request.setAdTagUrl(app.getAdTagUrl());

            request.setAdDisplayContainer(container);

            // Respond to the event with the new ads request.
            ArrayList<AdsRequest> adsRequests = new ArrayList<AdsRequest>(1);
            adsRequests.add(request);
            e.properties.put("adsRequests", adsRequests);
            eventEmitter.respond(e);
          }
        });

        // Create a new plugin to integrate IMA.
        adsPlugin = new GoogleIMAComponent(brightcoveVideoView, eventEmitter, true);
    }

    /**
     * An index outside 0..size-1 closes the activity instead of throwing; for example, with 5
     * episodes, completing index 4 moves to 5 and the player finishes. Otherwise the episode's
     * video id is looked up asynchronously and played when found.
     */
    public void playEpisode(int p) {
        if (p>=episodes.size() || p<0){
            finish();
            Log.d("BCOVVPlayer", "p - " +p + " | episodes.size - " + episodes.size());
            return;
        }else{
            Log.d("BCOVVPlayer", "PlayThisVideo - "+ p + " | " + episodes.get(p).getVideoId());

            // A new Catalog is built on each call, using the account and policy ids from
            // resources.
            catalog = new Catalog(eventEmitter, getResources().getString(R.string.bcov_account_id),
                    getResources().getString(R.string.bcov_policy_id));
            catalog.findVideoByID(episodes.get(p).getVideoId(), new VideoListener() {
                @Override
                public void onVideo(Video video) {
                    // Clearing first leaves the view holding only the new video, so the previous
                    // one is not played again.
                    brightcoveVideoView.clear();
                    brightcoveVideoView.add(video);
                    brightcoveVideoView.start();

                    Log.d("GoogleAnalytics", "Fire Most Popular Drama -" + parentTitle);

                    MainApplication application = (MainApplication) getApplication();
                    Tracker mTracker = application.getDefaultTracker();

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Most Popular Drama")
                            .setAction("Plays")
                            .setLabel(parentTitle)
                            .build());

                    mTracker.enableAdvertisingIdCollection(true);

                }
            });
        }

    }

    public void attachMediaController(BaseVideoView videoView) {
        // Replaces the default controls with the app's own control bar layout.
        videoView.setMediaController(new BrightcoveMediaController(videoView, R.layout.player_controlbar));
    }


    /**
     * brightcoveVideoView is a field of the BrightcovePlayer base class; it is found and assigned
     * before super.onCreate, so it is already set when the base class's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Link to the actual video player view.
        setContentView(R.layout.activity_bcovplayer);
        brightcoveVideoView = findViewById(R.id.brightcove_video_view);

        super.onCreate(savedInstanceState);

        app = (MainApplication)getApplicationContext();

        // Keeps the screen on during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set the screen to landscape automatically.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Enter the full screen.
        brightcoveVideoView.getEventEmitter().emit(EventType.ENTER_FULL_SCREEN);

        // Read the playback parameters from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            currentIndex = extras.getInt("index");
            isUpdating = extras.getBoolean("isUpdating");
            legacyId = extras.getString("legacy_id");
            // Defaults to 0.0 when absent, and the DID_SET_VIDEO listener seeks only when the
            // value is above 0.
            startTime = extras.getDouble("time", 0.0);
            parentTitle = extras.getString("parent");
            isEV = extras.getBoolean("isEV");
            secondaryTitle = extras.getString("secondaryTitle");
            // Replaces the initial empty list with the episodes passed by the caller.
            episodes = (ArrayList<Episode>) intent.getSerializableExtra("episodes");

            Log.d("PlayerTime", "IntentTime - "+ extras.getDouble("time", 0));

            Log.d("GoogleAnalytics", "Player Page - "+ parentTitle);

            MainApplication application = (MainApplication) getApplication();
            Tracker mTracker = application.getDefaultTracker();
            // The screen name takes the form "Player Page - Drama(42)".
            mTracker.setScreenName("Player Page - "+ parentTitle+ "("+ legacyId + ")");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        attachMediaController(brightcoveVideoView);

        // initAds and every listener below use this field, so it must be set before they run.
        eventEmitter = brightcoveVideoView.getEventEmitter();

        // Steps the index and loads the next episode; for example, going forward from 2 gives 3,
        // while going backward from 0 gives -1 and playEpisode closes the player.
        eventEmitter.on(EventType.COMPLETED, new EventListener() {
            @Override
            public void processEvent(Event event) {

                if(isUpdating) {
                    currentIndex--;
                }else{
                    currentIndex++;
                }

                // Called before the hits are sent, so the range check below compares against the
                // new index; the "Ad Request" hit above it is sent even when playback has ended.
                playEpisode(currentIndex);

                String label = parentTitle+ "("+ legacyId + ")";

                Log.d("GoogleAnalytics", "Postroll Ad Request Reporting - "+ label);

                MainApplication application = (MainApplication) getApplication();
                Tracker mTracker = application.getDefaultTracker();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Development")
                        .setAction("Ad Request")
                        .setLabel(label)
                        .build());
                // Past the last (or first) episode there is nothing left to report.
                if (currentIndex >= 0 && currentIndex < episodes.size()) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("EpisodeAnalysis")
                            .setAction(parentTitle)
                            .setLabel(episodes.get(currentIndex).getTitle())
                            .build());
                }
                mTracker.enableAdvertisingIdCollection(true);

                AppEventsLogger.newLogger(getApplicationContext()).logEvent("Generating Ad Request");
            }
        });


        // Stores the offered audio tracks and asks the player to select each track named "vi"; a
        // "tracks" property that is not a list of strings is only logged.
        eventEmitter.on(EventType.AUDIO_TRACKS, new EventListener() {
            // This method is called when the AUDIO_TRACKS event occurs.
            @Override
            @Default
            public void processEvent(Event e) {
                try {
                    // Get the list of available audio tracks.
                    List<String> audioTracks = ((List<String>) e.properties.get("tracks"));
                    BCOVPlayerActivity.this.audioTracks = audioTracks;
                    for (int i=0; i<audioTracks.size(); i++){
                        // Only an exact match on "vi" triggers selectAudioTrack, once for every
                        // matching entry.
                        if (audioTracks.get(i).equals("vi")){
                            Map<String, Object> properties = new HashMap<String, Object>();
                            properties.put("track", audioTracks.get(i));
                            eventEmitter.emit("selectAudioTrack", properties);
                        }
                    }

                } catch (ClassCastException exception) {
                    Log.w(TAG, "Wrong type of TRACKS in AudioTracks event", exception);
                }
            }
        });

        // Counts midroll ads: only the first cue point is examined, and it counts only when it is
        // a point-in-time cue with a position above 10000.
        eventEmitter.on(EventType.CUE_POINT, new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Access the list of cue points and use it
                Log.d("Adsss", "Cue Point - " + event.getProperties().get("cue_points"));
                List<CuePoint> cuePoints = ((List<CuePoint>) event.properties.get("cue_points"));
                CuePoint.PositionType ps = cuePoints.get(0).getPositionType();
                Integer ts = cuePoints.get(0).getPosition();

                Log.d("CuePoint", Integer.toString(ts));

                if (ps== CuePoint.PositionType.POINT_IN_TIME && ts>10000){
                    MainApplication application = (MainApplication) getApplication();
                    Tracker mTracker = application.getDefaultTracker();

                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

                    String label = parentTitle+ "("+ legacyId + ")";
                    Log.d("GoogleAnalytics", "MidRoll Ad Request Reporting - "+ label);

                    // Count number of midroll ad
                    int midrollAdCount = app.getMidrollAdCount();

                    // Each midroll ad sends one EpisodeAnalysis hit, one "Ad Request" hit and one
                    // Facebook event; a count of 3 sends 3 of each.
                    for (int i=0; i< midrollAdCount; i++) {
                        Log.d("GoogleAnalytics", "Fire Episode Analysis - " + parentTitle + " - " + episodes.get(currentIndex).getTitle());

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("EpisodeAnalysis")
                                .setAction(parentTitle)
                                .setLabel(episodes.get(currentIndex).getTitle())
                                .build());


                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Development")
                                .setAction("Ad Request")
                                .setLabel(label)
                                .build());
                        mTracker.enableAdvertisingIdCollection(true);
                        logger.logEvent("Generating Ad Request");
                    }
                }
            }
        });

        // Runs whenever a video is set on the view: it applies the resume position once, then
        // reports the preroll ad request and an EpisodeAnalysis hit for the current episode.
        eventEmitter.on(EventType.DID_SET_VIDEO, new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (shouldSeekToStart) {
                    if (startTime > 0) {
                        shouldSeekToStart=false;
                        // Seconds are truncated and then scaled to milliseconds; for example, 95.7
                        // becomes 95 and then 95000.
                        brightcoveVideoView.seekTo(startTime.intValue() * 1000);
                    }
                }

                String label = parentTitle+ "("+ legacyId + ")";

                // Preroll Tracking
                Log.d("GoogleAnalytics", "Preroll Ad Request Reporting - "+ label);

                MainApplication application = (MainApplication) getApplication();
                Tracker mTracker = application.getDefaultTracker();

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Development")
                        .setAction("Ad Request")
                        .setLabel(label)
                        .build());

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("EpisodeAnalysis")
                        .setAction(parentTitle)
                        .setLabel(episodes.get(currentIndex).getTitle())
                        .build());

                mTracker.enableAdvertisingIdCollection(true);

                AppEventsLogger.newLogger(getApplicationContext()).logEvent("Generating Ad Request");
            }
        });

        // Registered with once, so only the first CAPTIONS_LANGUAGES event switches on English
        // captions, and only when the isCaptionEnabled resource is true.
        eventEmitter.once(EventType.CAPTIONS_LANGUAGES, new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Check whether caption is enabled. If so, set English caption on.
                if (getResources().getBoolean(R.bool.isCaptionEnabled)) {
                    brightcoveVideoView.setClosedCaptioningEnabled(true);
                    brightcoveVideoView.setSubtitleLocale("en");
                }
            }
        });

        // Ads are set up after the listeners and before the first video is requested, so the IMA
        // component is in place before anything is added.
        initAds();

        Log.d("BCOVVPlayer", "PlayThisVideo - "+ currentIndex + " | " + episodes.get(currentIndex).getVideoId());

        catalog = new Catalog(eventEmitter, getResources().getString(R.string.bcov_account_id),
                getResources().getString(R.string.bcov_policy_id));

        // The first load skips clear because the view holds nothing yet; otherwise it does the
        // same as playEpisode.
        catalog.findVideoByID(episodes.get(currentIndex).getVideoId(), new VideoListener() {
                @Override
                public void onVideo(Video video) {
                    brightcoveVideoView.add(video);
                    brightcoveVideoView.start();

                    Log.d("GoogleAnalytics", "Fire Most Popular Drama -" + parentTitle);

                    MainApplication application = (MainApplication) getApplication();
                    Tracker mTracker = application.getDefaultTracker();

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Most Popular Drama")
                            .setAction("Plays")
                            .setLabel(parentTitle)
                            .build());

                    mTracker.enableAdvertisingIdCollection(true);

                }
        });
    }

}
