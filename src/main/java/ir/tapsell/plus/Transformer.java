package ir.tapsell.plus;

/**
 * Maps an event and its context to the event passed on.
 */
public interface Transformer {
    ir.tapsell.plus.SentryEvent apply(ir.tapsell.plus.SentryEvent sentryEvent, ir.tapsell.plus.Context2 context2);
}
