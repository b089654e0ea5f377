// Stand-in for the Tapsell Plus SDK's host platforms (ir.tapsell.plus.model, not served). There is
// no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model;

public enum SdkPlatform {
    Android, B4a, Unity, Flutter, ReactNative
}
