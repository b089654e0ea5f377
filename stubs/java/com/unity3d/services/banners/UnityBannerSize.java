// Stand-in for the Unity Ads SDK's banner size (com.unity3d.services, not served); only passed on to
// the banner view.
package com.unity3d.services.banners;

public class UnityBannerSize {
}
