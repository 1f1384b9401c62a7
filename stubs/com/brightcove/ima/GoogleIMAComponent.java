// Stand-in for the Brightcove IMA ad plugin. For each video set on the view it asks the app for
// ads requests with adsRequestForVideo, keeps the requests it is answered with and logs their ad
// tag URLs. It serves no ad.
package com.brightcove.ima;

import android.util.Log;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.view.BaseVideoView;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.List;

public class GoogleIMAComponent {
    private final VideoAdPlayer adPlayer = new VideoAdPlayer() {
    };
    private List<AdsRequest> adsRequests;

    /**
     * videoView and useAdRules are ignored here, unlike the SDK's plugin, which plays the returned
     * ads in that view.
     */
    public GoogleIMAComponent(BaseVideoView videoView, final EventEmitter eventEmitter, boolean useAdRules) {
        final EventListener answered = new EventListener() {
            @Override
            public void processEvent(Event event) {
                adsRequests = (List<AdsRequest>) event.properties.get("adsRequests");
                for (AdsRequest request : adsRequests) {
                    Log.i("ImaPlugin", "Ads request - " + request.getAdTagUrl());
                }
            }
        };
        eventEmitter.on(EventType.DID_SET_VIDEO, new EventListener() {
            @Override
            public void processEvent(Event event) {
                eventEmitter.request("adsRequestForVideo", event.properties, answered);
            }
        });
    }

    /** The player that ads would be shown with. */
    public VideoAdPlayer getVideoAdPlayer() {
        return adPlayer;
    }
}
