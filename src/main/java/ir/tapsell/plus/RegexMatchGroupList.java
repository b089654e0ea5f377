/*
 * Shows the groups of the Matcher held in an AdRequestCallback3's payload as a read-only list of
 * strings. Index 0 is the whole match and index n is group n, and a group that took no part in the
 * match reads as an empty string.
 */
package ir.tapsell.plus;

import java.util.regex.Matcher;

public final class RegexMatchGroupList extends BaseReadOnlyList {
    public final AdRequestCallback3 match;

    public RegexMatchGroupList(AdRequestCallback3 matcher) {
        super(0);
        this.match = matcher;
    }

    @Override
    public final boolean contains(Object obj) {
        // Non-strings can never be elements, so they return early before the base search.
        if (!(obj instanceof String)) {
            return false;
        }
        return super.contains((String) obj);
    }

    @Override
    public final Object get(int index) {
        // payload must hold a Matcher with a current match, or group throws IllegalStateException;
        // an index above groupCount throws IndexOutOfBoundsException.
        String group = ((Matcher) this.match.payload).group(index);
        return group == null ? "" : group;
    }

    @Override
    public final int getSize() {
        // groupCount leaves out group 0, hence the +1; e.g. pattern (a)(b) gives size 3.
        return ((Matcher) this.match.payload).groupCount() + 1;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof String)) {
            return -1;
        }
        return super.indexOf((String) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof String)) {
            return -1;
        }
        return super.lastIndexOf((String) obj);
    }
}
