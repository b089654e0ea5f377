// Stand-in for the Start.io SDK's ad preferences (com.startapp, not served), only passed on.
package com.startapp.sdk.adsbase.model;

public class AdPreferences {
}
