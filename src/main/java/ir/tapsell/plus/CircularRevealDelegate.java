/*
 * Operations a circular-reveal view exposes: plain drawing and opacity checks, building and
 * dropping the reveal cache, and getting or setting the reveal info, scrim colour and overlay
 * drawable.
 */
package ir.tapsell.plus;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public interface CircularRevealDelegate {
    void actualDraw(Canvas canvas);

    boolean actualIsOpaque();

    void buildCircularRevealCache();

    void destroyCircularRevealCache();

    int getCircularRevealScrimColor();

    RevealInfo getRevealInfo();

    void setCircularRevealOverlayDrawable(Drawable drawable);

    void setCircularRevealScrimColor(int i);

    void setRevealInfo(RevealInfo revealInfo);
}
