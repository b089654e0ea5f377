/*
 * Gson data object describing the SDK build. Each field is written under its snake_case key with
 * the default value set here.
 */
package ir.tapsell.plus;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SdkVersionInfo {
    @SerializedName("sdk_version_name")
    private String versionName = "2.3.3";

    @SerializedName("sdk_version_code")
    private int versionCode = 200300399;

    @SerializedName("sdk_plugin_version")
    private String pluginVersion = null;

    @SerializedName("sdk_build_type")
    private String buildType = "release";

    @SerializedName("sdk_platform")
    private String platform = "android";

    /**
     * The marker argument is ignored, so every field keeps its initializer value and pluginVersion
     * stays null.
     */
    public SdkVersionInfo(DefaultConstructorMarker marker) {}
}
