/*
 * Orders objects by getDelayNanos, smallest delay first. Long.compareTo is used, so no subtraction
 * can overflow. Comparing against any other type throws ClassCastException.
 */
package ir.tapsell.plus;

public abstract class TimedComparable implements Comparable {

    public abstract long getDelayNanos();

    public int compareDeadline(TimedComparable other) {
        return Long.valueOf(this.getDelayNanos()).compareTo(other.getDelayNanos());
    }


    @Override
    public int compareTo(Object other) {
        return compareDeadline((TimedComparable) other);
    }
}
