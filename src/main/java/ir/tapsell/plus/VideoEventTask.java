/*
 * Runnable that forwards a count and a timestamp to one of two static EventDispatcher methods. The
 * constructor used picks the target: the (count, timestamp) order sets type 0 and calls c, and the
 * (timestamp, count) order sets type 1 and calls g. Both calls pass count before timestamp.
 */
package ir.tapsell.plus;

import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class VideoEventTask implements Runnable {
    public final byte type;
    public final VideoRendererEventListener.EventDispatcher dispatcher;
    public final int count;
    public final long timestamp;

    @Override
    public final void run() {
        byte type = this.type;
        int count = this.count;
        long timestamp = this.timestamp;
        VideoRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        switch (type) {
            case 0:
                VideoRendererEventListener.EventDispatcher.c(eventDispatcher, count, timestamp);
                break;
            default:
                VideoRendererEventListener.EventDispatcher.g(eventDispatcher, count, timestamp);
                break;
        }
    }

    public VideoEventTask(VideoRendererEventListener.EventDispatcher eventDispatcher, int count, long timestamp) {
        this.type = (byte) 0;
        this.dispatcher = eventDispatcher;
        this.count = count;
        this.timestamp = timestamp;
    }

    /**
     * Only the parameter order differs from the other constructor; the fields get the same values.
     */
    public VideoEventTask(VideoRendererEventListener.EventDispatcher eventDispatcher, long timestamp, int count) {
        this.type = (byte) 1;
        this.dispatcher = eventDispatcher;
        this.timestamp = timestamp;
        this.count = count;
    }
}
