package ir.tapsell.plus;

import android.view.View;

/**
 * A row of the library: a category header opens or closes its items; an item shows its title and
 * description.
 */
public final class RowClickListener implements View.OnClickListener {
    public final DownloadListAdapter adapter;
    public final int position;
    public final int index;

    public RowClickListener(DownloadListAdapter adapter, int position, int index) {
        this.adapter = adapter;
        this.position = position;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        ServerEntry entry = adapter.catalog.get(index);
        if (entry.id.startsWith(" ")) {
            adapter.activity.toggleLibraryCategory(adapter, index);
        } else {
            adapter.activity.showMessage(entry.id + "\n" + entry.title);
        }
    }
}
