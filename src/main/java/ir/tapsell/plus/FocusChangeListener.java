/*
 * Reacts to focus changes on a view, with the kind byte choosing the captured target and the
 * action taken. Kind 0 passes the target's t() result to its s(). Kind 1 acts only when none of a
 * group of EditTexts holds focus. Kind 2 updates an AlphaTargetWrapper's focus state. Any other
 * kind forwards to SearchView.f.
 */
package ir.tapsell.plus;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.search.SearchView;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final byte kind;
    public final Object target;

    public FocusChangeListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        byte kind = this.kind;
        Object target = this.target;

        switch (kind) {
            case 0: {
                qb delegate = (qb) target;
                delegate.s(delegate.t());
                return;
            }
            case 1: {
                EditText[] editors = (EditText[]) target;
                // Returns as soon as any editor has focus, so ViewLayoutDirection.apply runs only
                // once focus has left the whole group.
                for (EditText editor : editors) {
                    if (editor.hasFocus()) {
                        return;
                    }
                }
                ViewLayoutDirection.apply(view, false);
                return;
            }
            case 2: {
                AlphaTargetWrapper wrapper = (AlphaTargetWrapper) target;
                wrapper.focused = hasFocus;
                wrapper.update();
                // Losing focus also runs animate(false) and clears pending; gaining focus stops
                // after update().
                if (!hasFocus) {
                    wrapper.animate(false);
                    wrapper.pending = false;
                }
                return;
            }
            default:
                SearchView.f((SearchView) target, view, hasFocus);
        }
    }
}
