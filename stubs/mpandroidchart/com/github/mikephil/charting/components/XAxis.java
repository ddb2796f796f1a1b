// Stand-in for MPAndroidChart, written for this project from the app's calls alone.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
