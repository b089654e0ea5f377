package garberex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garberex.android.musicstudio2.SafeActivity;
import com.garberex.android.musicstudio2.SplashActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The start-up: splash, safe mode, the temporary screen and the main screen's 5 ms loop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Start.SCREEN)
public class StartupTest {

    /** Idles the main looper until `activity` starts another one, waiting real time for background threads. */
    static Intent nextStarted(Activity activity, long stepMillis) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void launcherShowsTheSplashThenTheMainScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = nextStarted(splash, 100);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(1, SplashActivity.launchState);
        // The loading view, shown when the preparation takes long, is hidden again.
        assertFalse(splash.loadingView.isShown());
        assertTrue(Start.launch() instanceof MainActivity);
    }

    @Test
    public void aMessageHandedToTheSplashShowsOnTheMainScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("message", "Welcome back");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash, 100)).setup().get();
        main.music.OutDeviceStop();
        // The main screen's first tick posts the start-up notes, shown 2 s later.
        assertTrue(waitFor(() -> main.initialUiPosted));
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> {
            StringBuilder text = new StringBuilder();
            PurchasesTest.collect(d.getWindow().getDecorView(), text);
            return text.toString().contains("Welcome back");
        }));
    }

    @Test
    public void safeModeOpensTheMainScreenWithoutItsLargeLastSong() throws Exception {
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        assertTrue(((MainApplication) safe.getApplication()).enabled);
        Intent next = nextStarted(safe, 400);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(safe.isFinishing());

        // A last song of 4 MB: safe mode opens an empty song instead.
        File big = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Big.music");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(4000000);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0)
                .edit().putString("last_file", big.getPath()).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(main.isSafeMode());
        assertFalse(MainActivity.altMode);
        assertTrue(main.startupDone);
        assertFalse(big.getPath().equals(main.currentFilePath));
    }

    @Test
    public void tempActivityClosesItselfAfterHalfASecond() {
        TempActivity temp = Robolectric.buildActivity(TempActivity.class).setup().get();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(temp.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(temp.isFinishing());
    }

    /** Waits (real time: the loop runs on its own timer) until the condition holds, idling the UI thread. */
    static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void mainLoopKeepsTheScreenOnFollowsTheEngineAndSendsPitchBend() throws Exception {
        MainActivity main = (MainActivity) Start.launch();
        main.music.OutDeviceStop();
        assertTrue(main.ready);
        assertEquals(1, main.runState);
        android.view.View root = main.getWindow().getDecorView().getRootView();

        // The start-up dialogs (what's new, first run) also keep the screen on: closed here.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        main.keepAwake = true;
        assertTrue(waitFor(root::getKeepScreenOn));
        main.keepAwake = false;
        assertTrue(waitFor(() -> !root.getKeepScreenOn()));

        // A tempo change in the engine reaches the screen's copy and the status refresh.
        main.music.fTempo = 142;
        assertTrue(waitFor(() -> main.tempo == 142));

        // Pitch bend: the loop takes the target and sends it to the engine.
        main.pitchBendTarget = 50;
        main.modulationTarget = 40;
        assertTrue(waitFor(() -> main.pitchBend == 50 && main.modulation == 40));
    }

    @Test
    public void aRefreshPostedBeforeTheScreenIsDestroyedLeavesTheFreedEngineAlone() throws Exception {
        MainActivity main = (MainActivity) Start.launch();
        main.pendingUpdates = 1;
        // The 5 ms tick posts the refresh; the screen is destroyed (the engine freed) before it runs.
        for (int i = 0; i < 100 && main.pendingUpdates != 0; i++) {
            Thread.sleep(10);
        }
        // A second pass before that refresh runs adds its bits to the waiting ones.
        main.pendingUpdates = 4;
        for (int i = 0; i < 100 && main.pendingUpdates != 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(5, main.activeUpdates & 5);
        main.onDestroy();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isClosing());
    }

    @Test
    public void backKeyAsksThenClosesTheScreen() throws Exception {
        MainActivity main = (MainActivity) Start.launch();
        main.music.OutDeviceStop();
        main.onBackPressed();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(main::isFinishing));
        assertTrue(main.closing);
    }
}
