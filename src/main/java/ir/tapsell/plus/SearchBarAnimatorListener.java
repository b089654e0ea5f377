/*
 * Adjusts a search bar when a transition animation starts and ends, chosen by `status`. With 0,
 * the bar is hidden at the start and `showRunning` is cleared at the end. With any other value,
 * the bar's load animation is stopped first, then the bar is made visible and `hideRunning` is
 * cleared at the end.
 */
package ir.tapsell.plus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.search.SearchBar;

public final class SearchBarAnimatorListener extends AnimatorListenerAdapter {
	public final byte status;
    public final SearchBarTransition host;
    public final SearchBar searchBar;

	public SearchBarAnimatorListener(SearchBarTransition host, SearchBar searchBar, byte status) {
		super();
		this.status = status;
		this.host = host;
		this.searchBar = searchBar;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		final byte status = this.status;
		final SearchBarTransition host = this.host;
		switch (status) {
		case 0:
			host.showRunning = false;
			break;
		default:
			searchBar.setVisibility(View.VISIBLE);
			host.hideRunning = false;
		}
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		final byte status = this.status;
		final SearchBar searchBar = this.searchBar;
		switch (status) {
		case 0:
			searchBar.setVisibility(View.INVISIBLE);
			break;
		default:
			searchBar.stopOnLoadAnimation();
		}
	}
}
