/*
 * Handles a click in the file panel. Based on the selected slot and the panel's flags, it opens
 * the system file chooser, dismisses the panel, or clears the selected file. In every case it then
 * resets the panel's swipe state and menu icon.
 */
package ir.tapsell.plus;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import garberex.android.MainActivity;

public final class FilePickerClickListener implements View.OnClickListener {
    public final FolderPanel picker;
    public final FileBrowserAdapter adapter;

    public FilePickerClickListener(FolderPanel picker, FileBrowserAdapter adapter) {
        this.picker = picker;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        MainActivity act = picker.activity;
        int res;
        // An empty path with both internalEnabled and clearEnabled off goes straight to the
        // chooser without a permission request. Otherwise the result of requestStoragePermission
        // with code 101 picks the branch. A result other than 0, 1 or 2 only reaches the swipe
        // reset below.
        if (picker.files[picker.selectedIndex].getPath().isEmpty() && !picker.internalEnabled && !picker.clearEnabled) {
            res = 2;
        } else {
            res = AppUtils.requestStoragePermission(act, 101);
        }
        switch (res) {
            case 2: { // open the system file chooser, then fall through to dismiss
                // Leaves this picker as the only entry in the shared pendingPanels list.
                FolderPanel.pendingPanels.clear();
                FolderPanel.pendingPanels.add(picker);
                final Intent intent = new Intent();
                intent.setType("*/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The request code is the slot index plus 100; for example, slot 3 gives 103.
                act.startActivityForResult(Intent.createChooser(intent, "Select File"),
                        picker.selectedIndex + 100);
            }
            case 1: {
                picker.dismiss();
                break;
            }
            case 0: { // clear the selected file
                // Clearing stores an empty File and a size of 0. The panel display, the adapter
                // and onFileChanged are then all refreshed for that slot.
                picker.files[picker.selectedIndex] = new File("");
                picker.fileSizes[picker.selectedIndex] = 0;
                picker.showFile(picker.files[picker.selectedIndex]);
                adapter.notifyDataSetChanged();
                picker.onFileChanged();
                break;
            }
        }
        // reset the swipe state and restore the menu icon
        if (picker.swipeState != 0) {
            // This runs after whichever branch ran. It only changes the view when swipeState is
            // non-zero.
            picker.swipeState = 0;
            final ImageView item = (ImageView) picker.rootView.findViewById(com.garberex.android.tools.R.id.menu);
            item.setImageResource(com.garberex.android.tools.R.drawable.icf_menu);
            item.setContentDescription(act.getString(com.garberex.android.tools.R.string.dialog_menu));
        }
    }
}
