package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

/**
 * Traverses a site recursively and stores all requested resources.
 */
public final class MirrorTask extends AbstractFetchThread {

  /**
   * Links are extracted only up to this batch number.
   */
  private int pageLimit = Integer.MAX_VALUE;

  /**
   * Total number of bytes downloaded.
   */
  private long bytesFetched = 0;

  /**
   * Number of bytes to accept.
   */
  private long byteLimit = Long.MAX_VALUE;

  /**
   * Number of files downloaded.
   */
  private long fileCount = 0;

  /**
   * Max. number of files to accept.
   */
  private long fileLimit = Long.MAX_VALUE;

  /**
   * Final system time.
   */
  private long timeLimit = Long.MAX_VALUE;


  /**
   * Creates a new site retrieval task instance.
   *
   * @param owner a configuration dialog to use
   * @param config the site backup specification
   */
  public MirrorTask(MirrorConfigPanel owner, CaptureSet config) {
    // The task window's action button is relabelled here and later changed again by onFinished.
    super(owner, config, "/mirror/");
    actionButton.setText(Messages.get(172));

    // Setup report file.
    String header = LicenseManager.buildLicenseHeader("MM3-GalroVan Mirror ", 1).append("mirrorSet=").
      append(config.name).append("\r\n").append("surfSet=").append(site.name).append("\r\n").append("\r\n").toString();

    // If the report cannot be opened or written, the partial file is deleted and the streams are
    // set to null. The run then continues without a report, because fetchAll checks outputStream
    // for null.
    if (((MirrorConfig) config).reportEnabled) {
      try {
        openOutput("report/mirror/");
        byte[] headBytes = header.getBytes("UTF-8");
        outputStream.write(headBytes);
      } catch (Exception x) {
        logException(Messages.format(175, new StringBuffer().append("report/mirror/").append(config.reportFileName).toString()), x);

        if (outputFile != null) {
          try {
            outputFile.delete();
          } catch (Exception x2) {
            ;
          }
        }
        outputFile = null;
        outputStream = null;
      }
    }

    // Open file-not-found report if enabled.
    if (environment.isHistoryFileNotFound) {
      openCacheFile("report/mirror/fileNotFound/");
      if (cacheStream != null) {
        try {
          cacheStream.write(header.getBytes("UTF-8"));
        } catch (Exception x) {
          // This log message names the "report/update/" path, although the file was opened under
          // "report/mirror/fileNotFound/".
          logException(Messages.format(175, new StringBuffer().append("report/update/").append(config.reportFileName).toString()), x);

          if (cacheFile != null) {
            try {
              cacheFile.delete();
            } catch (Exception x2) {
              ;
            }
          }
          cacheFile = null;
          cacheStream = null;
        }
      }
    }
  }


  /**
   * Downloads new files.
   * Continues as long as there are pending resources and settings allow further retrievals,
   * otherwise sets completed state.
   */
  public final void fetchAll() {
    MirrorConfig mirrorConfig = (MirrorConfig) config;

    // Setup limits. Set max. value if a limit is disabled.
    pageLimit = mirrorConfig.enabled2 ? mirrorConfig.pageLimit : Integer.MAX_VALUE;
    fileLimit = mirrorConfig.fileLimitEnabled ? mirrorConfig.fileLimit : Long.MAX_VALUE;
    // Two left shifts by 10 multiply by 1,048,576, so 5 MB gives 5,242,880 bytes. The cast to long
    // comes first so that large values do not overflow an int.
    byteLimit = mirrorConfig.sizeLimitEnabled ? (long) mirrorConfig.sizeLimitMb << 10 << 10 : Long.MAX_VALUE;
    // The limit is an absolute deadline: 30 minutes gives now plus 1,800,000 ms. The 60L literal
    // forces long arithmetic.
    timeLimit = mirrorConfig.timeLimitEnabled ? mirrorConfig.timeLimitMinutes * 60L * 1000L + System.currentTimeMillis() : Long.MAX_VALUE;
    fileCount = 0;
    bytesFetched = 0;

    // Work proceeds in batches. Each pass takes every pending URL as the current batch, and links
    // found while the batch runs are added to a fresh pending map for the next pass.
    while ((state == 1) && !pending.isEmpty()) {

      // Update the waiting and current download lists.
      completed = pending;
      pending = new TreeMap(urlComparator);

      int remaining = completed.size();
      appendLog(0, Messages.format(167, new String[]{Integer.toString(phase++), Integer.toString(remaining)}));

      // Setup report logging.
      boolean reportOn = mirrorConfig.reportEnabled && outputStream != null;
      // In filter mode 1, pages served from the cache are reported too; otherwise only pages
      // actually fetched are reported.
      boolean preloadStore = reportOn && mirrorConfig.filterMode == 1;

      // Process all URLs in the current batch.
      Iterator it = completed.values().iterator();
      while ((state == 1) && it.hasNext()) {
        boolean fetched = false;
        try {
          RequestContext context = (RequestContext) it.next();
          currentFetch = context.request;

          // The loop repeats the same URL while currentFetch is non-null, for example after a
          // redirect or a retry for authentication.
          do {
            currentUrl = currentFetch.getUrl();
            logRequest(remaining, verbose ? null : "");
            lastMatch = null;

            int step = decideAction(context);

            // Step values 5 and 32 settle the URL without a request. After a 200 response, 10
            // counts as success as well.
            if (step == 5) {
              logSuccess();
            } else if (step == 32) {
              logFailure();
            } else {
              sendRequest(true);

              switch (response.getStatusCode()) {
                case 200:
                  if ((step = adjustAction(context, step)) == 10) {
                    logSuccess();
                  } else if (step == 32) {
                    logFailure();
                  } else {
                    visited.add(currentFetch.getKey());
                    fileCount++;

                    boolean redirect = currentFetch.isRedirect();

                    boolean contentType = "text/html".equals(response.getContentType());

                    // Parse HTML pages for links.
                    if (contentType && !redirect) {
                      referer = currentUrl.getSpec();

                      // Read the page from the cache or the connection.
                      EncodedText field;

                      if (currentFetch.exists()) {
                        field = responseCache.readBody();
                        if (preloadStore) {
                          writeRequest(referer);
                        }
                      } else {
                        field = connection.readFile(currentFetch.getFile());
                        fetched = true;

                        // Update network usage.
                        bytesFetched += field.getLength();

                        if (reportOn) {
                          writeRequest(referer);
                        }
                      }
                      queue.load(field, currentUrl, site);
                      queue.collectResources();
                      touchFile();

                      referer = null;
                      cachedCount++;
                      currentFetch = null;
                      // This break leaves the switch. With currentFetch set to null, the do-while
                      // loop then ends.
                      break;
                    }

                    // Don't parse other resources when downloading.
                    if (currentFetch.exists()) {
                      if (!redirect && preloadStore) {
                        writeRequest(currentUrl.getSpec());
                      }
                    } else {
                      connection.serveFile(currentFetch.getFile());
                      fetched = true;
                      bytesFetched += response.getContentLength();
                      if (!redirect) {
                        if (reportOn) {
                          writeRequest(currentUrl.getSpec());
                        }
                      }
                    }
                    fetchedCount++;
                  }
                  referer = null;
                  currentFetch = null;
                  break;
                case 302:
                  if (connection != null) {
                    connection.close();
                  }
                  followRedirect(true);
                  referer = currentUrl.toString();
                  authPending = false;

                  // Skip request dispatch and processing.
                  if (currentFetch != null) {
                    // continue inside a do-while jumps to the condition check, so the redirect
                    // target is processed at once, within this same item.
                    continue;
                  }
                  break;
                case 401:
                  handleUnauthorized(true);
                  break;

                case 407:
                  handleProxyAuth(true);
                  break;

                default:
                  writeErrorResponse(true, null);

                  // Stop retrieving this URL.
                  currentFetch = null;
                  break;
              }
            }
          }
          while (currentFetch != null);
          authPending = false;
        } catch (Exception x) {
          writeErrorResponse(true, x);
        }
        remaining--;

        // Limit downloads.
        if (fileCount >= fileLimit) {
          state = 2;
          appendLog(3, new StringBuffer().append(Messages.get(236)).
            append(Messages.get(244)).toString());
          continue;
        } else if (bytesFetched > byteLimit) {
          state = 2;
          appendLog(3, new StringBuffer().append(Messages.get(236)).
            append(Messages.get(242)).toString());
          continue;
        } else if (System.currentTimeMillis() > timeLimit) {
          state = 2;
          appendLog(3, new StringBuffer().append(Messages.get(236)).
            append(Messages.get(239)).toString());
          continue;
        }

        // Wait between retrievals.
        if (fetched) {
          if (config.waitBetween) {
            showCountdown();
          }
        }
      }
      referer = null;
      currentFetch = null;
      currentUrl = null;
      request = null;
      response = null;
    }
  }


  /**
   * Finishes the mirroring run.
   */
  public final void onFinished() {

    // Close the report.
    if (outputStream != null) {
      try {
        outputStream.flush();
        outputStream.close();
      } catch (Exception x) {
      }
    }
    saveCredentials();

    try {

      // Refresh the filter text on the event dispatch thread before close2 below reads it back.
      SwingUtilities.invokeAndWait(new MirrorRefresh(this));
    } catch (Exception x) {
    }
    logCookies();
    reportFailures();
    logSummary();

    // Remove empty reports; show link for non-empty reports.
    if (super.writtenCount > 0) {
      StringBuffer path = new StringBuffer(60);
      environment.appendProxyAddress(path);
      appendLog(2, Messages.format(154, path.append("/mirror/").append(config.reportFileName).toString()));
      actionButton.setText(Messages.get(168));
      setControlEnabled(actionButton, true);
    } else {
      setControlEnabled(actionButton, false);
      if (outputFile != null) {
        outputFile.delete();
      }
    }

    // Remove empty file-not-found reports; show link for non-empty reports.
    if (cacheFile != null) {
      if (super.errorCount == 0) {
        cacheFile.delete();
      } else {
        StringBuffer path = new StringBuffer(60);
        environment.appendProxyAddress(path);
        appendLog(2, Messages.format(154, path.append("/mirror/fileNotFound/").append(config.reportFileName).toString()));
      }
    }
    // Unlocking the profile and calling applyColors again makes the limit controls editable once
    // more.
    state = 4;
    config.locked = false;
    owner.applyColors();

    // Close the owner if the "exit" parameter is set.
    if (owner.parameters.has("exit")) {
      owner.close2();
    }
  }


  /**
   * Collects the links of the current page while the page limit allows it,
   * marks each one by its state and queues them, then continues processing.
   */
  private void touchFile() {

    // Extract links while the page limit is not reached.
    if (phase <= pageLimit) {

      // Add new resources to the current download list.
      UrlFilterSet rule = config.urlFilter.select(currentFetch);
      List list = queue.getLinks();
      Iterator it = list.iterator();

      // Add matching URLs to current batch.
      Map<String, RequestContext> found = new HashMap<String, RequestContext>();
      boolean touched = false;

      while (it.hasNext()) {
        RequestContext context;
        ArchiveReader current = (ArchiveReader) it.next();
        String key = current.getKey();

        // Hits marks link state: 2 means the link failed before, 3 means it was already visited, 1
        // means it is queued or matches a rule, and 0 means it is filtered out.
        if (failed.containsKey(key)) {
          (context = new RequestContext(rule, current, currentFetch)).hits = 2;
        } else if (visited.contains(key)) {
          (context = new RequestContext(rule, current, currentFetch)).hits = 3;
        } else {

          // Display known resources as waiting.
          if ((context = (RequestContext) completed.get(key)) == null) {
            context = (RequestContext) pending.get(key);
          }
          if (context != null) {
            context.hits = 1;
            // Links that are already known have their filter and description cleared, so the
            // queued entry keeps only its waiting status.
            context.filter = null;
            context.description = null;
          } else {
            context = new RequestContext(rule, current, currentFetch);

            if (context.matchesRule() || context.matchesAltRules()) {
              context.hits = 1;
            } else {
              context.hits = 0;
              touched = true;
            }
          }
        }
        found.put(key, context);
      }
      queueDownloads(found, touched, rule);

      // State 3 ends this method early, and the remaining queue processing is skipped.
      if (state == 3) {
        return;
      }
    }
    processQueue();
    queueRemaining();
  }


  /**
   * Loads the response body through a transport component.
   */
  protected final EncodedText readContent() throws IOException {
    return connection.readFile(currentFetch.getFile());
  }


  /**
   * Passes the current path to the connection and updates the network usage.
   */
  protected final void onPageSaved() {
    connection.serveFile(currentFetch.getFile());
    // Saved pages count toward the byte limit by their response size.
    bytesFetched += response.getContentLength();
  }
}
