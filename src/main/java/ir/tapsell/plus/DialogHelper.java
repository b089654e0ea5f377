package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import garberex.android.MainActivity;

/**
 * Small string helpers of the dialogs and lists (their callers also name this class DialogUtils).
 */
public abstract class DialogHelper {
    /** Appends a and b to the text and returns the whole. */
    public static String concat(CharSequence text, String a, String b) {
        return new StringBuilder(text).append(a).append(b).toString();
    }

    public static StringBuilder appendAll(StringBuilder builder, String a, String b, String c) {
        return builder.append(a).append(b).append(c);
    }

    public static StringBuilder builderOf(String text, String a) {
        return new StringBuilder(text).append(a);
    }

    /** The value then its unit, after what the builder holds: "b " + 3 + " #" gives "b 3 #". */
    public static String appendValue(StringBuilder builder, String unit, int value) {
        return builder.append(value).append(unit).toString();
    }

    /** The name with its number after it, e.g. "Drum 2". */
    public static String numbered(int number, String name) {
        return name + number;
    }

    /** A confirm dialog (title and message already on the builder): adds the negative button and shows it. */
    public static void showWithNegativeButton(Context context, int text, AlertDialog.Builder builder, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        if (context instanceof MainActivity) {
            ((MainActivity) context).showDialog("", 0, builder, 1, false, false, true, 0);
        } else {
            builder.show();
        }
    }

    /** The element n places from the end of a list (1 = the last). */
    public static Object getFromEnd(List list, int n) {
        return list.get(list.size() - n);
    }

    /** Removes the last n elements of a list. */
    public static void removeFromEnd(List list, int n) {
        for (int i = 0; i < n; i++) {
            list.remove(list.size() - 1);
        }
    }

    /** A settings key with its index after it: ("user_chord_single", 0) gives "user_chord_single0". */
    public static String indexedKey(int index, String key) {
        return key + index;
    }
}
