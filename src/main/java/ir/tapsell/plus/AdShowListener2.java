/*
 * Bridges a dialog's show event to its content. The image branch fetches the ad asset into the
 * controller's image view through the shared image cache on a coroutine, with AdDisplayAction kind
 * 1 as the success step and a PackageCheckHandler as the error step. The other branch points the
 * video view at a local file. Problems found before the launch go to onImageLoadFailed instead of
 * being thrown.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Dialog-shown hook. kind 0 loads the image of a MagnetAdDialogController, and any other kind starts the
 * video of a VideoAdDialog. target must match kind or the cast fails.
 */
public final class AdShowListener2 implements DialogInterface.OnShowListener {
    public final byte kind;
    public final Object target;

    public AdShowListener2(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    public final void onShow(DialogInterface dialogInterface) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                MagnetAdDialogController holder = (MagnetAdDialogController) target;
                ImageView imageView = holder.imageView;
                // A missing view is reported as a load failure instead of leaving the dialog
                // empty.
                if (imageView == null) {
                    holder.onImageLoadFailed(new IllegalStateException("Ad image view not available"));
                    return;
                }
                try {
                    String url = holder.adResponse.assetUrl;
                    if (url == null) {
                        // A null asset URL is passed on as an empty string rather than stopping
                        // here.
                        url = "";
                    }
                    AdDisplayAction callback = new AdDisplayAction(holder, (byte) 1);
                    PackageCheckHandler onError = new PackageCheckHandler(holder, (byte) 1);
                    ImageCache imageCache = ImageCache.INSTANCE;
                    // Uses the application context rather than the view's own context for the
                    // cache.
                    Context applicationContext = imageView.getContext().getApplicationContext();
                    applicationContext.getClass();
                    ImageCache.init(applicationContext, 50);
                    String key = ImageCache.keyOf(url);
                    // Cleared first so a previously shown bitmap does not stay visible while the
                    // new one loads.
                    imageView.setImageBitmap(null);
                    kotlinx.coroutines.CoroutineScope scope = ImageCache.scope;
                    ImageLoadContinuation task = new ImageLoadContinuation(url, key, imageView, onError, callback);
                    // Results come back later through callback on success and onError on failure,
                    // not from this call.
                    CoroutineLauncher.launch(scope, null, null, task, 3);
                    return;
                } catch (Exception e) {
                    // Any exception while setting up the load is reported the same way as a
                    // missing view.
                    holder.onImageLoadFailed(e);
                    return;
                }
            default:
                VideoAdDialog videoAdDialog = (VideoAdDialog) target;
                VideoView videoView = videoAdDialog.videoView;
                // A null video view is ignored without any error.
                if (videoView != null) {
                    videoView.setVideoURI(Uri.fromFile(videoAdDialog.videoFile));
                    return;
                }
                return;
        }
    }
}
