package ir.tapsell.plus;

/**
 * Holds the connection menu's list for DelayedTaskRunnable 15, which shows the menu again once a
 * connection attempt has changed it (unless it is still showing).
 */
public final class OpenConnectionDialogShowTask {
    public final ConnectionListAdapter adapter;

    public OpenConnectionDialogShowTask(ConnectionListAdapter adapter) {
        this.adapter = adapter;
    }
}
