package ir.tapsell.plus;

/**
 * Every subclass gets the IncrementalSnapshot event type; only the snapshot varies.
 */
public abstract class SnapshotEvent extends BaseEvent {

    public InputType snapshot;

    public SnapshotEvent(InputType snapshot) {
        super(EventConfig.IncrementalSnapshot);
        this.snapshot = snapshot;
    }
}
