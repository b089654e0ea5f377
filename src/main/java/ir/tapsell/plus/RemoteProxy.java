/*
 * Base for Binder client proxies. newRequestParcel starts a request stamped with the interface
 * descriptor, and callers write arguments into it. They then send it with transact when no reply
 * data is needed, or with transactForReply when it is. Both calls are synchronous (flags 0) and
 * rethrow any exception the remote side wrote into the reply.
 */
package ir.tapsell.plus;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {
    public final String descriptor;
    public final IBinder remote;
    public final byte kind;

    public RemoteProxy(IBinder remote, String descriptor, byte kind) {
        this.kind = kind;
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public final void transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        switch (this.kind) {
            case 0:
                return this.remote;
            case 1:
                return this.remote;
            default:
                return this.remote;
        }
    }

    /**
     * The data parcel is always recycled, so callers must not use it afterwards. The reply is
     * returned open for the caller to read and recycle, except on a RuntimeException, where it is
     * recycled before rethrowing.
     */
    public final Parcel transactForReply(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException ex) {
            reply.recycle();
            throw ex;
        } finally {
            data.recycle();
        }
        return reply;
    }

    public final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }
}
