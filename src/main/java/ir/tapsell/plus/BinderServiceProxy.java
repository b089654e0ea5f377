/*
 * RemoteProxy subclass that adds nothing; it forwards the binder, service description and kind
 * byte.
 */
package ir.tapsell.plus;

import android.os.IBinder;

public final class BinderServiceProxy extends RemoteProxy{

    public BinderServiceProxy(IBinder binder, String binderServiceDescription, byte kind) {
        super(binder, binderServiceDescription, kind);
    }
}
