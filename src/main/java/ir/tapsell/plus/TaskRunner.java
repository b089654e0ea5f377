package ir.tapsell.plus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;
import com.bumptech.glide.util.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.signin.internal.zak;
import garberex.android.MainActivity;
import com.garberex.android.musicstudio2.SplashActivity;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import garberex.music.NMusic;

public final class TaskRunner implements Runnable {
    public final byte kind;
    public final Object owner;
    public Object payload;

    public TaskRunner(Object owner, Object payload, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    public TaskRunner(Object payload, Object owner, byte kind, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }


    private void deliverResult() {
        synchronized (((SyncHolder) this.owner).handle) {
            ((CompleteListener) ((SyncHolder) this.owner).delegate).onComplete((Task) this.payload);
        }
    }

    private void deliverFailure() {
        synchronized (((SyncHolder) this.owner).handle) {
            FailureListener listener = (FailureListener) ((SyncHolder) this.owner).delegate;
            Exception exception = ((Task) this.payload).getException();
            ThreadChecks.checkNotNull(exception);
            listener.onFailure(exception);
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                HardwareConfigState state = HardwareConfigState.a();
                state.getClass();
                Util.a();
                state.c.set(true);
                ((ViewDrawObserver) this.owner).tracker.firstFrameDrawn = true;
                ((ViewDrawObserver) this.owner).view.getViewTreeObserver().removeOnDrawListener((ViewDrawObserver) this.payload);
                ((ViewDrawObserver) this.owner).tracker.pendingViews.clear();
                return;
            }
            case 1: {
                PurchaseMonitor monitor = (PurchaseMonitor) ((PurchaseQuery) this.owner).monitor;
                PurchaseRecord purchase = (PurchaseRecord) ((PurchaseQuery) this.owner).purchases.get(0);
                BillingResponse details = (BillingResponse) ((ArrayList) this.payload).get(0);
                MainActivity activity = monitor.activity;
                if (activity.iabHelper != null && details.responseCode == 0) {
                    if (purchase.productId.equals(garberex.android.MainActivity.activationSku)) {
                        StringBuilder builder = new StringBuilder();
                        String code = NMusic.code2017(activity.preferences.getString(StringHelper.concat(builder, garberex.android.MainActivity.prefsPrefix, garberex.android.MainActivity.activationSku, "_req"), ""));
                        activity.preferencesEditor.putString(garberex.android.MainActivity.prefsPrefix + garberex.android.MainActivity.activationSku + "_act", code);
                        activity.preferencesEditor.commit();
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Music Studio Activation Code", code);
                        cm.setPrimaryClip(clip);
                        DeviceHelper.postToUiThread(activity, "Has been copied to clipboard.", 0);
                        DeviceHelper.showDialog(activity, "The Activation Code of your Music Studio", code, com.garberex.android.resource.R.drawable.ic_ok, true);
                    } else {
                        String productId;
                        for (int i = 0; i < 9; i++) {
                            productId = purchase.productId;
                            String s = garberex.android.MainActivity.itemSkuPrefix + (i + 1);
                            if (productId.equals(s)) {
                                // the stored keys are built from the shared item prefix, without the index
                                String itemKey = garberex.android.MainActivity.prefsPrefix + garberex.android.MainActivity.itemSkuPrefix;
                                activity.preferencesEditor.putString(itemKey + "_" + activity.preferences.getString(itemKey + "_key", ""), "ok");
                                activity.preferencesEditor.commit();
                                activity.runOnUiThread(new MainActivityRefreshTask(activity, (byte) 1));
                                activity.startDownload(activity.preferences.getString(itemKey + "_utl", ""), activity.preferences.getString(itemKey + "_file", ""), activity.preferences.getString(itemKey + "_name", ""), activity.preferences.getString(itemKey + "_desc", ""));
                                return;
                            }
                        }
                    }
                }
                return;
            }
            case 2: {
                BoundedDispatcher limited = (BoundedDispatcher) this.owner;
                TaskDispatcher dispatcher = limited.dispatcher;
                int i = 0;
                while (true) {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable th) {
                        CommonUtils.handleUncaughtException(EmptyCoroutineContext.INSTANCE, th);
                    }
                    Runnable next = limited.obtainTask();
                    if (next == null) {
                        return;
                    }
                    this.payload = next;
                    if (++i < 16) {
                        continue;
                    }
                    // after 16 tasks in a row, yield back to the dispatcher if it asks for it
                    boolean dispatchNeeded;
                    try {
                        dispatchNeeded = dispatcher.isDispatchNeeded(limited);
                    } catch (Throwable th2) {
                        throw new DispatchFailedException(th2, dispatcher, limited);
                    }
                    if (dispatchNeeded) {
                        break;
                    }
                }
                ThreadChecks.safeDispatch(dispatcher, limited, this);
                return;
            }
            case 3: {
                View row = (View) this.payload;
                garberex.android.MainActivity hostActivity = ((InfoAdapter) this.owner).activity;
                if (!hostActivity.isExiting()) {
                    Dialog dialog = hostActivity.activeDialog;
                    if (dialog != null && dialog.isShowing() && row.getParent() != null && hostActivity.isLayoutReady()) {
                        try {
                            row.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams p = row.getLayoutParams();
                            p.height = 0;
                            row.requestLayout();
                            hostActivity.viewAttached = true;
                            return;
                        } catch (Exception ex) {
                            return;
                        }
                    }
                }
                hostActivity.viewPending = false;
                return;
            }
            case 4:
                try {
                    if (((AlertDialog) this.payload) != null && ((AlertDialog) this.payload).isShowing()) {
                        ArrayAdapter adapter = (ArrayAdapter) this.owner;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ex) { }
                return;
            case 5: {
                SplashActivity splash = (SplashActivity) this.owner;
                long startTime = System.currentTimeMillis();
                try {
                    int launchState = SplashActivity.launchState;
                    splash.initialize();
                } catch (Throwable ignore) {}
                long elapsed = System.currentTimeMillis() - startTime;
                // keep the splash on screen for at least half a second
                if (elapsed < 500L) {
                    try {
                        Thread.sleep(500L - elapsed);
                    } catch (Throwable ignore) {}
                }
                splash.handler.post(new DeferredRunnable(this, (byte) 25));
                return;
            }
            case 6: {
                ConnectionResult connectionResult = (ConnectionResult) this.payload;
                ServiceConnectionHelper helper = (ServiceConnectionHelper) this.owner;
                Logger client = (Logger) helper.client;
                ConnectionTask connectionTask = (ConnectionTask) ((ClientState) helper.manager).clients.get((ClientKey) helper.apiKey);
                if (connectionTask == null) {
                    return;
                }
                if (connectionResult.b == 0) {
                    helper.brokerConnected = true;
                    if (client.requiresSignIn()) {
                        if (helper.brokerConnected) {
                            AccountAccessor iAccountAccessor = (AccountAccessor) helper.accountAccessor;
                            if (iAccountAccessor != null) {
                                client.getRemoteService(iAccountAccessor, (Set) helper.scopes);
                                return;
                            }
                        }
                    } else {
                        try {
                            client.getRemoteService(null, client.getScopes());
                        } catch (SecurityException e) {
                            Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                            client.disconnect("Failed to get service from broker.");
                            connectionTask.onConnectionFailed(new ConnectionResult(10), null);
                        }
                    }
                } else {
                    connectionTask.onConnectionFailed(connectionResult, null);
                }
                return;
            }
            case 7: {
                AccountAccessor iAccountAccessor = null;
                ConnectionNotifier signInConnectionListener = (ConnectionNotifier) this.owner;
                zak signInResponse = (zak) this.payload;
                ConnectionResult signInResult = signInResponse.b;
                if (signInResult.b == 0) {
                    zav resolveResponse = signInResponse.c;
                    ThreadChecks.checkNotNull(resolveResponse);
                    ConnectionResult resolveResult = resolveResponse.c;
                    if (resolveResult.b != 0) {
                        String resultText = String.valueOf(resolveResult);
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(resultText), new Exception());
                        signInConnectionListener.connectionHelper.handleFailure(resolveResult);
                        signInConnectionListener.signInClient.disconnect();
                        return;
                    }
                    ServiceConnectionHelper helper = signInConnectionListener.connectionHelper;
                    IBinder iBinder = resolveResponse.b;
                    if (iBinder != null) {
                        int stubMarker = AccountAccessorStub.marker;
                        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        iAccountAccessor = ( queryLocalInterface instanceof AccountAccessor ) ? ( AccountAccessor ) queryLocalInterface : new RemoteInterfaceProxy(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", (byte) 2);
                    }
                    Set set = signInConnectionListener.scopes;
                    helper.getClass();
                    if (iAccountAccessor != null && set != null) {
                        helper.accountAccessor = iAccountAccessor;
                        helper.scopes = set;
                        if (helper.brokerConnected) {
                            ((Logger) helper.client).getRemoteService(iAccountAccessor, set);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        helper.handleFailure(new ConnectionResult(4));
                    }
                } else {
                    signInConnectionListener.connectionHelper.handleFailure(signInResult);
                }
                signInConnectionListener.signInClient.disconnect();
                return;
            }
            case 8: {
                SyncHolder runner = (SyncHolder) this.owner;
                Task task = (Task) runner.delegate;
                Task result;
                try {
                    result = ((TaskContinuation) runner.handle).then((Task) this.payload);
                } catch (WrappedRuntimeException w) {
                    if (w.getCause() instanceof Exception) {
                        task.setException((Exception) w.getCause());
                        return;
                    }
                    task.setException(w);
                    return;
                } catch (Exception e) {
                    task.setException(e);
                    return;
                }
                ListenerQueue listeners = result.listeners;
                DirectExecutor executor = ExecutorHolder.immediate;
                listeners.add(new SyncHolder(executor, (SuccessListener) runner));
                result.flushListeners();
                listeners.add(new SyncHolder(executor, (FailureListener) runner));
                result.flushListeners();
                listeners.add(new SyncHolder(executor, (CanceledListener) runner));
                result.flushListeners();
                return;
            }
            case 9: {
                AdRequestCallback3 appSetClient = (AdRequestCallback3) this.payload;
                Task resultTask = ((ApiClient2) this.owner).task;
                Context context = (Context) appSetClient.context;
                String appSetId = AdRequestCallback3.getPreferences(context).getString("app_set_id", null);
                long lastUsed = AdRequestCallback3.getPreferences(context).getLong("app_set_id_last_used_time", -1L);
                // an app set ID expires 390 days after it was last used
                long expiry = lastUsed != -1L ? 33696000000L + lastUsed : -1L;
                if (appSetId != null && System.currentTimeMillis() <= expiry) {
                    try {
                        AdRequestCallback3.updateLastUsedTime(context);
                    } catch (AppSetIdException e) {
                        resultTask.setException(e);
                        return;
                    }
                } else {
                    appSetId = UUID.randomUUID().toString();
                    try {
                        if (!context.getSharedPreferences("app_set_id_storage", 0).edit().putString("app_set_id", appSetId).commit()) {
                            String packageName = String.valueOf(context.getPackageName());
                            Log.e("AppSet", packageName.length() != 0 ? "Failed to store app set ID generated for App ".concat(packageName) : new String("Failed to store app set ID generated for App "));
                            throw new AppSetIdException("Failed to store the app set ID.");
                        }
                        AdRequestCallback3.updateLastUsedTime(context);
                        SharedPreferences sharedPreferences = context.getSharedPreferences("app_set_id_storage", 0);
                        long creationTime = System.currentTimeMillis();
                        if (!sharedPreferences.edit().putLong("app_set_id_creation_time", creationTime).commit()) {
                            String packageName = String.valueOf(context.getPackageName());
                            Log.e("AppSet", packageName.length() != 0 ? "Failed to store app set ID creation time for App ".concat(packageName) : new String("Failed to store app set ID creation time for App "));
                            throw new AppSetIdException("Failed to store the app set ID creation time.");
                        }
                    } catch (AppSetIdException e) {
                        resultTask.setException(e);
                        return;
                    }
                }
                resultTask.setResult(new AppSetIdInfo(appSetId, 1));
                return;
            }
            case 10:
                deliverResult();
                return;
            case 11:
                deliverFailure();
                return;
            default:
                synchronized (((SyncHolder) this.owner).handle) {
                    ((SuccessListener) ((SyncHolder) this.owner).delegate).onSuccess(((Task) this.payload).getResult());
                }
        }
    }


}
