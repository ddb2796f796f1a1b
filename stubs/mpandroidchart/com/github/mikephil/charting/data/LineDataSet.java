// Stand-in for MPAndroidChart, written for this project from the app's calls alone.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import java.util.List;

/** One line: its entries, colour, width in dp and optional dash; circle and value settings are only kept. */
public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.BLACK;
    private int circleColor;
    private float lineWidth = 1f;
    private float circleRadius;
    private boolean drawCircleHole;
    private boolean drawValues;
    private DashPathEffect dashPathEffect;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() { return entries; }

    public String getLabel() { return label; }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    public void setCircleColor(int circleColor) { this.circleColor = circleColor; }

    // A Number, because the app sets both a Float and a sensor's Int thickness.
    public Number getLineWidth() { return lineWidth; }

    public void setLineWidth(Number lineWidth) { this.lineWidth = lineWidth.floatValue(); }

    public float getCircleRadius() { return circleRadius; }

    public void setCircleRadius(float circleRadius) { this.circleRadius = circleRadius; }

    public void setDrawCircleHole(boolean drawCircleHole) { this.drawCircleHole = drawCircleHole; }

    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }

    /** Lengths are in pixels, as the app passes them already scaled. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() { return dashPathEffect; }
}
