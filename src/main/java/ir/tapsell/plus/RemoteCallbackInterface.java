/*
 * Marker interface extending Android's IInterface and declaring no methods.
 */
package ir.tapsell.plus;

import android.os.IInterface;

public interface RemoteCallbackInterface extends IInterface {
}
