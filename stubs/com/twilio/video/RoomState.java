/*
 * Stand-in for Twilio Video 1.x's RoomState.
 */
package com.twilio.video;

public enum RoomState {
    CONNECTING, CONNECTED, DISCONNECTED
}
