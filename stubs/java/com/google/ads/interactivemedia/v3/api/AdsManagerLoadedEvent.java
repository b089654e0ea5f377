// Stand-in for the Google IMA SDK's ads-manager-loaded event (com.google.ads.interactivemedia, not
// served); only passed on.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
}
