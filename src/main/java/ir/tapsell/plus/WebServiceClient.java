/*
 * Sends reports over HTTP with OkHttp. sendErrorReport gathers device, SDK and app details into an
 * ErrorReportModel and posts it as JSON, while sendSentryEvent posts a serialized event with an
 * auth header. Both build a client through createHttpClient and enqueue the call, so they return
 * at once and every response goes to the shared callback.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;

import ir.tapsell.plus.model.ErrorReportModel;
import ir.tapsell.plus.network.ResponseWithErrorHandling;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class WebServiceClient {
    public static final ResponseWithErrorHandling callback = new ErrorReportCallback();
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * Builds a new client on each call, with UserAgentInterceptor applied to every request it
     * sends.
     */
    public static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder().addInterceptor(new UserAgentInterceptor()).build();
    }

    public static void sendErrorReport(Activity activity, String str) {
        Logger2.log(4, Logger2.tag("WebServices"), "sendErrorReport", null);
        Request.Builder url = new Request.Builder().url("https://api.tapsell.ir/v2/sdk-error-log");
        Gson gson = new Gson();
        ErrorReportModel errorReportModel = new ErrorReportModel();
        errorReportModel.message = str;
        errorReportModel.errorType = "PLUS_SHOW_ERROR";
        errorReportModel.manufacturer = Build.MANUFACTURER;
        errorReportModel.model = Build.MODEL;
        errorReportModel.brand = Build.BRAND;
        errorReportModel.fingerPrint = Build.FINGERPRINT;
        errorReportModel.osSdkVersion = Build.VERSION.SDK_INT;
        errorReportModel.sdkVersionName = "2.3.3";
        errorReportModel.sdkVersionCode = 200300399;
        errorReportModel.sdkPluginVersion = "0.0.0";
        errorReportModel.sdkBuildType = "release";
        errorReportModel.sdkPlatform = "android";
        // With a null activity, the app package and version fields stay unset and the report is
        // still sent.
        if (activity != null) {
            errorReportModel.appPackageName = activity.getPackageName();
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                // From API 28 the long version code is read; older devices only offer the int
                // versionCode.
                errorReportModel.appVersionCode = Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
                errorReportModel.appVersion = packageInfo.versionName;
                errorReportModel.appTargetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is only logged; the report still goes out, with the package
                // name set but the version fields unset.
                Logger2.log(3, Logger2.tag(""), e.getMessage(), null);
            }
        }
        String json = gson.toJson(errorReportModel);
        url.post(RequestBody.create(JSON_MEDIA_TYPE, json));
        createHttpClient().newCall(url.build()).enqueue(callback);
    }

    public static void sendSentryEvent(SentryEvent2 sentryEvent2, String str, String str2) {
        Logger2.log(4, Logger2.tag("WebServices"), "sending sentry event payload", null);
        // str is the endpoint URL and str2 is the value of the X-Sentry-Auth header.
        Request.Builder header = new Request.Builder().url(str).header("X-Sentry-Auth", str2);
        String json = new Gson().toJson(sentryEvent2);
        header.post(RequestBody.create(JSON_MEDIA_TYPE, json));
        createHttpClient().newCall(header.build()).enqueue(callback);
    }
}
