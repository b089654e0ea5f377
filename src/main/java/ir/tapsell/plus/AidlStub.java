/*
 * Abstract Binder base implementing NotificationSideChannel, holding one zero constant.
 */
package ir.tapsell.plus;

import android.os.Binder;

public abstract class AidlStub extends Binder implements NotificationSideChannel {
    public static final int NONE;

    static {
        NONE = 0;
    }
}
