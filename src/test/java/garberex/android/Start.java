package garberex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.tapsell.plus.ChartItem;
import ir.tapsell.plus.ModelDefinition;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches the manifest's launcher activity (the splash) as Android would, follows the
 * activities it starts (the main screen), then prints what the screen shows and writes target/screen.png.
 * Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Start.SCREEN)
public class Start {
    public static final String SCREEN = "w800dp-h480dp-land-mdpi";

    /** The app's servers (update check, content, ads): the local stand-in at the default server_url. */
    static garberex.server.LocalServer server;

    /** Starts the launcher and returns the activity on top once the start-up posts have run. */
    public static Activity launch() {
        if (server == null) {
            try {
                server = garberex.server.LocalServer.start(garberex.server.LocalServer.defaultRoot(), 8765);
            } catch (java.io.IOException e) {
                // Port in use: a server of another run answers there.
            }
        }
        // The store's billing service: the stand-in, which answers unpaid.
        PurchasesTest.storeUp();
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            } else if (!(activity instanceof MainActivity)) {
                // The splash prepares the app on its own thread (at least 500 ms of real time).
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return activity;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible texts of the view tree, one per line. */
    public static String screenTexts(Activity activity) {
        StringBuilder out = new StringBuilder();
        if (activity.getActionBar() != null && activity.getActionBar().isShowing()) {
            out.append("action bar: ").append(activity.getActionBar().getTitle()).append('\n');
        }
        collectTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The skin's items: control code, name, cells and place on the skin grid. */
    public static String skinItems(MainActivity activity) {
        StringBuilder out = new StringBuilder();
        for (Object o : activity.skin.items) {
            ChartItem item = (ChartItem) o;
            String[] labels = MainActivity.controlLabels(item.type);
            out.append("skin item ").append(item.type).append(' ')
                    .append(labels[0].isEmpty() ? ModelDefinition.controlNameForCode(item.type) : labels[0])
                    .append(": ").append(item.count).append(" cell(s) at columns ").append(item.minCol).append('-').append(item.maxCol)
                    .append(", rows ").append(item.minRow).append('-').append(item.maxRow);
            if (labels.length > 1) {
                out.append(" [");
                for (int i = 1; i <= Math.min(item.count, labels.length - 1); i++) {
                    out.append(i > 1 ? ", " : "").append(labels[i]);
                }
                out.append(']');
            }
            out.append('\n');
        }
        return out.toString();
    }

    /** Draws the window into a PNG file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("screen: " + activity.getClass().getName());
        System.out.print(screenTexts(activity));
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            System.out.print(skinItems(main));
            System.out.println("keyboard: " + main.keyboardModel.keyCount + " keys from " + main.keyboardModel.startKey
                    + " in " + main.keyboardRows + " row(s)");
        }
        System.out.println("screenshot: " + screenshot(activity, "screen.png"));
    }
}
