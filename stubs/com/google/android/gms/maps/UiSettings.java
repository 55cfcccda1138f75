/*
 * Stand-in for the Google Maps SDK's UiSettings.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean compassEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
