/*
 * Holds one fetched ad as immutable values: its id, the ad response, the fetch time in
 * milliseconds and an optional local video file.
 */
package ir.tapsell.plus;

import com.obderio.magnetad.internal.model.AdResponse;

import java.io.File;

public final class CachedAd {
    public final String adId;

    public final AdResponse response;

    public final long fetchTimeMs;

    public final File localVideoFile;

    public CachedAd(String adId, AdResponse response, long fetchTimeMs, File localVideoFile) {
        this.adId = adId;
        this.response = response;
        this.fetchTimeMs = fetchTimeMs;
        this.localVideoFile = localVideoFile;
    }

    /**
     * adId must be non-null because equals is called on it directly, while response and the video
     * file are compared null-safely.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CachedAd)) return false;
        CachedAd cachedAd = (CachedAd) o;
        return this.adId.equals(cachedAd.adId) &&
                CommonUtils2.equalsNullSafe(this.response, cachedAd.response) &&
                this.fetchTimeMs == cachedAd.fetchTimeMs &&
                CommonUtils2.equalsNullSafe(this.localVideoFile, cachedAd.localVideoFile);
    }

    /**
     * Combines the four fields with the usual multiply-by-31 scheme, and a null video file
     * contributes 0.
     */
    public int hashCode() {
        int result = this.adId.hashCode();
        result = result * 31 + this.response.hashCode();
        result = result * 31 + Long.hashCode(this.fetchTimeMs);
        int fileHash = this.localVideoFile == null ? 0 : this.localVideoFile.hashCode();
        return result * 31 + fileHash;
    }

    public String toString() {
        return "CachedAd(adId=" + this.adId +
                ", response=" + this.response +
                ", fetchTimeMs=" + this.fetchTimeMs +
                ", localVideoFile=" + this.localVideoFile + ')';
    }
}
