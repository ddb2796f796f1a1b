// Stand-in for MPAndroidChart, written for this project from the app's calls alone.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import java.util.List;

/**
 * Draws each data set as a polyline scaled to the data's bounds, and reports the entry nearest a
 * tap to the listener. Axes, legend and description only keep their settings.
 */
public class LineChart extends View {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private boolean touchEnabled = true;
    private OnChartValueSelectedListener listener;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public boolean isTouchEnabled() { return touchEnabled; }

    public void setTouchEnabled(boolean touchEnabled) { this.touchEnabled = touchEnabled; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public XAxis getXAxis() { return xAxis; }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    // A margin of 8 dp keeps the lines off the edges; an empty range maps to the middle.
    private float margin() { return 8f * getResources().getDisplayMetrics().density; }

    private float toScreenX(float x) {
        float range = data.getXMax() - data.getXMin();
        float t = range == 0f ? 0.5f : (x - data.getXMin()) / range;
        return margin() + t * (getWidth() - 2 * margin());
    }

    private float toScreenY(float y) {
        float range = data.getYMax() - data.getYMin();
        float t = range == 0f ? 0.5f : (y - data.getYMin()) / range;
        return getHeight() - margin() - t * (getHeight() - 2 * margin());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart shows its no-data message.
        if (data == null) return;
        float density = getResources().getDisplayMetrics().density;
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            List<Entry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                float x = toScreenX(entries.get(i).getX()), y = toScreenY(entries.get(i).getY());
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth().floatValue() * density);
            paint.setPathEffect(set.getDashPathEffect());
            // Only the path is drawn, while MPAndroidChart by default also draws a circle at each
            // entry, the value labels and the axes.
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) selectNearest(event.getX(), event.getY());
        return true;
    }

    /** Picks the entry nearest by screen x, then by screen y, over all data sets. */
    private void selectNearest(float x, float y) {
        if (listener == null || data == null) return;
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getEntries()) {
                float dx = Math.abs(toScreenX(e.getX()) - x), dy = Math.abs(toScreenY(e.getY()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestSet = i;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        // Unlike MPAndroidChart, any distance counts, so onNothingSelected comes only when there
        // are no entries; tapping the same entry again re-selects it instead of clearing the
        // highlight, and no highlight is drawn.
        if (best == null) listener.onNothingSelected();
        else listener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestSet));
    }
}
