/*
 * A drawer listener that acts only when the drawer view is the wrapped NavigationView, so other
 * drawers in the same layout are ignored. On close it calls handleDrawerClosed on the view's
 * presenter x; if s is set and r is non-zero, it then sets r to 0 and calls d with the view's
 * current width and height. On open it posts a TaggedRunnable tagged 19 for the presenter, so that
 * work runs later on the view's message queue rather than inside the callback.
 */
package ir.tapsell.plus;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.Objects;

public final class NavigationDrawerListener extends DrawerLayout.SimpleDrawerListener {
    public final NavigationView navigationView;

    public NavigationDrawerListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override // androidx.drawerlayout.widget.DrawerLayout.SimpleDrawerListener, androidx.drawerlayout.widget.DrawerLayout.DrawerListener
    public final void onDrawerClosed(View view) {
        NavigationView navigationView = this.navigationView;
        if (view == navigationView) {
            navigationView.x.handleDrawerClosed();
            if (navigationView.s && navigationView.r != 0) {
                navigationView.r = 0;
                navigationView.d(navigationView.getWidth(), navigationView.getHeight());
            }
        }
    }

    @Override // androidx.drawerlayout.widget.DrawerLayout.SimpleDrawerListener, androidx.drawerlayout.widget.DrawerLayout.DrawerListener
    public final void onDrawerOpened(View view) {
        NavigationView navigationView = this.navigationView;
        if (view == navigationView) {
            DrawerMenuPresenter presenter = navigationView.x;
            // A missing presenter fails here, inside the callback, rather than later when the
            // posted runnable runs.
            Objects.requireNonNull(presenter);
            view.post(new TaggedRunnable(presenter, (byte) 19));
        }
    }
}
