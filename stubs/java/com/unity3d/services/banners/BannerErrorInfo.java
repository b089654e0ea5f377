// Stand-in for the Unity Ads SDK's banner error (com.unity3d.services, not served): holds its message.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public final String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
