/*
 * Groups device, OS, app and SDK version reports with runtime, GPU and state slots, each field
 * under the JSON key its annotation names. The constructor copies the device, OS, app and SDK
 * entries from a DiagnosticsBuilder, casting each to its field's type.
 */
package ir.tapsell.plus;

public final class DiagnosticsPayload {

    @JsonKey("runtime")
    private AbstractPlaceholder runtimeInfo;

    @JsonKey("gpu")
    private GpuInfo gpuInfo;

    @JsonKey("state")
    private StateInfo stateInfo;

    @JsonKey("device")
    private DeviceReport deviceInfo;

    @JsonKey("os")
    private OsInfo osInfo;

    @JsonKey("app")
    private AppInfo2 appInfo;

    @JsonKey("tapsell_plus_sdk")
    private SdkVersionInfo sdkInfo;

    public DiagnosticsPayload(DiagnosticsBuilder builder) {
        this.deviceInfo = (DeviceReport) builder.deviceInfo;
        this.osInfo = (OsInfo) builder.osInfo;
        this.appInfo = (AppInfo2) builder.appInfo;
        this.sdkInfo = (SdkVersionInfo) builder.sdkInfo;
    }
}
