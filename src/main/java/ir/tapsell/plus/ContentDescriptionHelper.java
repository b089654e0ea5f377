/*
 * Chooses the text that describes a view, in this order: the given sequence if it is non-empty,
 * then a MaterialButton's text if non-empty, then the view's own content description, which may be
 * null.
 */
package ir.tapsell.plus;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public abstract class ContentDescriptionHelper {
    public static CharSequence resolveContentDescription(View view, CharSequence charSequence) {
        if (!TextUtils.isEmpty(charSequence)) {
            return charSequence;
        }
        if (view instanceof MaterialButton) {
            TextView materialButton = (MaterialButton) view;
            if (!TextUtils.isEmpty(materialButton.getText())) {
                return materialButton.getText();
            }
        }
        return view.getContentDescription();
    }
}
