/*
 * isAvailable is true only when enabled and either loading or already loaded.
 */
package ir.tapsell.plus;

public final class StateFlags {
    public boolean enabled;
    public boolean loaded;
    public boolean loading;

    public final boolean isAvailable() {
        return (loading || loaded) && enabled;
    }
}
