// Stand-in for the Brightcove player SDK's Catalog: asks the playback API for a video or a
// playlist, sending the policy key, and hands the result to its listener on the main thread.
// The API's base URL is the system property bcov.catalog.url, by default this machine's.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Catalog {
    private static final OkHttpClient client = new OkHttpClient();

    private interface Parser {
        void deliver(JSONObject json) throws JSONException;
    }

    private final String accountUrl;
    private final String policyKey;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        accountUrl = System.getProperty("bcov.catalog.url", "http://localhost:8089/playback/v1") + "/accounts/" + accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(String videoId, final VideoListener listener) {
        fetch(HttpUrl.get(accountUrl + "/videos/" + videoId), null, listener, json -> listener.onVideo(toVideo(json)));
    }

    public void findPlaylistByID(String playlistId, Map<String, String> headers, Map<String, String> params,
                                 final PlaylistListener listener) {
        HttpUrl.Builder url = HttpUrl.get(accountUrl + "/playlists/" + playlistId).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        fetch(url.build(), headers, listener, json -> {
            JSONArray array = json.getJSONArray("videos");
            List<Video> videos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                videos.add(toVideo(array.getJSONObject(i)));
            }
            listener.onPlaylist(new Playlist(videos));
        });
    }

    private void fetch(HttpUrl url, Map<String, String> headers, final ErrorListener listener, final Parser parser) {
        Request.Builder request = new Request.Builder().url(url).header("BCOV-Policy", policyKey);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                main.post(() -> {
                    try {
                        if (response.isSuccessful()) {
                            parser.deliver(new JSONObject(body));
                        } else {
                            listener.onError("HTTP " + response.code() + " " + body);
                        }
                    } catch (JSONException e) {
                        listener.onError(e.toString());
                    }
                });
            }
        });
    }

    /**
     * Only id, name, thumbnail and custom fields are read, each custom field as a string, unlike
     * the SDK's Video, which also carries the video's sources and duration.
     */
    private static Video toVideo(JSONObject json) throws JSONException {
        Map<String, Object> properties = new HashMap<>();
        properties.put("id", json.getString("id"));
        properties.put("name", json.optString("name"));
        properties.put("thumbnail", json.optString("thumbnail"));
        Map<String, String> customFields = new HashMap<>();
        JSONObject fields = json.optJSONObject("custom_fields");
        if (fields != null) {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                customFields.put(key, fields.getString(key));
            }
        }
        properties.put("customFields", customFields);
        return new Video(properties);
    }
}
