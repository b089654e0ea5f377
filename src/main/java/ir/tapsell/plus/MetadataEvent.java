/*
 * Listener-set event that carries an analytics event time and media metadata. When the set
 * delivers it, invoke casts each listener to AnalyticsListener and passes all three to one of two
 * static collector helpers, chosen by kind.
 */
package ir.tapsell.plus;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class MetadataEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final MediaMetadata metadata;
    public final byte kind;

    public MetadataEvent(AnalyticsListener.EventTime eventTime, MediaMetadata metadata, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.metadata = metadata;
    }

    @Override
    public final void invoke(Object listener) {
        // Kind 0 goes to T, and every other kind value goes to c0.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.T(this.eventTime, this.metadata, (AnalyticsListener) listener);
                return;
            default:
                DefaultAnalyticsCollector.c0(this.eventTime, this.metadata, (AnalyticsListener) listener);
                return;
        }
    }
}
