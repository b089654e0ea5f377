/*
 * Works out a pending-intent flag once, when the class loads. The constant is kept on SDK 31 and
 * later and on qualifying SDK 30 builds, and is zero otherwise.
 */
package ir.tapsell.plus;

import android.os.Build;

public abstract class PendingIntentFlags {
    public static final int MUTABLE_FLAG;

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        int flag = 33554432;
        if (sdkInt < 31) {
            if (sdkInt >= 30) {
                // preview builds of S report SDK 30 with a single-letter codename
                String codename = Build.VERSION.CODENAME;
                // A codename such as "T" keeps the flag, while "REL" fails the length check and
                // gives 0.
                if (codename.length() != 1 || codename.charAt(0) < 'S' || codename.charAt(0) > 'Z') {
                    flag = 0;
                }
            } else {
                flag = 0;
            }
        }
        MUTABLE_FLAG = flag;
    }
}
