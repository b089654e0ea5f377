// Stand-in for the Mintegral SDK's native ad campaign (com.mbridge.msdk, not served), only passed on.
package com.mbridge.msdk.out;

public class Campaign {
}
