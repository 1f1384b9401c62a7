/*
 * Value object for one episode, fixed at construction and read through getters. Its four String
 * fields are all serializable, so an ArrayList of episodes can be put whole into an intent extra
 * and read back by the player.
 */
package com.talterio.vietnamese.Class;

import java.io.Serializable;

/**
 * One video of a drama's playlist. Serializable, because the episode list travels in the
 * player's intent.
 */
public class Episode implements Serializable {
    private String title;
    private String desc;
    private String thumb;
    private String videoId;

    public Episode(String title, String desc, String thumb, String videoId) {
        this.title = title;
        this.desc = desc;
        this.thumb = thumb;
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumb() {
        return thumb;
    }

    public String getVideoId() {
        return videoId;
    }
}
