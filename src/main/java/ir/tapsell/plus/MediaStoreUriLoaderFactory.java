/*
 * Glide model-loader factory for the data class given at construction. Each build wraps two
 * loaders from the multi-factory in a QMediaStoreUriLoader. One loader takes File models and the
 * other takes Uri models, and both produce that data class.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.QMediaStoreUriLoader;

import java.io.File;

public abstract class MediaStoreUriLoaderFactory implements ModelLoaderFactory {
    public final Context context;
    public final Class dataClass;

    public MediaStoreUriLoaderFactory(Context context, Class dataClass) {
        this.context = context;
        this.dataClass = dataClass;
    }

    @Override // com.bumptech.glide.load.model.ModelLoaderFactory
    public final ModelLoader build(MultiModelLoaderFactory multiFactory) {
        // Every build call asks multiFactory for new File and Uri delegates instead of reusing
        // earlier ones.
        return new QMediaStoreUriLoader(this.context, multiFactory.build(File.class, this.dataClass), multiFactory.build(Uri.class, this.dataClass), this.dataClass);
    }
}
