/*
 * Stand-in for the Twilio Client SDK's PresenceEvent (presence is never reported here).
 */
package com.twilio.client;

public class PresenceEvent {
}
