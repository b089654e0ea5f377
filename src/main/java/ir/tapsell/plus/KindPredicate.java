/*
 * Guava predicate with three tests chosen by kind: top-level classes for 0, usable MIME types for
 * 1, and interface classes for any other kind.
 */
package ir.tapsell.plus;

import android.text.TextUtils;

import com.google.common.base.Ascii;
import com.google.common.base.Predicate;
import com.google.common.reflect.ClassPath;

public final class KindPredicate implements Predicate {
    public final byte kind;

    public KindPredicate(byte b) {
        this.kind = b;
    }

    public final boolean apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((ClassPath.ClassInfo) obj).isTopLevel();
            case 1:
                // Null, empty, html, xml and any text type fail, except that anything containing
                // text/vtt passes; case is folded with ASCII rules first. E.g. text/plain fails,
                // while TEXT/VTT and video/mp4 pass.
                String mimeType = (String) obj;
                if (mimeType == null) {
                    return false;
                }
                String lower = Ascii.toLowerCase(mimeType);
                if (TextUtils.isEmpty(lower) || ((lower.contains("text") && !lower.contains("text/vtt")) || lower.contains("html") || lower.contains("xml"))) {
                    return false;
                }
                return true;
            default:
                return ((Class) obj).isInterface();
        }
    }
}
