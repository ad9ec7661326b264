package unnamed;

final class OpenIndexTask implements Runnable {
  /**
   * Shows the search index page.
   */
  public final void run() {
    // Opens the "index" search page using the application context's indexedCount.
    HelpDisplay.show(IndexerFrame.appContext.indexedCount,IndexerFrame.appContext.pageUrl(PageNames.searchPage,"index"));
  }
}
