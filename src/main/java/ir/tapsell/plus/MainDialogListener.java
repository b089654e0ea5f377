package ir.tapsell.plus;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

import garberex.android.MainActivity;

/**
 * The picks of the main screen's own list dialogs, by kind: 0 a DNC mode, 1 a keyboard set, 2 a
 * tuning system, 3 a section of the current style, 4 the OK of the save-name dialog, 5 a built-in
 * skin, 6 the yes of the quit question, 7 and 8 its save and quit or quit without saving.
 */
public final class MainDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final byte kind;
    public final EditText nameEdit;
    public final String folder;
    public final int mode;
    public final int index;

    public MainDialogListener(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
        this.nameEdit = null;
        this.folder = "";
        this.mode = 0;
        this.index = 0;
    }

    public MainDialogListener(MainActivity activity, EditText nameEdit, String folder, int mode, int index) {
        this.activity = activity;
        this.kind = 4;
        this.nameEdit = nameEdit;
        this.folder = folder;
        this.mode = mode;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.music.ModeSet(which);
                activity.showStatus("DNC", activity.music.ModeName(which), "", false);
                break;
            case 1:
                activity.keyboardSet = which;
                activity.runAction(250);
                break;
            case 2:
                activity.selectSystem(which);
                break;
            case 3: {
                int n = -1;
                for (int section : garberex.music.Music.RhythmSectionCode) {
                    if (activity.music.RhythmSection(activity.currentGroup, section) != null && ++n == which) {
                        activity.startSection(section, false);
                        break;
                    }
                }
                break;
            }
            case 5:
                activity.skinIndex = which;
                activity.updateLayout();
                return;
            case 6:
                activity.confirmExit();
                return;
            case 7: {
                // Save and quit: the song is written to its file (a new song to the first free name of Music/Untitled, Untitled 2, ...).
                activity.closing = true;
                String untitled = activity.dataDir + File.separator + "Music" + File.separator + "Untitled";
                String free = untitled + ".Music";
                for (int n = 2; new File(free).exists(); n++) free = untitled + " " + n + ".Music";
                activity.currentFilePath = activity.music.fFileName.isEmpty() ? free : activity.music.fFileName;
                new File(activity.currentFilePath).getParentFile().mkdirs();
                LoadingDialog loading = new LoadingDialog(activity);
                loading.show();
                new ActivityCleanupThread(activity, 1, loading).start();
                return;
            }
            case 8:
                activity.exitApp();
                return;
            default: {
                String name = this.nameEdit.getText().toString().trim();
                if (name.isEmpty()) {
                    activity.showStatus("Save", "No name given", "", false);
                    return;
                }
                // A folder given as a file's path saves next to that file; the OK of the save
                // dialog (OverwriteClickListener) fixes the extension and asks before overwriting.
                String folder = new File(this.folder).isFile() ? new File(this.folder).getParent() : this.folder;
                this.nameEdit.setText(folder + File.separator + name);
                activity.fileNameEdit = this.nameEdit;
                new OverwriteClickListener(activity, this.mode, this.index).onClick(dialog, which);
                break;
            }
        }
        activity.refreshViews();
    }
}
