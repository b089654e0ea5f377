/*
 * Loads a keyboard-panel layout from text, prepares the bitmaps for it, and then draws onto that
 * layout and maps touches to buttons. LoadFromString (or LoadFromFile, which first supplies a
 * background image) must run before any drawing or hit-testing, because it creates canvas, ctrl,
 * bitmap, the grid sizes and the item list. The layout is a grid of MAINWidth columns and
 * MAINHeight main rows, followed by TABCount bands of TABHeight rows each. Every SkinItem covers a
 * grid rectangle that is split into Width×Height buttons. The Draw methods copy regions of the
 * prepared ctrl image into bitmap through canvas and paint LEDs, icons and text on top.
 */
package com.garberex.android.musicstudio2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.garberex.android.file3.FileTools;

import java.util.ArrayList;

class Skin {

    /**
     * Item codes read from each layout line. Values like 1, 30, 60, 70, 90, 121 and 136 are
     * matched in LoadFromString, ItemVisible or Find.
     */
    static final int TAB_Change_Buttons = 1;
    static final int DNC_Buttons = 10;
    static final int Monitor = 30;
    static final int Monitor_Big = 31;
    static final int TAB = 20;
    static final int SET = 40;
    static final int Joystick = 60;
    static final int STYLE_START_STOP = 70;
    static final int Style_1_2_LIST = 72;
    static final int Style_Half_Buttons = 73;
    static final int Style_Full_Buttons = 74;
    static final int Style_AUTO_FILL = 75;
    static final int Style_LIST = 76;
    static final int Style_Instrument_Buttons = 77;
    static final int CHORD = 71;
    static final int Visual_Octave = 90;
    static final int MODE = 80;
    static final int PEDAL = 110;
    static final int Pad_Buttons = 130;
    static final int Pad_STOP = 131;
    static final int Pad_LIST = 132;
    static final int STS_Buttons = 133;
    static final int STS_SETTING = 134;
    static final int Style_Select_Buttons = 135;
    static final int Chord_Buttons = 136;
    static final int Chord_SETTING = 137;
    static final int FADE_IN_OUT = 160;
    static final int CHORD_MEMO = 161;
    static final int SYNCHRO_START_STOP = 162;
    static final int TAP_TEMPO_RESET = 163;
    static final int Tempo_Octav_Trans = 170;
    static final int Tempo_Change_Buttons = 171;
    static final int Octave_Change_Buttons = 172;
    static final int Transpose_Change_Buttons = 173;
    static final int SPLIT_MIX = 51;
    static final int Track_Up1_Down = 50;
    static final int Track_LIST = 52;
    static final int Clavier_Drag_Buttons = 100;
    static final int FX_Buttons = 150;
    static final int Shortcut_Mode_Buttons = 120;
    static final int Shortcut_STOP_LIST = 122;
    static final int Shortcut_Main_Buttons = 121;
    static final int Shortcut_STOP = 123;
    static final int Shortcut_LIST = 124;
    static final int System_Buttons = 140;

    /**
     * Defaults only. LoadFromString overwrites these seven values from the second line of the
     * layout text.
     */
    int MAINWidth = 14;
    int MAINHeight = 3;
    int TABHeight = 1;
    int TABCount = 4;
    int LEDX = 50;
    int LEDY = 80;
    int LEDWidth = 15;
    Canvas canvas;
    /**
     * Every SkinItem parsed from the layout, in file order, plus the tab-switch item appended when
     * TABCount > 1. Find searches it front to back.
     */
    ArrayList<SkinItem> List = new ArrayList<SkinItem>();
    /**
     * Tab band currently shown. LoadFromString clamps it to TABCount - 1 so a skin with fewer tabs
     * cannot leave it out of range.
     */
    int TABIndex = 0;
    /**
     * Selects how tab bands are shown: 0 hides them, 1 shows only band TABIndex, 2 shows all of
     * them. LoadFromString resets it to 0.
     */
    int TABSize = 0;
    /**
     * Size of one grid cell in pixels. The b prefix refers to the prepared bitmap and the d prefix
     * to the display width dWidth. Because ctrl is scaled to exactly dWidth wide, the two sets
     * come out equal.
     */
    float bNodeWidth, bNodeHeight;
    float dNodeWidth, dNodeHeight;
    int bWidth, bHeight, bMainHeight;
    int dWidth, dHeight, dTABHeight, dMainHeight;
    /**
     * LED placement inside a button, as fractions of the button size: ledx and ledy give the
     * centre, while ledw and ledh are half-extents scaled by the cell size.
     */
    float ledx, ledy, ledw, ledh;
    Resources resources;
    /**
     * rctrl is the source image and is freed once it has been scaled into ctrl. ctrl is the
     * background with LED frames baked in. bitmap is the blank target that canvas draws into.
     */
    Bitmap rctrl, bitmap, ctrl;
    /**
     * Non-null only while LoadFromString bakes LED frames into ctrl, so _drawLED works only during
     * that pass.
     */
    private Canvas _canvas;

    Paint paint;
    /**
     * Lit-LED images for colours 1 and 2, both scaled to the same half-cell size.
     */
    Bitmap[] led = new Bitmap[2];
    Bitmap iccBlack, joy, iccLoop;
    Bitmap icSave, icOpen, icFilter, icMore, icRecord, icPlay, icFirst,
            icEnd, icFF, icRew, icPause, icStop, icMIDI0, icMIDI1, icMic0,
            icMic1, icMetronome0, icMetronome1, icMetronome2, icSetting,
            icSkin, icStar, icExit, icBack, icClose;

    /**
     * Direct references to the last item of each code, used to size icons. They are reset to null
     * on every load so that items from an earlier skin do not linger.
     */
    SkinItem monitor;
    SkinItem joystick;
    SkinItem style;
    SkinItem visualOctave;
    SkinItem shortcutMain;
    SkinItem chordButtons;

    /**
     * Paints an unlit LED frame for one button of item. btnIndex is converted to a 0-based slot
     * relative to item.Index, and slots outside Count are ignored. The column is slot % Width and
     * the row is slot / Width. These are added to the x/y offset and the item origin, then scaled
     * by the button size.
     */
    private void _drawLED(int btnIndex, float x, float y, SkinItem item) {
        btnIndex = btnIndex - item.Index;
        if (btnIndex >= 0 && btnIndex < item.Count) {
            x = x + btnIndex % item.Width + item.X1;
            y = y + btnIndex / item.Width + item.Y1;
            paint.setColor(0xFF303030);
            _canvas.drawRect(new RectF(item.bBtnWidth * x - ledw * bNodeWidth, item.bBtnHeight * y - ledh * bNodeHeight,
                                       item.bBtnWidth * x + ledw * bNodeWidth, item.bBtnHeight * y + ledh * bNodeHeight), paint);

            // A second, slightly larger stroked outline in a light colour is drawn around the dark
            // fill.
            paint.setColor(0xFFC0C0C0);
            paint.setStyle(Paint.Style.STROKE);
            _canvas.drawRect(new RectF(item.bBtnWidth * x - 0.5f - ledw * bNodeWidth, item.bBtnHeight * y - 0.5f - ledh * bNodeHeight,
                                       item.bBtnWidth * x + 0.5f + ledw * bNodeWidth, item.bBtnHeight * y + 0.5f + ledh * bNodeHeight), paint);

            // paint is shared with every later draw call, so it must go back to FILL or all
            // subsequent rectangles would be drawn as outlines.
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private void _drawLED(int btnIndex, SkinItem item) {
        _drawLED(btnIndex, ledx, ledy, item);
    }

    /**
     * Bakes two LED frames into one button. When the LED sits far right (LEDX > 70), the two
     * frames stack vertically 3·ledh above and below the centre. Otherwise they sit side by side,
     * 1.5·ledw left and right. DrawLED with two colours uses the same layout, so lit LEDs land on
     * these frames.
     */
    private void _drawLED2(int btnIndex, SkinItem item) {
        if (LEDX > 70) {
            _drawLED(btnIndex, ledx, ledy - ledh * 3, item);
            _drawLED(btnIndex, ledx, ledy + ledh * 3, item);
        } else {
            _drawLED(btnIndex, ledx - ledw - ledw / 2, ledy, item);
            _drawLED(btnIndex, ledx + ledw + ledw / 2, ledy, item);
        }
    }

    public void LoadFromString(String data) {
        int i;
        String _list[] = data.split("\\r?\\n");
        String _item[] = _list[1].split(" ");

        MAINWidth = Integer.parseInt(_item[0]);
        MAINHeight = Integer.parseInt(_item[1]);
        TABHeight = Integer.parseInt(_item[2]);
        TABCount = Integer.parseInt(_item[3]);
        TABIndex = Math.min(TABIndex, TABCount - 1);
        TABSize = 0;
        LEDX = Integer.parseInt(_item[4]);
        LEDY = Integer.parseInt(_item[5]);
        LEDWidth = Integer.parseInt(_item[6]);

        // LoadFromFile may already have put a custom image in rctrl. Only when it has not does the
        // built-in skin resource get used.
        if (rctrl == null) {
            rctrl = BitmapFactory.decodeResource(resources, R.drawable.skin);
        }

        // The image is scaled to the display width while keeping its aspect ratio. For example,
        // 1000×500 scaled to dWidth 1400 gives 1400×700.
        ctrl = Bitmap.createScaledBitmap(rctrl, dWidth, rctrl.getHeight() * dWidth / rctrl.getWidth(), true);
        // createScaledBitmap returns the source itself when no resize is needed. Without this
        // copy, the recycle below would destroy ctrl as well.
        if (ctrl == rctrl) {
            ctrl = rctrl.copy(Bitmap.Config.ARGB_8888, true);
        }
        rctrl.recycle();
        rctrl = null;

        bitmap = Bitmap.createBitmap(ctrl.getWidth(), ctrl.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);

        bWidth = bitmap.getWidth();
        bHeight = bitmap.getHeight();
        // Cell sizes divide the image across all rows, main plus every tab band. With 14×3 main,
        // TABHeight 1, TABCount 4 and a 1400×700 image, a cell is 100×100 and bMainHeight is 300.
        bNodeWidth = bWidth / (float) MAINWidth;
        bNodeHeight = bHeight / (MAINHeight + TABHeight * (float) TABCount);
        bMainHeight = (int) (bNodeHeight * MAINHeight);

        dHeight = bHeight * dWidth / bWidth;
        dNodeWidth = dWidth / (float) MAINWidth;
        dNodeHeight = dHeight / (MAINHeight + TABHeight * (float) TABCount);
        dMainHeight = (int) (dNodeHeight * MAINHeight);
        // Pixel y where the first tab band ends: (MAINHeight + TABHeight) cells. For the example
        // above this is 400.
        dTABHeight = (int) (dNodeHeight * (MAINHeight + TABHeight));

        // LEDX and LEDY are percentages of the button size. LEDWidth is a full-width percentage,
        // so dividing by 200 gives a half-width. ledh is a fixed half-height.
        ledx = LEDX / 100.0f;
        ledy = LEDY / 100.0f;
        ledw = LEDWidth / 200.0f;
        ledh = 0.025f;

        List.clear();
        monitor = null;
        joystick = null;
        style = null;
        visualOctave = null;
        shortcutMain = null;
        chordButtons = null;
        for (i = 2; i < _list.length; i++) {
            _item = _list[i].split(" ");
            SkinItem _si = new SkinItem(Integer.parseInt(_item[0]), Integer.parseInt(_item[1]), Integer.parseInt(_item[2]),
                                        Integer.parseInt(_item[3]), Integer.parseInt(_item[4]), Integer.parseInt(_item[5]),
                                        Integer.parseInt(_item[6]), Integer.parseInt(_item[7]), Integer.parseInt(_item[8]),
                                        _item.length < 10 ? 1 : Integer.parseInt(_item[9]));
            List.add(_si);
            // Pixel size of one button: the item's cell span times the cell size, divided by the
            // buttons across or down. A span of 4 cells at 100 px split into 2 buttons gives 200
            // px.
            _si.bBtnWidth = (_si.X2 - _si.X1) * bNodeWidth / _si.Width;
            _si.bBtnHeight = (_si.Y2 - _si.Y1) * bNodeHeight / _si.Height;
            _si.dBtnWidth = (_si.X2 - _si.X1) * dNodeWidth / _si.Width;
            _si.dBtnHeight = (_si.Y2 - _si.Y1) * dNodeHeight / _si.Height;
            switch (_si.Code) {
                case Monitor:
                    monitor = _si;
                    break;
                case Joystick:
                    joystick = _si;
                    break;
                case STYLE_START_STOP:
                    style = _si;
                    break;
                case Visual_Octave:
                    visualOctave = _si;
                    break;
                case Shortcut_Main_Buttons:
                    shortcutMain = _si;
                    break;
                case Chord_Buttons:
                    chordButtons = _si;
                    break;
            }
        }
        // Buttons exist only when there is more than one tab. Their number is capped at 2 via
        // Math.min(TABCount - 1, 2).
        if (TABCount > 1) {
            // column of buttons that switches between the TAB rows
            List.add(new SkinItem(TAB_Change_Buttons, (int) Math.min(TABCount - 1, 2), (int) Math.min(TABCount - 1, 2),
                                  1, (int) Math.min(TABCount - 1, 2), 0, MAINHeight, (int) Math.min(TABCount - 1, 2), MAINHeight + TABCount * TABHeight, 1));
        }

        // paint the LED frames into the control bitmap
        _canvas = new Canvas();
        _canvas.setBitmap(ctrl);

        // The frames are painted into ctrl itself, so every later Draw copy already contains them.
        // Per code, the number of frames baked in is fixed here, and codes not listed get none.
        for (i = 0; i < List.size(); i++) {
            SkinItem _si = List.get(i);
            switch (_si.Code) {
                case DNC_Buttons:
                    for (int j = 1; j <= 4; j++) {
                        _drawLED(j, _si);
                    }
                    break;
                case SET:
                    _drawLED(1, _si);
                    break;
                case Track_Up1_Down:
                    for (int j = 1; j <= 4; j++) {
                        _drawLED(j, _si);
                    }
                    break;
                case STYLE_START_STOP:
                    _drawLED(1, _si);
                    break;
                case CHORD:
                    _drawLED(1, _si);
                    break;
                case SPLIT_MIX:
                    _drawLED2(1, _si);
                    break;
                case FADE_IN_OUT:
                    _drawLED(1, _si);
                    break;
                case SYNCHRO_START_STOP:
                    _drawLED2(1, _si);
                    break;
                case Style_Instrument_Buttons:
                    for (int j = 1; j <= 7; j++) {
                        _drawLED(j, _si);
                    }
                    break;
                case Style_Full_Buttons:
                    for (int j = 1; j <= 11; j++) {
                        _drawLED(j, _si);
                    }
                    break;
                case Style_Half_Buttons:
                    for (int j = 1; j <= 5; j++) {
                        _drawLED2(j, _si);
                    }
                    break;
                case Style_AUTO_FILL:
                    _drawLED(1, _si);
                    break;
                case CHORD_MEMO:
                    _drawLED(1, _si);
                    break;
                case PEDAL:
                    _drawLED(1, _si);
                    break;
                case Clavier_Drag_Buttons:
                    _drawLED2(1, _si);
                    _drawLED2(2, _si);
                    break;
                case FX_Buttons:
                    for (int j = 1; j <= 3; j++) {
                        _drawLED(j, _si);
                    }
                    break;
                case Tempo_Octav_Trans:
                    for (int j = 1; j <= 3; j++) {
                        _drawLED(j, _si);
                    }
                    break;
                case Shortcut_Mode_Buttons:
                    for (int j = 1; j <= 4; j++) {
                        _drawLED(j, _si);
                    }
                    break;
            }
        }
        // Releases the baking canvas. A later _drawLED call would fail on the null reference.
        _canvas = null;

        led[0] = BitmapFactory.decodeResource(resources, R.drawable.led1);
        led[1] = BitmapFactory.decodeResource(resources, R.drawable.led2);
        // Both LED images are scaled to half a cell, so DrawLED can centre either one using
        // led[0]'s size.
        led[0] = Bitmap.createScaledBitmap(led[0], (int) bNodeWidth / 2, (int) bNodeHeight / 2, true);
        led[1] = Bitmap.createScaledBitmap(led[1], (int) bNodeWidth / 2, (int) bNodeHeight / 2, true);

        int _size;

        joy = BitmapFactory.decodeResource(resources, R.drawable.joy);

        icSave = BitmapFactory.decodeResource(resources, R.drawable.icm_save);
        icOpen = BitmapFactory.decodeResource(resources, R.drawable.icm_open);
        icFilter = BitmapFactory.decodeResource(resources, R.drawable.icm_filter);
        icMore = BitmapFactory.decodeResource(resources, R.drawable.icm_more);
        icRecord = BitmapFactory.decodeResource(resources, R.drawable.icm_record);
        icPlay = BitmapFactory.decodeResource(resources, R.drawable.icm_play);
        icFirst = BitmapFactory.decodeResource(resources, R.drawable.icm_first);
        icEnd = BitmapFactory.decodeResource(resources, R.drawable.icm_end);
        icFF = BitmapFactory.decodeResource(resources, R.drawable.icm_ff);
        icRew = BitmapFactory.decodeResource(resources, R.drawable.icm_rew);
        icPause = BitmapFactory.decodeResource(resources, R.drawable.icm_pause);
        icStop = BitmapFactory.decodeResource(resources, R.drawable.icm_stop);
        icMIDI0 = BitmapFactory.decodeResource(resources, R.drawable.icm_midi0);
        icMIDI1 = BitmapFactory.decodeResource(resources, R.drawable.icm_midi1);
        icMic0 = BitmapFactory.decodeResource(resources, R.drawable.icm_mic0);
        icMic1 = BitmapFactory.decodeResource(resources, R.drawable.icm_mic1);
        icMetronome0 = BitmapFactory.decodeResource(resources, R.drawable.icm_metronome0);
        icMetronome1 = BitmapFactory.decodeResource(resources, R.drawable.icm_metronome1);
        icMetronome2 = BitmapFactory.decodeResource(resources, R.drawable.icm_metronome2);
        icSetting = BitmapFactory.decodeResource(resources, R.drawable.icm_setting);
        icSkin = BitmapFactory.decodeResource(resources, R.drawable.icm_skin);
        icStar = BitmapFactory.decodeResource(resources, R.drawable.icm_star);
        icExit = BitmapFactory.decodeResource(resources, R.drawable.icm_exit);
        icBack = BitmapFactory.decodeResource(resources, R.drawable.icm_back);
        icClose = BitmapFactory.decodeResource(resources, R.drawable.icm_close);
        iccBlack = BitmapFactory.decodeResource(resources, R.drawable.icc_black);
        iccLoop = BitmapFactory.decodeResource(resources, R.drawable.icc_loop);

        // The joystick knob is 40% of the smaller joystick button side, or one cell when the skin
        // has no joystick item.
        if (joystick == null) {
            _size = (int) Math.min(bNodeWidth, bNodeHeight);
        } else {
            _size = (int) (Math.min(joystick.bBtnWidth, joystick.bBtnHeight) * 0.4f);
        }
        joy = Bitmap.createScaledBitmap(joy, _size, _size, true);

        // Transport and tool icons are half the smaller monitor button side, or one cell without a
        // monitor. Every other icon below is scaled to icSave's size so they all match.
        if (monitor == null) {
            _size = (int) Math.min(bNodeWidth, bNodeHeight);
        } else {
            _size = (int) Math.min(monitor.bBtnWidth, monitor.bBtnHeight) / 2;
        }
        icSave = Bitmap.createScaledBitmap(icSave, _size, _size, true);
        icOpen = Bitmap.createScaledBitmap(icOpen, icSave.getWidth(), icSave.getHeight(), true);
        icFilter = Bitmap.createScaledBitmap(icFilter, icSave.getWidth(), icSave.getHeight(), true);
        icMore = Bitmap.createScaledBitmap(icMore, icSave.getWidth(), icSave.getHeight(), true);
        icRecord = Bitmap.createScaledBitmap(icRecord, icSave.getWidth(), icSave.getHeight(), true);
        icPlay = Bitmap.createScaledBitmap(icPlay, icSave.getWidth(), icSave.getHeight(), true);
        icFirst = Bitmap.createScaledBitmap(icFirst, icSave.getWidth(), icSave.getHeight(), true);
        icEnd = Bitmap.createScaledBitmap(icEnd, icSave.getWidth(), icSave.getHeight(), true);
        icFF = Bitmap.createScaledBitmap(icFF, icSave.getWidth(), icSave.getHeight(), true);
        icRew = Bitmap.createScaledBitmap(icRew, icSave.getWidth(), icSave.getHeight(), true);
        icPause = Bitmap.createScaledBitmap(icPause, icSave.getWidth(), icSave.getHeight(), true);
        icStop = Bitmap.createScaledBitmap(icStop, icSave.getWidth(), icSave.getHeight(), true);
        icMIDI0 = Bitmap.createScaledBitmap(icMIDI0, icSave.getWidth(), icSave.getHeight(), true);
        icMIDI1 = Bitmap.createScaledBitmap(icMIDI1, icSave.getWidth(), icSave.getHeight(), true);
        icMic0 = Bitmap.createScaledBitmap(icMic0, icSave.getWidth(), icSave.getHeight(), true);
        icMic1 = Bitmap.createScaledBitmap(icMic1, icSave.getWidth(), icSave.getHeight(), true);
        icMetronome0 = Bitmap.createScaledBitmap(icMetronome0, icSave.getWidth(), icSave.getHeight(), true);
        icMetronome1 = Bitmap.createScaledBitmap(icMetronome1, icSave.getWidth(), icSave.getHeight(), true);
        icMetronome2 = Bitmap.createScaledBitmap(icMetronome2, icSave.getWidth(), icSave.getHeight(), true);
        icSetting = Bitmap.createScaledBitmap(icSetting, icSave.getWidth(), icSave.getHeight(), true);
        icSkin = Bitmap.createScaledBitmap(icSkin, icSave.getWidth(), icSave.getHeight(), true);
        icStar = Bitmap.createScaledBitmap(icStar, icSave.getWidth(), icSave.getHeight(), true);
        icExit = Bitmap.createScaledBitmap(icExit, icSave.getWidth(), icSave.getHeight(), true);
        icBack = Bitmap.createScaledBitmap(icBack, icSave.getWidth(), icSave.getHeight(), true);
        icClose = Bitmap.createScaledBitmap(icClose, icSave.getWidth(), icSave.getHeight(), true);

        // The loop icon is the average of cell width and height, for example (100 + 80) / 2 = 90
        // px square.
        _size = (int) ((bNodeWidth + bNodeHeight) / 2);
        iccLoop = Bitmap.createScaledBitmap(iccLoop, _size, _size, true);
        // The black overlay fits a shortcut button first, then a chord button, then a single cell,
        // depending on which items the skin defines.
        if (shortcutMain != null) {
            iccBlack = Bitmap.createScaledBitmap(iccBlack, (int) shortcutMain.bBtnWidth, (int) shortcutMain.bBtnHeight, true);
        } else if (chordButtons != null) {
            iccBlack = Bitmap.createScaledBitmap(iccBlack, (int) chordButtons.bBtnWidth, (int) chordButtons.bBtnHeight, true);
        } else {
            iccBlack = Bitmap.createScaledBitmap(iccBlack, (int) bNodeWidth, (int) bNodeHeight, true);
        }
    }

    /**
     * Loads the image with the same name and a jpg extension first, so LoadFromString uses it
     * instead of the built-in skin.
     */
    public void LoadFromFile(Context context, String s) {
        rctrl = BitmapFactory.decodeFile(FileTools.FileChangeExt(s, "jpg"));
        LoadFromString(FileTools.StringFromFile(s));
    }

    /**
     * An item is visible if it starts in the main rows, if all tabs are shown, or if it is the
     * tab-switch item (code 1). Otherwise, with TABSize 1, it is visible when it starts inside the
     * current band. With MAINHeight 3, TABHeight 1 and TABIndex 2, that band is rows 5 to 6
     * exclusive.
     */
    public boolean ItemVisible(SkinItem item) {
        return (item.Y1 < MAINHeight || TABSize == 2 || item.Code == 1 ||
                (TABSize == 1 && item.Y1 >= MAINHeight + TABIndex * TABHeight && item.Y1 < MAINHeight + (TABIndex + 1) * TABHeight));
    }

    /**
     * Returns the button number under a display point, or 0 for none. The point is converted to
     * cells relative to the item origin. With one tab shown, the band offset is added back because
     * that band is drawn shifted up. Example: X1=2, X2=6, Y1=0, Y2=2, Width 4, Height 2, Index 1;
     * a point at cell (3.5, 1.2) gives column 1, row 1, so the result is 1·4+1+1 = 6.
     */
    public int BtnIndex(float x, float y, SkinItem item) {
        x = x / dNodeWidth - item.X1;
        y = y / dNodeHeight - item.Y1;
        if (TABSize == 1 && item.Y1 > MAINHeight) {
            y = y + TABIndex * TABHeight;
        }
        int _w = item.X2 - item.X1;
        int _h = item.Y2 - item.Y1;

        int _result = 0;
        if (x < 0 || x > _w || y < 0 || y > _h) {
            _result = 0;
        } else {
            int _x = (int) (item.Width * x / _w);
            int _y = (int) (item.Height * y / _h);
            _result = _y * item.Width + _x + item.Index;
            // Grids whose last row is only partly filled have slots beyond Count. Those slots
            // report 0 rather than a nonexistent button.
            if (_result >= (item.Count + item.Index)) {
                _result = 0;
            }
        }

        return _result;
    }

    /**
     * Maps a display x linearly from the item's horizontal span onto _start.._end, without
     * clamping. Example: cell width 100, X1=2, X2=6, x=300, range 0..127 gives 127·100/400 = 31.
     */
    public int RangeX(float x, int _start, int _end, SkinItem item) {
        x = x - dNodeWidth * item.X1;
        float _w = dNodeWidth * (item.X2 - item.X1);
        return (int) ((_end - _start) * x / _w) + _start;
    }

    /**
     * Vertical counterpart of RangeX: the item's row span maps onto _start.._end, and points
     * outside it give values beyond that range.
     */
    public int RangeY(float y, int _start, int _end, SkinItem item) {
        y = y - dNodeHeight * item.Y1;
        float _y = dNodeHeight * (item.Y2 - item.Y1);
        return (int) ((_end - _start) * y / _y) + _start;
    }

    /**
     * Returns the first item with the given code in list order, or null when the skin has none.
     */
    public SkinItem Find(int code) {
        for (int i = 0; i < List.size(); i++) {
            if (List.get(i).Code == code) {
                return List.get(i);
            }
        }
        return null;
    }

    /**
     * Reused for every region copy so the Draw methods allocate no rectangles per frame.
     */
    Rect _src = new Rect();
    Rect _dst = new Rect();

    /**
     * Repaints the whole target from ctrl, erasing every LED, icon and text drawn since.
     */
    public void Draw() {
        canvas.drawBitmap(ctrl, 0, 0, paint);
    }

    /**
     * Restores one rectangle of grid cells from ctrl at the same position, clearing what was drawn
     * over it.
     */
    public void Draw(int x1, int y1, int x2, int y2) {
        _src.set((int) (bNodeWidth * x1), (int) (bNodeHeight * y1),
                 (int) (bNodeWidth * x2), (int) (bNodeHeight * y2));
        canvas.drawBitmap(ctrl, _src, _src, paint);
    }

    public void Draw(SkinItem item) {
        Draw(item.X1, item.Y1, item.X2, item.Y2);
    }

    /**
     * Copies a grid rectangle of ctrl to a different grid rectangle of the target, stretching it
     * if the sizes differ.
     */
    public void Draw(int sx1, int sy1, int sx2, int sy2, int dx1, int dy1, int dx2, int dy2) {
        _src.set((int) (bNodeWidth * sx1), (int) (bNodeHeight * sy1),
                 (int) (bNodeWidth * sx2), (int) (bNodeHeight * sy2));
        _dst.set((int) (bNodeWidth * dx1), (int) (bNodeHeight * dy1),
                 (int) (bNodeWidth * dx2), (int) (bNodeHeight * dy2));
        canvas.drawBitmap(ctrl, _src, _dst, paint);
    }

    /**
     * btnIndex is 1-based within the item. The result is the grid row of that button, moved up by
     * the band offset when a single tab band is shown.
     */
    public int BtnTop(int btnIndex, SkinItem item) {
        btnIndex--;
        int _by = btnIndex / item.Width + item.Y1;
        if (TABSize == 1 && item.Y1 > MAINHeight) {
            _by = _by - TABIndex * TABHeight;
        }
        return _by;
    }

    /**
     * Centres bitmap on a button. The centre lies 0.5 button plus the x/y offset from the button's
     * corner, with btnIndex 1-based within the item. The item origin is added in cell units and
     * the button position in button units.
     */
    public void DrawIcon(int btnIndex, float x, float y, Bitmap bitmap, SkinItem item) {
        btnIndex--;
        x = 0.5f + x + btnIndex % item.Width;
        y = 0.5f + y + btnIndex / item.Width;
        if (TABSize == 1 && item.Y1 > MAINHeight) {
            y = y - TABIndex * TABHeight;
        }
        canvas.drawBitmap(bitmap,
                          bNodeWidth * item.X1 + item.bBtnWidth * x - bitmap.getWidth() / 2,
                          bNodeHeight * item.Y1 + item.bBtnHeight * y - bitmap.getHeight() / 2, paint);
    }

    /**
     * Lights or clears an LED, with the slot computed as in _drawLED. Unchecked uses grey. When
     * checked, colour 1 is yellow, 2 is white, 7 is red, and anything else is yellow. Colours 1
     * and 2 first draw their LED image, then the coloured rectangle goes on top.
     */
    public void DrawLED(int btnIndex, int ledColor, boolean check, float x, float y, SkinItem item) {
        btnIndex = btnIndex - item.Index;
        if (btnIndex >= 0 && btnIndex < item.Count) {
            x = x + btnIndex % item.Width + item.X1;
            y = y + btnIndex / item.Width + item.Y1;
            if (TABSize == 1 && item.Y1 > MAINHeight) {
                y = y - TABIndex * TABHeight;
            }

            if (!check) {
                paint.setColor(0xFFA0A0A0);
            } else
                switch (ledColor) {
                case 1:
                    paint.setColor(0xFFFFFF00);
                    break;
                case 2:
                    paint.setColor(0xFFFFFFFF);
                    break;
                case 7:
                    paint.setColor(0xFFFF0000);
                    break;
                default:
                    paint.setColor(0xFFFFFF00);
                    break;
            }
            if (check && (ledColor == 1 || ledColor == 2)) {
                canvas.drawBitmap(led[ledColor - 1],
                                  item.bBtnWidth * x - led[0].getWidth() / 2,
                                  item.bBtnHeight * y - led[0].getHeight() / 2, paint);
            }
            // A checked LED with colour 0 draws nothing, so the baked frame shows through
            // unchanged.
            if (ledColor != 0 || !check) {
                canvas.drawRect(item.bBtnWidth * x - ledw * bNodeWidth, item.bBtnHeight * y - ledh * bNodeHeight,
                                item.bBtnWidth * x + ledw * bNodeWidth, item.bBtnHeight * y + ledh * bNodeHeight, paint);
            }
        }
    }

    public void DrawLED(int btnIndex, int ledcolor, boolean check, SkinItem item) {
        DrawLED(btnIndex, ledcolor, check, ledx, ledy, item);
    }

    /**
     * Uses the same two-LED placement as _drawLED2 so each lit LED covers its own baked frame.
     */
    public void DrawLED(int btnIndex, int ledcolor1, int ledcolor2, boolean check1, boolean check2, SkinItem item) {
        if (LEDX > 70) {
            DrawLED(btnIndex, ledcolor1, check1, ledx, ledy - ledh * 3, item);
            DrawLED(btnIndex, ledcolor2, check2, ledx, ledy + ledh * 3, item);
        } else {
            DrawLED(btnIndex, ledcolor1, check1, ledx - ledw - ledw / 2, ledy, item);
            DrawLED(btnIndex, ledcolor2, check2, ledx + ledw + ledw / 2, ledy, item);
        }
    }

    /**
     * btnIndex is 1-based within the item. Text height is a quarter of the smaller button side,
     * and big stretches glyphs 1.35× wide. s2, when not empty, is drawn 0.42 button heights above
     * s1 and is always stretched 1.35×.
     */
    public void DrawText(int btnIndex, String s1, String s2, int textColor, boolean big, SkinItem item) {
        btnIndex--;
        int _bx = btnIndex % item.Width + item.X1;
        int _by = btnIndex / item.Width + item.Y1;
        if (TABSize == 1 && item.Y1 > MAINHeight) {
            _by = _by - TABIndex * TABHeight;
        }

        if (big) {
            paint.setTextScaleX(1.35f);
        }
        paint.setTextSize(Math.min(item.bBtnWidth, item.bBtnHeight) * 0.25f);
        float _x;
        float _y;
        boolean _trim = false;

        // shorten the text until it fits the button
        while (paint.measureText(s1) > item.bBtnWidth * 0.7f) {
            s1 = s1.subSequence(0, s1.length() - 1).toString();
            _trim = true;
        }
        if (_trim) {
            s1 = s1.trim() + "..";
        }

        _x = _bx * item.bBtnWidth + (item.bBtnWidth - paint.measureText(s1)) / 2;
        // Subtracting ascent+descent centres the glyphs vertically, since ascent is negative. The
        // text then sits 0.1 button lower, or 0.2 lower when not big.
        _y = (_by + 0.1f) * item.bBtnHeight + (item.bBtnHeight - (paint.descent() + paint.ascent())) / 2;
        if (!big) {
            _y += item.bBtnHeight * 0.1f;
        }

        paint.setColor(textColor);
        canvas.drawText(s1, _x, _y, paint);

        if (!s2.isEmpty()) {
            if (!big) {
                paint.setTextScaleX(1.35f);
            }
            _x = _bx * item.bBtnWidth + (item.bBtnWidth - paint.measureText(s2)) / 2;
            canvas.drawText(s2, _x, Math.round(_y - item.bBtnHeight * 0.42f), paint);
        }

        // paint is shared, so the width stretch must be reset or later text would stay widened.
        // The text colour is left as set.
        paint.setTextScaleX(1.0f);
    }

    /**
     * Single-line black text with no second line.
     */
    public void DrawText(int btnIndex, String text, boolean big, SkinItem item) {
        DrawText(btnIndex, text, "", 0xFF000000, big, item);
    }

    /**
     * Stores only the resources and the display width. Canvas stays null until LoadFromString, so
     * no Draw method may be called before a load.
     */
    public Skin(Activity activity, int sWidth) {
        resources = activity.getResources();
        rctrl = null;
        canvas = null;
        paint = new Paint();
        dWidth = sWidth;
    }
}
