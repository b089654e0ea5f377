/*
 * Cleans the Artist, Album and Title tags of a TagMap using RegexNormalizer steps and puts the
 * results in a new map built from the original. Each tag has its own pipeline: artist rejects
 * "unknown artist", album strips album patterns and a trailing " !" or " (!)", and title only
 * simplifies and polishes. A null from any step makes that tag's result null.
 */
package ir.tapsell.plus;

public final class TagCleaner {
    public static final RegexNormalizer NORMALIZER = new RegexNormalizer();

    public static TagMap cleanAll(TagMap tagMap) {
        // The new map's name is the source's name with " clean" appended, e.g. "id3" becomes "id3
        // clean"; the original map is its second constructor argument.
        TagMap tagMap2 = new TagMap(tagMap.name + " clean", tagMap);
        // put receives null whenever a cleaner drops the value.
        tagMap2.put("Artist", cleanArtist(tagMap.getValue("Artist")));
        tagMap2.put("Album", cleanAlbum(tagMap.getValue("Album")));
        tagMap2.put("Title", cleanTitle(tagMap.getValue("Title")));
        return tagMap2;
    }

    // Each cleaner repeats its steps until the value no longer changes.
    public static String cleanAlbum(String str) {
        while (true) {
            RegexNormalizer regexNormalizer = NORMALIZER;
            regexNormalizer.getClass();
            // A null from prepare makes the whole call return null.
            String c = RegexNormalizer.prepare(str);
            if (c != null) {
                // Album-specific patterns are removed before the common patterns are applied; a
                // null result ends the call with null.
                String f = RegexNormalizer.removePattern(c, RegexNormalizer.ALBUM_PATTERNS, false);
                if (f == null) {
                    c = null;
                } else {
                    f.endsWith(" Box Set");
                    // Album order: condense, then trimExtras, then polish, then the common
                    // patterns.
                    String d = RegexNormalizer.polish(RegexNormalizer.trimExtras(RegexNormalizer.condense(f)));
                    c = RegexNormalizer.applyPattern(d, RegexNormalizer.COMMON_PATTERNS, true);
                    if (c != null) {
                        c.equals(d);
                        // " !" is checked before " (!)"; the counts 2 and 4 passed to trimTail
                        // equal the lengths of those two endings.
                        if (c.endsWith(" !")) {
                            c = DialogHelper.trimTail(2, 0, c);
                        } else if (c.endsWith(" (!)")) {
                            c = DialogHelper.trimTail(4, 0, c);
                        }
                    }
                }
            }
            if (c == null) {
                return null;
            }
            // The loop ends only when a pass returns its input unchanged or a step returns null;
            // e.g. A→B then B→B returns B.
            if (c.equals(str)) {
                return c;
            }
            str = c;
        }
    }

    public static String cleanArtist(String str) {
        while (true) {
            RegexNormalizer regexNormalizer = NORMALIZER;
            regexNormalizer.getClass();
            String c = RegexNormalizer.prepare(str);
            String f;
            String e;
            // A value equal to "unknown artist" in any case, e.g. "Unknown Artist", becomes null.
            if (c != null && !c.equalsIgnoreCase("unknown artist")
                    && (f = RegexNormalizer.removePattern(RegexNormalizer.condense(RegexNormalizer.simplify(c)), RegexNormalizer.ARTIST_PATTERNS, false)) != null
                    && (e = RegexNormalizer.applyPattern(f, RegexNormalizer.COMMON_PATTERNS, true)) != null) {
                e.equals(f);
                // Artist order differs from album: simplify runs before condense, and polish
                // before trimExtras.
                c = RegexNormalizer.trimExtras(RegexNormalizer.polish(e));
            } else {
                c = null;
            }
            if (c == null) {
                return null;
            }
            if (c.equals(str)) {
                return c;
            }
            str = c;
        }
    }

    public static String cleanTitle(String str) {
        while (true) {
            RegexNormalizer regexNormalizer = NORMALIZER;
            regexNormalizer.getClass();
            String c = RegexNormalizer.prepare(str);
            if (c == null) {
                c = null;
            } else {
                // Title cleaning uses no pattern list and neither condense nor trimExtras.
                String g = RegexNormalizer.simplify(c);
                if (g == null) {
                    c = null;
                } else {
                    c = RegexNormalizer.polish(g);
                }
            }
            if (c == null) {
                return null;
            }
            // Same fixed-point rule as the other cleaners: the loop stops once a pass changes
            // nothing.
            if (c.equals(str)) {
                return c;
            }
            str = c;
        }
    }
}
