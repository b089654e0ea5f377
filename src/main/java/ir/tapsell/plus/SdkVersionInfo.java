package ir.tapsell.plus;

public final class SdkVersionInfo {
    @JsonName("sdk_version_name")
    private String versionName = "2.3.3";

    @JsonName("sdk_version_code")
    private int versionCode = 200300399;

    @JsonName("sdk_plugin_version")
    private String pluginVersion = null;

    @JsonName("sdk_build_type")
    private String buildType = "release";

    @JsonName("sdk_platform")
    private String platform = "android";

    /**
     * The marker argument is unused, so every field keeps its initializer.
     */
    public SdkVersionInfo(ConstructorMarker marker) {}
}
