package ir.tapsell.plus;

/**
 * The screen's layout settings: the size of the main layout, its screen mode, and how many
 * keyboard rows are configured.
 */
public final class ScreenLayout {
    public int width;
    public int height;
    public int mode;
    public int rows = 1;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
