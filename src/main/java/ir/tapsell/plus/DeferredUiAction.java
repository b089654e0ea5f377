/*
 * Runnable that runs one of two activity updates, chosen by kind, on the target MainActivityTask's
 * callback, each ending with showLoadedStyle(index).
 */
package ir.tapsell.plus;

public final class DeferredUiAction implements Runnable {
    public final int index;
    public final byte kind;
    public final Object target;

    /**
     * The argument order (target, index, kind) differs from the field order.
     */
    public DeferredUiAction(Object obj, int i, byte kind) {
        this.kind = kind;
        this.target = obj;
        this.index = i;
    }

    @Override
    public final void run() {
        byte b = this.kind;
        int i = this.index;
        Object obj = this.target;
        switch (b) {
            case 0:
                // Kind 0 switches to mode 5 and refreshes. An open style list is then rebuilt and
                // shows the loaded style's row.
                DialogCancelTask dialogCancelTask = (DialogCancelTask) ((MainActivityTask) obj).callback;
                dialogCancelTask.activity.setMode(5, false);
                dialogCancelTask.activity.refreshViews();
                dialogCancelTask.activity.showLoadedStyle(i);
                return;
            case 1:
                // Kind 1 refreshes without changing mode; the target's callback must be a
                // FileImportCallback or the cast throws ClassCastException.
                FileImportCallback fileImportCallback = (FileImportCallback) ((MainActivityTask) obj).callback;
                fileImportCallback.activity.refreshViews();
                fileImportCallback.activity.showLoadedStyle(i);
                return;
            // Any other kind does nothing.
            default:
        }
    }
}
