// Stand-in for the Brightcove player SDK's CuePoint: where in a video an ad break or marker falls.
package com.brightcove.player.model;

public class CuePoint {
    public enum PositionType { BEFORE, POINT_IN_TIME, AFTER }

    private final PositionType positionType;
    private final int position;

    public CuePoint(PositionType positionType, int position) {
        this.positionType = positionType;
        this.position = position;
    }

    public PositionType getPositionType() {
        return positionType;
    }

    /** Milliseconds into the video. */
    public Integer getPosition() {
        return position;
    }
}
