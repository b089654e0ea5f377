/*
 * Mixed static helpers: warning logging through the media3 Log, combining predicates, creating
 * view models, parsing dates with a timestamp fallback, mapping property names to integer ids,
 * building strings in fixed argument orders, and closing resources by type. Most methods are
 * single expressions that forward to other classes, so their behaviour follows the argument order
 * shown in each body.
 */
package ir.tapsell.plus;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import androidx.core.util.Predicate;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.media3.common.util.Log;
import androidx.recyclerview.widget.RecyclerView;
import androidx.savedstate.SavedStateReaderKt;

import ir.tapsell.plus.model.AdNetworkEnum;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

public abstract class MiscUtils {
    public static void logWarning(String msg1, String msg2, String tag) {
        // The third argument is the tag, and the message is msg1 followed by msg2.
        Log.w(tag, new StringBuilder(msg1).append(msg2).toString());
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static CombinedPredicate andPredicate(Predicate a, Predicate b) {
        Objects.requireNonNull(b);
        // Only b is checked for null; a is passed on as it is. The byte 1 marks this combination,
        // while orPredicate passes 0.
        return new CombinedPredicate(a, b, (byte) 1);
    }

    public static ViewModel createViewModel(ViewModelProvider.Factory factory, PolymorphicScope w, CreationExtras creationExtras) {
        // The getClass calls throw NullPointerException when w or creationExtras is null, before
        // the factory is reached.
        w.getClass();
        creationExtras.getClass();
        return factory.create(CommonUtils.getJavaClass(w), creationExtras);
    }

    public static CombinedPredicate orPredicate(Predicate a, Predicate b) {
        Objects.requireNonNull(b);
        return new CombinedPredicate(a, b, (byte) 0);
    }

    public static int combineFlags(int c, int d, int g) {
        // Works out to c | d | g | 128: subtracting 128 after setting bit 7 clears it, and the
        // last OR sets it again. For example, c=1, d=2, g=4 gives 135, then 7, then 135.
        return ((((c | d) | 128) | g) - 128) | 128;
    }

    // Tries ISO 8601 first, then falls back to a millisecond timestamp.
    public static Date parseDate(String str, SerializationContext containter) {
        // A null string gives null. The inner ParseException is rethrown as
        // IllegalArgumentException so that the outer catch treats it like any other failure and
        // tries ContinuationDispatcher.parseMillis. If that also fails, the error is logged
        // through the context and null is returned.
        if (str == null) return null;
        Date date;
        try {
            try {
                ParsePosition parsePosition = new ParsePosition(0);
                return Iso8601Utils.parse(str, parsePosition);
            } catch (ParseException e) {
                throw new IllegalArgumentException("timestamp is not ISO format ".concat(str));
            }
        } catch (Exception iSODateTimeFormat) {
            try {
                date = ContinuationDispatcher.parseMillis(str);
            } catch (Exception e2) {
                containter.log(LogLevel.ERROR, "Error when deserializing millis timestamp format.", e2);
                date = null;
            }
            return date;
        }
    }

    public static int getViewPropertyId(String str) {
        // Makes a null name throw NullPointerException. Any unlisted name returns -1.
        str.getClass();
        switch (str) {
            case "easing":
                return 317;
            case "rotationX":
                return 308;
            case "rotationY":
                return 309;
            case "rotationZ":
                return 310;
            case "translationX":
                return 304;
            case "translationY":
                return 305;
            case "translationZ":
                return 306;
            case "progress":
                return 315;
            case "pivotX":
                return 313;
            case "pivotY":
                return 314;
            case "scaleX":
                return 311;
            case "scaleY":
                return 312;
            case "target":
                return 101;
            case "elevation":
                return 307;
            case "alpha":
                return 303;
            case "frame":
                return 100;
            case "curveFit":
                return 301;
            case "pathRotate":
                return 316;
            case "pivotTarget":
                return 318;
            case "visibility":
                return 302;
            default:
                return -1;
        }
    }

    /**
     * Most names share their ids with getViewPropertyId, but easing, alpha, curveFit, pathRotate
     * and visibility use ids in the 400s (alpha is 403 rather than 303). target, frame, elevation
     * and pivotTarget are not listed and return -1.
     */
    public static int getViewPropertyIdAlt(String str) {
        str.getClass();
        switch (str) {
            case "easing":
                return 420;
            case "rotationX":
                return 308;
            case "rotationY":
                return 309;
            case "rotationZ":
                return 310;
            case "translationX":
                return 304;
            case "translationY":
                return 305;
            case "translationZ":
                return 306;
            case "progress":
                return 315;
            case "pivotX":
                return 313;
            case "pivotY":
                return 314;
            case "scaleX":
                return 311;
            case "scaleY":
                return 312;
            case "alpha":
                return 403;
            case "curveFit":
                return 401;
            case "pathRotate":
                return 416;
            case "visibility":
                return 402;
            default:
                return -1;
        }
    }

    public static double sineOffset(double angle, double amplitude, double offset) {
        // The angle is in radians. For example, an angle of pi/2 with amplitude 3 and offset 1
        // gives 4.
        return (amplitude * Math.sin(angle)) + offset;
    }

    public static float dpToPx(ir.tapsell.sdk.SdkView view, float f) {
        // Converts using the resources of the view's own context.
        return ir.tapsell.sdk.UnitConverter.dpToPx(view.getContext().getResources(), f);
    }

    public static ChildHandle keyNotFound(String str) {
        // The returned ChildHandle is reached only if keyOrValueNotFoundError returns normally.
        SavedStateReaderKt.keyOrValueNotFoundError(str);
        return new ChildHandle();
    }

    public static ClassCastException classCastException(Iterator obj) {
        // Consumes one element, and a null element throws NullPointerException. Otherwise the new
        // exception is returned for the caller to throw, not thrown here.
        Object next = obj.next();
        next.getClass();
        return new ClassCastException();
    }

    public static String concatIntStringInt(int i, int i2, String s) {
        // The order is i, s, i2. For example, (3, 4, "x") gives "3x4".
        return new StringBuilder().append(i).append(s).append(i2).toString();
    }

    public static String concatIntStringsInt(int i, int i2, String s, String s2) {
        // The order is s, i, s2, i2. For example, (1, 2, "a", "b") gives "a1b2".
        return new StringBuilder(s).append(i).append(s2).append(i2).toString();
    }

    public static String concatIntStrings(int i, String s, String s2) {
        return new StringBuilder(s).append(i).append(s2).toString();
    }

    public static String appendExceptionLabel(RecyclerView rv, StringBuilder sb) {
        sb.append(rv.exceptionLabel());
        return sb.toString();
    }

    public static String appendEnumName(AdNetworkEnum ane, StringBuilder sb) {
        sb.append(ane.name());
        return sb.toString();
    }

    public static String concatStringLong(String s, long l) {
        return new StringBuilder(s).append(l).toString();
    }

    public static String concatStrings(String s, String s2) {
        return new StringBuilder(s).append(s2).toString();
    }

    public static String concatFiveStrings(String s, String s2, String s3, String s4, String s5) {
        return new StringBuilder(s).append(s2).append(s3).append(s4).append(s5).toString();
    }

    public static String appendLongString(StringBuilder sb, long l, String s) {
        sb.append(l);
        sb.append(s);
        return sb.toString();
    }

    public static StringBuilder newBuilderIntStrings(int i, String s, String s2) {
        return new StringBuilder(s).append(i).append(s2);
    }

    public static StringBuilder newBuilderStrings(String s, String s2) {
        return new StringBuilder(s).append(s2);
    }

    public static StringBuilder newBuilderMixed(String s, String s2, String s3, int i, int i2) {
        // Appends in the order s, i, s2, i2, s3, not in parameter order. For example, ("w=", ",
        // h=", ")", 4, 5) gives "w=4, h=5)".
        return new StringBuilder(s).append(i).append(s2).append(i2).append(s3);
    }

    public static void logWarningInt(int i, String s, String s2) {
        // s2 is the tag, and the message is s followed by i.
        Log.w(s2, new StringBuilder(s).append(i).toString());
    }

    public static void closeQuietly(AutoCloseable closeable) throws Exception {
        // A non-null value is closed with close(). A null value matches none of the instanceof
        // tests and reaches Assertions.fail.
        if (closeable instanceof AutoCloseable) {
            closeable.close();
        } else if (closeable instanceof ExecutorService) {
            ExecutorUtils.shutdown((ExecutorService) closeable);
        } else if (closeable instanceof TypedArray) {
            ((TypedArray) closeable).recycle();
        } else if (closeable instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) closeable).release();
        } else if (closeable instanceof MediaDrm) {
            ((MediaDrm) closeable).release();
        } else if (closeable instanceof DrmManagerClient) {
            ((DrmManagerClient) closeable).release();
        } else if (closeable instanceof ContentProviderClient) {
            ((ContentProviderClient) closeable).release();
        } else {
            Assertions.fail();
        }
    }

    public static void reportNonNull(Object obj) {
        // Returns quietly for null and calls Intrinsics.fail for any non-null value.
        if (obj == null) {
            return;
        }
        Intrinsics.fail();
    }
}
