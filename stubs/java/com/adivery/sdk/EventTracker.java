// Stand-in for the Adivery SDK core's event tracker (com.adivery:sdk, not served): it reports to
// no server here.
package com.adivery.sdk;

public class EventTracker {
    public void track(String event) {
    }
}
