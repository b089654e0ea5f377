// Stand-in for the Facebook Audience Network SDK's error (com.facebook.ads, not served); only passed
// on.
package com.facebook.ads;

public class AdError {
}
