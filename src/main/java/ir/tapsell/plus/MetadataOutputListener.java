/*
 * Metadata output whose onMetadata body is empty, so every metadata object passed to it is
 * discarded.
 */
package ir.tapsell.plus;

import androidx.media3.common.Metadata;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.offline.DownloadHelper;

public final class MetadataOutputListener implements MetadataOutput {
    @Override
    public final void onMetadata(Metadata metadata) {
        // DownloadHelper's renderers drop metadata.
    }
}
