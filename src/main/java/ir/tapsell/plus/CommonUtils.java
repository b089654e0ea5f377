package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import kotlinx.serialization.KSerializer;

import garberex.android.MainActivity;

import sun.misc.Unsafe;

public abstract class CommonUtils {
    public static Handler mainHandler;

    public static ScheduledExecutorService backgroundExecutor;
    /**
     * The executor is created lazily and has one thread, so submitted tasks run one at a time in
     * submission order.
     */
    public static void submitBackground(Runnable r) {
        if (backgroundExecutor == null) {
            synchronized (CommonUtils.class) {
                if (backgroundExecutor == null) {
                    backgroundExecutor = Executors.newSingleThreadScheduledExecutor();
                }
            }
        }
        backgroundExecutor.submit(r);
    }

    /**
     * Always posts, even from the main thread, so r runs later rather than inline.
     */
    public static void runOnMainThread(Runnable r) {
        if (mainHandler == null) {
            initMainHandler();
        }
        mainHandler.post(r);
    }



    public static synchronized void initMainHandler() {
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
    }

    public static final String[] keywordList = new String[]{"Set", "Music", "mp3", "wav", "System", "Style", "Section", "Instrument", "wav", "Track", "Chord", "Model", "Filter", "KeyboardSet"};


    /**
     * Prefers the app's external files directory when it exists and is writable, otherwise
     * internal storage. Returns "" when neither is available.
     */
    public static String getAppStoragePath(Activity activity) {
        File dir = null;
        try {
            dir = activity.getExternalFilesDir(null);
        } catch (Exception ignored) {
        }
        if (dir == null || !dir.canWrite()) {
            dir = activity.getFilesDir();
        }
        if (dir == null)
            return "";
        else
            return dir.getPath();
    }

    public static void writeId3Tags(
            String fileName,
            String title,
            String album,
            String genre,
            String artist) {
        // Only files ending in .mp3 are touched. Read or write failures leave the file as it was.
        if (CommonUtils2.hasExtension(fileName, ".mp3")) {
            File fsrc = new File(fileName);
            Mp3Metadata md = null;
            try {
                md = CommonUtils2.readMp3Metadata(fsrc);
            } catch (Exception ignored) {
            }
            if (md != null) {
                try {
                    TagMap tm = new TagMap(md.tags);
                    tm.put("Title", title);
                    tm.put("Album", album);
                    // Genre id is looked up by exact name first, then by normalized name; it may
                    // stay null.
                    Number num = (Number) GenreTable.idByName.get(genre);
                    if (num == null) {
                        String nameToSearch = GenreTable.normalize(genre);
                        num = (Number) GenreTable.idByNormalized.get(nameToSearch);
                    }
                    tm.put("Genre", genre);
                    tm.put("Genre Id", num);
                    tm.put("Artist", artist);
                    // The temp file is created beside the source, so the final rename stays in the
                    // same directory.
                    File fdest = File.createTempFile(fsrc.getName(), ".tmp", fsrc.getParentFile());
                    CommonUtils2.writeId3Tags(fsrc, fdest, md, tm);
                    // Keeps the original modification time on the rewritten file.
                    long ts = fsrc.lastModified();
                    fdest.setLastModified(ts);
                    // The source is deleted before the rename, because the temp file takes over
                    // its name.
                    fsrc.delete();
                    fdest.renameTo(fsrc);
                } catch (Exception ignored2) {
                }
            }
        }
    }

    public static void collectStoragePaths(
            MainActivity activity,
            ArrayList<String> result,
            ArrayList<String> labels) {
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Integer> checksums = new ArrayList<Integer>();
        // names stays index-aligned with paths only for the labeled sources. Paths added later
        // have no name and are labeled "".
        paths.add("/");
        names.add("Device Storage");
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        names.add("Internal Storage");

        StorageManager sm =
                (StorageManager) activity.getSystemService(MainActivity.STORAGE_SERVICE);

        try {
            Class[] paramTypes = new Class[0];
            // getVolumePaths is looked up by reflection; if lookup or call fails, those volumes
            // are skipped.
            Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths", paramTypes);
            Object[] args = new Object[0];
            String[] storageVolumes = (String[]) getVolumePaths.invoke(sm, args);
            if (storageVolumes != null) {
                for (String path : storageVolumes) {
                    paths.add(path);
                    // Volume descriptions need API 24; below that the label is "".
                    if (Build.VERSION.SDK_INT >= 24) {
                        File file = new File(path);
                        StorageVolume volume = sm.getStorageVolume(file);
                        String desc = volume.getDescription(activity);
                        names.add(desc);
                    } else {
                        names.add("");
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // StorageVolume.getDirectory needs API 30.
        if (Build.VERSION.SDK_INT >= 30)
            try {
                List<StorageVolume> volumes = sm.getStorageVolumes();
                if (volumes != null) {
                    for (StorageVolume volume : volumes) {
                        if (volume != null) {
                            File path = volume.getDirectory();
                            paths.add(path.getAbsolutePath());
                            String desc = volume.getDescription(activity);
                            names.add(desc);
                        }
                    }
                }
            } catch (Exception ignored) {
            }

        try {
            // Common mount-point names are probed under both /mnt and /storage; only existing
            // directories survive the filter below.
            List<String> alts = Arrays.asList("ext_card", "external_sd", "external_SD", "ext_sd",
                    "external", "extSdCard", "externalSdCard", "external_SdCard",
                    "sdcard0", "sdcard1", "sdcard2", "sdcard");
            for (String s : alts) {
                paths.add("/mnt/" + s);
                paths.add("/storage/" + s);
            }

            alts = Arrays.asList("/storage/", "/proc/partitions/", "/proc/mtd/", "/proc/emmc/",
                    "/proc/mounts/", "/proc/self/mounts/");
            for (String s : alts) {
                File f = new File(s);
                File[] l = f.listFiles();
                if (l != null) {
                    for (File item : l) {
                        paths.add(item.getAbsolutePath());
                    }
                }
            }

            paths.add(Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "droid4xShare");
        } catch (Exception ignored) {
        }

        // Directories with the same listing (same name hash sum) are reported once
        try {
            for (int i = 0; i < paths.size(); ++i) {
                File f = new File(paths.get(i));
                if (f.exists() && f.isDirectory()) {
                    File[] l = f.listFiles();
                    int hsum = 0;
                    if (l != null) {
                        for (File item : l) {
                            String n = item.getName();
                            hsum += n.hashCode();
                        }
                    }
                    // A hash sum of 0 is dropped, so empty or unlistable directories are never
                    // reported.
                    if (hsum != 0 && !checksums.contains(hsum)) {
                        checksums.add(hsum);
                        result.add(paths.get(i));
                        if (i < names.size())
                            labels.add(names.get(i));
                        else
                            labels.add("");
                    }
                }
            }
        } catch (Exception ignored) {
        }
        paths.clear();
        checksums.clear();
    }

    /**
     * Any failure gives "", which readLocalizedAssetText treats as a missing asset. Bytes are
     * decoded with the platform default charset.
     */
    public static String readAssetText(MainActivity activity, String assetName) {
        String result = "";
        try {
            InputStream is = activity.getAssets().open(assetName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            result = new String(buffer);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String readLocalizedAssetText(
            MainActivity activity,
            String textId,
            String lang) {
        // textId "help" with lang "fa" reads help-fa.txt, then falls back to help.txt when that is
        // empty or missing.
        String fn = textId + "-" + lang + ".txt";
        String s = readAssetText(activity, fn);
        if (s.isEmpty()) {
            fn = textId + ".txt";
            s = readAssetText(activity, fn);
        }
        return s;
    }

    /**
     * Entry names match case-insensitively under Locale.UK, and the first matching file entry
     * wins. Returns null when nothing matches or anything fails.
     */
    public static Bitmap loadBitmapFromArchive(String path, String name, String pass) {
        Bitmap bmp = null;
        try {
            ZipArchive ze = new ZipArchive(path);
            if (ze.hasPassword())
                ze.setPassword(pass);
            ze.readHeaders();
            ArchiveModel model = (ArchiveModel) ze.model;
            ArchiveDirectory directory;
            ArrayList entries;
            if (model != null && (directory = model.centralDirectory) != null) {
                entries = (ArrayList) directory.fileHeaders;
            } else {
                entries = null;
            }

            for (int h = 0; h < entries.size(); ++h) {
                FileEntry hdr = (FileEntry) entries.get(h);
                if (!hdr.directory) {
                    String fn = hdr.name;
                    if (fn.toLowerCase(Locale.UK).equals(name.toLowerCase(Locale.UK))) {
                        SourceInputStream s = ze.openEntry(hdr);
                        bmp = BitmapFactory.decodeStream(s);
                        s.close();
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return bmp;
    }

    public static void listArchiveEntries(
            ArrayList<String> folders,
            ArrayList<String> files,
            String orig) {
        try {
            ZipArchive ze = new ZipArchive(orig);
            // Entries are listed with an empty password; headers are read without opening any
            // entry.
            if (ze.hasPassword())
                ze.setPassword("");
            ze.readHeaders();
            ArchiveModel model = (ArchiveModel) ze.model;
            ArchiveDirectory directory;
            ArrayList entries;
            if (model != null && (directory = model.centralDirectory) != null) {
                entries = (ArrayList) directory.fileHeaders;
            } else {
                entries = null;
            }
            for (int h = 0; h < entries.size(); ++h) {
                FileEntry hdr = (FileEntry) entries.get(h);
                if (hdr.directory)
                    folders.add(hdr.name);
                else
                    files.add(hdr.name);
            }
            ze.close();
        } catch (Exception ignored) {
        }
    }

    public static String readArchiveEntryText(String fName, String aName, String pass) {
        String result = "";
        try {
            ZipArchive ze = new ZipArchive(fName);
            if (ze.hasPassword())
                ze.setPassword(pass);
            ze.readHeaders();
            ArchiveModel model = (ArchiveModel) ze.model;
            ArchiveDirectory directory;
            ArrayList entries;
            if (model != null && (directory = model.centralDirectory) != null) {
                entries = (ArrayList) directory.fileHeaders;
            } else {
                entries = null;
            }

            for (int h = 0; h < entries.size(); ++h) {
                FileEntry hdr = (FileEntry) entries.get(h);
                if (!hdr.directory) {
                    String fn = hdr.name;
                    if (fn.toLowerCase(Locale.UK).equals(aName.toLowerCase(Locale.UK))) {
                        SourceInputStream s = ze.openEntry(hdr);
                        // Reads at most 131072 bytes from a single read call, so longer entries
                        // come back cut short.
                        byte[] bytes = new byte[128 * 1024];
                        int len = s.read(bytes, 0, 128 * 1024);
                        result = new String(bytes, 0, len);
                        s.close();
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * A null context counts as gone. A context that is not an Activity never does.
     */
    public static boolean isActivityGone(Context context) {
        if (context == null)
            return true;
        if (context instanceof Activity) {
            Activity ctx = (Activity) context;

            if (ctx.isFinishing()) {
                return true;
            }
            return ctx.isDestroyed();
        }
        return false;
    }


    public static void updateClickableState(
            CheckableImageButton button,
            View.OnLongClickListener onLongClickListener) {
        boolean hasOnClickListeners = button.hasOnClickListeners();
        boolean hasOnLongClickListeners = onLongClickListener != null;
        // Focusable when either a click or a long-click listener exists, but clickable and
        // pressable only with a click listener.
        final boolean isClickable = hasOnClickListeners || hasOnLongClickListeners;
        button.setFocusable(isClickable);
        button.setClickable(hasOnClickListeners);
        button.setPressable(hasOnClickListeners);
        // Below API 26, long-clickable is left untouched when the button stays clickable without a
        // long-click listener.
        if (Build.VERSION.SDK_INT >= 26 || !isClickable || hasOnLongClickListeners)
            button.setLongClickable(hasOnLongClickListeners);
        // 1 and 2 are View.IMPORTANT_FOR_ACCESSIBILITY_YES and _NO.
        button.setImportantForAccessibility(isClickable ? 1 : 2);
    }

    public static void updateTooltip(
            CheckableImageButton button,
            View.OnLongClickListener onLongClickListener,
            CharSequence tooltipText) {
        // Only focusable buttons get a tooltip; null clears it.
        CharSequence boxedText = button.isFocusable() ? tooltipText : null;
        if (Build.VERSION.SDK_INT >= 26) {
            button.setTooltipText(boxedText);
        } else if (onLongClickListener == null) {
            TooltipCompat.setTooltipText(
                    button, boxedText);
        }
    }



    public static Object awaitTask(Task task)
            throws InterruptedException, ExecutionException {
        // Blocks on a latch, so it must run off the main thread; the listeners below are
        // dispatched through Executors2.MAIN.
        ThreadChecks.checkNotMainThread("Must not be called on the main application thread");
        ThreadChecks.checkNotNull(task, "Task must not be null");
        boolean done;
        // Completion is read under task.lock. A finished task returns or throws at once, without
        // registering listeners.
        synchronized (task.lock) {
            done = task.complete;
        }
        if (done) return getTaskResult(task);

        // One context object serves as the success, failure and cancel listener. Whichever fires
        // releases cl.latch. Each flush lets a task that is already complete deliver to the
        // listener just added.
        InterpreterContext cl = new InterpreterContext((byte) 5);
        MainThreadExecutor executor = Executors2.MAIN;
        SyncHolder sync = new SyncHolder(executor, (SuccessListener) cl);
        task.queue.addListener(sync);
        task.flush();

        sync = new SyncHolder(executor, (FailureListener) cl);
        task.queue.addListener(sync);
        task.flush();

        sync = new SyncHolder(executor, (CanceledListener) cl);
        task.queue.addListener(sync);
        task.flush();

        ((CountDownLatch) cl.latch).await();
        // Called again after the wait, so the result or exception comes from the task itself.
        return getTaskResult(task);
    }

    /**
     * Success returns the result. A canceled task throws CancellationException, and any other
     * failure throws ExecutionException wrapping the task's exception.
     */
    public static Object getTaskResult(Task task) throws ExecutionException {
        boolean completed = task.isSuccessful();
        if (completed) {
            return task.getResult();
        }
        boolean cancelled = task.canceled;
        String msg;
        if (cancelled) {
            msg = "Task is already canceled";
            CancellationException cancel = new CancellationException(msg);
            throw cancel;
        }
        ExecutionException ex = new ExecutionException(task.getException());
        throw ex;
    }

    /**
     * Null-safe equality: two nulls are equal, and null never equals a non-null value.
     */
    public static boolean areEqual(Object left, Object right) {
        if (left == right) {
            return true;
        } else if (left != null && left.equals(right)) {
            return true;
        }
        return false;
    }

    public static boolean equalsSafely(Object left, Object right) {
        if (left == right) {
            return true;
        } else if (left != null && left.equals(right)) {
            return true;
        }
        return false;
    }

    public static final Symbol closedState = new Symbol("CLOSED", (byte) 1);
    public static final Symbol completingAlreadyState = new Symbol("COMPLETING_ALREADY", (byte) 1);
    public static final Symbol completingWaitingChildrenState =
            new Symbol("COMPLETING_WAITING_CHILDREN", (byte) 1);
    public static final Symbol completingRetryState = new Symbol("COMPLETING_RETRY", (byte) 1);
    public static final Symbol tooLateToCancelState = new Symbol("TOO_LATE_TO_CANCEL", (byte) 1);
    public static final Symbol sealedState = new Symbol("SEALED", (byte) 1);

    public static final BooleanFlag falseFlag = new BooleanFlag(false);
    public static final BooleanFlag trueFlag = new BooleanFlag(true);

    // Claims the reusable continuation held by the given one, resetting it for reuse,
    // or creates a fresh one when there is none to reuse.
    public static final ContinuationState tryResumeState(Continuation continuation) {
        if (!(continuation instanceof ContinuationSlots)) {
            ContinuationState ref = new ContinuationState(1, continuation);
            return ref;
        }

        ContinuationSlots cref = (ContinuationSlots) continuation;
        Symbol claimed = ThreadChecks.SENTINEL;
        long offset = ContinuationSlots.STATE_OFFSET;
        Unsafe U;
        ContinuationState ref;
        ContinuationState claimedRef;
        claimLoop:
        while (true) {
            U = UnsafeHolder.UNSAFE;
            Object cur = U.getObjectVolatile(cref, offset);
            ref = null;
            // An empty slot is marked with the claim sentinel, and a new state is created below
            // because nothing was there to reuse.
            if (cur == null) {
                U.putObjectVolatile(cref, offset, claimed);
                claimedRef = null;
                break;
            }
            if (cur instanceof ContinuationState) {
                // Retries the swap while the slot still holds the same state; if another thread
                // changed it, the outer loop rereads the slot.
                do {
                    U = UnsafeHolder.UNSAFE;
                    if (U.compareAndSwapObject(cref, ContinuationSlots.STATE_OFFSET, cur, claimed)) {
                        claimedRef = (ContinuationState) cur;
                        break claimLoop;
                    }
                } while (U.getObjectVolatile(cref, offset) == cur);
                continue;
            }
            // A slot already holding the sentinel or a Throwable is reread until it changes; any
            // other value is logged and yields null.
            if (cur != claimed && !(cur instanceof Throwable)) {
                Logger.warnState(cur, "Inconsistent state ");
                return null;
            }
        }
        if (claimedRef != null) {
            long stateOffset = ContinuationState.STATE_OFFSET;
            Object state = U.getObjectVolatile(claimedRef, stateOffset);
            // A claimed state that completed with a resume token still set is detached instead of
            // reused; any other state gets its decision and state fields reset to active before it
            // is handed out.
            if (state instanceof CompletedState && ((CompletedState) state).resumeToken != null) {
                claimedRef.detachChild();
            } else {
                U.putIntVolatile(claimedRef, ContinuationState.DECISION_OFFSET, 536870911);
                U.putObjectVolatile(claimedRef, stateOffset, ActiveMarker.INSTANCE);
                ref = claimedRef;
            }
            if (ref != null) {
                return ref;
            }
        }
        // Mode 2 marks a new state made after the claim found nothing reusable.
        return new ContinuationState(2, continuation);
    }

    /**
     * Clears and closes the buffer. The shared EMPTY instance is returned when size is 0.
     */
    public static ChannelBuffer checkCompleted(ChannelBuffer bufcls) {
        bufcls.clear();
        bufcls.closed = true;
        ChannelBuffer bufcls2;
        if (bufcls.size > 0) {
            bufcls2 = bufcls;
        } else {
            bufcls2 = ChannelBuffer.EMPTY;
        }
        return bufcls2;
    }

    public static ChannelBuffer newBuffer() {
        ChannelBuffer ChannelBuffer;
        ChannelBuffer = new ChannelBuffer(10);
        return ChannelBuffer;
    }

    /**
     * Only logs the message; it never throws.
     */
    public static void requireNotNull(Object ref, String msg) {
        if (ref != null) return;
        Logger.warn(msg);
    }


    // A raw value v is saturated (an infinite duration) when (v - 1 | 1) == Long.MAX_VALUE.
    public static final long addDurations(long j, DurationUnit durationUnit, long j2) {
        durationUnit.getClass();
        long b = DurationValues.convertTo(j2, durationUnit);
        // The saturated values are Long.MAX_VALUE and Long.MIN_VALUE. A saturated j stays as it
        // is, unless j2 is an infinity of the opposite sign, which gives 0 with a warning.
        if ((j - 1L | 1L) == Long.MAX_VALUE) {
            if (DurationValues.isInfinite(j2) && (j ^ b) < 0L) {
                Logger.warn("Summing infinities of different signs");
                return 0L;
            }
            return j;
        }
        if ((b - 1L | 1L) == Long.MAX_VALUE) {
            // The duration does not fit in the unit: add it in two halves
            long half = DurationValues.NEG_INFINITE;
            long infinite = DurationValues.INFINITE;
            // A low bit of 0 in j2 means the upper bits hold nanoseconds, which go through
            // nanosToDuration.
            int unitFlag = (int) j2 & 1;
            if (unitFlag == 0) {
                half = CoroutineDispatch.nanosToDuration((j2 >> 1) / 2L);
            } else if (DurationValues.isInfinite(j2)) {
                if (DurationValues.isInfinite(j2)) {
                    half = j2;
                } else {
                    long value = j2 >> 1;
                    if (unitFlag == 0) {
                        if (-2147483647L <= value && value < 2147483648L) {
                            half = CoroutineDispatch.nanosToDuration(value);
                        } else if (value == value) {
                            if (-4611686018426999999L <= value && value < 4611686018427000000L) {
                                half = CoroutineDispatch.nanosToDuration(value);
                            } else {
                                half = CoroutineDispatch.millisToDuration(value / 1000000L);
                            }
                        } else {
                            long millis = value / 1000000L;
                            long total = (value - millis * 1000000L) / 1000000L + millis;
                            if (millis == millis && (millis ^ total) >= 0L) {
                                half = CoroutineDispatch.millisToDuration(CommonUtils2.coerceIn(total,
                                        new LongBounds(-4611686018427387903L, 4611686018427387903L)));
                            } else if (Long.signum(value) > 0) {
                                half = infinite;
                            }
                        }
                    } else if (value == value) {
                        half = CoroutineDispatch.millisToDuration(CommonUtils2.coerceIn(value,
                                new LongBounds(-4611686018427387903L, 4611686018427387903L)));
                    } else if (Long.signum(value) > 0) {
                        half = infinite;
                    }
                }
            } else {
                // Splits milliseconds into two halves in nanoseconds when they fit. For example,
                // millis 5 gives halfMillis 2 and 2,000,000 + 1 * 1,000,000 / 2 = 2,500,000 ns.
                long millis = j2 >> 1;
                long halfMillis = millis / 2L;
                if (-4611686018426L <= halfMillis && halfMillis < 4611686018427L) {
                    half = CoroutineDispatch.nanosToDuration(
                            halfMillis * 1000000L + (millis - (halfMillis << 1)) * 1000000L / 2L);
                } else {
                    half = CoroutineDispatch.millisToDuration(halfMillis);
                }
            }
            // If even the half saturates in this unit, that saturated value is the result.
            long halfInUnit = DurationValues.convertTo(half, durationUnit);
            if ((halfInUnit - 1L | 1L) == Long.MAX_VALUE) {
                return halfInUnit;
            }
            // Adds j + half, then the remaining j2 - half, so neither step converts a value too
            // large for the unit.
            return addDurations(addDurations(j, durationUnit, half), durationUnit,
                    DurationValues.plus(j2, DurationValues.negate(half)));
        }
        long j4 = j + b;
        // Overflow happened when the sum's sign differs from both operands. It clamps by j's sign,
        // so MAX_VALUE - 10 plus 20 gives Long.MAX_VALUE.
        if (((j ^ j4) & (b ^ j4)) < 0L) {
            return j < 0L ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        return j4;
    }

    public static void ensureTrue(boolean r) {
        if (r) return;
        Assertions.fail();
    }


    // Walks the segment list to the first live segment whose id is at least j,
    // appending new segments made by the mapper where the list ends.
    public static final Object findSegment(ChannelSegmentBase channelSegmentBase, long j, Function2 mapper) {
        while (true) {
            ChannelSegmentBase current = channelSegmentBase;
            while (true) {
                // The result is the first segment that is not removed and whose id is j or higher,
                // not necessarily the one with id exactly j.
                if (current.id >= j && !current.isRemoved()) {
                    return current;
                }
                Object incoming = UnsafeHolder.UNSAFE.getObjectVolatile(current, LockFreeNode.NEXT_OFFSET);
                Symbol symbol = CommonUtils.closedState;
                // The closed marker in a next link ends the walk; callers get the marker instead
                // of a segment.
                if (incoming == symbol) {
                    return symbol;
                }
                channelSegmentBase = (ChannelSegmentBase) incoming;
                // A successor already exists, so the walk restarts from it in the outer loop.
                if (channelSegmentBase != null) {
                    break;
                }
                // The mapper builds the segment with id current.id + 1, linked after current.
                ChannelSegmentBase created = (ChannelSegmentBase) mapper.invoke(current.id + 1L, current);
                Unsafe U;
                long offset;
                do {
                    U = UnsafeHolder.UNSAFE;
                    offset = LockFreeNode.NEXT_OFFSET;
                    // Links the new segment only if next is still null. If another thread linked
                    // one first, the loop ends without moving, and the next pass follows that
                    // thread's segment.
                    if (U.compareAndSwapObject(current, offset, null, created)) {
                        // A segment removed while it was the tail is unlinked now that it has a
                        // successor.
                        if (current.isRemoved()) {
                            current.remove();
                        }
                        current = created;
                        break;
                    }
                } while (U.getObjectVolatile(current, offset) == null);
            }
        }
    }

    public static final void handleUncaughtException(CoroutineContinuation coroutineContext, Throwable th) {
        Throwable throwable;
        Throwable th2 = th;
        // A JobCancellationException is unwrapped to its cause before handling.
        if (th2 instanceof JobCancellationException) {
            throwable = ((JobCancellationException) th2).cause;
        } else {
            Throwable th3 = th;
            throwable = th3;
        }
        try {
            ErrorHandler coroutineExceptionHandler = (ErrorHandler) coroutineContext.get(SourceKind.KIND_1);
            if (coroutineExceptionHandler != null) {
                coroutineExceptionHandler.handleError(throwable);
                return;
            }
        } catch (Throwable th4) {
            // If the context's handler throws something other than the original, that failure is
            // wrapped with the original added as suppressed. The fallback handler below then
            // receives it.
            if (throwable != th4) {
                RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", th4);
                CoroutineBuilders.addSuppressed(runtimeException, throwable);
                throwable = runtimeException;
            }
        }
        Throwable throwable2 = throwable;

        // Reached when the context has no handler or the handler failed.
        AudioCodecUtils.handleCoroutineException(coroutineContext, throwable2);
    }


    public static SuspendingFlow newChannelFlow(Function2 block) {
        SuspendingFlow channelFlowBuilder = new SuspendingFlow();
        channelFlowBuilder.flow = CoroutineBuilders.startCoroutine(block, channelFlowBuilder, channelFlowBuilder);
        return channelFlowBuilder;
    }

    public static final ChannelFlowBuilder createSuspendFlow(Function2 function2) {
        ChannelFlowBuilder suspendingFlow;
        suspendingFlow = new ChannelFlowBuilder(function2, EmptyCoroutineContext.INSTANCE, -2, BufferOverflow.SUSPEND);
        return suspendingFlow;
    }

    /**
     * Generic erasure makes this cast unchecked, so checked exceptions escape without being
     * declared. Callers write "throw rethrow(th)" so the compiler sees the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Looks up a serializer registered under the name str for the base class, then a one-argument
     * default provider. Throws when neither gives one.
     */
    public static final ValueSerializer findPolymorphicSerializer(
            TypeInfo typeInfo,
            DataDecoder decoder,
            String str) {
        ResultCallback2 serializersModule = decoder.getSerializersModule();
        PolymorphicScope baseClass = typeInfo.type;
        JsonOutputSink jsonOutputSink = (JsonOutputSink) serializersModule;
        jsonOutputSink.getClass();
        Map map = (Map) jsonOutputSink.polymorphicSerializers.get(baseClass);
        KSerializer serializer;
        if (map != null) {
            serializer = (KSerializer) map.get(str);
        } else {
            serializer = null;
        }
        if (!(serializer instanceof KSerializer)) {
            serializer = null;
        }
        ValueSerializer valueSerializer;
        if (serializer != null) {
            valueSerializer = (ValueSerializer) serializer;
        } else {
            Object provider = jsonOutputSink.polymorphicProviders.get(baseClass);
            SidecarMapper mapper;
            if (CoroutineDispatch.isArityOf(1, provider)) {
                mapper = (SidecarMapper) provider;
            } else {
                mapper = null;
            }
            if (mapper != null) {
                valueSerializer = (ValueSerializer) mapper.invoke(str);
            } else {
                valueSerializer = null;
            }
        }
        if (valueSerializer == null) {
            AudioCodecUtils.throwSubtypeNotFound(str, baseClass);
            // throwSubtypeNotFound throws, so this line is never reached; it only ends the branch.
            throw null;
        }
        return valueSerializer;
    }

    public static final KSerializerLike findSerializerForValue(
            TypeInfo typeInfo,
            Encoder encoder,
            Object obj) {
        obj.getClass();
        ResultCallback2 serializersModule = encoder.getSerializersModule();
        PolymorphicScope baseClass = typeInfo.type;
        JsonOutputSink jsonOutputSink = (JsonOutputSink) serializersModule;
        jsonOutputSink.getClass();
        KSerializerLike result;
        // Only values that are instances of the base class are looked up. Others go straight to
        // the not-found error.
        if (((ClassReference) baseClass).isInstance(obj)) {
            Map map = (Map) jsonOutputSink.classSerializers.get(baseClass);
            KSerializer serializer;
            if (map != null) {
                serializer = (KSerializer) map.get(KClassFactory.kotlinClass(obj.getClass()));
            } else {
                serializer = null;
            }
            if (serializer instanceof KSerializerLike) {
                result = (KSerializerLike) serializer;
            } else {
                result = null;
            }
            if (result == null) {
                Object provider = jsonOutputSink.defaultSerializerProviders.get(baseClass);
                SidecarMapper mapper;
                if (CoroutineDispatch.isArityOf(1, provider)) {
                    mapper = (SidecarMapper) provider;
                } else {
                    mapper = null;
                }
                if (mapper != null) {
                    result = (KSerializerLike) mapper.invoke(obj);
                } else {
                    result = null;
                }
            }
        } else {
            result = null;
        }
        if (result == null) {
            ClassReference kotlinClass = KClassFactory.kotlinClass(obj.getClass());
            String name = kotlinClass.getSimpleName();
            // The error uses the simple class name, or the class's string form when it has no
            // simple name.
            AudioCodecUtils.throwSubtypeNotFound(name == null ? String.valueOf(kotlinClass) : name, baseClass);
            throw null;
        }
        return result;
    }


    /**
     * A FailureHolder rethrows its throwable unchanged; any other value returns normally.
     */
    public static final void throwIfFailed(Object obj) {
        if (obj instanceof FailureHolder) {
            Throwable th = ((FailureHolder) obj).throwable;
            throw rethrow(th);
        }
    }

    /**
     * Unwraps a ResultWrapper to its value; anything else is returned as is.
     */
    public static final Object unwrapResult(Object holder) {
        ResultWrapper resultWrapper;
        if (holder instanceof ResultWrapper) {
            resultWrapper = (ResultWrapper) holder;

        } else {
            resultWrapper = null;

        }
        Object obj2;
        obj2 = resultWrapper != null ? resultWrapper.value : holder;
        return obj2;
    }

    public static final List singletonListOf(Object obj) {
        List list = Collections.singletonList(obj);
        list.getClass();
        return list;
    }

    // Counts the bytes the string takes when encoded as UTF-8.
    public static long utf8Size(String s) {
        int length = s.length();
        s.getClass();
        long size = 0L;
        if (length >= 0) {
            if (length > s.length()) {
                String message = TextBuilders.startMessage(length, "endIndex > string.length: ", " > ")
                        .append(s.length()).toString();
                throw new IllegalArgumentException(message.toString());
            }
            int i = 0;
            while (i < length) {
                char charAt = s.charAt(i);
                if (charAt < '\u0080') {
                    size += 1L;
                } else {
                    long charSize;
                    if (charAt < '\u0800') {
                        charSize = 2L;
                    } else {
                        if (charAt >= '\ud800' && charAt <= '\udfff') {
                            int next = i + 1;
                            char low;
                            if (next < length) {
                                low = s.charAt(next);
                            } else {
                                low = '\0';
                            }
                            // A high surrogate followed by a low one is one 4-byte code point, so
                            // both chars are consumed.
                            if (charAt <= '\udbff' && low >= '\udc00' && low <= '\udfff') {
                                size += 4L;
                                i += 2;
                                continue;
                            }
                            // Unpaired surrogate
                            size += 1L;
                            i = next;
                            continue;
                        }
                        charSize = 3L;
                    }
                    size += charSize;
                }
                i++;
            }
            return size;
        }
        ArgumentErrors.raise(TextBuilders.joinMessage(length, "endIndex < beginIndex: ", " < 0"));
        return 0L;
    }

    public static void applyEndIconTint(
            TextInputLayout text,
            CheckableImageButton endIconView,
            ColorStateList endIconColors) {
        Drawable endIconDrawable = endIconView.getDrawable();
        if (endIconView.getDrawable() == null
                || endIconColors == null
                || !endIconColors.isStateful()) {
            return;
        }
        int[] intArray = text.getDrawableState();
        int[] buttonStates = endIconView.getDrawableState();
        int endIconStates = intArray.length;
        // Layout states come first and button states follow. For example, 3 layout states and 2
        // button states give 5 entries, with the button states from index 3.
        intArray = Arrays.copyOf(intArray, intArray.length + buttonStates.length);
        System.arraycopy(buttonStates, 0, intArray, endIconStates, buttonStates.length);
        int disabledColor = endIconColors.getColorForState(intArray, endIconColors.getDefaultColor());
        // mutate() keeps the tint off other users of the same drawable.
        endIconDrawable = DrawableCompat.wrap(endIconDrawable).mutate();
        endIconDrawable.setTintList(ColorStateList.valueOf(disabledColor));
        endIconView.setImageDrawable(endIconDrawable);
    }


    public static void applyEndIconTintMode(
            TextInputLayout text,
            CheckableImageButton endIconView,
            ColorStateList endIconTintList,
            PorterDuff.Mode endIconTintMode) {
        Drawable endIconDrawable = endIconView.getDrawable();
        if (endIconDrawable != null) {
            endIconDrawable = DrawableCompat.wrap(endIconDrawable).mutate();
            // A stateful list is resolved to one color for the combined states. A non-stateful or
            // null list is applied as it is.
            if (endIconTintList != null && endIconTintList.isStateful()) {
                int[] intArray = text.getDrawableState();
                int[] buttonStates = endIconView.getDrawableState();
                int endIconStates = intArray.length;
                int endIconStates2 = endIconStates + buttonStates.length;
                intArray = Arrays.copyOf(intArray, endIconStates2);
                System.arraycopy(buttonStates, 0, intArray, endIconStates, buttonStates.length);
                int disabledColor = endIconTintList.getColorForState(intArray, endIconTintList.getDefaultColor());
                endIconDrawable.setTintList(ColorStateList.valueOf(disabledColor));
            } else {
                endIconDrawable.setTintList(endIconTintList);
            }
            if (endIconTintMode != null) {
                endIconDrawable.setTintMode(endIconTintMode);
            }
        }
        // Sets the image only when wrapping produced a different drawable.
        if (endIconView.getDrawable() != endIconDrawable) {
            endIconView.setImageDrawable(endIconDrawable);
        }
    }


    /**
     * 0 is InputType.TYPE_NULL, meaning no text input.
     */
    public static boolean hasInputType(EditText hasText) {
        int inputType = hasText.getInputType();
        return inputType != 0;
    }

    public static ImageView.ScaleType toScaleType(int scaleTypeId) {
        int scaleTypeId1 = scaleTypeId;
        switch (scaleTypeId1) {
            case 0: {
                return ImageView.ScaleType.FIT_XY;
            }
            case 1: {
                return ImageView.ScaleType.FIT_START;
            }
            case 2: {
                return ImageView.ScaleType.FIT_CENTER;
            }
            case 3: {
                return ImageView.ScaleType.FIT_END;
            }
            case 5: {
                return ImageView.ScaleType.CENTER_CROP;
            }
            // Id 4 and any unlisted id fall to CENTER.
            default: {
                return ImageView.ScaleType.CENTER;
            }
            case 6:
                return ImageView.ScaleType.CENTER_INSIDE;
        }
    }



    public static final FailureHolder wrapFailure(Throwable th) {
        th.getClass();
        FailureHolder createFailure = new FailureHolder(th);
        return createFailure;
    }

    public static final Class getJavaClass(PolymorphicScope scope) {
        scope.getClass();
        Class javaClass = ((JavaClassHolder) scope).getJClass();
        javaClass.getClass();
        return javaClass;
    }

    // Maps a primitive class to its boxed counterpart; other classes are returned as they are.
    public static final Class getBoxedJavaClass(PolymorphicScope scope) {
        Class javaClass = ((JavaClassHolder) scope).getJClass();
        if (javaClass.isPrimitive()) {
            switch (javaClass.getName()) {
                case "double":
                    return Double.class;
                case "int":
                    return Integer.class;
                case "byte":
                    return Byte.class;
                case "char":
                    return Character.class;
                case "long":
                    return Long.class;
                case "void":
                    return Void.class;
                case "boolean":
                    return Boolean.class;
                case "float":
                    return Float.class;
                case "short":
                    return Short.class;
                default:
                    break;
            }
        }
        return javaClass;
    }


}
