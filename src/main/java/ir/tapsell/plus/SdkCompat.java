/*
 * Holds two process-wide singletons that are created once when the class loads.
 */
package ir.tapsell.plus;

public abstract class SdkCompat {
    public static final SerialProxyHolder holder;
    public static final RandomSource2 random;

    static {
        RandomSource2 randomSource;
        holder = new SerialProxyHolder();
        Integer apiLevel = PlatformVersion.apiLevel;
        // A known API level below 34 selects the legacy random source; a null level, or level 34
        // and above, selects the modern one.
        if (apiLevel != null && apiLevel.intValue() < 34) {
            randomSource = new LegacyRandomSource();
        } else {
            randomSource = new ModernRandomSource();
        }
        random = randomSource;
    }

    public SdkCompat() {
    }

    public SdkCompat(int ignored) {
    }
}
