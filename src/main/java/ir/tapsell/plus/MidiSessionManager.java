package ir.tapsell.plus;

import android.content.Context;
import android.text.TextUtils;

import com.adivery.sdk.V;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;
import java.util.concurrent.locks.ReentrantLock;

import jp.kshoji.blemidi.device.MidiInputDevice;
import jp.kshoji.blemidi.listener.OnMidiInputEventListener;

import org.json.JSONException;

import garberex.android.MainActivity;

/**
 * Each method casts the delegate to a different type, so an instance works only for the methods
 * that match what it was built with.
 */
public final class MidiSessionManager implements TagInterface2, TypeResolver, ValueReader, OnMidiInputEventListener, Marker2 {
    public static MidiSessionManager instance;
    public Object delegate;

    public MidiSessionManager(Object obj) {
        this.delegate = obj;
    }

    // Substitutes each byte of the four words through the lookup table and packs the results into one word
    public static int mixColumn(int i, int i2, int i3, int i4) {
        int[] table = CryptoUtils.sBox;
        return (table[(i2 >>> 16) & 255] << 16) | (table[i >>> 24] << 24) | (table[(i3 >>> 8) & 255] << 8) | table[i4 & 255];
    }

    public static synchronized MidiSessionManager getInstance(Context context) {
        MidiSessionManager initInstance;
        synchronized (MidiSessionManager.class) {
            // Uses the application context so the shared instance never holds an activity.
            initInstance = initInstance(context.getApplicationContext());
        }
        return initInstance;
    }

    public static synchronized MidiSessionManager initInstance(Context context) {
        MidiSessionManager midiSessionManager;
        synchronized (MidiSessionManager.class) {
            midiSessionManager = instance;
            if (midiSessionManager == null) {
                // The instance is published only after the store is loaded, so callers never see a
                // half-built manager.
                midiSessionManager = new MidiSessionManager();
                PreferenceStore store = PreferenceStore.getInstance(context);
                midiSessionManager.delegate = store;
                store.loadDefaultAccount();
                String accountName = store.getString("defaultGoogleSignInAccount");
                if (!TextUtils.isEmpty(accountName)) {
                    String optionsJson = store.getString(PreferenceStore.makeKey("googleSignInOptions", accountName));
                    if (optionsJson != null) {
                        // Stored sign-in options that fail to parse are ignored and do not stop
                        // initialisation.
                        try {
                            GoogleSignInOptions.b(optionsJson);
                        } catch (JSONException unused) {
                        }
                    }
                }
                instance = midiSessionManager;
            }
        }
        return midiSessionManager;
    }

    public final FileCache createFileCache(CacheRequest cacheRequest, RequestOptions requestOptions) {
        String cacheDir = V.a(((SwitchingFactory) this.delegate).owner);
        // A null directory logs only the error. An empty directory logs the info line and then
        // also the error, and both cases return null.
        if (cacheDir != null) {
            SerializerContext serializerContext = requestOptions.logger;
            if (!cacheDir.isEmpty()) {
                return new FileCache(requestOptions.logger, cacheDir, new CacheOptions(cacheRequest, requestOptions.getCacheConfig(), requestOptions.logger, requestOptions.cacheHandler, requestOptions.cacheListener), new File(cacheDir));
            }
            serializerContext.log(LogLevel.INFO, "No cached dir path is defined in options.");
        }
        requestOptions.logger.log(LogLevel.ERROR, "No cache dir path is defined in options.");
        return null;
    }

    @Override
    public final Object createEnumSet() {
        // The delegate must be a Type whose first type argument is a Class. Otherwise fail is
        // called, and null is returned if it returns.
        Type type = (Type) this.delegate;
        if (type instanceof ParameterizedType) {
            Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (elementType instanceof Class) {
                return EnumSet.noneOf((Class) elementType);
            }
            ErrorHelper.fail(type, "Invalid EnumSet type: ");
        } else {
            ErrorHelper.fail(type, "Invalid EnumSet type: ");
        }
        return null;
    }

    public final synchronized void clearPreferences() {
        // Holds both this object's monitor and the store's lock. apply writes to disk
        // asynchronously.
        PreferenceStore preferenceStore = (PreferenceStore) this.delegate;
        ReentrantLock lock = preferenceStore.lock;
        lock.lock();
        try {
            preferenceStore.preferences.edit().clear().apply();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void onMidiActiveSensing(MidiInputDevice device) {
    }

    @Override
    public final void onMidiChannelAftertouch(MidiInputDevice midiInputDevice, int channel, int pressure) {
        ((MainActivity) this.delegate).musicEngine.RecordMusic((short) 5, -1, -1, pressure);
    }

    @Override
    public final void onMidiContinue(MidiInputDevice midiInputDevice) {
        ((MainActivity) this.delegate).midiTransport();
    }

    @Override
    public final void onMidiControlChange(MidiInputDevice device, int cn, int cc, int value) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.midiControlChange(cn, cc, value);
    }

    @Override
    public final void onMidiNoteOff(MidiInputDevice device, int cn, int note, int v) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.midiNoteOff(cn, note, v);
    }

    @Override
    public final void onMidiNoteOn(MidiInputDevice device, int cn, int note, int v) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.midiNoteOn(cn, note, v);
    }

    @Override
    public final void onMidiPitchWheel(MidiInputDevice midiInputDevice, int channel, int amount) {
        ((MainActivity) this.delegate).midiPitchWheel(channel, amount);
    }

    @Override
    public final void onMidiPolyphonicAftertouch(MidiInputDevice midiInputDevice, int channel, int note, int pressure) {
        ((MainActivity) this.delegate).musicEngine.RecordMusic((short) 5, -1, note, pressure);
    }

    @Override
    public final void onMidiProgramChange(MidiInputDevice device, int cn, int pn) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.midiProgramChange(cn, pn);
    }

    @Override
    public final void onMidiReset(MidiInputDevice device) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.midiTransport();
    }

    @Override
    public final void onMidiSongPositionPointer(MidiInputDevice midiInputDevice, int position) {
    }

    @Override
    public final void onMidiSongSelect(MidiInputDevice midiInputDevice, int song) {
    }

    @Override
    public final void onMidiStart(MidiInputDevice device) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.midiTransport();
    }

    @Override
    public final void onMidiStop(MidiInputDevice device) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.midiTransport();
    }

    @Override
    public final void onMidiSystemExclusive(MidiInputDevice midiInputDevice, byte[] systemExclusive) {
    }

    @Override
    public final void onMidiTimeCodeQuarterFrame(MidiInputDevice midiInputDevice, int timing) {
    }

    @Override
    public final void onMidiTimingClock(MidiInputDevice midiInputDevice) {
    }

    @Override
    public final void onMidiTuneRequest(MidiInputDevice midiInputDevice) {
    }

    @Override
    public final void onNRPNMessage(MidiInputDevice midiInputDevice, int channel, int function, int value) {
    }

    @Override
    public final void onRPNMessage(MidiInputDevice midiInputDevice, int channel, int function, int value) {
    }

    public MidiSessionManager() {
    }
}
