/*
 * Runnable with two behaviors, selected by kind. Kind 0 passes the supplier to ViewKt.a. Any other
 * kind calls the supplier directly and drops its returned value.
 */
package ir.tapsell.plus;

import androidx.core.view.ViewKt;

public final class RunnableDispatcher implements Runnable {
    public final byte kind;
    public final ObjectSupplier action;

    public RunnableDispatcher(ObjectSupplier action, byte kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        ObjectSupplier action = this.action;
        switch (kind) {
            case 0:
                ViewKt.a(action);
                return;
            default:
                action.invoke();
                return;
        }
    }
}
