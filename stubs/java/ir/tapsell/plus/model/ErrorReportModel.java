// Stand-in for the Tapsell Plus SDK's error report (ir.tapsell.plus.model, not served). There is no
// ad network here; it has only the members its callers use.
package ir.tapsell.plus.model;

public class ErrorReportModel {
    public String appPackageName;
    public int appTargetSdkVersion;
    public String appVersion;
    public long appVersionCode;
    public String brand;
    public String errorType;
    public String fingerPrint;
    public String manufacturer;
    public String message;
    public String model;
    public int osSdkVersion;
    public String sdkBuildType;
    public String sdkPlatform;
    public String sdkPluginVersion;
    public int sdkVersionCode;
    public String sdkVersionName;
}
