package garberex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.garberex.android.resource.R;
import garberex.music.Effect;
import garberex.music.InstrumentFamily;
import garberex.music.Music;
import garberex.music.Track;
import garberex.music.TrackEvent;
import garberex.music.TrackGroup;
import ir.tapsell.plus.ActionClickListener;
import ir.tapsell.plus.ActivityCleanupThread;
import ir.tapsell.plus.ActivityHolder;
import ir.tapsell.plus.AppUtils;
import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.AudioStateHolder;
import ir.tapsell.plus.BillingConnector;
import ir.tapsell.plus.BillingHelper;
import ir.tapsell.plus.BillingResult;
import ir.tapsell.plus.ChartItem;
import ir.tapsell.plus.CodeEntryClickListener;
import ir.tapsell.plus.CommonUtils2;
import ir.tapsell.plus.CommonUtils;
import ir.tapsell.plus.ConfirmClickListener;
import ir.tapsell.plus.ConnectionListAdapter;
import ir.tapsell.plus.DialogCancelTask;
import ir.tapsell.plus.DialogClickHandler2;
import ir.tapsell.plus.DownloadListAdapter;
import ir.tapsell.plus.EffectChain;
import ir.tapsell.plus.EffectHost;
import ir.tapsell.plus.EffectParamListener;
import ir.tapsell.plus.EmptyFxHolder;
import ir.tapsell.plus.FileActionHandler;
import ir.tapsell.plus.FileBrowserAdapter;
import ir.tapsell.plus.FileChooserCallback;
import ir.tapsell.plus.FileCopyThread;
import ir.tapsell.plus.FileImportCallback;
import ir.tapsell.plus.FilterWatcher;
import ir.tapsell.plus.FolderPanel;
import ir.tapsell.plus.FxListAdapter;
import ir.tapsell.plus.FxMenuClickListener2;
import ir.tapsell.plus.FxPagerHolder;
import ir.tapsell.plus.FxTabClickListener;
import ir.tapsell.plus.GroupListAdapter;
import ir.tapsell.plus.GroupListDialogListener;
import ir.tapsell.plus.HoldAction;
import ir.tapsell.plus.ImportThread;
import ir.tapsell.plus.InfoAdapter;
import ir.tapsell.plus.InstrumentFileListener;
import ir.tapsell.plus.InstrumentListModel;
import ir.tapsell.plus.InstrumentParamAdapter;
import ir.tapsell.plus.InventorySetupListener;
import ir.tapsell.plus.LayoutInsetsListener;
import ir.tapsell.plus.ListsAdaptersFactory;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;
import ir.tapsell.plus.LoadingDialog;
import ir.tapsell.plus.MainActivityActionTask;
import ir.tapsell.plus.MainActivityHolder;
import ir.tapsell.plus.MainDialogListener;
import ir.tapsell.plus.MainMenuClickListener;
import ir.tapsell.plus.MainMenuDialogListener;
import ir.tapsell.plus.MarketErrorClickListener;
import ir.tapsell.plus.MenuAdapter;
import ir.tapsell.plus.MidiAttachListener;
import ir.tapsell.plus.MidiDeviceListener;
import ir.tapsell.plus.MidiPort;
import ir.tapsell.plus.MidiSessionManager;
import ir.tapsell.plus.ModelDefinition;
import ir.tapsell.plus.MusicCloseClickListener;
import ir.tapsell.plus.MusicVariableListener;
import ir.tapsell.plus.NoteFetchTask;
import ir.tapsell.plus.OutputSink;
import ir.tapsell.plus.PasswordDialogListener;
import ir.tapsell.plus.PerformanceHintHolder;
import ir.tapsell.plus.PeriodicTickTask;
import ir.tapsell.plus.PositionState;
import ir.tapsell.plus.PurchaseHandler;
import ir.tapsell.plus.RecordControlListener;
import ir.tapsell.plus.RecordMenuClickListener;
import ir.tapsell.plus.RecordSaveLauncher;
import ir.tapsell.plus.RemoveAllClickListener;
import ir.tapsell.plus.RemoveAllDialogListener;
import ir.tapsell.plus.RemoveUnusedClickListener;
import ir.tapsell.plus.ResetDialogListener;
import ir.tapsell.plus.RhythmContext;
import ir.tapsell.plus.RhythmListHolder;
import ir.tapsell.plus.RhythmTrackVolumeAdapter;
import ir.tapsell.plus.ScreenLayout;
import ir.tapsell.plus.SecondaryTask;
import ir.tapsell.plus.SelectionPanel;
import ir.tapsell.plus.ServerEntry;
import ir.tapsell.plus.SettingsListAdapter;
import ir.tapsell.plus.ShareDialogClickListener;
import ir.tapsell.plus.ShowDialogTask;
import ir.tapsell.plus.SkinFileCallback;
import ir.tapsell.plus.SkinRenderer;
import ir.tapsell.plus.SongList;
import ir.tapsell.plus.SoundLoopFileListener;
import ir.tapsell.plus.StyleTabClickListener;
import ir.tapsell.plus.SystemFilePicker;
import ir.tapsell.plus.TextConstants;
import ir.tapsell.plus.TitleEditCancelListener;
import ir.tapsell.plus.TrackCancelListener;
import ir.tapsell.plus.TrackDialogHolder;
import ir.tapsell.plus.TrackListAdapter2;
import ir.tapsell.plus.TrackMenuClickListener2;
import ir.tapsell.plus.TrackMenuClickListener;
import ir.tapsell.plus.TrackSettingsAdapter;
import ir.tapsell.plus.UiUpdateTask;
import ir.tapsell.plus.VolumeChangeTask;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import jp.kshoji.blemidi.central.BleMidiCentralProvider;
import jp.kshoji.blemidi.listener.OnMidiDeviceDetachedListener;
import jp.kshoji.blemidi.util.BleMidiTimestampCoordinator;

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

    /** Whether a file panel's access check (checkAccess) asks for storage access when it is not held, or only checks. */
    public static boolean fullAccess = true;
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
    /** Rhythm track actions 406 to 415: the LiveStyle section and 1-based track they act on (the tick task polls its record percent). */
    public int rhythmId = Integer.MIN_VALUE;
    public int trackNumber = 1;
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
    /** Fade In/Out (engine command 211): the fade's length in ms. */
    public static final int FADE_MILLIS = 4000;
    /** The last Tap Tempo press (uptime ms); 0 before the first. */
    public long tapTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.prefsEditor = this.preferences.edit();
        this.dialogContext = new ContextThemeWrapper(this, R.style.DialogTheme);
        this.dataDir = CommonUtils.getAppStoragePath(this);
        this.saveDialogPath = this.dataDir;
        // The device's native output rate and period: the OpenSL output (quality presets 1-6) needs both.
        android.media.AudioManager audioManager = (android.media.AudioManager) getSystemService(AUDIO_SERVICE);
        this.nativeSampleRate = java.util.Objects.toString(audioManager.getProperty(android.media.AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE), "");
        this.nativeFramesPerBuffer = java.util.Objects.toString(audioManager.getProperty(android.media.AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER), "");
        createParts();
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
        this.audio.contexts.add(new AudioStateHolder(this, this));
        this.music = new Music(this, new MusicVariableListener(this));
        this.music.fKeyConnectionMethod = this.portamentoMethod;
        this.music.fGlobalReverbLevel = this.globalReverb;
        // The chord types the left hand's keys are read as.
        this.music.ChordTable(CommonUtils.readAssetText(this, "chords.txt"));
        prepareParts();
        startOutput();

        this.skin = createSkin();
        applySettings();
        // A device low on memory is warned until the warning's "don't show again" (DialogClickListener2 5) turns show_low off.
        if (this.showWarnings && ((android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE)).isLowRamDevice()) {
            new AlertDialog.Builder(this.dialogContext).setIcon(R.drawable.ic_warning).setMessage("This device is low on memory: choose a lower audio quality if the sound breaks up.")
                    .setPositiveButton(R.string.ok, null).setNeutralButton(R.string.dialog_dont_show, new ir.tapsell.plus.DialogClickListener2(new ir.tapsell.plus.DeviceFlag(this), (byte) 5)).show();
        }
        this.displayImage.setOnTouchListener(this);
        this.keyboardImage.setOnTouchListener(this);
        this.mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutInsetsListener(this, (byte) 0));
        startBilling();
        startSpeech();
        startTicker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.music != null) {
            applySettings();
        }
    }

    /** A theme, language or font size change keeps this screen and its song (the manifest's configChanges); the app's own language stays. */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!this.language.isEmpty()) {
            AppUtils.setLocale(this, this.language);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (onBillingActivityResult(requestCode, resultCode, data) || onRecordingActivityResult(requestCode, resultCode, data)
                || onFilesActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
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
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.repeatHandler.removeCallbacks(this.repeatTask);
        stopBilling();
        if (this.textToSpeech != null) this.textToSpeech.shutdown();
        if (this.music != null && this.running) {
            this.running = false;
            this.music.OutDeviceStop();
            releaseRecording();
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
        this.music.OutFormatSet(parseSetting("output_samplerate", 48000), 16, 2, 0);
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
        if (applySkinFile(fillHeight)) {
            return;
        }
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
            case 180:
                return this.padMode == 1;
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
                style.isEmpty() ? (music.fFileName.isEmpty() ? getString(R.string.app_name) : CommonUtils2.getFileName(music.fFileName, false)) : style + "  " + sectionName(this.currentSection),
                "Tempo " + music.fTempo + "   Transpose " + music.fFXMusic.loudnessLevel + "   Octave " + music.FXs().stereoWidth,
                (chord.isEmpty() ? "Chord -" : "Chord " + chord) + (this.splitPending ? "   Split: press a key" : "   Split " + keyName(this.keyboardModel.startKey + this.keyboardModel.chordKey)),
                (music.RecordRhythmMode() != 0 ? "Rhythm " + this.rhythmPercent + "%   " : "") + (this.statusTitle.isEmpty() ? "" : this.statusTitle + ": " + this.statusValue)};
    }

    public static String keyName(int key) {
        return Music.KeyText[0][key % 12] + key / 12;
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
        recordKey((short) 2, key, velocity);
        sendMidiNote(key, velocity);
    }

    public void keyUp(int key) {
        if (!this.keysDown[key]) {
            return;
        }
        this.keysDown[key] = false;
        recordKey((short) 1, key, 0);
        sendMidiNote(key, 0);
    }

    /** A key pressed (2) or released (1): into the armed track of the LiveStyle's rhythmId section while it records, else to the parts. */
    public void recordKey(short command, int key, int velocity) {
        boolean armed = false;
        for (int i = 0; i < Music.RhythmTrackName.length; i++) {
            Track track = this.music.RhythmTrack(Integer.MIN_VALUE, this.rhythmId, i);
            armed |= track != null && track.fRecord;
        }
        if (this.music.RecordRhythmMode() != 0 && armed) {
            this.music.RecordRhythmTrack(Integer.MIN_VALUE, this.rhythmId, command, -1, key, velocity);
        } else {
            this.music.RecordMusic(command, -1, key, velocity);
        }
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
            upper |= track.fType == 1 && track.fRecord;
            chord |= track.fType == 3;
        }
        if (!upper) {
            Track track = this.music.TrackAdd(0, (byte) 1);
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
            stopRepeat();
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

    /** The finger, key or MIDI message that started a repeating action (tempo, transpose) is lifted: it ends. */
    public void stopRepeat() {
        this.repeatHandler.removeCallbacks(this.repeatTask);
        if (this.actionCode >= 110 && this.actionCode <= 115) {
            this.actionCode = 0;
        }
    }

    /** Runs the action of cell index (1-based) of the control type. */
    public void controlTouched(int type, int index) {
        int code = 0;
        switch (type) {
            case 70:
                if (this.music.GroupPlayIsEmpty(0)) {
                    // After an ending the style starts again at its first variation.
                    startPlaying(this.currentSection >> 4 == 5 ? -1 : this.currentSection, false);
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
            case 78:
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
                if (index == 4) {
                    controlTouched(174, 1);
                    return;
                } else if (index == 5) {
                    // Value: a controller's 0..127 over the tempo's 6..600.
                    setTempo(6 + this.controlValue * 594 / 127);
                    showStatus("Tempo", this.music.fTempo + " bpm", "", false);
                    break;
                }
                code = index == 1 ? 111 : index == 2 ? 110 : 100;
                break;
            case 163: {
                // Tap Tempo: two presses give the tempo of the time between them; after 10 s (6 bpm) the count starts afresh.
                long now = android.os.SystemClock.uptimeMillis(), gap = now - this.tapTime;
                boolean counted = this.tapTime > 0 && gap > 0 && gap <= 10000;
                this.tapTime = now;
                if (counted) {
                    setTempo((int) Math.min(600, 60000 / gap));
                }
                showStatus("Tap Tempo", counted ? this.music.fTempo + " bpm" : "Tap again", "", false);
                break;
            }
            case 165:
            case 166:
                // Chord or Drum Mute: the engine toggles it on the next beat (the tick mirrors it).
                this.music.RecordTrack(this.music.Track(0), (short) (type + 40));
                showStatus(type == 165 ? "Chord Mute" : "Drum Mute", (type == 165 ? this.chordMuted : this.drumMuted) ? "Off" : "On", "", false);
                break;
            case 160:
                // Fade In/Out: in from silence, else out to a stop; pressed while fading, the fade is cancelled.
                if (this.music.FadeState() == 0) {
                    this.music.RecordTrack(this.music.Track(0), (short) 211, -1, FADE_MILLIS, 0);
                    this.fading = true;
                } else {
                    this.music.RecordTrack(this.music.Track(0), (short) 212);
                }
                showStatus("Fade", this.music.FadeState() == 0 ? "Cancelled" : this.music.FadeState() == 1 ? "Out" : "In", "", false);
                break;
            case 79: {
                // Pad Buttons: cell n starts the style's Pad n beside it in group-play slot n; Stop (5) empties slots 1-4.
                TrackGroup pad = this.music.RhythmSection(this.currentGroup, 95 + index);
                if (index == 5) {
                    for (int slot = 1; slot <= 4; slot++) {
                        this.music.RecordTrack(this.music.Track(0), (short) 201, -1, -1, slot);
                    }
                } else if (pad != null) {
                    this.music.RecordTrack(this.music.Track(0), (short) 201, -1, pad.Group, index);
                }
                showStatus("Pad", index == 5 ? "Stopped" : (pad != null ? "" : "No ") + sectionName(95 + index), "", false);
                break;
            }
            case 4:
                // LiveStyle Clear All: the Style menu's "Clear all tracks", with its confirmation.
                new ResetDialogListener(this).onClick(null, 0);
                break;
            case 17:
                this.music.LiveStyleFree = !this.music.LiveStyleFree;
                showStatus("LiveStyle Free", this.music.LiveStyleFree ? "On" : "Off", "", false);
                break;
            case 18:
                this.music.LiveStyleMix = !this.music.LiveStyleMix;
                showStatus("LiveStyle Mix", this.music.LiveStyleMix ? "On" : "Off", "", false);
                break;
            case 75:
                this.autoFill = !this.autoFill;
                showStatus("Auto Fill", this.autoFill ? "On" : "Off", "", false);
                break;
            case 71:
                // Chord Scan: bit 1 the lower keys, bit 2 the upper; both (3), then lower, then upper.
                this.music.fChordScan = this.music.fChordScan % 3 + 1;
                showStatus("Chord Scan", this.music.fChordScan == 3 ? "Lower and Upper" : this.music.fChordScan == 1 ? "Lower" : "Upper", "", false);
                break;
            case 135:
                this.selectionPanel.select(index - 1);
                break;
            case 76:
                showSelectionPanel();
                break;
            case 241:
                selectSystem(index);
                break;
            case 248:
                code = 281;
                break;
            case 81:
                code = 71;
                break;
            case 82:
                showExitDialog();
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
            case 150:
                showFxMixer(index == 1 ? 0 : index == 2 ? 2 : 1);
                break;
            case 180:
                this.padMode = 1 - this.padMode;
                showStatus("Slider Mode", this.padMode == 1 ? "Pads and Parts" : "Style", "", false);
                break;
            case 43:
                toggleMetronome();
                break;
            case 6:
                // LiveStyle Rec/Play (Drum, Perc., Bass, Acc. 1-5): records the track of the current section.
                this.rhythmId = this.currentSection;
                this.trackNumber = index;
                this.music.RecordRhythmSet(Integer.MIN_VALUE, this.rhythmId, index - 1);
                break;
            case 8:
                // LiveStyle Mute: the track of that name in every section of the LiveStyle.
                this.music.RhythmTrackMuteSet(Integer.MIN_VALUE, Music.RhythmTrackName[index - 1], !this.music.RhythmTrackMuteGet(Integer.MIN_VALUE, Music.RhythmTrackName[index - 1]));
                break;
            case 9: {
                // LiveStyle Pedal: pedal up (11) or down (12) on the current section's track.
                Track track = this.music.RhythmTrack(Integer.MIN_VALUE, this.currentSection, index - 1);
                if (track != null) {
                    this.music.RecordTrack(track, (short) (track.fPedal != 0 ? 11 : 12));
                }
                break;
            }
            case 15:
                // LiveStyle Drum button: the kit key its number selects (a negative key), on the drum track, pressed and released.
                this.music.RecordRhythmTrack(Integer.MIN_VALUE, this.currentSection, 0, (short) 2, -1, -index, 100);
                this.music.RecordRhythmTrack(Integer.MIN_VALUE, this.currentSection, 0, (short) 1, -1, -index, 0);
                break;
            case 7:
            case 105:
            case 159:
            case 181:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186:
            case 187:
            case 188:
            case 189:
            case 191:
            case 192:
            case 193:
            case 194:
            case 244:
                // Mixer: LiveStyle volumes, Sound/Loop, chord octave, audio player, style/part sliders, master,
                // keyboard/style and chord/drum balance, microphone volume, active tracks ("-" 1, "+" 2).
                applyControl(type, index, this.controlValue);
                return;
            case 242:
                // Keyboard Set: cell n is set n (as actions 51-62 number them); its menu loads, saves, changes or recalls it.
                this.keyboardSet = index;
                code = 250;
                break;
            case 249:
                code = 270;
                break;
            case 136: {
                // Mini Keyboard: cell n is the nth key of an octave. In mode 0 it is a one-key chord under the split,
                // pressed and released; in the other modes its note from the split up stays open until the next cell.
                int split = this.keyboardModel.startKey + this.keyboardModel.chordKey;
                if (this.miniKeyboardMode == 0) {
                    int key = 12 * (split / 12 - 1) + index - 1;
                    this.music.RecordMusic((short) 2, 1000, key, 100);
                    this.music.RecordMusic((short) 1, 1000, key, 0);
                } else {
                    this.music.RecordMusic((short) 1, 1000, this.recordMark, 0);
                    this.recordMark = 12 * ((split + 11) / 12) + index - 1;
                    this.music.RecordMusic((short) 2, 1000, this.recordMark, 100);
                }
                break;
            }
            case 174:
                this.music.fTempoLock = !this.music.fTempoLock;
                showStatus("Tempo Lock", this.music.fTempoLock ? "On" : "Off", "", false);
                break;
            default:
                if (onPartControl(type, index)) {
                    return;
                }
                break;
        }
        if (code != 0) {
            runAction(code);
        } else {
            refreshDisplay(false);
        }
    }

    /**
     * The action a control runs when held: DNC 1 changes the portamento method, DNC 2 one voice; a LiveStyle
     * Rec/Play, Mute, Pedal or Drum button runs 400 + its type (its track's instrument, clear, FX, drum sound);
     * a Mini Keyboard cell (136) offers the mini keyboard's modes.
     */
    public static int holdActionOf(int type, int index) {
        if (type == 10) {
            return index == 1 ? 130 : index == 2 ? 132 : 0;
        }
        return type == 6 || type == 8 || type == 9 || type == 15 ? 400 + type : type == 136 ? 136 : 0;
    }

    /** The hold lasted: its action runs instead of the tap action (a LiveStyle one on the current section's track). */
    public void controlHeld() {
        int code = holdActionOf(this.heldType, this.heldIndex);
        if (code > 400) {
            this.rhythmId = this.currentSection;
            this.trackNumber = this.heldIndex;
        }
        this.heldType = 0;
        if (code == 136) {
            showMiniKeyboardModes();
        } else if (code != 0) {
            runAction(code);
        }
    }

    /** The mini keyboard's modes (DialogClickHandler2's default kind): 0 one-key chords under the split, 1 to 4 a held note. */
    public void showMiniKeyboardModes() {
        String[] names = {"One-key chords", "Held notes 1", "Held notes 2", "Held notes 3", "Held notes 4"};
        showDialog("Mini Keyboard", -10837505, new AlertDialog.Builder(this.dialogContext).setItems(names, new DialogClickHandler2(this, (byte) 17)), 0, false, false, false, 0);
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
        addPartsMenu(menu);
        addStylesMenu(menu);
        addRecordingMenu(menu);
        addFilesMenu(menu);
        addSettingsMenu(menu);
        addHelpMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        if (onRecordingMenuItem(id) || onPartsMenuItem(id) || onStylesMenuItem(id) || onFilesMenuItem(id) || onSettingsMenuItem(id) || onHelpMenuItem(id)) {
            return true;
        }
        if (id == R.id.action_exit) {
            exitApp();
            return true;
        }
        if (id == R.id.action_skin) {
            showChooser("Skin", false);
            return true;
        }
        if (id == R.id.action_about) {
            showDialog(getString(R.string.action_about), -10837505, new AlertDialog.Builder(this.dialogContext).setView(createMessageView(null, getString(R.string.app_name), "Music engine " + Music.class.getSimpleName() + " " + this.music.Version())), 0, false, false, false, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (onMappedKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The release of a mapped key ends what its press repeats. */
    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        int meta = event.getMetaState();
        if (this.keyboardModel.findRule("keyboard", -1, keyCode, ((meta & android.view.KeyEvent.META_SHIFT_ON) != 0 ? 1 : 0) | ((meta & android.view.KeyEvent.META_CTRL_ON) != 0 ? 2 : 0) | ((meta & android.view.KeyEvent.META_ALT_ON) != 0 ? 4 : 0) | ((meta & android.view.KeyEvent.META_META_ON) != 0 ? 8 : 0)) == null) {
            return super.onKeyUp(keyCode, event);
        }
        stopRepeat();
        return true;
    }

    /** The back key asks before the screen closes. */
    @Override
    public void onBackPressed() {
        showExitDialog();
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
            case 78:
                return Music.RhythmSectionCode[index - 1];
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
        this.playingTrack = section;
        this.playState = this.music.GroupPlayIsEmpty(0) ? 0 : 1;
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
        this.playState = this.music.GroupPlayIsEmpty(0) ? 0 : 1;
        this.playingTrack = -1;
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

    /** The keyboard sets: My Setting and the sets 1-12 of actions 51-62; a pick runs action 250 on it. */
    public void showKeyboardSets() {
        String[] names = new String[Math.max(this.music.STSCount(), 13)];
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
        saveFile(mode, index, path, true);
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
        // List dialogs (flags 1) with the plain title bar carry a banner under it with its remove-ads button; it leaves when the dialog closes.
        View banner = flags == 1 && !noTitle && !isAdFree() ? newBanner() : null;
        android.widget.RelativeLayout bannerBox = banner == null ? null : new android.widget.RelativeLayout(this.dialogContext);
        if (banner != null) {
            LinearLayout top = new LinearLayout(this.dialogContext);
            top.setOrientation(LinearLayout.VERTICAL);
            top.addView(titleView);
            top.addView(bannerBox);
            builder.setCustomTitle(top);
        }
        AlertDialog shown = builder.create();
        if (banner != null) {
            shown.setOnShowListener(new ir.tapsell.plus.AdRemoveShowListener(this, banner, bannerBox, null, shown));
            shown.setOnDismissListener(new ir.tapsell.plus.DismissDispatcher(new ir.tapsell.plus.BannerRemovalRunnable(this, banner, true), (byte) 0));
            this.adsVisible = true;
        }
        shown.setCanceledOnTouchOutside(!keepOpen);
        shown.show();
        if (banner != null) {
            // The banner loads after the first layout; a window as wide as it may be keeps the list's rows at its full width then.
            shown.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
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

    /**
     * A row of a list dialog drawn in the screen's colours (light_mode): dark row and light text, or light row and dark text.
     * The row and its views are shown again at their own height, as the list may hand over a row another position hid or
     * flattened; the adapter hides what it leaves out.
     */
    public void applyTheme(View row, TextView title) {
        // An effect row (lst_fx) is light in either mode: its adapter labels its checkbox black, and its value reads as its label.
        // So is a two-line row (text2): its adapter draws for light rows (black titles, grey lines, a #CCCCCC selected row).
        boolean light = this.lightMode == 1 || row.findViewById(R.id.checkbox) != null || row.findViewById(android.R.id.text2) != null;
        row.setVisibility(View.VISIBLE);
        if (row.getLayoutParams() != null) row.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            ((ViewGroup) row).getChildAt(i).setVisibility(View.VISIBLE);
            if (((ViewGroup) row).getChildAt(i) instanceof EditText) ((EditText) ((ViewGroup) row).getChildAt(i)).setTextColor(light ? Color.BLACK : Color.WHITE);
        }
        row.setBackgroundColor(light ? Color.WHITE : 0xFF202428);
        title.setTextColor(light ? Color.BLACK : Color.WHITE);
        if (row.findViewById(R.id.value) instanceof TextView) ((TextView) row.findViewById(R.id.value)).setTextColor(Color.BLACK);
        if (row.findViewById(android.R.id.text2) instanceof TextView) ((TextView) row.findViewById(android.R.id.text2)).setTextColor(Color.DKGRAY);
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
        showEffectParameters(title, labels, values, minimums, maximums, effect);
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

    // ---- Start-up, the main loop and the dispatchers ----

    // ---- Start-up and the 5 ms main loop (PeriodicTickTask, UiUpdateTask) ----
    /** Nonzero once startTicker has run: the tick task works only then. */
    public int runState;
    /** Milliseconds counted by the tick task, 5 per run. */
    public int tickMillis;
    public String versionName = "";
    /** Start-up file: one handed over by the intent (opened once), else the default or the last song. */
    public String pendingOpenFile = "";
    public String lastFile = "";
    public boolean firstRun;
    /** Text files of the data folder (download.en, settings, chord tables). */
    public String textDir = "";
    public boolean initialUiPosted;
    public boolean versionChecked;
    public boolean showWhatsNew;
    public boolean startupDone;
    /** Set once the main screen is built: the tick task's polling starts then. */
    public boolean ready;
    /** Refresh bits the tick task gathers (16 full, 1 main, 2 display, 4 controls, 8 status); UiUpdateTask 1 runs activeUpdates. */
    public int pendingUpdates;
    public int activeUpdates;
    /** Bits 1 (play animation on the display) and 2 (player or recorder monitor) of the tick task's 50 ms posts. */
    public int refreshFlags = 1;
    public boolean startupCheckEnabled;
    /** Songs of any size open at start-up; off in safe mode (then only those under 3.75 MB). */
    public static boolean altMode;
    public int appState;
    public static boolean[] modeFlags = new boolean[2];
    public boolean keepAwake;
    public int groupPlayState;
    public int lastGroupIndex = -1;
    /** Chord synchro: keys that must be down before the style starts; a positive value records track 0 first. */
    public int syncKeyCount = 1;
    public int syncRecordValue;
    public boolean chordHeld;
    public boolean stopImmediately;
    public boolean chordMuted;
    public boolean drumMuted;
    public boolean fading;
    public int nextSection;
    public int channelIndex;
    public final boolean[] channelOpen = new boolean[48];
    public long rhythmPercent;
    public int tempo;
    public boolean wideLayout;
    public int panelState;
    public boolean hardwareKeyboard;
    /** Display modes below 5 show for displayModeTimeout ms, then defaultDisplayMode returns. */
    public byte displayMode = 5;
    public int displayModeTimeout;
    public byte defaultDisplayMode = 5;
    public boolean recordPaused;
    public int recordTime;
    public long lastTime;
    public int playMode;
    public String chordName = "";
    /** Pitch bend and modulation in percent (-100..100, 0..100): the tick task sends each change to the engine. */
    public int pitchBend;
    public int pitchBendTarget;
    public int modulation;
    public int modulationTarget;
    /** Semitones of a full pitch bend. */
    public int pitchBendRange = 2;
    public boolean showPlayedKeys = true;
    public boolean showWideKeys;
    public boolean[] openKeys = new boolean[0];
    public boolean[] shownKeys = new boolean[0];
    public int keyDisplayMode;
    public int musicMode;
    /** Animation of the play LED: frames per 2 s, frames in a cycle, the frame due and the one shown. */
    public int frameRate = 4;
    public int frameCount = 2;
    public int currentFrame;
    public int shownFrame = -1;
    public boolean showLoop = true;
    public byte viewMode;
    public byte subMode;
    public PeriodicTickTask tickTask;
    /** Set while a store or download step runs; MainActivityRefreshTask 2 clears it. */
    public boolean blocked;

    /**
     * Starts the 5 ms main loop; called at the end of onCreate. The first pass (tick 0: the start-up
     * steps, opening the start file) runs here on the UI thread, the later ones on the timer.
     */
    public void startTicker() {
        createFolderPanels();
        if (this.versionName == null || this.versionName.isEmpty()) {
            try {
                this.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
                this.versionName = "";
            }
        }
        altMode = !isSafeMode();
        if (this.textDir.isEmpty()) {
            this.textDir = this.dataDir + File.separator + "Text";
        }
        new File(this.textDir).mkdirs();
        this.lastFile = this.preferences.getString("last_file", this.lastFile);
        this.firstRun = this.preferences.getBoolean("first_run", true);
        if (this.firstRun) {
            this.prefsEditor.putBoolean("first_run", false);
            this.prefsEditor.apply();
        }
        if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getPath() != null) {
            this.pendingOpenFile = getIntent().getData().getPath();
        }
        // Synchro start/stop waits to be armed by its control (SYNCHROSTARTSTOP), as on an arranger.
        this.music.fChordSyncStart = false;
        this.music.fChordSyncStop = false;
        this.tempo = this.music.fTempo;
        this.wideLayout = isWideLayout();
        this.tickTask = new PeriodicTickTask(this, new UiUpdateTask(this, (byte) 1), new UiUpdateTask(this, (byte) 2), new SecondaryTask(this));
        this.runState = 1;
        this.tickMillis = -5;
        this.tickTask.run();
        this.ready = true;
        this.timer = new java.util.Timer("tick", true);
        this.timer.schedule(this.tickTask, 5, 5);
        new UiUpdateTask(this, (byte) 0).run();
    }

    /** Safe mode (the Safe launcher): no large song file is opened at start-up. */
    public boolean isSafeMode() {
        return ((garberex.android.MainApplication) getApplication()).enabled;
    }

    /** The song chosen as default (pref "default_file"). */
    public boolean defaultFileExists() {
        return CommonUtils2.isRegularFile(this.preferences.getString("default_file", ""));
    }

    public void openDefaultFile() {
        openFile(this.preferences.getString("default_file", ""));
    }

    /** Whether the pending (else the last) file can open at start: mode 1 takes any size, 0 only under 3.75 MB. */
    public boolean canOpenFile(int mode) {
        String path = this.pendingOpenFile.isEmpty() ? this.lastFile : this.pendingOpenFile;
        return CommonUtils2.isRegularFile(path) && (mode == 1 || CommonUtils2.getFileLength(path) < 3750000);
    }

    /** Shows display mode `mode` (7 record time, 5 default); a temporary one falls back after 3 s. */
    public void setMode(int mode, boolean temporary) {
        this.displayMode = (byte) mode;
        if (temporary) {
            this.displayModeTimeout = 3000;
        }
        this.pendingUpdates |= 2;
    }

    /** The low-latency output watchdog of UiUpdateTask 0 and DelayedTaskRunnable 5/6. */
    public boolean outputWatch = true;
    public boolean outputStarted;

    public boolean isOutputOpen() {
        return this.music != null && this.music.fOutActive;
    }

    /** A full refresh (bit 16): the layout follows the screen again. */
    public void resetLayout() {
        updateLayout();
    }

    public void refreshModeView() {
        refreshDisplay(false);
    }

    public void updateToolbar(boolean animate) {
        refreshStatus();
    }

    public void refreshControls(boolean monitorOnly) {
        refreshDisplay(monitorOnly);
    }

    public void drawFrame(int frame) {
        refreshDisplay(true);
    }

    // ---- Popups of UiUpdateTask 3 and 4: the microphone input is on; a notice ----
    public static final int inactivePopup = 1;
    public static final int noticePopup = 2;
    public android.widget.PopupWindow activePopup;
    public int activePopupKind;
    /** Text of the notice popup (UiUpdateTask 4); null when there is none. */
    public String pendingNotice;

    public boolean isPopupShown(int kind) {
        return this.activePopup != null && this.activePopup.isShowing() && this.activePopupKind == kind;
    }

    public void showInactivePopup() {
        showPopup(inactivePopup, "Input on: the microphone plays through the effects.");
    }

    public void showNoticePopup() {
        showPopup(noticePopup, this.pendingNotice);
        this.pendingNotice = null;
    }

    /** A one-line popup over the top of the skin; a touch closes it. */
    public void showPopup(int kind, String text) {
        if (this.activePopup != null) {
            this.activePopup.dismiss();
        }
        TextView view = new TextView(this.dialogContext);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xE0263238);
        view.setPadding(this.margin, this.margin, this.margin, this.margin);
        android.widget.PopupWindow popup = new android.widget.PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        view.setOnClickListener(v -> popup.dismiss());
        this.activePopup = popup;
        this.activePopupKind = kind;
        popup.setOnDismissListener(() -> {
            if (this.activePopup == popup) {
                this.activePopup = null;
            }
        });
        popup.showAtLocation(this.mainLayout, android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, 0, this.margin);
    }

    /** The back key: close (DialogClickHandler2 10), keep playing in the background (5), or stay. */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext).setMessage(R.string.alert_quit)
                .setPositiveButton(R.string.yes, new DialogClickHandler2(this, (byte) 10))
                .setNeutralButton("Background", new DialogClickHandler2(this, (byte) 5));
        showDialog(getString(R.string.dialog_quit), -28381, builder, 0, false, false, false, 0);
    }

    // ---- Pending task (ActionRunnable 15): runs when no dialog is open ----
    public boolean isBusy() {
        return this.openDialog != null && this.openDialog.isShowing();
    }

    public void runPendingTask() {
        Runnable task = this.pendingTask;
        this.pendingTask = null;
        if (task != null) {
            task.run();
        }
    }

    /** A hint shown until the user turns it off: "menu" (show_menu) offers "Don't show again" (DialogClickHandler2 4). */
    public void showHint(String key, boolean offerHide) {
        if (isClosing() || !this.preferences.getBoolean("show_" + key, true)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext)
                .setMessage("The menu button (top right) opens files, settings, skins and help.");
        if (offerHide) {
            builder.setPositiveButton("Don't show again", new DialogClickHandler2(this, (byte) 4));
        }
        showDialog(getString(R.string.dialog_menu), -10837505, builder, 0, false, false, false, 0);
    }

    // ---- Catalog preview (ItemClickHandler 1): 0 none, 1 preparing, 2 playing; each player gets the next previewId ----
    public int previewState;
    public int previewId;

    // ---- UiMessageTask ----
    public android.widget.Toast toast;
    public android.widget.EditText logView;
    public long lastLogTime;

    // ---- Parts and instruments ----

    /** The parts by slot: 1 to 4 upper 1 to 3 and lower (the chord part), 12 the audio part, 13 the sampled part. */
    public final String[] trackNames = {"Sound/Loop", "Upper", "Upper 2", "Upper 3", "Chord", "Part 5", "Part 6", "Part 7", "Part 8", "Part 9", "Part 10", "Part 11", "Audio", "Sampler"};
    public static final String[] PART_LABELS = {"Upper 1", "Upper 2", "Upper 3", "Lower"};
    public String instrumentDir = "";
    public String trackDir = "";
    /** The instrument library lists drum kits (type 1) and instruments in use only when these are set. */
    public boolean showTypeOneInstruments;
    public boolean showUsedInstruments = true;
    /** File panels: instruments for a part, track files, samples for the pads, instruments to add. */
    public FolderPanel trackLoader;
    public FolderPanel trackEditor;
    public FolderPanel soundLoopPanel;
    public FolderPanel instrumentAdder;
    public EffectHost padsAdapter;
    public InstrumentListModel instrumentAdapter;
    /** Bit 0: the audio output runs; loads stop it (lockAudio) and start it again (unlockAudio). */
    public int audioFlags = 1;

    /** The folders and file panels of the parts, once the data folder is known (from onCreate). */
    public void createParts() {
        if (this.trackLoader != null) {
            return;
        }
        this.instrumentDir = this.dataDir + File.separator + "Instrument";
        this.trackDir = this.dataDir + File.separator + "Track";
        String audio = this.dataDir + File.separator + "Pad";
        this.trackLoader = new FolderPanel(this, "Instrument", this.instrumentDir, new String[]{".instrument", ".wav", ".mp3", ".ogg", ".flac"}, this.trackNames.length, new InstrumentFileListener(this));
        this.trackEditor = new FolderPanel(this, "Track", this.trackDir, new String[]{".track"}, this.trackNames.length, new ir.tapsell.plus.FileActionHandler(this, (byte) 5));
        this.soundLoopPanel = new FolderPanel(this, "Sound/Loop", audio, new String[]{".wav", ".mp3", ".ogg", ".flac"}, EffectHost.PADS, new SoundLoopFileListener(this));
        this.instrumentAdder = new FolderPanel(this, "Instrument", this.instrumentDir, new String[]{".instrument", ".sf2", ".wav", ".mp3", ".ogg", ".flac"}, 1, new TrackDialogHolder(this));
    }

    /** Adds the parts the song lacks; new ones play the upper part's instrument and stay silent until set to record. */
    public void ensureParts() {
        createParts();
        Track upper = this.music.Track(0, this.trackNames[1]);
        for (int i = 1; i <= 4; i++) {
            Track track = this.music.Track(0, this.trackNames[i]);
            if (track == null || !this.trackNames[i].equals(track.fName)) {
                // The lower part is a chord part (type 3): it takes the keys below the split point.
                track = this.music.TrackAdd(0, (byte) (i == 4 ? 3 : 1));
                track.fName = this.trackNames[i];
                if (upper != null) {
                    track.fInstrument = upper.fInstrument;
                }
            }
        }
    }

    /** The part list; a touch on a part opens its menu. */
    public void showParts() {
        ensureParts();
        ArrayList<String> labels = new ArrayList<>(Arrays.asList(PART_LABELS));
        for (int slot = 12; slot <= 13; slot++) {
            Track track = this.music.Track(0, this.trackNames[slot]);
            if (track != null && this.trackNames[slot].equals(track.fName)) {
                labels.add(this.trackNames[slot]);
            }
        }
        showDialog("Parts", -10837505, new MenuAdapter(this, labels), 0, false, false, false, 0);
    }

    /** Part menu "instrument list": the library, a touch on a name gives it to the part. */
    public void openTrack(int index) {
        showInstrumentLibrary(this.trackNames[index]);
    }

    /** Rebuilds the library rows: pages of a header and 8 names; filter "" lists all. */
    public void fillInstrumentList(ArrayList<String> names, ArrayList<Integer> indexes, String filter) {
        names.clear();
        indexes.clear();
        boolean all = filter.trim().isEmpty();
        for (int i = 1; i < this.music.InstrumentCount(); i++) {
            if (all && names.size() % 9 == 0) {
                names.add(" PAGE " + (names.size() / 9 + 1));
                indexes.add(0);
            }
            if (this.music.InstrumentType(i) != 2 && (this.showTypeOneInstruments || this.music.InstrumentType(i) != 1)
                    && (this.showUsedInstruments || this.music.InstrumentUsage(i) == 0)
                    && (all || this.music.InstrumentName(i).toLowerCase(Locale.ROOT).contains(filter.trim().toLowerCase(Locale.ROOT)))) {
                names.add(this.music.InstrumentName(i).trim());
                indexes.add(i);
            }
        }
        if (!names.isEmpty() && names.get(names.size() - 1).startsWith(" PAGE ")) {
            names.remove(names.size() - 1);
            indexes.remove(indexes.size() - 1);
        }
    }

    /** The instrument library: filter, drum-kit/used switches, remove unused, add from a file, the list. */
    public void showInstrumentLibrary(String trackName) {
        ensureParts();
        this.music.InstrumentUsageCheck();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> indexes = new ArrayList<>();
        fillInstrumentList(names, indexes, "");
        InstrumentListModel adapter = new InstrumentListModel(this, trackName, names, indexes);
        this.instrumentAdapter = adapter;
        LinearLayout layout = new LinearLayout(this.dialogContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText filter = new EditText(this.dialogContext);
        filter.setHint("Search");
        filter.addTextChangedListener(new LibraryFilter(this, adapter));
        layout.addView(filter);
        CheckBox locked = new CheckBox(this.dialogContext);
        locked.setText("Show drum kits");
        locked.setChecked(this.showTypeOneInstruments);
        CheckBox used = new CheckBox(this.dialogContext);
        used.setText("Show used");
        used.setChecked(this.showUsedInstruments);
        LibrarySwitch switches = new LibrarySwitch(this, adapter, filter, locked, used);
        locked.setOnClickListener(switches);
        used.setOnClickListener(switches);
        layout.addView(locked);
        layout.addView(used);
        Button unused = new Button(this.dialogContext);
        unused.setText("Remove unused");
        unused.setOnClickListener(new RemoveUnusedClickListener(this, names, indexes, adapter));
        layout.addView(unused);
        Button add = new Button(this.dialogContext);
        add.setText("Add instrument");
        add.setOnClickListener(new PartButton(this, 0));
        layout.addView(add);
        ListView list = new ListView(this.dialogContext);
        list.setAdapter(adapter);
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        showDialog(trackName == null ? "Instruments" : trackName, -10837505, new AlertDialog.Builder(this.dialogContext).setView(layout), 0, true, false, false, 0);
    }

    /** The envelope (ADSR) of an instrument's mode: attack, decay, sustain, release, auto-release. */
    public void showInstrumentInfo(int instrument, int mode) {
        InstrumentParamAdapter adapter = new InstrumentParamAdapter(this, this, R.layout.lst_fx, new String[]{"Attack", "Decay", "Sustain", "Release", "Auto release"}, instrument, mode,
                this.music.InstrumentAttackGet(instrument, mode), this.music.InstrumentDecayGet(instrument, mode), this.music.InstrumentSustainGet(instrument, mode), this.music.InstrumentReleaseGet(instrument, mode), this.music.InstrumentAutoReleaseGet(instrument, mode));
        showDialog("Envelope (ADSR): " + this.music.InstrumentName(instrument), -10837505, adapter, 0, false, false, false, 0);
    }

    /** The rows of a part's FX page before the chain: sliders, loop, the built-in effects' header and effects. */
    public static final String[] PART_FX_LABELS = {"Volume", "Balance", "Tune", "Tempo", "Octave", "Loop", " Effects", "Key Repeat", "Key Connection", "Pitch Shake", "Volume Shake"};

    /** The FX page's rows after its labels: the chain's header, its effects, and an instrument's script row. */
    public static void addChainRows(java.util.List<String> rows, String type, EffectChain effects) {
        rows.add(" " + type + " FX");
        for (int i = 0; i < effects.getEnabledCount(); i++) {
            rows.add(effects.getEffectName(i));
        }
        if (type.equals("Instrument")) {
            rows.add(" Instrument Script");
        }
    }

    /**
     * The part's FX page (TrackSettingsAdapter): volume, balance, tune, tempo, octave, loop (the whole wave loops), the four
     * built-in effects, then the chain (on/off and its effects); a cancel puts the part's mode back.
     */
    public void showEffectsDialog(String title, Track track, EffectChain effects, Effect[] builtIn, int mode) {
        // An instrument part's list is of type "Instrument": its last row opens the part's script menu and its library.
        String type = track != null && track.fType != 2 ? "Instrument" : title;
        ArrayList<String> rows = new ArrayList<>(Arrays.asList(PART_FX_LABELS));
        addChainRows(rows, type, effects);
        for (int i = 0; i < 4; i++) {
            if (builtIn[i] == null) {
                builtIn[i] = new Effect(i);
            }
        }
        TrackSettingsAdapter adapter = new TrackSettingsAdapter(this, this, R.layout.lst_fx, rows, rows, effects, track, mode, builtIn, PART_FX_LABELS, type);
        // Under the list: "+" adds an effect to the chain, the menu removes all, saves or loads it.
        this.selectedFxChain = effects;
        LinearLayout bar = new LinearLayout(this.dialogContext);
        fxButton(bar, R.drawable.ic_add, "Add effect").setOnClickListener(new FxMenuClickListener2(this, effects, rows, PART_FX_LABELS, type, adapter));
        fxButton(bar, R.drawable.ic_menu, "Menu").setOnClickListener(new TrackMenuClickListener(this, effects, rows, PART_FX_LABELS, type, adapter, mode, track));
        this.listAdapter = adapter;
        showDialog(title, -44462, new AlertDialog.Builder(this.dialogContext).setAdapter(adapter, null).setView(bar), 0, true, false, false, 1);
        if (this.dialog != null) {
            // As in the help list: the list takes only the height the bar and Close leave, and scrolls.
            ((View) this.dialog.getListView().getParent()).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            this.dialog.setOnCancelListener(new TrackCancelListener(this, track, mode));
        }
    }

    /** A dialog whose title bar is the layout (with the views title and button); returns that bar. */
    public View showTitledDialog(int layout, String title, int color, AlertDialog.Builder builder, int buttons, boolean wide, boolean keepOpen, boolean noTitle, int flags) {
        View bar = getLayoutInflater().inflate(layout, null);
        ((TextView) bar.findViewById(R.id.title)).setText(title);
        bar.setBackgroundColor(color);
        builder.setCustomTitle(bar);
        showDialog(title, color, builder, buttons, wide, keepOpen, true, flags);
        return bar;
    }

    /** The Sound/Loop pads; "Default" puts the factory set back. */
    public void showPads() {
        createParts();
        ArrayList<String> pads = new ArrayList<>();
        for (int i = 0; i < EffectHost.PADS; i++) {
            pads.add(Integer.toString(i + 1));
        }
        this.padsAdapter = new EffectHost(this, pads);
        Button reset = new Button(this.dialogContext);
        reset.setText(R.string.dialog_default);
        reset.setOnClickListener(new ConfirmClickListener(this, this.padsAdapter));
        ListView list = new ListView(this.dialogContext);
        list.setAdapter(this.padsAdapter);
        list.addFooterView(reset);
        showDialog("Sound/Loop", -44896, new AlertDialog.Builder(this.dialogContext).setView(list), 0, false, false, false, 0);
    }

    /** The pads' list shows the samples after a load. */
    public void refreshInstruments() {
        if (this.padsAdapter != null) {
            runOnUiThread(this.padsAdapter::notifyDataSetChanged);
        }
    }

    /** A part's instrument changed: the lists and the display show it. */
    public void refreshTrack(String trackName, boolean show) {
        if (this.instrumentAdapter != null) {
            this.instrumentAdapter.notifyDataSetChanged();
        }
        if (show) {
            Track track = this.music.Track(0, trackName);
            if (track != null) {
                showStatus(trackName, this.music.InstrumentName(track.fInstrument), "", false);
            }
        }
    }

    public void updateUi() {
        refreshDisplay(false);
    }

    /** The part plays from the keyboard (records) from now on; the lists catch up on the UI thread (loads call this from theirs). */
    public void selectTrack(String trackName, boolean show) {
        Track track = this.music.Track(0, trackName);
        if (track != null) {
            this.music.TrackRecordSet(track, true);
            runOnUiThread(() -> refreshTrack(trackName, show));
        }
    }

    /** Stops the audio output for a load; unlockAudio starts it again. */
    public synchronized void lockAudio() {
        if ((this.audioFlags & 1) != 0) {
            this.music.OutDeviceStop();
        }
    }

    public synchronized void unlockAudio() {
        if ((this.audioFlags & 1) != 0) {
            this.music.OutDeviceStart();
        }
    }

    /**
     * The file panels' "download more" row (and the main menu's library): the online library at a category. The main
     * menu's whole library first fetches the catalogue from the server, as the new-content prompt's "Show me" does.
     */
    public void openLibrary(String category, boolean show) {
        if (category.isEmpty()) {
            startDownload("", true);
            return;
        }
        showLibrary(category);
    }

    /** The instrument library's search field. */
    public static final class LibraryFilter implements android.text.TextWatcher {
        public final MainActivity activity;
        public final InstrumentListModel adapter;

        public LibraryFilter(MainActivity activity, InstrumentListModel adapter) {
            this.activity = activity;
            this.adapter = adapter;
        }

        @Override
        public void afterTextChanged(android.text.Editable text) {
            this.activity.fillInstrumentList(this.adapter.names, this.adapter.indexes, text.toString());
            this.adapter.notifyDataSetChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /** The library's "show drum kits" and "show used" switches. */
    public static final class LibrarySwitch implements View.OnClickListener {
        public final MainActivity activity;
        public final InstrumentListModel adapter;
        public final EditText filter;
        public final CheckBox locked;
        public final CheckBox used;

        public LibrarySwitch(MainActivity activity, InstrumentListModel adapter, EditText filter, CheckBox locked, CheckBox used) {
            this.activity = activity;
            this.adapter = adapter;
            this.filter = filter;
            this.locked = locked;
            this.used = used;
        }

        @Override
        public void onClick(View view) {
            this.activity.showTypeOneInstruments = this.locked.isChecked();
            this.activity.showUsedInstruments = this.used.isChecked();
            this.activity.fillInstrumentList(this.adapter.names, this.adapter.indexes, this.filter.getText().toString());
            this.adapter.notifyDataSetChanged();
        }
    }

    /** Buttons of the part dialogs: 0 add an instrument to the library from a file. */
    public static final class PartButton implements View.OnClickListener {
        public final MainActivity activity;
        public final int kind;

        public PartButton(MainActivity activity, int kind) {
            this.activity = activity;
            this.kind = kind;
        }

        @Override
        public void onClick(View view) {
            this.activity.instrumentAdder.show(0);
        }
    }

    /** Saves by mode: 7 instrument index, 9 the part of slot index (its events and settings). */
    public boolean savePartFile(int mode, int index, String path) {
        try {
            if (mode == 7) {
                this.music.InstrumentSave(index, "", path);
            } else if (mode == 9) {
                Track track = this.music.Track(0, this.trackNames[index]);
                // The track load (FileActionHandler 5) drops the file's first two entries: two empty ones lead the part's own.
                synchronized (track) {
                    track.Write((short) 0, 0, 0, 0, 0, 0, 0);
                    track.Write((short) 0, 0, 0, 0, 0, 0, 0);
                    java.util.Collections.rotate(track.data(), 2);
                    try {
                        track.SaveToFile(path);
                    } finally {
                        track.Delete(0);
                        track.Delete(0);
                    }
                }
            } else {
                return false;
            }
            showStatus(mode == 7 ? "Instrument" : "Track", new File(path).getName(), "Saved", false);
        } catch (IOException e) {
            showStatus("Track", new File(path).getName(), "Not saved", false);
            return false;
        }
        return true;
    }

    /** Options menu items of the parts (no resource ids: added in code). */
    public static final int MENU_PARTS = 1601;
    public static final int MENU_INSTRUMENTS = MENU_PARTS + 1;
    public static final int MENU_PADS = MENU_PARTS + 2;

    /** Adds the part entries to the options menu (from onCreateOptionsMenu). */
    public void addPartsMenu(android.view.Menu menu) {
        menu.add(0, MENU_PARTS, 0, "Parts");
        menu.add(0, MENU_INSTRUMENTS, 0, "Instruments");
        menu.add(0, MENU_PADS, 0, "Sound/Loop pads");
    }

    /** The options menu's part entries: the parts, the instrument library, the Sound/Loop pads. */
    public boolean onPartsMenuItem(int id) {
        if (id == MENU_PARTS) {
            showParts();
        } else if (id == MENU_INSTRUMENTS) {
            showInstrumentLibrary(null);
        } else if (id == MENU_PADS) {
            showPads();
        } else {
            return false;
        }
        return true;
    }

    /** Skin controls of the parts: 130 Sound/Loop pad n - 1, 131 Sound/Loop Stop, 240 Instrument, 243 Track (the parts), 247 Instrument List. */
    public boolean onPartControl(int type, int index) {
        switch (type) {
            case 130:
                playPad(index - 1);
                return true;
            case 131:
                // Sound/Loop Stop: every sounding pad is released.
                for (int pad = 0; pad < EffectHost.PADS; pad++) {
                    if (this.music.TrackChannelsIDExistsAndOpen(this.music.Track(0), pad + 24)) {
                        playPad(pad);
                    }
                }
                return true;
            case 240:
            case 247:
                showInstrumentLibrary(this.trackNames[1]);
                return true;
            case 243:
                showParts();
                return true;
            default:
                return false;
        }
    }

    /** The slot of a part in trackNames (1 when the track is none of them). */
    public int partIndex(Track track) {
        for (int i = 1; i < this.trackNames.length; i++) {
            if (track != null && this.trackNames[i].equals(track.fName)) {
                return i;
            }
        }
        return 1;
    }

    /** The instrument-mode menu of a part: select a mode, the script's settings, edit the script, remove it. */
    public void showTrackOptions(Track track) {
        String[] items = {"Select mode", "Script settings", "Edit script", "Remove script"};
        showDialog(this.music.InstrumentName(track.fInstrument) + " - " + this.music.InstrumentModeName(track.fInstrument, Math.max(0, track.Mode())), -8345066,
                new AlertDialog.Builder(this.dialogContext).setItems(items, new TrackMenuClickListener2(this, track)), 0, false, false, false, 0);
    }

    /** The modes of an instrument (code: instrument << 8 + current mode); a pick sets the mode of the parts that play it. */
    public void selectMode(int code) {
        int instrument = code >> 8;
        ArrayList<String> names = new ArrayList<>();
        for (int m = 0; m < 16 && !this.music.InstrumentModeName(instrument, m).isEmpty(); m++) {
            names.add((m == (code & 255) ? "\u2714 " : "") + (m + 1) + ". " + this.music.InstrumentModeName(instrument, m));
        }
        if (names.isEmpty()) {
            names.add("1. Default");
        }
        showDialog(this.music.InstrumentName(instrument), -8345066, new AlertDialog.Builder(this.dialogContext).setItems(names.toArray(new String[0]), new ModePickListener(this, instrument)), 0, false, false, false, 0);
    }

    /** A mode picked in selectMode goes to every part of the instrument (RecordTrack 61). */
    public static final class ModePickListener implements android.content.DialogInterface.OnClickListener {
        public final MainActivity activity;
        public final int instrument;

        public ModePickListener(MainActivity activity, int instrument) {
            this.activity = activity;
            this.instrument = instrument;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            for (int i = 0; i < this.activity.music.TrackCount(0); i++) {
                Track track = this.activity.music.Track(0, i);
                if (track.fInstrument == this.instrument) {
                    this.activity.music.RecordTrack(track, (short) 61, which);
                }
            }
            this.activity.showStatus(this.activity.music.InstrumentName(this.instrument), this.activity.music.InstrumentModeName(this.instrument, which), "Mode", false);
        }
    }


    /** After ImportThread type 0 (DelayedTaskRunnable 11): the part of slot index shows its new instrument. */
    public void onInstrumentLoaded(int index) {
        refreshTrack(this.trackNames[index == 0 ? 13 : index], true);
        refreshViews();
    }

    /** After ImportThread type 1 (DelayedTaskRunnable 12): the library lists the added instrument (the last). */
    public void onInstrumentAdded(int index) {
        if (this.instrumentAdapter != null) {
            fillInstrumentList(this.instrumentAdapter.names, this.instrumentAdapter.indexes, "");
            this.instrumentAdapter.notifyDataSetChanged();
        }
        showStatus("Instrument", this.music.InstrumentName(this.music.InstrumentCount() - 1), "Added", false);
    }

    // ---- mixer (VolumeChangeTask): control rows 181 audio player, 182-189 style or part sliders, 191-194 ----
    /** The last controller value (0..127) a mapped control sent. */
    public int controlValue;
    /** 1: sliders 186-189 set the parts' volumes (lower, upper 3, 2, 1); 0: the style's tracks. */
    public int padMode;
    /** The audio player's volume (0..1): the mixer's AUDIO slider sets it on player A (playerA). */
    public float playerVolume = 1f;

    /**
     * Runs a mapped control (MIDI controller, key, slider): row is its control code, column 0 an absolute
     * value (0..127), 1 a step down, 2 a step up.
     */
    public void applyControl(int row, int column, int value) {
        this.controlValue = value;
        PositionState state = new PositionState();
        state.row = row;
        state.column = column;
        new VolumeChangeTask(this, state, "control", 0).run();
    }

    /** Shows a mixer value on the status line (the slider item's value) and redraws the display. */
    public void showItemValue(int value, int min, int max, ChartItem item, boolean show) {
        showItemValueAt(0, value, min, max, item, show);
    }

    public void showItemValueAt(int index, int value, int min, int max, ChartItem item, boolean show) {
        if (show) {
            showStatus(ModelDefinition.controlNameForCode(item.type), Integer.toString(value), min + ".." + max, true);
        }
        refreshDisplay(false);
    }

    public void refreshMixer(boolean show) {
        refreshDisplay(!show);
    }

    /** Controls the mixer rows do not take (e.g. a DNC or live-style slider): not handled here. */
    public boolean handleControlChange(int row, int column, int value) {
        return false;
    }

    /** A touch on a Sound/Loop pad: starts its sample (a loop keeps going) or, while it sounds, stops it. */
    public void playPad(int pad) {
        int section = pad + 24;
        Track pads = this.music.Track(0);
        if (this.music.TrackChannelsIDExistsAndOpen(pads, section)) {
            this.music.RecordTrack(pads, (short) 1, section, section, 0);
        } else if (this.music.InstrumentSectionExists(0, section)) {
            this.music.RecordTrack(pads, (short) 2, section, section, 127);
        }
        if (this.padsAdapter != null) {
            this.padsAdapter.notifyDataSetChanged();
        }
    }

    /** The Sound/Loop pad selection (ClickHandler kind 0: a touch on a pad's name). */
    public final PadSelector effectSelector = new PadSelector(this);

    public static final class PadSelector {
        public final MainActivity activity;

        public PadSelector(MainActivity activity) {
            this.activity = activity;
        }

        /** Plays the pad (or stops it while it sounds). */
        public void select(int pad) {
            this.activity.playPad(pad);
        }
    }

    // ---- Styles ----

    // ---- Styles: the style list and its menu, sections, LiveStyle, style volumes ----
    public static final String[] STYLE_EXTENSIONS = {".style", ".rhythm"};
    public static final String[] AUDIO_EXTENSIONS = {".wav", ".mp3", ".ogg", ".flac", ".m4a", ".aac"};
    /** The section code played from the section list; -1 none. */
    public int playingTrack = -1;
    /** The style list's row to show again after a style is loaded; -1 when no list is open. */
    public int rhythmListIndex = -1;
    public String styleFolder = "";
    public String saveFolder = "";
    public AlertDialog groupDialog;
    public AlertDialog menuDialog;
    public GroupListAdapter styleAdapter;
    public EditText styleFilter;
    public ListView styleList;

    /** Plays a section (code) of the current style; -1 plays its first variation that exists. */
    public void startPlaying(int section, boolean waitBar) {
        if (section < 0) {
            section = firstSection(this.currentGroup);
        }
        startSection(section, waitBar);
    }

    public void stopPlaying(int mode) {
        stopPlayback(mode);
    }

    /** The first variation of a style, else its first section; 32 when it has none. */
    public int firstSection(int group) {
        for (int pass = 0; pass < 2; pass++) {
            for (int code : Music.RhythmSectionCode) {
                if ((pass == 1 || code >> 4 == 2) && this.music.RhythmSection(group, code) != null) {
                    return code;
                }
            }
        }
        return 32;
    }

    public void setModified() {
        this.music.fModified = true;
    }

    public void selectGroup(int group) {
        selectGroup(group, true);
    }

    /** Selects a style by group id; -1 selects the last style of the song (a new one). */
    public void selectGroup(int group, boolean show) {
        if (group == -1) {
            for (int i = 1; i < this.music.GroupCount(); i++) {
                if (this.music.Group(i).Type == 0 && this.music.Group(i).Parent != 0) {
                    group = this.music.Group(i).Group;
                }
            }
            if (group == -1) {
                return;
            }
        }
        selectStyle(group, show);
        refreshStyleList();
    }

    /** A new style in the song: its position among the song's styles (the style list's names). */
    public int addGroup(int group, boolean select) {
        int position = -1;
        int count = 0;
        for (int i = 1; i < this.music.GroupCount(); i++) {
            if (this.music.Group(i).Type == 0) {
                if (this.music.Group(i).Group == group) {
                    position = count;
                }
                count++;
            }
        }
        if (select && position >= 0) {
            selectStyle(group, false);
        }
        return position;
    }

    /** A style loaded off the UI thread (MainActivityTask): it becomes the current style; -1 reports the failure. */
    public int applyLoadedRhythm(int group, boolean show) {
        if (group == -1) {
            runOnUiThread(() -> showStatus("Style", "Not loaded", "", false));
            return -1;
        }
        setModified();
        int position = addGroup(group, true);
        if (show) {
            runOnUiThread(this::refreshViews);
        }
        return position;
    }

    /** Removes a style with its sections; the current style moves to the first one left. */
    public void deleteGroup(int group) {
        if (this.music.GroupPlayCurrentParent() == group) {
            stopPlaying(-1);
        }
        if ((this.audioFlags & 1) != 0) {
            lockAudio();
        }
        this.music.GroupRemove(group);
        if ((this.audioFlags & 1) != 0) {
            unlockAudio();
        }
        if (this.currentGroup == group) {
            this.currentGroup = 0;
            selectGroup(-1, false);
        }
        onMusicChanged();
        refreshStyleList();
    }

    public void setPage(int page) {
        showPage(page, false);
    }

    /** The section list follows the current style. */
    public void updateGroupViews() {
        if (this.itemDialog != null && this.itemDialog.isShowing()) {
            this.itemDialog.dismiss();
            showRhythmSections();
        }
    }

    public void showFxEditor(String title, EffectChain effects) {
        showChainEditor(title, effects);
    }

    /** Every word of the filter is in the name, case ignored. */
    public static boolean matchesFilter(String name, String filter) {
        String text = name.toLowerCase(java.util.Locale.ROOT);
        for (String word : filter.trim().toLowerCase(java.util.Locale.ROOT).split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The style list's rows: names with " PAGE n" headers every nine rows (no headers while filtered) and group indexes (0 for a header). */
    public void listStyles(ArrayList names, ArrayList ids, String filter) {
        names.clear();
        ids.clear();
        boolean all = filter.trim().isEmpty();
        for (int i = 1; i < this.music.GroupCount(); i++) {
            if (all && names.size() % 9 == 0) {
                names.add(" PAGE " + (names.size() / 9 + 1));
                ids.add(0);
            }
            TrackGroup group = this.music.Group(i);
            if (group.Type == 0 && group.Parent != 0 && (all || matchesFilter(group.Name, filter))) {
                names.add(group.Name.trim());
                ids.add(i);
            }
        }
        if (!names.isEmpty() && ((String) names.get(names.size() - 1)).startsWith(" PAGE ")) {
            names.remove(names.size() - 1);
            ids.remove(ids.size() - 1);
        }
    }

    public void refreshStyleList() {
        if (this.styleAdapter != null) {
            listStyles(this.styleAdapter.names, this.styleAdapter.ids, this.styleFilter == null ? "" : this.styleFilter.getText().toString());
            this.styleAdapter.notifyDataSetChanged();
        }
    }

    /** The style list: a search field, the menu (open, import, new, remove all) and the styles of the song. */
    public void showStyleList() {
        ensureStyleFolders();
        ArrayList names = new ArrayList();
        ArrayList ids = new ArrayList();
        listStyles(names, ids, "");
        this.styleAdapter = new GroupListAdapter(this, this, R.layout.lst_section, names, names, ids);
        LinearLayout page = new LinearLayout(this.dialogContext);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this.dialogContext);
        page.addView(bar);
        this.styleFilter = new EditText(this.dialogContext);
        this.styleFilter.setHint("Search");
        bar.addView(this.styleFilter, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        this.styleFilter.addTextChangedListener(new FilterWatcher(new ListsAdaptersFactory(this, 0, names, ids), this.styleAdapter));
        android.widget.ImageButton menu = new android.widget.ImageButton(this.dialogContext);
        menu.setImageResource(R.drawable.ic_menu);
        menu.setContentDescription("Menu");
        bar.addView(menu);
        ListView list = new ListView(this.dialogContext);
        list.setAdapter(this.styleAdapter);
        page.addView(list);
        this.styleList = list;
        // The menu's own list: after the menu changed the song, its adapter's refresh rebuilds the style list.
        ArrayList menuNames = new ArrayList();
        ArrayAdapter refresher = new ArrayAdapter(this, android.R.layout.simple_list_item_1, menuNames) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                refreshStyleList();
            }
        };
        RhythmListHolder holder = new RhythmListHolder(this, menuNames, refresher);
        menu.setOnClickListener(view -> showDialog(getString(R.string.dialog_styles), -44462, new AlertDialog.Builder(this.dialogContext).setItems(new String[]{"Open", "Import", "New empty style", getString(R.string.dialog_remove_all)}, new GroupListDialogListener(holder)), 0, false, false, false, 0));
        showDialog(getString(R.string.dialog_styles), -44462, new AlertDialog.Builder(this.dialogContext).setView(page), 0, false, false, false, 0);
        this.groupDialog = (AlertDialog) this.dialog;
        this.rhythmListIndex = 0;
        this.groupDialog.setOnDismissListener(d -> this.rhythmListIndex = -1);
    }

    /** After a style loaded (DeferredUiAction): the open style list shows it; position is its place among the song's styles. */
    public void showLoadedStyle(int position) {
        if (this.groupDialog == null || !this.groupDialog.isShowing() || this.styleAdapter == null) {
            return;
        }
        refreshStyleList();
        int row = this.styleAdapter.ids.indexOf(this.music.GroupIndex(this.currentGroup));
        this.styleList.setSelection(row >= 0 ? row : position);
    }

    /** The sections of the current style: loop, section menu, chord root, play or stop. */
    public void showRhythmSections() {
        ensureStyleFolders();
        TrackListAdapter2 adapter = new TrackListAdapter2(this, this, R.layout.lst_section, Music.RhythmSectionCodeName);
        showDialog(this.music.GroupName(this.currentGroup), -44462, adapter, 0, false, false, false, 0);
        this.itemDialog = (AlertDialog) this.dialog;
    }

    /** The LiveStyle menu: clear all its tracks, fit its sections to bars (with or without the message), the style list. */
    public void showStyleMenu() {
        String[] items = {"Clear all tracks", "Fit sections to bars", "Fit sections to bars (Live Style)", getString(R.string.dialog_styles)};
        showDialog(getString(R.string.dialog_style), -44462, new AlertDialog.Builder(this.dialogContext).setItems(items, new ResetDialogListener(this)), 0, false, false, false, 0);
        this.menuDialog = (AlertDialog) this.dialog;
    }

    /** Mixer of the current style's tracks: the chord and drum tracks, then each rhythm track by name. */
    public void showStyleVolumes() {
        String[] labels = new String[Music.RhythmTrackName.length + 2];
        String[] names = new String[labels.length];
        labels[0] = "Chord tracks";
        labels[1] = "Drum tracks";
        names[0] = names[1] = "";
        for (int i = 0; i < Music.RhythmTrackName.length; i++) {
            labels[i + 2] = names[i + 2] = Music.RhythmTrackName[i];
        }
        showDialog(getString(R.string.setting_mixer_rhythm), -44462, new RhythmTrackVolumeAdapter(this, this, R.layout.lst_volume, labels, this.currentGroup, names), 0, false, false, false, 0);
    }

    /** The styles folder (dataDir/Style) is where style files are opened and saved. */
    public void ensureStyleFolders() {
        if (this.styleFolder.isEmpty()) {
            this.styleFolder = this.dataDir + File.separator + "Style";
        }
        if (this.saveFolder.isEmpty()) {
            this.saveFolder = this.styleFolder;
        }
        new File(this.styleFolder).mkdirs();
    }

    /** A file panel of the style area at the styles folder; a pick goes to callback with index. */
    public FolderPanel openStyleFile(String title, String[] extensions, FileChooserCallback callback, int index) {
        ensureStyleFolders();
        FolderPanel panel = new FolderPanel(this, title, this.styleFolder, extensions, index + 1, callback);
        panel.show(index);
        return panel;
    }

    /** Style menu "Open": a .Style or .Rhythm file becomes a new style. */
    public void openStyle() {
        openStyleFile("Open Style", STYLE_EXTENSIONS, new DialogCancelTask(this), 0);
    }

    /** Style menu "Import": a style file, or an audio file cut into a rhythm. */
    public void importStyle() {
        String[] extensions = Arrays.copyOf(STYLE_EXTENSIONS, STYLE_EXTENSIONS.length + AUDIO_EXTENSIONS.length);
        System.arraycopy(AUDIO_EXTENSIONS, 0, extensions, STYLE_EXTENSIONS.length, AUDIO_EXTENSIONS.length);
        openStyleFile("Import", extensions, new DialogCancelTask(this), 0);
    }

    /** A rhythm made from an audio file (cut at its break points). */
    public void openRhythmFromAudio() {
        openStyleFile("Rhythm from audio", AUDIO_EXTENSIONS, new FileImportCallback(this), 0);
    }

    /** A style file loaded as the temporary rhythm group (LiveStyle, group Integer.MIN_VALUE). */
    public void openTemporaryRhythm() {
        openStyleFile("Live Style", STYLE_EXTENSIONS, new RhythmContext(this), 0);
    }

    /** Saves a style (mode 5) or a style section (mode 6) of group index; false for other modes. */
    public boolean saveStyleFile(int mode, int index, String path) {
        if (mode == 5) {
            this.music.RhythmSaveToFile(index, "", path);
        } else if (mode == 6) {
            this.music.GroupSaveToFile(index, path);
        } else {
            return false;
        }
        showStatus(mode == 5 ? "Style" : "Section", new File(path).getName(), "Saved", false);
        return new File(path).exists();
    }

    /**
     * A loaded style becomes the temporary rhythm group (LiveStyle): group Integer.MIN_VALUE with
     * parent 0, so it is not listed; the earlier temporary group goes, its sections move over.
     */
    public void makeTemporaryRhythm(int loaded) {
        int index = this.music.GroupIndex(loaded);
        if (index < 0) {
            return;
        }
        TrackGroup style = this.music.Group(index);
        this.music.GroupRemove(Integer.MIN_VALUE);
        this.music.GroupAdd(Integer.MIN_VALUE, 0, style.Name, (byte) 0, (byte) 0, false, false, 0, 0, 0, 0, style.Tempo, 0, (byte) 0, (byte) 0, (byte) 0);
        for (int i = 0; i < this.music.GroupCount(); i++) {
            if (this.music.Group(i).Parent == loaded) {
                this.music.Group(i).Parent = Integer.MIN_VALUE;
            }
        }
        this.music.GroupRemove(loaded);
    }

    public static final int MENU_STYLES = 2000;
    public static final int MENU_STYLE_SECTIONS = MENU_STYLES + 1;
    public static final int MENU_STYLE_VOLUMES = MENU_STYLES + 2;
    public static final int MENU_LIVE_STYLE = MENU_STYLES + 3;
    public static final int MENU_RHYTHM_FROM_AUDIO = MENU_STYLES + 4;
    public static final int MENU_LIVE_STYLE_FILE = MENU_STYLES + 5;

    /** The options menu's style entries. */
    public void addStylesMenu(android.view.Menu menu) {
        menu.add(0, MENU_STYLES, 0, "Styles");
        menu.add(0, MENU_STYLE_SECTIONS, 0, "Style sections");
        menu.add(0, MENU_STYLE_VOLUMES, 0, "Style volumes");
        menu.add(0, MENU_LIVE_STYLE, 0, "Live Style");
        menu.add(0, MENU_RHYTHM_FROM_AUDIO, 0, "Rhythm from audio");
        menu.add(0, MENU_LIVE_STYLE_FILE, 0, "Live Style file");
    }

    public boolean onStylesMenuItem(int id) {
        if (id == MENU_STYLES) {
            showStyleList();
        } else if (id == MENU_STYLE_SECTIONS) {
            showRhythmSections();
        } else if (id == MENU_STYLE_VOLUMES) {
            showStyleVolumes();
        } else if (id == MENU_LIVE_STYLE) {
            showStyleMenu();
        } else if (id == MENU_RHYTHM_FROM_AUDIO) {
            openRhythmFromAudio();
        } else if (id == MENU_LIVE_STYLE_FILE) {
            openTemporaryRhythm();
        } else {
            return false;
        }
        return true;
    }

    // ---- Recording and MIDI ----

    // ---- Recording (RecordMenuClickListener, RecordOkListener, RecordControlListener, DialogClickHandler2 1/2) ----
    /** The folder recordings go to (setting "record_folder"); the record-audio dialog's name field is fileNameEdit. */
    public String recordFolder = "";
    /** The audio file being recorded or recorded last; empty when none. */
    public String recordFile = "";
    /** Microphone recording into a file (record menu item 5), or null. */
    public MediaRecorder recorder;
    /** Plays the recorded file back, or null. */
    public MediaPlayer player;
    /** Play-back of the recorded song: all tracks, and which of them have finished. */
    public boolean recordPlaybackAll;
    public final boolean[] recordPlaybackDone = new boolean[64];
    public final RecordSaveLauncher saveRecordLauncher = new RecordSaveLauncher(this);
    /** Input device start: the audio source (1 microphone) and channels, from the settings "mic_source" and "mic_channels". */
    public int inDeviceId = 1;
    public int inDevicePort = 1;
    /** Key of the note the mini keyboard holds open while recording (closed on a mode change), -1 when none. */
    public int recordMark = -1;
    /** The recording panel: a dialog with the time, pause and stop. */
    public AlertDialog recordDialog;
    public final Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            updateRecordPanel();
        }
    };

    /** The record menu: new, from start, overdub, append (MIDI), audio to a file, microphone to a file. */
    public void showRecordMenu() {
        if (this.recordFolder.isEmpty()) {
            this.recordFolder = this.preferences.getString("record_folder", this.dataDir + File.separator + "Record");
        }
        String[] items = {getString(R.string.dialog_record_clear), getString(R.string.dialog_record_first), getString(R.string.dialog_record_here),
                getString(R.string.dialog_record_end), getString(R.string.dialog_record_sound), getString(R.string.dialog_record_mic)};
        showDialog(getString(R.string.dialog_record), -28381, new AlertDialog.Builder(this.dialogContext).setItems(items, new RecordMenuClickListener(this)), 0, false, false, false, 0);
    }

    /** The play-back menu of the recorded song (DialogClickHandler2 1): play all, play, play from here, save. */
    public void showRecordPlayMenu() {
        String[] items = {getString(R.string.dialog_play_show), getString(R.string.dialog_play_first), getString(R.string.dialog_play_here), getString(R.string.dialog_save)};
        showDialog(getString(R.string.dialog_play), -16744248, new AlertDialog.Builder(this.dialogContext).setItems(items, new ir.tapsell.plus.DialogClickHandler2(this, (byte) 1)), 0, false, false, false, 0);
    }

    /** Recording from the input device (microphone) into the audio track: asks, then DialogClickHandler2 2 starts it. */
    public void showInputRecordDialog() {
        Track audio = this.music.Track(0, this.trackNames[12]);
        if (audio == null || audio.fType != 2 || !this.trackNames[12].equals(audio.fName)) {
            audio = this.music.TrackAdd(0, (byte) 2);
            audio.fName = this.trackNames[12];
            // The new track gets the output's mix buffers.
            this.music.OutDeviceRebuild(false);
        }
        this.inDeviceId = parseSetting("mic_source", 1);
        this.inDevicePort = parseSetting("mic_channels", 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext).setMessage(R.string.dialog_record_source)
                .setPositiveButton(R.string.dialog_record, new ir.tapsell.plus.DialogClickHandler2(this, (byte) 2))
                .setNeutralButton("Monitor", new RecordControlListener(this, (byte) 5))
                .setNegativeButton(R.string.cancel, null);
        showDialog(getString(R.string.dialog_microphone), -28381, builder, 1, false, false, false, 0);
    }

    /** Microphone volume (0..100) and balance (-100..100): the monitor and the recorded input follow them. */
    public void setInputLevel(int volume, int balance) {
        this.music.fFXWave.volume = volume;
        this.music.fFXWave.bassLevel = balance;
        this.music.setInAudioTrackVolume();
    }

    /** A recording began (MIDI, input device, output or microphone to a file): input recording runs in record mode; the panel shows. */
    public void onRecordStart() {
        if (this.music.fInActive && this.music.fPlayMode != 4) {
            this.music.PlayRecord(0, 4, false);
        }
        this.recordPaused = false;
        this.recordTime = 0;
        showRecordPanel();
    }

    public boolean isRecording() {
        return this.music.fPlayMode == 4 || this.music.DirectRecordIs() || this.recorder != null || this.music.fInActive;
    }

    public void showRecordPanel() {
        if (isClosing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext).setMessage(recordPanelText())
                .setPositiveButton(R.string.stop, new RecordControlListener(this, (byte) 0));
        if (this.music.DirectRecordIs() || this.recorder != null) {
            builder.setNeutralButton(this.recordPaused ? "Resume" : "Pause", new RecordControlListener(this, (byte) 1));
        }
        showDialog(getString(R.string.dialog_record), -28381, builder, 1, false, true, false, 0);
        this.recordDialog = this.dialog;
        this.recordDialog.setCancelable(false);
        this.handler.removeCallbacks(this.recordTicker);
        this.handler.postDelayed(this.recordTicker, 500);
    }

    /** "Rec 00:12", paused or not, the file, and the rhythm's record percent while a rhythm records. */
    public String recordPanelText() {
        int seconds = (this.music.DirectRecordIs() || this.recorder != null) ? this.recordTime / 1000 : this.music.TimeNow() / 1000;
        String text = String.format(java.util.Locale.US, "Rec %02d:%02d", seconds / 60, seconds % 60);
        if (this.recordPaused) {
            text += " (paused)";
        }
        if (this.music.RecordRhythmMode() != 0) {
            text += "\nRhythm " + this.rhythmPercent + "%";
        }
        if ((this.music.DirectRecordIs() || this.recorder != null) && !this.recordFile.isEmpty()) {
            text += "\n" + this.recordFile;
        }
        return text;
    }

    /** Every 500 ms while recording: the panel's text. Without the tick task, the panel keeps the record time itself. */
    public void updateRecordPanel() {
        if (this.recordDialog == null || !this.recordDialog.isShowing() || !isRecording()) {
            return;
        }
        if (this.tickTask == null && !this.recordPaused) {
            this.recordTime += 500;
        }
        this.recordDialog.setMessage(recordPanelText());
        this.handler.postDelayed(this.recordTicker, 500);
    }

    /** Stops what records: the MIDI recording, the input device, the audio file; then offers play-back. */
    public void stopRecording() {
        this.handler.removeCallbacks(this.recordTicker);
        boolean song = this.music.fPlayMode == 4;
        boolean file = this.music.DirectRecordIs() || this.recorder != null;
        if (this.music.DirectRecordIs()) {
            this.music.DirectRecordStop();
        }
        if (this.recorder != null) {
            try {
                this.recorder.stop();
            } catch (RuntimeException e) {
            }
            this.recorder.release();
            this.recorder = null;
        }
        if (this.music.fInActive) {
            this.music.InDeviceStop();
            this.music.TrackRecordSet(this.music.Track(0, this.trackNames[12]), false);
        }
        if (song) {
            this.music.Stop(0);
        }
        this.recordPaused = false;
        this.recordDialog = null;
        finishDialog(true);
        if (file) {
            showRecordedFile();
        } else if (song) {
            showRecordPlayMenu();
        }
    }

    /** Pause and resume of the audio file recording. */
    public void pauseRecording() {
        this.recordPaused = !this.recordPaused;
        if (this.music.DirectRecordIs()) {
            this.music.DirectRecordPause(this.recordPaused);
        }
        if (this.recorder != null) {
            if (this.recordPaused) {
                this.recorder.pause();
            } else {
                this.recorder.resume();
            }
        }
        showRecordPanel();
    }

    /** The recorded file: play it, save a copy elsewhere, or delete it. */
    public void showRecordedFile() {
        File file = new File(this.recordFile);
        String text = file.getName() + "\n" + (file.length() / 1024) + " KB";
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext).setMessage(text)
                .setPositiveButton(R.string.dialog_play, new RecordControlListener(this, (byte) 2))
                .setNeutralButton(R.string.dialog_save, new RecordControlListener(this, (byte) 3))
                .setNegativeButton(R.string.dialog_remove, new RecordControlListener(this, (byte) 4));
        showDialog(getString(R.string.dialog_record_audio), -16744248, builder, 1, false, false, false, 0);
    }

    /** Plays the recorded file (again a touch stops it). */
    public void playRecordedFile() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
            showStatus(getString(R.string.dialog_play), getString(R.string.stop), "", false);
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(this.recordFile);
            mp.setOnCompletionListener(new RecordControlListener(this, (byte) 6));
            mp.prepare();
            mp.start();
            this.player = mp;
            showStatus(getString(R.string.dialog_play), new File(this.recordFile).getName(), "", false);
        } catch (Exception e) {
            mp.release();
            showStatus(getString(R.string.dialog_play), getString(R.string.dialog_error), "", false);
        }
    }

    /** The request code of saveRecordLauncher's document; the copy is written when the user has picked where. */
    public boolean onRecordingActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RecordSaveLauncher.REQUEST) {
            return false;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            saveRecordLauncher.copyTo(data.getData());
        }
        return true;
    }

    /**
     * A dialog whose title row carries one or two extra buttons (ids button1 and button2: text and
     * icon each; the second only when its text is not empty); returns the dialog's view, where the
     * caller finds those buttons.
     */
    public View showCustomDialog(String title, int color, AlertDialog.Builder builder, String buttonText, int buttonIcon, String button2Text,
                                 int button2Icon, int buttons, boolean wide, boolean keepOpen, boolean noTitle, int flags) {
        android.widget.LinearLayout row = new android.widget.LinearLayout(this.dialogContext);
        row.setBackgroundColor(color);
        TextView titleView = new TextView(this.dialogContext);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        row.addView(titleView, new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        android.widget.Button button = new android.widget.Button(this.dialogContext);
        button.setId(R.id.button1);
        button.setText(buttonText);
        button.setCompoundDrawablesWithIntrinsicBounds(buttonIcon, 0, 0, 0);
        row.addView(button);
        if (button2Text != null && !button2Text.isEmpty()) {
            android.widget.Button button2 = new android.widget.Button(this.dialogContext);
            button2.setId(R.id.button2);
            button2.setText(button2Text);
            button2.setCompoundDrawablesWithIntrinsicBounds(button2Icon, 0, 0, 0);
            row.addView(button2);
        }
        builder.setCustomTitle(row);
        // The title row above replaces the plain title bar.
        showDialog(title, color, builder, buttons, wide, keepOpen, true, flags);
        return this.dialog.getWindow().getDecorView();
    }

    // ---- MIDI (MidiDeviceListener, MidiAttachListener, MidiSessionManager, ConnectionListAdapter) ----
    public static boolean initialized;
    public static final int CONNECTION_DIALOG = 3;
    /** BLE timing setting "ble_midi_timing": index into these. */
    public static final BleMidiTimestampCoordinator.SchedulingMode[] schedulingModes = {BleMidiTimestampCoordinator.SchedulingMode.STEADY,
            BleMidiTimestampCoordinator.SchedulingMode.FASTER, BleMidiTimestampCoordinator.SchedulingMode.FASTEST};
    public static final int[] bleTimingValues = {0, 1, 2};
    public static final int[] bleTimingNameIds = {R.string.midi_ble_timing_steady, R.string.midi_ble_timing_faster, R.string.midi_ble_timing_fastest};
    /** Name of the USB device last attached; empty when none. */
    public String midiDeviceName = "";
    /** Set by the first note-on of a USB device: until then its note-offs count as note-ons. */
    public boolean noteOnReceived;
    /** The USB MIDI driver while USB MIDI is on, and the Bluetooth LE provider while BLE MIDI is on. */
    public MidiDeviceListener usbMidiDevice;
    public BleMidiCentralProvider bleMidiProvider;
    public final MidiSessionManager midiInputListener = new MidiSessionManager(this);
    public final OnMidiDeviceDetachedListener midiDetachListener = new ir.tapsell.plus.MidiDetachListener(this);
    /** The port (cable) MIDI out sends on; setting "midi_port". */
    public MidiPort midiPort = new MidiPort(0);
    /** The connection menu's list, and its dialog. */
    public ConnectionListAdapter connection;
    public AlertDialog connectionDialog;
    /** MIDI log: on while the log dialog is open; the messages received and sent. */
    public boolean midiLogOn;
    public final StringBuilder midiLog = new StringBuilder();
    public TextView midiLogView;

    public int getIntSetting(int defaultValue, String key) {
        try {
            return this.preferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return parseSetting(key, defaultValue);
        }
    }

    /** The connection menu: USB, Bluetooth LE, BLE timing, port, log; MIDI on/off below. */
    public void showConnectionDialog() {
        this.midiPort = new MidiPort(getIntSetting(0, "midi_port"));
        String[] labels = {"USB", "Bluetooth LE", getString(R.string.midi_ble_timing), "MIDI port", getString(R.string.dialog_log)};
        this.connection = new ConnectionListAdapter(this, this, labels);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext).setAdapter(this.connection, null)
                .setNeutralButton("MIDI On/Off", new RecordControlListener(this, (byte) 7))
                .setNegativeButton(R.string.close, null);
        showDialog(getString(R.string.setting_connection), -10837505, builder, 1, false, false, false, 0);
        this.connectionDialog = this.dialog;
    }

    /** Whether a dialog of that kind shows: CONNECTION_DIALOG the connection menu, any other the last dialog. */
    public boolean isShowing(int kind) {
        AlertDialog shown = kind == CONNECTION_DIALOG ? this.connectionDialog : this.dialog;
        return shown != null && shown.isShowing();
    }

    /** USB MIDI on: the driver waits for devices. Off: it closes and its devices detach. */
    public void setUsbMidi(boolean on) {
        if (on && this.usbMidiDevice == null) {
            this.usbMidiDevice = new MidiDeviceListener(this, this);
            this.usbMidiDevice.open();
        } else if (!on && this.usbMidiDevice != null) {
            MidiDeviceListener driver = this.usbMidiDevice;
            driver.close();
            this.usbMidiDevice = null;
        }
        updateMidiDevices();
    }

    /** Bluetooth LE MIDI on: the provider scans and attaches keyboards. Off: it stops and they detach. */
    public void setBleMidi(boolean on) {
        if (on && this.bleMidiProvider == null) {
            BleMidiCentralProvider provider = new BleMidiCentralProvider(this);
            provider.setOnMidiDeviceAttachedListener(new MidiAttachListener(this));
            provider.setOnMidiDeviceDetachedListener(this.midiDetachListener);
            this.bleMidiProvider = provider;
            provider.startScanDevice(0);
        } else if (!on && this.bleMidiProvider != null) {
            BleMidiCentralProvider provider = this.bleMidiProvider;
            this.bleMidiProvider = null;
            provider.terminate();
        }
        updateMidiDevices();
    }

    /** The connection menu follows the devices. */
    public void updateMidiDevices() {
        if (this.connection != null) {
            runOnUiThread(new RecordControlListener(this, (byte) 8));
        }
    }

    /** The status line tells whether MIDI is connected, and on or off. */
    public void updateMidiIndicator() {
        boolean connected = this.midiInput != null || this.midiOutput != null;
        showStatus("MIDI", connected ? (this.midiEnabled ? "is Connected and On" : "is Connected but is Off") : "is Disconnected", this.midiDeviceName, false);
    }

    public void logMidi(String direction, int status, int data1, int data2) {
        if (!this.midiLogOn) {
            return;
        }
        synchronized (this.midiLog) {
            this.midiLog.append(direction).append(' ').append(String.format(java.util.Locale.US, "%02X %02X %02X", status & 0xFF, data1 & 0x7F, data2 & 0x7F)).append('\n');
        }
        if (this.midiLogView != null) {
            runOnUiThread(new RecordControlListener(this, (byte) 9));
        }
    }

    /** Shows the MIDI log and keeps logging while it is open; Clear empties it. */
    public void showMidiLog() {
        this.midiLogOn = true;
        this.midiLogView = (TextView) createMessageView(null, "MIDI", this.midiLog.toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext).setView(this.midiLogView)
                .setNeutralButton("Clear", new RecordControlListener(this, (byte) 10))
                .setOnDismissListener(new RecordControlListener(this, (byte) 11));
        showDialog(getString(R.string.dialog_log), -10837505, builder, 0, false, false, false, 0);
    }

    public void midiNoteOn(int channel, int note, int velocity) {
        logMidi("In", 0x90 | channel, note, velocity);
        if (!this.midiEnabled || note < 0 || note > 127 || mapMidiMessage("note", channel, note, velocity)) {
            return;
        }
        if (velocity == 0) {
            this.keysDown[note] = false;
            recordKey((short) 1, note, 0);
        } else {
            this.keysDown[note] = true;
            recordKey((short) 2, note, velocity);
        }
        runOnUiThread(new RecordControlListener(this, (byte) 12));
    }

    public void midiNoteOff(int channel, int note, int velocity) {
        logMidi("In", 0x80 | channel, note, velocity);
        if (!this.midiEnabled || note < 0 || note > 127 || mapMidiMessage("note", channel, note, 0)) {
            return;
        }
        this.keysDown[note] = false;
        recordKey((short) 1, note, 0);
        runOnUiThread(new RecordControlListener(this, (byte) 12));
    }

    /** Modulation (1) and the sustain pedal (64) are the engine's own; other controllers are recorded as MIDI events. */
    public void midiControlChange(int channel, int controller, int value) {
        logMidi("In", 0xB0 | channel, controller, value);
        if (!this.midiEnabled || mapMidiMessage("control", channel, controller, value)) {
            return;
        }
        if (controller == 1) {
            this.modulationTarget = value * 100 / 127;
        } else if (controller == 64) {
            this.music.RecordMusic(value >= 64 ? TrackEvent.TrackPedalOn : TrackEvent.TrackPedalOff, -1, -1, -1);
        } else {
            this.music.RecordController(controller, value);
        }
    }

    /** Program n selects instrument n + 1 (instrument 0 is never chosen) on the playing parts. */
    public void midiProgramChange(int channel, int program) {
        logMidi("In", 0xC0 | channel, program, 0);
        if (!this.midiEnabled || mapMidiMessage("pc", channel, program, -1)) {
            return;
        }
        int instrument = program + 1;
        if (instrument < this.music.InstrumentCount()) {
            this.music.RecordMusic(TrackEvent.TrackInstrument, -1, instrument, -1);
        }
    }

    /** The wheel (0..16383, centre 8192) becomes the pitch bend percent the tick task sends to the engine. */
    public void midiPitchWheel(int channel, int amount) {
        logMidi("In", 0xE0 | channel, amount & 0x7F, amount >> 7);
        if (!this.midiEnabled) {
            return;
        }
        this.pitchBendTarget = Math.max(-100, Math.min(100, (amount - 8192) * 100 / 8192));
    }

    /** Start, stop, continue, reset, attach and detach: every note still sounding is closed. */
    public void handleMidiSystemEvent() {
        this.music.CloseAllChannels(false, false);
        java.util.Arrays.fill(this.keysDown, false);
        runOnUiThread(new RecordControlListener(this, (byte) 12));
    }

    /** MIDI out: a key played here goes to the attached device (USB on the chosen port, or Bluetooth). */
    public void sendMidiNote(int note, int velocity) {
        Object out = this.midiOutput;
        if (!this.midiEnabled || out == null) {
            return;
        }
        logMidi("Out", velocity > 0 ? 0x90 : 0x80, note, velocity);
        if (out instanceof jp.kshoji.driver.midi.device.MidiOutputDevice) {
            jp.kshoji.driver.midi.device.MidiOutputDevice usb = (jp.kshoji.driver.midi.device.MidiOutputDevice) out;
            if (velocity > 0) {
                usb.sendMidiNoteOn(this.midiPort.cable, 0, note, velocity);
            } else {
                usb.sendMidiNoteOff(this.midiPort.cable, 0, note, 0);
            }
        } else if (out instanceof jp.kshoji.blemidi.device.MidiOutputDevice) {
            jp.kshoji.blemidi.device.MidiOutputDevice ble = (jp.kshoji.blemidi.device.MidiOutputDevice) out;
            if (velocity > 0) {
                ble.sendMidiNoteOn(0, note, velocity);
            } else {
                ble.sendMidiNoteOff(0, note, 0);
            }
        }
    }

    // ---- Metronome (BillingContext 21: the raw click sounds) ----
    /** Metronome control (43): off, long clicks only, long and short clicks. */
    public void toggleMetronome() {
        Music m = this.music;
        // The click sounds (raw metronome0/1) are loaded into each sound pool on first use.
        for (Object context : new java.util.ArrayList<>(this.audio.contexts)) {
            if (((AudioStateHolder) context).state.soundPool == null) {
                this.audio.post(new ir.tapsell.plus.BillingContext((byte) 21));
                break;
            }
        }
        if (!m.fMetronomeLong) {
            m.fMetronomeLong = true;
            m.fMetronomeShort = false;
        } else if (!m.fMetronomeShort) {
            m.fMetronomeShort = true;
        } else {
            m.fMetronomeLong = false;
            m.fMetronomeShort = false;
        }
        showStatus(getString(R.string.setting_metronome), !m.fMetronomeLong ? "Off" : m.fMetronomeShort ? "On" : "Bars", "", false);
    }

    /**
     * Low-latency methods 3 and 4 start each note of the parts from the sound pools too: 3 with the raw
     * reference notes c3..c9 (BillingContext 22), 4 with the parts' own sounds rendered per octave.
     */
    public void loadReferenceNotes() {
        int[] instruments = new int[5];
        for (int i = 1; i < instruments.length; i++) {
            Track part = this.music.Track(0, this.trackNames[i]);
            instruments[i] = part != null && part.fRecord ? part.fInstrument : 0;
        }
        this.music.lowLatencyInstruments(instruments, 0, getCacheDir().getPath());
    }

    // ---- Options menu entries of recording and MIDI (ids outside the resource range) ----
    public static final int MENU_RECORD = 3801;
    public static final int MENU_MICROPHONE = 3802;
    public static final int MENU_MIDI = 3803;
    public static final int MENU_METRONOME = 3804;

    public void addRecordingMenu(android.view.Menu menu) {
        menu.add(0, MENU_RECORD, 0, R.string.dialog_record);
        menu.add(0, MENU_MICROPHONE, 0, R.string.dialog_microphone);
        menu.add(0, MENU_MIDI, 0, R.string.setting_connection);
        menu.add(0, MENU_METRONOME, 0, R.string.setting_metronome);
    }

    /** While something records, the record entry shows the recording panel again instead of the menu. */
    public boolean onRecordingMenuItem(int id) {
        switch (id) {
            case MENU_RECORD:
                if (isRecording()) {
                    showRecordPanel();
                } else {
                    showRecordMenu();
                }
                return true;
            case MENU_MICROPHONE:
                showInputRecordDialog();
                return true;
            case MENU_MIDI:
                showConnectionDialog();
                return true;
            case MENU_METRONOME:
                toggleMetronome();
                return true;
            default:
                return false;
        }
    }

    /** On close: MIDI devices are let go and a recording in progress is finished. */
    public void releaseRecording() {
        setUsbMidi(false);
        setBleMidi(false);
        if (this.music != null && this.music.DirectRecordIs()) {
            this.music.DirectRecordStop();
        }
        if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    // ---- Effect chains ----

    /** The chain the FX dialog shows (its tab: 0 master, 1 microphone, 2 style); FX files save and load it. */
    public EffectChain selectedFxChain;
    public int selectedFxTab;
    /** The open FX dialog (master, microphone and style tabs), or null. */
    public FxPagerHolder fxPager;
    /** Where FX chains are saved (".Filter" files). */
    public String fxFolder = "";

    /** The chains' on/off, volumes and effect lists changed: the engine runs what they now say. */
    public void applyEffects() {
        this.music.fFXMusic.rebuildActiveEffects();
        this.music.fFXWave.rebuildActiveEffects();
        this.music.fFXRhythm.rebuildActiveEffects();
        this.music.setInAudioTrackVolume();
        refreshViews();
    }

    /**
     * The FX dialog: tabs for the master, microphone and style chains, "+" to add an effect and a menu.
     * The style tab edits the style default FX (group 0's chain), which a playing section takes over
     * unless its style has its own FX; its sliders are those of the live style chain fFXRhythm.
     */
    public void showFxMixer(int tab) {
        if (this.fxFolder.isEmpty()) {
            this.fxFolder = this.dataDir + File.separator + "Filter";
        }
        new File(this.fxFolder).mkdirs();
        LinearLayout page = new LinearLayout(this.dialogContext);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this.dialogContext);
        page.addView(bar);
        ImageButton musicTab = fxButton(bar, R.drawable.icm_default, "Master");
        ImageButton waveTab = fxButton(bar, R.drawable.icm_default, "Microphone");
        ImageButton styleTab = fxButton(bar, R.drawable.icm_default, "Style");
        ImageButton add = fxButton(bar, R.drawable.ic_add, "Add effect");
        ImageButton menu = fxButton(bar, R.drawable.ic_menu, "Menu");
        ArrayList<String> labels = new ArrayList<>();
        labels.add("Master Volume");
        FxListAdapter adapter = new FxListAdapter(this, this, R.layout.lst_fx, labels, labels, this.music.fFXRhythmDefault());
        ListView list = new ListView(this.dialogContext);
        list.setAdapter(adapter);
        page.addView(list);
        FxPagerHolder holder = new FxPagerHolder(this, labels, musicTab, waveTab, styleTab, this.music.fFXRhythmDefault(), adapter);
        musicTab.setOnClickListener(new FxTabClickListener(holder, (byte) 0));
        waveTab.setOnClickListener(new FxTabClickListener(holder, (byte) 1));
        styleTab.setOnClickListener(new StyleTabClickListener(musicTab, styleTab, waveTab, this.music.fFXRhythmDefault(), adapter, labels, this));
        add.setOnClickListener(new FxMenuClickListener2(this, labels, musicTab, waveTab, this.music.fFXRhythmDefault(), styleTab));
        menu.setOnClickListener(new FxMenuButtonListener(holder));
        this.fxPager = holder;
        // Close cancels, as back does: the microphone's input chain takes over what its tab set.
        showDialog("Audio FX", -28381, new AlertDialog.Builder(this.dialogContext).setView(page).setNegativeButton(R.string.close, (shown, which) -> shown.cancel()), 1, false, false, false, 0);
        this.dialog.setOnCancelListener(new ir.tapsell.plus.CancelDispatchListener(this, (byte) 4));
        (tab == 1 ? waveTab : tab == 2 ? styleTab : musicTab).performClick();
    }

    private ImageButton fxButton(LinearLayout bar, int icon, String name) {
        ImageButton button = new ImageButton(this.dialogContext);
        button.setImageResource(icon);
        button.setContentDescription(name);
        bar.addView(button);
        return button;
    }

    /** The FX dialog's menu button: remove all, save to a file, load from a file. */
    static final class FxMenuButtonListener implements View.OnClickListener {
        final FxPagerHolder holder;

        FxMenuButtonListener(FxPagerHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            MainActivity activity = this.holder.activity;
            String[] items = {activity.getString(R.string.dialog_remove_all), activity.getString(R.string.dialog_save_file), activity.getString(R.string.dialog_load_file)};
            activity.showDialog("FX", -28381, new AlertDialog.Builder(activity.dialogContext).setItems(items, new RemoveAllDialogListener(this.holder)), 0, false, false, false, 0);
        }
    }

    /** The FX files in fxFolder; a pick loads it into the shown chain. */
    public void showFxFiles() {
        File[] files = new File(this.fxFolder).listFiles((dir, name) -> name.endsWith("." + CommonUtils.keywordList[12]));
        ArrayList<String> names = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                names.add(file.getName());
            }
        }
        showDialog(getString(R.string.dialog_load_file), -28381, new AlertDialog.Builder(this.dialogContext).setItems(names.toArray(new String[0]),
                (dialog, which) -> loadFxFile(this.fxFolder + File.separator + names.get(which))), 0, false, false, false, 0);
    }

    /** Writes the shown chain (volume, balance, offsets, on/off and its effects) to path (mode 12 of saveFile). */
    public boolean saveFxFile(String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            this.selectedFxChain.writeToStream(new LittleEndianOutputStream(out));
        } catch (IOException e) {
            showStatus("FX", new File(path).getName(), "Not saved", false);
            return false;
        }
        showStatus("FX", new File(path).getName(), "Saved", false);
        return true;
    }

    /** Reads a chain saved by saveFxFile into the shown chain, and shows it. */
    public boolean loadFxFile(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            this.selectedFxChain.readFromStream(new LittleEndianInputStream(in));
        } catch (IOException e) {
            showStatus("FX", new File(path).getName(), "Not loaded", false);
            return false;
        }
        this.music.setInAudioTrackVolume();
        refreshFxList();
        return true;
    }

    /** Fills the FX dialog's list (or the chain editor's) again from its chain. */
    public void refreshFxList() {
        EmptyFxHolder editor = this.chainEditor;
        if (editor != null && editor.effects == this.selectedFxChain) {
            editor.items.clear();
            editor.items.add(editor.effects.getEnabledCount() == 0 ? " FX  (press + to add)" : " FX");
            for (int i = 0; i < editor.effects.getEnabledCount(); i++) {
                editor.items.add(editor.effects.getEffectName(i));
            }
            editor.adapter.notifyDataSetChanged();
            return;
        }
        FxPagerHolder holder = this.fxPager;
        if (holder != null) {
            (this.selectedFxTab == 1 ? holder.waveTab : this.selectedFxTab == 2 ? holder.trackTab : holder.musicTab).performClick();
        }
    }

    /**
     * An effect's parameters as sliders (the engine's showParameters). A slider runs -100..100 and
     * sets its parameter through the effect (setParameter maps it onto the parameter's range), then
     * the effect prepares its working state; without an effect the value is mapped into values.
     * A label "Name|a|b|..." names the choices; an empty label is a hidden parameter.
     */
    public void showEffectParameters(String title, String[] labels, int[] values, int[] minimums, int[] maximums, AudioEffect effect) {
        LinearLayout page = new LinearLayout(this.dialogContext);
        page.setOrientation(LinearLayout.VERTICAL);
        int count = Math.min(labels.length, Math.min(values.length, Math.min(minimums.length, maximums.length)));
        TextView[] texts = new TextView[count];
        SeekBar[] bars = new SeekBar[count];
        for (int i = 0; i < count; i++) {
            if (labels[i].isEmpty()) {
                continue;
            }
            texts[i] = new TextView(this.dialogContext);
            page.addView(texts[i]);
            bars[i] = new SeekBar(this.dialogContext);
            bars[i].setMax(200);
            page.addView(bars[i]);
        }
        EffectParamListener listener = new EffectParamListener(labels, values, minimums, maximums, effect, texts, bars);
        listener.show();
        for (SeekBar bar : bars) {
            if (bar != null) {
                bar.setOnSeekBarChangeListener(listener);
            }
        }
        android.widget.ScrollView scroll = new android.widget.ScrollView(this.dialogContext);
        scroll.addView(page);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext).setView(scroll)
                .setNegativeButton(R.string.close, null);
        if (effect != null) {
            builder.setNeutralButton(R.string.dialog_default, null);
        }
        showDialog(title, -28381, builder, 1, false, false, false, 0);
        if (effect != null) {
            // The default button keeps the dialog open and puts the sliders back on the effect's defaults.
            this.dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(listener);
        }
    }

    /**
     * One chain's editor (a style's own FX): row 0 the chain's on/off, then its effects with on/off,
     * remove and parameters (SettingsListAdapter); "+" adds an effect, the menu removes all, saves
     * or loads the chain.
     */
    public void showChainEditor(String title, EffectChain chain) {
        if (this.fxFolder.isEmpty()) {
            this.fxFolder = this.dataDir + File.separator + "Filter";
        }
        new File(this.fxFolder).mkdirs();
        ArrayList<String> rows = new ArrayList<>();
        rows.add(chain.getEnabledCount() == 0 ? " FX  (press + to add)" : " FX");
        for (int i = 0; i < chain.getEnabledCount(); i++) {
            rows.add(chain.getEffectName(i));
        }
        SettingsListAdapter adapter = new SettingsListAdapter(this, this, R.layout.lst_fx, rows, rows, chain);
        LinearLayout page = new LinearLayout(this.dialogContext);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this.dialogContext);
        page.addView(bar);
        fxButton(bar, R.drawable.ic_add, "Add effect").setOnClickListener(new ActionClickListener(this, chain, rows, adapter));
        EmptyFxHolder holder = new EmptyFxHolder(this, chain, rows, adapter);
        fxButton(bar, R.drawable.ic_menu, "Menu").setOnClickListener(view -> {
            String[] items = {getString(R.string.dialog_remove_all), getString(R.string.dialog_save_file), getString(R.string.dialog_load_file)};
            showDialog(title, -28381, new AlertDialog.Builder(this.dialogContext).setItems(items, new MainMenuDialogListener(holder)), 0, false, false, false, 0);
        });
        ListView list = new ListView(this.dialogContext);
        list.setAdapter(adapter);
        page.addView(list);
        this.selectedFxChain = chain;
        this.chainEditor = holder;
        showDialog(title, -16744248, new AlertDialog.Builder(this.dialogContext).setView(page), 0, false, false, false, 0);
    }

    /** The open chain editor, or null. */
    public EmptyFxHolder chainEditor;

    // ---- Files ----

    /** Files (A10): imports land here; the file to export; the file the share dialog acts on. */
    public String importFolder = "";
    public String exportPath = "";
    public String currentFile = "";
    /** The default set, restored from the assets' data.zip by the reset of the main menu. */
    public String configPath = "";
    /** After "new song" the main panel returns to its first page (its extended page when set). */
    public static boolean extendedMode;
    /** The save dialog's name field: the path the OK of the dialog (OverwriteClickListener) saves. */
    public EditText fileNameEdit;
    public boolean autoRefresh = true;
    public LoadingDialog progressDialog;
    /** The rows of the file browser shown last (DelayedTaskRunnable 18 refreshes them after a settings load). */
    public FileBrowserAdapter fileAdapter;
    /**
     * The file panels, by what they open: songs and sets, imports, tuning systems (load, add),
     * audio for a section, section files, part data, audio players, a folder, settings text, a chord
     * table, a copy to export, an FX bank, keyboard sets, a file to process, instruments, styles.
     */
    public FolderPanel firstFolderPanel;
    public FolderPanel secondFolderPanel;
    public FolderPanel thirdFolderPanel;
    public FolderPanel fourthFolderPanel;
    public FolderPanel fifthFolderPanel;
    public FolderPanel sixthFolderPanel;
    public FolderPanel seventhFolderPanel;
    public FolderPanel eighthFolderPanel;
    public FolderPanel ninthFolderPanel;
    public FolderPanel tenthFolderPanel;
    public FolderPanel eleventhFolderPanel;
    public FolderPanel twelfthFolderPanel;
    public FolderPanel thirteenthFolderPanel;
    public FolderPanel fourteenthFolderPanel;
    public FolderPanel fifteenthFolderPanel;
    public FolderPanel sixteenthFolderPanel;
    public FolderPanel seventeenthFolderPanel;

    /** The folders of the data directory and the file panels, made once the data directory is known. */
    public void createFolderPanels() {
        if (this.firstFolderPanel != null) {
            return;
        }
        String data = this.dataDir + File.separator;
        this.importFolder = data + "Import";
        this.configPath = data + "Default.Set";
        for (String folder : new String[]{"Music", "Set", "Import", "Export", "System", "Style", "Instrument", "Track", "Text"}) {
            new File(data + folder).mkdirs();
        }
        String[] audio = {".wav", ".mp3", ".ogg", ".flac", ".m4a"};
        this.firstFolderPanel = new FolderPanel(this, getString(R.string.dialog_open), data + "Music", new String[]{".music", ".set", ".template"}, 1, new FileActionHandler(this, (byte) 14));
        this.secondFolderPanel = new FolderPanel(this, getString(R.string.dialog_import), this.importFolder, null, 1, new FileActionHandler(this, (byte) 8));
        this.thirdFolderPanel = new FolderPanel(this, "System", data + "System", new String[]{".system"}, 16, new FileActionHandler(this, (byte) 1));
        this.fourthFolderPanel = new FolderPanel(this, "System", data + "System", new String[]{".system"}, 1, new FileActionHandler(this, (byte) 2));
        this.fifthFolderPanel = new FolderPanel(this, "Section", data + "Import", audio, Music.RhythmSectionCode.length, new FileActionHandler(this, (byte) 3));
        this.sixthFolderPanel = new FolderPanel(this, "Section", data + "Style", new String[]{".section"}, Music.RhythmSectionCode.length, new FileActionHandler(this, (byte) 4));
        this.seventhFolderPanel = new FolderPanel(this, "Track", data + "Track", new String[]{".track"}, 16, new FileActionHandler(this, (byte) 5));
        this.eighthFolderPanel = new FolderPanel(this, "Audio", data + "Import", audio, 3, new FileActionHandler(this, (byte) 6));
        this.ninthFolderPanel = new FolderPanel(this, "Folder", data + "Music", new String[0], 1, new FileActionHandler(this, (byte) 7));
        this.tenthFolderPanel = new FolderPanel(this, "Settings", data + "Text", new String[]{".txt"}, 1, new FileActionHandler(this, (byte) 9));
        this.eleventhFolderPanel = new FolderPanel(this, "Chord", data + "Text", new String[]{".txt", ".chord"}, 1, new FileActionHandler(this, (byte) 10));
        this.twelfthFolderPanel = new FolderPanel(this, getString(R.string.dialog_save_file), data + "Export", null, 1, new FileActionHandler(this, (byte) 11));
        this.thirteenthFolderPanel = new FolderPanel(this, "FX", data + "Filter", new String[]{".filter"}, 1, new FileActionHandler(this, (byte) 12));
        this.fourteenthFolderPanel = new FolderPanel(this, "Keyboard Set", data + "Set", new String[]{".keyboardset"}, 1, new FileActionHandler(this, (byte) 13));
        this.fifteenthFolderPanel = new FolderPanel(this, getString(R.string.dialog_open), data + "Import", null, 1, new FileActionHandler(this, (byte) 0));
        this.sixteenthFolderPanel = new FolderPanel(this, "Instrument", data + "Instrument", new String[]{".instrument", ".sf2"}, 1, null);
        this.seventeenthFolderPanel = new FolderPanel(this, "Style", data + "Style", new String[]{".style", ".rhythm"}, 1, null);
        this.firstFolderPanel.moreRow = false;
    }

    /** The file menu: the main menu's entries (MainMenuClickListener), then save, info, render, share and save set. */
    public void showFileMenu() {
        createFolderPanels();
        String[] items = {getString(R.string.dialog_new), getString(R.string.dialog_open), getString(R.string.dialog_import), "AI Music",
                getString(R.string.dialog_file_manager), getString(R.string.dialog_shortcut), getString(R.string.dialog_open_defaultset),
                "Reset default data", getString(R.string.dialog_download_more),
                getString(R.string.dialog_save_music), getString(R.string.dialog_save_file), getString(R.string.dialog_save_info),
                getString(R.string.dialog_save_export_wave), getString(R.string.dialog_save_export_mp3), getString(R.string.dialog_share), getString(R.string.dialog_save_set)};
        MainMenuClickListener menu = new MainMenuClickListener(this);
        showDialog(getString(R.string.dialog_menu), -10837505, new AlertDialog.Builder(this.dialogContext).setItems(items, (dialog, which) -> {
            if (which == 0) {
                // A new song asks first when the song changed (MusicCloseClickListener).
                new MusicCloseClickListener(this).onClick(null);
            } else if (which < 9) {
                menu.onClick(dialog, which);
            } else if (which == 9) {
                saveSong();
            } else if (which == 10) {
                showSaveDialog(getString(R.string.dialog_save_music), this.dataDir + File.separator + "Music", CommonUtils2.getFileName(this.music.fFileName, false), 1, 0, -28381);
            } else if (which == 11) {
                showSongInfo();
            } else if (which == 12 || which == 13) {
                exportAudio(which == 12 ? 1 : 2);
            } else if (which == 15) {
                new ir.tapsell.plus.SaveSetClickListener(this).onClick(null);
            } else if (this.music.fFileName.isEmpty()) {
                showStatus("Share", "Save the song first", "", false);
            } else {
                showShareDialog(this.music.fFileName);
            }
        }), 0, false, false, false, 0);
    }

    /** Saves the song under its name; a song without one asks for a name. */
    public void saveSong() {
        if (this.music.fFileName.isEmpty()) {
            showSaveDialog(getString(R.string.dialog_save_music), this.dataDir + File.separator + "Music", "", 1, 0, -28381);
        } else {
            saveFile(1, 0, this.music.fFileName, true);
        }
    }

    /**
     * Writes a file of type (CommonUtils.keywordList): 0 set, 1 song, 4 tuning system index,
     * 5 style and 6 section (group) index, 7 instrument, 9 part, 12 FX chain, 13 keyboard set slot index. A name without
     * letters before its extension is refused.
     */
    public boolean saveFile(int type, int index, String path, boolean overwrite) {
        if (CommonUtils2.getFileName(path, false).trim().isEmpty()) {
            showStatus("Save", "No name given", "", false);
            return false;
        }
        if (!overwrite && new File(path).exists()) {
            return false;
        }
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        try {
            switch (type) {
                case 0:
                case 1:
                    this.music.SaveToFile(path);
                    this.currentFilePath = path;
                    rememberFile(path);
                    break;
                case 4:
                    this.music.SystemSave(index, "", path);
                    break;
                case 5:
                case 6:
                    return saveStyleFile(type, index, path);
                case 7:
                case 9:
                    return savePartFile(type, index, path);
                case 12:
                    return saveFxFile(path);
                case 13:
                    this.music.STSSaveToFile(index, path);
                    break;
                default:
                    return false;
            }
        } catch (IOException e) {
            showStatus("Save", new File(path).getName(), "Not saved", false);
            return false;
        }
        showStatus("Save", new File(path).getName(), "Saved", false);
        return true;
    }

    public void rememberFile(String path) {
        this.lastFile = path;
        this.prefsEditor.putString("last_file", path);
        this.prefsEditor.apply();
    }

    /** Starts an empty song, without the last one's info and password (the save prompt, when it changed, is MusicCloseClickListener's). */
    public boolean newMusic(int mode) {
        this.music.New();
        this.music.fName = this.music.fInfoAlbum = this.music.fInfoType = this.music.fInfoCopyright = this.music.fDescription = this.music.fInfoPassword = "";
        this.currentFilePath = "";
        refreshMusic();
        return true;
    }

    /** The song changed as a whole: its parts are prepared again and the screen redrawn. */
    public void refreshMusic() {
        this.currentGroup = 0;
        prepareParts();
        refreshMain();
    }

    /** Opens a file by its kind: songs and sets, keyboard sets, tuning systems; others are imported. */
    public boolean openFile(String path) {
        if (path.isEmpty()) {
            return newMusic(0);
        }
        String name = path.toLowerCase(Locale.UK);
        if (name.endsWith(".keyboardset")) {
            return this.music.STSLoadFromFile(this.keyboardSet, path);
        }
        if (name.endsWith(".system")) {
            return this.music.SystemAdd(path);
        }
        if (name.endsWith(".music") || name.endsWith(".set") || name.endsWith(".template") || name.endsWith(".tamplate")) {
            return openSong(path);
        }
        importFile(path);
        return false;
    }

    /** Loads a song or set; a protected one asks for its password. */
    public boolean openSong(String path) {
        boolean loaded;
        try {
            loaded = this.music.LoadFromFile(path, false);
        } catch (IOException e) {
            loaded = false;
        }
        if (!loaded) {
            showStatus(getString(R.string.dialog_open), new File(path).getName(), "Not loaded", false);
            return false;
        }
        this.currentFilePath = path;
        if (!path.endsWith(".Tamplate")) {
            rememberFile(path);
        }
        refreshMusic();
        showStatus(getString(R.string.dialog_open), CommonUtils2.getFileName(path, false), "", false);
        if (!this.music.fPasswordOk) {
            showPasswordDialog();
        }
        return true;
    }

    /** The password of a protected song (PasswordDialogListener checks it); without it the song is closed. */
    public void showPasswordDialog() {
        EditText edit = new EditText(this.dialogContext);
        edit.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        PasswordDialogListener check = new PasswordDialogListener(this, edit);
        showDialog(getString(R.string.password_enter), -28381, new AlertDialog.Builder(this.dialogContext).setView(edit).setOnCancelListener(d -> closeLocked())
                .setPositiveButton(R.string.ok, (d, w) -> { check.onClick(d, w); closeLocked(); }).setNegativeButton(R.string.cancel, (d, w) -> closeLocked()), 1, false, true, false, 0);
    }

    /** A song still locked (no or a wrong password) gives way to the empty template, as a new unnamed song: none of it stays open. */
    public void closeLocked() {
        if (!this.music.fPasswordOk) {
            String empty = this.dataDir + File.separator + "empty.Tamplate";
            try {
                CommonUtils2.writeStreamToFile(empty, getAssets().open("empty.Template"));
            } catch (IOException ignored) {
            }
            openSong(empty);
            newMusic(0);
        }
    }

    /** Loads the set at path (the default set for ""), restoring data.zip when it is missing. */
    public void loadConfig(String path) {
        createFolderPanels();
        if (path.isEmpty()) {
            path = this.configPath;
        }
        if (!CommonUtils2.isRegularFile(path)) {
            try {
                CommonUtils2.unzipStream(this.dataDir, getAssets().open("data.zip"));
            } catch (IOException ignored) {
            }
        }
        if (!openSong(path)) {
            newMusic(0);
        }
    }

    public Class<?> activityClass() {
        return getClass();
    }

    /** A file from the import panel: songs and sets open; other files are copied to their kind's folder (audio to Import). */
    public void importFile(String path) {
        String name = path.toLowerCase(Locale.UK);
        if (name.endsWith(".music") || name.endsWith(".set")) {
            openSong(path);
            return;
        }
        String extension = CommonUtils2.getFileExtension(path, false);
        for (String keyword : CommonUtils.keywordList) {
            if (keyword.equalsIgnoreCase(extension)) {
                // Audio goes to the Import folder, where the section and audio browsers list it.
                String folder = keyword.equals("wav") || keyword.equals("mp3") ? this.importFolder : this.dataDir + File.separator + keyword;
                String target = folder + File.separator + new File(path).getName();
                new File(target).getParentFile().mkdirs();
                if (new File(target).equals(new File(path)) || CommonUtils2.copyFile(path, target)) {
                    showStatus(getString(R.string.dialog_import), new File(path).getName(), keyword, false);
                }
                return;
            }
        }
        this.currentFile = path;
        showShareDialog(path);
    }

    /** Song info: title, album, genre, artist, comment and the password; closing the dialog keeps the edits. */
    public void showSongInfo() {
        LinearLayout page = new LinearLayout(this.dialogContext);
        page.setOrientation(LinearLayout.VERTICAL);
        int[] ids = {R.id.edit_title, R.id.edit_album, R.id.edit_genre, R.id.edit_artist, R.id.edit_comment};
        int[] labels = {R.string.dialog_info_title, R.string.dialog_info_album, R.string.dialog_info_genre, R.string.dialog_info_artist, R.string.dialog_info_comment};
        String[] values = {this.music.fName, this.music.fInfoAlbum, this.music.fInfoType, this.music.fInfoCopyright, this.music.fDescription};
        for (int i = 0; i < ids.length; i++) {
            EditText edit = new EditText(this.dialogContext);
            edit.setId(ids[i]);
            edit.setHint(labels[i]);
            edit.setText(values[i] == null ? "" : values[i]);
            page.addView(edit);
        }
        EditText password = new EditText(this.dialogContext);
        password.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setHint(R.string.password_enter);
        password.setText(this.music.fInfoPassword);
        page.addView(password);
        TitleEditCancelListener keep = new TitleEditCancelListener(this, page);
        showDialog(getString(R.string.dialog_save_info), -10837505, new AlertDialog.Builder(this.dialogContext).setView(page)
                .setOnCancelListener(d -> { keep.onCancel(d); this.music.fInfoPassword = password.getText().toString(); }).setNegativeButton(R.string.close, (d, w) -> d.cancel()), 1, false, false, false, 0);
    }

    /** Renders the song to dataDir/Export as WAV (type 1) or MP3 (2), then offers to share it. */
    public String exportAudio(int type) {
        String name = this.music.fFileName.isEmpty() ? "Music" : CommonUtils2.getFileName(this.music.fFileName, false);
        String path = this.dataDir + File.separator + "Export" + File.separator + name + (type == 1 ? ".wav" : ".mp3");
        new File(path).getParentFile().mkdirs();
        this.music.ExportToAudioFile(path, type);
        showStatus(getString(R.string.dialog_save_file), new File(path).getName(), "Saved", false);
        showShareDialog(path);
        return path;
    }

    /** What can be done with a file: share, open, load as the upper part's instrument, export a copy, delete. */
    public void showShareDialog(String path) {
        this.currentFile = path;
        String[] items = {getString(R.string.dialog_share), getString(R.string.dialog_open), getString(R.string.dialog_open_as_instrument), getString(R.string.dialog_save_file), getString(R.string.dialog_remove)};
        showDialog(new File(path).getName(), -10837505, new AlertDialog.Builder(this.dialogContext).setItems(items, new ShareDialogClickListener(this)), 0, false, false, false, 0);
    }

    public void showToast(String text) {
        runOnUiThread(() -> android.widget.Toast.makeText(this, text, android.widget.Toast.LENGTH_SHORT).show());
    }

    public void showProgress() {
        this.progressDialog = new LoadingDialog(this);
        this.progressDialog.setMessage(getString(R.string.message_processing));
        this.progressDialog.show();
    }

    public void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss(this);
            this.progressDialog = null;
        }
    }

    /**
     * Results of the system pickers: 20008 files to import, 20009 the place of an exported copy,
     * 100 + slot a file for a file panel, 300 + mode (filePicker) a file for the panel of its kind.
     * Returns whether the request was one of these.
     */
    public boolean onFilesActivityResult(int request, int result, Intent data) {
        if (request != 20008 && request != 20009 && (request < 100 || request >= 117) && (request < 300 || request >= 317)) {
            return false;
        }
        if (result != RESULT_OK || data == null) {
            return true;
        }
        createFolderPanels();
        LoadingDialog loading = new LoadingDialog(this);
        loading.setMessage(getString(R.string.message_processing));
        loading.show();
        if (request == 20008) {
            new FileCopyThread(this, data, loading, (byte) 0).start();
        } else if (request == 20009) {
            new FileCopyThread(this, data, loading, (byte) 1).start();
        } else {
            new ImportThread(this, data, request, loading, (byte) 2).start();
        }
        return true;
    }

    /** Audio players A and B (file panel 8): the crossfade from -100 (A only) to 100 (B only). */
    public MediaPlayer playerA;
    public MediaPlayer playerB;
    public int crossfade;
    /** How a section made from audio loops (FileActionHandler 3): 0 never, 1 fills only, 2 always. */
    public int audioLoadMode = 1;
    /** The path field of a dialog that asks for a folder (file panel 9 fills in the folder). */
    public EditText pathEdit;

    /** The song changed: it counts as modified and the screen shows it. */
    public void onMusicChanged() {
        this.music.fModified = true;
        refreshViews();
    }

    /** Plays an audio file on the preview player. */
    public void openAudio(String path) {
        if (this.previewPlayer != null) {
            this.previewPlayer.release();
        }
        this.previewPlayer = new MediaPlayer();
        try {
            this.previewPlayer.setDataSource(path);
            this.previewPlayer.prepare();
            this.previewPlayer.start();
            showStatus("Audio", new File(path).getName(), "", false);
        } catch (Exception e) {
            this.previewPlayer.release();
            this.previewPlayer = null;
        }
    }

    /** Before a dialog of a background task: the open dialog closes; the output keeps running when asked. */
    public void prepareForDialog(boolean keepOutput) {
        finishDialog(false);
        if (!keepOutput) {
            this.music.OutDeviceStop();
        }
    }

    /** Restores the default data (data.zip) into the data folder behind a loading dialog. */
    public void restoreDefaultData() {
        LoadingDialog loading = new LoadingDialog(this);
        loading.setMessage(getString(R.string.message_processing));
        loading.show();
        new NoteFetchTask(this, loading, (byte) 1).start();
    }

    /** The help menu's channel link (ClickHandler2 '.y'), on the app's server (readServerSetting). */
    public String channelUrl = "";

    /** About (ClickHandler2 '.a'): the app's name and the engine's version. */
    public void showAbout() {
        showDialog(getString(R.string.action_about), -10837505, new AlertDialog.Builder(this.dialogContext).setView(createMessageView(null, getString(R.string.app_name), "Music engine " + this.music.Version())), 0, false, false, false, 0);
    }

    /** The options menu's "Help" entry: the help list. */
    public static final int MENU_HELP = 5301;

    public void addHelpMenu(android.view.Menu menu) {
        menu.add(0, MENU_HELP, 0, getString(R.string.action_help));
    }

    public boolean onHelpMenuItem(int id) {
        if (id != MENU_HELP) {
            return false;
        }
        showHelp();
        return true;
    }

    /**
     * The help list from the help text (help-language.txt, else help.txt): a line is "entry<TAB>title<TAB>value", the
     * entry and value as ClickHandler2 reads them ('.x' commands, links, .txt texts, files), the title shown. Its buttons
     * open the help page and, while ads show, the rewarded video; the line under the list asks for a rating.
     */
    public void showHelp() {
        ArrayList<String> entries = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (String line : CommonUtils.readLocalizedAssetText(this, "help", AppUtils.getLanguage2(this)).split("\\r?\\n")) {
            String[] f = line.split("\t", 3);
            if (f[0].trim().isEmpty()) continue;
            entries.add(f[0]);
            names.add(f.length > 1 ? f[1] : f[0]);
            values.add(f.length > 2 ? f[2] : "");
        }
        TextView rate = new TextView(this.dialogContext);
        rate.setText("Rate the app");
        rate.setOnClickListener(new ir.tapsell.plus.RateClickListener(this, false));
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext).setItems(names.toArray(new String[0]), new ir.tapsell.plus.ClickHandler2(this, entries, values, (byte) 1))
                .setView(rate)
                .setPositiveButton(R.string.action_help, (d, w) -> showWebPage(getString(R.string.action_help), this.helpUrl));
        if (!isAdFree()) builder.setNeutralButton(R.string.sku_11, new DialogClickHandler2(this, (byte) 7));
        showDialog(getString(R.string.action_help), -10837505, builder, 0, false, false, false, 0);
        this.menuDialog = (AlertDialog) this.dialog;
        // The list takes only the height the rate line and the buttons leave (it scrolls), so a short screen shows them all.
        ((View) this.menuDialog.getListView().getParent()).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** A text of the help menu (a changelog, a bundled .txt) in a dialog titled name. */
    public void showTextFile(String text, String name) {
        showDialog(name, -10837505, new AlertDialog.Builder(this.dialogContext).setView(createMessageView(null, "", text)), 0, false, false, false, 0);
    }

    /** The options menu's "Files" entry (the file menu). */
    public void addFilesMenu(android.view.Menu menu) {
        menu.add(android.view.Menu.NONE, R.id.action_data, android.view.Menu.NONE, R.string.action_data);
    }

    /** Whether the options menu's item id was the "Files" entry; it opens the file menu. */
    public boolean onFilesMenuItem(int id) {
        if (id != R.id.action_data) {
            return false;
        }
        showFileMenu();
        return true;
    }

    /** The exit: a changed song asks first (save and quit, quit without saving, or stay). */
    public void confirmExit() {
        if (!this.music.fModified) {
            exitApp();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext).setMessage(R.string.alert_save)
                .setPositiveButton(R.string.yes, new MainDialogListener(this, (byte) 7))
                .setNeutralButton(R.string.no, new MainDialogListener(this, (byte) 8))
                .setNegativeButton(R.string.cancel, null);
        showDialog(getString(R.string.dialog_quit), -28381, builder, 1, false, false, false, 0);
    }

    // ---- Settings, keyboard model, tuning systems and skins ----

    // ---- Settings, skins, PIN ----
    /** Audio and chord settings of the settings pages and the quality presets (ClickHandler2 1-7). */
    public int chordQuality;
    public int chordType;
    public int outputMusic;
    public int outputWave;
    public int outputRhythm;
    public int outputSampleRate = 48000;
    public int lightMode;
    public int outputBuffer;
    public int outputLowLatency;
    public int keyQuality;
    public String language = "";
    /** Hints and warnings the user did not turn off (settings "show_menu", "show_low"). */
    public boolean showHints = true;
    public boolean showWarnings = true;
    /** The skin file the screen shows, "" for the built-in skin skinIndex. */
    public String skinFile = "";
    /** The app's own folder: a skin picked inside it is refused. */
    public String privateFolder = "";
    /** The device id form the locked skins are checked against (AppUtils.getDeviceId2). */
    public boolean userKey;
    /** 1 while the style plays: startSection, stopPlayback and the tick task keep it. */
    public int playState;
    public int soundIndex;
    /** The PIN typed last in the PIN dialog (grouped digits). */
    public String enteredPin = "";
    /** key_count and key_start as applySettings last gave them to the keyboard model. */
    public String keySettings = ",";

    /**
     * Reads the settings the pages of SettingsActivity write and applies them: to the engine, the
     * keyboard, the output (restarted when its rate or method changed), the skin file and the locale.
     */
    public void applySettings() {
        SharedPreferences p = this.preferences;
        this.privateFolder = getFilesDir().getPath();
        this.showHints = p.getBoolean("show_menu", true);
        this.showWarnings = p.getBoolean("show_low", true);
        String language = p.getString("language", "");
        if (!language.equals(this.language)) {
            this.language = language;
            if (!language.isEmpty()) {
                AppUtils.setLocale(this, language);
            }
        }
        // The keyboard settings reach the model only when they changed: the model (its file, its dialog) keeps its keys.
        String keys = p.getString("key_count", "") + "," + p.getString("key_start", "");
        if (!keys.equals(this.keySettings)) {
            this.keySettings = keys;
            this.keyboardModel.keyCount = Math.max(12, Math.min(Music.MaxKeyCount, parseSetting("key_count", this.keyboardModel.keyCount)));
            this.keyboardModel.startKey = Math.max(0, Math.min(128 - this.keyboardModel.keyCount, parseSetting("key_start", this.keyboardModel.startKey)));
        }
        this.portamentoMethod = parseSetting("key_connection", 0);
        this.keyQuality = parseSetting("key_quality", 0);
        this.chordType = parseSetting("chords_type", 0);
        // The mini keyboard's mode as its chooser wrote it; until then 1, a held note, which sounds whatever the chord type.
        this.miniKeyboardMode = parseSetting("mini_kbd_mode", 1);
        this.chordQuality = parseSetting("chord_qual", 2);
        this.globalReverb = parseSetting("global_reverb", 2);
        this.outputMusic = parseSetting("output_music", 0);
        this.outputWave = parseSetting("output_wave", this.outputMusic);
        this.outputRhythm = parseSetting("output_rhythm", this.outputMusic);
        this.outputSampleRate = parseSetting("output_samplerate", parseSetting("output_sample_rate", 48000));
        this.outputLowLatency = parseSetting("output_low_latency", 0);
        this.outputBuffer = parseSetting("output_buf", 0);
        this.lightMode = parseSetting("light_mode", 0);
        this.midiEnabled = parseSetting("midi_direction", 1) != 0;
        Music music = this.music;
        music.fKeyConnectionMethod = this.portamentoMethod;
        music.fGlobalReverbLevel = this.globalReverb;
        music.fChordType = this.chordType;
        music.fChordControl = parseSetting("chord_control", 0);
        music.fChordQuality = this.chordQuality;
        music.fGroupPlayChangeMethod = parseSetting("rhythm_change", 0);
        music.fPitchSpeed = parseSetting("pitch_speed", 2);
        music.fMixerMusic = this.outputMusic;
        music.fMixerWave = this.outputWave;
        music.fMixerRhythm = this.outputRhythm;
        // Key quality 1 (highest) to 3 (lowest) renders the keys' sounds with mixer 2, 1 or 0; 0 keeps mixer 1.
        int keyMixer = this.keyQuality >= 1 && this.keyQuality <= 3 ? 3 - this.keyQuality : 1;
        boolean keysChanged = music.fMixerKey != keyMixer;
        music.fMixerKey = keyMixer;
        if (music.fOutSampleRate != this.outputSampleRate || music.fLowLatencyMethod != this.outputLowLatency || music.fOutBufferCount != this.outputBuffer) {
            music.OutDeviceStop();
            music.fLowLatencyMethod = this.outputLowLatency;
            music.OutFormatSet(this.outputSampleRate, 16, 2, this.outputBuffer);
            music.OutDeviceStart();
            loadReferenceNotes();
        } else if (keysChanged) {
            loadReferenceNotes();
        }
        String skinFile = p.getString("skin_file", "");
        if (!skinFile.equals(this.skinFile)) {
            this.skinFile = skinFile;
            updateLayout();
        }
        applyKeyAreas();
        refreshMain();
    }

    /** The settings screen; when a settings PIN is set, only after the PIN is given. */
    public void showSettings() {
        // The Keyboard page shows the keyboard's keys; applySettings gives the model the same keys back.
        this.prefsEditor.putString("key_count", String.valueOf(this.keyboardModel.keyCount)).putString("key_start", String.valueOf(this.keyboardModel.startKey)).apply();
        String verifier = this.preferences.getString("settings_pin", "");
        if (!verifier.isEmpty()) {
            showPinDialog(verifier, AppUtils.getDeviceId2(this, this.userKey), this.preferences.getString("settings_pin_text", ""), "settings", getString(R.string.action_settings));
            return;
        }
        startActivity(new android.content.Intent(this, ir.tapsell.plus.SettingsActivity.class));
    }

    /**
     * Asks for the PIN of verifier (CryptoUtils form) bound to deviceId; text is shown with the
     * request. PinDialogClickListener checks it and calls onPinAccepted(setting).
     */
    public void showPinDialog(String verifier, String deviceId, String text, String setting, String label) {
        android.widget.EditText edit = new android.widget.EditText(this.dialogContext);
        edit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext)
                .setMessage(label + (text.isEmpty() ? "" : "\n" + text) + "\n" + getString(R.string.pin_device_id) + ": " + deviceId)
                .setView(edit)
                .setPositiveButton(R.string.ok, new ir.tapsell.plus.PinDialogClickListener(this, edit, verifier, deviceId, text, setting, label))
                .setNegativeButton(R.string.cancel, null);
        showDialog(getString(R.string.pin_enter), -10837505, builder, 1, false, true, false, 0);
    }

    /** The PIN was right: opens what it guarded (the settings, or a locked skin file). */
    public void onPinAccepted(String setting) {
        if (setting.equals("settings")) {
            startActivity(new android.content.Intent(this, ir.tapsell.plus.SettingsActivity.class));
        } else if (setting.startsWith("skin:")) {
            this.prefsEditor.putString("skin_pincode", this.enteredPin).apply();
            new ir.tapsell.plus.SkinFileCallback(this).onFileChosen(new File(setting.substring(5)), 0);
        }
    }

    /** A locked .Skinz whose lock text holds a PIN verifier: asks for the PIN, then loads it. */
    public void unlockSkin(String path, String verifier, String text) {
        showPinDialog(verifier, AppUtils.getDeviceId2(this, this.userKey), text, "skin:" + path, new File(path).getName());
    }

    /** Who this device is, as a locked skin's list of users names it. */
    public String userText() {
        return getString(R.string.pin_device_id) + ": " + AppUtils.getDeviceId2(this, this.userKey);
    }

    /** Sizes a skin file is fitted to, as applySkin sizes the built-in ones. */
    public void fitSkinSize() {
        this.skin.suggestedWidth = Math.max(2, this.screenWidth);
        this.skin.suggestedHeight = Math.max(2, this.screenHeight / 2);
    }

    /**
     * Loads skinFile in place of the built-in skin (applySkin calls it first); false when there is
     * none or it no longer loads, which returns the screen to the built-in skin.
     */
    public boolean applySkinFile(boolean fillHeight) {
        if (this.skinFile.isEmpty() || this.skin == null) {
            return false;
        }
        fitSkinSize();
        if (this.skin.itemCount(this, this.skinFile, fillHeight, this.userKey, null, this.preferences.getString("skin_pincode", "")) == 0) {
            return true;
        }
        this.skinFile = "";
        this.prefsEditor.putString("skin_file", "").apply();
        return false;
    }

    /** Redraws the screen with the skin just loaded, fitted to the screen. */
    public void refreshSkin() {
        if (this.skin.loaded && this.screenWidth > 0 && this.screenHeight > 0) {
            this.skin.resize(this.screenWidth, this.screenHeight);
        }
        refreshMain();
    }

    /** Audio players A and B pause while the skin changes. */
    public void pauseAudio() {
        if (this.playerA != null && this.playerA.isPlaying()) {
            this.playerA.pause();
        }
        if (this.playerB != null && this.playerB.isPlaying()) {
            this.playerB.pause();
        }
    }

    public void resumeAudio() {
        if (this.playerA != null) {
            this.playerA.start();
        }
        if (this.playerB != null) {
            this.playerB.start();
        }
    }

    /**
     * The skin menu ("Skin"): the built-in skins, the skin files (.Skin with its .jpg, .Skinz) in
     * the Skin folder of the data folder, and "default", which restores the default skin.
     */
    public void showChooser(String kind, boolean refresh) {
        this.privateFolder = getFilesDir().getPath();
        final File folder = new File(this.dataDir, "Skin");
        final ArrayList<String> names = new ArrayList<>(Arrays.asList(SKIN_NAMES));
        final ArrayList<File> files = new ArrayList<>();
        File[] found = folder.listFiles();
        if (found != null) {
            Arrays.sort(found);
            for (File file : found) {
                String name = file.getName();
                if (name.endsWith(".Skin") || name.endsWith(".Skinz")) {
                    files.add(file);
                    names.add(name);
                }
            }
        }
        names.add("default");
        showDialog(getString(R.string.dialog_skin), -10837505, new AlertDialog.Builder(this.dialogContext).setItems(names.toArray(new String[0]), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                ir.tapsell.plus.SkinFileCallback callback = new ir.tapsell.plus.SkinFileCallback(MainActivity.this);
                if (which < SKIN_NAMES.length) {
                    MainActivity.this.skinFile = "";
                    MainActivity.this.prefsEditor.putString("skin_file", "").apply();
                    MainActivity.this.skinIndex = which;
                    MainActivity.this.updateLayout();
                } else if (which - SKIN_NAMES.length < files.size()) {
                    callback.onFileChosen(files.get(which - SKIN_NAMES.length), 0);
                } else {
                    callback.onFileChosen(new File(folder, "default"), 0);
                }
            }
        }), 0, false, false, false, 0);
    }

    // ---- Tuning systems ----
    /** Where tuning systems are saved and loaded (".System" files). */
    public String systemFolder = "";
    /** The note-offset editor of one system, while it is open. */
    public AlertDialog itemDialog;
    public ir.tapsell.plus.SystemListAdapter systemAdapter;

    /** A setting a file or a list changed, shown on the status line. */
    public void reportSetting(String title, String name, String value, boolean repeating) {
        showStatus(title, value.isEmpty() ? name : name + ": " + value, "", repeating);
    }

    /** Panel 5 shows the tuning systems: its list follows the engine when it is open. */
    public void refreshPanel(int panel, boolean show) {
        if (panel == 5 && this.systemAdapter != null) {
            this.systemAdapter.refresh();
        }
        refreshMain();
    }

    /**
     * The menus of a kind: "System" (the list, add, add from a file, load into the selected system,
     * reset system 0 to normal) and "Skin" (showChooser).
     */
    public void showMenu(String kind, boolean refresh) {
        if (kind.equals("Skin")) {
            showChooser(kind, refresh);
            return;
        }
        if (!kind.equals("System")) {
            openOptionsMenu();
            return;
        }
        if (this.systemFolder.isEmpty()) {
            this.systemFolder = this.dataDir + File.separator + "System";
        }
        new File(this.systemFolder).mkdirs();
        String[] items = {getString(R.string.dialog_system), "Add", "Add from a file", "Load into the selected system", "Reset system 0 to normal"};
        showDialog(getString(R.string.dialog_system), -8345066, new AlertDialog.Builder(this.dialogContext).setItems(items, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                MainActivity activity = MainActivity.this;
                switch (which) {
                    case 0:
                        activity.showSystemList(true);
                        break;
                    case 1:
                        activity.music.SystemAdd();
                        activity.onMusicChanged();
                        activity.showSystemList(true);
                        break;
                    case 2:
                        new ir.tapsell.plus.FolderPanel(activity, "System", activity.systemFolder, new String[]{".system"}, 1, new ir.tapsell.plus.FileActionHandler(activity, (byte) 2)).show(0);
                        break;
                    case 3:
                        // Under the files, the selected system's offsets: a file loaded from there is selected again, so it is heard at once.
                        activity.editSystem(activity.selectedSystem);
                        new ir.tapsell.plus.FolderPanel(activity, "System", activity.systemFolder, new String[]{".system"}, activity.music.SystemCount(), new ir.tapsell.plus.FileActionHandler(activity, (byte) 1)).show(Math.max(0, activity.selectedSystem));
                        break;
                    default:
                        activity.resetSystem();
                        break;
                }
            }
        }), 0, false, false, false, 0);
    }

    /** System 0, the one melodic parts play in, back to normal tuning: no note offsets. */
    public void resetSystem() {
        this.music.SystemArraySet(0, new double[24]);
        this.music.SystemNameSet(0, "Normal");
        this.selectedSystem = 0;
        onMusicChanged();
        showStatus("System", "Normal", "Reset", false);
    }

    /**
     * The tuning systems after system 0 (its working copy), eight a page: a row selects its
     * system; the selected row moves down or up, the others are removed or edited; the third
     * button renames or saves.
     */
    public void showSystemList(boolean show) {
        ArrayList items = new ArrayList();
        this.systemAdapter = new ir.tapsell.plus.SystemListAdapter(this, this, R.layout.lst_system, items, items);
        this.systemAdapter.refresh();
        if (show) {
            showDialog(getString(R.string.dialog_system), -8345066, this.systemAdapter, 0, false, false, false, 0);
        }
    }

    /** The note offsets of system index; edits reach system 0 too when it is the selected one. */
    public void openSystem(int index) {
        editSystem(index);
    }

    public void showSystem(int index) {
        editSystem(index);
    }

    public void editSystem(int index) {
        if (index < 0 || index >= this.music.SystemCount()) {
            return;
        }
        ir.tapsell.plus.EqualizerAdapter adapter = new ir.tapsell.plus.EqualizerAdapter(this, index, index == this.selectedSystem);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext).setAdapter(adapter, null);
        showDialog(this.music.SystemName(index), -8345066, builder, 0, false, true, false, 0);
        this.itemDialog = this.dialog;
    }

    // ---- Keyboard model and control mapping ----
    /** The keyboard-model and control-mapping list while it is open (DialogClickHandler 6 refreshes both). */
    public ir.tapsell.plus.TrackListAdapter modelAdapter;
    public android.widget.BaseAdapter keyboardAdapter;
    public ir.tapsell.plus.ParamListAdapter paramAdapter;
    /** The learn dialog: it names the key or MIDI message that came and what it is used for. */
    public AlertDialog messageDialog;
    /** Shift 1, Ctrl 2, Alt 4, Window 8 (ModifierKeyListener). */
    public int modifierState;
    /** The control (code, parameter) the next key or MIDI message is mapped to; -1 when not learning. */
    public int learnCode = -1;
    public int learnParam;
    public boolean learnKeys;
    /** Chord keys play the chord type of the settings; miniKeyboardMode is the mini keyboard's mode. */
    public int miniKeyboardMode;

    /** Row 0 the keyboard model (name, size, first key, chord keys), then every control with its mappings. */
    public void showKeyboardModel() {
        ArrayList rows = new ArrayList();
        rows.add(this.keyboardModel.modelName);
        for (String description : ModelDefinition.controlDescriptions) {
            rows.add(description.split("\\|")[0]);
        }
        this.modelAdapter = new ir.tapsell.plus.TrackListAdapter(this, this.dialogContext, R.layout.lst_system, rows, rows);
        this.keyboardAdapter = this.modelAdapter;
        // Closing the list keeps the model with its mappings as Default.Model (CancelDispatchListener 0).
        this.listAdapter = this.modelAdapter;
        showDialog(getString(R.string.dialog_select_model), -19865, new AlertDialog.Builder(this.dialogContext).setAdapter(this.modelAdapter, null)
                .setOnCancelListener(new ir.tapsell.plus.CancelDispatchListener(this, (byte) 0)).setNegativeButton(R.string.close, (d, w) -> d.cancel()), 1, false, false, false, 1);
    }

    /** The model's keys, first key and split take effect; it is kept as Default.Model. */
    public void applyKeyboardModel() {
        ModelDefinition model = this.keyboardModel;
        model.keyCount = Math.max(12, Math.min(128, model.keyCount));
        model.startKey = Math.max(0, Math.min(128 - model.keyCount, model.startKey));
        model.chordKey = Math.max(0, Math.min(model.keyCount - 1, model.chordKey));
        this.prefsEditor.putInt("split_key", model.chordKey).apply();
        applyKeyAreas();
        refreshKeyboard();
        try {
            model.writeToFile(this.dataDir + File.separator + "Default.Model");
        } catch (RuntimeException ignored) {
        }
        showStatus("Keyboard", model.modelName, model.keyCount + " keys", false);
    }

    /** "cc ch 1 20" for controller 20 on channel 1; -1 fields (any) are left out. */
    public static String describeMidiMapping(String label, int channel, int data1, int data2) {
        return label + (channel >= 0 ? " ch " + (channel + 1) : "") + (data1 >= 0 ? " " + data1 : "") + (data2 >= 0 ? " = " + data2 : "");
    }

    /**
     * The key or MIDI message the learn dialog got, which its OK maps (DialogClickHandler3): label
     * ("keyboard", "note", "control", "pc"), channel (-1 for a key), data1 (the key code) and data2 (the
     * key's modifiers); a MIDI mapping keeps the values whose bit (1, 2, 4) is in ruleValueMask.
     */
    public String ruleLabel = "";
    public int ruleFirstValue;
    public int ruleSecondValue;
    public int ruleThirdValue;
    public int ruleValueMask = 3;

    /**
     * Waits for a PC key (keys) or a MIDI message for the control of ModelDefinition.controlCodes
     * at rowIndex, parameter param: OK maps what came, Remove drops the control's mapping.
     */
    public void startLearn(int rowIndex, int param, boolean keys) {
        int code = ModelDefinition.controlCodes[rowIndex];
        this.learnCode = code;
        this.learnParam = param;
        this.learnKeys = keys;
        this.modifierState = 0;
        this.ruleLabel = "";
        this.messageDialog = new AlertDialog.Builder(this.dialogContext)
                .setTitle(ModelDefinition.controlNameForCode(code) + (param > 0 ? " " + param : ""))
                .setMessage(keys ? "Press a key" : "Play a note or move a control on the MIDI keyboard")
                .setOnKeyListener(new ir.tapsell.plus.ModifierKeyListener(this))
                .setPositiveButton(R.string.ok, new ir.tapsell.plus.DialogClickHandler3(this, keys, rowIndex, param))
                .setNeutralButton(R.string.remove, new ir.tapsell.plus.DialogClickHandler3(this, rowIndex, param, keys))
                .setNegativeButton(R.string.close, null)
                .create();
        this.messageDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                MainActivity.this.learnCode = -1;
            }
        });
        this.messageDialog.show();
    }

    /**
     * A PC key with its modifiers: while learning the learn dialog shows it and what it is used
     * for already; otherwise the control mapped to it acts.
     */
    public void handleKey(int keyCode, boolean shift, boolean ctrl, boolean alt, boolean windowKey) {
        int modifiers = (shift ? 1 : 0) | (ctrl ? 2 : 0) | (alt ? 4 : 0) | (windowKey ? 8 : 0);
        ir.tapsell.plus.PositionState used = this.keyboardModel.findRule("keyboard", -1, keyCode, modifiers);
        if (this.learnCode >= 0 && this.learnKeys) {
            this.ruleLabel = "keyboard";
            this.ruleFirstValue = -1;
            this.ruleSecondValue = keyCode;
            this.ruleThirdValue = modifiers;
            new ir.tapsell.plus.MessageDialogRunnable(this, keyCode, shift, ctrl, alt, windowKey, used).run();
            return;
        }
        if (used != null) {
            controlMapped(used.row, used.column);
        }
    }

    /** A hardware key outside dialogs (MainActivity.onKeyDown): true when a mapped control took it. */
    public boolean onMappedKey(int keyCode, android.view.KeyEvent event) {
        int meta = event.getMetaState();
        if (this.keyboardModel.findRule("keyboard", -1, keyCode, ((meta & android.view.KeyEvent.META_SHIFT_ON) != 0 ? 1 : 0) | ((meta & android.view.KeyEvent.META_CTRL_ON) != 0 ? 2 : 0) | ((meta & android.view.KeyEvent.META_ALT_ON) != 0 ? 4 : 0) | ((meta & android.view.KeyEvent.META_META_ON) != 0 ? 8 : 0)) == null) {
            return false;
        }
        handleKey(keyCode, (meta & android.view.KeyEvent.META_SHIFT_ON) != 0, (meta & android.view.KeyEvent.META_CTRL_ON) != 0, (meta & android.view.KeyEvent.META_ALT_ON) != 0, (meta & android.view.KeyEvent.META_META_ON) != 0);
        return true;
    }

    /**
     * A MIDI message (label "note", "control" or "pc"): while learning the learn dialog shows it and
     * what it is used for already; otherwise a control mapped to it acts. True when it was used so.
     */
    public boolean mapMidiMessage(String label, int channel, int data1, int data2) {
        if (this.learnCode >= 0 && !this.learnKeys) {
            this.ruleLabel = label;
            this.ruleFirstValue = channel;
            this.ruleSecondValue = data1;
            this.ruleThirdValue = data2;
            runOnUiThread(new ir.tapsell.plus.ActionRunnable2(this, this.keyboardModel.findRule(label, channel, data1, data2), (byte) 1));
            return true;
        }
        ir.tapsell.plus.PositionState rule = this.keyboardModel.findRule(label, channel, data1, data2);
        if (rule == null) {
            return false;
        }
        // A value 0 ends what the press repeats. A note's release does not act again; a controller's 0 is its
        // position, which VolumeChangeTask gives a slider and no button (mode 0 with any value).
        if (data2 == 0) {
            runOnUiThread(this::stopRepeat);
            if (!label.equals("control")) {
                return true;
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data2 >= 0) {
                    MainActivity.this.controlValue = data2;
                }
                new VolumeChangeTask(MainActivity.this, rule, label, data2).run();
            }
        });
        return true;
    }

    /** A mapped control acts as a touch on its cell (parameter 0 is the control's first cell). */
    public void controlMapped(int code, int param) {
        controlTouched(code, Math.max(1, param));
    }

    /** The chord type the left hand's keys are read with (0 fingered, 1 one key, 2 two keys); shown when asked. */
    public void updateChords(boolean show) {
        this.music.fChordType = this.chordType;
        if (show) {
            showStatus("Chord", this.chordType == 0 ? "Fingered" : this.chordType == 1 ? "User defined (One key)" : "User defined (2 keys)", "", false);
        }
    }

    /** Options-menu entries of settings, keyboard model and tuning systems. */
    public static final int MENU_SETTINGS = 5110;
    public static final int MENU_KEYBOARD_MODEL = 5111;
    public static final int MENU_SYSTEMS = 5112;
    public static final int MENU_QUALITY = 5113;
    /** The audio quality presets ClickHandler2 applies: entry ".n" is preset n, 1 the highest. */
    public static final String[] QUALITY_PRESETS = {"Highest", "Very high", "High", "Medium", "Low", "Very low", "Lowest"};

    public void showQualityPresets() {
        ArrayList<String> entries = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < QUALITY_PRESETS.length; i++) {
            entries.add("." + (i + 1));
            names.add(QUALITY_PRESETS[i]);
        }
        showDialog("Audio quality", -10837505, new AlertDialog.Builder(this.dialogContext).setItems(names.toArray(new String[0]), new ir.tapsell.plus.ClickHandler2(this, entries, names, (byte) 1)), 0, false, false, false, 0);
    }

    public void addSettingsMenu(android.view.Menu menu) {
        menu.add(0, MENU_SETTINGS, 0, getString(R.string.action_settings));
        menu.add(0, MENU_KEYBOARD_MODEL, 0, getString(R.string.dialog_select_model));
        menu.add(0, MENU_SYSTEMS, 0, getString(R.string.dialog_system));
        menu.add(0, MENU_QUALITY, 0, "Audio quality");
    }

    public boolean onSettingsMenuItem(int id) {
        if (id == MENU_SETTINGS) {
            showSettings();
        } else if (id == MENU_KEYBOARD_MODEL) {
            showKeyboardModel();
        } else if (id == MENU_SYSTEMS) {
            showMenu("System", false);
        } else if (id == MENU_QUALITY) {
            showQualityPresets();
        } else {
            return false;
        }
        return true;
    }

    // ---- Purchases, servers and ads ----

    /** Store products of the purchase list; row 0 (VIP) unlocks everything and shows no ads, "remove_ads" shows no ads. */
    public static final String[] skuIds = {"vip", "remove_ads", "styles", "instruments"};
    public static final String[] skuTitles = {"VIP", "Remove ads", "All styles", "All instruments"};
    /** Prices as the store gives them ("" until it answers). */
    public static final String[] skuPrices = {"", "", "", ""};
    /** Owned products, as the store (or a saved owned flag) says. */
    public static final boolean[] skuPurchased = new boolean[skuIds.length];
    /** Consumable products: the activation code and the paid packs packSkuPrefix + 1..9. */
    public static final String consumableSku = "activation";
    public static final String packSkuPrefix = "pack_";
    /** Preference key prefix of saved owned flags and of paid pack entries. */
    public static final String ownedPrefKeyPrefix = "sku_";
    /** The store's public key of this app (base64 X.509) that purchase signatures are checked with; not in the tree, so no purchase verifies until it is set. */
    public static String billingKey = "";
    /** Store of this build: 1 Play, 2 Bazaar, 3 Myket ... 8 HRM (BillingHelper's vendor codes); 0 marks a test build. */
    public byte storeType = 1;
    public String storeName = "Google Play";
    /** What the restore text names as the account bought with: the store. */
    public String marketId = storeName;
    public String marketUrl = "market://details?id=com.garberex.android.musicstudio2";
    public String supportEmail = "support@localhost";
    /** Whether the device id may use the hardware id (AppUtils.getDeviceId2). */
    public boolean deviceKey = false;
    public BillingHelper iabHelper;
    /** Consume listener of the billing helper. */
    public MainActivityHolder adHelper;
    /** Inventory listener of the billing helper. */
    public ActivityHolder ownerListener;
    /** Prices of the paid packs packSkuPrefix + 1..9. */
    public final String[] packValues = new String[9];
    public boolean waiting;
    public boolean giftDisabled;
    /** The gift row shows once its delay has passed (TaskRunner 3), and hides again once its reward is earned. */
    public boolean giftVisible;
    public boolean giftAnimationScheduled;
    /** The purchase list and its adapter; the secondary list is the download list. */
    public AlertDialog mainListDialog;
    public ArrayAdapter mainListAdapter;
    public AlertDialog secondaryListDialog;
    public ArrayAdapter secondaryListAdapter;
    /** The label of the button that mails support in the "Restore purchases" dialog (MarketErrorClickListener). */
    public String cancelText = "Mail support";

    public static boolean isVip() {
        return skuPurchased[0];
    }

    public static boolean isAdFree() {
        return skuPurchased[0] || skuPurchased[1];
    }

    /** Whether the build is sold outside a store app (then the footer offers the device id for an offline code). */
    public static boolean isDirectStore() {
        return false;
    }

    public static boolean isOrgVersion() {
        return false;
    }

    public boolean isVipSelected() {
        return isVip();
    }

    /**
     * Billing at start: reads the saved owned flags, binds the store's billing service and queries
     * it (InventorySetupListener, then MultiTaskRunnable kind 0 saves what the store says is owned).
     */
    public void startBilling() {
        readServerSetting();
        updatePurchaseState(true);
        this.adHelper = new MainActivityHolder(this);
        this.ownerListener = new ActivityHolder(this);
        this.iabHelper = new BillingHelper(this, billingKey);
        this.iabHelper.startSetup(new InventorySetupListener(this), this.storeType);
        reloadAds(0);
    }

    /** The store's answer to a purchase screen; false when the request is not a purchase. */
    public boolean onBillingActivityResult(int requestCode, int resultCode, Intent data) {
        return this.iabHelper != null && this.iabHelper.service instanceof BillingConnector
                && ((BillingConnector) this.iabHelper.service).handleActivityResult(requestCode, resultCode, data, billingKey);
    }

    public void stopBilling() {
        if (this.iabHelper != null) {
            this.iabHelper.disposed = true;
            if (this.iabHelper.service != null) this.iabHelper.service.disconnect(this);
            this.iabHelper = null;
        }
    }

    /** Owned flags from the preferences; unless savedOnly, the store is asked again (restore purchases). */
    public void updatePurchaseState(boolean savedOnly) {
        for (int i = 0; i < skuIds.length; i++) {
            skuPurchased[i] = skuPurchased[i] || this.preferences.getBoolean(ownedPrefKeyPrefix + skuIds[i], false);
        }
        if (!savedOnly && this.iabHelper != null && this.iabHelper.service != null) {
            new InventorySetupListener(this).onSetupFinished(new BillingResult(0, "requery"));
        }
        if (this.mainListAdapter != null) this.mainListAdapter.notifyDataSetChanged();
    }

    /** The purchase list: gift row, the products with prices and owned state, the store footer. */
    public void showPurchase() {
        ArrayList rows = new ArrayList();
        for (int i = 0; i < skuIds.length + 2; i++) rows.add("");
        String[] labels = new String[12];
        for (int i = 0; i < 12; i++) labels[i] = getString(skuLabel(i));
        InfoAdapter adapter = new InfoAdapter(this, this, R.layout.lst_sku, rows, rows, labels);
        this.mainListAdapter = adapter;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext).setAdapter(adapter, null)
                .setPositiveButton(R.string.close, null)
                .setNeutralButton(R.string.sku_market_app, (d, w) -> showReport(false))
                .setNegativeButton(R.string.sku_offline_have, (d, w) -> showCodeEntry());
        showDialog(getString(R.string.sku_4), -16744248, builder, 1, false, false, false, 1);
        this.mainListDialog = this.dialog;
    }

    static int skuLabel(int i) {
        int[] ids = {R.string.sku_0, R.string.sku_1, R.string.sku_2, R.string.sku_3, R.string.sku_4, R.string.sku_5,
                R.string.sku_6, R.string.sku_7, R.string.sku_8, R.string.sku_9, R.string.sku_10, R.string.sku_11};
        return ids[i];
    }

    public void startPurchase(boolean vip) {
        if (vip) openInfoItem(skuIds[0]);
        else showPurchase();
    }

    /** Buys product sku through the store; false when the store is not reachable. */
    public boolean openInfoItem(String sku) {
        if (this.iabHelper == null || this.iabHelper.service == null || !this.iabHelper.service.initialized) {
            showMessage(getString(R.string.sku_error_settingup));
            return false;
        }
        setWaiting(true);
        this.iabHelper.service.launchPurchaseFlow(this, this, sku, new PurchaseHandler(this));
        return true;
    }

    public void setWaiting(boolean on) {
        this.waiting = on;
    }

    /** Products owned when "Purchase not found?" last showed: a retry that owns more stays quiet. */
    public int reportOwned;

    /** "Purchase not found?": asks the store again, or offers retry and a mail to support. */
    public void showReport(boolean retried) {
        setWaiting(false);
        int owned = 0;
        for (boolean b : skuPurchased) if (b) owned++;
        if (isVip() || (skuPurchased[1] && skuPurchased[2] && skuPurchased[3]) || (retried && owned > this.reportOwned)) {
            showMessage(getString(R.string.sku_6));
            return;
        }
        this.reportOwned = owned;
        new AlertDialog.Builder(this.dialogContext).setMessage(getString(R.string.sku_market_app))
                .setPositiveButton(getString(R.string.sku_7), new MarketErrorClickListener(this)).show();
    }

    /** The offline code dialog: the device id (tap copies it) and a field for codes, checked by NMusic.code. */
    public void showCodeEntry() {
        String deviceId = ir.tapsell.plus.AppUtils.getDeviceId2(this, this.deviceKey);
        android.widget.LinearLayout box = new android.widget.LinearLayout(this.dialogContext);
        box.setOrientation(android.widget.LinearLayout.VERTICAL);
        TextView idView = new TextView(this.dialogContext);
        idView.setText(getString(R.string.sku_2) + ": " + deviceId);
        idView.setOnClickListener(new ir.tapsell.plus.DeviceIdCopyListener(this, deviceId));
        box.addView(idView);
        android.widget.EditText field = new android.widget.EditText(this.dialogContext);
        field.setHint(R.string.sku_offline_code);
        box.addView(field);
        this.codeDialog = new AlertDialog.Builder(this.dialogContext).setTitle(R.string.sku_offline_code).setView(box)
                .setPositiveButton(android.R.string.ok, new CodeEntryClickListener(this, field, deviceId))
                .setNegativeButton(R.string.cancel, null).show();
    }

    public AlertDialog codeDialog;

    /** Offline codes are issued by the vendor for direct-sale builds only; this build has none. */
    public String getOfflineCode(String deviceId) {
        return "";
    }

    public void showMessage(String text) {
        showMessage(3, getString(R.string.app_name), text);
    }

    public void showError(String text) {
        setWaiting(false);
        showMessage(2, getString(R.string.dialog_error), text);
    }

    /** The app's server (version file, new-content check, library catalogue and packs, AI music, ads): setting "server_url", this machine unless set. */
    public String serverUrl = "http://localhost:8765";
    /** The version file's answer: latest version, three levels (8 random, 9 uncapped), the reminder interval. */
    public String latestVersion = "";
    public int firstLevel;
    public int secondLevel;
    public int thirdLevel;
    public int maxLevel = 3;
    public boolean skipZeroLevel;
    public int reminderInterval = 5;
    public boolean downloadFailed;
    /** The app's web pages (help, website), served by the app's server. */
    public String websiteUrl = "";
    public String helpUrl = "";

    public void readServerSetting() {
        this.serverUrl = this.preferences.getString("server_url", this.serverUrl);
        this.websiteUrl = this.serverUrl + "/";
        this.helpUrl = this.serverUrl + "/help/index.html";
        this.channelUrl = this.serverUrl + "/channel";
    }

    /** Text to speech in US English; TextToSpeechInitListener drops it (null) when the device cannot speak that. */
    public android.speech.tts.TextToSpeech textToSpeech;

    public void startSpeech() {
        this.textToSpeech = new android.speech.tts.TextToSpeech(this, new ir.tapsell.plus.TextToSpeechInitListener(this));
    }

    /** The update check runs unless the setting "check_update" is off. */
    public boolean isUpdateCheckDisabled() {
        return !this.preferences.getBoolean("check_update", true);
    }

    /** No update prompt over a closing screen. */
    public boolean skipUpdateCheck() {
        return isClosing();
    }

    /** The library catalogue from the server (url, or the server's catalogue when empty) into textDir/download.en; then the library opens. */
    public void startDownload(String url, boolean openAfter) {
        if (url.startsWith(packSkuPrefix)) {
            // A paid library item: its pack is bought first; TaskRunner 1 downloads it once the store has it.
            openInfoItem(url);
            return;
        }
        if (url.isEmpty()) url = this.serverUrl + "/download/org/download2.en";
        java.io.File dir = new java.io.File(this.textDir);
        dir.mkdirs();
        java.io.File part = new java.io.File(getCacheDir(), "download.part");
        LoadingDialog loading = new LoadingDialog(this);
        loading.setMessage(getString(R.string.dialog_show_me));
        loading.show();
        new ir.tapsell.plus.DownloadThread(this, url, part.getPath(), new java.io.File(dir, "download.en").getPath(), loading).start();
    }

    /** Asks for a rating; yes opens the store page and remembers "rated". */
    public void showRateDialog() {
        new AlertDialog.Builder(this.dialogContext).setMessage(getString(R.string.app_name))
                .setPositiveButton(R.string.yes, (d, w) -> {
                    this.prefsEditor.putBoolean("rated", true);
                    this.prefsEditor.apply();
                    ir.tapsell.plus.AppUtils.openUrl(this, this.marketUrl);
                })
                .setNegativeButton(R.string.no, null).show();
    }

    /** The gift row's ad: the loaded house ad, none in the ad-free state. */
    public boolean showAd() {
        return showAd(new ir.tapsell.plus.MainAdListener(this, (byte) 0));
    }

    public boolean adReady;

    /** TaskRunner 3 opens the collapsed gift row once the list is laid out. */
    public boolean isLayoutReady() {
        return this.mainLayout != null && this.mainLayout.getWidth() > 0;
    }

    /** A library pack: its file from the server into the download folder, then unpacked into the data folder (ResultRunnable). */
    public void startDownload(String url, String file, String name, String desc) {
        file = CommonUtils2.getFileName(file, true);
        java.io.File dir = new java.io.File(this.dataDir, "Download");
        dir.mkdirs();
        LoadingDialog loading = new LoadingDialog(this);
        loading.setMessage(name + "\n" + desc);
        loading.show();
        ir.tapsell.plus.ProgressReporter reporter = new ir.tapsell.plus.ProgressReporter();
        reporter.prefix = name + "\n" + desc;
        reporter.enabled = this.blocked;
        reporter.activity = this;
        reporter.callback = loading;
        reporter.name = new java.io.File(dir, file).getPath();
        this.blocked = true;
        new ir.tapsell.plus.PackDownloadThread(reporter, url).start();
    }

    /**
     * House ads through the MagnetAd SDK from the ad server (serverUrl + "/v1/sdk/..."): the app id,
     * the interstitial and rewarded placements and the ids of their loaded ads.
     */
    public String adAppId = "garberex-music-studio";
    public boolean adsVisible;
    public com.obderio.magnetad.InterstitialAd interstitialAd;
    public com.obderio.magnetad.InterstitialAd rewardedAd;
    public String adId = "";
    public String rewardedAdId = "";
    public boolean rewardedReady;
    public int rewardsEarned;

    /** Asks the ad server for the next ads (the SDK loads them in the background); nothing in the ad-free state. */
    public void reloadAds(int reason) {
        if (isAdFree() || isClosing()) {
            return;
        }
        if (!com.obderio.magnetad.MagnetAdManager.isInitialized()) {
            ir.tapsell.plus.AdApiClient.BASE_URL = this.serverUrl + "/";
            com.obderio.magnetad.MagnetAdManager.initialize(getApplication(), new com.obderio.magnetad.AdConfig(this.adAppId));
        }
        if (this.adiveryListener == null) {
            com.adivery.sdk.Adivery.configure(getApplication(), this.adiveryAppId);
            this.adiveryListener = new ir.tapsell.plus.AdiveryRewardListener(this);
            com.adivery.sdk.Adivery.addGlobalListener(this.adiveryListener);
            requestRewardOffer(this.pendingRewardKey, this.pendingRewardValue);
        }
        if (this.interstitialAd == null) {
            this.interstitialAd = com.obderio.magnetad.MagnetAdManager.getInterstitialAd("interstitial");
            this.rewardedAd = com.obderio.magnetad.MagnetAdManager.getInterstitialAd("rewarded");
        }
        this.interstitialAd.requestAd(this, result -> {
            if (result instanceof com.obderio.magnetad.AdLoadResult.Success) {
                this.adId = ((com.obderio.magnetad.AdLoadResult.Success) result).getAdId();
                this.adReady = true;
            }
        });
        if (!this.rewardedReady) {
            this.rewardedAd.requestAd(this, result -> {
                if (result instanceof com.obderio.magnetad.AdLoadResult.Success) {
                    this.rewardedAdId = ((com.obderio.magnetad.AdLoadResult.Success) result).getAdId();
                    this.rewardedReady = true;
                }
            });
        }
    }

    /** Shows the loaded interstitial; the listener hears shown, dismissed and (rewarded) the reward. */
    public boolean showAd(ir.tapsell.plus.MainAdListener listener) {
        if (isAdFree() || !this.adReady || this.interstitialAd == null) {
            return false;
        }
        this.adReady = false;
        this.interstitialAd.setAdListener(listener);
        this.interstitialAd.show(this, this.adId);
        return true;
    }

    /** The rewarded video; watched to its end it earns the gift (MainAdListener kind 1). */
    public boolean showRewardedVideo() {
        if (isAdFree() || !this.rewardedReady || this.rewardedAd == null) {
            return false;
        }
        this.rewardedReady = false;
        this.rewardedAd.setAdListener(new ir.tapsell.plus.MainAdListener(this, (byte) 1));
        this.rewardedAd.show(this, this.rewardedAdId);
        return true;
    }

    /** Adivery: the app id, its placements, the listener of its rewarded ads and the reward they are offered for. */
    public String adiveryAppId = "garberex-music-studio";
    public String adiveryRewardedPlacement = "rewarded";
    public String adiveryBannerPlacement = "banner";
    public ir.tapsell.plus.AdiveryRewardListener adiveryListener;
    public String pendingRewardKey = "gifts";
    public String pendingRewardValue = "";

    /** Asks Adivery for a rewarded ad for the reward key/value; when one loads the offer shows (AdiveryRewardListener). */
    public void requestRewardOffer(String key, String value) {
        this.pendingRewardKey = key;
        this.pendingRewardValue = value;
        com.adivery.sdk.Adivery.prepareRewardedAd(this, this.adiveryRewardedPlacement);
    }

    /** The offer of a rewarded ad: help, watch the video for the reward, or buy (DialogClickHandler2 kind 6). */
    public void showRewardOffer(String key, String value) {
        if (isAdFree() || isClosing()) {
            return;
        }
        String[] items = {getString(R.string.action_help), getString(R.string.sku_11), getString(R.string.sku_4)};
        this.rewardOfferDialog = new AlertDialog.Builder(this.dialogContext).setTitle(getString(R.string.sku_10) + (value.isEmpty() ? "" : ": " + value))
                .setItems(items, new ir.tapsell.plus.DialogClickHandler2(this, (byte) 6)).show();
    }

    public AlertDialog rewardOfferDialog;

    /** A banner for a dialog (Adivery), asked to load; AdRemoveShowListener places it with its remove-ads button. */
    public View newBanner() {
        com.adivery.sdk.AdiveryBannerAdView banner = new com.adivery.sdk.AdiveryBannerAdView(this.dialogContext);
        banner.setId(View.generateViewId());
        banner.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(-2, -2));
        banner.setPlacementId(this.adiveryBannerPlacement);
        banner.loadAd();
        return banner;
    }

    /** A rewarded ad was watched to its end: the gift is counted and its row hides. */
    public void onRewardEarned() {
        this.rewardsEarned++;
        this.prefsEditor.putInt("gifts", this.preferences.getInt("gifts", 0) + 1);
        this.prefsEditor.apply();
        this.giftVisible = false;
        if (this.mainListAdapter != null) this.mainListAdapter.notifyDataSetChanged();
    }

    /** A banner view leaves its dialog: it stops until shown again; ads stay visible, so the next ones are asked for (BannerRemovalRunnable). */
    public void AdsBannerPause(View banner) {
        banner.setVisibility(View.GONE);
    }

    public void refreshLayout(int reason) {
        refreshMain();
    }

    /** A web page of the app (help, website) in a dialog with the app's web view. */
    public void showWebPage(String title, String url) {
        View page = getLayoutInflater().inflate(R.layout.layout_web, null);
        ((android.webkit.WebView) page).loadUrl(url);
        this.webDialog = new AlertDialog.Builder(this.dialogContext).setTitle(title).setView(page)
                .setPositiveButton(R.string.close, null).show();
    }

    public AlertDialog webDialog;

    /** The online library: catalogue textDir/download.en from the server, its open categories, the downloaded files. */
    public String downloadDir = "";
    public boolean autoOpened;
    public DownloadListAdapter downloadAdapter;
    public final java.util.HashSet<String> downloadedFiles = new java.util.HashSet<>();
    public final java.util.HashSet<String> openCategories = new java.util.HashSet<>();

    /**
     * Shows the library screen (layout_data) from the downloaded catalogue. Its lines are
     * "id<TAB>title<TAB>file<TAB>demo<TAB>date[ priority]<TAB>creator", the raw catalogue in six-field groups;
     * an id starting with a space is a category, whose items follow it (shown while it is open). The
     * filter (LibraryFilterClickListener) rebuilds the catalogue's items by type, genre, creator or
     * new, free (date only) and premium (with a priority); the list's rows follow them.
     */
    public void showLibrary(String category) {
        SongList catalog = new SongList();
        ArrayList raw = new ArrayList();
        try {
            for (String line : new String(java.nio.file.Files.readAllBytes(new java.io.File(this.textDir, "download.en").toPath()), java.nio.charset.StandardCharsets.UTF_8).split("\\r?\\n")) {
                String[] f = line.split("\t", -1);
                if (f.length < 2 || f[0].trim().isEmpty()) continue;
                for (int i = 0; i < 6; i++) raw.add(i < f.length ? f[i] : "");
            }
        } catch (java.io.IOException e) {
            showError(getString(R.string.message_internet_check));
            return;
        }
        this.downloadDir = this.dataDir + java.io.File.separator + "Download";
        new java.io.File(this.downloadDir).mkdirs();
        this.downloadedFiles.clear();
        String[] files = new java.io.File(this.downloadDir).list();
        if (files != null) for (String f : files) this.downloadedFiles.add("dlf" + CommonUtils2.getFileName(f, false));
        if (!category.isEmpty()) this.openCategories.add(" " + category);
        View page = getLayoutInflater().inflate(R.layout.layout_data, null);
        ListView list = (ListView) page.findViewById(R.id.data_list);
        ArrayList names = new ArrayList();
        ArrayList positions = new ArrayList();
        String root = this.serverUrl + "/download/";
        this.downloadAdapter = new DownloadListAdapter(this, this, R.layout.lst_data, names, names, positions, catalog, list, category, root, root);
        this.secondaryListAdapter = this.downloadAdapter;
        list.setAdapter(this.downloadAdapter);
        // Registered after the list's own observer, so it runs first: the rows follow the rebuilt items before the list counts them.
        this.downloadAdapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                libraryRows(catalog, names, positions);
            }
        });
        ir.tapsell.plus.LibraryFilterClickListener filter = new ir.tapsell.plus.LibraryFilterClickListener(this, catalog, (android.widget.RadioGroup) page.findViewById(R.id.data_filter), list,
                (ImageView) page.findViewById(R.id.reload), (ImageView) page.findViewById(R.id.home), (ImageView) page.findViewById(R.id.browser), (ImageView) page.findViewById(R.id.back),
                (ImageView) page.findViewById(R.id.foreward), (ImageView) page.findViewById(R.id.rotate), (ImageView) page.findViewById(R.id.progress),
                raw, (CheckBox) page.findViewById(R.id.data_free), (CheckBox) page.findViewById(R.id.data_premium), new ArrayList(), new ArrayList());
        for (int id : new int[]{R.id.data_filter_type, R.id.data_filter_genre, R.id.data_filter_creator, R.id.data_filter_new, R.id.data_free, R.id.data_premium}) {
            page.findViewById(id).setOnClickListener(filter);
        }
        filter.onClick(null);
        showDialog(getString(R.string.dialog_show_me), -16744248, new AlertDialog.Builder(this.dialogContext).setView(page), 0, true, false, false, 1);
        this.secondaryListDialog = this.dialog;
    }

    /** Rows of the library: every category, and the items of the open ones (-1 rows for the closed). */
    public void libraryRows(SongList catalog, ArrayList names, ArrayList positions) {
        names.clear();
        positions.clear();
        boolean open = false;
        for (int i = 0; i < catalog.items.size(); i++) {
            ServerEntry e = catalog.get(i);
            if (e.id.startsWith(" ")) open = this.openCategories.contains(e.id);
            names.add(e.id.startsWith(" ") ? e.id : " " + e.id);
            positions.add(e.id.startsWith(" ") || open ? i : -1);
        }
    }

    public void toggleLibraryCategory(DownloadListAdapter adapter, int index) {
        String id = adapter.catalog.get(index).id;
        if (!this.openCategories.remove(id)) this.openCategories.add(id);
        libraryRows(adapter.catalog, adapter.itemNames, adapter.positions);
        adapter.notifyDataSetChanged();
    }

    /**
     * A downloaded library item opens in the app; a pack (unpacked into the data folder when it came) opens as its files: a style loads as a new style,
     * an instrument joins the instrument library, a sound or loop goes to the next Sound/Loop pad, a skin is worn, a set, song or tuning system opens.
     */
    public void openDownloaded(String path) {
        if (!path.toLowerCase(Locale.UK).endsWith(".zip")) {
            openFile(path);
            return;
        }
        ArrayList folders = new ArrayList();
        ArrayList files = new ArrayList();
        CommonUtils.listArchiveEntries(folders, files, path);
        int pad = 0;
        for (Object file : files) {
            File unpacked = new File(this.dataDir, (String) file);
            if (CommonUtils2.endsWithAnyExtension(unpacked.getName(), ".Style;.Rhythm")) {
                new DialogCancelTask(this).onFileChosen(unpacked, 0);
            } else if (CommonUtils2.endsWithAnyExtension(unpacked.getName(), ".Set;.Music;.System")) {
                openFile(unpacked.getPath());
            } else if (CommonUtils2.endsWithAnyExtension(unpacked.getName(), ".Instrument;.sf2")) {
                new TrackDialogHolder(this).onFileChosen(unpacked, 0);
            } else if (CommonUtils2.endsWithAnyExtension(unpacked.getName(), ".wav;.mp3;.ogg;.flac")) {
                new SoundLoopFileListener(this).onFileChosen(unpacked, pad++);
            } else if (CommonUtils2.endsWithAnyExtension(unpacked.getName(), ".Skin;.Skinz")) {
                new SkinFileCallback(this).onFileChosen(unpacked, 0);
            }
        }
    }
}
