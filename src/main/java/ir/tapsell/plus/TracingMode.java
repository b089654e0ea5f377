/*
 * Two tracing modes, MANUAL and TRACE, with no fields or behavior of their own.
 */
package ir.tapsell.plus;

public enum TracingMode {

    MANUAL,
    TRACE
}
