/*
 * A WebView that can take focus from both keys and touch, and always reports itself as a text
 * editor so an input method can attach to it.
 */
package garberex.android;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AndroidWebView extends WebView {

    public AndroidWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public AndroidWebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Returning true tells the input method framework to treat this view as an editor, so the soft
     * keyboard may be shown when it has focus.
     */
    @Override
    public final boolean onCheckIsTextEditor() {
        return true;
    }
}
