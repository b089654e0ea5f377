// Stand-in for the Adivery SDK core's record of an ad being loaded (com.adivery:sdk, not served).
package com.adivery.sdk;

public final class AdInfo {
    public AdRequestParams.AdOptions options;
    public AdLoader loader;

    public AdRequestParams.AdOptions getOptions() {
        return options;
    }

    public AdLoader getLoader() {
        return loader;
    }
}
