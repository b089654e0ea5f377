/*
 * Lists two tracing backends, SENTRY and OTEL, as enum constants.
 */
package ir.tapsell.plus;

public enum TracingBackend {
   SENTRY,
   OTEL
}
