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

import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import garberex.android.MainActivity;
import garberex.music.Music;

/**
 * Which interface methods act, and how, depends on kind. The Sentry, path and logging helpers are
 * static and ignore it.
 */
public class BillingContext implements RequestManagerTreeNode, CancelBase, Callback2, JsonContext, ActionSink {
    public static BillingContext instance;
    // selects which behaviour this instance provides
    public final byte kind;

    /**
     * Both arguments are ignored; only kind 14 is recorded.
     */
    public BillingContext(com.bumptech.glide.manager.d glideManager, FragmentManager fragmentManager) {
        this.kind = (byte) 14;
    }

    /**
     * Builds a message-only event with no exception entries. Its id is a fresh random UUID and its
     * time comes from the device clock.
     */
    public static SentryEvent2 createMessageReport(Context context, String message, SentryLevel sentryLevel) {
        Log.d("SentryReportBuilder", "createMessage");
        ConfigHolder configHolder = new ConfigHolder();
        configHolder.eventId = UUID.randomUUID().toString();
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. Z writes a numeric
        // zone offset such as +0330.
        configHolder.timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        configHolder.level = sentryLevel.getValue();
        configHolder.contextInfo = new ContextInfo(new BillingContext((byte) 27));
        configHolder.diagnostics = collectDiagnostics(context);
        MidiSessionManager midiSessionManager = new MidiSessionManager();
        midiSessionManager.message = message;
        configHolder.message = new ErrorResponse(midiSessionManager);
        configHolder.packageInfo = buildPackageInfo(context);
        return new SentryEvent2(configHolder);
    }

    /**
     * Only one level of cause is unwrapped. When a cause exists, its class, message and stack
     * trace replace the outer throwable's.
     */
    public static SentryEvent2 createCrashReport(Context context, Throwable throwable, SentryLevel sentryLevel) {
        Log.d("SentryReportBuilder", "createCrashReport");
        ConfigHolder configHolder = new ConfigHolder();
        configHolder.eventId = UUID.randomUUID().toString();
        configHolder.timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        configHolder.level = sentryLevel.getValue();
        configHolder.contextInfo = new ContextInfo(new BillingContext((byte) 27));
        ArrayList arrayList = new ArrayList();
        if (throwable.getCause() == null) {
            AdRequestCallback2 adRequestCallback2 = new AdRequestCallback2((byte) 9);
            adRequestCallback2.first = throwable.getClass().getCanonicalName();
            adRequestCallback2.second = throwable.getMessage();
            adRequestCallback2.third = buildStackTrace(throwable);
            arrayList.add(new ExceptionEntry(adRequestCallback2));
        } else {
            AdRequestCallback2 adRequestCallback2 = new AdRequestCallback2((byte) 9);
            adRequestCallback2.first = throwable.getCause().getClass().getCanonicalName();
            adRequestCallback2.second = throwable.getCause().getMessage();
            adRequestCallback2.third = buildStackTrace(throwable);
            arrayList.add(new ExceptionEntry(adRequestCallback2));
        }
        ExceptionCollection exceptionCollection = new ExceptionCollection();
        exceptionCollection.entries = arrayList;
        configHolder.exceptions = new ExceptionsInfo(exceptionCollection);
        configHolder.diagnostics = collectDiagnostics(context);
        MidiSessionManager midiSessionManager = new MidiSessionManager();
        if (throwable.getCause() != null) {
            throwable = throwable.getCause();
        }
        midiSessionManager.message = throwable.getMessage();
        configHolder.message = new ErrorResponse(midiSessionManager);
        configHolder.packageInfo = buildPackageInfo(context);
        return new SentryEvent2(configHolder);
    }

    /**
     * Each probe that may throw is guarded on its own, so one failure leaves only that field at
     * its default. Orientation stays "", simulator stays null and memory stays unset.
     */
    public static DiagnosticsPayload collectDiagnostics(Context context) {
        String version = "";
        ReferenceQueueWorker referenceQueueWorker = new ReferenceQueueWorker((byte) 2);
        AdSettings adSettings = new AdSettings();
        adSettings.name = Build.MODEL;
        String orientation = "";
        try {
            int i = context.getResources().getConfiguration().orientation;
            // 1 maps to portrait and 2 to landscape. Any other value yields null, not "".
            orientation = i != 1 ? i != 2 ? null : "landscape" : "portrait";
        } catch (Exception ignored) {
        }
        adSettings.orientation = orientation;
        Boolean simulator = null;
        try {
            simulator = Boolean.valueOf(Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion") || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || "google_sdk".equals(Build.PRODUCT));
        } catch (Exception ignored) {
        }
        adSettings.simulator = simulator;
        adSettings.modelId = Build.ID;
        adSettings.manufacturer = Build.MANUFACTURER;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        adSettings.online = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        adSettings.model = Build.MODEL;
        adSettings.brand = Build.BRAND;
        Intent statusIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        // Status 2 (charging) and 5 (full) both count as charging.
        int intExtra = statusIntent.getIntExtra("status", -1);
        adSettings.charging = intExtra == 2 || intExtra == 5;
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        // Gives a percentage. For example, level 45 on scale 100 gives 45.0. When the extras are
        // absent, both default to -1 and the result is -100.0.
        adSettings.batteryLevel = (float) (batteryIntent.getIntExtra("level", -1) * 100) / batteryIntent.getIntExtra("scale", -1);
        adSettings.screenDensity = context.getResources().getDisplayMetrics().density;
        adSettings.screenDpi = context.getResources().getDisplayMetrics().densityDpi;
        adSettings.timezone = Time.getCurrentTimezone();
        DeviceReport deviceReport = new DeviceReport(adSettings);
        ActivityManager.MemoryInfo memoryInfo = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            memoryInfo = info;
        } catch (Exception ignored) {
        }
        if (memoryInfo != null) {
            deviceReport.setFreeMemory(memoryInfo.availMem);
            deviceReport.setMemorySize(memoryInfo.totalMem);
            deviceReport.setLowMemory(memoryInfo.lowMemory);
        }
        referenceQueueWorker.device = deviceReport;
        AdRequestCallback2 adRequestCallback2 = new AdRequestCallback2((byte) 10);
        CharSequence nonLocalizedLabel = context.getApplicationInfo().nonLocalizedLabel;
        adRequestCallback2.second = nonLocalizedLabel != null ? nonLocalizedLabel.toString() : "";
        adRequestCallback2.first = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            // If the package lookup fails, version stays "".
            version = packageManager.getPackageInfo(context.getPackageName(), 1).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        adRequestCallback2.third = version;
        referenceQueueWorker.app = new AppInfo2(adRequestCallback2);
        ProgressReporter progressReporter = new ProgressReporter();
        progressReporter.build = Build.DISPLAY;
        progressReporter.name = "Android";
        progressReporter.version = Build.VERSION.RELEASE;
        // rooted when built with test keys or when any su binary is present
        boolean rooted = true;
        String tags = Build.TAGS;
        // Breaking out of this block keeps rooted true. Falling through the whole loop sets it
        // false.
        rootCheck:
        {
            if (tags == null || !tags.contains("test-keys")) {
                String[] strArr = {"/data/local/bin/su", "/data/local/su", "/data/local/xbin/su", "/sbin/su", "/su/bin", "/su/bin/su", "/system/app/SuperSU", "/system/app/SuperSU.apk", "/system/app/Superuser", "/system/app/Superuser.apk", "/system/bin/failsafe/su", "/system/bin/su", "/system/sd/xbin/su", "/system/xbin/daemonsu", "/system/xbin/su"};
                // The bound of 15 must match the length of strArr.
                for (int i2 = 0; i2 < 15; i2++) {
                    try {
                        if (new File(strArr[i2]).exists()) {
                            break rootCheck;
                        }
                    } catch (Exception ignored) {
                    }
                }
                rooted = false;
            }
        }
        progressReporter.rooted = rooted;
        progressReporter.kernelVersion = System.getProperty("os.version");
        referenceQueueWorker.operatingSystem = new OsInfo(progressReporter);
        referenceQueueWorker.sdk = new SdkVersionInfo(new BillingContext((byte) 26));
        return new DiagnosticsPayload(referenceQueueWorker);
    }

    /**
     * Must pick the same throwable as createCrashReport, so the frames match the reported type and
     * message.
     */
    public static StackTraceInfo buildStackTrace(Throwable throwable) {
        StackTraceElement[] stackTrace;
        if (throwable.getCause() == null) {
            stackTrace = throwable.getStackTrace();
        } else {
            stackTrace = throwable.getCause().getStackTrace();
        }
        ArrayList arrayList = new ArrayList();
        for (StackTraceElement stackTraceElement : stackTrace) {
            StackFrameBuilder stackFrameBuilder = new StackFrameBuilder();
            stackFrameBuilder.fileName = stackTraceElement.getFileName();
            stackFrameBuilder.methodName = stackTraceElement.getMethodName();
            stackFrameBuilder.lineNumber = stackTraceElement.getLineNumber();
            stackFrameBuilder.className = stackTraceElement.getClassName();
            stackFrameBuilder.nativeMethod = stackTraceElement.isNativeMethod();
            arrayList.add(new StackFrameInfo(stackFrameBuilder));
        }
        StackTraceHolder stackTraceHolder = new StackTraceHolder(0);
        stackTraceHolder.frames = arrayList;
        return new StackTraceInfo(stackTraceHolder);
    }

    /**
     * Returns an empty rect for a null view. The full view bounds are used when tabLayout.F is set
     * or the view is not a TabItemView. Otherwise the rect is the content size centred in the
     * view, at least 24dp wide.
     */
    public static RectF calculateRect(TabLayout tabLayout, View view) {
        if (view == null) {
            return new RectF();
        }
        if (tabLayout.F || !(view instanceof TabItemView)) {
            return new RectF((float) view.getLeft(), (float) view.getTop(), (float) view.getRight(), (float) view.getBottom());
        }
        TabItemView tabItemView = (TabItemView) view;
        int contentWidth = tabItemView.getContentWidth();
        int contentHeight = tabItemView.getContentHeight();
        int dpToPx = (int) ViewLayoutDirection.dpToPx(tabItemView.getContext(), 24);
        if (contentWidth < dpToPx) {
            contentWidth = dpToPx;
        }
        int left = tabItemView.getLeft();
        int right = tabItemView.getRight();
        int top = tabItemView.getTop();
        int bottom = tabItemView.getBottom();
        // Integer halving drops an odd pixel. For example, left 100, right 300 and a 48px minimum
        // give 176..224, while a width of 49 still spans 48.
        int i = (left + right) / 2;
        int i2 = (top + bottom) / 2;
        int i3 = contentWidth / 2;
        int i4 = contentHeight / 2;
        return new RectF((float) (i - i3), (float) (i2 - i4), (float) (i + i3), (float) (i2 + i4));
    }

    /**
     * If the package is not found, the fallback report leaves out targetSdkVersion.
     */
    public static PackageDetailsInfo buildPackageInfo(Context context) {
        try {
            PackageDetails packageDetails = new PackageDetails();
            packageDetails.packageName = context.getPackageName();
            packageDetails.targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
            packageDetails.brand = Build.BRAND;
            packageDetails.platform = "android";
            packageDetails.sdkVersion = "2.3.3";
            return new PackageDetailsInfo(packageDetails);
        } catch (PackageManager.NameNotFoundException ignored) {
            PackageDetails packageDetails = new PackageDetails();
            packageDetails.packageName = context.getPackageName();
            packageDetails.brand = Build.BRAND;
            packageDetails.platform = "android";
            packageDetails.sdkVersion = "2.3.3";
            return new PackageDetailsInfo(packageDetails);
        }
    }

    public static Path2 pathFromString(String str) {
        // Fails with NullPointerException on a null string before any parsing starts.
        str.getClass();
        ByteString byteString = Files2.SLASH;
        Buffer2 buffer2 = new Buffer2();
        buffer2.writeUtf8(str);
        return Files2.buildPath(buffer2, false);
    }

    public static Path2 pathFromFile(File file) {
        String separator = Path2.SEPARATOR;
        String pathString = file.toString();
        pathString.getClass();
        return pathFromString(pathString);
    }

    public static Path2 pathFromNioPath(Path path) {
        String separator = Path2.SEPARATOR;
        path.getClass();
        return pathFromString(path.toString());
    }

    public static void logError(String str) {
        Log.e("IabHelper", "In-app billing error: ".concat(str));
    }

    public static void logWarning(String str) {
        Log.w("IabHelper", "In-app billing warning: ".concat(str));
    }

    /**
     * Kinds 19 to 21 and the default all expect an AudioStateHolder. Any other argument throws
     * ClassCastException.
     */
    @Override
    public final void process(Object obj) {
        switch (this.kind) {
            case (byte) 19: {
                // pass one block of recorded input through the processor to the track
                AudioStateHolder audioStateHolder = (AudioStateHolder) ((AudioContext) obj);
                AudioState audioState = audioStateHolder.state;
                try {
                    // Only the samples actually read are processed and written. Any exception
                    // drops this block silently.
                    int read = audioState.recorder.read(audioState.music.fInBuffer, 0, audioState.music.fInBufferSize);
                    audioStateHolder.readCount = read;
                    audioState.music.ProcessIn(read);
                    audioState.secondaryTrack.write(audioState.music.fInBuffer, 0, audioStateHolder.readCount);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            // Stops and releases the recorder and the track. Each field is nulled even if stop or
            // release throws, so a repeat call skips it.
            case (byte) 20: {
                AudioState audioState = ((AudioStateHolder) ((AudioContext) obj)).state;
                AudioRecord audioRecord = audioState.recorder;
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
            // Rebuilds the pool from scratch, then fills slots 0 and 1 with the two metronome
            // sounds. The streams list grows in step with sounds.
            case (byte) 21: {
                AudioStateHolder audioStateHolder = (AudioStateHolder) ((AudioContext) obj);
                MainActivity mainActivity = audioStateHolder.activity;
                AudioState audioState = audioStateHolder.state;
                audioState.sounds.clear();
                audioState.streams.clear();
                try {
                    // Nine streams match the nine slots: two metronome sounds plus seven notes.
                    // The builder API is tried only when this constructor throws.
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
                audioState.sounds.add(Integer.valueOf(audioState.soundPool.load(mainActivity, com.garberex.android.tools.R.raw.metronome0, 1)));
                audioState.streams.add("");
                audioState.sounds.add(Integer.valueOf(audioState.soundPool.load(mainActivity, com.garberex.android.tools.R.raw.metronome1, 1)));
                audioState.streams.add("");
                return;
            }
            // Must run after kind 21. With fewer than two entries, appended samples would land at
            // the wrong indices.
            default: {
                // (re)load the note samples into slots 2..8
                AudioStateHolder audioStateHolder = (AudioStateHolder) ((AudioContext) obj);
                MainActivity mainActivity = audioStateHolder.activity;
                AudioState audioState = audioStateHolder.state;
                for (int i = 2; i < 9; i++) {
                    if (i >= audioState.sounds.size()) {
                        // Assumes the seven note resources have consecutive ids from c3. Slot 2
                        // loads c3 and slot 8 loads c3 + 6.
                        audioState.sounds.add(Integer.valueOf(audioState.soundPool.load(mainActivity, i - 2 + com.garberex.android.tools.R.raw.c3, 1)));
                        audioState.streams.add("");
                    } else {
                        // An existing sample is unloaded before its slot is reused, so the pool
                        // does not keep stale sounds.
                        audioState.soundPool.unload((Integer) audioState.sounds.get(i));
                        audioState.sounds.set(i, Integer.valueOf(audioState.soundPool.load(mainActivity, i - 2 + com.garberex.android.tools.R.raw.c3, 1)));
                        audioState.streams.set(i, "");
                    }
                }
                return;
            }
        }
    }

    /**
     * Emits a single empty list. A suspension marker is passed back unchanged so the caller
     * suspends; otherwise the result is Unit.
     */
    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object emit = flowCollector.emit(EmptyList.INSTANCE, continuation);
        return emit == CoroutineSingletons.COROUTINE_SUSPENDED ? emit : Unit.INSTANCE;
    }

    /**
     * Only the left and right edges move between the two tab rects by fraction f. The top and
     * bottom keep the drawable's current bounds.
     */
    public void alignDrawable(TabLayout tabLayout, View view, View view2, float f, Drawable drawable) {
        RectF calculateRect = calculateRect(tabLayout, view);
        RectF calculateRect2 = calculateRect(tabLayout, view2);
        drawable.setBounds(Interpolators.lerp(f, (int) calculateRect.left, (int) calculateRect2.left), drawable.getBounds().top, Interpolators.lerp(f, (int) calculateRect.right, (int) calculateRect2.right), drawable.getBounds().bottom);
    }

    /**
     * Kind picks the behaviour of process, so it must match the kind of argument that will be
     * passed.
     */
    public BillingContext(byte kind) {
        this.kind = kind;
    }
}
