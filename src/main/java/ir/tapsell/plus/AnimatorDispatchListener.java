/*
 * Lets one listener class serve many unrelated animations. Each instance holds a target object and
 * a kind code, and every callback switches on the kind, casts the target to the type that kind
 * expects and applies that kind's effect. A kind with no case in a callback falls through to the
 * adapter's default. Kind 5 is the only kind handled in more than one callback: it forwards start,
 * end and cancel to an AnimatorCallback.
 */
package ir.tapsell.plus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.focus.FocusRingDrawable;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.transformation.ExpandableTransformationBehavior;

import java.util.ArrayList;

// Animator listener whose behaviour is selected by kind.
public final class AnimatorDispatchListener extends AnimatorListenerAdapter {
    /**
     * Selects the branch in each callback. Every value from 0 to 13 has a case in exactly one
     * callback, except 5, which has cases in three; any other value reaches only the defaults.
     */
    public final byte kind;
    /**
     * Target of the effect. Its runtime type must match the cast its kind uses, or a
     * ClassCastException is thrown when the event fires.
     */
    public final Object element;

    public AnimatorDispatchListener(Object obj, byte b) {
        this.kind = b;
        this.element = obj;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 5:
                ((AnimatorCallback) this.element).onCancel();
                return;
            case 6:
                super.onAnimationCancel(animator);
                FocusRingDrawable focusRingDrawable = (FocusRingDrawable) this.element;
                focusRingDrawable.k = 1.0f;
                // Requested right after k changes so the drawable is redrawn with the new value.
                focusRingDrawable.invalidateSelf();
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                MatchBasedRoute matchBasedRoute = (MatchBasedRoute) this.element;
                // Counts down once per ended animation, and the callbacks run only when the count
                // reaches zero. With 3 pending, for example, the first two ends only decrement and
                // the third fires every callback.
                int i = matchBasedRoute.pendingCount - 1;
                matchBasedRoute.pendingCount = i;
                if (i == 0) {
                    ArrayList callbacks = matchBasedRoute.lifecycleCallbacks;
                    // The size is read once before the loop, so a callback added during iteration
                    // is not called in this pass.
                    int size = callbacks.size();
                    int index = 0;
                    while (index < size) {
                        Object callback = callbacks.get(index);
                        index++;
                        ((CompletionListener2) callback).onComplete();
                    }
                    // Cleared only after every callback has run.
                    matchBasedRoute.running = false;
                    return;
                }
                return;
            case 3:
                AlphaTargetWrapper alphaTargetWrapper = (AlphaTargetWrapper) this.element;
                alphaTargetWrapper.resetState();
                // Resetting first and then restarting the same animator chains each end into a new
                // run.
                alphaTargetWrapper.animator.start();
                return;
            case 4:
                ((ExpandableTransformationBehavior) this.element).currentAnimation = null;
                return;
            case 5:
                ((AnimatorCallback) this.element).onAnimationEnd();
                return;
            case 10:
                TranslationAnimator translationAnimator = (TranslationAnimator) this.element;
                translationAnimator.view.setTranslationY(0.0f);
                translationAnimator.setFraction(0.0f);
                return;
            case 11:
                // The element is final, so a null target makes this kind a no-op; visibility 0 is
                // View.VISIBLE.
                if (((View) this.element) != null) {
                    ((View) this.element).setVisibility(0);
                    return;
                }
                return;
            case 12:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.element;
                sideSheetBehavior.setStateInternal(5);
                // Layout is requested only when the view reference exists and still yields a view;
                // otherwise only the internal state changes.
                if (sideSheetBehavior.viewRef != null && sideSheetBehavior.viewRef.get() != null) {
                    ((View) sideSheetBehavior.viewRef.get()).requestLayout();
                    return;
                }
                return;
            case 13:
                LambdaBase lambdaBase = ((CountdownRingView) this.element).ad;
                // The ad field is optional, and nothing runs when it is null.
                if (lambdaBase != null) {
                    ((ObjectSupplier) lambdaBase).invoke();
                    return;
                }
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        switch (this.kind) {
            case 1:
                super.onAnimationRepeat(animator);
                CircularIndeterminateDelegate circularDelegate = (CircularIndeterminateDelegate) this.element;
                // Advances four colors per repeat, wrapping by the color count: with 3 colors the
                // index goes 0, 1, 2, 0. An empty color array makes the modulo throw
                // ArithmeticException.
                circularDelegate.colorIndex = (circularDelegate.colorIndex + 4) % circularDelegate.spec.indicatorColors.length;
                return;
            case 2:
                super.onAnimationRepeat(animator);
                CircularRetreatDelegate retreatDelegate = (CircularRetreatDelegate) this.element;
                // Advances by the number of color steps and wraps the same way; with 4 steps and 3
                // colors, index 0 becomes 1.
                retreatDelegate.colorIndex = (retreatDelegate.colorIndex + CircularRetreatDelegate.COLOR_STEPS.length) % retreatDelegate.spec.indicatorColors.length;
                return;
            case 7:
                super.onAnimationRepeat(animator);
                LinearIndeterminateDelegate linearDelegate = (LinearIndeterminateDelegate) this.element;
                // Advances one color per repeat, so index 2 of 3 wraps to 0, and sets colorsDirty
                // after the change.
                linearDelegate.colorIndex = (linearDelegate.colorIndex + 1) % linearDelegate.spec.indicatorColors.length;
                linearDelegate.colorsDirty = true;
                return;
            case 8:
                super.onAnimationRepeat(animator);
                LinearContiguousDelegate contiguousDelegate = (LinearContiguousDelegate) this.element;
                contiguousDelegate.colorIndex = (contiguousDelegate.colorIndex + 1) % contiguousDelegate.spec.indicatorColors.length;
                contiguousDelegate.colorsDirty = true;
                return;
            case 9:
                super.onAnimationRepeat(animator);
                SpringPositionAnimator springPositionAnimator = (SpringPositionAnimator) this.element;
                // The pre-increment stores the new position first and uses it as the spring's
                // target, so position 2 becomes 3 and the spring animates toward 3.
                springPositionAnimator.springAnimation.animateToFinalPosition(++springPositionAnimator.position);
                return;
            default:
                super.onAnimationRepeat(animator);
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 5:
                ((AnimatorCallback) this.element).onAnimationStart(animator);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
