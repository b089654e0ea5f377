/*
 * A collection view of the capture groups of the regex Matcher held in the wrapped object. Its
 * size is groupCount plus one, counting group 0 for the whole match, and iteration maps indexes 0
 * to size minus 1 through GroupMapper.
 */
package ir.tapsell.plus;

import java.util.Iterator;
import java.util.Objects;
import java.util.regex.Matcher;
import kotlin.ranges.IntRange;

public final class MatchGroups extends AbstractCollection3 {
    public final AdRequestCallback3 matcher;

    public MatchGroups(AdRequestCallback3 adRequestCallback3) {
        this.matcher = adRequestCallback3;
    }

    @Override
    public final boolean contains(Object obj) {
        return obj == null || obj instanceof MatchGroup ? super.contains((MatchGroup) obj) : false;
    }

    public final MatchGroup getGroup(int i) {
        Matcher groupMatcher = (Matcher) this.matcher.matcher;
        IntRange range = CommonUtils2.intRangeUntil(groupMatcher.start(i), groupMatcher.end(i));
        // A group that took no part in the match has a start of -1, so a negative first bound
        // gives null instead of a MatchGroup.
        if (range.getFirst() < 0) {
            return null;
        }
        String group = groupMatcher.group(i);
        Objects.requireNonNull(group);
        return new MatchGroup(group, range);
    }

    @Override
    public final boolean isEmpty() {
        // The collection is never empty, because group 0 makes the size at least 1.
        return false;
    }

    @Override
    public final Iterator iterator() {
        return new SequenceMapperIterator(new SequenceMapper(new IterableWrapper(new IntRange(0, size() - 1), (byte) 0), new GroupMapper(this, (byte) 3)));
    }

    @Override
    public final int getSize() {
        return ((Matcher) this.matcher.matcher).groupCount() + 1;
    }
}
