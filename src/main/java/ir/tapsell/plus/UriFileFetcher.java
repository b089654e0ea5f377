/*
 * A Glide data fetcher that resolves a content Uri to a local File by asking the content resolver
 * for the _data column of the first row. loadData passes the File to the callback, or fails with
 * FileNotFoundException when there is no cursor, no row or an empty path. The result is always
 * reported as coming from a local source. cleanup and cancel have no work to do, since the query
 * is finished and closed inside loadData.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.FileNotFoundException;

public final class UriFileFetcher implements DataFetcher {
    public static final String[] PROJECTION = {"_data"};
    public final Context context;
    public final Uri uri;

    public UriFileFetcher(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override // com.bumptech.glide.load.data.DataFetcher
    public final void cleanup() {
    }

    @Override // com.bumptech.glide.load.data.DataFetcher
    public final void cancel() {
    }

    @Override // com.bumptech.glide.load.data.DataFetcher
    public final void loadData(Priority priority, DataFetcher.DataCallback dataCallback) {
        // A synchronous query for the _data column alone; the resolver returns null when no
        // provider answers for the Uri.
        Cursor query = this.context.getContentResolver().query(this.uri, PROJECTION, null, null, null);
        String str = null;
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider has
                    // no _data column, and the finally block still closes the cursor.
                    str = query.getString(query.getColumnIndexOrThrow("_data"));
                }
            } finally {
                query.close();
            }
        }
        // isEmpty covers both a null path (no cursor or no row) and an empty string.
        if (TextUtils.isEmpty(str)) {
            dataCallback.onLoadFailed(new FileNotFoundException("Failed to find file path for: " + this.uri));
        } else {
            // The File is built from the path as reported, and this method does not check that the
            // file exists.
            dataCallback.onDataReady(new File(str));
        }
    }

    @Override // com.bumptech.glide.load.data.DataFetcher
    public final Class getDataClass() {
        return File.class;
    }

    @Override // com.bumptech.glide.load.data.DataFetcher
    public final DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
