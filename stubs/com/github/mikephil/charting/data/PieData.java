/*
 * Stand-in for MPAndroidChart's PieData.
 */
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /**
     * Ignored; MPAndroidChart turns drawing of slice values on or off.
     */
    public void setDrawValues(boolean enabled) {
    }
}
