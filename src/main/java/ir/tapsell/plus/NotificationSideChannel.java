/*
 * IInterface type whose descriptor is built by turning each '$' into '.'.
 */
package ir.tapsell.plus;

import android.os.IInterface;

public interface NotificationSideChannel extends IInterface {
    public static final String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');
}
