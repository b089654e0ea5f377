package ir.tapsell.plus;

import android.view.View;

/**
 * Downloads a library item into the download folder: kind 0 its zip demo, 1 a bought item, 2 a
 * free item. The item's file is fetched from the library's root on the server.
 */
public final class DownloadClickListener implements View.OnClickListener {
    public final DownloadListAdapter adapter;
    public final ServerEntry entry;
    public final String path;
    public final byte kind;

    public DownloadClickListener(DownloadListAdapter adapter, ServerEntry entry, String path, byte kind) {
        this.adapter = adapter;
        this.entry = entry;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        String file = kind == 0 ? entry.fallbackUrl : entry.url;
        adapter.activity.startDownload(adapter.rootDir + file, CommonUtils2.getFileName(path, true), entry.id.trim(), entry.title);
    }
}
