// Stand-in for the Facebook Audience Network SDK's ad (com.facebook.ads, not served).
package com.facebook.ads;

public interface Ad {
}
