/*
 * Builds an immutable map from an encoded string through a recursive walk. parse starts each
 * top-level node with a fresh stack. parseSegment pushes the reversed text up to a delimiter, adds
 * an entry for the joined stack when the delimiter carries a type, and recurses into children
 * until a '?' or ',' closes the group.
 */
package ir.tapsell.plus;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;

import java.util.ArrayDeque;

public abstract class MapParser {
    public static final Joiner SEPARATOR = Joiner.on("");

    // Parses an encoded trie of reversed labels into a map from each joined label to its type.
    public static ImmutableMap<String, SuffixType> parse(final String key) {
        final ImmutableMap.Builder<String, SuffixType> builder = ImmutableMap.builder();
        final int length = key.length();
        int index = 0;
        while (index < length) {
            index += parseSegment(Queues.<StringBuilder>newArrayDeque(), key, index, builder);
        }
        // buildOrThrow throws IllegalArgumentException if the input yields the same label twice.
        return builder.buildOrThrow();
    }

    // Reads one node and its children starting at startIndex; returns the number of characters consumed.
    public static int parseSegment(final ArrayDeque<StringBuilder> stack, final String key, final int startIndex, final ImmutableMap.Builder<String, SuffixType> builder) {
        final int length = key.length();
        int index = startIndex;
        char token = '\0';
        while (index < length) {
            token = key.charAt(index);
            if (token == '&' || token == '?' || token == '!' || token == ':' || token == ',') {
                break;
            }
            index++;
        }
        stack.push(new StringBuilder(key.subSequence(startIndex, index)).reverse());
        if (token == '!' || token == '?' || token == ':' || token == ',') {
            // ArrayDeque.push adds at the front, so the join runs from the newest segment to the
            // oldest. For "ab&cd,?", "ba" is pushed, then "dc" with ',', giving the entry "dcba".
            final String label = SEPARATOR.join(stack);
            // An empty joined label, as when every segment on the stack is empty, adds no entry.
            if (label.length() > 0) {
                builder.put(label, SuffixType.fromCode(token));
            }
        }
        index++;
        // '?' and ',' end a node with no children. Otherwise children are read until one is
        // followed by '?' or ', ', so each such group in the input must be closed that way for the
        // index read below to stay in range.
        if (token != '?' && token != ',') {
            while (index < length) {
                index += parseSegment(stack, key, index, builder);
                if (key.charAt(index) == '?' || key.charAt(index) == ',') {
                    index++;
                    break;
                }
            }
        }

        // Popping keeps this segment out of the labels of its siblings.
        stack.pop();
        return index - startIndex;
    }
}
