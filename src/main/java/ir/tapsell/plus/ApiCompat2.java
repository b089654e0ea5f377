/*
 * Collects static one-line wrappers over newer platform APIs: comparing a log session id with the
 * none value, reading the top rounded corners from window insets, and creating or editing
 * ContentInfo builders. The builder setters change the builder passed in and return nothing. A
 * caller therefore creates a builder with one of the two factories, applies setters, then builds
 * it.
 */
package ir.tapsell.plus;

import android.content.ClipData;
import android.media.metrics.LogSessionId;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class ApiCompat2 {
    public static boolean isNoneSession(LogSessionId logSessionId) {
        // Calls equals on the argument, so a null session id throws NullPointerException.
        return logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE);
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    public static ContentInfo.Builder copyContentInfoBuilder(ContentInfo contentInfo) {
        ContentInfo.Builder builder = new ContentInfo.Builder(contentInfo);
        return builder;
    }

    public static void noOp() {
    }

    public static ContentInfo.Builder createContentInfoBuilder(ClipData clipData, int i) {
        ContentInfo.Builder builder = new ContentInfo.Builder(clipData, i);
        return builder;
    }

    public static void setClip(ContentInfo.Builder builder, ClipData clipData) {
        builder.setClip(clipData);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    public static void setFlags(ContentInfo.Builder builder, int i) {
        builder.setFlags(i);
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setSource(ContentInfo.Builder builder, int i) {
        builder.setSource(i);
    }
}
