/*
 * Paints the wheel as a sweep gradient of hues with a white radial gradient on top that fades to
 * transparent at the rim. Touches that start inside the wheel begin a drag. Each down, move and up
 * event is converted to unit coordinates and passed through moveMarker, which clamps the marker to
 * the rim, and then the marker's HSB and pixel position go to the listeners. All geometry comes
 * from onSizeChanged, so a point set before layout waits in pendingPoint until a radius exists.
 * Moves made through setPosition or setSpecialPosition redraw the view but never notify the
 * listeners.
 */
package com.melrenex.kiwao.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue/saturation colour wheel at full brightness with a draggable marker. Hue is the angle
 * around the centre, counter-clockwise from the right (red at 0°, yellow at 60°, green at 120°,
 * blue at 240°); saturation is the distance from the centre divided by the radius.
 * The marker is kept in unit coordinates: centre (1, 1), radius 1 = the wheel's edge, y downwards.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChange(float[] hsb);
    }

    public interface OnPositionChangeListener {
        void onPostionChange(int x, int y);
    }

    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This also shrinks the wheel: the radius leaves this margin so that a marker on the rim stays
     * inside the view.
     */
    private final float markerRadius;

    private float centerX, centerY, radius;
    /**
     * The marker starts at the centre (1, 1), which is saturation 0, white.
     */
    private double markerX = 1, markerY = 1;
    // A pixel position given before the view had a size; applied in onSizeChanged.
    private Point pendingPoint;

    private OnColorChangedListener colorListener;
    private OnPositionChangeListener positionListener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        markerRadius = 8 * density;
        markerRingPaint.setStyle(Paint.Style.STROKE);
        markerRingPaint.setStrokeWidth(2 * density);
        markerRingPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        colorListener = listener;
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        positionListener = listener;
    }

    /**
     * Puts the marker at a view point, as reported by onPostionChange. Listeners are not called.
     */
    public void setPosition(Point point) {
        if (radius > 0) {
            pendingPoint = null;
            // Example: with centre (100, 100) and radius 80, the point (180, 100) maps to (2, 1),
            // on the rim at hue 0.
            moveMarker((point.x - centerX) / radius + 1, (point.y - centerY) / radius + 1);
        } else {
            // The Point is copied, so later changes to the caller's object do not move the pending
            // marker.
            pendingPoint = new Point(point);
        }
    }

    /**
     * Puts the marker at unit coordinates (centre (1, 1), radius 1, y downwards). Listeners are
     * not called: the presets send and store their colour themselves.
     */
    public void setSpecialPosition(double x, double y) {
        pendingPoint = null;
        moveMarker(x, y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int innerW = w - getPaddingLeft() - getPaddingRight();
        int innerH = h - getPaddingTop() - getPaddingBottom();
        centerX = getPaddingLeft() + innerW / 2f;
        centerY = getPaddingTop() + innerH / 2f;
        // Example: a 200×200 view with no padding at density 2 gives a markerRadius of 16 and a
        // radius of 84.
        radius = Math.min(innerW, innerH) / 2f - markerRadius;
        if (radius <= 0) {
            // A view too small for the marker keeps radius 0, which onDraw and onTouchEvent treat
            // as nothing to draw or touch. pendingPoint is kept for a later size.
            radius = 0;
            return;
        }
        // SweepGradient runs clockwise on screen, so the hues are listed in falling order to make
        // hue grow counter-clockwise.
        int[] hues = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
        // Null positions spread the seven colours evenly, 60° apart, starting at the right.
        huePaint.setShader(new SweepGradient(centerX, centerY, hues, null));
        // Opaque white at the centre fading to transparent at the radius lowers the saturation
        // towards the middle.
        saturationPaint.setShader(new RadialGradient(centerX, centerY, radius,
                Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
        if (pendingPoint != null) {
            // setPosition now sees a radius above 0, so it converts the point and clears
            // pendingPoint.
            setPosition(pendingPoint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        canvas.drawCircle(centerX, centerY, radius, saturationPaint);
        float x = markerPixelX();
        float y = markerPixelY();
        // The marker is filled with the colour it currently selects.
        markerPaint.setColor(Color.HSVToColor(currentHsb()));
        canvas.drawCircle(x, y, markerRadius, markerPaint);
        canvas.drawCircle(x, y, markerRadius, markerRingPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (radius <= 0) {
            return false;
        }
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A drag starts only inside the wheel; later moves outside it stick to the edge.
            if (Math.hypot(dx, dy) > radius) {
                return false;
            }
            if (getParent() != null) {
                // Stops a scrolling parent from taking over the drag once it has started inside
                // the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            // Cancel and pointer events are consumed without moving the marker or notifying the
            // listeners.
            return true;
        }
        // Example with radius 80: a touch 160 px right of the centre gives a unit x of 3, which
        // moveMarker pulls back to the rim at 2.
        moveMarker(dx / radius + 1, dy / radius + 1);
        // The listeners run on down, move and up alike, so a plain tap reports twice.
        if (colorListener != null) {
            colorListener.onColorChange(currentHsb());
        }
        if (positionListener != null) {
            positionListener.onPostionChange(Math.round(markerPixelX()), Math.round(markerPixelY()));
        }
        return true;
    }

    // Unit coordinates in, kept within the wheel.
    private void moveMarker(double x, double y) {
        // Example: (3, 1) lies at distance 2 from the centre, so dx 2 is scaled to 1 and the
        // marker lands at (2, 1).
        double dx = x - 1;
        double dy = y - 1;
        double distance = Math.hypot(dx, dy);
        if (distance > 1) {
            dx /= distance;
            dy /= distance;
        }
        markerX = 1 + dx;
        markerY = 1 + dy;
        invalidate();
    }

    private float markerPixelX() {
        return (float) (centerX + (markerX - 1) * radius);
    }

    private float markerPixelY() {
        return (float) (centerY + (markerY - 1) * radius);
    }

    private float[] currentHsb() {
        double dx = markerX - 1;
        // y is flipped because unit y grows downwards while hue grows counter-clockwise. A marker
        // straight above the centre, at (1, 0), gives 90°.
        double dy = 1 - markerY;
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            // atan2 returns values from -180 to 180, so negative angles are shifted into 0..360. A
            // marker straight below the centre gives -90, which is stored as 270.
            hue += 360;
        }
        // min keeps rounding at the rim from pushing saturation past 1. Brightness is always 1.
        float saturation = (float) Math.min(1, Math.hypot(dx, dy));
        return new float[]{hue, saturation, 1};
    }
}
