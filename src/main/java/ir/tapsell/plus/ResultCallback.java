/*
 * Binder interface with a single callback that receives a result code and a Bundle.
 */
package ir.tapsell.plus;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ResultCallback extends IInterface {
    /**
     * Replacing each '$' with '.' turns the literal into the dotted interface name used as the
     * descriptor.
     */
    public static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void onResultReceived(int i, Bundle bundle) throws RemoteException;
}
