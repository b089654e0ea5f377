package ir.tapsell.plus;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key in a MagnetAd dialog. Kind 0 (image dialog) closes it once the close button is
 * shown; any other kind (video dialog) closes it once the skip button is shown. Until then the key
 * is swallowed.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final byte kind;
    public final Object owner;

    public DialogKeyListener(Object owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (this.kind) {
                case 0:
                    MagnetAdDialogController controller = (MagnetAdDialogController) this.owner;
                    if (controller.assetsLoaded) {
                        AdClickListener.close(controller);
                    }
                    break;
                default:
                    VideoAdDialog video = (VideoAdDialog) this.owner;
                    if (video.skipButtonShown) {
                        video.dismiss();
                    }
            }
        }
        return true;
    }
}
