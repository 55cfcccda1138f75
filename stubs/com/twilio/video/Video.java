/*
 * Stand-in for Twilio Video 1.x's Video: connects to a room that nobody else joins.
 */
package com.twilio.video;

import android.content.Context;

public class Video {

    public static Room connect(Context context, ConnectOptions connectOptions, Room.Listener roomListener) {
        Room room = new Room(connectOptions, roomListener);
        room.connect();
        return room;
    }
}
