/*
 * Routes a Handler message to a static handler method on one of five media3 classes. The byte
 * given at construction picks the method, the stored target is passed along with the message, and
 * that method's boolean is returned as whether the message was handled.
 */
package ir.tapsell.plus;

import android.os.Handler;
import android.os.Message;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.source.ConcatenatingMediaSource;
import androidx.media3.exoplayer.source.ConcatenatingMediaSource2;
import androidx.media3.ui.PlayerNotificationManager;

public final class DispatchHandlerCallback implements Handler.Callback {
    public final byte kind;
    public final Object target;

    public DispatchHandlerCallback(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        // The target must be an instance of the class matching its kind, or the cast in that
        // branch throws ClassCastException.
        switch (this.kind) {
            case 0:
                return ConcatenatingMediaSource.b((ConcatenatingMediaSource) this.target, message);
            case 1:
                return ConcatenatingMediaSource2.b((ConcatenatingMediaSource2) this.target, message);
            case 2:
                return DownloadManager.b((DownloadManager) this.target, message);
            case 3:
                return ListenerSet.b((ListenerSet) this.target, message);
            // Any kind other than 0 to 3 falls through to PlayerNotificationManager.
            default:
                return PlayerNotificationManager.a((PlayerNotificationManager) this.target, message);
        }
    }
}
