// Stand-in for the Adivery SDK core's banner size (com.adivery:sdk, not served): width and height
// in dp.
package com.adivery.sdk;

public final class BannerSize {
    private final int width;
    private final int height;

    public BannerSize(int width, int height) {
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
