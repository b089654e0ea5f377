/*
 * Animator evaluator for circular reveals that interpolates centre x, centre y and radius linearly
 * between two RevealInfo values.
 */
package ir.tapsell.plus;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;
import com.google.android.material.math.MathUtils;
import android.animation.TypeEvaluator;

public final class Vec3Evaluator implements TypeEvaluator {

    public static final Vec3Evaluator instance = new Vec3Evaluator();

    /**
     * One RevealInfo is reused and overwritten on each call, and the singleton shares it, so a
     * caller keeping a returned value sees it change on the next evaluation.
     */
    public final RevealInfo result = new RevealInfo(0f, 0f, 0f);

    @Override // android.animation.TypeEvaluator
    public final Object evaluate(float t, Object startValue, Object endValue) {
        RevealInfo revealInfo = (RevealInfo) startValue;
        RevealInfo revealInfo2 = (RevealInfo) endValue;
        float lerp = MathUtils.lerp(revealInfo.centerX, revealInfo2.centerX, t);
        float lerp2 = MathUtils.lerp(revealInfo.centerY, revealInfo2.centerY, t);
        // e.g. a radius going from 0 to 100 at t = 0.25 gives 25.
        float lerp3 = MathUtils.lerp(revealInfo.radius, revealInfo2.radius, t);
        RevealInfo revealInfo3 = this.result;
        revealInfo3.centerX = lerp;
        revealInfo3.centerY = lerp2;
        revealInfo3.radius = lerp3;
        return revealInfo3;
    }
}
