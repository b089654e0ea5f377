// Stand-in for the Unity Ads SDK's banner error (com.unity3d.services, not served); only passed on.
package com.unity3d.services.banners;

public class BannerErrorInfo {
}
