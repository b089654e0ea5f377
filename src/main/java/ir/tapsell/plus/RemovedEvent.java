package ir.tapsell.plus;

/**
 * Event wrapper announcing that a job has been removed.
 */
public final class RemovedEvent {
    public final AbstractJob item;

    public RemovedEvent(AbstractJob item) {
        this.item = item;
    }

    @Override
    public final String toString() {
        return "Removed[" + this.item + "]";
    }
}
