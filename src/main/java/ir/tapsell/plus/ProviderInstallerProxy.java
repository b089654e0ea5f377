package ir.tapsell.plus;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each call writes the wrapper, the module name, then its arguments in this order, and uses a
 * fixed transaction code (2, 8, 4 or 7). The remote side reads by position and code, so order and
 * codes must match it.
 */
public final class ProviderInstallerProxy extends RemoteProxy {

    public ProviderInstallerProxy(IBinder binder, String descriptor, byte b) {
        super(binder, descriptor, b);
    }

    public final RemoteInterface requestProvider(zj0 objectWrapper, int i)
            throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelUtils.writeStrongInterface(request, objectWrapper);
        request.writeString("com.google.android.gms.providerinstaller.dynamite");
        request.writeInt(i);
        // The reply is recycled only after the binder has been read from it.
        Parcel reply = transactForReply(request, 2);
        RemoteInterface result = zj0.i(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final RemoteInterface requestProviderWithCallback(zj0 objectWrapper, int i, zj0 objectWrapper2) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelUtils.writeStrongInterface(request, objectWrapper);
        request.writeString("com.google.android.gms.providerinstaller.dynamite");
        request.writeInt(i);
        // The second wrapper goes last, after the int, unlike the other calls.
        ParcelUtils.writeStrongInterface(request, objectWrapper2);
        Parcel reply = transactForReply(request, 8);
        RemoteInterface result = zj0.i(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final RemoteInterface queryProvider(zj0 objectWrapper, int i)
            throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelUtils.writeStrongInterface(request, objectWrapper);
        request.writeString("com.google.android.gms.providerinstaller.dynamite");
        request.writeInt(i);
        Parcel reply = transactForReply(request, 4);
        RemoteInterface result = zj0.i(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final RemoteInterface scheduleProvider(
            zj0 objectWrapper, boolean z, long j) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelUtils.writeStrongInterface(request, objectWrapper);
        request.writeString("com.google.android.gms.providerinstaller.dynamite");
        // The boolean travels as an int, 1 or 0.
        request.writeInt(z ? 1 : 0);
        request.writeLong(j);
        Parcel reply = transactForReply(request, 7);
        RemoteInterface result = zj0.i(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
