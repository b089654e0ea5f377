/*
 * Orders timed entries by their date's millisecond value and breaks ties with a sequence number,
 * so two stamps at the same instant still compare deterministically.
 */
package ir.tapsell.plus;

import java.util.Date;

public final class DateTimeStamp extends TimedComparable {

    public final java.util.Date date;
    public final long sequence;

    public DateTimeStamp(Date date, long sequence) {
        this.date = date;
        this.sequence = sequence;
    }

    /**
     * Equal times fall back to sequence, e.g. both at 5000 ms with sequences 3 and 7 give a
     * negative result; other TimedComparable types use the superclass rule.
     */
    @Override
    public final int compareDeadline(TimedComparable comparable) {
        if (comparable instanceof DateTimeStamp) {
            DateTimeStamp dateTimeStamp = (DateTimeStamp) comparable;
            long time = this.date.getTime();
            long otherTime = dateTimeStamp.date.getTime();
            if (time != otherTime) {
                return Long.valueOf(time).compareTo(Long.valueOf(otherTime));
            }
            return Long.valueOf(this.sequence).compareTo(Long.valueOf(((DateTimeStamp) comparable).sequence));
        }
        return super.compareDeadline(comparable);
    }

    /**
     * Scales epoch milliseconds to nanoseconds, e.g. 1500 ms gives 1,500,000,000.
     */
    @Override
    public final long getDelayNanos() {
        return this.date.getTime() * 1000000;
    }

    @Override
    public final int compareTo(Object obj) {
        return compareDeadline((TimedComparable) obj);
    }

}
