/*
 * Base for an indeterminate progress animation. It owns a fixed list of segments built in the
 * constructor and a drawable set later. Subclasses supply start, stop and hide, and the attach and
 * callback hooks do nothing by default.
 */
package ir.tapsell.plus;

import androidx.core.math.MathUtils;

import com.google.android.material.progressindicator.IndeterminateDrawable;

import java.util.ArrayList;

public abstract class IndicatorBase
{
    public IndeterminateDrawable drawable;
    public final ArrayList<IndicatorDrawable> segments = new ArrayList<>();

    public IndicatorBase(int segmentCount)
    {
        for (int i = 0; i < segmentCount; i++)
            segments.add(new IndicatorDrawable());
    }

    /**
     * Subtracts min, divides by max and clamps to 0..1. For example, (300, 100, 400) gives 200 /
     * 400 = 0.5.
     */
    public static float fraction(int amount, int min, int max)
    { return MathUtils.clamp((float)(amount - min) / (float)max, 0f, 1f); }

    public void registerCallback(IndeterminateAnimationCallback callback)
    {}

    public void onAttach()
    {}

    public void onDetach()
    {}

    public abstract void start();
    public abstract void stop();
    public abstract void hide();
}
