/*
 * Runs as a two-mode coroutine body. Mode 0 passes a stored exception to an ErrorCallback. Mode 1
 * downloads a URL with OkHttp into a temp file beside the target and renames it into place, then
 * trims the cache directory to VideoCache.maxCacheSize and returns the target. create and invoke
 * each build a new job with the same mode and fields bound to the given continuation, and
 * invokeSuspend does the work. VideoCache.client and VideoCache.cacheDir must be set before a
 * download, or it throws.
 */
package ir.tapsell.plus;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class VideoDownloadJob extends CoroutineLambdaBase implements Function2 {
    /**
     * 0 means error callback, with first as the ErrorCallback and second as the Exception. Any
     * other value means download, with first as the URL String and second as the target File.
     */
    public final byte mode;
    public final Serializable first;
    public final Serializable second;

    public VideoDownloadJob(Serializable first, Serializable second, Continuation continuation, byte mode) {
        super(2, continuation);
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        byte b = this.mode;
        Serializable serializable = this.second;
        Serializable serializable2 = this.first;
        switch (b) {
            case 0:
                return new VideoDownloadJob((ErrorCallback) serializable2, (Exception) serializable, continuation, (byte) 0);
            default:
                // Every mode other than 0 is rebuilt as mode 1.
                return new VideoDownloadJob((String) serializable2, (File) serializable, continuation, (byte) 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte b = this.mode;
        UnitValue unitValue = UnitValue.INSTANCE;
        Serializable serializable = this.second;
        Serializable serializable2 = this.first;
        CoroutineContextProvider coroutineContextProvider = (CoroutineContextProvider) obj;
        Continuation continuation = (Continuation) obj2;
        // Mode 0 returns Unit after running. Mode 1 returns whatever invokeSuspend returns, which
        // is the target File.
        switch (b) {
            case 0:
                VideoDownloadJob videoDownloadJob = new VideoDownloadJob((ErrorCallback) serializable2, (Exception) serializable, continuation, (byte) 0);
                videoDownloadJob.invokeSuspend(unitValue);
                break;
            default:
                return new VideoDownloadJob((String) serializable2, (File) serializable, continuation, (byte) 1).invokeSuspend(unitValue);
        }
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            switch (this.mode) {
                case 0: {
                    CommonUtils.throwOnFailure(obj);
                    ((ErrorCallback) this.first).invoke((Exception) this.second);
                    return UnitValue.INSTANCE;
                }
                default: {
                    CommonUtils.throwOnFailure(obj);
                    String url = (String) this.first;
                    File target = (File) this.second;
                    Request request = new Request.Builder().url(url).build();
                    OkHttpClient client = VideoCache.client;
                    if (client == null) {
                        RuntimeChecks.throwUninitialized("client");
                        throw null;
                    }
                    // execute() blocks the calling thread until the response headers arrive.
                    Response response = client.newCall(request).execute();
                    long totalSize;
                    try {
                        // isSuccessful is true only for HTTP codes 200–299.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " while downloading video: " + url);
                        }
                        ResponseBody body = response.body();
                        if (body == null) {
                            throw new IOException("Empty video response body: " + url);
                        }
                        long contentLength = body.contentLength();
                        // The limit is 100 MiB. A declared size above it fails before any bytes
                        // are read.
                        if (contentLength > 104857600L) {
                            throw new IOException("Video at " + url + " declares " + contentLength
                                    + " bytes, exceeding the 104857600 byte cap; refusing to download");
                        }
                        // Starts at zero here; after the download it sums the sizes of the cache
                        // files.
                        totalSize = 0L;
                        // Unknown length: assume the maximum when checking free space
                        if (contentLength <= 0L) {
                            contentLength = 104857600L;
                        }
                        File parentFile = target.getParentFile();
                        long usableSpace;
                        // A target with no parent directory leaves usableSpace at 0, which skips
                        // the space check.
                        if (parentFile != null) {
                            usableSpace = parentFile.getUsableSpace();
                        } else {
                            usableSpace = 0L;
                        }
                        // For example, an unknown length with 50 MiB free is refused, because up
                        // to 100 MiB may be needed.
                        if (usableSpace > 0L && usableSpace < contentLength) {
                            throw new IOException("Not enough free disk space to download video (have "
                                    + usableSpace + " bytes, need up to " + contentLength + "): " + url);
                        }
                        // The temp file goes in the target's directory so that the rename stays on
                        // the same filesystem.
                        File tempFile = File.createTempFile("video_", ".tmp", target.getParentFile());
                        try {
                            InputStream stream = body.byteStream();
                            VideoCache.copyToFile(tempFile, stream);
                        } catch (Exception e) {
                            // A failed copy deletes the partial temp file before the exception
                            // propagates.
                            tempFile.delete();
                            throw e;
                        }
                        // If the rename fails, the temp file is removed and the download fails.
                        if (!tempFile.renameTo(target)) {
                            tempFile.delete();
                            throw new IOException("Failed to finalize downloaded video for " + url);
                        }
                    } catch (Throwable th) {
                        // On any failure the response is closed through closeFinally with the
                        // cause attached, and the failure is rethrown.
                        try {
                            throw th;
                        } finally {
                            Logger2.closeFinally(response, th);
                        }
                    }
                    // On success the response is closed here instead.
                    response.close();
                    // Trim the cache, deleting files in sorted order until it fits the limit
                    try {
                        File cacheDir = VideoCache.cacheDir;
                        if (cacheDir == null) {
                            RuntimeChecks.throwUninitialized("cacheDir");
                            throw null;
                        }
                        // listFiles returns null for an unreadable directory; trimming is then
                        // skipped.
                        File[] files = cacheDir.listFiles(new VideoFileFilter());
                        Object[] sorted = files;
                        if (sorted != null) {
                            int length = sorted.length;
                            for (int i = 0; i < length; i++) {
                                // The total includes the new download if VideoFileFilter accepts
                                // it.
                                totalSize += files[i].length();
                            }
                            if (totalSize > VideoCache.maxCacheSize) {
                                // Files are deleted in the order set by the comparator, which
                                // sorts a copy of the listing. For example, with a limit of 200
                                // and files of 120, 100 and 50 (total 270), deleting the 120
                                // leaves 150, and the loop then returns.
                                SortComparator comparator = new SortComparator((byte) 7);
                                if (sorted.length != 0) {
                                    sorted = Arrays.copyOf(sorted, sorted.length);
                                    if (sorted.length > 1) {
                                        Arrays.sort(sorted, comparator);
                                    }
                                }
                                Iterable iterable = Arrays.asList(sorted);
                                for (File file : (Iterable<File>) iterable) {
                                    if (totalSize > VideoCache.maxCacheSize) {
                                        totalSize -= file.length();
                                        file.delete();
                                        continue;
                                    }
                                    return target;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("MagnetAd", "Error trimming video cache", e);
                    }
                    return target;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, including a checked IOException, leaves invokeSuspend unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked generic cast lets a checked exception pass through without a throws clause;
     * this method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
