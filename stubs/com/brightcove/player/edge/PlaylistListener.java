// Stand-in for the Brightcove player SDK's PlaylistListener: given the playlist that the Catalog found.
package com.brightcove.player.edge;

import com.brightcove.player.model.Playlist;

public abstract class PlaylistListener extends ErrorListener {
    public abstract void onPlaylist(Playlist playlist);
}
