package ir.tapsell.plus;

import android.view.View;

/**
 * Opens a downloaded library item (kind 1) or its unpacked zip demo (kind 0) in the app.
 */
public final class OpenClickListener implements View.OnClickListener {
    public final DownloadListAdapter adapter;
    public final String path;
    public final byte kind;

    public OpenClickListener(DownloadListAdapter adapter, String path, byte kind) {
        this.adapter = adapter;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.openDownloaded(path);
    }
}
