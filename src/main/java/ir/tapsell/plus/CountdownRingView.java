/*
 * Counts down over a given time by animating progress from 1 to 0 and redrawing a white arc that
 * shrinks from the top, over a faint full ring, with the whole seconds left as text in its center.
 * When the animation ends, the stored Function0 runs; cancelAnimation strips the listeners before
 * cancelling so a cancelled countdown does not run it. Starting a new countdown replaces any
 * running one in the same way.
 */
package ir.tapsell.plus;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

/**
 * CountdownRingView draws a shrinking ring with the seconds remaining in its center.
 */
public final class CountdownRingView extends View {

    public final Paint progressPaint;
    public final Paint trackPaint;
    public final Paint textPaint;
    public final RectF arcBounds;
    /**
     * Total countdown in milliseconds; 0 hides the seconds text.
     */
    public long duration;
    public kotlin.jvm.functions.Function0 ad;
    public ValueAnimator animator;
    /**
     * Fraction of the countdown left, 1 at the start and 0 at the end, drawn as that share of a
     * full circle.
     */
    public float progress = 1f;

    public CountdownRingView(@NonNull Activity activity) {
        super(activity);

        Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.progressPaint = progressPaint;

        Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        // White with partial alpha, so the ring behind the arc stays faint.
        trackPaint.setColor(0x5AFFFFFF);
        this.trackPaint = trackPaint;

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint = textPaint;

        this.arcBounds = new RectF();

        // Sizes are multiplied by screen density, so the strokes are 3 and the text 15
        // density-independent pixels.
        progressPaint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        this.trackPaint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        this.textPaint.setTextSize(15f * getResources().getDisplayMetrics().density);
    }

    public final void cancelAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = null;
        ad = null;
    }

    /**
     * Starts the countdown animation.
     */
    public final void startAnimation(long millis, @NonNull kotlin.jvm.functions.Function0 callback) {
        duration = millis;
        ad = callback;
        if (animator != null) {
            // As in cancelAnimation, the old animator's listeners are removed before it is
            // cancelled.
            animator.removeAllListeners();
            animator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(millis);
        animator.setInterpolator(new LinearInterpolator());
        // Each frame sets the ring's progress; the end runs the callback (the dispatchers' kinds 11 and 13).
        animator.addUpdateListener(a -> {
            progress = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator a) {
                if (ad != null) {
                    ad.invoke();
                }
            }
        });
        animator.start();
        this.animator = animator;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here leaves the listeners attached, so the end listener still runs the
        // callback if one is set.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // The arc is inset by half the stroke width so the stroke, centered on its path, stays
        // inside the view.
        float ringInset = progressPaint.getStrokeWidth() / 2f;
        float width = getWidth() - ringInset;
        float height = getHeight() - ringInset;
        RectF arcBounds = this.arcBounds;
        arcBounds.set(ringInset, ringInset, width, height);

        canvas.drawArc(arcBounds, 0f, 360f, false, this.trackPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise by progress of a full turn, e.g.
        // half a circle at 0.5.
        canvas.drawArc(arcBounds, -90f, progress * 360f, false, this.progressPaint);

        long durationMs = this.duration;
        if (durationMs > 0) {
            // Rounds up, then caps at the total duration's whole seconds: a 5000 ms countdown at
            // progress 0.5 gives 2.5 s, shown as 3; at progress 0 the value is 0 and no text is
            // drawn.
            float timeRemainingSeconds = progress * durationMs / 1000f;
            int secondsLeft = Math.min(
                    (int) (float) Math.ceil(timeRemainingSeconds),
                    (int) (float) Math.ceil(this.duration / 1000f));
            if (secondsLeft > 0) {
                float centerY = getHeight() / 2f;
                Paint textPaint = this.textPaint;
                // ascent is negative and descent positive, so half their sum moves the baseline
                // down to center the glyphs; with ascent -14 and descent 4 the baseline sits 5
                // pixels below center.
                float textOffset = (textPaint.ascent() + textPaint.descent()) / 2f;
                canvas.drawText(String.valueOf(secondsLeft), getWidth() / 2f, centerY - textOffset, textPaint);
            }
        }
    }
}
