/*
 * Function0 singletons that act by kind. Kind 0 does nothing. Kind 1 applies the manager's
 * currentVideoVolume(), and any other kind applies the stored videoVolume field. Both applying
 * kinds clamp the value, store it on the active video dialog and set it on both channels of its
 * MediaPlayer. With no active dialog they do nothing and return Unit.
 */
package ir.tapsell.plus;

import android.util.Log;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.obderio.magnetad.MagnetAdManager;

public final class VolumeAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final VolumeAction DEFAULT = new VolumeAction(0, (byte) 0);
    public static final VolumeAction CURRENT_VOLUME = new VolumeAction(0, (byte) 1);
    public static final VolumeAction CONFIGURED_VOLUME = new VolumeAction(0, (byte) 2);
    public final byte kind;

    public VolumeAction(int i, byte kind) {
        super(i);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                return unit;
            case 1: {
                VideoAdDialog dialog = MagnetAdManager.activeVideoDialog;
                if (dialog != null) {
                    // The volume is read before the thread check, so this call happens even when
                    // the check then fails.
                    float volume = MagnetAdManager.INSTANCE.currentVideoVolume();
                    Handler mainHandler = MainThreadRunner.mainHandler;
                    // Off the main thread the dialog is left untouched, an error is logged, and
                    // null is returned instead of Unit.
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        Log.e("MagnetAd", "VideoAdDialog must be driven from the main thread");
                        return null;
                    }
                    // The value is clamped to 0..1: 1.5 becomes 1.0 and -0.2 becomes 0.0. The
                    // clamped value is stored on the dialog even when it has no player.
                    float clamped = kotlin.ranges.RangesKt.coerceIn(volume, 0.0F, 1.0F);
                    dialog.volume = clamped;
                    MediaPlayer player = dialog.mediaPlayer;
                    if (player != null) {
                        player.setVolume(clamped, clamped);
                    }
                }
                return unit;
            }
            default: {
                VideoAdDialog dialog = MagnetAdManager.activeVideoDialog;
                if (dialog != null) {
                    float volume = MagnetAdManager.videoVolume;
                    Handler mainHandler = MainThreadRunner.mainHandler;
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        Log.e("MagnetAd", "VideoAdDialog must be driven from the main thread");
                        return null;
                    }
                    float clamped = kotlin.ranges.RangesKt.coerceIn(volume, 0.0F, 1.0F);
                    dialog.volume = clamped;
                    MediaPlayer player = dialog.mediaPlayer;
                    if (player != null) {
                        player.setVolume(clamped, clamped);
                    }
                }
                return unit;
            }
        }
    }
}
