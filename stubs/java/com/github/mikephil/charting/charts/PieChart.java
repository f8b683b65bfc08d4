/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (not served by
 * Maven Central): a view that draws its PieData as a pie (or a ring when the hole is on) on a
 * Canvas, with the share of each slice as a percentage when values are drawn.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.Locale;

public class PieChart extends View {

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The description and legend are only held here for callers to set up; onDraw never draws
     * them, unlike MPAndroidChart, which draws both alongside the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private String noDataText = "No chart data available.";
    private boolean drawHole = true;
    private boolean drawSliceText = true;
    private boolean usePercentValues;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float phase = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    /** Percent of the chart radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    /** Percent of the chart radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public float getTransparentCircleRadius() {
        return transparentCircleRadius;
    }

    /** Sweeps the slices in over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** The sweep of each slice in degrees, in entry order (empty when there is nothing to draw). */
    public float[] getDrawAngles() {
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || set.getYValueSum() <= 0f) {
            return new float[0];
        }
        float sum = set.getYValueSum();
        float[] angles = new float[set.getEntries().size()];
        for (int i = 0; i < angles.length; i++) {
            angles[i] = 360f * set.getEntries().get(i).getValue() / sum;
        }
        return angles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] angles = getDrawAngles();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (angles.length == 0) {
            if (noDataText != null && !noDataText.isEmpty()) {
                canvas.drawText(noDataText, cx, cy, textPaint);
            }
            return;
        }
        PieDataSet set = data.getDataSet();
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = 270f;
        for (int i = 0; i < angles.length; i++) {
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, angles[i] * phase, true, slicePaint);
            start += angles[i] * phase;
        }
        if (drawHole) {
            holePaint.setAlpha(100);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, holePaint);
            holePaint.setAlpha(255);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, holePaint);
        }
        if (set.isDrawValuesEnabled()) {
            float sum = set.getYValueSum();
            start = 270f;
            float textRadius = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.6f;
            for (int i = 0; i < angles.length; i++) {
                PieEntry entry = set.getEntries().get(i);
                double middle = Math.toRadians(start + angles[i] / 2f);
                String text = usePercentValues
                        ? String.format(Locale.US, "%.1f %%", 100f * entry.getValue() / sum)
                        : String.format(Locale.US, "%.0f", entry.getValue());
                if (drawSliceText && entry.getLabel() != null) {
                    text = entry.getLabel() + " " + text;
                }
                // The label and the value are drawn as one line of text at a single point in this
                // stub, whereas MPAndroidChart draws the entry label on its own line next to the
                // value.
                canvas.drawText(text, cx + (float) (textRadius * Math.cos(middle)),
                        cy + (float) (textRadius * Math.sin(middle)), textPaint);
                start += angles[i];
            }
        }
    }
}
