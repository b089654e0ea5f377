/*
 * Bundles unrelated helpers behind one class: a lazily created preferences holder, ad callbacks
 * that reset static dialog state on MagnetAdManager, a one-way telemetry binder call, stack-frame
 * conversion with in-app tagging, a small pool of LockHolder2 objects, a recursive JSON value
 * writer, a window-insets listener and an EnumMap factory. Each method casts the shared payload to
 * the type it needs. A holder therefore works only through the methods that match what its
 * constructor stored; other methods throw ClassCastException. The kind byte is read only by
 * onApplyWindowInsets.
 */
package ir.tapsell.plus;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.ScrimInsetsFrameLayout;
import com.obderio.magnetad.AdError;
import com.obderio.magnetad.MagnetAdManager;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;

public final class UtilityHolder
        implements OnApplyWindowInsetsListener,
        ValueReader,
        Marker,
        AdCallback,
        BiConsumerCallback {
    /**
     * Fixed at construction: 5, 4 or a value passed by the caller. Every value other than 1 takes
     * the ScrimInsetsFrameLayout branch in onApplyWindowInsets.
     */
    public final byte kind;
    /**
     * Holds the object for this holder's role: SharedPreferences, TelemetryData, SavedDialogState,
     * StackTraceOptions, an ArrayDeque pool, a ReflectionSerializer, a layout or a Type.
     */
    public Object payload;
    /**
     * The shared holder returned by getInstance; it is written only while holding the class lock.
     */
    public static UtilityHolder instance;

    /**
     * Builds the serializer form. writeValue falls back to this ReflectionSerializer for types it
     * cannot map directly.
     */
    public UtilityHolder(int i) {
        kind = 5;
        payload = new ReflectionSerializer(i);
    }

    /**
     * Double-checked creation. The unlocked read avoids locking after the first call, and the
     * second read under the class lock stops two racing threads from both creating a holder. The
     * new holder has kind 0 and a null payload, so getPreferences fails on it until a
     * SharedPreferences is stored in payload.
     */
    public static UtilityHolder getInstance() {
        UtilityHolder localRef = instance;
        if (localRef == null) {
            synchronized (UtilityHolder.class) {
                localRef = instance;
                if (localRef == null) {
                    Logger2.log(3, Logger2.buildTag("PreferencesManager"), "make instance", null);
                    localRef = new UtilityHolder((byte) 0);
                    instance = localRef;
                }
            }
        }
        return localRef;
    }

    /**
     * If a saved dialog state exists, replaces it with SavedDialogState.copy(state, 479); a null
     * state stays null.
     */
    @Override
    public final void onAdLoaded() {
        SavedDialogState savedDialogState = MagnetAdManager.savedDialogState;
        MagnetAdManager.savedDialogState = savedDialogState != null ? SavedDialogState.copy(savedDialogState, 479) : null;
    }

    /**
     * Sends the TelemetryData payload through the client's service proxy, then completes
     * apiClient2's task with null. The parcel holds the interface token, then either 1 followed by
     * the data, or a bare 0 when the data is null, so the receiver can tell the two cases apart.
     */
    @Override
    public final void accept(Object obj, Object obj2) {
        try {
            Parcelable telemetryData = (TelemetryData) payload;
            com.google.android.gms.common.internal.a client = (TelemetryClient) obj;
            ApiClient2 apiClient2 = (ApiClient2) obj2;
            RemoteProxy remoteProxy = (BinderServiceProxy) client.r();
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(remoteProxy.descriptor);
            int initMarker = ParcelHelper.initMarker;
            if (telemetryData == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                telemetryData.writeToParcel(parcel, 0);
            }
            try {
                // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is passed and the call does
                // not wait for the remote side. If transact throws, the parcel is still recycled,
                // the task is left unset, and the error leaves through rethrow.
                remoteProxy.remote.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
            apiClient2.task.setResult(null);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public final void onAdShown() {
    }

    /**
     * Clears the saved state, the activity class and the active dialog; onAdFailed clears the same
     * three fields.
     */
    @Override
    public final void onAdClicked() {
        MagnetAdManager.savedDialogState = null;
        MagnetAdManager.dialogActivityClass = null;
        MagnetAdManager.activeDialog = null;
    }

    /**
     * Overwrites the manager's saved state with SavedDialogState.copy(payload, 495), where the
     * payload must be a SavedDialogState.
     */
    @Override
    public final void onAdDismissed() {
        MagnetAdManager manager = MagnetAdManager.INSTANCE;
        MagnetAdManager.savedDialogState = SavedDialogState.copy((SavedDialogState) payload, 495);
    }

    @Override
    public final void onAdFailed(AdError adError) {
        MagnetAdManager.savedDialogState = null;
        MagnetAdManager.dialogActivityClass = null;
        MagnetAdManager.activeDialog = null;
    }

    /**
     * A null payload goes to ConcurrentModificationThrower.failState. The null return after that
     * is reached only if failState returns.
     */
    public final SharedPreferences getPreferences() {
        SharedPreferences sharedPreferences = (SharedPreferences) payload;
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        ConcurrentModificationThrower.failState("pref in null");
        return null;
    }

    /**
     * A missing key returns the empty-string default rather than null.
     */
    public final String getString2(String key) {
        return getPreferences().getString(key, "");
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background; a
     * write failure is not reported.
     */
    public final void putString(String key, String value) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Converts a stack trace into at most 100 StackFrame objects and returns null, not an empty
     * list, for a null or empty array. Null entries are skipped. Classes starting with
     * "io.sentry." are dropped unless includeSdkFrames is true or the class lies under
     * "io.sentry.samples." or "io.sentry.mobile.". For example, "io.sentry.Hub" is dropped when
     * the flag is false, while "io.sentry.samples.App" is kept.
     */
    public final ArrayList buildStackFrames(StackTraceElement[] stackTraceElements, boolean includeSdkFrames) {
        if (stackTraceElements == null || stackTraceElements.length <= 0) {
            return null;
        }
        ArrayList frames = new ArrayList();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            if (stackTraceElement != null) {
                String className = stackTraceElement.getClassName();
                if (includeSdkFrames || !className.startsWith("io.sentry.") || className.startsWith("io.sentry.samples.") || className.startsWith("io.sentry.mobile.")) {
                    StackFrame frame = new StackFrame();
                    StackTraceOptions options = (StackTraceOptions) payload;
                    // Included prefixes mark a frame as in-app, excluded prefixes as not in-app
                    Boolean inApp = null;
                    if (className != null && !className.isEmpty()) {
                        Iterator it = options.inAppIncludes.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                Iterator it2 = options.inAppExcludes.iterator();
                                while (true) {
                                    if (!it2.hasNext()) {
                                        break;
                                    }
                                    if (className.startsWith((String) it2.next())) {
                                        inApp = Boolean.FALSE;
                                        break;
                                    }
                                }
                                break;
                            } else if (className.startsWith((String) it.next())) {
                                inApp = Boolean.TRUE;
                                break;
                            }
                        }
                    } else {
                        inApp = Boolean.TRUE;
                    }
                    frame.inApp = inApp;
                    frame.className = className;
                    frame.methodName = stackTraceElement.getMethodName();
                    frame.fileName = stackTraceElement.getFileName();
                    // A negative line number is left unset on the frame.
                    if (stackTraceElement.getLineNumber() >= 0) {
                        frame.lineNumber = stackTraceElement.getLineNumber();
                    }
                    frame.nativeMethod = stackTraceElement.isNativeMethod();
                    frames.add(frame);
                    // The cap counts kept frames starting at index 0, the innermost call. With
                    // more than 100 eligible frames, the outermost ones are the ones lost.
                    if (frames.size() >= 100) {
                        break;
                    }
                }
            }
        }
        // The array starts at the innermost call; reversing puts the outermost call first, so [a,
        // b, c] becomes [c, b, a].
        Collections.reverse(frames);
        return frames;
    }

    /**
     * Takes a pooled LockHolder2 under the deque's lock, or creates a new one when the pool is
     * empty.
     */
    public final LockHolder2 obtainBuffer() {
        LockHolder2 holder;
        ArrayDeque arrayDeque = (ArrayDeque) payload;
        synchronized (arrayDeque) {
            holder = (LockHolder2) arrayDeque.poll();
        }
        return holder == null ? new LockHolder2() : holder;
    }

    /**
     * Keeps at most 10 holders; once 10 are held, a returned holder is not kept and is left for
     * garbage collection.
     */
    public final void recycleBuffer(LockHolder2 lockHolder2) {
        ArrayDeque arrayDeque = (ArrayDeque) payload;
        synchronized (arrayDeque) {
            if (arrayDeque.size() < 10) {
                arrayDeque.offer(lockHolder2);
            }
        }
    }

    /**
     * Writes one value as JSON, picking the form by testing types in a fixed order. The order
     * matters: a JsonSerializable that is also a Collection or Map serializes itself. Collections,
     * object arrays and maps recurse through writeArray and writeMap. Date and TimeZone failures
     * are logged and written as JSON null.
     */
    public final void writeValue(TypedHolder typedHolder, SerializerContext serializerContext, Object value) throws IOException {
        JsonStreamWriter writer = (JsonStreamWriter) typedHolder.primary;
        if (value == null) {
            writer.nullValue();
            return;
        }
        if (value instanceof Character) {
            typedHolder.writeString(Character.toString(((Character) value).charValue()));
            return;
        }
        if (value instanceof String) {
            typedHolder.writeString((String) value);
            return;
        }
        if (value instanceof Boolean) {
            typedHolder.writeBoolean((Boolean) value);
            return;
        }
        if (value instanceof Number) {
            typedHolder.writeNumber((Number) value);
            return;
        }
        if (value instanceof Date) {
            Date date = (Date) value;
            try {
                typedHolder.writeString(ContinuationDispatcher.formatDate(date));
                return;
            } catch (Exception e) {
                serializerContext.log(LogLevel.ERROR, "Error when serializing Date", e);
                writer.nullValue();
                return;
            }
        }
        if (value instanceof TimeZone) {
            TimeZone timeZone = (TimeZone) value;
            try {
                typedHolder.writeString(timeZone.getID());
                return;
            } catch (Exception e2) {
                serializerContext.log(LogLevel.ERROR, "Error when serializing TimeZone", e2);
                writer.nullValue();
                return;
            }
        }
        if (value instanceof JsonSerializable) {
            ((JsonSerializable) value).serialize(typedHolder, serializerContext);
            return;
        }
        if (value instanceof Collection) {
            writeArray(typedHolder, serializerContext, (Collection) value);
            return;
        }
        if (value.getClass().isArray()) {
            // Arrays.asList wraps the array without copying, so elements are written in array
            // order.
            writeArray(typedHolder, serializerContext, Arrays.asList((Object[]) value));
            return;
        }
        if (value instanceof Map) {
            writeMap(typedHolder, serializerContext, (Map) value);
            return;
        }
        if (value instanceof Locale) {
            typedHolder.writeString(value.toString());
            return;
        }
        // Copied element by element into a list of Integers; an array holding 3 and 5 is written
        // as [3,5].
        if (value instanceof AtomicIntegerArray) {
            AtomicIntegerArray atomicIntegerArray = (AtomicIntegerArray) value;
            int initMarker = SerializationUtils.initMarker;
            int length = atomicIntegerArray.length();
            ArrayList list = new ArrayList(length);
            for (int i = 0; i < length; i++) {
                list.add(Integer.valueOf(atomicIntegerArray.get(i)));
            }
            writeArray(typedHolder, serializerContext, list);
            return;
        }
        if (value instanceof AtomicBoolean) {
            typedHolder.writeBoolean(((AtomicBoolean) value).get());
            return;
        }
        if (value instanceof URI) {
            typedHolder.writeString(value.toString());
            return;
        }
        if (value instanceof InetAddress) {
            typedHolder.writeString(value.toString());
            return;
        }
        if (value instanceof UUID) {
            typedHolder.writeString(value.toString());
            return;
        }
        if (value instanceof Currency) {
            typedHolder.writeString(value.toString());
            return;
        }
        // A Calendar is converted by SerializationUtils.calendarToMap and written as a JSON
        // object.
        if (value instanceof Calendar) {
            writeMap(typedHolder, serializerContext, SerializationUtils.calendarToMap((Calendar) value));
            return;
        }
        if (value.getClass().isEnum()) {
            typedHolder.writeString(value.toString());
            return;
        }
        // Other types are converted by the ReflectionSerializer payload, and the result is written
        // recursively. Any exception, including a payload that is not a ReflectionSerializer, is
        // logged and the literal "[OBJECT]" is written instead.
        try {
            writeValue(typedHolder, serializerContext, ((ReflectionSerializer) payload).toSerializable(serializerContext, value));
        } catch (Exception e3) {
            serializerContext.log(LogLevel.ERROR, "Failed serializing unknown object.", e3);
            typedHolder.writeString("[OBJECT]");
        }
    }

    /**
     * Writes a collection as a JSON array by working on the writer's internals directly. It first
     * writes any deferred name and separator, then pushes scope value 1 onto the writer's stack
     * and writes '[' (code 91). Each element goes through writeValue, and close with ']' ends the
     * array. An empty collection gives [].
     */
    public final void writeArray(TypedHolder typedHolder, SerializerContext serializerContext, Collection collection) throws IOException {
        JsonStreamWriter writer = (JsonStreamWriter) typedHolder.primary;
        writer.writeDeferredName();
        writer.beforeValue();
        int stackSize = writer.stackSize;
        int[] stack = writer.stack;
        // The nesting stack doubles when full: a stack of length 32 holding 32 scopes grows to 64
        // before the push.
        if (stackSize == stack.length) {
            writer.stack = Arrays.copyOf(stack, stackSize << 1);
        }
        int[] grownStack = writer.stack;
        int index = writer.stackSize;
        writer.stackSize = index + 1;
        grownStack[index] = 1;
        writer.out.write(91);
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            writeValue(typedHolder, serializerContext, it.next());
        }
        writer.close(1, 2, ']');
    }

    /**
     * Only String keys are written. Entries with other keys are skipped without a log, so a map
     * keyed by Integer becomes {}.
     */
    public final void writeMap(TypedHolder typedHolder, SerializerContext serializerContext, Map map) throws IOException {
        typedHolder.beginObject();
        for (Object key : map.keySet()) {
            if (key instanceof String) {
                typedHolder.writeName((String) key);
                writeValue(typedHolder, serializerContext, map.get(key));
            }
        }
        typedHolder.endObject();
    }

    /**
     * Kind 1 forwards the insets to the AppBarLayout payload and returns its result. Every other
     * kind treats the payload as a ScrimInsetsFrameLayout. It copies the system window insets into
     * the layout's Rect field b, creating b on first use, and calls a(insets). It turns drawing
     * off when there are no system window insets or field a is null, then schedules a redraw. It
     * returns the insets with the system window insets consumed.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        switch (kind) {
            case 1:
                return ((AppBarLayout) payload).onWindowInsetChanged(windowInsetsCompat);
            default:
                ScrimInsetsFrameLayout scrimInsetsFrameLayout = (ScrimInsetsFrameLayout) payload;
                if (scrimInsetsFrameLayout.b == null) {
                    scrimInsetsFrameLayout.b = new Rect();
                }
                scrimInsetsFrameLayout.b.set(windowInsetsCompat.getSystemWindowInsetLeft(), windowInsetsCompat.getSystemWindowInsetTop(), windowInsetsCompat.getSystemWindowInsetRight(), windowInsetsCompat.getSystemWindowInsetBottom());
                scrimInsetsFrameLayout.a(windowInsetsCompat);
                scrimInsetsFrameLayout.setWillNotDraw(!windowInsetsCompat.hasSystemWindowInsets() || scrimInsetsFrameLayout.a == null);
                scrimInsetsFrameLayout.postInvalidateOnAnimation();
                return windowInsetsCompat.consumeSystemWindowInsets();
        }
    }

    /**
     * Builds an EnumMap from the Type payload, which must be parameterized with a Class as its
     * first argument; for EnumMap<Color, String>, the map is keyed by Color.class. A raw class, or
     * a type variable as the argument, goes to ConcurrentModificationHelper.fail. null is returned
     * only if fail returns.
     */
    @Override
    public final Object createEnumMap() {
        Type type = (Type) payload;
        if (type instanceof ParameterizedType) {
            Type typeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (typeArgument instanceof Class) {
                return new EnumMap((Class) typeArgument);
            }
            ConcurrentModificationHelper.fail(type, "Invalid EnumMap type: ");
            return null;
        }
        ConcurrentModificationHelper.fail(type, "Invalid EnumMap type: ");
        return null;
    }

    /**
     * General constructor for the payload-carrying roles; kind matters only for the insets branch.
     */
    public UtilityHolder(Object payload, byte kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Leaves payload null; getInstance uses this constructor with kind 0.
     */
    public UtilityHolder(byte kind) {
        this.kind = kind;
    }

    /**
     * Pool form: kind 4 with an empty deque for obtainBuffer and recycleBuffer.
     */
    public UtilityHolder() {
        this.kind = (byte) 4;
        this.payload = new ArrayDeque();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics are erased, so this cast does nothing at run time and the original throwable,
        // checked or not, is thrown unchanged. At the call site T is inferred as RuntimeException,
        // so no throws clause is needed. The return type lets callers write throw rethrow(e),
        // though the method never returns.
        throw (T) thrown;
    }
}
