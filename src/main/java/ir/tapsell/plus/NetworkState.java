/*
 * Four network states as enum constants: UNKNOWN, CONNECTED, DISCONNECTED and NO_PERMISSION.
 */
package ir.tapsell.plus;

public enum NetworkState {
    UNKNOWN,
    CONNECTED,
    DISCONNECTED,
    NO_PERMISSION
}
