package ir.tapsell.plus;

import android.view.View;

/**
 * Library links that leave the app: kind 0 a category's videos (its header's link), kind 1 an
 * item sold outside the store (its link), kind 2 a web demo.
 */
public final class MediaClickListener implements View.OnClickListener {
    public final DownloadListAdapter adapter;
    public final ServerEntry entry;
    public final byte kind;

    public MediaClickListener(DownloadListAdapter adapter, ServerEntry entry, byte kind) {
        this.adapter = adapter;
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        String link = kind == 2 ? entry.fallbackUrl : entry.url;
        if (!link.startsWith("http://") && !link.startsWith("https://")) link = adapter.baseUrl + link;
        AppUtils.openUrl(adapter.activity, link);
    }
}
