/*
 * Small numeric and text helpers: packing booleans into bits, clamping, normalising and grouping
 * digits, random integers, mapping a -100..100 value onto a range, a capped wait and a forced
 * garbage collection. lineSeparator caches the platform's line separator.
 */
package ir.tapsell.plus;

public abstract class TextConstants {
    public static final String lineSeparator = System.lineSeparator();

    public static int bitsToInt(boolean[] array) {
        int result = 0;
        // Element i sets bit i. For example, {true, false, true} gives 5. An index of 32 or more
        // wraps around, because 1 << i uses only the low five bits of i.
        for (int i = 0; i < array.length; i++) {
            if (array[i]) {
                result += 1 << i;
            }
        }
        return result;
    }

    public static float clampFloat(float value, float min, float max) {
        // If min is greater than max, the result is min.
        return Math.max(Math.min(value, max), min);
    }

    public static int clampInt(int value, int min, int max) {
        return Math.max(Math.min(value, max), min);
    }

    public static String formatDigitsGrouped(String s) {
        // Extended Arabic-Indic digits U+06F0 to U+06F9 become ASCII digits, and every other
        // non-digit is then removed.
        s = s.replace("\u06f0", "0").replace("\u06f1", "1").replace("\u06f2", "2").replace("\u06f3", "3").replace("\u06f4", "4").replace("\u06f5", "5").replace("\u06f6", "6").replace("\u06f7", "7").replace("\u06f8", "8").replace("\u06f9", "9");
        s = s.replaceAll("[^0-9]", "");

        String result = "";
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && i % 4 == 0) result = result.concat("-");
            result += s.charAt(i);
            // Keeps at most 16 digits, inserting "-" after every four. For example,
            // "1234567890123456789" gives "1234-5678-9012-3456".
            if (i == 15) break;
        }

        return result;
    }

    public static int randomInt(int min, int max) {
        // Both ends are included. For example, min 1 and max 6 gives values from 1 to 6, and min 1
        // with max Integer.MAX_VALUE stays within int range.
        return (int) (Math.random() * ((max - min) + 1)) + min;
    }

    public static int mapRange(int value, int minT, int maxT) {
        // Maps -100..100 linearly onto minT..maxT and rounds the result. For example, a value of 0
        // with a range of 0 to 10 gives 5.
        return Math.round(((value + 100) / 200.0f) * (maxT - minT) + minT);
    }

    public static void sleepMillis(int duration) {
        // Blocks the calling thread for at most 100 ms, sleeping 1 ms at a time until the
        // wall-clock deadline passes. Interrupts are discarded and the wait continues.
        if (duration > 0) {
            if (duration > 100) duration = 100;
            long initTime, condTime;
            initTime = System.currentTimeMillis();
            condTime = initTime + duration;
            while (System.currentTimeMillis() < condTime) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    public static void forceGc() {
        try {
            // Runs pending finalizers, requests collection twice, then waits the maximum 100 ms.
            // Any exception is discarded.
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
            sleepMillis(100);
        } catch (Exception ignored) {
        }
    }
}
