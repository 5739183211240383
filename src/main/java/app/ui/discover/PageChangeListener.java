/*
 * Turns paging grid changes in MediaOverviewFragment into recommendation requests. Each request
 * sets the target page in the owner's search preferences, then calls fetchRecommendations. An
 * insert of the page equal to pagingGrid.direction is fetched at once; other inserts and every
 * remove are posted with a 1000 ms delay. Inserts pass 1 and removes pass 2 as the last argument.
 */
package app.ui.discover;

import android.os.Handler;

import paging.grid.PagingConfig;

public class PageChangeListener implements PagingConfig.ChangeListener {
  public final MediaOverviewFragment owner;

  public PageChangeListener(MediaOverviewFragment owner) {
    this.owner = owner;
  }

  @Override
  public void insert(final int index, final int page) {
    if (page == owner.pagingGrid.direction) {
      owner.searchPreferences.setTargetPage(page);
      MediaOverviewFragment.fetchRecommendations(owner, index, page, 1);
    } else {
      // Any other page is fetched after a delay
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          // The target page is set inside the delayed runnable, just before its own request, so
          // requests for different pages do not overwrite each other's page setting.
          owner.searchPreferences.setTargetPage(page);
          MediaOverviewFragment.fetchRecommendations(owner, index, page, 1);
        }
      }, 1000);
    }
  }

  @Override
  public void remove(final int index, final int page) {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        owner.searchPreferences.setTargetPage(page);
        MediaOverviewFragment.fetchRecommendations(owner, index, page, 2);
      }
    }, 1000);
  }
}
