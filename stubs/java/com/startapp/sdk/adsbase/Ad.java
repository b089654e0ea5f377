// Stand-in for the Start.io SDK's ad base (com.startapp, not served): its error message.
package com.startapp.sdk.adsbase;

public class Ad {
    public String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
