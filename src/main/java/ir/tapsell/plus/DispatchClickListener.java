package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;

/**
 * Clicks dispatched by kind. Kind 4 is the remove-ads button beside a dialog's banner
 * (AdRemoveShowListener): the dialog closes and the remove-ads product is offered for purchase.
 */
public final class DispatchClickListener implements View.OnClickListener {
    public final Object target;
    public final byte kind;

    public DispatchClickListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 4:
                AdRemoveShowListener owner = (AdRemoveShowListener) this.target;
                owner.dialog.dismiss();
                owner.activity.openInfoItem(MainActivity.skuIds[1]);
                return;
            default:
                return;
        }
    }
}
