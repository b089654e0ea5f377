/*
 * Passes a Glide data fetcher's callbacks back to the engine and ignores any callback whose
 * LoadData is no longer the very object held in the engine's f field. A failure is forwarded with
 * the fetcher and its d() value. Data that is null, or that the disk cache strategy's c check
 * rejects, is forwarded at once with the source key. Otherwise the data is stored in the engine
 * and the callback object is rescheduled with the SWITCH_TO_SOURCE_SERVICE run reason on one of
 * two executors.
 */
package ir.tapsell.plus;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader;

public final class LoadCallbackWrapper implements DataFetcher.DataCallback {
    public final com.bumptech.glide.load.engine.g engine;
    public final ModelLoader.LoadData loadData;

    public LoadCallbackWrapper(com.bumptech.glide.load.engine.g engine, ModelLoader.LoadData loadData) {
        this.engine = engine;
        this.loadData = loadData;
    }

    @Override
    public final void onLoadFailed(Exception e) {
        com.bumptech.glide.load.engine.g engine = this.engine;
        ModelLoader.LoadData loadData = this.loadData;
        // Identity check: a result from an older load that has since been replaced is dropped.
        if (engine.f == null || engine.f != loadData) {
            return;
        }
        com.bumptech.glide.load.engine.g engine1 = this.engine;
        ModelLoader.LoadData loadData1 = this.loadData;
        com.bumptech.glide.load.engine.c callback = engine1.b;
        CacheKey cacheKey = engine1.g;
        DataFetcher fetcher = loadData1.c;
        callback.a(cacheKey, e, fetcher, fetcher.d());
    }

    @Override
    public final void onDataReady(Object obj) {
        com.bumptech.glide.load.engine.g engine = this.engine;
        ModelLoader.LoadData loadData = this.loadData;
        if (engine.f == null || engine.f != loadData) {
            return;
        }
        com.bumptech.glide.load.engine.g engine1 = this.engine;
        ModelLoader.LoadData loadData1 = this.loadData;
        DiskCacheStrategy strategy = engine1.a.p;
        DataFetcher fetcher = loadData1.c;
        // Null data takes the direct path, as does data whose fetcher value the strategy's c check
        // rejects.
        if (obj == null || !strategy.c(fetcher.d())) {
            com.bumptech.glide.load.engine.c callback = engine1.b;
            Key sourceKey = loadData1.a;
            DataFetcher sourceFetcher = loadData1.c;
            callback.c(sourceKey, obj, sourceFetcher, sourceFetcher.d(), engine1.g);
            return;
        }
        // The data is kept on the engine before the callback is rescheduled, so it is already
        // there when the job runs again.
        engine1.e = obj;
        com.bumptech.glide.load.engine.c callback = engine1.b;
        callback.s = RunReason.SWITCH_TO_SOURCE_SERVICE;
        com.bumptech.glide.load.engine.e jobs = callback.p;
        (jobs.l ? jobs.h : jobs.g).execute(callback);
    }
}
