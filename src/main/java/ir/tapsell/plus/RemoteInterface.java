/*
 * Extends Android's IInterface without adding any methods.
 */
package ir.tapsell.plus;

import android.os.IInterface;

public interface RemoteInterface
    extends IInterface
{}
