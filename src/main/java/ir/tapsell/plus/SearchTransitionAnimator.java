/*
 * Builds a search transition around the SearchBar s held by the helper, driven by a flag z.
 * setUpViews copies the bar's text, hint, background and menu into the toolbar h and view j.
 * onTransitionStart and onTransitionEnd set alphas and visibility at the two ends.
 * createAnimatorSet gives timed value animators played together, while createSpringAnimations
 * gives a list of springs. Every builder swaps its start and end values on z, so one set of
 * measurements serves both directions, and getToolbarOffset supplies the horizontal offset the
 * toolbar springs start from or end at.
 */
package ir.tapsell.plus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.search.SearchBar;

import java.util.Arrays;
import java.util.List;

public final class SearchTransitionAnimator implements SearchAnimationStrategy {
    /**
     * Source of every view, duration, interpolator and measurement used here; this class keeps no
     * other state.
     */
    public final com.google.android.material.search.j helper;

    public SearchTransitionAnimator(com.google.android.material.search.j jVar) {
        this.helper = jVar;
    }

    /**
     * true gives 0 to 1 and false gives 1 to 0. Callers pass !z to fade the sibling views the
     * opposite way.
     */
    public static ValueAnimator createAlphaAnimator(boolean z) {
        return z ? ValueAnimator.ofFloat(new float[]{0.0f, 1.0f}) : ValueAnimator.ofFloat(new float[]{1.0f, 0.0f});
    }

    @Override
    public final void onTransitionEnd(boolean z) {
        com.google.android.material.search.j jVar = this.helper;
        View view = jVar.n;
        // For z this ends with i(1) and view n opaque. Otherwise it ends with i(0), n transparent
        // and the SearchBar visible again (0 is VISIBLE).
        if (z) {
            jVar.i(1.0f);
            view.setAlpha(1.0f);
        } else {
            jVar.i(0.0f);
            view.setAlpha(0.0f);
            jVar.s.setVisibility(0);
        }
        // h is set INVISIBLE (4) in both directions; onTransitionStart makes it visible again.
        jVar.h.setVisibility(4);
        View view2 = jVar.j;
        ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
        // -2 is WRAP_CONTENT, so j sizes to its content again.
        layoutParams.width = -2;
        view2.setLayoutParams(layoutParams);
    }

    public final SpringAnimation createSpringAnimation(View view, FloatPropertyCompat floatPropertyCompat, float f, float f2) {
        SpringAnimation springAnimation = new SpringAnimation(view, floatPropertyCompat);
        // Stiffness and damping come from MotionUtils, given the context t, the
        // motionSpringFastSpatial attribute and the Material3 standard spatial spring style.
        springAnimation.setSpring(MotionUtils.resolveThemeSpringForce(this.helper.t, com.google.android.material.R.attr.motionSpringFastSpatial,
                com.google.android.material.R.style.Motion_Material3_Spring_Standard_Default_Spatial));
        // Start value and final position are both set here, so the spring does not start from the
        // view's current property value.
        springAnimation.setStartValue(f);
        springAnimation.getSpring().setFinalPosition(f2);
        return springAnimation;
    }

    public final SpringAnimation createTranslationAnimator(View view, boolean z) {
        com.google.android.material.search.j jVar = this.helper;
        TextView placeholderTextView = jVar.s.getPlaceholderTextView();
        // The placeholder text view is used only when it has text and z is false; otherwise the
        // SearchBar's main text view is used.
        if (TextUtils.isEmpty(placeholderTextView.getText()) || z) {
            placeholderTextView = jVar.s.getTextView();
        }
        // Starts from what e returns for the text view and view, minus the toolbar g's own offset,
        // so the result is relative to where that toolbar sits.
        float offset = jVar.e(placeholderTextView, view) - getToolbarOffset(jVar.g);
        boolean zH = ViewLayoutDirection.isLayoutRtl(jVar.s);
        float f = 0.0f;
        // In RTL the width difference is added so the right edges line up: a 300 px text view and
        // a 100 px view add 200.
        if (zH) {
            offset += placeholderTextView.getWidth() - view.getWidth();
        }
        // For z the spring runs from offset to 0; otherwise from 0 to offset.
        if (z) {
            f = offset;
            offset = 0.0f;
        }
        return createSpringAnimation(view, DynamicAnimation.TRANSLATION_X, f, offset);
    }

    public final int getToolbarOffset(Toolbar toolbar) {
        com.google.android.material.search.j jVar = this.helper;
        int iF = jVar.f(jVar.s);
        View container = jVar.f;
        int paddingStart = container.getPaddingStart();
        int marginStart = ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).getMarginStart();
        // LTR: f(s) minus the container's start padding and the toolbar's start margin, e.g. 120 -
        // 16 - 8 = 96. RTL measures from the right: the SearchBar width plus f(s), minus the
        // container width less that padding and margin. Only the toolbar's start margin depends on
        // the argument.
        return ViewLayoutDirection.isLayoutRtl(jVar.s) ? (jVar.s.getWidth() + iF) - ((container.getWidth() - paddingStart) - marginStart) : (iF - paddingStart) - marginStart;
    }

    public final SpringAnimation createToolbarSpring(Toolbar toolbar, boolean z) {
        com.google.android.material.search.j jVar = this.helper;
        int width = jVar.s.getWidth();
        View container = jVar.f;
        int width2 = container.getWidth();
        int padding = container.getPaddingEnd() + container.getPaddingStart();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) jVar.g.getLayoutParams();
        int marginStart = marginLayoutParams.getMarginStart();
        // Width left for the toolbar: the container width minus both paddings and both of g's
        // margins, even when the toolbar passed in is h. Example: 400 - (16 + 16) - (8 + 8) = 352.
        int expandedWidth = width2 - padding - (marginLayoutParams.getMarginEnd() + marginStart);
        // For z the width springs from the SearchBar's width to that full width; otherwise it
        // springs back.
        int startWidth = z ? width : expandedWidth;
        int endWidth = z ? expandedWidth : width;
        SpringAnimation springAnimationCreateSpringAnimation = createSpringAnimation(toolbar, new ToolbarWidthProperty(this), startWidth, endWidth);
        // The end listener is given z and the toolbar.
        springAnimationCreateSpringAnimation.addEndListener(new ToolbarSpringEndListener(this, z, toolbar));
        return springAnimationCreateSpringAnimation;
    }

    @Override
    public final AnimatorSet createAnimatorSet(boolean z) {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator valueAnimatorCreateAlphaAnimator = createAlphaAnimator(z);
        com.google.android.material.search.j jVar = this.helper;
        View view = jVar.k;
        int i = jVar.x;
        TimeInterpolator timeInterpolator = jVar.v;
        TimeInterpolator timeInterpolator2 = jVar.w;
        int i2 = jVar.y;
        // The first and second fades swap delay and interpolator on z. Whichever fade starts at
        // once uses w, and the one delayed by x uses v.
        valueAnimatorCreateAlphaAnimator.setDuration(i2);
        valueAnimatorCreateAlphaAnimator.setStartDelay(z ? 0L : i);
        valueAnimatorCreateAlphaAnimator.setInterpolator(z ? timeInterpolator2 : timeInterpolator);
        valueAnimatorCreateAlphaAnimator.addUpdateListener(new SearchAnimatorUpdateListener(this, (byte) 1));
        ValueAnimator valueAnimatorCreateAlphaAnimator2 = createAlphaAnimator(z);
        valueAnimatorCreateAlphaAnimator2.setDuration(i2);
        valueAnimatorCreateAlphaAnimator2.setStartDelay(z ? i : 0L);
        valueAnimatorCreateAlphaAnimator2.setInterpolator(z ? timeInterpolator : timeInterpolator2);
        // The second fade sets view n's alpha directly.
        valueAnimatorCreateAlphaAnimator2.addUpdateListener(ViewsUpdateListener.alphaListener(jVar.n));
        ValueAnimator valueAnimatorCreateAlphaAnimator3 = createAlphaAnimator(z);
        valueAnimatorCreateAlphaAnimator3.setDuration(i2);
        // The third fade has no start delay and uses the same interpolator choice as the first.
        valueAnimatorCreateAlphaAnimator3.setInterpolator(z ? timeInterpolator2 : timeInterpolator);
        valueAnimatorCreateAlphaAnimator3.addUpdateListener(new SearchAnimatorUpdateListener(this, (byte) 0));
        View textView;
        // The width animator runs between two views' widths: for z from the SearchBar text view's
        // width to k's, otherwise from k's to the text view's.
        if (z) {
            textView = jVar.s.getTextView();
        } else {
            textView = view;
            view = jVar.s.getTextView();
        }
        ValueAnimator valueAnimatorOfInt = ValueAnimator.ofInt(new int[]{textView.getWidth(), view.getWidth()});
        valueAnimatorOfInt.setDuration(i2);
        valueAnimatorOfInt.setInterpolator(z ? timeInterpolator2 : timeInterpolator);
        valueAnimatorOfInt.addUpdateListener(new SearchAnimatorUpdateListener(this, (byte) 2));
        // c(z) supplies one more animator from the helper, played with the rest.
        ValueAnimator valueAnimatorC = jVar.c(z);
        // When there is no SearchBar or app bar parent, this set stays empty with no duration set,
        // and the empty set still goes into the outer set.
        AnimatorSet animatorSet2 = new AnimatorSet();
        View appBarLayoutParentIfExists = jVar.s.getAppBarLayoutParentIfExists();
        SearchBar searchBar = jVar.s;
        if (searchBar != null && appBarLayoutParentIfExists != null) {
            int startSiblingViewId = searchBar.getStartSiblingViewId();
            View startSibling;
            // -1 means no sibling id was set. The navigation button of a Toolbar parent is used
            // instead, or nothing if the parent is not a Toolbar.
            if (startSiblingViewId != -1) {
                startSibling = appBarLayoutParentIfExists.findViewById(startSiblingViewId);
            } else {
                ViewParent parent = jVar.s.getParent();
                startSibling = parent instanceof Toolbar ? ToolbarViews.getNavigationIconButton((Toolbar) parent) : null;
            }
            int endSiblingViewId = jVar.s.getEndSiblingViewId();
            View endSibling;
            if (endSiblingViewId != -1) {
                endSibling = appBarLayoutParentIfExists.findViewById(endSiblingViewId);
            } else {
                ViewParent parent = jVar.s.getParent();
                endSibling = parent instanceof Toolbar ? ToolbarViews.getActionMenuView((Toolbar) parent) : null;
            }
            boolean zH = ViewLayoutDirection.isLayoutRtl(jVar.s);
            int width = appBarLayoutParentIfExists.getWidth();
            if (startSibling != null) {
                Rect rectA = ViewLayoutDirection.getRectInAncestor(appBarLayoutParentIfExists, startSibling);
                // The start sibling's distance past the start edge. LTR uses minus its right edge,
                // so a right edge at 56 px gives -56. RTL uses the parent width minus its left
                // edge.
                float f = zH ? width - rectA.left : -rectA.right;
                // For z the sibling moves from 0 to that distance and fades out, because its alpha
                // animator is built with !z. Otherwise it comes back from the distance to 0 and
                // fades in.
                float f2 = z ? 0.0f : f;
                if (!z) {
                    f = 0.0f;
                }
                ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(new float[]{f2, f});
                valueAnimatorOfFloat.addUpdateListener(new ViewsUpdateListener(new ViewUpdateAction((byte) 19), new View[]{startSibling}));
                animatorSet2.playTogether(new Animator[]{valueAnimatorOfFloat});
                ValueAnimator valueAnimatorCreateAlphaAnimator4 = createAlphaAnimator(!z);
                valueAnimatorCreateAlphaAnimator4.addUpdateListener(ViewsUpdateListener.alphaListener(startSibling));
                animatorSet2.playTogether(new Animator[]{valueAnimatorCreateAlphaAnimator4});
            }
            if (endSibling != null) {
                Rect rectA2 = ViewLayoutDirection.getRectInAncestor(appBarLayoutParentIfExists, endSibling);
                // The end sibling mirrors this toward the end edge. LTR uses the parent width
                // minus its left edge, e.g. 400 - 344 = 56; RTL uses minus its right edge.
                float f3 = zH ? -rectA2.right : width - rectA2.left;
                float f4 = z ? 0.0f : f3;
                if (!z) {
                    f3 = 0.0f;
                }
                ValueAnimator valueAnimatorOfFloat2 = ValueAnimator.ofFloat(new float[]{f4, f3});
                valueAnimatorOfFloat2.addUpdateListener(new ViewsUpdateListener(new ViewUpdateAction((byte) 19), new View[]{endSibling}));
                animatorSet2.playTogether(new Animator[]{valueAnimatorOfFloat2});
                ValueAnimator valueAnimatorCreateAlphaAnimator5 = createAlphaAnimator(!z);
                valueAnimatorCreateAlphaAnimator5.addUpdateListener(ViewsUpdateListener.alphaListener(endSibling));
                animatorSet2.playTogether(new Animator[]{valueAnimatorCreateAlphaAnimator5});
            }
            // Duration y and the default interpolator apply to all the sibling animators as a
            // group.
            animatorSet2.setDuration(i2);
            animatorSet2.setInterpolator(InterpolatorConstants.DEFAULT_INTERPOLATOR);
        }
        // All six children run together. The outer set sets no duration, so each child keeps its
        // own timing.
        animatorSet.playTogether(new Animator[]{valueAnimatorCreateAlphaAnimator, valueAnimatorCreateAlphaAnimator2, valueAnimatorCreateAlphaAnimator3, valueAnimatorOfInt, valueAnimatorC, animatorSet2});
        return animatorSet;
    }

    @Override
    public final void cleanUp() {
    }

    @Override
    public final List createSpringAnimations(boolean z) {
        com.google.android.material.search.j jVar = this.helper;
        Toolbar toolbar = jVar.h;
        MaterialToolbar materialToolbar = jVar.g;
        // Each toolbar gets a width spring and a translation spring between its getToolbarOffset
        // value and 0: for z from the offset to 0, otherwise from 0 to the offset.
        SpringAnimation springAnimationCreateToolbarSpring = createToolbarSpring(materialToolbar, z);
        int toolbarOffset = getToolbarOffset(materialToolbar);
        float f = 0.0f;
        if (z) {
            float f2 = toolbarOffset;
            toolbarOffset = 0;
            f = f2;
        }
        SpringAnimation springAnimationCreateSpringAnimation = createSpringAnimation(materialToolbar, DynamicAnimation.TRANSLATION_X, f, toolbarOffset);
        SpringAnimation springAnimationCreateToolbarSpring2 = createToolbarSpring(toolbar, z);
        int toolbarOffset2 = getToolbarOffset(toolbar);
        float f3 = 0.0f;
        if (z) {
            f3 = toolbarOffset2;
            toolbarOffset2 = 0;
        }
        SpringAnimation springAnimationCreateSpringAnimation2 = createSpringAnimation(toolbar, DynamicAnimation.TRANSLATION_X, f3, toolbarOffset2);
        com.google.android.material.search.j jVar2 = this.helper;
        // Vertical difference between the SearchBar and g as g() measures them. The container f
        // springs from it to 0 for z, and from 0 to it otherwise.
        int iG = jVar2.g(jVar2.s) - jVar2.g(materialToolbar);
        float f5 = z ? iG : 0.0f;
        if (z) {
            iG = 0;
        }
        // Seven springs in a fixed order: width and translation for g, the same two for h, the
        // vertical spring for f, then the horizontal springs for k and j.
        return Arrays.asList(springAnimationCreateToolbarSpring, springAnimationCreateSpringAnimation, springAnimationCreateToolbarSpring2, springAnimationCreateSpringAnimation2, createSpringAnimation(jVar2.f, DynamicAnimation.TRANSLATION_Y, f5, iG), createTranslationAnimator(jVar2.k, z), createTranslationAnimator(jVar2.j, z));
    }

    @Override
    public final void setUpViews() {
        com.google.android.material.search.j jVar = this.helper;
        Toolbar toolbar = jVar.h;
        TextView textView = jVar.s.getTextView();
        TextView textView2 = jVar.j;
        // Mirrors the SearchBar's text and hint into j and makes it visible (0 is VISIBLE).
        textView2.setText(textView.getText());
        textView2.setHint(textView.getHint());
        textView2.setVisibility(0);
        // The background is copied through its ConstantState, so the toolbar gets its own drawable
        // instance. The copy is skipped when the background or its state is null.
        if (jVar.s.getBackground() != null && jVar.s.getBackground().getConstantState() != null) {
            toolbar.setBackground(jVar.s.getBackground().getConstantState().newDrawable());
        }
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            // Clearing first keeps menu items from stacking up over repeated calls. The menu is
            // inflated only when l() returns true, and the toolbar is then passed to the static k.
            menu.clear();
        }
        if (jVar.l()) {
            toolbar.inflateMenu(jVar.s.getMenuResId());
            com.google.android.material.search.j.k(toolbar);
        }
    }

    @Override
    public final void onTransitionStart(boolean z) {
        com.google.android.material.search.j jVar = this.helper;
        View view = jVar.n;
        // For z this starts with i(0), g and n transparent and the SearchBar INVISIBLE (4).
        // Otherwise it starts with i(1) and n opaque. h is made visible in both cases.
        if (z) {
            jVar.i(0.0f);
            jVar.g.setAlpha(0.0f);
            view.setAlpha(0.0f);
            jVar.s.setVisibility(4);
        } else {
            jVar.i(1.0f);
            view.setAlpha(1.0f);
        }
        jVar.h.setVisibility(0);
    }
}
