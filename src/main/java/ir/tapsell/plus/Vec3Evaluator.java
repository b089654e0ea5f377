package ir.tapsell.plus;

import android.animation.TypeEvaluator;

public final class Vec3Evaluator implements TypeEvaluator {

    public static final Vec3Evaluator instance = new Vec3Evaluator();

    public final RevealInfo result = new RevealInfo();

    @Override // android.animation.TypeEvaluator
    public final Object evaluate(float t, Object startValue, Object endValue) {
        RevealInfo revealInfo = (RevealInfo) startValue;
        RevealInfo revealInfo2 = (RevealInfo) endValue;
        float lerp = AbstractSerializer.lerp(revealInfo.centerX, revealInfo2.centerX, t);
        float lerp2 = AbstractSerializer.lerp(revealInfo.centerY, revealInfo2.centerY, t);
        float lerp3 = AbstractSerializer.lerp(revealInfo.radius, revealInfo2.radius, t);
        RevealInfo revealInfo3 = this.result;
        revealInfo3.centerX = lerp;
        revealInfo3.centerY = lerp2;
        revealInfo3.radius = lerp3;
        return revealInfo3;
    }
}
