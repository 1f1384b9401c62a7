// Stand-in for the Brightcove player SDK's Video: the properties that the Catalog read for it.
package com.brightcove.player.model;

import java.util.Map;

public class Video {
    private final Map<String, Object> properties;

    public Video(Map<String, Object> properties) {
        this.properties = properties;
    }

    public String getId() {
        return (String) properties.get("id");
    }

    public String getThumbnail() {
        return (String) properties.get("thumbnail");
    }

    /** id, name, thumbnail, and customFields: a map of the video's custom fields. */
    public Map<String, Object> getProperties() {
        return properties;
    }
}
