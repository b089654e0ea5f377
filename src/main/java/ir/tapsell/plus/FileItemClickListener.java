/*
 * Handles a tap on one row of a file list, using the row's position in the panel that the adapter
 * holds. A row whose name starts with an asterisk runs the panel callback. A directory, or any row
 * while the current folder path is empty, replaces the folder at selectedIndex and refreshes the
 * list. A plain file is opened, renamed or removed, depending on the panel's mode. The listener
 * updates the panel's folders and positions arrays in place, at selectedIndex.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garberex.android.tools.R;

import java.io.File;
import java.util.ArrayList;

public final class FileItemClickListener implements View.OnClickListener {
    public final FileBrowserAdapter owner;
    public final int position;

    public FileItemClickListener(FileBrowserAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        FileBrowserAdapter adapter = this.owner;
        FolderPanel browser = adapter.browser;
        int position = this.position;
        // The list can be shorter than when this listener was bound, so a position past the end is
        // ignored instead of being indexed.
        if (position >= browser.items.size()) {
            return;
        }
        if (((String) browser.items.get(position)).startsWith("*")) {
            // The panel's callback runs the row's action ("download more").
            ArrayList callbacks = new ArrayList<>();
            callbacks.add(browser.callback);
            int size = callbacks.size();
            // The list holds only the panel's callback, so onAction runs exactly once.
            for (int i = 0; i < size; i++) {
                ((FileChooserCallback) callbacks.get(i)).onAction();
            }
            // The panel is reset after the action, as it is in the open-file branch.
            browser.reset();
            return;
        }
        String name = (String) browser.items.get(position);
        File file = new File(browser.folders[browser.selectedIndex], name);
        // If the current folder's path is empty, the row is entered as a folder even when
        // isDirectory returns false.
        if (file.isDirectory() || browser.folders[browser.selectedIndex].getPath().isEmpty()) {
            File[] dirs = browser.folders;
            int index = browser.selectedIndex;
            dirs[index] = file;
            int[] positions = browser.positions;
            // Clears the saved row position for this slot, so the new folder starts at row 0.
            positions[index] = 0;
            // The panel learns of the new folder before notifyDataSetChanged and updatePath run.
            browser.onDirectoryChanged(dirs[index]);
            adapter.notifyDataSetChanged();
            browser.updatePath();
            return;
        }
        byte mode = browser.mode;
        // Modes 0 and 1 both open the file, and openFile always gets false here.
        if (mode == 0 || mode == 1) {
            browser.openFile(file, false);
            // Saves the clicked row for this slot, which is undone by the reset to 0 when a folder
            // is entered.
            browser.positions[browser.selectedIndex] = position;
            browser.reset();
            return;
        }
        if (mode == 2) {
            // Mode 2 renames the file. The edit box is prefilled from getFileName with false, and
            // ClickHandler2 gets this listener, the file and the box for the OK button.
            TextView textView = new EditText(browser.context);
            textView.setText(CommonUtils2.getFileName((String) browser.items.get(position), false));
            ClickHandler2 dialogClickHandler = new ClickHandler2(this, file, textView, (byte) 0);
            AlertDialog.Builder positiveButton = new AlertDialog.Builder(browser.context).setTitle(browser.context.getString(R.string.rename)).setIcon(R.drawable.fd_filerename).setView(textView).setPositiveButton(browser.context.getString(R.string.ok), dialogClickHandler);
            DialogHelper.showWithNegativeButton(browser.activity, R.string.cancel, positiveButton, null);
            return;
        }
        // A mode other than 0 to 3 ignores the tap on a file.
        if (mode != 3) {
            return;
        }
        // Mode 3 removes the file after a yes/no prompt, whose message comes from getFileName with
        // true.
        DialogClickHandler removeClickHandler = new DialogClickHandler(this, file, (byte) 0);
        AlertDialog.Builder positiveButton2 = new AlertDialog.Builder(browser.context).setTitle(browser.context.getString(R.string.remove)).setIcon(R.drawable.fd_filedelete).setMessage(CommonUtils2.getFileName((String) browser.items.get(position), true)).setPositiveButton(browser.context.getString(R.string.yes), removeClickHandler);
        DialogHelper.showWithNegativeButton(browser.activity, R.string.no, positiveButton2, null);
    }
}
