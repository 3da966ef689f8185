/*
 * Draws a fixed-width stroked ring centred in the padded area. A translucent full circle forms the
 * track, and over it an arc sweeps in proportion to progress. setProgress clamps its input and
 * redraws only on a change. onDraw recomputes the square bounds on every draw, so the ring follows
 * size and padding changes.
 */
package com.melrenex.kiwao.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top by a progress of 0 to 100, over a faint full ring.
 */
public class CircularProgressView extends View {

    private static final int RING_COLOR = 0xFF00A0E9;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six density-independent pixels in screen pixels, so a density-2 screen gets a 12 px
        // stroke.
        float strokeWidth = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        // The mask keeps the colour's RGB and lowers its alpha to 0x33, about one fifth opaque.
        trackPaint.setColor(RING_COLOR & 0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(RING_COLOR);
    }

    public void setProgress(int progress) {
        // Clamping comes first, so 150 becomes 100 and -5 becomes 0, and an unchanged clamped
        // value causes no redraw.
        progress = Math.max(0, Math.min(100, progress));
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke straddles its path, so the oval is inset by half the stroke width to keep the
        // ring inside the view.
        float inset = progressPaint.getStrokeWidth() / 2;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        // Example: a 200×100 content area gives a size of 100, centred with 50 px of space on each
        // side horizontally.
        float left = getPaddingLeft() + (w - size) / 2 + inset;
        float top = getPaddingTop() + (h - size) / 2 + inset;
        oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (progress > 0) {
            // The arc starts at -90°, which is the top, and sweeps clockwise, so a progress of 25
            // sweeps 90°.
            canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
        }
    }
}
