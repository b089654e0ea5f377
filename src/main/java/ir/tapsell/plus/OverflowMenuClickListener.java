/*
 * On each click, clears the popup and refills it with one item per view in the layout's set c, in
 * that set's iteration order, then shows it. Each item takes the view's resolved title, an
 * optional inset icon, a MaterialButton's checkable and checked state, and the view's enabled
 * state. Selecting the item is handled by an OverflowItemClickListener given that item and its
 * view.
 */
package ir.tapsell.plus;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.overflow.OverflowLinearLayout;

import java.util.LinkedHashSet;

public final class OverflowMenuClickListener implements View.OnClickListener {
    public final OverflowLinearLayout overflowLayout;
    public final PopupMenu popupMenu;
    public final int iconPadding;

    public OverflowMenuClickListener(OverflowLinearLayout overflowLayout, PopupMenu popupMenu, int iconPadding) {
        this.overflowLayout = overflowLayout;
        this.popupMenu = popupMenu;
        this.iconPadding = iconPadding;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = OverflowLinearLayout.d;
        PopupMenu popupMenu = this.popupMenu;
        // The same PopupMenu is reused on every click, so clearing first keeps items from earlier
        // clicks from piling up.
        popupMenu.getMenu().clear();
        popupMenu.setForceShowIcon(true);
        for (View view2 : (LinkedHashSet<View>) this.overflowLayout.c) {
            OverflowLinearLayout.LayoutParams layoutParams = (OverflowLinearLayout.LayoutParams) view2.getLayoutParams();
            // The title comes from the view together with the layout params' b.
            CharSequence title = ContentDescriptionHelper.resolveTitle(view2, layoutParams.b);
            MenuItem menuItemAdd = popupMenu.getMenu().add(title);
            Drawable drawable = layoutParams.a;
            if (drawable != null) {
                // The inset pads left and right only: an iconPadding of 8 gives 8 px on each side
                // and none above or below.
                menuItemAdd.setIcon(new InsetDrawable(drawable, this.iconPadding, 0, this.iconPadding, 0));
            }
            // Only MaterialButtons carry checkable and checked state over; other views give plain
            // items.
            if (view2 instanceof MaterialButton) {
                MaterialButton materialButton = (MaterialButton) view2;
                menuItemAdd.setCheckable(materialButton.isCheckable());
                menuItemAdd.setChecked(materialButton.isChecked());
            }
            menuItemAdd.setEnabled(view2.isEnabled());
            menuItemAdd.setOnMenuItemClickListener(new OverflowItemClickListener(menuItemAdd, view2));
        }
        popupMenu.show();
    }
}
