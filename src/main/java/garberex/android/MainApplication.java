/*
 * Keeps WebView data apart per process: on Android 9 (API 28) and later, each process other than
 * the main package process gets its own WebView data directory suffix.
 */
package garberex.android;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

public class MainApplication extends Application {
    public String emptyText = "";
    public Boolean enabled = false;
    public String note = "";
    public String tag = "";

    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                String processName = Application.getProcessName();
                if (processName != null && !processName.equals(getPackageName())) {
                    // Colons in the process name become underscores, so a name like pkg:web gives
                    // the suffix pkg_web.
                    WebView.setDataDirectorySuffix(processName.replace(":", "_"));
                }
            }
        } catch (Throwable th) {
        }
    }
}
