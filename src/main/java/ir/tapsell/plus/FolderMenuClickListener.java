/*
 * Handles clicks on a folder panel's menu icon. While the panel is in a non-zero mode, a click
 * leaves that mode: the selected folder is reopened and the menu icon comes back. Otherwise the
 * click shows a dialog of folder actions, and the chosen item goes to DialogClickListener, which
 * receives this listener and the clicked view. The panel's mode, folders and selectedIndex fields
 * are read and written directly.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

public final class FolderMenuClickListener implements View.OnClickListener {
    public final FolderPanel owner;
    public final FileBrowserAdapter adapter;
    public final int menuWidth;

    public FolderMenuClickListener(FolderPanel owner, FileBrowserAdapter adapter, int menuWidth) {
        this.owner = owner;
        this.adapter = adapter;
        this.menuWidth = menuWidth;
    }

    @Override
    public final void onClick(View view) {
        FolderPanel panel = this.owner;
        Context context = panel.context;
        // Any mode other than 0 is left by this click. The folder is reopened before the adapter
        // and panel refresh, so the list shows that folder's contents. The clicked view must be an
        // ImageView, since its icon and description are reset here.
        if (panel.mode != 0) {
            panel.mode = 0;
            panel.openFolder(panel.folders[panel.selectedIndex]);
            this.adapter.notifyDataSetChanged();
            panel.refresh();
            ImageView icon = (ImageView) view;
            icon.setImageResource(com.garberex.android.tools.R.drawable.icf_menu);
            icon.setContentDescription(context.getString(com.garberex.android.tools.R.string.dialog_menu));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] items;
        // The item count depends on the panel flags: the minimal menu has 2 entries, the search
        // menu 4, and the full menu 5. All three lists share the same leading order, so a given
        // position means the same action whichever list is shown.
        if (panel.showMinimalMenu) {
            items = new String[]{context.getString(com.garberex.android.tools.R.string.cancel), context.getString(com.garberex.android.tools.R.string.dialog_default_folder)};
        } else if (panel.showSearchMenu) {
            items = new String[]{context.getString(com.garberex.android.tools.R.string.cancel), context.getString(com.garberex.android.tools.R.string.dialog_default_folder), context.getString(com.garberex.android.tools.R.string.dialog_search), context.getString(com.garberex.android.tools.R.string.remove)};
        } else {
            items = new String[]{context.getString(com.garberex.android.tools.R.string.cancel), context.getString(com.garberex.android.tools.R.string.dialog_default_folder), context.getString(com.garberex.android.tools.R.string.dialog_search), context.getString(com.garberex.android.tools.R.string.remove), context.getString(com.garberex.android.tools.R.string.rename)};
        }
        builder.setItems(items, new DialogClickListener(this, view));
        AlertDialog dialog = builder.show();
        // The width is 40% of menuWidth, so a menuWidth of 1000 px gives 400 px; -2 is
        // WRAP_CONTENT for the height. Color 0 is fully transparent, so no divider line is
        // visible.
        dialog.getWindow().setLayout((int) (this.menuWidth * 0.4f), -2);
        dialog.getListView().setDivider(new ColorDrawable(0));
    }
}
