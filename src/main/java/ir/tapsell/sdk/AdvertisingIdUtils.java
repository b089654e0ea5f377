/*
 * Reads the device's ad identifiers on a worker thread. The app-set id comes from a Play services
 * task that is awaited, and its numeric scope becomes a label. The advertising id and
 * limit-tracking flag come from binding straight to the Play services identifier service and
 * making raw binder calls through a small proxy. The connection passes the binder from
 * onServiceConnected to the waiting caller through a one-slot blocking queue. The binding is
 * always released after the calls, whether they succeed or throw.
 */
package ir.tapsell.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import ir.tapsell.plus.AppSetIdResult;
import ir.tapsell.plus.CommonUtils;
import ir.tapsell.plus.ConcurrentModificationThrower;
import ir.tapsell.plus.ErrorLog;
import ir.tapsell.plus.TypedHolder;
import ir.tapsell.sdk.models.requestModels.userExtraInfo.AdInfo;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AdvertisingIdUtils {

    /**
     * Blocks the calling thread until the awaited task finishes, then copies its id and scope into
     * a fresh AdInfo.
     */
    public static AdInfo getAppSetInfo(Context context) throws InterruptedException, ExecutionException {
        // Waiting on the main thread would freeze the UI, so the message goes to
        // ConcurrentModificationThrower; the null return runs only if that call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ConcurrentModificationThrower.throwWithMessage("Can not await appSetId on Main thread");
            return null;
        }

        AppSetIdResult appSetIdResult = (AppSetIdResult) CommonUtils.awaitTask(new TypedHolder(context).checkPlayServices());

        AdInfo adInfo = new AdInfo();
        // Any scope other than 2, for example 1, is reported as "app".
        adInfo.setAppSetId(appSetIdResult.id);
        // scope 2 is reported as the developer scope
        adInfo.setAppSetScope(appSetIdResult.scope == 2 ? "developer" : "app");

        return adInfo;
    }

    /**
     * Binds to the identifier service, makes two binder calls, and unbinds. It blocks until the
     * service connects, so it is guarded against the main thread like getAppSetInfo.
     */
    public static AdInfo getGoogleAdInfo(Context context) throws PackageManager.NameNotFoundException, RemoteException, InterruptedException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ConcurrentModificationThrower.throwWithMessage("Cannot be called from the main thread");
            return null;
        }

        // The result is discarded. The call matters only because it throws NameNotFoundException
        // when the Play Store package is not installed, which ends the method before any binding.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);
        AdvertisingIdConnection connection = new AdvertisingIdConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");

        // Flag 1 is Context.BIND_AUTO_CREATE. If the bind is refused, the failure is reported and
        // null is returned; unbindService is not reached on this path.
        if (!context.bindService(intent, connection, 1)) {
            ErrorLog.report("Google Play connection failed");
            return null;
        }

        AdInfo adInfo;
        try {
            // takeBinder waits with no timeout until onServiceConnected has delivered the binder.
            AdvertisingIdServiceProxy proxy = new AdvertisingIdServiceProxy(connection.takeBinder());
            adInfo = new AdInfo(proxy.getAdvertisingId(), proxy.isAdTrackingLimited(true));
        } finally {
            // Runs in finally, so the connection is released even when a remote call throws
            // RemoteException.
            context.unbindService(connection);
        }

        return adInfo;
    }

    /**
     * Speaks the identifier service's binder protocol by hand. Each call writes the interface
     * token, sends a numbered transaction and parses the reply parcel.
     */
    private static final class AdvertisingIdServiceProxy implements IInterface {
        private IBinder binder;

        public AdvertisingIdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        /**
         * Sends transaction 1 and reads the reply as a string. readException rethrows any
         * exception the service wrote before the string is read, and both parcels are recycled in
         * finally on every path.
         */
        public String getAdvertisingId() throws RemoteException {
            Parcel parcel = Parcel.obtain();
            Parcel parcel1 = Parcel.obtain();

            String advertisingId;
            try {
                parcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, parcel, parcel1, 0);
                parcel1.readException();
                advertisingId = parcel1.readString();
            } finally {
                parcel1.recycle();
                parcel.recycle();
            }

            return advertisingId;
        }

        /**
         * Sends transaction 2 with defaultValue encoded as 1 or 0. Any nonzero int in the reply
         * yields true.
         */
        public boolean isAdTrackingLimited(boolean defaultValue) throws RemoteException {
            Parcel parcel = Parcel.obtain();
            Parcel parcel1 = Parcel.obtain();

            boolean limited;
            try {
                parcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                parcel.writeInt(defaultValue ? 1 : 0);
                this.binder.transact(2, parcel, parcel1, 0);
                parcel1.readException();
                limited = 0 != parcel1.readInt();
            } finally {
                parcel1.recycle();
                parcel.recycle();
            }

            return limited;
        }
    }

    private static final class AdvertisingIdConnection implements ServiceConnection {
        /**
         * Capacity 1 lets the queue hold exactly one binder between the connect callback and the
         * waiting caller.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue;
        /**
         * Set by takeBinder before it starts waiting, so a second caller on the same connection is
         * turned away rather than also waiting.
         */
        boolean consumed;

        private AdvertisingIdConnection() {
            this.binderQueue = new LinkedBlockingQueue(1);
            this.consumed = false;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            try {
                // put blocks if the one slot is still full. An interrupt is only logged, which
                // leaves the slot empty and the caller still waiting in take.
                this.binderQueue.put(binder);
            } catch (InterruptedException e) {
                SdkLogger.logWarning(e.getMessage());
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

        // The binder can be taken only once per connection.
        public IBinder takeBinder() throws InterruptedException {
            if (this.consumed) {
                ConcurrentModificationThrower.throwDefault();
                return null;
            }
            this.consumed = true;
            return this.binderQueue.take();
        }
    }
}
