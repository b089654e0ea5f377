/*
 * Abstract base for callbacks that run against a ConnectionTask and end in either a Status or a
 * RuntimeException. Subclasses supply doExecute, onResult and onFailure; finish is an optional
 * hook that does nothing here.
 */
package ir.tapsell.plus;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ApiCallback {
    public final byte type;

    public ApiCallback(int i) {
        // Keeps only the low 8 bits, so 200 is stored as -56.
        this.type = (byte) i;
    }

    public static Status statusFromRemoteException(RemoteException remoteException) {
        // Builds a Status with code 19 and a message made of the exception's simple class name, ":
        // " and its localized message.
        return new Status(19, remoteException.getClass().getSimpleName() + ": " + remoteException.getLocalizedMessage(), null, null);
    }

    public void finish(TypedHolder cancelListener, boolean z) {
    }

    public abstract void onFailure(RuntimeException runtimeException);

    public abstract void onResult(Status status);

    public abstract void doExecute(ConnectionTask connectionTask) throws DeadObjectException;
}
