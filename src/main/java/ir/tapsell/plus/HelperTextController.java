/*
 * Manages the caption row below a TextInputLayout. It owns a horizontal container added to the
 * layout, and inside it a weighted frame that holds the error and helper captions, and it switches
 * which caption is shown. Caption states are small integers that getCaptionView maps to views: 1
 * is the error view, 2 the helper view, and any other value no view. setCaptionState either builds
 * an AnimatorSet that fades the old caption out and the new one in, or swaps visibility at once.
 * captionState holds what is shown now and pendingCaptionState what should be shown next.
 */
package ir.tapsell.plus;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public final class HelperTextController {
    public final Context context;
    public final TextInputLayout inputLayout;
    /**
     * Slide distance in pixels; an incoming caption starts this far above its place and moves down
     * to 0.
     */
    public final float captionTranslationY;
    public final int shortDuration;
    public final int mediumDuration;
    public final int shortDurationOut;
    public final TimeInterpolator fadeInInterpolator;
    public final TimeInterpolator translateInInterpolator;
    public final TimeInterpolator fadeOutInterpolator;
    public LinearLayout indicatorContainer;
    public FrameLayout errorFrame;
    /**
     * Views added through addIndicator minus those removed through removeIndicator; when it
     * reaches 0 the container is hidden.
     */
    public int captionCount;
    public CharSequence errorText;
    public boolean errorEnabled;
    public AppCompatTextView errorView;
    public int helperTextAppearance;
    public ColorStateList helperTextColors;
    public CharSequence helperText;
    public boolean helperTextEnabled;
    public AppCompatTextView helperView;
    public Typeface captionTypeface;
    public AnimatorSet captionAnimator;
    /**
     * Caption shown now: 0 for none, 1 for the error, 2 for the helper text.
     */
    public byte captionState;
    /**
     * Target state for the next switch; shouldUpdateCaption compares it with captionState.
     */
    public byte pendingCaptionState;
    public CharSequence helperTextContent;
    public int helperTextAppearanceRes;
    public int errorTextAppearance;
    public ColorStateList errorTextColors;

    /**
     * Each duration and interpolator is resolved from a theme attribute, with the literal value or
     * the constant interpolator passed as the value to use otherwise. shortDuration and
     * shortDurationOut read the same attribute and differ only in that passed value (217 and 167
     * ms).
     */
    public HelperTextController(TextInputLayout textInputLayout) {
        this.context = textInputLayout.getContext();
        this.inputLayout = textInputLayout;
        this.captionTranslationY = this.context.getResources().getDimensionPixelSize(com.google.android.material.R.dimen.design_textinput_caption_translate_y);
        this.shortDuration = MotionUtils.resolveDuration(this.context, com.google.android.material.R.attr.motionDurationShort4, 217);
        this.mediumDuration = MotionUtils.resolveDuration(this.context, com.google.android.material.R.attr.motionDurationMedium4, 167);
        this.shortDurationOut = MotionUtils.resolveDuration(this.context, com.google.android.material.R.attr.motionDurationShort4, 167);
        this.fadeInInterpolator = InterpolatorUtils.resolveInterpolator(this.context, com.google.android.material.R.attr.motionEasingEmphasizedDecelerateInterpolator, InterpolatorConstants.DECELERATE);
        LinearInterpolator linearInterpolator = InterpolatorConstants.LINEAR;
        this.translateInInterpolator = InterpolatorUtils.resolveInterpolator(this.context, com.google.android.material.R.attr.motionEasingEmphasizedDecelerateInterpolator, linearInterpolator);
        this.fadeOutInterpolator = InterpolatorUtils.resolveInterpolator(this.context, com.google.android.material.R.attr.motionEasingLinearInterpolator, linearInterpolator);
    }

    /**
     * The container and its frame are created together on the first call. Views with index 0 or 1
     * go into the frame; any other view is appended to the container after the frame. Every call
     * makes the container visible (0 is VISIBLE) and adds one to captionCount.
     */
    public final void addIndicator(AppCompatTextView appCompatTextView, int index) {
        int visibility = 0;
        if (this.indicatorContainer == null && this.errorFrame == null) {
            this.indicatorContainer = new LinearLayout(this.context);
            this.indicatorContainer.setOrientation(0);
            this.inputLayout.addView(this.indicatorContainer, -1, -2);
            this.errorFrame = new FrameLayout(this.context);
            // A width of 0 with weight 1 lets the frame take all the width left after the other
            // indicators.
            this.indicatorContainer.addView(this.errorFrame, new LinearLayout.LayoutParams(0, -2, 1.0f));
            // Padding can only be copied once the edit text exists; until then
            // adjustIndicatorPadding has to be called later.
            if (this.inputLayout.getEditText() != null) {
                adjustIndicatorPadding();
            }
        }
        
        if (index == 0 || index == 1) {
            this.errorFrame.setVisibility(visibility);
            this.errorFrame.addView(appCompatTextView);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            this.indicatorContainer.addView(appCompatTextView, layoutParams);
        }
        
        this.indicatorContainer.setVisibility(visibility);
        this.captionCount += 1;
    }

    /**
     * Does nothing until both the container and the edit text exist. It copies the edit text's
     * start and end padding so that captions line up with the typed text. At a large font scale,
     * fixed dimension resources replace both horizontal paddings and the top padding. Bottom
     * padding is always 0.
     */
    public final void adjustIndicatorPadding() {
        if (this.indicatorContainer != null && this.inputLayout.getEditText() != null) {
            View editText = this.inputLayout.getEditText();
            Context context = this.context;
            boolean largeFontScale = ColorResolver.isLargeFontScale(context);
            LinearLayout linearLayout = this.indicatorContainer;
            int paddingStart = editText.getPaddingStart();
            int horizontalRes = com.google.android.material.R.dimen.material_helper_text_font_1_3_padding_horizontal;
            int start = largeFontScale ? context.getResources().getDimensionPixelSize(horizontalRes) : paddingStart;
            int largeTopRes = com.google.android.material.R.dimen.material_helper_text_font_1_3_padding_top;
            int defaultTopRes = com.google.android.material.R.dimen.material_helper_text_default_padding_top;
            int defaultTop = context.getResources().getDimensionPixelSize(defaultTopRes);
            int top = largeFontScale ? context.getResources().getDimensionPixelSize(largeTopRes) : defaultTop;
            int endRes = com.google.android.material.R.dimen.material_helper_text_font_1_3_padding_horizontal;
            int paddingEnd = editText.getPaddingEnd();
            int end = largeFontScale ? context.getResources().getDimensionPixelSize(endRes) : paddingEnd;
            linearLayout.setPaddingRelative(start, top, end, 0);
        }
    }

    public final void cancelCaptionAnimation() {
        AnimatorSet animatorSet = this.captionAnimator;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Adds animators only when the caption is enabled, its view exists, and its index equals
     * fromState or toState. Example of an error-to-helper switch (1 to 2): the error view fades to
     * alpha 0 over shortDurationOut with no delay. The helper view waits shortDurationOut, fades
     * to alpha 1 over mediumDuration, and slides from -captionTranslationY to 0 over
     * shortDuration.
     */
    public final void addCaptionAnimators(ArrayList arrayList, boolean enabled, AppCompatTextView appCompatTextView, int captionIndex, int fromState, int toState) {
        if (appCompatTextView != null && enabled) {
            boolean fadingIn = true;
            if (captionIndex != toState && captionIndex != fromState) {
                return;
            }
            
            if (captionIndex != toState) {
                fadingIn = false;
            }
            
            float alpha = fadingIn ? 1.0f : 0.0f;
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(appCompatTextView, View.ALPHA, alpha);
            long duration = fadingIn ? this.mediumDuration : this.shortDurationOut;
            ofFloat.setDuration(duration);
            ofFloat.setInterpolator(fadingIn ? this.translateInInterpolator : this.fadeOutInterpolator);
            
            // The delay and the slide apply only when some caption was shown before (fromState
            // non-zero), so the new caption starts once the old one has faded. Going from 0 to 1
            // simply fades in at once.
            if (captionIndex == toState && fromState != 0) {
                ofFloat.setStartDelay(this.shortDurationOut);
            }
            
            arrayList.add(ofFloat);
            
            if (toState == captionIndex && fromState != 0) {
                ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(appCompatTextView, View.TRANSLATION_Y, -this.captionTranslationY, 0.0f);
                ofFloat2.setDuration(this.shortDuration);
                ofFloat2.setInterpolator(this.fadeInInterpolator);
                ofFloat2.setStartDelay(this.shortDurationOut);
                arrayList.add(ofFloat2);
            }
        }
    }

    public final TextView getCaptionView(int index) {
        if (index == 1) {
            return this.errorView;
        }
        if (index != 2) {
            return null;
        }
        return this.helperView;
    }

    /**
     * Clears the error text and stops any running caption animation. When the error caption is
     * showing, the pending state becomes the helper caption (2) if helper text is enabled and
     * non-empty, and none (0) otherwise. The switch is animated only if shouldUpdateCaption allows
     * it, given an empty string as the expected text.
     */
    public final void updateErrorState() {
        this.errorText = null;
        cancelCaptionAnimation();
        
        if (this.captionState == 1) {
            if (this.helperTextEnabled && !TextUtils.isEmpty(this.helperText)) {
                this.pendingCaptionState = 2;
            } else {
                this.pendingCaptionState = 0;
            }
        }
        AppCompatTextView appCompatTextView = this.errorView;
        setCaptionState(this.captionState, this.pendingCaptionState, shouldUpdateCaption(appCompatTextView, ""));
    }

    /**
     * Does nothing if the container was never created, so captionCount only changes for views that
     * can actually be present. Index 0 or 1 is removed from the frame when the frame exists;
     * otherwise the view is removed from the container. When the count reaches 0, the container
     * becomes GONE (8).
     */
    public final void removeIndicator(AppCompatTextView appCompatTextView, int index) {
        ViewGroup viewGroup = this.indicatorContainer;
        if (viewGroup != null) {
            if (index != 0 && index != 1 || (viewGroup = this.errorFrame) == null) {
                viewGroup = this.indicatorContainer;
            }
            viewGroup.removeView(appCompatTextView);
            
            int remaining = this.captionCount - 1;
            this.captionCount = remaining;
            LinearLayout linearLayout = this.indicatorContainer;
            if (remaining == 0) {
                linearLayout.setVisibility(8);
            }
        }
    }

    /**
     * Returns true only when the layout is laid out and enabled and something would change: the
     * pending state differs from the shown one, there is no view, or the view's text differs from
     * the given text.
     */
    public final boolean shouldUpdateCaption(AppCompatTextView appCompatTextView, CharSequence charSequence) {
        TextInputLayout textInputLayout = this.inputLayout;
        return textInputLayout.isLaidOut() && textInputLayout.isEnabled() && (this.pendingCaptionState != this.captionState || appCompatTextView == null || !TextUtils.equals(appCompatTextView.getText(), charSequence));
    }

    /**
     * Does nothing when both states are equal. On the animated path, the helper animators are
     * added before the error animators and all of them start together, with the start delays
     * setting the order. On this path captionState is not changed here; the listener receives
     * toState and both views before the set starts.
     */
    public final void setCaptionState(int fromState, int toState, boolean animate) {
        TextView captionView;
        if (fromState != toState) {
            if (animate) {
                AnimatorSet animatorSet = new AnimatorSet();
                this.captionAnimator = animatorSet;
                ArrayList arrayList = new ArrayList();
                addCaptionAnimators(arrayList, this.helperTextEnabled, this.helperView, 2, fromState, toState);
                addCaptionAnimators(arrayList, this.errorEnabled, this.errorView, 1, fromState, toState);
                AnimatorHelper.playTogether(animatorSet, arrayList);
                TextView fromView = getCaptionView(fromState);
                TextView toView = getCaptionView(toState);
                animatorSet.addListener(new CaptionAnimatorListener(this, toState, fromView, fromState, toView));
                animatorSet.start();
            } else if (fromState != toState) {
                // Without animation, the incoming caption is shown at full alpha. The outgoing
                // caption becomes INVISIBLE (4), so it keeps its space in the layout. An outgoing
                // error caption also has its text cleared. captionState is updated last.
                if (toState != 0) {
                    TextView shownView = getCaptionView(toState);
                    if (shownView != null) {
                        shownView.setVisibility(0);
                        shownView.setAlpha(1.0f);
                    }
                }
                if (fromState != 0 && (captionView = getCaptionView(fromState)) != null) {
                    captionView.setVisibility(4);
                    
                    if (fromState == 1) {
                        captionView.setText(null);
                    }
                }
                this.captionState = (byte) toState;
            }
            TextInputLayout textInputLayout = this.inputLayout;
            textInputLayout.t();
            textInputLayout.w(animate, false);
            textInputLayout.z();
        }
    }
}
