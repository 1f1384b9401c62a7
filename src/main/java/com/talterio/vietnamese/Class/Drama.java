/*
 * Plain value object for one drama: the constructor sets the two titles, the playlist id and the
 * thumb, and only getters follow, so a Drama never changes once an adapter or screen holds it.
 */
package com.talterio.vietnamese.Class;

/**
 * One drama of a category grid, as read from the categories JSON.
 */
public class Drama {
    private String title;
    private String secondaryTitle;
    private String playlistId;
    private String thumb;

    public Drama(String title, String secondaryTitle, String playlistId, String thumb) {
        this.title = title;
        this.secondaryTitle = secondaryTitle;
        this.playlistId = playlistId;
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getSecondaryTitle() {
        return secondaryTitle;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getThumb() {
        return thumb;
    }
}
