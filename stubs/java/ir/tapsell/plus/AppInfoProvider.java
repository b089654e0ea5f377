// Stand-in for the Tapsell Plus SDK's app and user details holder (one instance; the user agent and
// user id stay as set) (ir.tapsell.plus, not served). There is no ad network here; it has only the
// members its callers use.
package ir.tapsell.plus;

public class AppInfoProvider {
    private static AppInfoProvider instance;
    public String userAgent;
    public String userId;

    public static synchronized AppInfoProvider getInstance() {
        if (instance == null) {
            instance = new AppInfoProvider();
        }
        return instance;
    }
}
