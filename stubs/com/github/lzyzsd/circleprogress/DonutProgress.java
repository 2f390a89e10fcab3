/*
 * Stand-in for the circle-progress library's DonutProgress, whose served version (1.1.0) lacks
 * the setDonut_progress(String) and setText(String) that the app calls: a ring whose arc shows a
 * 0..100 progress, with a text in its middle.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class DonutProgress extends View {
    private static final String TAG = "DonutProgress";

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    private String donutProgress = "0";
    private float progress;
    private String text = "";

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attributes go only to View, so layout XML cannot set colours, widths, text size or
        // progress here. The library's DonutProgress reads its donut attributes for these; the
        // values below are fixed.
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(10 * density);
        ringPaint.setColor(Color.rgb(204, 204, 204));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(10 * density);
        arcPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the progress from a number in 0..100 (clamped); text that is no number counts as 0.
     */
    public void setDonut_progress(String percent) {
        donutProgress = percent;
        float value = 0;
        try {
            value = Float.parseFloat(percent.trim());
        } catch (NumberFormatException | NullPointerException e) {
            Log.w(TAG, "progress is not a number: " + percent);
        }
        progress = Float.isNaN(value) ? 0 : Math.max(0, Math.min(100, value));
        invalidate();
    }

    /** The progress string as last set. */
    public String getDonut_progress() {
        return donutProgress;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        ring.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(ring, 0, 360, false, ringPaint);
        canvas.drawArc(ring, -90, progress * 360 / 100, false, arcPaint);
        if (text != null && !text.isEmpty()) {
            float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
        }
    }
}
