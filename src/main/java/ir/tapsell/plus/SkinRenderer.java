/*
 * Loads a skin image and its layout text from one of three sources: a resource, a loose .jpg
 * beside a text file, or a keyed archive. It fits the image to the suggested size, at most 2048
 * pixels wide, and draws chart cells, LEDs, part bitmaps and text labels over it. Every load path
 * ends in refreshCanvas, which passes the text to the inherited loadData, burns item borders into
 * sourceBitmap and rebuilds cached bitmaps only when their size changes. Draw calls then write
 * through canvas into frameBitmap, copying clean areas back from sourceBitmap, so a load must
 * complete before any drawing. All calls share one Paint and one colorMatrix, so settings left by
 * one call carry into the next.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.garberex.android.resource.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import garberex.android.MainActivity;
import garberex.music.Music;

public final class SkinRenderer extends ChartModel {
    /**
     * Shared by every draw call; drawCellBorder and drawLabel put style and text scale back, but
     * colour and text size stay as last set.
     */
    public Paint paint;
    /**
     * Only its music field is read here, to call RecordRhythmModeSet(0) at the start of each
     * refreshCanvas.
     */
    public MainActivity mainActivity;
    public Resources resources;
    /**
     * Draws into frameBitmap; it is created in refreshCanvas, so each draw method needs a finished
     * load first.
     */
    public Canvas canvas;
    /**
     * Width of the image as decoded, before fitting; loadPartBitmap scales part images by width /
     * sourceWidth so they keep the skin's proportion.
     */
    public int sourceWidth;
    /**
     * Resource image ids for a built-in skin, with index 0 for the skin and higher indexes for
     * parts; it is set to null after a file or archive load, and reloadPart and loadPartBitmap
     * test it to tell the sources apart.
     */
    public int[] resIds;
    /**
     * Three lengths derived from the height of a type 30 or 31 item in refreshCanvas.
     */
    public int tickSmall, tickMedium, tickLarge;
    /**
     * Entries 1 and 2 get colour filters from colors[1] and colors[2] in refreshCanvas; entry 0 is
     * refilled by drawCellOverlay whenever an item colour differs from those.
     */
    public Paint[] paints;
    /**
     * The fitted skin image with item borders burned in; draw calls copy from it to restore clean
     * background.
     */
    public Bitmap sourceBitmap;
    /**
     * Cached and rescaled only when the cell size from lineItem or scale changes.
     */
    public Bitmap backgroundBitmap;
    public Canvas overlayCanvas;
    /**
     * Kept at width / 40 and width / 24 pixels square by refreshCanvas.
     */
    public Bitmap ledBitmap, ledLfBitmap;
    public Bitmap loopBitmap;
    public Bitmap valueBitmap, valueDotBitmap, volumeBitmap, sliderHBitmap, sliderVBitmap;
    public Bitmap joystickBitmap, joystickVipBitmap;
    public Bitmap whiteBitmap, whitePressBitmap, blackBitmap, blackPressBitmap, black2Bitmap, black2PressBitmap;
    public Bitmap frameBitmap;
    /**
     * Shared ColorMatrix array; only entries 0, 6 and 12 (the red, green and blue gains) are
     * rewritten, so the other entries keep whatever they held before.
     */
    public float[] colorMatrix;
    /**
     * Decoded unscaled from loopResIds, once, in refreshCanvas when a mainItem exists.
     */
    public Bitmap[] loopBitmaps;
    public int[] loopResIds;
    /**
     * Remembered png path per loadButtonBitmaps slot; loadPartBitmap stores a path when it finds a
     * file and falls back to it on later calls.
     */
    public String[] partPaths;
    /**
     * Whether the skin pixel at the centre of the last type 30 or 31 item is light, as judged by
     * isLightAt.
     */
    public boolean centerLight;
    /**
     * Reused by drawClipRegion and drawRegion so copying regions allocates no new Rect.
     */
    public Rect srcRect, dstRect;
    /**
     * Square icons decoded from partResIds, all rescaled together when their size changes.
     */
    public Bitmap[] partBitmaps;
    public int[] partResIds;
    /**
     * Path of the current skin; reloadPart derives part paths from it, and loadPartBitmap reads
     * archive entries through it.
     */
    public String skinPath;
    /**
     * True when the skin came from an archive; reloadPart and loadPartBitmap then read entries
     * with skinKey instead of loose files.
     */
    public boolean fromSkinArchive;
    public String skinKey;
    /** The size the skin is fitted to, set by MainActivity from its display view before a load. */
    public int suggestedWidth, suggestedHeight;

    // Returns the comment of a ZIP file's end-of-central-directory record, or "" if there is none.
    public static String readZipComment(String path) {
        // Any failure, including open or read errors, ends in the outer catch and yields "".
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(path, "r");
            try {
                long length = randomAccessFile.length();
                // The tail holds at most 65557 bytes: the 22-byte fixed ZIP end record plus the
                // largest 16-bit comment, 65535 bytes.
                int tailSize = (int) Math.min(length, 65557L);
                byte[] tail = new byte[tailSize];
                randomAccessFile.seek(length - tailSize);
                randomAccessFile.readFully(tail);
                // Scans backwards from the last place a 22-byte record can start, so the record
                // nearest the end of the file is tried first.
                for (int pos = tailSize - 22; pos >= 0; pos--) {
                    // Checks the end-of-central-directory signature bytes "PK" 5 6.
                    if (tail[pos] == 80 && tail[pos + 1] == 75 && tail[pos + 2] == 5 && tail[pos + 3] == 6) {
                        // The comment length is the little-endian 16-bit value at offset 20 of the
                        // record.
                        int commentLength = (tail[pos + 20] & 255) | ((tail[pos + 21] & 255) << 8);
                        int commentStart = pos + 22;
                        // A signature match counts only if its comment ends exactly at the end of
                        // the file; this rejects the same bytes appearing by chance inside data.
                        // Example: a 10-byte comment puts the record at tailSize - 32.
                        if (commentStart + commentLength == tailSize) {
                            String comment = new String(tail, commentStart, commentLength, StandardCharsets.UTF_8);
                            // A U+FFFD replacement character means the bytes were not valid UTF-8,
                            // so they are read again as ISO-8859-1, which maps every byte.
                            if (comment.indexOf(65533) >= 0) {
                                comment = new String(tail, commentStart, commentLength, StandardCharsets.ISO_8859_1);
                            }
                            String trimmed = comment.trim();
                            randomAccessFile.close();
                            return trimmed;
                        }
                    }
                }
                randomAccessFile.close();
                return "";
            } catch (Throwable th) {
                try {
                    randomAccessFile.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Throwable unused) {
            return "";
        }
    }

    /**
     * Tells whether the skin under a point is light. i == 0 uses the centre of the item's grid
     * box; i > 0 uses the centre of cell i - 1. A point on or outside the bitmap edge reads as
     * pixel 0 and so counts as dark.
     */
    public final boolean isLightAt(int i, ChartItem chartItem) {
        int px;
        int py;
        if (i == 0) {
            px = (int) (((chartItem.maxCol + chartItem.minCol) * this.scaleX) / 2.0f);
            py = (int) (((chartItem.maxRow + chartItem.minRow) * this.scaleY) / 2.0f);
        } else {
            // Cells are counted from 1 here, unlike drawCellOverlay, which counts from firstIndex;
            // cell 5 in 4 columns is column 0 of row 1.
            int cell = i - 1;
            int columns = chartItem.columns;
            px = (int) (((cell % columns) + 0.5f) * chartItem.cellWidth + chartItem.x);
            py = (int) (((cell / columns) + 0.5f) * chartItem.cellHeight + chartItem.y);
        }
        int pixel = (px <= 0 || px >= this.sourceBitmap.getWidth() || py <= 0 || py >= this.sourceBitmap.getHeight()) ? 0 : this.sourceBitmap.getPixel(px, py);
        // Light when R + G + B is above 384. For example, (200, 150, 60) sums to 410 and counts as
        // light.
        return Color.blue(pixel) + (Color.green(pixel) + Color.red(pixel)) > 384;
    }

    /**
     * Loads a skin file and returns 0 on success. It returns 1 when a locked skin's pin check or
     * final load fails, 2 when a locked skin has no readable Info and info is given, -1 on other
     * failure (after a dialog for locked files), and -2 on any exception or out-of-memory error.
     */
    public final int itemCount(Activity activity, String path, boolean fillHeight, boolean deviceIdFlag, String[] info, String pin) {
        try {
            // For .Skinz archives, keys are tried in order: empty, a fixed key, then that key plus
            // the device id; the first that loads wins.
            if (CommonUtils2.endsWithAnyExtension(path, ".Skinz")) {
                if (!loadSkinPart(path, 0, "", fillHeight, true)) {
                    if (!loadSkinPart(path, 0, "z@9#0$s?*k", fillHeight, true)) {
                        if (!loadSkinPart(path, 0, "z@9#0$s?*k".concat(AppUtils.getDeviceId2(activity, deviceIdFlag)), fillHeight, true)) {
                            // When none of those keys opens the archive, the Info entry is read
                            // with a second fixed key to find the pin data.
                            String infoText = CommonUtils.readArchiveEntryText(path, "Info", "n~J=m-4@7M");
                            if (!infoText.isEmpty()) {
                                String[] config = CryptoUtils.parseConfig(infoText);
                                if (config != null) {
                                    // The two config values are copied out before the pin check,
                                    // so the caller sees them whether or not the check passes.
                                    if (info != null) {
                                        info[0] = config[0];
                                        info[1] = config[1];
                                    }
                                    // Returns 0 only if verifyPin passes and the archive then
                                    // loads with the second key; otherwise it returns 1.
                                    return (!CryptoUtils.verifyPin(config[0], pin, AppUtils.getDeviceId2(activity, deviceIdFlag), config[1]) || !loadSkinPart(path, 0, "n~J=m-4@7M", fillHeight, true)) ? 1 : 0;
                                }
                            }
                            // When the caller passes an info array, it gets code 2 and no dialog,
                            // leaving the reporting to the caller.
                            if (info != null) {
                                return 2;
                            }
                            AppUtils.showDialog(activity, "Sorry", "This file is locked." + TextConstants.lineSeparator + "Please contact the producer of the file.", R.drawable.ic_error, true);
                            return -1;
                        }
                    }
                }
                return 0;
            } else if (!loadJpgSkin(path, fillHeight, true)) {
                return -1;
            } else {
                return 0;
            }
        } catch (OutOfMemoryError | Exception e) {
            return -2;
        }
    }

    /**
     * Loads a built-in skin from a drawable and the asset text at path. With reloadParts set, it
     * clears every part slot and loads part bitmaps from defaults only; failures are silently
     * ignored.
     */
    public final void loadResourceSkin(MainActivity activity, String path, int resId, boolean fillHeight, boolean reloadParts) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(this.resources, resId);

            // Fitting rule shared with the file and archive loaders: a suggested width equal to
            // the image width is cut by 2 pixels, which forces createScaledBitmap to produce a new
            // bitmap.
            this.width = suggestedWidth;
            if (this.width == bitmap.getWidth()) {
                this.width -= 2;
            }
            // Height is the suggested height minus 2, or less when fillHeight is false and the
            // image aspect needs less. Example: an 800x600 image at width 1078 gives 600 * 1078 /
            // 800 = 808.
            int maxHeight = suggestedHeight - 2;
            if (fillHeight) {
                this.height = maxHeight;
            } else {
                this.height = Math.min(maxHeight, (bitmap.getHeight() * this.width) / bitmap.getWidth());
            }

            int currentWidth = this.width;
            // Widths over 2048 are capped and height scaled to match: 2400x1800 becomes 1800 *
            // 2048 / 2400 = 1536 high, since << 11 multiplies by 2048.
            if (currentWidth > 2048) {
                this.height = (this.height << 11) / currentWidth;
                this.width = 2048;
            }
            this.sourceWidth = bitmap.getWidth();

            // The previous source is recycled before it is replaced; any bitmap still drawing from
            // it must not be used after this point.
            Bitmap oldBitmap = this.sourceBitmap;
            if (oldBitmap != null) {
                oldBitmap.recycle();
            }
            // Equal size here cannot arise after the 2-pixel cut unless the width cap applied, so
            // a mutable copy is made; overlayCanvas later draws into sourceBitmap and needs a
            // mutable bitmap.
            if (this.width == bitmap.getWidth() && this.height == bitmap.getHeight()) {
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                this.sourceBitmap = copy;
            } else {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, this.width, this.height, true);
                this.sourceBitmap = scaled;
            }
            // createScaledBitmap can return its input unchanged, so the decoded image is recycled
            // only if it is a different object.
            if (bitmap != this.sourceBitmap) {
                bitmap.recycle();
            }
            // refreshCanvas needs sourceBitmap already set, because it sizes frameBitmap from it.
            refreshCanvas(CommonUtils.readAssetText(activity, path));
            // When loadSkinImages supplied the full id list, it is kept; a bare single load
            // records just this id.
            if (this.resIds == null) {
                this.resIds = new int[]{resId};
            }

            this.skinPath = path;
            this.fromSkinArchive = false;
            // With reloadParts false, as from reloadPart, the loaded part bitmaps and remembered
            // paths are kept.
            if (reloadParts) {
                Arrays.fill(this.partPaths, "");
                loadButtonBitmaps("");
            }
        } catch (OutOfMemoryError | Exception ignored) {
        }
    }

    /**
     * Records all resource ids so reloadPart can later pick a part by index, then loads the first
     * as the skin; an empty array does nothing.
     */
    public final void loadSkinImages(MainActivity activity, String path, int[] images, boolean fillHeight) {
        if (images.length > 0) {
            this.resIds = images;
            loadResourceSkin(activity, path, images[0], fillHeight, true);
        }
    }

    /**
     * Loads a text file plus a sibling .jpg with the same name and returns true on success. If the
     * text file exists but the jpg does not, reloadParts still reloads part bitmaps for the
     * current skin.
     */
    public final boolean loadJpgSkin(String path, boolean fillHeight, boolean reloadParts) {
        if (CommonUtils2.isRegularFile(path)) {
            if (CommonUtils2.isRegularFile(CommonUtils2.replaceExtension(path, "jpg"))) {
                Bitmap decoded = BitmapFactory.decodeFile(CommonUtils2.replaceExtension(path, "jpg"));
                if (decoded != null) {
                    this.width = suggestedWidth;
                    if (suggestedWidth == decoded.getWidth()) {
                        this.width -= 2;
                    }
                    int maxHeight = suggestedHeight - 2;
                    if (fillHeight) {
                        this.height = maxHeight;
                    } else {
                        this.height = Math.min(maxHeight, (decoded.getHeight() * this.width) / decoded.getWidth());
                    }
                    if (this.width > 2048) {
                        this.height = (this.height << 11) / this.width;
                        this.width = 2048;
                    }
                    this.sourceWidth = decoded.getWidth();
                    if (this.sourceBitmap != null) {
                        this.sourceBitmap.recycle();
                    }
                    this.sourceBitmap = Bitmap.createScaledBitmap(decoded, this.width, this.height, true);
                    if (decoded != this.sourceBitmap) {
                        decoded.recycle();
                    }
                    try {
                        refreshCanvas(CommonUtils2.readFileText(path));
                    } catch (Exception unused) {
                        return false;
                    }
                    // Clearing resIds marks a file skin, which stops loadPartBitmap using drawable
                    // defaults for parts whose flag limits defaults to built-in skins.
                    this.resIds = null;
                    this.skinPath = path;
                    this.fromSkinArchive = false;
                    if (reloadParts) {
                        // Only slots 0 to 6 are cleared here; slots 7 and up keep any earlier
                        // paths.
                        for (int slot = 0; slot < 7; slot++) {
                            this.partPaths[slot] = "";
                        }
                        loadButtonBitmaps(path);
                    }
                    return true;
                }
            } else if (reloadParts && this.sourceBitmap != null) {
                loadButtonBitmaps(path);
            }
        }
        return false;
    }

    /**
     * Loads image resIndex.jpg and its text (0.Skin for the skin, resIndex.Part otherwise) from an
     * archive using skinKey. It returns false if either is missing or empty, so itemCount can try
     * the next key.
     */
    public final boolean loadSkinPart(String path, int resIndex, String skinKey, boolean fillHeight, boolean reloadParts) {
        if (CommonUtils2.isRegularFile(path)) {
            // A wrong key is expected to yield null here, which ends this attempt without touching
            // the current skin.
            Bitmap bitmap = CommonUtils.loadBitmapFromArchive(path, resIndex + ".jpg", skinKey);
            if (bitmap != null) {
                String text = CommonUtils.readArchiveEntryText(path, resIndex == 0 ? "0.Skin" : resIndex + ".Part", skinKey);
                if (!text.isEmpty()) {
                    this.width = suggestedWidth;
                    if (suggestedWidth == bitmap.getWidth()) {
                        this.width -= 2;
                    }
                    int maxHeight = suggestedHeight - 2;
                    if (fillHeight) {
                        this.height = maxHeight;
                    } else {
                        this.height = Math.min(maxHeight, (bitmap.getHeight() * this.width) / bitmap.getWidth());
                    }
                    if (this.width > 2048) {
                        this.height = (this.height << 11) / this.width;
                        this.width = 2048;
                    }
                    this.sourceWidth = bitmap.getWidth();
                    if (this.sourceBitmap != null) {
                        this.sourceBitmap.recycle();
                    }
                    this.sourceBitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, true);
                    if (bitmap != this.sourceBitmap) {
                        bitmap.recycle();
                    }
                    try {
                        refreshCanvas(text);
                    } catch (Exception unused) {
                        return false;
                    }
                    this.resIds = null;
                    this.skinPath = path;
                    this.fromSkinArchive = true;
                    this.skinKey = skinKey;
                    if (reloadParts) {
                        for (int slot = 0; slot < 7; slot++) {
                            this.partPaths[slot] = "";
                        }
                        // Passing "" skips the loose-file search in loadPartBitmap, so parts come
                        // from the archive or defaults.
                        loadButtonBitmaps("");
                    }
                    return true;
                }
                // The image is released when the text is empty, because nothing will use it.
                bitmap.recycle();
            }
        }
        return false;
    }

    /**
     * Rebuilds everything that depends on the layout text, after sourceBitmap has been replaced.
     * Synchronized with loadPartBitmap so bitmaps are not recycled while another thread builds
     * parts.
     */
    public final synchronized void refreshCanvas(String str) {
        ChartItem chartItem;
        int i;
        Music music = this.mainActivity.music;
        if (music != null) {
            music.RecordRhythmModeSet(0);
        }

        // frameBitmap and canvas are recreated only when the source size changes; otherwise the
        // old frame is reused.
        if (this.frameBitmap == null || this.frameBitmap.getWidth() != this.sourceBitmap.getWidth() || this.frameBitmap.getHeight() != this.sourceBitmap.getHeight()) {
            if (this.frameBitmap != null) {
                this.frameBitmap.recycle();
            }
            this.frameBitmap = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas();
            this.canvas.setBitmap(this.frameBitmap);
        }

        // Items, colors, scale, lineItem and mainItem are all read after this call, so they must
        // come from the text just passed.
        loadData(this.frameBitmap.getWidth(), this.frameBitmap.getHeight(), str);
        // Entries 0, 6 and 12 are set from the blue, green and red bytes of colors[1], in that
        // order; each becomes a 0 to 1 gain in paints[1]'s filter.
        this.colorMatrix[0] = (float) Color.blue(this.colors[1]) / 255.0f;
        this.colorMatrix[6] = (float) Color.green(this.colors[1]) / 255.0f;
        this.colorMatrix[12] = (float) Color.red(this.colors[1]) / 255.0f;
        this.paints[1].setColorFilter(new ColorMatrixColorFilter(this.colorMatrix));
        this.colorMatrix[0] = (float) Color.blue(this.colors[2]) / 255.0f;
        this.colorMatrix[6] = (float) Color.green(this.colors[2]) / 255.0f;
        this.colorMatrix[12] = (float) Color.red(this.colors[2]) / 255.0f;
        this.paints[2].setColorFilter(new ColorMatrixColorFilter(this.colorMatrix));
        // A temporary canvas over sourceBitmap, so drawCellBorder writes borders into the clean
        // background; it exists only for this loop.
        this.overlayCanvas = new Canvas();
        this.overlayCanvas.setBitmap(this.sourceBitmap);

        // Burn the cell borders of every item type into the source bitmap.
        for (int item = 0; item < this.items.size(); item++) {
            chartItem = (ChartItem) this.items.get(item);
            switch (chartItem.type) {
                // These types draw no borders; they record lightness and three lengths from the
                // item's pixel height. Example: 160 pixels gives 10, 12 and 20.
                case 30:
                case 31:
                    this.centerLight = isLightAt(0, chartItem);
                    float f6 = ((chartItem.maxRow) - chartItem.minRow) * this.scaleY;
                    this.tickSmall = (int) (f6 / 16.0f);
                    this.tickMedium = (int) (f6 / 13.0f);
                    this.tickLarge = (int) (f6 / 8.0f);
                    break;
                case 6:
                case 42:
                case 43:
                case 51:
                case 71:
                case 73:
                case 100:
                case 101:
                case 102:
                case 162:
                case 164:
                case 180:
                    // Paired cells: a column above 0.7 puts the pair above and below the row by
                    // rowSpacing; otherwise they sit left and right by columnSpacing, the same
                    // rule as drawCellPair.
                    for (int cell = 0; cell < chartItem.count; cell++) {
                        i = chartItem.firstIndex + cell;
                        float f2 = chartItem.column;
                        float f3 = chartItem.columnSpacing;
                        float f4 = chartItem.rowSpacing;
                        float f5 = chartItem.row;
                        if (f2 > 0.7f) {
                            drawCellBorder(f2, f5 - f4, i, chartItem);
                            drawCellBorder(f2, f5 + f4, i, chartItem);
                        } else {
                            drawCellBorder(f2 - f3, f5, i, chartItem);
                            drawCellBorder(f2 + f3, f5, i, chartItem);
                        }
                    }
                    break;
                // Only cells whose absolute index is below 4 get borders for this type, and below
                // 5 for the next group.
                case 170:
                    for (int cell = 0; cell < chartItem.count; cell++) {
                        i = chartItem.firstIndex + cell;
                        if (i < 4) {
                            drawCellBorder(chartItem.column, chartItem.row, i, chartItem);
                        }
                    }
                    break;
                case 19:
                case 79:
                case 96:
                    for (int cell = 0; cell < chartItem.count; cell++) {
                        i = chartItem.firstIndex + cell;
                        if (i < 5) {
                            drawCellBorder(chartItem.column, chartItem.row, i, chartItem);
                        }
                    }
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 16:
                case 17:
                case 18:
                case 40:
                case 41:
                case 44:
                case 45:
                case 46:
                case 50:
                case 55:
                case 56:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 74:
                case 75:
                case 77:
                case 78:
                case 91:
                case 92:
                case 93:
                case 94:
                case 95:
                case 103:
                case 106:
                case 110:
                case 111:
                case 116:
                case 120:
                case 133:
                case 139:
                case 150:
                case 151:
                case 160:
                case 161:
                case 165:
                case 166:
                case 174:
                case 190:
                case 196:
                case 198:
                    // Plain types: one border per cell at the item's own column and row.
                    for (int cell = 0; cell < chartItem.count; cell++) {
                        i = chartItem.firstIndex + cell;
                        drawCellBorder(chartItem.column, chartItem.row, i, chartItem);
                    }
                    break;
                default:
                    break;
            }
        }
        // Cleared so no later call draws into sourceBitmap by accident; drawCellBorder must not
        // run outside this loop.
        this.overlayCanvas = null;
        // Cell size comes from lineItem when the text defines one, or else from the grid scale.
        int cellWidth = this.lineItem != null ? (int) this.lineItem.cellWidth : (int) this.scaleX;
        int cellHeight = this.lineItem != null ? (int) this.lineItem.cellHeight : (int) this.scaleY;
        if (this.backgroundBitmap == null || this.backgroundBitmap.getWidth() != cellWidth || this.backgroundBitmap.getHeight() != cellHeight) {
            Bitmap decodeResource = BitmapFactory.decodeResource(this.resources, R.drawable.icc_black);
            if (this.backgroundBitmap != null) {
                this.backgroundBitmap.recycle();
            }
            this.backgroundBitmap = Bitmap.createScaledBitmap(decodeResource, cellWidth, cellHeight, true);
            if (decodeResource != this.backgroundBitmap) {
                decodeResource.recycle();
            }
        }
        // The loop image is square at cell width and is rebuilt when that width changes.
        if (this.loopBitmap == null || this.loopBitmap.getWidth() != cellWidth) {
            Bitmap decodeResource2 = BitmapFactory.decodeResource(this.resources, R.drawable.icc_loop);
            if (this.loopBitmap != null) {
                this.loopBitmap.recycle();
            }
            this.loopBitmap = Bitmap.createScaledBitmap(decodeResource2, cellWidth, cellWidth, true);
            if (decodeResource2 != this.loopBitmap) {
                decodeResource2.recycle();
            }
        }
        // LED sizes follow the skin width: at width 1078 they are 26 and 44 pixels.
        int ledSize = this.width / 40;
        if (this.ledBitmap == null || this.ledBitmap.getWidth() != ledSize) {
            Bitmap decodeResource3 = BitmapFactory.decodeResource(this.resources, R.drawable.led);
            if (this.ledBitmap != null) {
                this.ledBitmap.recycle();
            }
            this.ledBitmap = Bitmap.createScaledBitmap(decodeResource3, ledSize, ledSize, true);
            if (decodeResource3 != this.ledBitmap) {
                decodeResource3.recycle();
            }
        }
        int ledLfSize = this.width / 24;
        if (this.ledLfBitmap == null || this.ledLfBitmap.getWidth() != ledLfSize) {
            Bitmap decodeResource4 = BitmapFactory.decodeResource(this.resources, R.drawable.ledlf);
            if (this.ledLfBitmap != null) {
                this.ledLfBitmap.recycle();
            }
            this.ledLfBitmap = Bitmap.createScaledBitmap(decodeResource4, ledLfSize, ledLfSize, true);
            if (decodeResource4 != this.ledLfBitmap) {
                decodeResource4.recycle();
            }
        }

        // Icon size: with no mainItem, one grid unit; type 30, half the smaller cell side; type
        // 31, 0.7 of it; any other type, the ledLf size.
        int iconSize = this.mainItem == null ? (int) Math.min(this.scaleX, this.scaleY) : this.mainItem.type == 30 ? (int) (Math.min(this.mainItem.cellWidth, this.mainItem.cellHeight) * 0.5f) : this.mainItem.type == 31 ? (int) (Math.min(this.mainItem.cellWidth, this.mainItem.cellHeight) * 0.7f) : ledLfSize;
        // Only partBitmaps[0] is checked, and all icons are rebuilt together, so every entry keeps
        // the same size.
        if (this.partBitmaps[0] == null || this.partBitmaps[0].getWidth() != iconSize) {
            for (i = 0; i < this.partResIds.length; i++) {
                Bitmap decodeResource5 = BitmapFactory.decodeResource(this.resources, this.partResIds[i]);
                if (this.partBitmaps[i] != null) {
                    this.partBitmaps[i].recycle();
                }
                this.partBitmaps[i] = Bitmap.createScaledBitmap(decodeResource5, iconSize, iconSize, true);
                if (decodeResource5 != this.partBitmaps[i]) {
                    decodeResource5.recycle();
                }
            }
        }
        // Loop images are decoded once; loopBitmaps[0] staying non-null keeps them across later
        // reloads.
        if (this.mainItem != null && this.loopBitmaps[0] == null) {
            for (i = 0; i < this.loopBitmaps.length; i++) {
                if (this.loopBitmaps[i] != null) {
                    this.loopBitmaps[i].recycle();
                }
                this.loopBitmaps[i] = BitmapFactory.decodeResource(this.resources, this.loopResIds[i]);
            }
        }
    }

    /**
     * Reloads skin part number part, with 0 meaning the main skin, in the same kind of source as
     * the current skin. Part bitmaps are left unchanged, and errors are ignored.
     */
    public final void reloadPart(MainActivity activity, int part, boolean fillHeight) {
        try {
            // Archive skins reuse the stored key, so locked archives reload without asking again.
            if (this.fromSkinArchive) {
                loadSkinPart(this.skinPath, part, this.skinKey, fillHeight, false);
                return;
            }
            // The extension is stripped, then the split drops everything from the first '#', so a
            // part path a/b#2 goes back to the base a/b.
            this.skinPath = CommonUtils2.replaceExtension(this.skinPath, "");

            this.skinPath = this.skinPath.split("#")[0];
            if (this.resIds == null) {
                if (part == 0) {
                    loadJpgSkin(this.skinPath + ".Skin", fillHeight, false);
                } else {
                    loadJpgSkin(this.skinPath + "#" + part + ".Part", fillHeight, false);
                }
            } else if (this.resIds.length > part) {
                if (part == 0) {
                    loadResourceSkin(activity, this.skinPath + ".Skin", this.resIds[0], fillHeight, false);
                } else {
                    loadResourceSkin(activity, this.skinPath + "#" + part + ".Part", this.resIds[part], fillHeight, false);
                }
            }
        } catch (OutOfMemoryError | Exception ignored) {
        }
    }

    /**
     * Finds an image for one part slot and scales it. The search order is: base#name.png beside
     * skinFile, name.png in its folder, the path remembered in partPaths[slot], the archive entry
     * name.png, then defaultResId. Returns null when nothing is found.
     */
    public final synchronized Bitmap loadPartBitmap(String name, int slot, String skinFile, int defaultResId, ChartItem chartItem, float scale, boolean defaultForBuiltInOnly) {
        Bitmap decoded = null;
        if (!skinFile.isEmpty()) {
            // Example: /sd/Piano.Skin gives /sd/Piano#Value.png; a skinFile of one character is
            // used as it stands.
            String pngPath = (skinFile.length() > 1 ? (CommonUtils2.getFileName(skinFile, true).contains(".") ? skinFile.subSequence(0, skinFile.lastIndexOf('.')) : skinFile).toString() : skinFile).split("#")[0] + "#" + name + ".png";
            if (!CommonUtils2.isRegularFile(pngPath)) {
                // A found path is remembered in partPaths[slot] only if the file exists, so a
                // later call with "" can still reach it.
                pngPath = CommonUtils2.getParentPath(skinFile) + File.separator + name + ".png";
            }
            if (CommonUtils2.isRegularFile(pngPath)) {
                decoded = BitmapFactory.decodeFile(pngPath);
                this.partPaths[slot] = pngPath;
            }
        }
        if (decoded == null && CommonUtils2.isRegularFile(this.partPaths[slot])) {
            decoded = BitmapFactory.decodeFile(this.partPaths[slot]);
        }
        if (decoded == null && this.fromSkinArchive) {
            decoded = CommonUtils.loadBitmapFromArchive(this.skinPath, name.concat(".png"), this.skinKey);
        }
        // With defaultForBuiltInOnly set, the drawable default is used only while resIds is
        // non-null, so file and archive skins may end up with null for these parts.
        if (decoded == null) {
            if (!defaultForBuiltInOnly) {
                decoded = BitmapFactory.decodeResource(this.resources, defaultResId);
            } else if (this.resIds != null) {
                decoded = BitmapFactory.decodeResource(this.resources, defaultResId);
            }
        }
        Bitmap scaled = null;
        if (decoded != null) {
            // Without an item, the image keeps its size relative to the skin: 100x50 with
            // sourceWidth 800 and width 1078 becomes 134x67. With an item it becomes a square of
            // the smaller cell side times scale.
            scaled = chartItem == null
                    ? Bitmap.createScaledBitmap(decoded, (decoded.getWidth() * this.width) / this.sourceWidth, (decoded.getHeight() * this.width) / this.sourceWidth, true)
                    : Bitmap.createScaledBitmap(decoded, (int) (Math.min(chartItem.cellWidth, chartItem.cellHeight) * scale), (int) (Math.min(chartItem.cellWidth, chartItem.cellHeight) * scale), true);
            if (decoded != scaled) {
                decoded.recycle();
            }
        }
        return scaled;
    }

    /**
     * Loads all thirteen part bitmaps, each with its slot, default drawable and size rule; str is
     * the skin file used to find loose png files, or "" to skip that search.
     */
    public final void loadButtonBitmaps(String str) {
        this.valueBitmap = loadPartBitmap("Value", 0, str, R.drawable.skin_value, this.cursorItem, 0.8f, true);
        this.valueDotBitmap = loadPartBitmap("ValueDot", 1, str, R.drawable.skin_value_dot, this.cursorItem, 0.25f, true);
        this.volumeBitmap = loadPartBitmap("Volume", 2, str, R.drawable.skin_volume, null, 0.0f, true);
        this.sliderHBitmap = loadPartBitmap("SliderH", 3, str, R.drawable.skin_slider_h, null, 0.0f, false);
        this.sliderVBitmap = loadPartBitmap("SliderV", 4, str, R.drawable.skin_slider_v, null, 0.0f, false);
        this.joystickBitmap = loadPartBitmap("Joystick", 5, str, R.drawable.skin_joy, this.markerItem, 0.5f, false);
        this.joystickVipBitmap = loadPartBitmap("JoystickVIP", 6, str, R.drawable.skin_joy_vip, this.markerItem, 0.5f, false);
        this.whiteBitmap = loadPartBitmap("White", 7, str, R.drawable.cl_wu, null, 1.0f, false);
        this.whitePressBitmap = loadPartBitmap("WhitePress", 8, str, R.drawable.cl_wd, null, 1.0f, false);
        this.blackBitmap = loadPartBitmap("Black", 9, str, R.drawable.cl_bu, null, 1.0f, false);
        this.blackPressBitmap = loadPartBitmap("BlackPress", 10, str, R.drawable.cl_bd, null, 1.0f, false);
        this.black2Bitmap = loadPartBitmap("Black2", 11, str, R.drawable.cl_bu2, null, 1.0f, false);
        this.black2PressBitmap = loadPartBitmap("Black2Press", 12, str, R.drawable.cl_bd2, null, 1.0f, false);
    }

    // Shortens the text until it fits the given width, marking the cut with "..".
    public final String ellipsize(String text, float maxWidth) {
        Paint paint = this.paint;
        // Text that already fits is returned unchanged and untrimmed.
        if (paint.measureText(text) > maxWidth) {
            boolean shortened = false;
            // Removes one character at a time until text plus ".." fits; if nothing fits, text
            // ends empty and the result is "..".
            while (!text.isEmpty() && paint.measureText(text.concat("..")) > maxWidth) {
                text = text.subSequence(0, text.length() - 1).toString();
                shortened = true;
            }
            // Trailing spaces before the cut are trimmed so the dots follow the last visible
            // character.
            if (shortened) {
                return text.trim() + "..";
            }
        }
        return text;
    }

    /**
     * Fills one cell's marker into sourceBitmap through overlayCanvas, then outlines it; indexes
     * outside the item are ignored.
     */
    public final void drawCellBorder(float x, float y, int i, ChartItem chartItem) {
        Paint paint = this.paint;
        int rounded = chartItem.rounded;
        int cell = i - chartItem.firstIndex;
        if (cell >= 0 && cell < chartItem.count) {
            int columns = chartItem.columns;
            // Cells fill the grid row by row: with 4 columns, cell 6 sits 2 columns right and 1
            // row down from (x, y).
            float cellX = x + (cell % columns);
            float cellY = y + (cell / columns);
            int color = chartItem.colors[0];
            // The stored colour has red and blue swapped; rebuild it as an opaque ARGB value.
            paint.setColor(((color & 0xff0000) >> 16) - 16777216 + (color & 0xff00) + ((color & 0xff) << 16));
            // Half sizes take widthPercent and heightPercent of the cell: 80 percent of a 50-pixel
            // cell gives a half width of 20.
            int halfWidth = (int) ((chartItem.widthPercent * chartItem.cellWidth) / 200.0f);
            int halfHeight = (int) ((chartItem.heightPercent * chartItem.cellHeight) / 200.0f);
            float centerX = chartItem.cellWidth * cellX + chartItem.x;
            float centerY = chartItem.cellHeight * cellY + chartItem.y;
            // The corner radius is twice the smaller half size.
            float radius = Math.min(halfWidth, halfHeight) << 1;
            if (rounded != 0) {
                this.overlayCanvas.drawRoundRect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight, radius, radius, paint);
            } else {
                this.overlayCanvas.drawRect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight, paint);
            }
            // Fixed outline colour drawn in stroke style over the fill.
            paint.setColor(-6250336);
            paint.setStyle(Paint.Style.STROKE);
            if (rounded != 0) {
                this.overlayCanvas.drawRoundRect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight, radius, radius, paint);
            } else {
                this.overlayCanvas.drawRect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight, paint);
            }
            // Style goes back to FILL because the same Paint is used by every later draw.
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Copies the whole clean skin into the frame, erasing everything drawn since.
     */
    public final void drawBackground() {
        this.canvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, this.paint);
    }

    /**
     * Restores a grid rectangle of the frame from the clean skin. Grid units are turned into
     * pixels with a 1-pixel margin and clamped to the canvas: with scaleX 20, left 3 gives 59.
     */
    public final void drawClipRegion(int left, int top, int right, int bottom) {
        int clipLeft = Math.max(0, ((int) (this.scaleX * left)) - 1);
        int clipTop = Math.max(0, ((int) (this.scaleY * top)) - 1);
        int clipRight = Math.min(this.canvas.getWidth(), ((int) (this.scaleX * right)) + 1);
        int clipBottom = Math.min(this.canvas.getHeight(), ((int) (this.scaleY * bottom)) + 1);
        this.srcRect.set(clipLeft, clipTop, clipRight, clipBottom);
        this.canvas.drawBitmap(this.sourceBitmap, this.srcRect, this.srcRect, this.paint);
    }

    /**
     * Copies a grid rectangle of the clean skin to another grid rectangle of the frame, stretching
     * the image if the two sizes differ.
     */
    public final void drawRegion(int srcLeft, int srcTop, int srcRight, int srcBottom, int dstLeft, int dstTop, int dstRight, int dstBottom) {
        this.srcRect.set((int) (srcLeft * this.scaleX), (int) (srcTop * this.scaleY), (int) (srcRight * this.scaleX), (int) (srcBottom * this.scaleY));
        this.dstRect.set((int) (dstLeft * this.scaleX), (int) (dstTop * this.scaleY), (int) (dstRight * this.scaleX), (int) (dstBottom * this.scaleY));
        this.canvas.drawBitmap(this.sourceBitmap, this.srcRect, this.dstRect, this.paint);
    }

    /**
     * Restores the item's whole grid box; a null item is skipped.
     */
    public final void drawItemRegion(ChartItem chartItem) {
        if (chartItem != null) {
            drawClipRegion(chartItem.minCol, chartItem.minRow, chartItem.maxCol, chartItem.maxRow);
        }
    }

    /**
     * Centres a bitmap on a cell, counted from firstIndex, offset by column and row in cell units.
     */
    public final void drawCellBitmap(int i, float column, float row, Bitmap bitmap, ChartItem chartItem) {
        int cell = i - chartItem.firstIndex;
        int columns = chartItem.columns;
        int cellColumn = cell % columns;
        int cellRow = cell / columns;
        // In mode 1, items whose minRow is past offset are drawn focusIndex * gap rows higher;
        // drawCellOverlay and drawLabel apply the same shift.
        if (this.mode == 1 && chartItem.minRow > this.offset) {
            cellRow -= this.focusIndex * this.gap;
        }
        this.canvas.drawBitmap(bitmap, (((column + 0.5f) + cellColumn) * chartItem.cellWidth) + chartItem.x - (bitmap.getWidth() / 2), (((row + 0.5f) + cellRow) * chartItem.cellHeight) + chartItem.y - (bitmap.getHeight() / 2), this.paint);
    }

    /**
     * Draws a pair of cells for the same index in two passes. Pass 1 draws LEDs for both cells
     * first, then pass 2 draws markers and ledLf on both, so pass 2 drawing lands over both LEDs.
     */
    public final void drawCellPair(int i, int firstState, int secondState, boolean firstLit, boolean secondLit, ChartItem chartItem) {
        // The 0.7 threshold matches refreshCanvas, so overlays land on the burned-in borders.
        if (chartItem.column > 0.7f) {
            drawCellOverlay(i, firstState, firstLit, chartItem.column, chartItem.row - chartItem.rowSpacing, 1, chartItem);
            drawCellOverlay(i, secondState, secondLit, chartItem.column, chartItem.row + chartItem.rowSpacing, 1, chartItem);
            drawCellOverlay(i, firstState, firstLit, chartItem.column, chartItem.row - chartItem.rowSpacing, 2, chartItem);
            drawCellOverlay(i, secondState, secondLit, chartItem.column, chartItem.row + chartItem.rowSpacing, 2, chartItem);
            return;
        }
        drawCellOverlay(i, firstState, firstLit, chartItem.column - chartItem.columnSpacing, chartItem.row, 1, chartItem);
        drawCellOverlay(i, secondState, secondLit, chartItem.column + chartItem.columnSpacing, chartItem.row, 1, chartItem);
        drawCellOverlay(i, firstState, firstLit, chartItem.column - chartItem.columnSpacing, chartItem.row, 2, chartItem);
        drawCellOverlay(i, secondState, secondLit, chartItem.column + chartItem.columnSpacing, chartItem.row, 2, chartItem);
    }

    /**
     * Draws one cell's state: a marker rectangle and LED images, chosen by drawRow and rowType.
     * Pass 0 does everything, pass 1 only the LED, and pass 2 only the marker and ledLf.
     */
    public final void drawCellOverlay(int i, int drawRow, boolean rowType, float dstRow, float rowPos, int pass, ChartItem chartItem) {
        int[] colors = this.colors;
        Paint[] paintArray = this.paints;
        float[] matrix = this.colorMatrix;
        Paint paint = this.paint;
        if (chartItem != null) {
            int[] colorArray = chartItem.colors;
            int index = i - chartItem.firstIndex;
            if (index >= 0 && index < chartItem.count) {
                int columns = chartItem.columns;
                float cellX = dstRow + (index % columns);
                float cellY = rowPos + (index / columns);
                // Applies the same mode 1 row shift as drawCellBitmap.
                float rowY = this.mode == 1 && chartItem.minRow > this.offset ? cellY - this.focusIndex * this.gap : cellY;
                // No marker is drawn when rowType is set and drawRow is 0.
                if ((pass == 0 || pass == 2) && (drawRow != 0 || !rowType)) {
                    // With rowType set, drawRow below 4 uses white and higher values another fixed
                    // colour; otherwise colors[3] is used with its bytes rearranged as in
                    // drawCellBorder.
                    if (rowType) {
                        if (drawRow < 4) {
                            paint.setColor(-1);
                        } else {
                            paint.setColor(-16711681);
                        }
                    } else {
                        int nCPitchColors = colors[3];
                        paint.setColor(((nCPitchColors & 0xff0000) >> 16) - 16777216 + (nCPitchColors & 0xff00) + ((nCPitchColors & 0xff) << 16));
                    }
                    int markerHalfW = (int) ((chartItem.widthPercent * chartItem.cellWidth) / 200.0f);
                    int markerHalfH = (int) ((chartItem.heightPercent * chartItem.cellHeight) / 200.0f);
                    Canvas cv = this.canvas;
                    float centerX = chartItem.cellWidth * cellX + chartItem.x;
                    float centerY = chartItem.cellHeight * rowY + chartItem.y;
                    if (chartItem.rounded != 0) {
                        float minVal = Math.min(markerHalfW, markerHalfH) << 1;
                        cv.drawRoundRect(centerX - markerHalfW, centerY - markerHalfH, centerX + markerHalfW, centerY + markerHalfH, minVal, minVal, paint);
                    } else {
                        cv.drawRect(centerX - markerHalfW, centerY - markerHalfH, centerX + markerHalfW, centerY + markerHalfH, paint);
                    }

                }
                // LEDs appear only for rowType with drawRow 1 or 2, indexing the matching colour
                // slot.
                if (rowType && (drawRow == 1 || drawRow == 2)) {
                    if (pass == 0 || pass == 1) {
                        // If the item uses the model colour, the paint filtered in refreshCanvas
                        // is reused; otherwise a new filter is built into paints[0] for each draw.
                        if (colors[drawRow] == colorArray[drawRow]) {
                            this.canvas.drawBitmap(this.ledBitmap, (chartItem.cellWidth * cellX) + chartItem.x - (this.ledBitmap.getWidth() / 2), ((chartItem.cellHeight * rowY) + chartItem.y) - (this.ledBitmap.getHeight() / 2), paintArray[drawRow]);
                        } else {
                            // This rewrites the shared colorMatrix, so its gain entries no longer
                            // match paints[1] or paints[2] until the next refreshCanvas.
                            matrix[0] = ((float) Color.blue(colorArray[drawRow])) / 255.0f;
                            matrix[6] = ((float) Color.green(colorArray[drawRow])) / 255.0f;
                            matrix[12] = ((float) Color.red(colorArray[drawRow])) / 255.0f;
                            paintArray[0].setColorFilter(new ColorMatrixColorFilter(matrix));
                            this.canvas.drawBitmap(this.ledBitmap, (chartItem.cellWidth * cellX) + chartItem.x - (this.ledBitmap.getWidth() / 2), ((chartItem.cellHeight * rowY) + chartItem.y) - (this.ledBitmap.getHeight() / 2), paintArray[0]);
                        }
                    }
                    // The ledLf image is added only when defaultThickness is 1.
                    if ((pass == 0 || pass == 2) && this.defaultThickness == 1) {
                        this.canvas.drawBitmap(this.ledLfBitmap, (cellX * chartItem.cellWidth) + chartItem.x - (this.ledLfBitmap.getWidth() / 2), ((rowY * chartItem.cellHeight) + chartItem.y) - (this.ledLfBitmap.getHeight() / 2), paint);
                    }
                }
            }
        }
    }

    /**
     * Draws a single cell at the item's own position with every layer in one pass.
     */
    public final void drawCell(int i, int state, boolean lit, ChartItem chartItem) {
        if (chartItem != null) {
            drawCellOverlay(i, state, lit, chartItem.column, chartItem.row, 0, chartItem);
        }
    }

    /**
     * Fills a red rectangle spanning the item horizontally from x to x + right, and from y + top
     * to y + bottom.
     */
    public final void drawDebugRect(float top, float right, float bottom, ChartItem chartItem) {
        Paint paint = this.paint;
        paint.setColor(-65536);
        this.canvas.drawRect(0.0f + chartItem.x, chartItem.y + top, chartItem.x + right, chartItem.y + bottom, paint);
    }

    /**
     * Draws a cell's text centred in cell i - 1, counted from 1 as in isLightAt, with an optional
     * second line above it. wide stretches the main line horizontally by 1.35.
     */
    public final void drawLabel(int i, String text, String subText, int color, boolean wide, ChartItem chartItem) {
        Paint paint = this.paint;
        int cell = i - 1;
        int columns = chartItem.columns;
        int cellColumn = cell % columns;
        int cellRow = cell / columns;
        if (this.mode == 1 && chartItem.minRow > this.offset) {
            cellRow -= this.focusIndex * this.gap;
        }
        if (wide) {
            paint.setTextScaleX(1.35f);
        }
        // Text height is a quarter of the smaller cell side; this size stays on the shared Paint
        // after the call.
        paint.setTextSize(Math.min(chartItem.cellWidth, chartItem.cellHeight) * 0.25f);
        // Main text is cut to 70 percent of the cell width; the second line is not cut.
        String ellipsized = ellipsize(text, chartItem.cellWidth * 0.7f);
        float textX = ((chartItem.cellWidth - paint.measureText(ellipsized)) / 2.0f) + (chartItem.cellWidth * cellColumn + chartItem.x);
        // The baseline centres the text vertically, then moves it 0.1 cell down, and a further 0.1
        // when not wide.
        float textY = ((chartItem.cellHeight - (paint.ascent() + paint.descent())) / 2.0f) + ((cellRow + 0.1f) * chartItem.cellHeight + chartItem.y);
        if (!wide) {
            textY += chartItem.cellHeight * 0.1f;
        }
        paint.setColor(color);
        this.canvas.drawText(ellipsized, textX, textY, paint);
        // The second line always uses the 1.35 stretch and sits 0.42 cell above the main baseline,
        // rounded to a whole pixel.
        if (!subText.isEmpty()) {
            if (!wide) {
                paint.setTextScaleX(1.35f);
            }
            float subX = ((chartItem.cellWidth - paint.measureText(subText)) / 2.0f) + (cellColumn * chartItem.cellWidth + chartItem.x);
            this.canvas.drawText(subText, subX, Math.round(textY - chartItem.cellHeight * 0.42f), paint);
        }
        // Resets the stretch so later text on the shared Paint is not widened.
        paint.setTextScaleX(1.0f);
    }

    /**
     * Picks black text over a light cell and white over a dark one, using the same cell numbering
     * as drawLabel.
     */
    public final void drawLabelAuto(int i, String text, boolean wide, ChartItem chartItem) {
        drawLabel(i, text, "", isLightAt(i, chartItem) ? -16777216 : -1, wide, chartItem);
    }
}
