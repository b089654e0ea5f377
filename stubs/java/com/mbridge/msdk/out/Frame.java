// Stand-in for the Mintegral SDK's frame of native ads (com.mbridge.msdk, not served), only passed on.
package com.mbridge.msdk.out;

public class Frame {
}
