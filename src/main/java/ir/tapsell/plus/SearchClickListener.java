package ir.tapsell.plus;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the file browser's search box: lists the files under the folder whose names hold the text.
 */
public final class SearchClickListener implements DialogInterface.OnClickListener {
    public final DialogClickListener owner;
    public final EditText searchText;

    public SearchClickListener(DialogClickListener owner, EditText searchText) {
        this.owner = owner;
        this.searchText = searchText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FolderMenuClickListener menu = this.owner.menuListener;
        menu.owner.search(this.searchText.getText().toString().trim());
        menu.adapter.notifyDataSetChanged();
    }
}
