/*
 * Captures the current instant at construction and reports it as nanoseconds since the epoch; for
 * example, 2 s plus 5 ns gives 2000000005.
 */
package ir.tapsell.plus;

import java.time.Instant;

public final class InstantClock extends TimedComparable {
    public final Instant instant;

    public InstantClock() {
        instant = Instant.now();
    }

    @Override
    public final long getDelayNanos() {
        return instant.getEpochSecond() * 1000000000L + instant.getNano();
    }
}
