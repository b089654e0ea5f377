package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.android.tools.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import garberex.android.MainActivity;

/**
 * The app's file browser dialog: one per kind of file (songs, sets, systems, instruments, ...).
 * It lists a folder (or, for an empty folder path, the storage roots), enters folders, and hands
 * the file picked in mode 0 (open) to its callback with the slot index it was shown for. The menu
 * switches to search results (1), rename (2) or delete (3); the picker button hands over to the
 * system's file chooser (request code 100 + slot), whose file is copied in and chosen here too.
 */
public final class FolderPanel {
    /** The panels that opened the system chooser and wait for its file (ImportThread takes it). */
    public static final ArrayList<FolderPanel> pendingPanels = new ArrayList<>();

    public final MainActivity activity;
    public Context context;
    public final String title;
    /** Lower-case name endings listed; null lists every file. */
    public String[] extensions;
    public FileChooserCallback callback;
    /** Per slot: the folder listed, the file chosen and its size, the list position to return to. */
    public final File[] folders;
    public final File defaultFolder;
    public final File[] files;
    public final long[] fileSizes;
    public final int[] positions;
    public int selectedIndex;
    /** 0 open, 1 search results, 2 rename, 3 delete. */
    public byte mode;
    /** Row names relative to the listed folder; for the storage roots the paths and their labels. */
    public final ArrayList<String> items = new ArrayList<>();
    public final ArrayList<String> labels = new ArrayList<>();
    /** Adds the "download more" row ("*"), which runs the callback's action. */
    public boolean moreRow;
    public boolean showMinimalMenu;
    public boolean showSearchMenu;
    public boolean internalEnabled;
    public boolean clearEnabled;
    public int swipeState;
    public AlertDialog dialog;
    public View rootView;
    public TextView pathView;
    public FileBrowserAdapter adapter;

    public FolderPanel(MainActivity activity, String title, String folder, String[] extensions, int slots, FileChooserCallback callback) {
        this.activity = activity;
        this.context = activity.dialogContext;
        this.title = title;
        this.extensions = extensions;
        this.callback = callback;
        this.defaultFolder = new File(folder);
        this.folders = new File[slots];
        this.files = new File[slots];
        this.fileSizes = new long[slots];
        this.positions = new int[slots];
        for (int i = 0; i < slots; i++) {
            this.folders[i] = new File(folder);
            this.files[i] = new File("");
        }
    }

    /** Opens the browser on the folder of slot index. */
    public final void show(int index) {
        this.context = this.activity.dialogContext;
        this.selectedIndex = index;
        this.mode = 0;
        File folder = this.folders[index];
        if (!folder.getPath().isEmpty() && !folder.isDirectory()) {
            folder.mkdirs();
        }
        openFolder(folder);
        LinearLayout header = new LinearLayout(this.context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        this.pathView = new TextView(this.context);
        this.pathView.setPadding(16, 16, 16, 16);
        header.addView(this.pathView, new LinearLayout.LayoutParams(0, -2, 1f));
        this.adapter = new FileBrowserAdapter(this, this.activity, android.R.layout.simple_list_item_2, this.items);
        this.activity.fileAdapter = this.adapter;
        ImageView picker = new ImageView(this.context);
        picker.setImageResource(R.drawable.fd_storage1);
        picker.setContentDescription("Select File");
        picker.setOnClickListener(new FilePickerClickListener(this, this.adapter));
        header.addView(picker);
        ImageView menu = new ImageView(this.context);
        menu.setId(R.id.menu);
        menu.setImageResource(R.drawable.icf_menu);
        menu.setContentDescription(this.context.getString(R.string.dialog_menu));
        menu.setOnClickListener(new FolderMenuClickListener(this, this.adapter, this.activity.screenWidth));
        header.addView(menu);
        this.rootView = header;
        updatePath();
        this.dialog = new AlertDialog.Builder(this.context).setCustomTitle(header).setAdapter(this.adapter, null)
                .setNegativeButton(this.context.getString(R.string.cancel), null).create();
        this.dialog.show();
    }

    /** Fills the rows: the storage roots for an empty path, else "..", the folders, then the files. */
    public final void openFolder(File folder) {
        this.items.clear();
        this.labels.clear();
        if (folder.getPath().isEmpty()) {
            CommonUtils.collectStoragePaths(this.activity, this.items, this.labels);
            while (this.labels.size() < this.items.size()) {
                this.labels.add("");
            }
            return;
        }
        this.items.add("..");
        String[] dirs = folder.list((dir, name) -> !name.startsWith(".") && new File(dir, name).isDirectory());
        String[] files = folder.list(new AudioFileFilter(this));
        if (dirs != null) {
            Arrays.sort(dirs, String.CASE_INSENSITIVE_ORDER);
            this.items.addAll(Arrays.asList(dirs));
        }
        if (files != null) {
            Arrays.sort(files, String.CASE_INSENSITIVE_ORDER);
            this.items.addAll(Arrays.asList(files));
        }
        if (this.moreRow) {
            this.items.add("*");
        }
        if (this.items.size() == 1 && !this.moreRow) {
            this.items.add("");
        }
    }

    /** A folder row was entered: ".." goes up, to the storage roots above the top. */
    public final void onDirectoryChanged(File folder) {
        if (folder.getName().equals("..")) {
            File parent = folder.getParentFile().getParentFile();
            folder = parent == null ? new File("") : parent;
            this.folders[this.selectedIndex] = folder;
        }
        openFolder(folder);
    }

    /** Lists the files under the slot's folder whose names hold text (mode 1). */
    public final void search(String text) {
        File folder = this.folders[this.selectedIndex];
        this.items.clear();
        this.mode = 1;
        collectMatches(folder, folder, text.toLowerCase(Locale.UK), 0);
        if (this.items.isEmpty()) {
            this.items.add("");
        }
    }

    private void collectMatches(File root, File folder, String text, int depth) {
        File[] list = folder.listFiles();
        if (list == null || depth > 8) {
            return;
        }
        AudioFileFilter filter = new AudioFileFilter(this);
        for (File file : list) {
            if (file.isDirectory()) {
                collectMatches(root, file, text, depth + 1);
            } else if (filter.accept(folder, file.getName()) && file.getName().toLowerCase(Locale.UK).contains(text)) {
                this.items.add(file.getPath().substring(root.getPath().length() + 1));
            }
        }
    }

    public final void updatePath() {
        if (this.pathView != null) {
            String path = this.folders[this.selectedIndex].getPath();
            this.pathView.setText(this.title + "\n" + (path.isEmpty() ? "Storage" : path));
        }
    }

    public final void refresh() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        updatePath();
    }

    /** The slot's file is chosen: the browser closes and the callback gets it. */
    public final void openFile(File file, boolean keepOpen) {
        this.files[this.selectedIndex] = file;
        this.fileSizes[this.selectedIndex] = file.length();
        if (!keepOpen) {
            dismiss();
        }
        if (this.callback != null) {
            this.callback.onFileChosen(file, this.selectedIndex);
        }
    }

    /** A file copied in from the system chooser (FileTaskRunnable) is chosen for slot index. */
    public final void processFile(File file, int index) {
        if (index >= 0 && index < this.folders.length) {
            this.selectedIndex = index;
        }
        this.folders[this.selectedIndex] = file.getParentFile();
        openFile(file, false);
    }

    public final void showFile(File file) {
        updatePath();
    }

    public final void onFileChanged() {
        refresh();
    }

    public final void reset() {
        this.mode = 0;
        dismiss();
    }

    public final void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /** The display name of a picked document, or "file." + defaultExtension when it has none. */
    public static String getFileName(Context context, Uri uri, String defaultExtension) {
        String name = null;
        if (uri != null) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (column >= 0) {
                        name = cursor.getString(column);
                    }
                }
            } catch (Exception ignored) {
            }
            if (name == null && uri.getLastPathSegment() != null) {
                name = new File(uri.getLastPathSegment()).getName();
            }
        }
        if (name == null || name.isEmpty()) {
            return "file." + defaultExtension;
        }
        return name.indexOf('.') < 0 ? name + "." + defaultExtension : name;
    }
}
