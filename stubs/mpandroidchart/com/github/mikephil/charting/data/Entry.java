// Stand-in for MPAndroidChart, written for this project from the app's calls alone.
package com.github.mikephil.charting.data;

/** One point; data is whatever the caller attaches to it. */
public class Entry {
    private final float x, y;
    private final Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    public Object getData() { return data; }
}
