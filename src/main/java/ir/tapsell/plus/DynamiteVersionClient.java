/*
 * Finds the remote provider installer module's version and sends app-set requests over a binder.
 * getRemoteModuleVersion first decides, under a lock on DynamiteModuleLoader, whether the V2 path
 * applies. It caches that answer in DynamiteModuleLoader.useV2 and may install a class loader into
 * the dynamite loader's static sClassLoader field. With V2 it asks
 * DynamiteModuleLoader.getModuleVersion; otherwise it queries a loader proxy over binder, picking
 * the call by the proxy's reported version, and may keep the result cursor in a shared holder.
 * accept writes a request and a callback stub into a parcel and transacts it.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.appset.zza;

import java.lang.reflect.Field;

public final class DynamiteVersionClient
        implements BiConsumerCallback {

    /**
     * Retrieves the remote version of the provider installer module. Returns 0 if the
     * module was not found or the version could not be retrieved.
     *
     * @return - remote version code or 0 if none found.
     */
    public final int getRemoteModuleVersion(Context context, boolean isLoaderOrInstaller) {
        // Stays null unless the scheduleProvider path opens a cursor; the finally block closes it
        // unless the holder has taken it.
        Cursor cursor = null;
        try {
            Boolean isUseV2Defaulted;
            // Holding this lock means concurrent callers make the V2 decision and set up
            // sClassLoader one at a time, and later calls read the cached useV2 and skip the
            // reflection.
            synchronized (DynamiteModuleLoader.class) {
                Boolean isUseV2 = DynamiteModuleLoader.useV2;
                if (isUseV2 != null) {
                    isUseV2Defaulted = isUseV2;
                } else {
                    int i;
                    // Starts as false, so a reflection failure below leaves the non-V2 path
                    // cached.
                    Boolean isUseV22 = Boolean.FALSE;
                    try {
                        // The dynamite loader class is looked up by name through the app's class
                        // loader; if it is absent, the ClassNotFoundException is caught below and
                        // V2 stays off.
                        ClassLoader classLoader = context.getApplicationContext().getClassLoader();
                        Field field = classLoader
                                .loadClass("com.google.android.gms.dynamite.DynamiteModule$DynamiteLoaderClassLoader")
                                .getDeclaredField("sClassLoader");
                        Class<?> cls = field.getDeclaringClass();
                        // A nested lock on the declaring class guards the read and write of the
                        // static sClassLoader field.
                        synchronized (cls) {
                            ClassLoader classLoader3 = (ClassLoader) field.get(null);
                            // A null field means no loader has been chosen yet, so this call
                            // decides and stores one.
                            if (classLoader3 == null) {
                                // If the module cannot load locally, 0 is returned at once, with
                                // sClassLoader still null and useV2 unset, so a later call tries
                                // again.
                                if (!DynamiteModuleLoader.canLoadLocally(context)) {
                                    return 0;
                                }
                                // The V2 attempt runs only when DynamiteModuleLoader.isLocal is
                                // false.
                                if (!DynamiteModuleLoader.isLocal && !Boolean.TRUE.equals(null)) {
                                    try {
                                        // The version is queried with the third argument true, and
                                        // this value is returned whether or not a class loader
                                        // gets installed below.
                                        int moduleVersion =
                                                DynamiteModuleLoader.getModuleVersion(context, isLoaderOrInstaller, true);
                                        String str = DynamiteModuleLoader.moduleName;
                                        // A dedicated loader is built and stored only when the
                                        // module name is non-empty; otherwise the version is
                                        // returned with sClassLoader still null and useV2 not
                                        // cached.
                                        if (str != null && !str.isEmpty()) {
                                            // An existing loader from InternalUtils is reused
                                            // before a new one is built.
                                            classLoader3 = InternalUtils.getDynamiteClassLoader();
                                            if (classLoader3 == null) {
                                                // From API 29 the loader comes from
                                                // PathClassLoaderFactory, and older releases get a
                                                // NamespaceClassLoader; both are parented to the
                                                // system class loader.
                                                if (Build.VERSION.SDK_INT >= 29) {
                                                    PathClassLoaderFactory.prepare();
                                                    String str2 = DynamiteModuleLoader.moduleName;
                                                    ThreadChecks.check(str2);
                                                    classLoader3 =
                                                            PathClassLoaderFactory.create(
                                                                    ClassLoader.getSystemClassLoader(), str2);
                                                } else {
                                                    String str3 = DynamiteModuleLoader.moduleName;
                                                    ThreadChecks.check(str3);
                                                    ClassLoader systemClassLoader =
                                                            ClassLoader.getSystemClassLoader();
                                                    classLoader3 =
                                                            new NamespaceClassLoader(str3, systemClassLoader);
                                                }
                                            }
                                            // The new loader goes to DynamiteModuleLoader and into
                                            // sClassLoader, and useV2 is cached as true, so later
                                            // calls go straight to the V2 branch.
                                            DynamiteModuleLoader.setClassLoader(classLoader3);
                                            field.set(null, classLoader3);
                                            DynamiteModuleLoader.useV2 = Boolean.TRUE;
                                            return moduleVersion;
                                        }
                                        return moduleVersion;
                                    } catch (RemoteLoaderException e) {
                                        // Storing the system class loader here makes later reads
                                        // of the field match the system-loader branch below, which
                                        // chooses non-V2.
                                        field.set(null, ClassLoader.getSystemClassLoader());
                                        i = 0;
                                    }
                                } else {
                                    field.set(null, ClassLoader.getSystemClassLoader());
                                    i = 0;
                                }
                            } else if (classLoader3 == ClassLoader.getSystemClassLoader()) {
                                i = 0;
                            } else {
                                // Any other loader already in the field selects V2; a failure to
                                // register it with DynamiteModuleLoader is ignored, and V2 is
                                // still chosen.
                                try {
                                    DynamiteModuleLoader.setClassLoader(classLoader3);
                                } catch (RemoteLoaderException e4) {
                                }
                                i = 1;
                            }
                            isUseV22 = Boolean.valueOf(i != 0);
                        }
                    } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e5) {
                        // Reflection failures are only logged, and useV2 is still cached as false
                        // below.
                        Log.w("DynamiteModule", "Failed to load module via V2: ".concat(e5.toString()));
                    }
                    // Caching the outcome lets later calls skip the reflection.
                    DynamiteModuleLoader.useV2 = isUseV22;
                    isUseV2Defaulted = isUseV22;
                }
            }
            // Both branches above assign a non-null Boolean, so unboxing cannot throw.
            if (isUseV2Defaulted) {
                try {
                    // Under V2 the version is queried with the third argument false, and a loader
                    // failure yields 0.
                    return DynamiteModuleLoader.getModuleVersion(context, isLoaderOrInstaller, false);
                } catch (RemoteLoaderException e6) {
                    Log.w("DynamiteModule", "Failed to retrieve remote module version: " + e6.getMessage());
                    return 0;
                }
            } else {
                // Without V2 the version comes from a ProviderInstallerProxy over binder; when
                // there is no proxy, the result is 0.
                ProviderInstallerProxy loadProvider = DynamiteModuleLoader.loadProvider(context);
                if (loadProvider == null) return 0;
                try {
                    Parcel transaction = loadProvider.newParcel();
                    // The first transaction returns an int that the log text below calls the
                    // loader version, and that int picks the call used next.
                    Parcel parcel = loadProvider.transact(transaction, 6);
                    int version = parcel.readInt();
                    parcel.recycle();
                    // Versions below 3 send a wrapped context, the fixed module name and the flag
                    // as 1 or 0. A version of 2 uses transaction 5, anything below 2 uses
                    // transaction 3, and the reply's first int is returned as the version.
                    if (version < 3) {
                        int remoteVersionCode;
                        if (version == 2) {
                            Log.w(
                                    "DynamiteModule",
                                    "IDynamite loader version = 2, no high precision latency measurement.");
                            Parcel transaction2 = loadProvider.newParcel();
                            ParcelUtils.writeWrapper(transaction2, new ObjectWrapper(context));
                            transaction2.writeString("com.google.android.gms.providerinstaller.dynamite");
                            transaction2.writeInt(isLoaderOrInstaller ? 1 : 0);
                            Parcel transaction2_ =
                                    loadProvider.transact(transaction2, 5);
                            remoteVersionCode = transaction2_.readInt();
                            transaction2_.recycle();
                        } else {
                            Log.w(
                                    "DynamiteModule",
                                    "IDynamite loader version < 2, falling back to getModuleVersion2");
                            Parcel transaction1 = loadProvider.newParcel();
                            ParcelUtils.writeWrapper(transaction1, new ObjectWrapper(
                                    context));
                            transaction1.writeString("com.google.android.gms.providerinstaller.dynamite");
                            transaction1.writeInt(isLoaderOrInstaller ? 1 : 0);
                            Parcel transaction2 = loadProvider.transact(transaction1, 3);
                            remoteVersionCode = transaction2.readInt();
                            transaction2.recycle();
                        }
                        return remoteVersionCode;
                    }
                    // From version 3 on, a cursor already cached in cursorHolder answers from its
                    // first column, with no new binder call.
                    CursorHolder holder = (CursorHolder) DynamiteModuleLoader.cursorHolder.get();
                    if (holder != null && holder.cursor != null) {
                        return holder.cursor.getInt(0);
                    }
                    // Otherwise scheduleProvider returns a wrapped cursor, and the timeout
                    // argument is taken from timeoutHolder.
                    Cursor cursor2 =
                            (Cursor)
                                    ObjectWrapper.unwrap(loadProvider.scheduleProvider(new ObjectWrapper(context),
                                            isLoaderOrInstaller, (Long) DynamiteModuleLoader.timeoutHolder.get()));
                    cursor = cursor2;
                    // A null or empty cursor counts as not found and gives 0; the finally block
                    // still closes a non-null one.
                    if (cursor2 == null || !cursor2.moveToFirst()) {
                        Log.w("DynamiteModule", "Failed to retrieve remote module version.");
                        return 0;
                    }
                    int remoteVersion = cursor2.getInt(0);
                    // Only a positive version is cached, and only into a holder that has no cursor
                    // yet; for a zero or negative result the cursor is closed and the value
                    // returned.
                    if (remoteVersion > 0) {
                        CursorHolder d = (CursorHolder) DynamiteModuleLoader.cursorHolder.get();
                        if (d != null && d.cursor == null) {
                            // The holder takes the cursor over, so it stays open.
                            d.cursor = cursor2;
                            cursor = null;
                        }
                    }
                    return remoteVersion;
                } catch (RemoteException e7) {
                    Log.w("DynamiteModule", "Failed to retrieve remote module version: " + e7.getMessage());
                    return 0;
                } finally {
                    // Runs on every exit from the try, including early returns and exceptions, so
                    // the cursor is closed unless the holder took it.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Throwable th) {
            // Any throwable from the method is passed with the context to ThreadChecks.check and
            // then rethrown unchanged; a failure inside that check is logged and does not replace
            // the original.
            try {
                ThreadChecks.check(context);
            } catch (Exception e) {
                Log.e("CrashUtils", "Error adding exception to DropBox!", e);
            }
            throw th;
        }
    }


    @Override
    public final void accept(Object obj, Object obj2) {
        // Both arguments are cast, so objects of the wrong type throw ClassCastException.
        AppSetApiClient appSetApiClient = (AppSetApiClient) obj;
        ApiClient2 taskCompletionSource = (ApiClient2) obj2;
        AppSetServiceProxy appSetServiceProxy = (AppSetServiceProxy) appSetApiClient.r();
        zza requestParams = new zza(null, null);
        AppSetCallbackStub appSetCallbackStub = new AppSetCallbackStub(taskCompletionSource);
        Parcel obtain = Parcel.obtain();
        // Writes go in a fixed order: interface token, an int 1, the request params and the
        // callback stub binder.
        obtain.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService");
        int i = AppSetConstants.marker;
        obtain.writeInt(1);
        requestParams.writeToParcel(obtain, 0);
        // obtain2 is only checked for an exception and never read for data; the stub built around
        // taskCompletionSource is handed to the service as a binder.
        obtain.writeStrongBinder(appSetCallbackStub);
        Parcel obtain2 = Parcel.obtain();
        try {
            // Flags 0 make this a blocking two-way call, and readException rethrows any exception
            // the remote side wrote into the reply.
            appSetServiceProxy.binder.transact(1, obtain, obtain2, 0);
            obtain2.readException();
        } catch (RemoteException e) {
            // The RemoteException is rethrown as it is through sneakyThrow, so callers receive a
            // checked exception that accept does not declare.
            throw sneakyThrow(e);
        } finally {
            // Both parcels go back to Parcel's shared pool on every path, including when the
            // transaction throws.
            obtain.recycle();
            obtain2.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
