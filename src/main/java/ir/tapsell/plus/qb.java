/*
 * Drives a text field's end icon, with the clear-text content description and cancel drawable. The
 * icon should show only while the field or d has focus and the text is non-empty. q builds the
 * animations: showing plays an animator from 0.8 to 1 together with one from 0 to 1, and hiding
 * plays one from 1 to 0. Durations and interpolators come from theme motion attributes, with 100
 * and 150 and the linear and emphasized interpolators passed alongside. q must run before s, which
 * uses the animators it creates.
 */
package ir.tapsell.plus;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;

public final class qb extends ml {
    public EditText i;
    public AnimatorSet l;
    public ValueAnimator m;
    public final ClickActionListener j = new ClickActionListener(this, (byte) 2);
    public final FocusChangeListener k = new FocusChangeListener(this, (byte) 0);
    /**
     * e times the two 0-to-1 and 1-to-0 animators, and f times the 0.8-to-1 animator.
     */
    public final int e;
    public final int f;
    public final TimeInterpolator g;
    public final TimeInterpolator h;

    public qb(ll llVar) {
        super(llVar);
        this.e = nd0.d(llVar.getContext(), com.google.android.material.R.attr.motionDurationShort3, 100);
        this.f = nd0.d(llVar.getContext(), com.google.android.material.R.attr.motionDurationShort3, 150);
        this.g = bh0.c(llVar.getContext(), com.google.android.material.R.attr.motionEasingLinearInterpolator, InterpolatorConstants.LINEAR);
        this.h = bh0.c(llVar.getContext(), com.google.android.material.R.attr.motionEasingEmphasizedInterpolator, InterpolatorConstants.EMPHASIZED_DEFAULT);
    }

    @Override
    public final void a() {
        // a() re-applies visibility only when b.p is null, while o() below acts only when b.p is
        // set.
        if (b.p != null) {
            return;
        }
        s(t());
    }

    @Override
    public final int c() {
        return com.google.android.material.R.string.clear_text_end_icon_content_description;
    }

    @Override
    public final int d() {
        return com.google.android.material.R.drawable.mtrl_ic_cancel;
    }

    @Override
    public final View.OnFocusChangeListener e() {
        return this.k;
    }

    @Override
    public final View.OnClickListener f() {
        return this.j;
    }

    @Override
    public final View.OnFocusChangeListener g() {
        return this.k;
    }

    @Override
    public final void l(EditText editText) {
        this.i = editText;
        // The icon's starting visibility is set straight from t() when the field is attached, with
        // no animation.
        a.setEndIconVisible(t());
    }

    @Override
    public final void o(boolean z) {
        if (b.p == null) {
            return;
        }
        s(z);
    }

    @Override
    public final void q() {
        // Scale-in animation paired with a fade-in, and a separate fade-out
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.8f, 1.0f);
        ofFloat.setInterpolator(this.h);
        ofFloat.setDuration(this.f);
        ofFloat.addUpdateListener(new AnimatorUpdateHandler(this, (byte) 1));
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat2.setInterpolator(this.g);
        ofFloat2.setDuration(this.e);
        ofFloat2.addUpdateListener(new AnimatorUpdateHandler(this, (byte) 0));
        AnimatorSet animatorSet = new AnimatorSet();
        // l and m are kept in fields so s() can cancel one while starting the other.
        this.l = animatorSet;
        animatorSet.playTogether(ofFloat, ofFloat2);
        this.l.addListener(new AnimationToggleListener(this, (byte) 0));
        ValueAnimator ofFloat3 = ValueAnimator.ofFloat(1.0f, 0.0f);
        ofFloat3.setInterpolator(this.g);
        ofFloat3.setDuration(this.e);
        ofFloat3.addUpdateListener(new AnimatorUpdateHandler(this, (byte) 0));
        this.m = ofFloat3;
        ofFloat3.addListener(new AnimationToggleListener(this, (byte) 1));
    }

    @Override
    public final void r() {
        EditText editText = this.i;
        if (editText != null) {
            // The work is posted to the field's queue, so it runs after the current event; with no
            // field attached nothing is posted.
            editText.post(new ActionRunnable(this, (byte) 4));
        }
    }

    public final void s(boolean z) {
        // When b.d() already equals the wanted state, the animation is started and at once jumped
        // to its end, so no transition is seen. For example, showing while b.d() is true snaps
        // straight to the shown values.
        boolean immediate = b.d() == z;
        if (z) {
            // A show that is already running is left alone; otherwise a pending hide is cancelled
            // first so the two animations never drive the icon at once.
            if (!this.l.isRunning()) {
                this.m.cancel();
                this.l.start();
                if (immediate) {
                    this.l.end();
                    return;
                }
                return;
            }
            return;
        }
        // Hiding has no running check: it cancels the show set and starts the fade-out.
        this.l.cancel();
        this.m.start();
        if (immediate) {
            this.m.end();
        }
    }

    public final boolean t() {
        EditText editText = this.i;
        if (editText != null) {
            boolean z = false;
            // With focus on neither the field nor d, the icon is hidden whatever the text holds.
            if (!editText.hasFocus() && !d.hasFocus()) {
                return false;
            }
            if (this.i.getText().length() > 0) {
                z = true;
            }
            if (b.p != null) {
                return z;
            }
            return z;
        }
        return false;
    }
}
