package ir.tapsell.plus;

import java.util.ArrayList;

/**
 * A small key/value store of the script engine: script variables, event parameters, labels and an
 * instrument mode's settings. Keys are kept in lower case, so look-ups ignore case. The three lists
 * run in parallel: keys, their text values and, for labels, the statement position.
 */
public final class SettingsStore {
    public final ArrayList<String> keys = new ArrayList<>();
    public final ArrayList<String> values = new ArrayList<>();
    public final ArrayList<Integer> positions = new ArrayList<>();

    public void clear() {
        keys.clear();
        values.clear();
        positions.clear();
    }

    public boolean contains(String key) {
        return keys.contains(key.toLowerCase());
    }

    /** The value of key, or "" when the key is not stored. */
    public String get(String key) {
        int index = keys.indexOf(key.toLowerCase());
        return index >= 0 && index < values.size() ? values.get(index) : "";
    }

    /** The value of key as a whole number (the fraction is dropped), or def when missing or not a number. */
    public int getInt(int def, String key) {
        int index = keys.indexOf(key.toLowerCase());
        if (index >= 0 && index < values.size()) {
            try {
                return (int) Double.parseDouble(values.get(index));
            } catch (Exception e) {
            }
        }
        return def;
    }

    /** Sets the value of key, adding the key (position 0) when it is new. */
    public void put(String key, String value) {
        String lower = key.toLowerCase();
        int index = keys.indexOf(lower);
        if (index < 0) {
            keys.add(lower);
            index = keys.size() - 1;
        }
        while (values.size() <= index) {
            values.add("");
        }
        values.set(index, value);
        while (positions.size() < keys.size()) {
            positions.add(0);
        }
    }
}
