package ir.tapsell.plus;

import android.graphics.Bitmap;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an ad image, decodes it to width and height, and caches it under cacheKey. It returns
 * null after an HTTP error, an oversized body or a read failure.
 */
public final class FetchAdImageCoroutine 
        extends CoroutineLambdaBase implements Function2 {
    public final String url;
    public final Integer width;
    public final Integer height;
    public final String cacheKey;

    public FetchAdImageCoroutine(
            String url,
            Integer width,
            Integer height,
            String cacheKey,
            Continuation completion) {
        // Arity 2: invoked with a scope and a completion.
        super(2, completion);
        this.url = url;
        this.width = width;
        this.height = height;
        this.cacheKey = cacheKey;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FetchAdImageCoroutine(
                url, width, height, cacheKey, completion);
    }

    @Override
    public final Object invoke(
            Object scope, Object completion) {
        return ((FetchAdImageCoroutine)
                create((CoroutineScope) scope, (Continuation) completion))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineState state = CoroutineState.COROUTINE_SUSPENDED;
            CommonUtils.throwIfFailed(result);

            Bitmap bitmap = null;
            Request request = new Request.Builder().url(url).build();
            OkHttpClient client = ImageCache.client;
            Response response = client.newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    Log.e("MagnetAd", response.message());
                } else {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // OkHttp reports -1 when the length is unknown, which passes this check,
                        // so bodies without a size are read in full.
                        long declaredLength = body.contentLength();
                        // Images declaring more than 10 MiB are rejected before reading
                        if (declaredLength > 10485760L) {
                            Log.e("MagnetAd", "Ad image at " + url + " declares " + declaredLength + " bytes, exceeding the 10485760 byte cap; refusing to download");
                        } else {
                            download: {
                                byte[] bytes;
                                try {
                                    bytes = ImageCache.readAllBytes(body.byteStream());
                                } catch (JsonWriteException readError) {
                                    Log.e("MagnetAd", "Ad image at " + url + ": " + readError.getMessage());
                                    break download;
                                }
                                bitmap = ImageCache.decodeBitmap(bytes, width, height);
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // On an exception the response is closed here and the error propagates. The normal
                // path closes it after the try.
                try {
                    throw th;
                } finally {
                    Logger2.closeFinally(response, th);
                }
            }
            response.close();

            // A null result gives the caller no way to tell a failed request from an image that
            // didn't decode.
            if (bitmap != null) {
                ImageCache.memoryCache.put(cacheKey, bitmap);
                return bitmap;
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as I/O failures) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
