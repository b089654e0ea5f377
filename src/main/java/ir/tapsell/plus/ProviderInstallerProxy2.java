/*
 * Binder client proxy that asks a remote service for the provider-installer dynamite module. Both
 * methods marshal the same arguments in the same order: context wrapper, fixed module name,
 * version, loader wrapper. They send them through transactForReply, one as transaction 2 and the
 * other as 3, and unwrap the returned binder as an IObjectWrapper.
 */
package ir.tapsell.plus;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class ProviderInstallerProxy2 extends RemoteProxy {

    public ProviderInstallerProxy2(IBinder iBinder, String token, byte marker) {
        super(iBinder, token, marker);
    }

    public final IObjectWrapper getDynamiteProvider(IObjectWrapper context, int version, IObjectWrapper loader) throws RemoteException {
        Parcel request = newRequestParcel();
        request.writeStrongInterface(context);
        request.writeString("com.google.android.gms.providerinstaller.dynamite");
        request.writeInt(version);
        request.writeStrongInterface(loader);
        // Argument order must match what the remote side reads for this code. The reply parcel is
        // recycled only after its binder has been read.
        Parcel response = transactForReply(request, 2);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(response.readStrongBinder());
        response.recycle();
        return result;
    }

    public final IObjectWrapper getDynamiteProviderV2(
            IObjectWrapper context,
            int version,
            IObjectWrapper loader
    ) throws RemoteException {
        Parcel request = newRequestParcel();
        request.writeStrongInterface(context);
        request.writeString("com.google.android.gms.providerinstaller.dynamite");
        request.writeInt(version);
        request.writeStrongInterface(loader);
        // Differs from getDynamiteProvider only in using transaction code 3.
        Parcel response = transactForReply(request, 3);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(response.readStrongBinder());
        response.recycle();
        return result;
    }
}
