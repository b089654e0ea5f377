/*
 * Implements SDKInitStatusListener with an empty body, adding no behaviour.
 */
package ir.tapsell.plus;

import com.mbridge.msdk.out.SDKInitStatusListener;

public final class SdkInitStatusAdapter implements SDKInitStatusListener {
}
