/*
 * Draws a host view group with an optional scrim color over it and an optional drawable placed on
 * a reveal center, and keeps the reveal circle state. A radius of Float.MAX_VALUE marks a reveal
 * that already covers the whole view: setRevealInfo stores it once the radius reaches the furthest
 * corner, copyRevealInfo turns it back into the real distance, and isOpaque and
 * shouldDrawCircularReveal use it to tell a finished reveal from one in progress. Every setter
 * invalidates the view so the change shows on the next draw.
 */
package ir.tapsell.plus;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;
import com.google.android.material.math.MathUtils;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A helper to enable circular reveal on any view.
 */
public final class CircularRevealHelper {
    public final CircularRevealDelegate host;
    public final ViewGroup view;
    public final Paint scrimPaint;
    @Nullable
    public RevealInfo revealInfo;

    @Nullable
    public Drawable foreground;

    /**
     * The host must also be a ViewGroup, since it is cast to one; setWillNotDraw(false) makes the
     * group run its own draw so this helper's drawing takes place.
     */
    public CircularRevealHelper(@NonNull CircularRevealDelegate host) {
        this.host = host;

        this.view = (ViewGroup) host;
        this.view.setWillNotDraw(false);

        new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scrimPaint.setColor(Color.TRANSPARENT);
    }

    public final void draw(Canvas canvas) {
        if (shouldDrawCircularReveal()) {
            host.actualDraw(canvas);
            if (Color.alpha(scrimPaint.getColor()) != 0) {
                canvas.drawRect(0, 0, view.getWidth(),
                        view.getHeight(), scrimPaint);
            }
        } else {
            host.actualDraw(canvas);
            if (Color.alpha(scrimPaint.getColor()) != 0) {
                canvas.drawRect(0, 0, view.getWidth(),
                        view.getHeight(), scrimPaint);
            }
        }


        // The drawable is shifted by the reveal center minus half its size, so one whose bounds
        // start at the origin is centered on it; the translation is undone so later drawing on the
        // canvas is not offset.
        if (foreground != null && revealInfo != null) {
            Rect bounds = foreground.getBounds();
            float dx = revealInfo.centerX - bounds.width() / 2f;
            float dy = revealInfo.centerY - bounds.height() / 2f;
            canvas.translate(dx, dy);
            foreground.draw(canvas);
            canvas.translate(-dx, -dy);
        }
    }

    @Nullable
    public final RevealInfo copyRevealInfo() {
        if (revealInfo == null) {
            return null;
        }

        RevealInfo info = new RevealInfo(revealInfo);
        // Turns the full-size marker back into a real radius; a center at (0, 0) in a 300 by 400
        // view gives 500.
        if (info.radius == Float.MAX_VALUE) {
            info.radius =
                    MathUtils.distanceToFurthestCorner(
                            info.centerX, info.centerY, 0, 0, this.view.getWidth(), this.view.getHeight());
        }

        return info;
    }

    public final boolean isOpaque() {
        // Opaque only when the host is and no reveal is in progress.
        return host.actualIsOpaque() && !shouldDrawCircularReveal();
    }

    /**
     * Sets a drawable that is drawn centered on the reveal center.
     */
    public final void setForeground(Drawable drawable) {
        foreground = drawable;
        view.invalidate();
    }

    public final void setScrimColor(@ColorInt int color) {
        scrimPaint.setColor(color);
        view.invalidate();
    }

    public final void setRevealInfo(@Nullable RevealInfo revealInfo) {
        if (revealInfo == null) {
            this.revealInfo = null;
        } else {
            // The held instance is created once and then updated in place, so the caller's object
            // is never stored and is not changed by the snap below.
            if (this.revealInfo == null) {
                this.revealInfo = new RevealInfo(revealInfo);
            } else {
                this.revealInfo.centerX = revealInfo.centerX;
                this.revealInfo.centerY = revealInfo.centerY;
                this.revealInfo.radius = revealInfo.radius;
            }

            // Snaps to the full-size marker when the radius is within 0.0001 of the furthest
            // corner; in a 300 by 400 view centered at (0, 0), a radius of 500 becomes
            // Float.MAX_VALUE.
            if (revealInfo.radius + 0.0001f
                    >= MathUtils.distanceToFurthestCorner(revealInfo.centerX,
                    revealInfo.centerY, 0, 0, view.getWidth(), view.getHeight())) {
                this.revealInfo.radius = Float.MAX_VALUE;
            }
        }
        this.view.invalidate();
    }

    private boolean shouldDrawCircularReveal() {
        return revealInfo != null && revealInfo.radius != Float.MAX_VALUE;
    }
}
