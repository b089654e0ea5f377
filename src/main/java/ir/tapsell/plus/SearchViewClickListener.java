/*
 * Routes every click to one of three static SearchView methods, passing the search view and the
 * clicked view.
 */
package ir.tapsell.plus;

import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchViewClickListener implements View.OnClickListener {
public final byte type;
public final com.google.android.material.search.SearchView searchView;

  public SearchViewClickListener(com.google.android.material.search.SearchView searchView, byte type) {
    this.type = type;
    this.searchView = searchView;
  }

  @Override
  public final void onClick(View view) {
    byte currentType = type;
    // Type 0 calls d, type 1 calls a, and any other value calls e.
    switch (currentType) {
      case 0:
        SearchView.d(searchView, view);
        break;
      case 1:
        SearchView.a(searchView, view);
        break;
      default:
        SearchView.e(searchView, view);
        break;
    }

  }
}
