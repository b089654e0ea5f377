/*
 * Single-method hook that maps a Sentry event and its hint to an event.
 */
package ir.tapsell.plus;

public interface Transformer {
    io.sentry.SentryEvent apply(io.sentry.SentryEvent sentryEvent, io.sentry.Hint context2);
}
