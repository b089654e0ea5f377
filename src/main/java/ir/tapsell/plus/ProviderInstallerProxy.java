/*
 * Binder proxy whose four methods each write an IObjectWrapper, a fixed module name string and
 * extra arguments into a request parcel, run one transaction by code (2, 8, 4 or 7), and turn the
 * binder in the reply into an IObjectWrapper. Parcel creation and the transaction itself come from
 * RemoteProxy; each reply is recycled here once read.
 */
package ir.tapsell.plus;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class ProviderInstallerProxy extends RemoteProxy {

    public ProviderInstallerProxy(IBinder binder, String descriptor, byte b) {
        super(binder, descriptor, b);
    }

    public final IObjectWrapper requestProvider(IObjectWrapper objectWrapper, int i)
            throws RemoteException {
        // Fields are written in the order the remote side reads them; reordering them would break
        // the exchange with the service.
        Parcel request = newRequestParcel();
        request.writeStrongInterface(objectWrapper);
        request.writeString("com.google.android.gms.providerinstaller.dynamite");
        request.writeInt(i);
        Parcel reply = transactForReply(request, 2);
        // The binder is read out before the reply is recycled, since a recycled parcel can no
        // longer be read.
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final IObjectWrapper requestProviderWithCallback(IObjectWrapper objectWrapper, int i, IObjectWrapper objectWrapper2) throws RemoteException {
        Parcel request = newRequestParcel();
        request.writeStrongInterface(objectWrapper);
        request.writeString("com.google.android.gms.providerinstaller.dynamite");
        request.writeInt(i);
        // The same layout as requestProvider with a second wrapper appended after the int, sent
        // under code 8.
        request.writeStrongInterface(objectWrapper2);
        Parcel reply = transactForReply(request, 8);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final IObjectWrapper queryProvider(IObjectWrapper objectWrapper, int i)
            throws RemoteException {
        Parcel request = newRequestParcel();
        request.writeStrongInterface(objectWrapper);
        request.writeString("com.google.android.gms.providerinstaller.dynamite");
        request.writeInt(i);
        Parcel reply = transactForReply(request, 4);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final IObjectWrapper scheduleProvider(
            IObjectWrapper objectWrapper, boolean z, long j) throws RemoteException {
        Parcel request = newRequestParcel();
        request.writeStrongInterface(objectWrapper);
        request.writeString("com.google.android.gms.providerinstaller.dynamite");
        // The flag goes over as an int, 1 or 0, followed by the long.
        request.writeInt(z ? 1 : 0);
        request.writeLong(j);
        Parcel reply = transactForReply(request, 7);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
