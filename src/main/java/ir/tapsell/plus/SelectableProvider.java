/*
 * Time source that passes now() to a DefaultProvider chosen once from the build flags. Release
 * builds, or builds with fallback off, get mode 1; only a non-release build with fallback on gets
 * mode 0.
 */
package ir.tapsell.plus;

public final class SelectableProvider implements ProviderSource {
    public final ProviderSource provider;

    public SelectableProvider() {
        if (BuildFlags.isReleaseBuild || !BuildFlags.useFallback) {
            this.provider = new DefaultProvider((byte) 1);
        } else {
            this.provider = new DefaultProvider((byte) 0);
        }
    }

    @Override
    public final TimedComparable now() {
        return this.provider.now();
    }
}
