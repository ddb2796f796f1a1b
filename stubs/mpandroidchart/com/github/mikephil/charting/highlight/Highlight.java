// Stand-in for MPAndroidChart, written for this project from the app's calls alone.
package com.github.mikephil.charting.highlight;

/** The tapped point and the index of its data set in the chart's LineData. */
public class Highlight {
    private final float x, y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    public int getDataSetIndex() { return dataSetIndex; }
}
