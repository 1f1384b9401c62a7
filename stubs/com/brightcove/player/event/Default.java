// Stand-in for the Brightcove player SDK's @Default annotation: a plain marker.
package com.brightcove.player.event;

public @interface Default {
}
