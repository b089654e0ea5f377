// Stand-in for the Adivery SDK core's request parameters (com.adivery:sdk, not served): the ad
// options a network adapter reads (its parameters and event tracker).
package com.adivery.sdk;

public final class AdRequestParams {
    public static final class AdOptions {
        public final org.json.JSONObject params = new org.json.JSONObject();
        public EventTracker tracker;

        public org.json.JSONObject getParams() {
            return params;
        }

        public EventTracker getTracker() {
            return tracker;
        }
    }

    public static final class AdLoadRequest {
    }
}
