package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.garberex.android.resource.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import garberex.android.MainActivity;

/**
 * Extra buttons of list and file dialogs. Kind 1 (owner: RecordMenuClickListener): choose the
 * record folder. A list shows the folder's parent ("..") and subfolders; a touch opens one, and
 * the first row takes the folder shown. The file name in the record dialog moves to it. Kind 2
 * (owner: LibraryFilterClickListener): the library's refresh button fetches the catalogue again. Kind 3
 * (owner: TrackMenuClickListener2): the help of the instrument script editor.
 */
public final class ListRefreshListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final Object owner;
    public final byte kind;
    /** The folder the chooser shows, and its rows after the first two. */
    public File folder;
    public final ArrayList<File> folders = new ArrayList<>();

    public ListRefreshListener(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (this.kind == 1) {
            MainActivity a = ((RecordMenuClickListener) this.owner).activity;
            this.folder = new File(a.recordFolder);
            showFolder(a);
        } else if (this.kind == 2) {
            MainActivity a = ((LibraryFilterClickListener) this.owner).activity;
            a.secondaryListDialog.dismiss();
            a.startDownload("", true);
        } else if (this.kind == 3) {
            ((TrackMenuClickListener2) this.owner).showScriptHelp();
        }
    }

    public void showFolder(MainActivity a) {
        File shown = this.folder;
        while (shown != null && !shown.isDirectory()) {
            shown = shown.getParentFile();
        }
        if (shown == null) {
            shown = new File(a.dataDir);
        }
        this.folder = shown;
        this.folders.clear();
        File[] children = shown.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File f : children) {
                if (f.isDirectory() && !f.isHidden()) {
                    this.folders.add(f);
                }
            }
        }
        String[] rows = new String[this.folders.size() + 2];
        rows[0] = a.getString(R.string.dialog_select_folder) + ": " + shown.getPath();
        rows[1] = "..";
        for (int i = 0; i < this.folders.size(); i++) {
            rows[i + 2] = this.folders.get(i).getName();
        }
        a.showDialog(a.getString(R.string.dialog_select_folder), -10837505, new AlertDialog.Builder(a.dialogContext).setItems(rows, this), 0, false, false, false, 0);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity a = ((RecordMenuClickListener) this.owner).activity;
        if (which == 0) {
            String name = new File(a.fileNameEdit.getText().toString()).getName();
            a.recordFolder = this.folder.getPath();
            a.fileNameEdit.setText(a.recordFolder + File.separator + name);
            return;
        }
        if (which == 1) {
            if (this.folder.getParentFile() != null) {
                this.folder = this.folder.getParentFile();
            }
        } else {
            this.folder = this.folders.get(which - 2);
        }
        showFolder(a);
    }
}
