/*
 * Glide ModelLoaderFactory that builds a resource-URI loader for a fixed Context, chosen by the
 * byte given at construction. Kind 0 delegates to ResourceUriLoader's asset-file-descriptor
 * factory and any other kind to its stream factory. Each build call makes a new delegate factory
 * and builds from it with the given MultiModelLoaderFactory; teardown does nothing, as no
 * resources are held.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceUriLoader;

import java.io.InputStream;

public final class ResourceUriLoaderFactory implements ModelLoaderFactory {
    public final byte kind;
    public final Context context;

    public ResourceUriLoaderFactory(Context context, byte b) {
        this.kind = b;
        this.context = context;
    }

    @Override
    public final ModelLoader build(MultiModelLoaderFactory multiModelFactory) {
        byte flag = this.kind;
        Context context = this.context;
        switch (flag) {
            case 0:
                return ResourceUriLoader.newAssetFileDescriptorFactory(context).build(multiModelFactory);
            default:
                return ResourceUriLoader.newStreamFactory(context).build(multiModelFactory);
        }
    }

    @Override
    public final void teardown() {
    }
}
