package unnamed;

final class OpenIndexTask implements Runnable {
  /**
   * Shows the search index page.
   */
  public final void run() {
    // Opens the "index" search page in the browser program of the options.
    HelpDisplay.show(IndexerFrame.appContext.browserProgram,IndexerFrame.appContext.resolveDocUrl(PageNames.searchPage,"index"));
  }
}
