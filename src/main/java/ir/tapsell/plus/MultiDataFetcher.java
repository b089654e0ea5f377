/*
 * Glide fetcher that tries a list of fetchers in order and acts as their callback. loadData starts
 * the fetcher at index. A null result or a failure makes fetchNext start the next one, and
 * failures are collected in a pooled list. Data is forwarded at once. When the last fetcher
 * misses, the caller receives a GlideException holding every collected cause. cancel sets a flag
 * that stops any further advancing. Data class and source are always taken from the first fetcher.
 */
package ir.tapsell.plus;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.util.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MultiDataFetcher implements DataFetcher, DataFetcher.DataCallback {
    /**
     * Tried in list order; never empty after construction.
     */
    public final ArrayList<DataFetcher> fetchers;
    public final androidx.core.util.Pools.Pool<List<Throwable>> pool;
    /**
     * Position of the fetcher currently loading. It starts at 0 and only grows through fetchNext.
     */
    public int index;
    /**
     * Saved by loadData, together with callback, so fetchNext can start the next fetcher with the
     * same arguments.
     */
    public Priority priority;
    public DataFetcher.DataCallback callback;
    /**
     * Acquired from the pool on the first loadData; cleanup returns it to the pool and clears it.
     */
    public List<Throwable> exceptions;
    /**
     * Once set, fetchNext neither moves on nor reports a failure.
     */
    public boolean cancelled;

    public MultiDataFetcher(ArrayList<DataFetcher> fetchers, androidx.core.util.Pools.Pool<List<Throwable>> pool) {
        this.pool = pool;
        // Rejected because getDataClass() and getDataSource() always read element 0.
        if (fetchers.isEmpty()) {
            Preconditions.checkNotEmpty(fetchers);
            throw null;
        }
        this.fetchers = fetchers;
        this.index = 0;
    }

    @Override
    public final Class getDataClass() {
        return this.fetchers.get(0).getDataClass();
    }

    /**
     * Releases the failure list before cleaning every fetcher. Clearing the field lets a later
     * loadData acquire a fresh list.
     */
    @Override
    public final void cleanup() {
        List<Throwable> list = this.exceptions;
        if (list != null) {
            this.pool.release(list);
        }
        this.exceptions = null;
        Iterator<DataFetcher> it = this.fetchers.iterator();
        while (it.hasNext()) {
            it.next().cleanup();
        }
    }

    /**
     * Records the failure and tries the next fetcher instead of reporting to the caller at once.
     */
    @Override
    public final void onLoadFailed(Exception e) {
        // Requires loadData() to have run first, since the error list only exists after acquire.
        List<Throwable> list = this.exceptions;
        Preconditions.checkNotNull(list, "Argument must not be null");
        list.add(e);
        fetchNext();
    }

    /**
     * Cancels every fetcher, not only the current one.
     */
    @Override
    public final void cancel() {
        this.cancelled = true;
        Iterator<DataFetcher> it = this.fetchers.iterator();
        while (it.hasNext()) {
            it.next().cancel();
        }
    }

    @Override
    public final DataSource getDataSource() {
        return this.fetchers.get(0).getDataSource();
    }

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback dataCallback) {
        this.priority = priority;
        this.callback = dataCallback;
        // A list is acquired on the first start; retries started by fetchNext keep adding to it.
        if (this.exceptions == null) {
            this.exceptions = (List) this.pool.acquire();
        }
        // Passes this as the callback, so the child's results come back through onDataReady and
        // onLoadFailed.
        this.fetchers.get(this.index).loadData(priority, this);
        // Handles a cancel that arrived while the child was starting: the cancel is repeated so
        // the newly started fetcher is stopped as well.
        if (this.cancelled) {
            cancel();
        }
    }

    /**
     * A null result counts as a miss and moves to the next fetcher without adding anything to the
     * failure list.
     */
    @Override
    public final void onDataReady(Object data) {
        if (data != null) {
            this.callback.onDataReady(data);
        } else {
            fetchNext();
        }
    }

    public final void fetchNext() {
        if (this.cancelled) {
            return;
        }
        // With three fetchers, indexes 0 and 1 advance to the next one. At index 2 the test 2 < 2
        // fails, so the failure is reported.
        if (this.index < this.fetchers.size() - 1) {
            this.index++;
            loadData(this.priority, this.callback);
        } else {
            Preconditions.checkNotNull(this.exceptions);
            // Passes a copy of the failures, so releasing the pooled list in cleanup does not
            // empty the exception's causes.
            this.callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList(this.exceptions)));
        }
    }
}
