/*
 * Shows one drama's detail page and starts its playback. onCreate takes the playlist id from the
 * intent extras and fetches the drama record as JSON on a background task. populateDrama fills the
 * header views and then asks the Brightcove catalog for the episode playlist, whose videos become
 * Episode rows in the list. The flags dramaLoaded and playlistLoaded both gate findResumeIndex,
 * which can launch the player straight away when the screen was opened from history. Episode taps
 * and the play button pass the same checks before BCOVPlayerActivity gets the whole episode list,
 * either from the start or from resumeTime.
 */
package com.talterio.vietnamese.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.PlaylistListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.talterio.vietnamese.Class.Episode;
import com.talterio.vietnamese.Misc.ItemClickListener;
import com.talterio.vietnamese.Misc.MainApplication;
import com.talterio.vietnamese.R;
import com.talterio.vietnamese.adapter.EpisodeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class DramaActivity extends AppCompatActivity {

    FirebaseAuth auth;
    FirebaseFunctions functions;
    FirebaseFirestore firestore;

    EpisodeAdapter episodeAdapter;
    ProgressDialog progressDialog;
    RecyclerView episodeView;
    ImageButton playButton;
    /**
     * Parsed drama record kept after populateDrama; header views and flags are read from its
     * "fields" object.
     */
    JSONObject dramaJson;

    /**
     * Taken from the record; when true, episodes are prepended so the list runs in reverse
     * playlist order. It is also passed to the player.
     */
    boolean isUpdating;
    boolean loaded;

    PublisherAdView adView;
    Tracker tracker;
    MainApplication app;
    /**
     * Playlist id for the catalog. The retry path in loadEpisodes reads it again, so it must stay
     * set after populateDrama.
     */
    String bcovId;
    Boolean resumeChecked = false;
    /**
     * When true, taps ask whether to resume at the history episode or start the selected one.
     */
    Boolean hasHistory = false;
    /**
     * Comes from the "playlistID" extra and is appended to the api_url resource to build the fetch
     * URL.
     */
    String playlistId = "";
    String legacyId = "";
    String secondaryTitle;
    String parentTitle;
    String thumbUrl;

    /**
     * The adapter is built on this same list, so every add followed by notifyDataSetChanged shows
     * up on screen. Both player intents pass the whole list.
     */
    List<Episode> episodes = new ArrayList<>();

    /**
     * Loaded from the signed-in user's document and passed to the player as "isEV"; it stays false
     * until that read completes.
     */
    Boolean isEv = false;
    /**
     * Position of the history episode in episodes. It stays 0 when no video id matches.
     */
    Integer currentIndex = 0;
    /**
     * Last tapped row. Until a tap it is 0, so the play button starts at the first episode.
     */
    Integer selectedIndex = 0;
    String currentEpisodeId = "";
    Double resumeTime = 0.0;

    String note = "";

    Boolean dramaLoaded = false;
    Boolean playlistLoaded = false;

    String updateRequired;
    String updateUrl;
    Boolean isGeoBlocked;

    /**
     * False until the drama record is parsed, so a tap before then shows the not-valid dialog.
     */
    Boolean isAvailable = false;
    Boolean fromHistory = false;

    /**
     * doInBackground runs on a worker thread, and onPostExecute hands the result back on the main
     * thread, where views may be touched.
     */
    public class FetchDramaTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchDramaJson((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((String) result);
        }

        /**
         * params is not read; the URL comes from the playlistId field. Any exception, such as a
         * network failure or an empty body, yields null, and populateDrama turns that into the
         * error toast.
         */
        protected String fetchDramaJson(String... params) {

            try {
                OkHttpClient client = new OkHttpClient();

                String url = getResources().getString(R.string.api_url) + playlistId;
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Runs on the main thread, so populateDrama can update views and dismiss the dialog.
         */
        protected void deliverResult(String json) {
            super.onPostExecute(json);
            populateDrama(json);
        }
    }

    /**
     * Checks run in this order: availability, then a forced update, then the geo block. Only when
     * all three pass is the tap logged and the player opened, with label as the analytics label.
     */
    public void onEpisodeSelected(int position, String label) {

        if (!isAvailable) {
            new AlertDialog.Builder(DramaActivity.this)
                    .setMessage(getString(R.string.msg_notvalid))
                    .setCancelable(true)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .show();
        } else if (updateRequired.toLowerCase().equals("true")) {
            new AlertDialog.Builder(DramaActivity.this)
                    .setMessage(getString(R.string.update_msg))
                    .setCancelable(false)
                    .setPositiveButton(R.string.app_store, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                            startActivity(intent);
                            finishAffinity();
                            // After the store link is opened, the whole app process is ended
                            // rather than only this screen.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    })
                    .show();
        } else if (!isGeoBlocked) {
            Log.d("Google Analytics", "Drama Click Behavior - " + label);

            // Local tracker taken from the application, shadowing the field that holds the same
            // default tracker.
            Tracker tracker = ((MainApplication) getApplication()).getDefaultTracker();
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("DramaPageBehavior")
                    .setAction("ClickedFromEpisode")
                    .setLabel(label)
                    .build());

            tracker.enableAdvertisingIdCollection(true);

            if (!hasHistory) {
                openPlayer();
            } else {
                // The message is the prompt text followed by currentEpisodeId. The positive button
                // resumes the history episode at resumeTime; the negative one starts the selected
                // episode from zero.
                new AlertDialog.Builder(DramaActivity.this)
                        .setMessage(getResources().getString(R.string.msg_history_prompt) + currentEpisodeId)
                        .setCancelable(true)
                        .setPositiveButton("繼續觀看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                resumePlayer();
                            }
                        })
                        .setNegativeButton("重新播放", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                openPlayer();
                            }
                        })
                        .show();
            }
        } else {
            new AlertDialog.Builder(DramaActivity.this)
                    .setMessage(getString(R.string.geo_block_msg))
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Any missing field object makes getJSONObject throw, as does a failed fetch (null). The rest
     * of the method is then skipped, so the views stay empty and loadEpisodes is never called; the
     * loading dialog gives way to a message.
     */
    public void populateDrama(String json) {
        try {
            if (json == null) {
                throw new JSONException("The drama could not be fetched");
            }
            dramaJson = new JSONObject(json);
            JSONObject fields = dramaJson.getJSONObject("fields");
            // Each field is an object that holds its text under stringValue. A missing stringValue
            // counts as "false" here, while for isAvailable below it counts as "true".
            if (fields.getJSONObject("isUpdating").optString("stringValue", "false").toLowerCase().equals("true")) {
                isUpdating = true;
            } else {
                isUpdating = false;
            }

            Log.d("VVVVV", "Is Available - " + fields.getJSONObject("isAvailable").optString("stringValue", "true"));
            isAvailable = fields.getJSONObject("isAvailable").optString("stringValue", "true").toLowerCase().equals("true");

            // Short legacy ids are not usable, fall back to the drama id
            legacyId = fields.getJSONObject("legacy_id").optString("stringValue").length() < 4 ? fields.getJSONObject("drama_id").optString("stringValue") : fields.getJSONObject("legacy_id").optString("stringValue");

            // These views are looked up again on each call, which is fine because the task
            // delivers only once.
            TextView dramaTitle = findViewById(R.id.dramaTitle);
            TextView dramaSecondTitle = findViewById(R.id.dramaSecondTitle);
            TextView dramaGenres = findViewById(R.id.dramaGenres);
            TextView dramaYear = findViewById(R.id.dramaYear);
            TextView dramaEpisodes = findViewById(R.id.dramaEpisodes);
            TextView dramaChar = findViewById(R.id.dramaChar);
            ImageView dramaImage = findViewById(R.id.dramaImage);

            // The chinese_as_main resource picks which title is main. The other one becomes
            // secondaryTitle, which is handed to the player.
            if (getString(R.string.chinese_as_main).toLowerCase().equals("true")) {
                dramaTitle.setText(fields.getJSONObject("chinese").optString("stringValue"));
                dramaSecondTitle.setText(fields.getJSONObject("viet").optString("stringValue"));
                secondaryTitle = fields.getJSONObject("viet").optString("stringValue");
            } else {
                dramaTitle.setText(fields.getJSONObject("viet").optString("stringValue"));
                dramaSecondTitle.setText(fields.getJSONObject("chinese").optString("stringValue"));
                secondaryTitle = fields.getJSONObject("chinese").optString("stringValue");
            }

            dramaGenres.setText(fields.getJSONObject("genre").optString("stringValue"));
            dramaYear.setText(fields.getJSONObject("year").optString("stringValue"));
            dramaEpisodes.setText(fields.getJSONObject("status").optString("stringValue"));
            dramaChar.setText(fields.getJSONObject("cast").optString("stringValue"));

            Glide.with(getApplicationContext())
                    .load(fields.getJSONObject("large").optString("stringValue"))
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.placeholder_drama))
                    .into(dramaImage);

            // dramaLoaded is set before loadEpisodes, so the playlist callback always finds it
            // true when it reaches findResumeIndex.
            bcovId = fields.getJSONObject("bcov_id").optString("stringValue");
            dramaLoaded = true;
            loadEpisodes(bcovId);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(this, R.string.msg_notvalid, Toast.LENGTH_LONG).show();
        }
    }

    public void loadEpisodes(String id) {

        EventEmitterImpl eventEmitter = new EventEmitterImpl();
        // The catalog needs account and policy ids from resources. A new emitter and catalog are
        // built on every call, retries included.
        Catalog catalog = new Catalog(eventEmitter, getResources().getString(R.string.bcov_account_id), getResources().getString(R.string.bcov_policy_id));
        Map<String, String> params = new HashMap<>();
        // Asks for at most 80 videos, so any longer playlist is cut at 80 episodes.
        params.put("limit", "80");
        catalog.findPlaylistByID(id, null, params, new PlaylistListener() {
            @Override
            public void onError(String s) {

                // Retry the playlist request after a short delay
                Handler handler = new Handler();
                // Retries every 2500 ms for as long as errors keep coming, until the screen is
                // destroyed. The retry reads the bcovId field, not the id argument.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        Log.d("VVV", "Request Error - Run Again");
                        loadEpisodes(bcovId);
                    }
                }, 2500L);
            }

            @Override
            public void onPlaylist(Playlist playlist) {

                Log.d("VVV", "Get The Playlist");

                // Each video's properties hold a customFields JSON string. Title and description
                // are read under keys taken from resources and default to a single space when
                // absent.
                for (int i = 0; i < playlist.getCount(); i++) {

                    try {
                        Video video = playlist.getVideos().get(i);
                        JSONObject videoProperties = new JSONObject(video.getProperties());
                        JSONObject customFields = new JSONObject(videoProperties.getString("customFields"));

                        String title = customFields.optString(getResources().getString(R.string.bcov_title), " ");
                        String desc = customFields.optString(getResources().getString(R.string.bcov_description), " ");
                        String thumb = video.getThumbnail().toString();
                        String videoId = video.getId();

                        Episode episode = new Episode(title, desc, thumb, videoId);

                        // Example: a playlist A, B, C with isUpdating set yields the list C, B, A;
                        // otherwise it yields A, B, C. Since selectedIndex and currentIndex index
                        // this list, they follow the same order.
                        if (isUpdating) {
                            episodes.add(0, episode);
                        } else {
                            episodes.add(episode);
                        }
                        episodeAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Unless the drama fails to load, this is the only place the loading dialog is
                // dismissed. If the playlist never loads, it stays up.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The play button stays hidden when the playlist yields no usable episode.
                if (episodes.size() > 0) {
                    playButton.setVisibility(View.VISIBLE);
                }

                playlistLoaded = true;
                findResumeIndex();
            }
        });
    }

    /**
     * Runs only once both loads are done. The loop keeps the last matching index. Example: ids a,
     * b, c with currentEpisodeId "b" give currentIndex 1, and no match leaves it unchanged.
     */
    public void findResumeIndex() {

        if (dramaLoaded && playlistLoaded) {
            for (int i = 0; i < episodes.size(); i++) {
                if (episodes.get(i).getVideoId().equals(currentEpisodeId)) {
                    currentIndex = i;
                }
            }

            Log.d("History", "This Ep is at - " + currentIndex.toString());
            // Arriving from history skips the prompt and opens the player at currentIndex and
            // resumeTime.
            if (fromHistory) {
                resumePlayer();
            }
        } else {
            Log.d("History", "This Ep Not Available - " + dramaLoaded + " - " + playlistLoaded);
        }
    }

    /**
     * With no signed-in user nothing is read and isEv stays false.
     */
    public void loadUserProfile() {
        FirebaseUser user = auth.getCurrentUser();
        if (user == null) {
            return;
        }
        firestore.collection("user").document(user.getUid()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        // A failed read or a missing document leaves isEv as it was. The read is
                        // asynchronous, so a player opened before it completes gets the old value.
                        if (task.isSuccessful()) {
                            if (task.getResult().exists()) {
                                isEv = task.getResult().getBoolean("iv");
                            }
                        }
                    }
                });
    }

    /**
     * Starts the tapped or default episode at time 0.0. The title extra joins parent title and
     * playlist id, for example "Drama(123)".
     */
    public void openPlayer() {

        Intent intent = new Intent(DramaActivity.this, BCOVPlayerActivity.class);

        intent.putExtra("index", selectedIndex);
        intent.putExtra("time", 0.0);
        intent.putExtra("title", parentTitle + "(" + playlistId + ")");
        intent.putExtra("isUpdating", isUpdating);
        intent.putExtra("parent", parentTitle);
        intent.putExtra("isEV", isEv);
        intent.putExtra("secondaryTitle", secondaryTitle);
        intent.putExtra("episodes", (Serializable) episodes);
        intent.putExtra("legacy_id", legacyId);

        startActivity(intent);
    }

    /**
     * Starts at the history's episode (currentIndex, set by findResumeIndex) at resumeTime,
     * whichever episode was selected. No title extra is passed here.
     */
    public void resumePlayer() {

        Intent intent = new Intent(DramaActivity.this, BCOVPlayerActivity.class);

        intent.putExtra("index", currentIndex);
        intent.putExtra("time", resumeTime);
        intent.putExtra("isUpdating", isUpdating);
        intent.putExtra("parent", parentTitle);
        intent.putExtra("isEV", isEv);
        intent.putExtra("secondaryTitle", secondaryTitle);
        intent.putExtra("episodes", (Serializable) episodes);
        intent.putExtra("legacy_id", legacyId);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drama);

        tracker = ((MainApplication) getApplication()).getDefaultTracker();
        app = (MainApplication) getApplicationContext();
        auth = FirebaseAuth.getInstance();
        functions = FirebaseFunctions.getInstance();
        firestore = FirebaseFirestore.getInstance();

        // Started first so the profile read can finish while the drama loads.
        loadUserProfile();

        loaded = false;
        // Without extras nothing is fetched, and the loading dialog shown below is never
        // dismissed.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parentTitle = extras.getString("title", "");
            playlistId = extras.getString("playlistID");
            fromHistory = extras.getBoolean("fromHistory", false);
            thumbUrl = extras.getString("thumb", "");
            // The task's result is posted to the main thread only after onCreate returns, so
            // progressDialog already exists when populateDrama or onPlaylist dismisses it.
            FetchDramaTask task = new FetchDramaTask();
            task.execute(new String[0]);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        final ImageView backBtn = findViewById(R.id.backBtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The adapter starts with the empty shared list and is refreshed as the playlist callback
        // adds episodes.
        episodeAdapter = new EpisodeAdapter(episodes);

        episodeView = findViewById(R.id.episodeView);
        episodeView.setHasFixedSize(true);
        episodeView.setAdapter(episodeAdapter);
        episodeView.setLayoutManager(new LinearLayoutManager(this));

        playButton = findViewById(R.id.playBtn);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed check shows the same dialog as an episode tap would; otherwise it offers
                // the same resume or restart choice. With no history it plays selectedIndex.
                if (!isAvailable || updateRequired.toLowerCase().equals("true") || isGeoBlocked) {
                    onEpisodeSelected(selectedIndex, parentTitle);
                } else if (hasHistory) {
                    new AlertDialog.Builder(DramaActivity.this)
                            .setMessage(getResources().getString(R.string.msg_history_prompt) + " " + currentEpisodeId)
                            .setCancelable(true)
                            .setPositiveButton("繼續觀看", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    resumePlayer();
                                }
                            })
                            .setNegativeButton("重新播放", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    openPlayer();
                                }
                            })
                            .show();
                } else {
                    openPlayer();
                }
            }
        });

        adView = findViewById(R.id.center_ad_view);

        // The ad request keywords include the drama's parent title from the extras.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addKeyword("tvb")
                .addKeyword("chinese")
                .addKeyword("drama")
                .addKeyword("asian")
                .addKeyword(parentTitle)
                .build();
        adView.loadAd(adRequest);

        LinearLayout bannerFrame = findViewById(R.id.bannerFrame);

        // selectedIndex is set before the checks run, so openPlayer and any dialog choice use the
        // tapped row.
        episodeView.addOnItemTouchListener(new ItemClickListener(this, new ItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int p) {
                selectedIndex = p;
                onEpisodeSelected(p, parentTitle);
            }

            @Override
            public void onItemLongClick(View view, int p) {

            }
        }));

        // Until another screen stores them, no update is required and updateUrl is null.
        SharedPreferences updateInfo = getSharedPreferences("updateInfo", MODE_PRIVATE);
        // These values are read at the end of onCreate, before any tap can reach the checks that
        // use them.
        updateRequired = updateInfo.getString("updateRequired", "false");
        updateUrl = updateInfo.getString("updateURL", null);

        SharedPreferences geoInfo = getSharedPreferences("geoInfo", MODE_PRIVATE);
        // A missing value counts as not blocked.
        isGeoBlocked = geoInfo.getBoolean("geoCheckFailed", false);
    }

    /**
     * Releases the ad view. After this, isDestroyed is true, which also stops the playlist retry
     * loop.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Back closes this screen directly and consumes the key; other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The ad view is paused and resumed together with the screen.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
