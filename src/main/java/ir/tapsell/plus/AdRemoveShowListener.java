/*
 * When the dialog appears, places an ad view and a remove-ads button into the dialog's
 * RelativeLayout, unless there is no ad view or the activity reports ad-free. The ad view is added
 * only if it has no parent yet. It is centred horizontally and, when an image was supplied, placed
 * below the back view. The button goes to the right edge and lines its bottom up with the ad view.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import garberex.android.MainActivity;

public final class AdRemoveShowListener implements DialogInterface.OnShowListener {
    public final MainActivity activity;
    public final RelativeLayout container;
    public final AlertDialog dialog;
    public final ImageView image;
    public final View view;

    public AdRemoveShowListener(MainActivity mainActivity, View view, RelativeLayout relativeLayout, ImageView imageView, AlertDialog alertDialog) {
        this.activity = mainActivity;
        this.view = view;
        this.container = relativeLayout;
        this.image = imageView;
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        if (this.view == null || this.activity.isAdFree()) {
            return;
        }
        try {
            // A view already attached elsewhere is left where it is, since adding a view that has
            // a parent would throw; later rules align to it only if its parent is this container.
            if (this.view.getParent() == null) {
                this.container.addView(this.view);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.view.getLayoutParams();
            if (layoutParams != null) {
                // Rule 14 is RelativeLayout.CENTER_HORIZONTAL and rule 3 is BELOW.
                layoutParams.addRule(14);
                if (this.image != null) {
                    layoutParams.addRule(3, com.garberex.android.resource.R.id.back);
                }
            }
            this.view.refreshDrawableState();
            ImageView imageView = new ImageView(this.activity);
            imageView.setContentDescription(this.activity.getString(com.garberex.android.resource.R.string.ad_remove));
            imageView.setImageResource(com.garberex.android.resource.R.drawable.ic_removeads);
            // Taps on the button go to DispatchClickListener tagged 4, which receives this
            // listener.
            imageView.setOnClickListener(new DispatchClickListener(this, (byte) 4));
            this.container.addView(imageView);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            if (layoutParams2 != null) {
                // Rule 11 is ALIGN_PARENT_RIGHT. Rule 8, ALIGN_BOTTOM, is added only when the ad
                // view sits in the same container, because relative rules refer to siblings.
                layoutParams2.addRule(11);
                if (this.view.getParent() == this.container) {
                    layoutParams2.addRule(8, this.view.getId());
                }
            }
        } catch (Exception ignored) {
            // Failures while placing the ad views are ignored
        }
    }
}
