/*
 * Stand-in for MPAndroidChart's Legend (MPAndroidChart is not served).
 */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
