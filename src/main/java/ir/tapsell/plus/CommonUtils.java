/*
 * Static helpers used across the app: thread hand-off through a single background executor and a
 * main-looper handler, discovery of readable storage roots, text assets with a language fallback,
 * reading entries from zip archives through zip4j, and a check for whether an activity is gone.
 * The only shared state is the two thread helpers, which are created lazily on first use, so no
 * setup call must come first. The asset, storage and archive readers swallow every exception and
 * return an empty string, null or partly filled output lists instead.
 */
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



import java.io.ByteArrayOutputStream;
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


import garberex.android.MainActivity;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;


public abstract class CommonUtils {
    /**
     * Handler bound to the main looper, created on demand by initMainHandler so callers need not
     * set it up.
     */
    public static Handler mainHandler;

    /**
     * Single-thread executor, so submitted tasks run one at a time in the order they were
     * submitted.
     */
    public static ScheduledExecutorService backgroundExecutor;
    public static void submitBackground(Runnable r) {
        // Double-checked creation: the lock is taken only while the executor is still null, and
        // the second check keeps two racing callers from each creating an executor.
        if (backgroundExecutor == null) {
            synchronized (CommonUtils.class) {
                if (backgroundExecutor == null) {
                    backgroundExecutor = Executors.newSingleThreadScheduledExecutor();
                }
            }
        }
        backgroundExecutor.submit(r);
    }

    public static void runOnMainThread(Runnable r) {
        if (mainHandler == null) {
            initMainHandler();
        }
        // Always posts, even when already on the main thread, so the runnable runs after the
        // current message finishes rather than inline.
        mainHandler.post(r);
    }



    /**
     * Synchronized so concurrent first calls from runOnMainThread create only one Handler.
     */
    public static synchronized void initMainHandler() {
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
    }

    public static final String[] keywordList = new String[]{"Set", "Music", "mp3", "wav", "System", "Style", "Section", "Instrument", "wav", "Track", "Chord", "Model", "Filter", "KeyboardSet"};


    /**
     * Prefers the app-specific external files directory and falls back to internal storage if that
     * call throws, returns null, or the directory is not writable.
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
        // An empty string means neither directory was available.
        if (dir == null)
            return "";
        else
            return dir.getPath();
    }

    /**
     * Appends to result and labels, index for index, each distinct non-empty storage directory it
     * can find, with a display label that may be empty.
     */
    public static void collectStoragePaths(
            MainActivity activity,
            ArrayList<String> result,
            ArrayList<String> labels) {
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Integer> checksums = new ArrayList<Integer>();
        // The first two candidates always carry fixed labels; names stays aligned with paths only
        // while each path is added together with its name.
        paths.add("/");
        names.add("Device Storage");
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        names.add("Internal Storage");

        StorageManager sm =
                (StorageManager) activity.getSystemService(MainActivity.STORAGE_SERVICE);

        try {
            Class[] paramTypes = new Class[0];
            // getVolumePaths is called by reflection; if the method is absent or fails, the catch
            // skips this source and discovery continues.
            Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths", paramTypes);
            Object[] args = new Object[0];
            String[] storageVolumes = (String[]) getVolumePaths.invoke(sm, args);
            if (storageVolumes != null) {
                for (String path : storageVolumes) {
                    paths.add(path);
                    // StorageManager.getStorageVolume(File) and volume descriptions need API 24,
                    // so older devices get an empty label for each volume path.
                    if (Build.VERSION.SDK_INT >= 24) {
                        File file = new File(path);
                        StorageVolume volume = sm.getStorageVolume(file);
                        String desc = volume != null ? volume.getDescription(activity) : "";
                        names.add(desc);
                    } else {
                        names.add("");
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // API 30 adds StorageVolume.getDirectory, giving each mounted volume's root directly.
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
            // Common mount names are tried under both /mnt and /storage; these guesses get no
            // label, so their labels fall through to the empty-string branch below.
            List<String> alts = Arrays.asList("ext_card", "external_sd", "external_SD", "ext_sd",
                    "external", "extSdCard", "externalSdCard", "external_SdCard",
                    "sdcard0", "sdcard1", "sdcard2", "sdcard");
            for (String s : alts) {
                paths.add("/mnt/" + s);
                paths.add("/storage/" + s);
            }

            alts = Arrays.asList("/storage/", "/proc/partitions/", "/proc/mtd/", "/proc/emmc/",
                    "/proc/mounts/", "/proc/self/mounts/");
            // Every child of these directories becomes a candidate; a directory that cannot be
            // listed yields null and is skipped.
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
                    // Sum of the hash codes of the entry names, e.g. entries "a" and "b" give 97 +
                    // 98 = 195, so two paths showing the same folder contents produce the same
                    // sum.
                    int hsum = 0;
                    if (l != null) {
                        for (File item : l) {
                            String n = item.getName();
                            hsum += n.hashCode();
                        }
                    }
                    // A zero sum excludes empty or unlistable directories, and a repeated sum
                    // drops aliases of a root already reported.
                    if (hsum != 0 && !checksums.contains(hsum)) {
                        checksums.add(hsum);
                        result.add(paths.get(i));
                        // Paths found by guessing or listing have no entry in names, so they get
                        // an empty label.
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
     * Sizes the buffer from available(), reads once and decodes with the platform default charset;
     * any failure, including a missing asset, returns an empty string.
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
        // For example textId "help" and lang "en" tries "help-en.txt" first and falls back to
        // "help.txt" when that read gives an empty string.
        String fn = textId + "-" + lang + ".txt";
        String s = readAssetText(activity, fn);
        if (s.isEmpty()) {
            fn = textId + ".txt";
            s = readAssetText(activity, fn);
        }
        return s;
    }

    /**
     * Returns the first non-directory entry whose name matches case-insensitively, decoded as a
     * bitmap, or null when nothing matches, decoding fails, or any exception occurs.
     */
    public static Bitmap loadBitmapFromArchive(String path, String name, String pass) {
        Bitmap bmp = null;
        ZipFile ze = null;
        try {
            ze = new ZipFile(path);
            // The password is used only for encrypted archives, so pass may be null for plain
            // ones; a null pass on an encrypted archive throws and the method returns null.
            if (ze.isEncrypted())
                ze.setPassword(pass.toCharArray());
            List<FileHeader> entries = ze.getFileHeaders();

            for (int h = 0; h < entries.size(); ++h) {
                FileHeader hdr = entries.get(h);
                if (!hdr.isDirectory()) {
                    String fn = hdr.getFileName();
                    if (fn.toLowerCase(Locale.UK).equals(name.toLowerCase(Locale.UK))) {
                        InputStream s = ze.getInputStream(hdr);
                        try {
                            bmp = BitmapFactory.decodeStream(s);
                        } finally {
                            s.close();
                        }
                        // Stops at the first match, so a later entry with the same name is
                        // ignored.
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Closing is attempted here so the archive is released on both the success and the
            // exception path.
            if (ze != null) {
                try {
                    ze.close();
                } catch (Exception ignored) {
                }
            }
        }
        return bmp;
    }

    /**
     * Splits the entry names of the archive into folders and files, appending to both lists; an
     * exception stops the listing, leaving whatever entries were already added.
     */
    public static void listArchiveEntries(
            ArrayList<String> folders,
            ArrayList<String> files,
            String orig) {
        try {
            ZipFile ze = new ZipFile(orig);
            if (ze.isEncrypted())
                ze.setPassword(new char[0]);
            List<FileHeader> entries = ze.getFileHeaders();
            for (int h = 0; h < entries.size(); ++h) {
                FileHeader hdr = entries.get(h);
                if (hdr.isDirectory())
                    folders.add(hdr.getFileName());
                else
                    files.add(hdr.getFileName());
            }
            ze.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Matches entry names the same way as loadBitmapFromArchive and returns the whole entry as
     * text, or an empty string when no entry matches or reading fails.
     */
    public static String readArchiveEntryText(String fName, String aName, String pass) {
        String result = "";
        ZipFile ze = null;
        try {
            ze = new ZipFile(fName);
            if (ze.isEncrypted())
                ze.setPassword(pass.toCharArray());
            List<FileHeader> entries = ze.getFileHeaders();

            for (int h = 0; h < entries.size(); ++h) {
                FileHeader hdr = entries.get(h);
                if (!hdr.isDirectory()) {
                    String fn = hdr.getFileName();
                    if (fn.toLowerCase(Locale.UK).equals(aName.toLowerCase(Locale.UK))) {
                        InputStream s = ze.getInputStream(hdr);
                        // Reads in chunks of 131072 bytes until the end of the entry.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] bytes = new byte[128 * 1024];
                        int len;
                        while ((len = s.read(bytes, 0, 128 * 1024)) != -1)
                            out.write(bytes, 0, len);
                        // Bytes are decoded with the platform default charset.
                        result = out.toString();
                        s.close();
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (ze != null) {
                try {
                    ze.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * A null context counts as gone; a context that is not an Activity, such as an application
     * context, always counts as alive.
     */
    public static boolean isActivityGone(Context context) {
        if (context == null)
            return true;
        if (context instanceof Activity) {
            Activity ctx = (Activity) context;

            // A finishing activity counts as gone even before onDestroy, so work bound to its UI
            // can be dropped early.
            if (ctx.isFinishing()) {
                return true;
            }
            return ctx.isDestroyed();
        }
        return false;
    }



}
