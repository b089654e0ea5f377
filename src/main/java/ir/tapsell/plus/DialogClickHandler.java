/*
 * Serves clicks from several dialogs through one OnClickListener and chooses the action by the
 * type byte given at construction. The meaning of target and argument changes with type: target is
 * the listener or activity the action works through, and argument is a File, an EditText, a String
 * or a String array. Rename actions write the trimmed text to the music engine first, then patch
 * or rebuild the adapter's cached names, then call onMusicChanged and notifyDataSetChanged so the
 * list redraws from updated data. A type outside 0 to 7 falls to the system-rename branch.
 */
package ir.tapsell.plus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

import garberex.android.MainActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; the casts there assume target and argument were built with
     * types that match this value.
     */
    public final byte type;
    public final Object target;
    public final Object argument;

    public DialogClickHandler(Object target, Object argument, byte type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                FileItemClickListener fileItemClickListener = (FileItemClickListener) this.target;
                FileBrowserAdapter fileBrowserAdapter = fileItemClickListener.owner;
                // The list entry is removed only if the file delete succeeds. position indexes
                // browser.items.
                if (((File) this.argument).delete()) {
                    fileBrowserAdapter.browser.items.remove(fileItemClickListener.position);
                    fileBrowserAdapter.notifyDataSetChanged();
                    break;
                }
                break;
            case 1:
                // Type 1: target is a RenameDialogClickListener whose owner holds the group id,
                // the lookup key and the adapter; argument is the name field.
                GroupDeleteListener groupDeleteListener = ((RenameDialogClickListener) this.target).owner;
                groupDeleteListener.adapter.activity.music.GroupNameSet(groupDeleteListener.groupId, ((EditText) this.argument).getText().toString().trim());
                // The engine is addressed by groupId, but the cached list is searched by key; if
                // key is missing, indexOf gives -1 and only the engine update and the redraw run.
                int groupIndex = groupDeleteListener.adapter.ids.indexOf(groupDeleteListener.key);
                if (groupIndex >= 0 && groupIndex < groupDeleteListener.adapter.names.size()) {
                    groupDeleteListener.adapter.names.set(groupIndex, ((EditText) this.argument).getText().toString().trim());
                }
                groupDeleteListener.adapter.activity.onMusicChanged();
                groupDeleteListener.adapter.notifyDataSetChanged();
                break;
            case 2:
                SectionItemListener sectionItemListener = ((SectionRenameListener) this.target).owner;
                // Type 2 always passes 0 as the first engine argument, and position is used as an
                // index into names with no range check, so it must be valid.
                sectionItemListener.adapter.activity.music.InstrumentSectionNameSet(0, sectionItemListener.sectionId, ((EditText) this.argument).getText().toString().trim());
                sectionItemListener.adapter.names.set(sectionItemListener.position, ((EditText) this.argument).getText().toString().trim());
                sectionItemListener.adapter.activity.onMusicChanged();
                sectionItemListener.adapter.notifyDataSetChanged();
                break;
            case 3:
                SaveClickListener saveClickListener = (SaveClickListener) this.target;
                // Types 3 and 4 differ only in the last saveFile argument: false here and true in
                // the overwrite branch; the argument String is passed through as given.
                saveClickListener.activity.saveFile(saveClickListener.type, saveClickListener.index, (String) this.argument, false);
                break;
            case 4:
                OverwriteClickListener overwriteClickListener = (OverwriteClickListener) this.target;
                overwriteClickListener.activity.saveFile(overwriteClickListener.type, overwriteClickListener.index, (String) this.argument, true);
                break;
            case 5:
                MainActivity mainActivity = (MainActivity) this.target;
                ((ClipboardManager) mainActivity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("app_id", (String) this.argument));
                AppUtils.postToUiThread(mainActivity, "The ID has been copied to clipboard.", 0);
                break;
            case 6:
                TrackListAdapter trackListAdapter = ((ModelSelectListener) this.target).owner;
                ModelDefinition modelDefinition = trackListAdapter.activity.keyboardModel;
                // Type 6 comes from a list dialog: i is the chosen row and indexes the name array,
                // so it must fall inside that array. Rows 0 to 5 each set a fixed key count, start
                // key and chord key; for example, row 2 gives 49 keys from 48 with chord key 17.
                modelDefinition.modelName = ((String[]) this.argument)[i];
                // A row past 5 changes only modelName and keeps the previous key layout.
                switch (i) {
                    case 0:
                        modelDefinition.keyCount = 25;
                        modelDefinition.startKey = 48;
                        modelDefinition.chordKey = 11;
                        break;
                    case 1:
                        modelDefinition.keyCount = 32;
                        modelDefinition.startKey = 53;
                        modelDefinition.chordKey = 12;
                        break;
                    case 2:
                        modelDefinition.keyCount = 49;
                        modelDefinition.startKey = 48;
                        modelDefinition.chordKey = 17;
                        break;
                    case 3:
                        modelDefinition.keyCount = 61;
                        modelDefinition.startKey = 36;
                        modelDefinition.chordKey = 17;
                        break;
                    case 4:
                        modelDefinition.keyCount = 76;
                        modelDefinition.startKey = 28;
                        modelDefinition.chordKey = 19;
                        break;
                    case 5:
                        modelDefinition.keyCount = 88;
                        modelDefinition.startKey = 21;
                        modelDefinition.chordKey = 20;
                        break;
                }
                trackListAdapter.activity.modelAdapter.notifyDataSetChanged();
                trackListAdapter.activity.keyboardAdapter.notifyDataSetChanged();
                trackListAdapter.activity.applyKeyboardModel();
                break;
            case 7:
                // Type 7: position is both the instrument index sent to the engine and the value
                // looked up in indexes, and that match finds the cached display name.
                ItemMenuClickListener itemMenuClickListener = ((TrackDialogClickListener2) this.target).context;
                itemMenuClickListener.owner.activity.music.InstrumentNameSet(itemMenuClickListener.position, ((EditText) this.argument).getText().toString().trim());
                int instrumentIndex = itemMenuClickListener.owner.indexes.indexOf(itemMenuClickListener.position);
                if (instrumentIndex >= 0 && instrumentIndex < itemMenuClickListener.owner.names.size()) {
                    itemMenuClickListener.owner.names.set(instrumentIndex, ((EditText) this.argument).getText().toString().trim());
                }
                itemMenuClickListener.owner.activity.onMusicChanged();
                itemMenuClickListener.owner.notifyDataSetChanged();
                break;
            default:
                RowActionClickListener renameHolder = (RowActionClickListener) ((RenameDialogClickListener2) this.target).owner;
                renameHolder.adapter.activity.music.SystemNameSet(renameHolder.systemIndex, ((EditText) this.argument).getText().toString().trim());
                // A linked system also renames system 0 with the same text.
                if (renameHolder.linked) {
                    renameHolder.adapter.activity.music.SystemNameSet(0, ((EditText) this.argument).getText().toString().trim());
                }
                // The list holds " PAGE n" headers: it is rebuilt from the engine.
                renameHolder.adapter.refresh();
                renameHolder.adapter.activity.onMusicChanged();
                renameHolder.adapter.notifyDataSetChanged();
                break;
        }
    }
}
