/*
 * Progress callback that recolours a SearchBar's background shape as progress changes.
 */
package ir.tapsell.plus;

import android.content.res.ColorStateList;

import com.google.android.material.search.SearchBar;

public final class SearchBarElevationUpdater extends ProgressCallback {
    public final SearchBar searchBar;

    public SearchBarElevationUpdater(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override // ir.tapsell.plus.ProgressCallback
    public final void rebaseTime(float progress) {
        SearchBar searchBar = this.searchBar;
        // With no lift-on-scroll colour set, the fill is left as it is. Otherwise the base
        // background colour and the lift colour's default are blended using progress.
        if (searchBar.liftOnScrollColor != null) {
            int blendOver = ThemeColors.blendOver(progress, searchBar.backgroundColor, searchBar.liftOnScrollColor.getDefaultColor());
            searchBar.backgroundShape.setFillColor(ColorStateList.valueOf(blendOver));
        }
    }
}
