/*
 * Wraps one menu item with its own checked flag, which starts false and is kept apart from the
 * item's state.
 */
package ir.tapsell.plus;

import androidx.appcompat.view.menu.MenuItemImpl;

public final class MenuItemWrapper implements Marker5 {
    public final MenuItemImpl menuItem;
    public boolean checked;

    public MenuItemWrapper(MenuItemImpl menuItemImpl) {
        this.menuItem = menuItemImpl;
    }
}
