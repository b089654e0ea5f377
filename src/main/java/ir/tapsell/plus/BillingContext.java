/*
 * Gathers unrelated helpers: converting strings, File objects and java.nio paths to okio paths,
 * and logging in-app billing errors and warnings. As a Callback2, each instance runs one audio
 * step on the AudioState reached through an AudioStateHolder, chosen by the kind byte fixed at
 * construction. Kind 21 builds the SoundPool and fills metronome slots 0 and 1. The default kind
 * then loads note samples into slots 2 to 8. Kind 19 moves one block of recorded audio through
 * Music to the track, and kind 20 tears the recorder and track down. As a Flow, an instance emits
 * a single empty list.
 */
package ir.tapsell.plus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import garberex.android.MainActivity;
import garberex.music.Music;

public class BillingContext implements Callback2, Flow {
    public static BillingContext instance;
    // selects which behaviour this instance provides
    public final byte kind;

    public static okio.Path pathFromString(String str) {
        // getClass serves as a null check, so a null string throws NullPointerException before
        // okio parses it.
        str.getClass();
        return okio.Path.get(str, false);
    }

    public static okio.Path pathFromFile(File file) {
        String separator = okio.Path.DIRECTORY_SEPARATOR;
        String pathString = file.toString();
        pathString.getClass();
        return pathFromString(pathString);
    }

    /**
     * Like pathFromFile, this converts through the string form, so both end in pathFromString and
     * its null check.
     */
    public static okio.Path pathFromNioPath(Path path) {
        String separator = okio.Path.DIRECTORY_SEPARATOR;
        path.getClass();
        return pathFromString(path.toString());
    }

    public static void logError(String str) {
        // Both log methods use the tag IabHelper and a fixed prefix, so error and warning lines
        // can be filtered together.
        Log.e("IabHelper", "In-app billing error: ".concat(str));
    }

    public static void logWarning(String str) {
        Log.w("IabHelper", "In-app billing warning: ".concat(str));
    }

    @Override
    public final void process(Object obj) {
        switch (this.kind) {
            case (byte) 19: {
                // pass one block of recorded input through the processor to the track
                AudioStateHolder audioStateHolder = (AudioStateHolder) ((AudioContext) obj);
                AudioState audioState = audioStateHolder.state;
                try {
                    int read = audioState.recorder.read(audioState.music.fInBuffer, 0, audioState.music.fInBufferSize);
                    // The count is kept on the holder so the write below sends exactly the samples
                    // just read.
                    audioStateHolder.readCount = read;
                    audioState.music.ProcessIn(read);
                    // Writes the buffer after ProcessIn has run on it; any exception in this block
                    // drops the block silently.
                    audioState.secondaryTrack.write(audioState.music.fInBuffer, 0, audioStateHolder.readCount);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case (byte) 20: {
                AudioState audioState = ((AudioStateHolder) ((AudioContext) obj)).state;
                AudioRecord audioRecord = audioState.recorder;
                // Each resource is set to null even when stop or release throws, so a repeated
                // call skips what is already gone.
                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                        audioState.recorder.release();
                    } catch (Exception ignored) {
                    }
                    audioState.recorder = null;
                }
                AudioTrack audioTrack = audioState.secondaryTrack;
                if (audioTrack != null) {
                    try {
                        audioTrack.stop();
                        audioState.secondaryTrack.release();
                    } catch (Exception ignored) {
                    }
                    audioState.secondaryTrack = null;
                    return;
                }
                return;
            }
            case (byte) 21: {
                AudioStateHolder audioStateHolder = (AudioStateHolder) ((AudioContext) obj);
                MainActivity mainActivity = audioStateHolder.activity;
                AudioState audioState = audioStateHolder.state;
                // Clearing both lists first lets the loads below start at slot 0 and keeps sounds
                // and streams aligned by index.
                audioState.sounds.clear();
                audioState.streams.clear();
                try {
                    // A maxStreams of 9 matches the nine slots filled here and by the default
                    // case; if this constructor throws, the builder form below is tried.
                    audioState.soundPool = new SoundPool(9, 3, 0);
                } catch (Exception ignored) {
                    audioState.soundPool = null;
                }
                if (audioState.soundPool == null) {
                    try {
                        AudioAttributes build = new AudioAttributes.Builder().setUsage(14).setContentType(4).build();
                        audioState.soundPool = new SoundPool.Builder().setAudioAttributes(build).build();
                    } catch (Exception ignored) {
                        audioState.soundPool = null;
                    }
                }
                audioState.soundPool.setOnLoadCompleteListener(new SoundLoadListener(audioStateHolder));
                // Slots 0 and 1 get the two metronome samples, and each load adds an empty streams
                // entry at the same index.
                audioState.sounds.add(Integer.valueOf(audioState.soundPool.load(mainActivity, com.garberex.android.tools.R.raw.metronome0, 1)));
                audioState.streams.add("");
                audioState.sounds.add(Integer.valueOf(audioState.soundPool.load(mainActivity, com.garberex.android.tools.R.raw.metronome1, 1)));
                audioState.streams.add("");
                return;
            }
            default: {
                // (re)load the note samples into slots 2..8
                AudioStateHolder audioStateHolder = (AudioStateHolder) ((AudioContext) obj);
                MainActivity mainActivity = audioStateHolder.activity;
                AudioState audioState = audioStateHolder.state;
                // Kind 21 must run first, because it creates soundPool and fills slots 0 and 1 so
                // that index i matches the list size. The resource id is c3 plus the offset, so i
                // = 4 loads c3 + 2, which takes the note ids to be consecutive.
                for (int i = 2; i < 9; i++) {
                    if (i >= audioState.sounds.size()) {
                        audioState.sounds.add(Integer.valueOf(audioState.soundPool.load(mainActivity, i - 2 + com.garberex.android.tools.R.raw.c3, 1)));
                        audioState.streams.add("");
                    } else {
                        // An existing slot has its old sample unloaded before the new one is
                        // loaded, so repeated calls do not pile up samples in the pool.
                        audioState.soundPool.unload((Integer) audioState.sounds.get(i));
                        audioState.sounds.set(i, Integer.valueOf(audioState.soundPool.load(mainActivity, i - 2 + com.garberex.android.tools.R.raw.c3, 1)));
                        audioState.streams.set(i, "");
                    }
                }
                return;
            }
        }
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Emits one empty list and returns the suspended marker if emit suspended; otherwise
        // collection finishes with Unit.
        Object emit = flowCollector.emit(EmptyList.INSTANCE, continuation);
        return emit == CoroutineSingletons.COROUTINE_SUSPENDED ? emit : Unit.INSTANCE;
    }

    public BillingContext(byte kind) {
        this.kind = kind;
    }
}
