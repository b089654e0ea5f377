package ir.tapsell.plus;

import android.view.View;

/**
 * Click target of an owned product in the purchase list (kind 0 its button, 1 its row): an owned
 * product cannot be bought again, so the click is taken and nothing happens.
 */
public final class OwnedSkuClickListener implements View.OnClickListener {
    public final byte kind;

    public OwnedSkuClickListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        view.setPressed(false);
    }
}
