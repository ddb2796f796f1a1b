// Stand-in for MPAndroidChart, written for this project from the app's calls alone.
package com.github.mikephil.charting.components;

/** Look settings of an axis, legend or description: kept, not drawn. */
public class ComponentBase {
    private int textColor;

    public int getTextColor() { return textColor; }

    public void setTextColor(int textColor) { this.textColor = textColor; }
}
