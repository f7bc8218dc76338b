package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Stand-in for the circularprogressbar library's drawable, which no registry here serves: an arc
 * of the given colour and stroke width that turns while it runs.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

    public enum Style { NORMAL, ROUNDED }

    private static final long FRAME_DELAY = 16;
    /**
     * In this stub the arc always spans a fixed 270 degrees. The library's drawable differs: its
     * sweep grows and shrinks between a minimum and a maximum angle while it spins.
     */
    private static final float SWEEP_ANGLE = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float sweepSpeed;
    private float startAngle = 0f;
    private boolean running = false;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            startAngle = (startAngle + 6f * sweepSpeed) % 360f;
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    };

    private CircularProgressDrawable(int color, float sweepSpeed, float strokeWidth, Style style) {
        this.sweepSpeed = sweepSpeed;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(style == Style.ROUNDED ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2f;
        RectF bounds = new RectF(getBounds());
        bounds.inset(inset, inset);
        canvas.drawArc(bounds, startAngle, SWEEP_ANGLE, false, paint);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleSelf(turn, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(turn);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        private int color;
        private float sweepSpeed = 1f;
        private float strokeWidth;
        private Style style = Style.NORMAL;

        public Builder(Context context) {
            strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder sweepSpeed(float sweepSpeed) {
            this.sweepSpeed = sweepSpeed;
            return this;
        }

        public Builder strokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder style(Style style) {
            this.style = style;
            return this;
        }

        public CircularProgressDrawable build() {
            return new CircularProgressDrawable(color, sweepSpeed, strokeWidth, style);
        }
    }
}
