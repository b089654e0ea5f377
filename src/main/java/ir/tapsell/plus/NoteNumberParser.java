/*
 * Parses note names such as "C#4" or "Eb3" into numbers 0 to 127, computed as octave × 12 +
 * semitone, and returns -1 for null, blank or unparseable input.
 */
package ir.tapsell.plus;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class NoteNumberParser {
    public static final List NOTE_NAMES =
            Arrays.asList("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B");

    public static int parseNoteNumber(String value) {
        if (value == null || value.trim().isEmpty()) {
            return -1;
        }

        String upper = value.trim().toUpperCase(Locale.US);
        int digitIndex = 0;

        // Scans to the first digit: the text before it is the note, the rest the octave, so "C#4"
        // splits at index 2. A minus sign is not a digit, so "C-1" yields note "C-" and returns
        // -1.
        while (digitIndex < upper.length()) {
            char c = upper.charAt(digitIndex);
            if (c >= '0' && c <= '9') {
                break;
            }
            digitIndex++;
        }

        if (digitIndex == 0 || digitIndex == upper.length()) {
            return -1;
        }

        String note = upper.substring(0, digitIndex);
        String octaveStr = upper.substring(digitIndex);
        // Flats become the matching sharps after upper-casing: "EB3" turns into D#, index 3,
        // giving 3 × 12 + 3 = 39. "CB" and "FB" have no mapping and return -1.
        String normalizedNote =
                note.replace("DB", "C#")
                        .replace("EB", "D#")
                        .replace("GB", "F#")
                        .replace("AB", "G#")
                        .replace("BB", "A#");

        int noteIndex = NOTE_NAMES.indexOf(normalizedNote);
        if (noteIndex < 0) {
            return -1;
        }

        try {
            int octave = Integer.parseInt(octaveStr);
            int number = octave * 12 + noteIndex;
            // G10 gives 10 × 12 + 7 = 127, the top of the range; G#10 gives 128 and returns -1.
            return number >= 0 && number <= 127 ? number : -1;
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }
}
