/*
 * Gathers several unrelated roles behind one class whose single untyped value field holds what the
 * chosen role needs: a pool of GIF header parsers, a collapsing toolbar whose insets it tracks,
 * the continuation an OkHttp call resumes, or a cached sign-in button creator. The byte
 * constructor picks a container by code, and the Object constructor stores a ready value. Each
 * instance method casts value to the type its role expects, so calling it on an instance built for
 * another role throws ClassCastException.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.util.SparseIntArray;
import android.view.View;

import androidx.core.util.ObjectsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.google.android.gms.common.internal.zax;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class AppHelper implements OnApplyWindowInsetsListener, Callback {
    /**
     * Built with the no-argument constructor, so value starts null until getRemoteCreator stores
     * the loaded creator; getSignInButton always goes through this instance.
     */
    public static final AppHelper defaultInstance = new AppHelper();
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    public static volatile AppHelper instance;
    public Object value;

    /**
     * Code 4 gives a ConcurrentHashMap with initial capacity 16, 5 a ZeroLatch, 9 a
     * SparseIntArray, and any other byte an empty ArrayDeque, the pool recycleParser expects.
     */
    public AppHelper(byte b) {
        switch (b) {
            case (byte) 4:
                this.value = new ConcurrentHashMap(16);
                return;
            case (byte) 5:
                this.value = new ZeroLatch();
                return;
            case (byte) 9: {
                // Loads the availability singleton before the cache is created
                Object availability = ApiAvailability.instance;
                this.value = new SparseIntArray();
                return;
            }
            default:
                this.value = new ArrayDeque(0);
                return;
        }
    }

    public static String buildSentryHeader(String m) {
        if (m != null) {
            Matcher matcher = Pattern.compile("https:\\/\\/([a-z0-9]+)@[a-z]+\\.[a-z]+\\.[a-z]+\\/api\\/\\d+\\/store\\/").matcher(m);
            if (matcher.find()) {
                return "Sentry sentry_version=7,sentry_client=sentry-java/1.7.14-548f5,sentry_key=" + matcher.group(1);
            }
        }
        return null;
    }

    /**
     * Uses the cause when there is one, prints every frame, and is true only when the top frame's
     * text contains ir.tapsell.plus; the trace needs at least one frame, since index 0 is read.
     */
    public static boolean isFromPlusPackage(Throwable ex) {
        StackTraceElement[] stackTrace = (ex.getCause() != null ? ex.getCause() : ex).getStackTrace();
        for (StackTraceElement element : stackTrace) {
            System.out.println(element.toString());
        }
        return stackTrace[0].toString().contains("ir.tapsell.plus");
    }

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static AppHelper getInstance() {
        if (instance == null) {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    instance = new AppHelper((Object) new ClientSettings((byte) 28));
                }
            }
        }
        return instance;
    }

    /**
     * Null gives null; a same-process binder may already return a local RemoteInterfaceProxy,
     * which is reused, otherwise the binder is wrapped in a new proxy.
     */
    public static RemoteInterfaceProxy asSignInButtonCreator(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.ISignInButtonCreator");
        return queryLocalInterface instanceof RemoteInterfaceProxy ? (RemoteInterfaceProxy) queryLocalInterface : new RemoteInterfaceProxy(iBinder, "com.google.android.gms.common.internal.ISignInButtonCreator", (byte) 0);
    }

    /**
     * Any failure, including one from loading the creator, is rethrown with the requested size and
     * color in the message and the original as cause.
     */
    public static View getSignInButton(Context context, int i, int i2) throws RemoteCreatorException {
        AppHelper appHelper = defaultInstance;
        try {
            return (View) WrappedObject.unwrap(((RemoteInterfaceProxy) appHelper.getRemoteCreator(context)).createSignInButton(new WrappedObject(context), new zax(1, i, i2, null)));
        } catch (Exception e) {
            throw new RemoteCreatorException("Could not get button with size " + i + " and color " + i2, e);
        }
    }

    /**
     * A set value is returned as is; otherwise the creator class is loaded through Google Play
     * services' own class loader and the wrapped binder is cached in value.
     */
    public final Object getRemoteCreator(Context context) throws RemoteCreatorException {
        Object obj = (RemoteInterfaceProxy) this.value;
        if (obj == null) {
            ContinuationDispatcher.checkNotNull(context);
            AtomicBoolean availabilityFlag = com.google.android.gms.common.a.a;
            Context remoteContext = null;
            try {
                // Flag 3 is CONTEXT_INCLUDE_CODE plus CONTEXT_IGNORE_SECURITY, needed for the
                // class loader to reach that package's classes.
                remoteContext = context.createPackageContext("com.google.android.gms", 3);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package leaves the remote context null
            }
            if (remoteContext == null) {
                throw new RemoteCreatorException("Could not get remote context.");
            }
            ClassLoader classLoader = remoteContext.getClassLoader();
            try {
                // On any reflective failure value stays null, so the next call tries the load
                // again.
                return this.value = asSignInButtonCreator((IBinder) classLoader.loadClass("com.google.android.gms.common.ui.SignInButtonCreatorImpl").newInstance());
            } catch (ClassNotFoundException e) {
                throw new RemoteCreatorException("Could not load creator class.", e);
            } catch (InstantiationException e2) {
                throw new RemoteCreatorException("Could not instantiate creator.", e2);
            } catch (IllegalAccessException e3) {
                throw new RemoteCreatorException("Could not access creator.", e3);
            }
        }
        return obj;
    }

    /**
     * Synchronized because ArrayDeque is not thread-safe; b and c are set to null before the
     * parser is queued for reuse.
     */
    public final synchronized void recycleParser(GifHeaderParser gifHeaderParser) {
        gifHeaderParser.b = null;
        gifHeaderParser.c = null;
        ((ArrayDeque) this.value).offer(gifHeaderParser);
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) this.value;
        // A layout that does not fit system windows stores null instead of the insets.
        WindowInsetsCompat newInsets = collapsingToolbarLayout.getFitsSystemWindows() ? windowInsetsCompat : null;
        // Only a change requests a new layout pass, so identical insets cause no extra layouts.
        if (!ObjectsCompat.equals(collapsingToolbarLayout.E, newInsets)) {
            collapsingToolbarLayout.E = newInsets;
            collapsingToolbarLayout.requestLayout();
        }
        // Consuming the system window insets keeps them from reaching views further down.
        return windowInsetsCompat.consumeSystemWindowInsets();
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        CallContinuation continuation = (CallContinuation) this.value;
        // Resume with the failure unless the continuation was already cancelled
        if (!(UnsafeHolder.unsafe.getObjectVolatile(continuation, CallContinuation.stateOffset) instanceof CancelledState)) {
            continuation.resumeWith(new FailureResult(iOException));
        }
    }

    /**
     * Resumes with the Response itself, without the cancellation check onFailure makes.
     */
    @Override
    public final void onResponse(Call call, Response response) {
        ((CallContinuation) this.value).resumeWith(response);
    }

    public AppHelper(Object value) {
        this.value = value;
    }

    public AppHelper() {
    }
}
