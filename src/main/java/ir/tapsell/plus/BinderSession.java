/*
 * Concrete RemoteProxy that passes its binder, string and byte straight to the superclass.
 */
package ir.tapsell.plus;

import android.os.IBinder;

public final class BinderSession extends RemoteProxy {
    public BinderSession(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }
}
