package garberex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garberex.android.resource.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import garberex.music.Effect;
import garberex.music.InstrumentFamily;
import garberex.music.Music;
import garberex.music.Track;
import garberex.music.TrackGroup;
import ir.tapsell.plus.ActivityCleanupThread;
import ir.tapsell.plus.AppUtils;
import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.AudioStateHolder;
import ir.tapsell.plus.ChartItem;
import ir.tapsell.plus.CommonUtils;
import ir.tapsell.plus.EffectChain;
import ir.tapsell.plus.HoldAction;
import ir.tapsell.plus.LayoutInsetsListener;
import ir.tapsell.plus.MainActivityActionTask;
import ir.tapsell.plus.MainDialogListener;
import ir.tapsell.plus.ModelDefinition;
import ir.tapsell.plus.MusicVariableListener;
import ir.tapsell.plus.OutputSink;
import ir.tapsell.plus.PerformanceHintHolder;
import ir.tapsell.plus.ScreenLayout;
import ir.tapsell.plus.SelectionPanel;
import ir.tapsell.plus.ShowDialogTask;
import ir.tapsell.plus.SkinRenderer;
import ir.tapsell.plus.SystemFilePicker;

/**
 * The main screen, and the engine's platform object. The upper view shows the skin (its controls
 * drawn by SkinRenderer), the lower view the keyboard; touches on either reach the engine, the
 * skin's controls through the action code that MainActivityActionTask runs.
 */
public class MainActivity extends OutputSink implements View.OnTouchListener, View.OnClickListener {
    /** The built-in skins: the main image of each, then its parts. */
    public static final int[][] SKIN_IMAGES = {
            {R.drawable.skin_4, R.drawable.skin_4_1, R.drawable.skin_4_2, R.drawable.skin_4_3, R.drawable.skin_4_4},
            {R.drawable.skin_5, R.drawable.skin_5_1, R.drawable.skin_5_2, R.drawable.skin_5_3, R.drawable.skin_5_4},
            {R.drawable.skin_9, R.drawable.skin_9_2, R.drawable.skin_9_3, R.drawable.skin_9_4},
            {R.drawable.skin_m5, R.drawable.skin_m5_1, R.drawable.skin_m5_2, R.drawable.skin_m5_3, R.drawable.skin_m5_4},
            {R.drawable.skin_m9, R.drawable.skin_m9_1, R.drawable.skin_m9_2, R.drawable.skin_m9_3, R.drawable.skin_m9_4}};
    public static final String[] SKIN_NAMES = {"skin_4", "skin_5", "skin_9", "skin_m5", "skin_m9"};
    /** Variation panel codes 5..11 play these sections: intro, variations 1 to 4, fill, ending. */
    public static final int[] VARIATION_SECTIONS = {16, 32, 33, 34, 35, 48, 80};
    public static final String[] SHORTCUT_NAMES = {"", "Pad", "Keyboard Set", "Style", "Chord"};

    /** Storage access the user granted for the whole device: file panels need no prompt then. */
    public static boolean fullAccess;
    public static boolean staticFlag;
    /** Runs the preview players' releases off the UI thread. */
    public static final Executor executor = Executors.newSingleThreadExecutor();

    public Music music;
    public SkinRenderer skin;
    public ModelDefinition keyboardModel;
    public SharedPreferences preferences;
    public SharedPreferences.Editor prefsEditor;
    /** Themed context every dialog of the screen is built with. */
    public Context dialogContext;
    public ViewGroup mainLayout;
    public ImageView displayImage;
    public ImageView keyboardImage;
    public TextView messageView;
    public ScreenLayout screen = new ScreenLayout();
    public int screenWidth;
    public int screenHeight;
    /** Width over height of the main layout, whether its sides are within 1.6 of each other, its diagonal in inches. */
    public float aspectRatio;
    public boolean nearSquare;
    public double screenDiagonal;
    /** While set, size changes of the main layout are not followed. */
    public boolean layoutLocked;
    public int margin;
    public boolean autoFill;
    public String dataDir = "";
    /** Index into SKIN_IMAGES of the skin shown. */
    public int skinIndex;
    /** Keyboard drawing: its bitmap, and the keys held by each pointer (-1 when none). */
    public Bitmap keyboardBitmap;
    public final int[] pointerKeys = new int[16];
    public final boolean[] keysDown = new boolean[128];
    /** Keyboard rows shown: 1, or 2 with the lower half of the keys in the second row. */
    public int keyboardRows = 1;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The action MainActivityActionTask runs next; repeatHandler re-posts repeatTask while held. */
    public int actionCode;
    public final Handler repeatHandler = new Handler(Looper.getMainLooper());
    public final MainActivityActionTask repeatTask = new MainActivityActionTask(this);
    /** The style shown and its section to start; 0 when the song has no style. */
    public int currentGroup;
    public int currentSection = 32;
    /** Shortcut row mode (SHORTCUT_NAMES), panel button mode (1 selection, 2 keyboard sets, 3 presets, 4 extras). */
    public int shortcutMode = 1;
    public int buttonMode = 1;
    public SelectionPanel variationPanel = new SelectionPanel(this, (byte) 0);
    public SelectionPanel selectionPanel = new SelectionPanel(this, (byte) 1);
    public SystemFilePicker filePicker = new SystemFilePicker(this, 300);
    public String saveDialogPath = "";
    /** Split point: armed by action 80, set by the next key pressed. */
    public boolean splitPending;
    public int splitMode;
    public int splitCount;
    public boolean instrumentSelect;
    public int selectedSlot = 1;
    public int selectedSystem;
    public int keyboardSet;
    public int globalReverb = 2;
    public int portamentoMethod;
    /** Step of action codes 112 and 113: the keyboard's first key moves by an octave per step. */
    public int changeStepSize = 12;
    public Object midiInput;
    public Object midiOutput;
    public boolean midiEnabled = true;
    /** Rhythm track actions 406 to 415: the style and 1-based track they act on. */
    public int rhythmId = Integer.MIN_VALUE;
    public int trackNumber = 1;
    /** Drum sounds (instrument sections) chosen for the drum buttons. */
    public final int[] drumSections = new int[8];
    public AlertDialog dialog;
    public AlertDialog listDialog;
    public ListAdapter listAdapter;
    public Dialog openDialog;
    public MediaPlayer previewPlayer;
    public int previewIndex = -1;
    public int previewPosition;
    public String statusTitle = "";
    public String statusValue = "";
    public String statusNote = "";
    public boolean closing;
    /** The song file the exit dialog saves, deletes or resets. */
    public String currentFilePath = "";
    public boolean midiOutActive;
    public boolean running = true;
    public java.util.Timer timer;
    public Runnable pendingTask;
    /** A control held down: its action runs when the hold lasts HOLD_MILLIS. */
    public static final int HOLD_MILLIS = 600;
    public int heldType;
    public int heldIndex;
    public final HoldAction holdAction = new HoldAction(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.prefsEditor = this.preferences.edit();
        this.dialogContext = new ContextThemeWrapper(this, R.style.DialogTheme);
        this.dataDir = CommonUtils.getAppStoragePath(this);
        this.saveDialogPath = this.dataDir;
        this.margin = Math.round(8 * getResources().getDisplayMetrics().density);
        setContentView(R.layout.activity_main);
        this.displayImage = findViewById(R.id.imgControl);
        this.keyboardImage = findViewById(R.id.imgKeyboard);
        this.messageView = findViewById(R.id.text);
        this.mainLayout = (ViewGroup) this.displayImage.getParent();
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.menu).setOnClickListener(this);
        Arrays.fill(this.pointerKeys, -1);

        this.keyboardModel = new ModelDefinition();
        this.keyboardModel.rules = new ArrayList();
        this.keyboardModel.modelName = "Default";
        this.keyboardModel.keyCount = 61;
        this.keyboardModel.startKey = 36;
        this.keyboardModel.chordKey = this.preferences.getInt("split_key", 17);
        this.screen.rows = this.preferences.getInt("keyboard_rows", 1);
        this.keyboardRows = this.screen.rows;
        this.portamentoMethod = parseSetting("key_connection", 0);
        this.globalReverb = parseSetting("global_reverb", 2);

        this.hintHolder = new PerformanceHintHolder(this);
        this.music = new Music(this, new MusicVariableListener(this));
        this.audio.contexts.add(new AudioStateHolder(this, this));
        this.music.fKeyConnectionMethod = this.portamentoMethod;
        this.music.fGlobalReverbLevel = this.globalReverb;
        // The chord types the left hand's keys are read as.
        this.music.ChordTable(CommonUtils.readAssetText(this, "chords.txt"));
        prepareParts();
        startOutput();

        this.skin = createSkin();
        this.displayImage.setOnTouchListener(this);
        this.keyboardImage.setOnTouchListener(this);
        this.mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutInsetsListener(this, (byte) 0));
    }

    public int parseSetting(String key, int defaultValue) {
        try {
            return Integer.parseInt(this.preferences.getString(key, Integer.toString(defaultValue)));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    @Override
    protected void onDestroy() {
        this.closing = true;
        this.repeatHandler.removeCallbacks(this.repeatTask);
        if (this.music != null && this.running) {
            this.running = false;
            this.music.OutDeviceStop();
            this.music.free();
        }
        super.onDestroy();
    }

    public boolean isClosing() {
        return this.closing || isFinishing();
    }

    /** AudioTrack output at the rate of the settings, with low-latency method 0. */
    public void startOutput() {
        this.music.fLowLatencyMethod = 0;
        this.music.OutFormatSet(parseSetting("output_sample_rate", 48000), 16, 2, 0);
        this.music.OutDeviceStart();
    }

    /** A renderer without a skin yet; applySkin loads one once the display has a size. */
    public SkinRenderer createSkin() {
        SkinRenderer renderer = new SkinRenderer();
        renderer.mainActivity = this;
        renderer.resources = getResources();
        renderer.items = new ArrayList();
        renderer.colors = new int[4];
        renderer.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        renderer.paints = new Paint[]{new Paint(Paint.FILTER_BITMAP_FLAG), new Paint(Paint.FILTER_BITMAP_FLAG), new Paint(Paint.FILTER_BITMAP_FLAG)};
        renderer.colorMatrix = new ColorMatrix().getArray();
        renderer.srcRect = new Rect();
        renderer.dstRect = new Rect();
        renderer.partPaths = new String[13];
        Arrays.fill(renderer.partPaths, "");
        renderer.partResIds = new int[InstrumentFamily.ImageList.length];
        for (int i = 0; i < renderer.partResIds.length; i++) {
            renderer.partResIds[i] = getResources().getIdentifier(InstrumentFamily.ImageList[i], "drawable", getPackageName());
        }
        renderer.partBitmaps = new Bitmap[renderer.partResIds.length];
        renderer.loopResIds = new int[]{R.drawable.icc_loop};
        renderer.loopBitmaps = new Bitmap[1];
        renderer.mode = 1;
        return renderer;
    }

    /** Loads built-in skin index, fitted to the display view's width. */
    public void applySkin(int index, boolean fillHeight) {
        this.skinIndex = index;
        this.skin.suggestedWidth = Math.max(2, this.screenWidth);
        this.skin.suggestedHeight = Math.max(2, this.screenHeight / 2);
        this.skin.loadSkinImages(this, SKIN_NAMES[index] + ".Skin", SKIN_IMAGES[index], fillHeight);
    }

    /** Fits the skin and the keyboard to the screen size last seen. */
    public void updateLayout() {
        if (this.screenWidth <= 0 || this.screenHeight <= 0) {
            return;
        }
        applySkin(this.skinIndex, false);
        if (this.skin.loaded) {
            this.skin.resize(this.screenWidth, this.screenHeight);
        }
        refreshMain();
    }

    public boolean isLayoutLocked() {
        return this.layoutLocked;
    }

    /** Screen mode 0 fits the skin to the width; the keyboard takes what is left. */
    public void applyScreenMode(int mode, boolean save) {
        this.screen.mode = mode;
        if (save) {
            this.prefsEditor.putInt("screen_mode", mode);
            this.prefsEditor.apply();
        }
    }

    public void updateControls() {
        updateControls(false);
    }

    public boolean isWideLayout() {
        return this.screenWidth > this.screenHeight;
    }

    /** Redraws the skin and the keyboard. */
    public void refreshMain() {
        refreshDisplay(false);
        refreshKeyboard();
    }

    public void refreshViews() {
        refreshMain();
    }

    /** The controls' values changed: redraws them, and the status line when asked. */
    public void updateControls(boolean status) {
        refreshDisplay(false);
        if (status) {
            refreshStatus();
        }
    }

    /** Draws the skin's background, its controls' labels and LEDs, and the monitor text. */
    public void refreshDisplay(boolean monitorOnly) {
        SkinRenderer skin = this.skin;
        if (skin == null || skin.frameBitmap == null || !skin.loaded) {
            return;
        }
        if (!monitorOnly) {
            skin.drawBackground();
            for (int i = 0; i < skin.items.size(); i++) {
                ChartItem item = (ChartItem) skin.items.get(i);
                if (item.selectable && item.type != 30 && item.type != 31) {
                    drawControl(item);
                }
            }
        }
        if (skin.mainItem != null) {
            drawMonitor(skin.mainItem);
        }
        this.displayImage.setImageBitmap(skin.frameBitmap);
    }

    /** Labels each cell of a control with the name its control code gives it, and lights its LED when on. */
    public void drawControl(ChartItem item) {
        String[] labels = controlLabels(item.type);
        for (int cell = 0; cell < item.count; cell++) {
            String label = labels[0];
            if (labels.length > 1) {
                String part = cell + 1 < labels.length ? labels[cell + 1] : "";
                // Short cell names such as "+" or "1" read better after the control's name.
                label = part.length() <= 5 ? labels[0] + " " + part : part;
            }
            this.skin.drawLabelAuto(cell + 1, label, false, item);
            if (isControlOn(item.type, cell + 1)) {
                this.skin.drawCell(item.firstIndex + cell, 1, true, item);
            }
        }
    }

    /** Whether cell index (1-based) of a control shows its LED lit. */
    public boolean isControlOn(int type, int index) {
        Music music = this.music;
        switch (type) {
            case 70:
                return !music.GroupPlayIsEmpty(0);
            case 162:
                return music.fChordSyncStart;
            case 161:
                return music.fChordMemory;
            case 174:
                return music.fTempoLock;
            case 51:
                return this.splitPending;
            case 10:
                return music.ModeGet() == index;
            case 91:
            case 92:
            case 93:
            case 95:
                return sectionOf(type, index) == this.currentSection;
            case 94:
                return this.currentSection == 64;
            default:
                return false;
        }
    }

    /** The control's name, then the names of its cells, from ModelDefinition.controlDescriptions. */
    public static String[] controlLabels(int type) {
        for (int i = 0; i < ModelDefinition.controlCodes.length; i++) {
            if (ModelDefinition.controlCodes[i] == type) {
                String[] parts = ModelDefinition.controlDescriptions[i].split("\\|");
                if (parts.length < 2) {
                    return new String[]{parts[0]};
                }
                String[] cells = parts[1].split(",");
                String[] labels = new String[cells.length + 1];
                labels[0] = parts[0];
                System.arraycopy(cells, 0, labels, 1, cells.length);
                return labels;
            }
        }
        return new String[]{""};
    }

    /** The monitor: the style or song, tempo, transpose and octave, the chord held, and the status. */
    public void drawMonitor(ChartItem item) {
        SkinRenderer skin = this.skin;
        skin.drawItemRegion(item);
        Canvas canvas = skin.canvas;
        float left = item.minCol * skin.scaleX, top = item.minRow * skin.scaleY;
        float right = item.maxCol * skin.scaleX, bottom = item.maxRow * skin.scaleY;
        Paint paint = this.textPaint;
        paint.setColor(0xFF102018);
        canvas.drawRect(left + 2, top + 2, right - 2, bottom - 2, paint);
        String[] lines = monitorLines();
        float lineHeight = (bottom - top) / (lines.length + 1);
        paint.setTextSize(lineHeight * 0.7f);
        paint.setColor(0xFF60F0A0);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(skin.ellipsize(lines[i], right - left - 16), left + 8, top + lineHeight * (i + 1), paint);
        }
    }

    public String[] monitorLines() {
        Music music = this.music;
        String chord = music.ChordCurrntName();
        String style = this.currentGroup != 0 ? music.GroupName(this.currentGroup) : "";
        return new String[]{
                style.isEmpty() ? (music.fFileName.isEmpty() ? getString(R.string.app_name) : music.fFileName) : style + "  " + sectionName(this.currentSection),
                "Tempo " + music.fTempo + "   Transpose " + music.fFXMusic.loudnessLevel + "   Octave " + music.FXs().stereoWidth,
                (chord.isEmpty() ? "Chord -" : "Chord " + chord) + (this.splitPending ? "   Split: press a key" : "   Split " + keyName(this.keyboardModel.startKey + this.keyboardModel.chordKey)),
                this.statusTitle.isEmpty() ? "" : this.statusTitle + ": " + this.statusValue};
    }

    public static String keyName(int key) {
        return Music.KeyText[0][key % 12] + (key / 12 - 1);
    }

    public static String sectionName(int section) {
        for (int i = 0; i < Music.RhythmSectionCode.length; i++) {
            if (Music.RhythmSectionCode[i] == section) {
                return Music.RhythmSectionCodeName[i];
            }
        }
        return "";
    }

    /** Shows a setting that changed: on the status line and in the monitor. */
    public void showStatus(String title, String value, String note, boolean repeating) {
        this.statusTitle = title;
        this.statusValue = value;
        this.statusNote = note;
        refreshStatus();
        refreshDisplay(true);
    }

    public void refreshStatus() {
        String text = this.statusTitle.isEmpty() ? "" : this.statusTitle + ": " + this.statusValue + (this.statusNote.isEmpty() ? "" : "  (" + this.statusNote + ")");
        this.messageView.setText(text);
    }

    public void showMessage(String title, String text) {
        showStatus(title, text, "", false);
    }

    /** Draws the keyboard into its view: white keys, then black keys over them, held keys pressed. */
    public void refreshKeyboard() {
        int width = this.keyboardImage.getWidth(), height = this.keyboardImage.getHeight();
        if (width <= 0 || height <= 0 || this.skin.whiteBitmap == null) {
            return;
        }
        if (this.keyboardBitmap == null || this.keyboardBitmap.getWidth() != width || this.keyboardBitmap.getHeight() != height) {
            this.keyboardBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(this.keyboardBitmap);
        canvas.drawColor(Color.BLACK);
        int rows = this.keyboardRows;
        int split = this.keyboardModel.startKey + this.keyboardModel.chordKey;
        Paint splitPaint = this.textPaint;
        for (int row = 0; row < rows; row++) {
            int[] range = rowKeys(row);
            float rowTop = (float) height * row / rows, rowBottom = (float) height * (row + 1) / rows - (rows > 1 ? 2 : 0);
            float whiteWidth = (float) width / whiteKeyCount(range[0], range[1]);
            Rect rect = new Rect();
            int white = 0;
            for (int key = range[0]; key < range[1]; key++) {
                if (!isBlackKey(key)) {
                    rect.set(Math.round(white * whiteWidth), Math.round(rowTop), Math.round((white + 1) * whiteWidth) - 1, Math.round(rowBottom));
                    canvas.drawBitmap(this.keysDown[key] ? this.skin.whitePressBitmap : this.skin.whiteBitmap, null, rect, null);
                    if (key == split) {
                        // The split point: keys left of it play the chord part.
                        splitPaint.setColor(0xFFFF5020);
                        canvas.drawRect(rect.left, rowBottom - 6, rect.left + 3, rowBottom, splitPaint);
                        canvas.drawRect(rect.left, rowTop, rect.left + 2, rowBottom, splitPaint);
                    }
                    white++;
                }
            }
            white = 0;
            for (int key = range[0]; key < range[1]; key++) {
                if (isBlackKey(key)) {
                    float center = white * whiteWidth;
                    rect.set(Math.round(center - whiteWidth * 0.32f), Math.round(rowTop), Math.round(center + whiteWidth * 0.32f), Math.round(rowTop + (rowBottom - rowTop) * 0.62f));
                    canvas.drawBitmap(this.keysDown[key] ? this.skin.blackPressBitmap : this.skin.blackBitmap, null, rect, null);
                } else {
                    white++;
                }
            }
        }
        this.keyboardImage.setImageBitmap(this.keyboardBitmap);
    }

    /** The keys of keyboard row row: all keys in one row, the upper half on top in two rows. */
    public int[] rowKeys(int row) {
        int start = this.keyboardModel.startKey, end = start + this.keyboardModel.keyCount;
        if (this.keyboardRows < 2) {
            return new int[]{start, end};
        }
        int middle = start + ((this.keyboardModel.keyCount / 2) / 12) * 12;
        return row == 0 ? new int[]{middle, end} : new int[]{start, middle};
    }

    public static boolean isBlackKey(int key) {
        int note = key % 12;
        return note == 1 || note == 3 || note == 6 || note == 8 || note == 10;
    }

    public static int whiteKeyCount(int from, int to) {
        int count = 0;
        for (int key = from; key < to; key++) {
            if (!isBlackKey(key)) {
                count++;
            }
        }
        return Math.max(1, count);
    }

    /** The key under a point of the keyboard view, or -1. */
    public int keyAt(float x, float y) {
        int width = this.keyboardImage.getWidth(), height = this.keyboardImage.getHeight();
        if (width <= 0 || height <= 0 || x < 0 || y < 0 || x >= width || y >= height) {
            return -1;
        }
        int rows = this.keyboardRows;
        int row = Math.min(rows - 1, (int) (y * rows / height));
        int[] range = rowKeys(row);
        float rowTop = (float) height * row / rows, rowHeight = (float) height / rows;
        float whiteWidth = (float) width / whiteKeyCount(range[0], range[1]);
        int white = 0;
        int whiteKey = -1;
        for (int key = range[0]; key < range[1]; key++) {
            if (isBlackKey(key)) {
                float center = white * whiteWidth;
                if (y - rowTop < rowHeight * 0.62f && Math.abs(x - center) <= whiteWidth * 0.32f) {
                    return key;
                }
            } else {
                if (x >= white * whiteWidth && x < (white + 1) * whiteWidth) {
                    whiteKey = key;
                }
                white++;
            }
        }
        return whiteKey;
    }

    /** Keyboard rows: 1, or 2 (each row half the keys); saved when asked. */
    public void setRows(int rows, boolean save) {
        this.keyboardRows = rows;
        this.screen.rows = rows;
        if (save) {
            this.prefsEditor.putInt("keyboard_rows", rows);
            this.prefsEditor.apply();
        }
        refreshKeyboard();
    }

    /** The keyboard's size in one row: its height follows y (the width always fills the screen). */
    public void setSizing(float x, float y) {
        ViewGroup.LayoutParams params = this.keyboardImage.getLayoutParams();
        if (params != null && y > 0 && this.keyboardRows == 1 && params.height != Math.round(y)) {
            params.height = Math.round(y);
            this.keyboardImage.setLayoutParams(params);
        }
        refreshKeyboard();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == this.keyboardImage) {
            touchKeyboard(event);
            return true;
        }
        if (view == this.displayImage) {
            touchSkin(event);
            return true;
        }
        return false;
    }

    /** Each pointer holds one key; moving onto another key releases the old one. */
    public void touchKeyboard(MotionEvent event) {
        int action = event.getActionMasked();
        for (int i = 0; i < event.getPointerCount(); i++) {
            int id = event.getPointerId(i);
            if (id >= this.pointerKeys.length) {
                continue;
            }
            boolean up = action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP
                    || (action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == i);
            int key = up ? -1 : keyAt(event.getX(i), event.getY(i));
            if (key != this.pointerKeys[id]) {
                if (this.pointerKeys[id] >= 0) {
                    keyUp(this.pointerKeys[id]);
                }
                this.pointerKeys[id] = key;
                if (key >= 0) {
                    keyDown(key, 100);
                }
            }
        }
        refreshKeyboard();
    }

    public void keyDown(int key, int velocity) {
        if (this.splitPending) {
            setSplit(key);
            return;
        }
        this.keysDown[key] = true;
        this.music.RecordMusic((short) 2, -1, key, velocity);
    }

    public void keyUp(int key) {
        if (!this.keysDown[key]) {
            return;
        }
        this.keysDown[key] = false;
        this.music.RecordMusic((short) 1, -1, key, 0);
    }

    /** The key pressed while the split is armed becomes the lowest key of the right hand. */
    public void setSplit(int key) {
        this.splitPending = false;
        this.keyboardModel.chordKey = key - this.keyboardModel.startKey;
        this.prefsEditor.putInt("split_key", this.keyboardModel.chordKey);
        this.prefsEditor.apply();
        applyKeyAreas();
        showStatus("Split", keyName(key), "", false);
        refreshMain();
    }

    /**
     * A song needs a part the right hand plays and a chord part for the left hand: the ones it
     * lacks are added and set to record (play from the keyboard), then the split is applied.
     */
    public void prepareParts() {
        boolean upper = false, chord = false;
        for (int i = 0; i < this.music.TrackCount(0); i++) {
            Track track = this.music.Track(0, i);
            upper |= track.fType == 0 && track.fRecord;
            chord |= track.fType == 3;
        }
        if (!upper) {
            Track track = this.music.TrackAdd(0, (byte) 0);
            track.fName = "Upper";
            this.music.TrackRecordSet(track, true);
        }
        if (!chord) {
            Track track = this.music.TrackAdd(0, (byte) 3);
            track.fName = "Chord";
            this.music.TrackRecordSet(track, true);
        }
        applyKeyAreas();
    }

    /** Chord parts take the keys below the split point, every other part the keys from it up. */
    public void applyKeyAreas() {
        int split = this.keyboardModel.startKey + this.keyboardModel.chordKey;
        for (int i = 0; i < this.music.TrackCount(0); i++) {
            Track track = this.music.Track(0, i);
            if (track != null && track != this.music.Track(0)) {
                if (track.fType == 3) {
                    this.music.TrackKeyAreaSet(track, 0, split - 1, -1, 0);
                } else {
                    this.music.TrackKeyAreaSet(track, split, 127, -1, 0);
                }
            }
        }
    }

    /** A touch on a skin control runs its action: once on the press, again while held where it repeats. */
    public void touchSkin(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.repeatHandler.removeCallbacks(this.repeatTask);
            if (this.actionCode >= 110 && this.actionCode <= 115) {
                this.actionCode = 0;
            }
            // A control with a hold action runs its tap action on a release before the hold.
            if (this.heldType != 0) {
                this.repeatHandler.removeCallbacks(this.holdAction);
                if (action == MotionEvent.ACTION_UP) {
                    controlTouched(this.heldType, this.heldIndex);
                }
                this.heldType = 0;
            }
            return;
        }
        if (action != MotionEvent.ACTION_DOWN || !this.skin.loaded) {
            return;
        }
        for (int i = this.skin.items.size() - 1; i >= 0; i--) {
            ChartItem item = (ChartItem) this.skin.items.get(i);
            if (item.selectable && this.skin.isVisible(item)) {
                int index = this.skin.findIndexAt(event.getX(), event.getY(), item);
                if (index > 0) {
                    int cell = index - item.firstIndex + 1;
                    if (holdActionOf(item.type, cell) != 0) {
                        this.heldType = item.type;
                        this.heldIndex = cell;
                        this.repeatHandler.postDelayed(this.holdAction, HOLD_MILLIS);
                    } else {
                        controlTouched(item.type, cell);
                    }
                    return;
                }
            }
        }
    }

    /** Runs the action of cell index (1-based) of the control type. */
    public void controlTouched(int type, int index) {
        int code = 0;
        switch (type) {
            case 70:
                if (this.music.GroupPlayIsEmpty(0)) {
                    startSection(this.currentSection, false);
                } else {
                    stopPlayback(0);
                }
                break;
            case 162:
                this.music.fChordSyncStart = !this.music.fChordSyncStart;
                showStatus("Synchro Start", this.music.fChordSyncStart ? "On" : "Off", "", false);
                break;
            case 161:
                this.music.fChordMemory = !this.music.fChordMemory;
                showStatus("Chord Memory", this.music.fChordMemory ? "On" : "Off", "", false);
                break;
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
                int section = sectionOf(type, index);
                if (this.music.GroupPlayIsEmpty(0)) {
                    this.currentSection = section;
                    showStatus("Section", sectionName(section), "", false);
                } else {
                    startSection(section, false);
                }
                break;
            case 10:
                code = 30 + index;
                break;
            case 171:
                code = index == 1 ? 111 : index == 2 ? 110 : 100;
                break;
            case 173:
                code = index == 1 ? 115 : index == 2 ? 114 : 102;
                break;
            case 172:
                if (index == 3) {
                    code = 101;
                } else {
                    int octave = Math.max(-3, Math.min(3, this.music.FXs().stereoWidth + (index == 1 ? 1 : -1)));
                    this.music.RecordMusic((short) 42, -1, octave, -1);
                    showStatus("Move Octave", Integer.toString(octave), "", false);
                }
                break;
            case 51:
                code = 80;
                break;
            case 174:
                this.music.fTempoLock = !this.music.fTempoLock;
                showStatus("Tempo Lock", this.music.fTempoLock ? "On" : "Off", "", false);
                break;
            default:
                break;
        }
        if (code != 0) {
            runAction(code);
        } else {
            refreshDisplay(false);
        }
    }

    /** The action a control runs when held: DNC 1 changes the portamento method, DNC 2 one voice. */
    public static int holdActionOf(int type, int index) {
        if (type == 10) {
            return index == 1 ? 130 : index == 2 ? 132 : 0;
        }
        return 0;
    }

    /** The hold lasted: its action runs instead of the tap action. */
    public void controlHeld() {
        int code = holdActionOf(this.heldType, this.heldIndex);
        this.heldType = 0;
        if (code != 0) {
            runAction(code);
        }
    }

    /** The buttons under the skin: 1 or 2 keyboard rows, stop everything, the options menu. */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button1) {
            this.screen.rows = this.keyboardRows > 1 ? 1 : 2;
            runAction(20);
            ((android.widget.ImageButton) view).setImageResource(this.keyboardRows > 1 ? R.drawable.icm_2 : R.drawable.icm_1);
        } else if (id == R.id.button2) {
            runAction(99);
        } else if (id == R.id.menu) {
            openOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_exit) {
            exitApp();
            return true;
        }
        if (id == R.id.action_skin) {
            showDialog(getString(R.string.dialog_skin), -10837505, new AlertDialog.Builder(this.dialogContext).setItems(SKIN_NAMES, new MainDialogListener(this, (byte) 5)), 0, false, false, false, 0);
            return true;
        }
        if (id == R.id.action_about) {
            showDialog(getString(R.string.action_about), -10837505, new AlertDialog.Builder(this.dialogContext).setView(createMessageView(null, getString(R.string.app_name), "Music engine " + Music.class.getSimpleName() + " " + this.music.Version())), 0, false, false, false, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The back key asks before the screen closes. */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext).setMessage(R.string.alert_quit)
                .setPositiveButton(R.string.yes, new MainDialogListener(this, (byte) 6));
        showDialog(getString(R.string.dialog_quit), -28381, builder, 0, false, false, false, 0);
    }

    /** Stops the audio and closes the screen on ActivityCleanupThread (mode 0: no file action). */
    public void exitApp() {
        this.closing = true;
        new ActivityCleanupThread(this, 0, null).start();
    }

    /** What the exit releases before the engine is freed: the timers and the output. */
    public void releaseResources() {
        this.repeatHandler.removeCallbacks(this.repeatTask);
        this.repeatHandler.removeCallbacks(this.holdAction);
        this.music.OutDeviceStop();
    }

    /** Runs an action code through MainActivityActionTask, which re-posts itself while repeating. */
    public void runAction(int code) {
        this.repeatHandler.removeCallbacks(this.repeatTask);
        this.actionCode = code;
        this.repeatTask.run();
        refreshDisplay(false);
    }

    /** The section a style button plays: intros 16.., variations 32.., fills 48.., break 64, endings 80... */
    public static int sectionOf(int type, int index) {
        switch (type) {
            case 91:
                return 15 + index;
            case 92:
                return 31 + index;
            case 93:
                return 47 + index;
            case 94:
                return 64;
            case 95:
                return 79 + index;
            default:
                return 0;
        }
    }

    /** Plays section section of the current style from its start, in group play slot 0. */
    public void startSection(int section, boolean waitBar) {
        TrackGroup group = this.music.RhythmSection(this.currentGroup, section);
        if (group == null) {
            showStatus("Style", "No " + sectionName(section), "", false);
            return;
        }
        this.currentSection = section;
        this.music.RecordTrack(this.music.Track(0), (short) 201, -1, group.Group, 0);
        showStatus("Style", sectionName(section), "", false);
    }

    /** Stops the style: at once (mode -1), or (0) through its first ending when it has one. */
    public void stopPlayback(int mode) {
        if (mode >= 0 && !this.music.GroupPlayIsEmpty(0)) {
            TrackGroup ending = this.music.RhythmSection(this.currentGroup, 80);
            if (ending != null && this.music.GroupPlayGroup(0) != ending && hasNotes(ending.Group)) {
                this.music.RecordTrack(this.music.Track(0), (short) 201, -1, ending.Group, 0);
                return;
            }
        }
        this.music.RecordTrack(this.music.Track(0), (short) 201, -1, -1, 0);
        showStatus("Style", "Stopped", "", false);
    }

    /** Whether any track of a group holds events. */
    public boolean hasNotes(int group) {
        for (int i = 0; i < this.music.TrackCount(group); i++) {
            if (!this.music.Track(group, i).IsEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Selects a style; its first variation is the section a start plays. */
    public void selectStyle(int group, boolean show) {
        this.currentGroup = group;
        this.currentSection = 32;
        if (show) {
            refreshViews();
        }
    }

    public void setTempo(int tempo) {
        this.music.RecordMusic((short) 222, -1, tempo, -1);
    }

    /** Actions 112 and 113: the keyboard's lowest key moves down or up by an octave. */
    public void changeStep(int direction) {
        int start = this.keyboardModel.startKey + direction * this.changeStepSize;
        if (start >= 0 && start + this.keyboardModel.keyCount <= 128) {
            this.keyboardModel.startKey = start;
            applyKeyAreas();
            showStatus("Keyboard", keyName(start) + " - " + keyName(start + this.keyboardModel.keyCount - 1), "", true);
            refreshKeyboard();
        }
    }

    /** Shortcut rows 1 to 4: pads, keyboard sets, styles or chords. */
    public void runShortcut(int mode) {
        this.shortcutMode = mode;
        showStatus("Shortcut", SHORTCUT_NAMES[mode], "", false);
    }

    /**
     * Storage access for the file panels: true when it is held or not needed here; otherwise the
     * request is started when request is not 0, and false is returned.
     */
    public boolean checkAccess(int request) {
        return AppUtils.requestStoragePermission(this, request == 0 ? 0 : 20010) != 1;
    }

    public void selectSlot(int slot) {
        this.selectedSlot = slot;
        showStatus("Slot", Integer.toString(slot), "", false);
    }

    public void selectSystem(int system) {
        this.selectedSystem = system;
        this.music.RecordMusic((short) 223, -1, system, -1);
        showStatus("System", this.music.SystemName(system), "", false);
    }

    public void showInstrumentSelect(boolean show) {
        this.instrumentSelect = show;
    }

    /** Pages of the screen's list dialogs: 9 lists the tuning systems. */
    public void showPage(int page, boolean show) {
        if (page == 9) {
            String[] names = new String[this.music.SystemCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = this.music.SystemName(i);
            }
            showDialog(getString(R.string.dialog_system), -10837505, new AlertDialog.Builder(this.dialogContext).setItems(names, new MainDialogListener(this, (byte) 2)), 0, false, false, false, 0);
        }
    }

    /** The DNC modes of the playing parts; a pick sets the mode. */
    public void showModeList() {
        String[] names = new String[4];
        for (int i = 0; i < names.length; i++) {
            names[i] = this.music.ModeName(i);
        }
        showDialog("DNC", -10837505, new AlertDialog.Builder(this.dialogContext).setItems(names, new MainDialogListener(this, (byte) 0)), 0, false, false, false, 0);
    }

    /** Lists a chain's effects and the part's built-in effects. */
    public void showEffects(String title, Track track, EffectChain effects, Effect[] builtIn, int mode) {
        ArrayList<String> names = new ArrayList<>();
        if (effects != null) {
            for (int i = 0; i < effects.getEnabledCount(); i++) {
                names.add(effects.getEffectName(i));
            }
        }
        if (names.isEmpty()) {
            names.add("No effects");
        }
        showDialog(title, -44462, new AlertDialog.Builder(this.dialogContext).setItems(names.toArray(new String[0]), null), 0, false, false, false, 0);
    }

    /** The keyboard sets; a pick applies the set (action 250). */
    public void showKeyboardSets() {
        String[] names = new String[this.music.STSCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (i + 1) + ". " + this.music.STSName(i);
        }
        showDialog(getString(R.string.dialog_keyboard_tracks), -10837505, new AlertDialog.Builder(this.dialogContext).setItems(names, new MainDialogListener(this, (byte) 1)), 0, false, false, false, 0);
    }

    public void showPresets() {
        showKeyboardSets();
    }

    /** The styles of the song; a pick selects one. */
    public void showSelectionPanel() {
        this.selectionPanel.show();
    }

    public void showExtras() {
        openOptionsMenu();
    }

    public void showOptions() {
        openOptionsMenu();
    }

    /** The sections of a style; a pick plays one. */
    public void showGroup(int group) {
        ArrayList<String> names = new ArrayList<>();
        for (int section : Music.RhythmSectionCode) {
            if (this.music.RhythmSection(group, section) != null) {
                names.add(sectionName(section));
            }
        }
        showDialog(this.music.GroupName(group), -16744248, new AlertDialog.Builder(this.dialogContext).setItems(names.toArray(new String[0]), new MainDialogListener(this, (byte) 3)), 0, false, false, false, 0);
    }

    /** Names a file in folder and saves by mode: 13 a keyboard set (slot index). */
    public void showSaveDialog(String title, String folder, String name, int mode, int index, int color) {
        android.widget.EditText edit = new android.widget.EditText(this.dialogContext);
        edit.setText(name);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext).setView(edit)
                .setPositiveButton(R.string.ok, new MainDialogListener(this, edit, folder, mode, index))
                .setNegativeButton(R.string.cancel, null);
        showDialog(title, color, builder, 0, false, false, false, 0);
    }

    public void saveFile(int mode, int index, String path) {
        if (mode == 13) {
            this.music.STSSaveToFile(index, path);
            showStatus("Keyboard Set", new File(path).getName(), "Saved", false);
        }
    }

    /** A dialog of the screen: the title on a bar of color; the list dialogs are kept as listDialog. */
    public void showDialog(String title, int color, AlertDialog.Builder builder, int buttons, boolean wide, boolean keepOpen, boolean noTitle, int flags) {
        if (isClosing()) {
            return;
        }
        TextView titleView = new TextView(this.dialogContext);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(color);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        if (!noTitle) {
            builder.setCustomTitle(titleView);
        }
        if (buttons == 0) {
            builder.setNegativeButton(R.string.close, null);
        }
        AlertDialog shown = builder.create();
        shown.setCanceledOnTouchOutside(!keepOpen);
        shown.show();
        this.dialog = shown;
        this.openDialog = shown;
        if (flags == 1) {
            this.listDialog = shown;
        }
    }

    public void showDialog(String title, int color, ListAdapter adapter, int buttons, boolean wide, boolean keepOpen, boolean noTitle, int flags) {
        this.listAdapter = adapter;
        showDialog(title, color, new AlertDialog.Builder(this.dialogContext).setAdapter(adapter, null), buttons, wide, keepOpen, noTitle, 1);
    }

    /** A dialog was closed by its cancel listener; the display catches up with what it changed. */
    public void onDialogClosed() {
        this.openDialog = null;
        refreshMain();
    }

    /** Closes the open dialog; refreshes the screen when asked. */
    public void finishDialog(boolean refresh) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = null;
        if (refresh) {
            refreshMain();
        }
    }

    /** A row of a list dialog drawn in the screen's colours: dark row, light text. */
    public void applyTheme(View row, TextView title) {
        row.setBackgroundColor(0xFF202428);
        title.setTextColor(Color.WHITE);
    }

    /** A text view for a dialog's body: the title line, then the text, selectable. */
    public View createMessageView(View reuse, String title, String text) {
        TextView view = reuse instanceof TextView ? (TextView) reuse : new TextView(this.dialogContext);
        view.setText(title == null || title.isEmpty() ? text : title + "\n\n" + text);
        view.setTextIsSelectable(true);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    @Override
    public int inputBufferSize(int sampleRate, int channels) {
        return android.media.AudioRecord.getMinBufferSize(sampleRate, channels == 1 ? 16 : 12, 2);
    }

    @Override
    public void showParameters(String title, String[] labels, int[] values, int[] minimums, int[] maximums, AudioEffect effect) {
    }

    @Override
    public void showMessage(int icon, String title, String text) {
        runOnUiThread(new ShowDialogTask(this, title, text, icon == 1 ? R.drawable.ic_warning : icon == 2 ? R.drawable.ic_error : icon == 3 ? R.drawable.ic_ok : 0, true));
    }

    @Override
    public boolean audioThreadsAllowed() {
        return true;
    }

    @Override
    public void outputChanged() {
    }

    @Override
    public void releaseAudio() {
    }
}
