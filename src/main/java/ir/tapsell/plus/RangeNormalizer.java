/*
 * inverseLerp gives 0 at a and 1 at b. For example, (5, 0, 10) gives 0.5.
 */
package ir.tapsell.plus;

public abstract class RangeNormalizer {
    public float rangeStart;
    public float rangeEnd;

    public static float inverseLerp(float value, float a, float b) {
        return 1f - ((value - b) / (a - b));
    }
}
