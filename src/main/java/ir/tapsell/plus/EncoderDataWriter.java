/*
 * Adapts a Glide Encoder to the disk cache's Writer interface by holding the data and options
 * until the cache calls write with a target file, returning whether encoding succeeded.
 */
package ir.tapsell.plus;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

public final class EncoderDataWriter implements DiskCache.Writer {
    public final Encoder encoder;
    public final Object data;
    public final Options options;

    public EncoderDataWriter(Encoder encoder, Object data, Options options) {
        this.encoder = encoder;
        this.data = data;
        this.options = options;
    }

    @Override
    public boolean write(File file) {
        return encoder.encode(data, file, options);
    }
}
