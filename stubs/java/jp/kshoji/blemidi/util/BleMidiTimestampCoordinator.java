/*
 * Stand-in for the Bluetooth LE MIDI library (jp.kshoji.blemidi, "BLE-MIDI-for-Android"), which is
 * not served. Written from the app's callers: only the scheduling mode the app picks from its "BLE
 * timing" setting (steady, faster, fastest), which this stand-in keeps but does not act on.
 */
package jp.kshoji.blemidi.util;

public final class BleMidiTimestampCoordinator {
    private BleMidiTimestampCoordinator() {
    }

    public enum SchedulingMode {
        STEADY, FASTER, FASTEST
    }
}
