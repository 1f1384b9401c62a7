// Stand-in for the Google IMA SDK's VideoAdPlayer: the player an ad would play in. No ad plays here.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
}
