/*
 * Plain holder of start, end, duration and repeat-count values.
 */
package ir.tapsell.plus;

public final class TimeRecord {

    public long startTime;

    public long endTime;

    public long duration;

    public int repeatCount;
}
