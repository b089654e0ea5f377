/*
 * Immutable pair of two strings with value equality: two pairs are equal only when both parts
 * match in order. The hash XORs the two string hashes, so a swapped pair has the same hash but is
 * not equal.
 */
package ir.tapsell.plus;

public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String str, String str2) {
        this.first = str;
        this.second = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof StringPair)) {
            return false;
        }
        StringPair stringPair = (StringPair) obj;
        return this.first.equals(stringPair.first) && this.second.equals(stringPair.second);
    }

    @Override
    public final int hashCode() {
        return this.first.hashCode() ^ this.second.hashCode();
    }
}
