/*
 * A general holder whose byte type decides what its two Object slots carry: type 1 holds two
 * Rects, type 12 holds two synchronized weak-keyed maps, type 5 holds a RandomAccessFile, and type
 * 7 holds a list of "key=value" strings that toString renders under the simple class name of
 * secondary. As a Callback2, process copies the file at the path in primary into app storage under
 * a ".convert" name and writes the result into the OutputSink in secondary. getInstance lazily
 * creates one shared type-0 holder with an UNKNOWN approval status.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class TypedHolder implements Callback2 {
    public final byte type;
    public Object primary;
    public Object secondary;

    @Override
    public final String toString() {
        // Only type 7 gets custom text, and all other types fall back to Object's default; for
        // example, a Foo with pairs "a=1" and "b=2" prints "Foo{a=1, b=2}".
        switch (this.type) {
            case 7:
                StringBuilder sb = new StringBuilder(100);
                sb.append(this.secondary.getClass().getSimpleName());
                sb.append('{');
                ArrayList arrayList = (ArrayList) this.primary;
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    sb.append((String) arrayList.get(i));
                    // The separator goes only between entries, so the output has no trailing
                    // comma.
                    if (i < size - 1) {
                        sb.append(", ");
                    }
                }
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final void process(Object obj) {
        // This assumes primary is the source path and secondary the sink; any other contents fail
        // with ClassCastException.
        OutputSink outputSink = (OutputSink) this.secondary;
        String str = (String) this.primary;
        AudioStateHolder audioStateHolder = (AudioStateHolder) obj;
        String str2 = "";
        try {
            StringBuilder append = new StringBuilder().append(appStoragePath(audioStateHolder.context));
            String separator = File.separator;
            String fileName = CommonUtils2.getFileName(str, true);
            // The target is the storage directory, a separator, the name from getFileName, then
            // ".convert".
            String str3 = append.append(separator).append(fileName).append(".convert").toString();
            if (FileCopier.copy(str, str3)) {
                str2 = str3;
            } else if (CommonUtils2.isRegularFile(str3)) {
                CommonUtils2.deleteFile(str3);
            }
        } catch (Exception e) {
            // the converted path stays empty on failure
        }
        // This runs after the try, so the sink gets "" when the copy fails or throws.
        outputSink.convertedPath = str2;
    }

    /**
     * The app's external files directory when it exists and is writable, otherwise internal
     * storage; "" when neither is available.
     */
    public static String appStoragePath(Context context) {
        File dir = null;
        try {
            // An exception here is swallowed so that internal storage is used instead.
            dir = context.getExternalFilesDir(null);
        } catch (Exception ignored) {
        }
        if (dir == null || !dir.canWrite()) {
            dir = context.getFilesDir();
        }
        return dir == null ? "" : dir.getPath();
    }

    public static void readFully(RandomAccessFile raf, byte[] buff) throws MusicException {
        try {
            // Reads until the buffer is full; reaching end of file (-1) first is an error.
            int off = 0;
            while (off < buff.length) {
                // read may return fewer bytes than asked, so the offset advances each pass; a
                // 10-byte buffer might fill as 6 and then 4.
                int n = raf.read(buff, off, buff.length - off);
                if (n == -1) {
                    throw new MusicException(
                            "unexpected end of file when reading short buff");
                }
                off += n;
            }
        } catch (IOException e) {
            // I/O failures reach callers only as MusicException, with the cause attached.
            throw new MusicException("IOException when reading short buff", e);
        }
    }

    /**
     * This works only on type-7 holders whose primary is the list; a null obj is written as
     * "null".
     */
    public final void addPair(Object obj, String str) {
        String join = str + "=" + String.valueOf(obj);
        ((ArrayList) this.primary).add(join);
    }

    public static volatile TypedHolder instance = null;

    public static TypedHolder getInstance() {
        // Double-checked locking: the volatile field makes the fully built holder visible to other
        // threads.
        if (instance == null) {
            synchronized (TypedHolder.class) {
                if (instance == null) {
                    TypedHolder holder = new TypedHolder((byte) 0);
                    holder.primary = (ApprovalStatus.UNKNOWN);
                    instance = holder;
                }
            }
        }
        return instance;
    }

    /**
     * Types other than 1 and 12 leave both slots null.
     */
    public TypedHolder(byte b) {
        this.type = b;
        switch (b) {
            case 1:
                this.primary = new Rect();
                this.secondary = new Rect();
                return;
            case 12:
                this.primary = Collections.synchronizedMap(new WeakHashMap<>());
                this.secondary = Collections.synchronizedMap(new WeakHashMap<>());
                return;
            default:
        }
    }

    public TypedHolder(RandomAccessFile randomAccessFile) {
        this.type = (byte) 5;
        this.primary = randomAccessFile;
    }

    public TypedHolder(Object obj) {
        this.type = (byte) 7;
        this.secondary = obj;
        this.primary = new ArrayList<>();
    }

    /**
     * Unlike the three-argument form, the first argument goes to secondary and the second to
     * primary.
     */
    public TypedHolder(Object object, Object object2, byte type, boolean defaultFlag) {
        this.type = type;
        this.secondary = object;
        this.primary = object2;
    }

    public TypedHolder(Object object, Object object2, byte type) {
        this.type = type;
        this.primary = object;
        this.secondary = object2;
    }

    /** MagnetAd video dialog (primary the InterstitialAd): the video could not be shown. */
    public final void onVideoFailed(com.obderio.magnetad.AdError error) {
        com.obderio.magnetad.InterstitialAd ad = (com.obderio.magnetad.InterstitialAd) this.primary;
        // The dialog reference is cleared before the optional listener is told about the failure.
        ad.currentVideoDialog = null;
        com.obderio.magnetad.AdListener listener = ad.listener;
        if (listener != null) {
            listener.onAdFailedToShow(error);
        }
    }
}
