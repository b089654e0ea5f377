/*
 * Abstract rrweb event whose type is fixed to IncrementalSnapshot at construction; subclasses
 * carry an IncrementalSource in the public snapshot field.
 */
package ir.tapsell.plus;

import io.sentry.rrweb.RRWebEvent;
import io.sentry.rrweb.RRWebEventType;
import io.sentry.rrweb.RRWebIncrementalSnapshotEvent.IncrementalSource;

public abstract class SnapshotEvent extends RRWebEvent {

    public IncrementalSource snapshot;

    public SnapshotEvent(IncrementalSource snapshot) {
        super(RRWebEventType.IncrementalSnapshot);
        this.snapshot = snapshot;
    }
}
