package garberex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Skins as a user changes them: from the skin menu, built in or from files, and back to the default. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Start.SCREEN)
public class SkinsTest {
    MainActivity activity;
    File folder;

    @Before
    public void open() {
        this.activity = (MainActivity) Start.launch();
        this.activity.music.OutDeviceStop();
        this.folder = new File(activity.dataDir, "Skin");
        this.folder.mkdirs();
    }

    /** Opens the skin menu and picks the entry named name. */
    void pick(String name) {
        activity.showChooser("Skin", false);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(menu).getItems();
        int index = Arrays.asList(items).indexOf(name);
        assertTrue(name + " in " + Arrays.toString(items), index >= 0);
        shadowOf(menu).clickOnItem(index);
    }

    /** The colour most of the shown skin has (labels and lights cover only parts of it). */
    int pixel() {
        Bitmap shown = ((BitmapDrawable) activity.displayImage.getDrawable()).getBitmap();
        java.util.HashMap<Integer, Integer> counts = new java.util.HashMap<>();
        int best = 0, bestCount = 0;
        for (int y = 1; y < shown.getHeight(); y += 7) {
            for (int x = 1; x < shown.getWidth(); x += 7) {
                int c = shown.getPixel(x, y) & 0xFFF0F0F0;
                int n = counts.merge(c, 1, Integer::sum);
                if (n > bestCount) {
                    best = c;
                    bestCount = n;
                }
            }
        }
        return best;
    }

    String layoutText() throws Exception {
        InputStream in = activity.getAssets().open("skin_4.Skin");
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A one-colour picture as a .jpg. */
    static byte[] jpg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(480, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    static void write(File file, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    static void addEntry(ZipFile zip, String name, byte[] data, String password) throws Exception {
        ZipParameters parameters = new ZipParameters();
        parameters.setFileNameInZip(name);
        if (password != null) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        }
        zip.addStream(new java.io.ByteArrayInputStream(data), parameters);
    }

    @Test
    public void builtInSkinIsChosenFromTheSkinMenu() {
        pick("skin_m9");
        assertEquals(4, activity.skinIndex);
        assertTrue(activity.skin.loaded);
        assertEquals("skin_m9.Skin", activity.skin.skinPath);
        assertEquals("", activity.skinFile);
        assertFalse(activity.skin.items.isEmpty());
        assertEquals(com.garberex.android.resource.R.drawable.skin_m9, activity.skin.resIds[0]);
    }

    @Test
    public void everySectionCellOfAShippedSkinPlaysASection() {
        activity.selectGroup(activity.music.RhythmCreate("Alpha", 0, -1), false);
        MainScreenTest screen = new MainScreenTest();
        screen.activity = activity;
        for (String name : new String[]{"skin_5", "skin_9", "skin_m5", "skin_m9", "default"}) {
            pick(name);
            screen.touchControl(70, 1, true);
            assertFalse(activity.music.GroupPlayIsEmpty(0));
            for (int type = 91; type <= 95; type++) {
                for (int cell = 1; cell <= screen.item(type).count; cell++) {
                    screen.touchControl(type, cell, true);
                    assertEquals(name + " " + type + " " + cell, MainActivity.sectionOf(type, cell), activity.currentSection);
                }
            }
            screen.touchControl(70, 1, true);
        }
    }

    @Test
    public void fxControlOfTheSkinOpensTheMixerOnItsChain() {
        MainScreenTest screen = new MainScreenTest();
        screen.activity = activity;
        screen.touchControl(150, 3, true);
        assertEquals("Mic Volume", activity.fxPager.labels.get(0));
    }

    @Test
    public void skinFileWithItsImageIsLoadedRedrawnAndRestoredToDefault() throws Exception {
        File skin = new File(folder, "Red.Skin");
        write(skin, layoutText().getBytes(StandardCharsets.UTF_8));
        write(new File(folder, "Red.jpg"), jpg(Color.RED));
        pick("Red.Skin");
        assertEquals(skin.getPath(), activity.skinFile);
        assertEquals(skin.getPath(), activity.skin.skinPath);
        assertEquals(skin.getPath(), activity.preferences.getString("skin_file", ""));
        int red = pixel();
        assertTrue(Color.red(red) > 200 && Color.green(red) < 60);
        // A layout change keeps the file's skin.
        activity.updateLayout();
        assertEquals(skin.getPath(), activity.skin.skinPath);

        pick("default");
        assertEquals("", activity.skinFile);
        assertEquals(0, activity.skinIndex);
        assertEquals("skin_4.Skin", activity.skin.skinPath);
        assertEquals("", activity.preferences.getString("skin_file", "x"));
        assertTrue(red != pixel());
    }

    @Test
    public void skinFileWithoutItsImageIsNotTaken() throws Exception {
        write(new File(folder, "Lone.Skin"), layoutText().getBytes(StandardCharsets.UTF_8));
        pick("Lone.Skin");
        assertEquals("", activity.skinFile);
        assertEquals("skin_4.Skin", activity.skin.skinPath);
    }

    @Test
    public void skinzArchiveIsLoaded() throws Exception {
        File archive = new File(folder, "Blue.Skinz");
        ZipFile zip = new ZipFile(archive);
        addEntry(zip, "0.jpg", jpg(Color.BLUE), null);
        addEntry(zip, "0.Skin", layoutText().getBytes(StandardCharsets.UTF_8), null);
        pick("Blue.Skinz");
        assertEquals(archive.getPath(), activity.skinFile);
        assertTrue(activity.skin.fromSkinArchive);
        assertTrue(Color.blue(pixel()) > 200 && Color.red(pixel()) < 60);
        // A long entry is read whole, not only as far as the first read reaches.
        StringBuilder text = new StringBuilder();
        java.util.Random random = new java.util.Random(1);
        while (text.length() < 200000) text.append((char) ('a' + random.nextInt(26)));
        addEntry(zip, "1.Skin", text.toString().getBytes(StandardCharsets.UTF_8), null);
        assertEquals(text.toString(), ir.tapsell.plus.CommonUtils.readArchiveEntryText(archive.getPath(), "1.Skin", ""));
    }

    @Test
    public void lockedSkinStaysLockedWithoutItsUsersOrPin() throws Exception {
        // Locked to users: no key of the app opens it and it carries no PIN lock.
        File users = new File(folder, "Users.Skinz");
        ZipFile zip = new ZipFile(users, "secret of its maker".toCharArray());
        addEntry(zip, "0.jpg", jpg(Color.GREEN), "x");
        addEntry(zip, "0.Skin", layoutText().getBytes(StandardCharsets.UTF_8), "x");
        zip.setComment("user 1\nuser 2");
        pick("Users.Skinz");
        assertEquals("", activity.skinFile);
        assertEquals("skin_4.Skin", activity.skin.skinPath);
        AlertDialog sorry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sorry.isShowing());
        assertTrue(((android.widget.TextView) shadowOf(sorry).getView()).getText().toString().contains("user 2"));

        // PIN locked: its lock text holds a PIN check; a wrong PIN leaves it locked.
        File pinned = new File(folder, "Pin.Skinz");
        zip = new ZipFile(pinned, "secret of its maker".toCharArray());
        addEntry(zip, "0.jpg", jpg(Color.GREEN), "x");
        addEntry(zip, "0.Skin", layoutText().getBytes(StandardCharsets.UTF_8), "x");
        ZipFile info = new ZipFile(pinned, "n~J=m-4@7M".toCharArray());
        addEntry(info, "Info", ("1000|00112233445566778899aabbccddeeff|0123456789abcdef0123456789abcdef\nAsk the maker for the PIN").getBytes(StandardCharsets.UTF_8), "x");
        pick("Pin.Skinz");
        AlertDialog pin = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(pin).getView()).setText("1234");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", activity.skinFile);
        assertEquals("skin_4.Skin", activity.skin.skinPath);
        assertEquals("1234", activity.enteredPin);
        assertEquals("", activity.preferences.getString("skin_pincode", ""));
    }
    @Test
    public void versionChangeResetsTheChosenSkin() throws Exception {
        File skin = new File(folder, "Red.Skin");
        write(skin, layoutText().getBytes(StandardCharsets.UTF_8));
        write(new File(folder, "Red.jpg"), jpg(Color.RED));
        pick("Red.Skin");
        assertEquals(skin.getPath(), activity.preferences.getString("skin_file", ""));
        // Started again after an update: the stored version differs.
        activity.prefsEditor.putString("version", "0.0 (older)").apply();
        activity.finish();
        MainActivity updated = (MainActivity) Start.launch();
        updated.music.OutDeviceStop();
        long until = System.currentTimeMillis() + 5000;
        while (!updated.preferences.getString("skin_file", "x").isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals("", updated.preferences.getString("skin_file", "x"));
        // The screen follows its settings when it resumes.
        updated.applySettings();
        assertEquals("", updated.skinFile);
        assertEquals("skin_4.Skin", updated.skin.skinPath);
    }

    @Test
    public void everyListReadsAtTheDefaultAndInLightColours() throws Exception {
        garberex.server.LocalServer server = garberex.server.LocalServer.start(garberex.server.LocalServer.defaultRoot(), 0);
        activity = ServersTest.launchOnline(server);
        activity.music.OutDeviceStop();
        ServersTest library = new ServersTest();
        library.activity = activity;
        for (String mode : new String[] {"0", "1"}) {
            shadowOf(activity).clickMenuItem(MainActivity.MENU_SETTINGS);
            SettingsTest settings = new SettingsTest();
            settings.choose(settings.page(shadowOf(activity).getNextStartedActivity(), 6), "light_mode", mode);
            activity.applySettings();
            // The file browser (Files, Open).
            shadowOf(activity).clickMenuItem(com.garberex.android.resource.R.id.action_data);
            shadowOf(FilesTest.latest()).clickOnItem(1);
            FilesTest.idle();
            assertListReads(activity.firstFolderPanel.dialog, activity.firstFolderPanel.dialog.getListView());
            // The style list with a new empty style from its menu: the selected style and another; the new style's sections.
            shadowOf(activity).clickMenuItem(MainActivity.MENU_STYLES);
            for (int i = 0; i < 2; i++) {
                StylesTest.find(activity.groupDialog.getWindow().getDecorView(), android.widget.ImageButton.class).performClick();
                shadowOf(FilesTest.latest()).clickOnItem(2);
            }
            assertListReads(activity.groupDialog, activity.styleList);
            shadowOf(activity).clickMenuItem(MainActivity.MENU_STYLE_SECTIONS);
            assertListReads(activity.itemDialog, StylesTest.find(activity.itemDialog.getWindow().getDecorView(), ListView.class));
            // The tuning systems: Add, twice, then a tap on the first selects it.
            for (int i = 0; i < 2; i++) {
                shadowOf(activity).clickMenuItem(MainActivity.MENU_SYSTEMS);
                shadowOf(FilesTest.latest()).clickOnItem(1);
            }
            activity.systemAdapter.getView(1, null, activity.dialog.getListView()).performClick();
            assertListReads(activity.dialog, activity.dialog.getListView());
            shadowOf(activity).clickMenuItem(MainActivity.MENU_MIDI);
            assertListReads(activity.connectionDialog, activity.connectionDialog.getListView());
            ListView shop = library.openFirstCategory();
            assertListReads(activity.secondaryListDialog, shop);
            activity.secondaryListDialog.dismiss();
        }
        server.stop();
    }

    /** The rows of a list dialog read against their own colours, or the dialog's where they are clear (EffectsTest.assertRowsRead). */
    static void assertListReads(android.app.Dialog dialog, ListView list) {
        android.graphics.drawable.Drawable back = dialog.getWindow().getDecorView().getBackground();
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        back.setBounds(0, 0, 100, 100);
        back.draw(new android.graphics.Canvas(drawn));
        assertTrue(list.getAdapter().getCount() > 1);
        EffectsTest.assertRowsRead(list.getAdapter(), list, drawn.getPixel(50, 50));
    }
}
