/*
 * Menu callback that reports every item selection as not handled (returns false) and ignores mode
 * changes.
 */
package ir.tapsell.plus;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

public final class NoOpMenuCallback implements MenuBuilder.Callback {
    @Override
    public final boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        return false;
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menuBuilder) {
    }
}
