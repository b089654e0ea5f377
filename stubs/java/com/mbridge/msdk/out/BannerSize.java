// Stand-in for the Mintegral SDK's banner size (com.mbridge.msdk, not served): a type and width and
// height in dp.
package com.mbridge.msdk.out;

public class BannerSize {
    /** The size is the one the developer gives. */
    public static final int DEV_SET_TYPE = 5;

    private final int type;
    private final int width;
    private final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
