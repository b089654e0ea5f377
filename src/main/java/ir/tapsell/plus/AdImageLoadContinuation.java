/*
 * Coroutine step that puts a loaded ad image into its ImageView, or reports that no image arrived.
 * create copies the captured bitmap, view, callbacks and URL into a new instance bound to the
 * given continuation. invoke builds that instance and runs invokeSuspend at once with Unit.
 * invokeSuspend passes the incoming result to throwIfFailed first. Then it either shows a non-null
 * bitmap and calls onShown, or, when the bitmap is null, gives onError an IOException that names
 * the URL.
 */
package ir.tapsell.plus;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.IOException;

public final class AdImageLoadContinuation extends CoroutineLambdaBase implements TwoArgFunction {
    public final Bitmap adBitmap;
    public final ImageView adImageView;
    public final AdDisplayAction onShown;
    public final PackageCheckHandler onError;
    public final String imageUrl;

    public AdImageLoadContinuation(Bitmap bitmap, ImageView imageView, AdDisplayAction adDisplayAction, PackageCheckHandler packageCheckHandler, String str, CoroutineContinuation continuation) {
        // Arity 2 matches the two-argument invoke below.
        super(2, continuation);
        this.adBitmap = bitmap;
        this.adImageView = imageView;
        this.onShown = adDisplayAction;
        this.onError = packageCheckHandler;
        this.imageUrl = str;
    }

    @Override
    public final CoroutineContinuation create(Object obj, CoroutineContinuation continuation) {
        return new AdImageLoadContinuation(this.adBitmap, this.adImageView, this.onShown, this.onError, this.imageUrl, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AdImageLoadContinuation continuation = (AdImageLoadContinuation) create((CoroutineContextProvider) obj, (CoroutineContinuation) obj2);
        UnitValue unit = UnitValue.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState suspendState = SuspendState.COROUTINE_SUSPENDED;
        CommonUtils.throwIfFailed(obj);
        Bitmap bitmap = this.adBitmap;
        if (bitmap != null) {
            ImageView imageView = this.adImageView;
            // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmap);
            this.onShown.invoke();
        } else {
            this.onError.invoke(new IOException(MiscUtils.concatStrings("Failed to load ad image: ", this.imageUrl)));
        }
        return UnitValue.INSTANCE;
    }
}
