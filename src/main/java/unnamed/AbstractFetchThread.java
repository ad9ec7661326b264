/*
 * Crawls a configured set of start URLs on its own thread and logs progress to a styled text
 * window that has action, cancel and auto-scroll controls. run seeds the pending map and hands
 * control to the subclass's fetchAll, which calls back into processQueue, queueDownloads,
 * decideAction, adjustAction and the logging helpers. For each request the fetch loops store the
 * shared currentFetch, currentUrl, request, response and connection fields, and the status
 * handlers read them. A handler leaves currentFetch set to ask the loop to retry, or sets it to
 * null to end work on that URL. The completed, pending, visited and failed collections hold URL
 * keys, and isKnown checks against all of them except pending.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Subclasses supply fetchAll, readContent, onPageSaved and onFinished. queueDownloads can block
 * this thread on its own monitor until another thread calls wakeUp.
 */
public abstract class AbstractFetchThread extends Thread {
    String name;
    public JFrame frame;
    /**
     * currentStyle is the log style index that textStyle is set to now, so appendLog only changes
     * attributes when the style changes; -1 means no style yet. logEnd is the document offset
     * where the next log text goes.
     */
    private int currentStyle = -1,
        logEnd = 0;
    private JTextPane textPane = null;
    private JScrollPane scrollPane;
    private SimpleAttributeSet textStyle;
    private Document document;
    /**
     * Set by handleUnauthorized after a first 401 when a stored credential exists, so the retry
     * sends credentialStore.findValue instead of getValue. A second 401 then reaches the prompt,
     * and the prompt clears this flag again.
     */
    public boolean authPending = false;
    /**
     * Per-URL proxy lookup, loaded only when site.dynamicMode is set; when it is null, sendRequest
     * uses the fixed proxy addresses of site.
     */
    private CompiledPacScript altHandler = null;
    private static final Color successColor = new Color(0x1f, 0xb5, 0x3b);
    public boolean verbose = false;
    /**
     * Document offset where the current request's log line began, set by logRequest; logSuccess
     * and logFailure delete from here to logEnd when keepLog is false.
     */
    private int logStart = 0;
    private boolean keepLog = false;
    public String referer;
    public AppController owner;
    public JButton actionButton;
    /**
     * 1 while fetching; queueDownloads sets 3 when the dialog is cancelled, which ends the linear
     * loop in run and any running countdown.
     */
    public int state = 0;
    public JCheckBox scrollCheckBox;
    public JButton cancelButton;
    /**
     * stopRequested makes the next queueDownloads call show its dialog even if it has no tasks.
     * waiting stays true while queueDownloads sleeps on this object, until wakeUp clears it.
     */
    private boolean stopRequested = false,
        waiting = false;
    /**
     * The rule last found by decideAction or adjustAction; logSuccess reads its pattern when
     * keepLog is set, so it must not be null there.
     */
    public MediaRange lastMatch = null;
    /**
     * Action reused by queueDownloads when linkMode is 0 and the call is not automatic; each
     * dialog answer replaces it.
     */
    protected int defaultAction = 1;
    public CaptureSet config;
    private long startTime;
    /**
     * Cut-off times set in the constructor: a cached file last modified at or after the cut-off
     * for its content type is reused by sendRequest without any request.
     */
    public long htmlCacheTime,
        otherCacheTime,
        noCacheTime;
    /**
     * Parsed page data whose import, include and link lists feed processQueue and queueRemaining.
     */
    public HtmlTitleParser queue;
    public Settings2 site;
    public SocketMessageSource connection;
    /**
     * Opens a stored response file and gives back its response and the request saved with it.
     */
    public FileMessageSource responseCache = new FileMessageSource();
    private CredentialStore credentialStore = CredentialStore.instance;
    private CookieJar cookieStore = CookieJar.INSTANCE;
    public RequestWriter request;
    public HttpResponse response;
    public Url currentUrl;
    public ArchiveReader currentFetch;
    public File outputFile;
    public OutputStream outputStream = null;
    public File cacheFile;
    public OutputStream cacheStream = null;
    /**
     * Keys that differ only in letter case compare equal, so such URLs share one entry in
     * completed, pending and the task maps.
     */
    public static final Comparator urlComparator = new CaseInsensitiveComparator();
    /**
     * Both map URL keys to RequestContext objects; queueDownloads and queueRemaining add to
     * pending, and queueDownloads skips keys already in either map.
     */
    public Map completed = new TreeMap(AbstractFetchThread.urlComparator),
        pending = new TreeMap(AbstractFetchThread.urlComparator);
    /**
     * Keys of URLs whose request returned a response; a request that throws is not added.
     */
    public Set visited = new HashSet();
    /**
     * Maps URL key to URL spec; isKnown treats these keys as known, and reportFailures prints the
     * specs.
     */
    public Map failed = new TreeMap();
    /**
     * Filled by logFailure; reportFailures moves into failed each entry that was never requested.
     */
    private Map skipped = new HashMap();
    /**
     * phase is set to 1 before each fetchAll. cachedCount and fetchedCount sum to the total in
     * logSummary. okCount counts 200 responses. writtenCount counts records written by
     * writeRequest. errorCount counts error records written by writeErrorResponse.
     */
    public int phase = 1,
        cachedCount = 0,
        fetchedCount = 0,
        okCount = 0,
        writtenCount = 0,
        errorCount = 0;
    /**
     * Shared configuration; the constructor reads site settings from its rootList, and output
     * files go under its tempDir.
     */
    public static final AppConfig environment = AppConfig.INSTANCE;
    
    /**
     * Replaces entity references in each resolved link found by extractLinks before a task is
     * built for it.
     */
    private EntityUnescaper urlResolver = new HtmlEntities();
    private String userAgent;
    
    /**
     * Passed to writeSelectedHeaders when writeErrorResponse copies the failed request into the
     * cache stream.
     */
    private static final String[] skipHeaders = new String[] { "Content-Length",
        "Referer", "application/x-www-form-urlencoded" };
    
    /**
     * Builds the log window, resolves the site settings by the name config.surfSet and picks the
     * User-Agent. It also prepares proxy auth headers, registers configured credentials and fixes
     * the cache cut-offs. The thread does nothing until started.
     */
    public AbstractFetchThread(AppController owner, CaptureSet config, String name) {
        frame = new JFrame(Messages.get(174));
        IconResources.applyWindowIcons(frame);
        this.name = name;
        this.owner = owner;
        this.config = config;
        // logMode 1 turns on per-request logging; logExclude 1 keeps the log lines of requests
        // that logSuccess or logFailure would otherwise delete.
        verbose = config.logMode == 1;
        keepLog = config.logExclude == 1;
        site = (Settings2) environment.rootList.getElementAt(
            environment.rootList.indexOfName(config.surfSet));
        // With isUserAgentChange false the value is "Mozilla/4.0 (compatible)". With it true and
        // userAgentMode 1, userAgentManual is sent as it stands. With any other mode,
        // userAgentManual is appended after "Mozilla/4.0 (compatible) ".
        userAgent = site.isUserAgentChange
            ? site.userAgentMode == 1 ? site.userAgentManual
            : new StringBuffer(120).append("Mozilla/4.0 (compatible) ").append(site.userAgentManual).toString()
            : "Mozilla/4.0 (compatible)";
        if (site.dynamicMode) {
            altHandler = site.loadProxyScript(0);
        }
        // Closing the window does nothing by itself; FetchWindowListener decides what happens.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new FetchWindowListener(this));
        // Text starts empty, so the document length of 0 matches the initial logEnd.
        textPane = new NoWrapTextPane2();
        textPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        textPane.setText("");
        document = textPane.getDocument();
        textStyle = new SimpleAttributeSet();
        scrollPane = new JScrollPane(textPane);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getViewport().setBackground(Color.WHITE);
        actionButton = new JButton();
        actionButton.addActionListener(new ActionButtonListener(this));
        scrollCheckBox = new JCheckBox(Messages.get(171), owner.store.reportAutoScroll);
        scrollCheckBox.addActionListener(new AutoScrollListener(this));
        cancelButton = new JButton(Messages.get(170));
        cancelButton.setToolTipText(Messages.get(169));
        cancelButton.addActionListener(new CancelButtonListener(this));
        CellConstraints cells = new CellConstraints();
        // Columns: 10dlu gap, action button, a growing filler, cancel button, 10dlu gap, checkbox,
        // 10dlu gap; one row.
        JPanel buttonPanel = new JPanel(new FormLayout("10dlu, p, f:p:g, p, 10dlu, p, 10dlu", "p"));
        buttonPanel.add(actionButton, cells.xy(2, 1));
        buttonPanel.add(cancelButton, cells.xy(4, 1));
        buttonPanel.add(scrollCheckBox, cells.xy(6, 1));
        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(scrollPane, "Center");
        contentPane.add(buttonPanel, "South");
        frame.pack();
        // The window takes its position and size from owner.store.reportBounds, after pack.
        frame.setLocation(owner.store.reportBounds.x, owner.store.reportBounds.y);
        frame.setSize(owner.store.reportBounds.width, owner.store.reportBounds.height);
        // Builds the HTTP proxy Basic header once and stores it on the shared site object, so
        // later threads using the same site find it already set. If the header cannot be built,
        // proxy auth is switched off so that no header is sent.
        if (site.isProxyHttpAuth && site.gopherHost == null) {
            try {
                site.gopherHost = basicAuthHeader(site.proxyHttpUser, site.proxyHttpPassword);
            }
            catch (Exception err) {
                site.isProxyHttpAuth = false;
                site.gopherHost = null;
            }
        }
        // Same for the HTTPS proxy; sendRequest passes this value to AuthSslTunnelConnection.
        if (site.isProxyHttpsAuth && site.secureHostAlias == null) {
            try {
                site.secureHostAlias = basicAuthHeader(site.proxyHttpsUser, site.proxyHttpsPassword);
            }
            catch (Exception err) {
                site.isProxyHttpsAuth = false;
                site.secureHostAlias = null;
            }
        }
        // Same for the FTP proxy; sendRequest sends this value as Proxy-Authorization for scheme
        // code 1.
        if (site.isProxyFtpAuth && site.gopherHostLabel == null) {
            try {
                site.gopherHostLabel = basicAuthHeader(site.proxyFtpUser, site.proxyFtpPassword);
            }
            catch (Exception err) {
                site.isProxyFtpAuth = false;
                site.gopherHostLabel = null;
            }
        }
        // Default records are skipped. Type 0 registers a Basic header for its host, and a failure
        // to build it is dropped. Type 1 excludes the host, so handleUnauthorized ends a 401 there
        // without asking. Other types are ignored.
        for (Iterator credentialIter = config.authentications.iterator(); credentialIter.hasNext();) {
            IndexRecord credential = (IndexRecord) credentialIter.next();
            if (!credential.isDefault()) {
                switch (credential.type) {
                case 0:
                    try {
                        credentialStore.putValue(new Url(credential.host),
                            basicAuthHeader(credential.user, credential.password));
                    }
                    catch (Exception ignored) {
                    }
                    break;
                case 1:
                    credentialStore.addExclusion(new Url(credential.host));
                    break;
                }
            }
        }
        // Cut-offs are startTime minus each reload age, taken in milliseconds because they come
        // off a millisecond clock. Example: startTime 1,000,000 and htmlReloadTime 600,000 give
        // htmlCacheTime 400,000, so an HTML file last modified at 500,000 is reused.
        startTime = System.currentTimeMillis();
        htmlCacheTime = startTime - site.htmlReloadTime;
        otherCacheTime = startTime - site.gifReloadTime;
        noCacheTime = startTime - site.effectiveLimit;
        queue = new HtmlTitleParser();
    }
    
    // Builds a Basic authorization value from the optional user and password parts
    private static String basicAuthHeader(String user, String password) throws Exception {
        // Joins as "user:password"; a null user gives ":password", a null password gives just
        // "user", and both null encode an empty string. The text is encoded as ISO-8859-1 bytes,
        // so characters outside that set become '?'. Callers catch the checked exception and
        // switch off the matching auth.
        StringBuffer buffer = new StringBuffer(20);
        if (user != null) {
            buffer.append(user);
        }
        if (password != null) {
            buffer.append(':').append(password);
        }
        return new StringBuffer().append("Basic ")
            .append(new String(Base64.encode(buffer.toString().getBytes("ISO-8859-1")), "US-ASCII"))
            .toString();
    }
    
    /**
     * In linear mode each start URL is crawled alone with cleared visited, completed and pending,
     * and a state of 3 stops the loop. Otherwise all start URLs are put in pending together and
     * one fetchAll handles them. A start task that reports isDone after execute is skipped. Both
     * modes then close the cache stream, call onFinished and disable the cancel and scroll
     * controls.
     */
    public void run() {
        if (config.linear) {
            for (int i = 0; i < config.startUrls.length && state != 3; i++) {
                Url url = owner.parseRule(config.startUrls[i]);
                // A ruleMode of 0 is passed on as 1; every task built in this class uses the same
                // rule.
                ArchiveReader startTask = new ArchiveReader(url, site.directories,
                    site.compiledDns, site.compiledIp, site.ruleMode != 0 ? site.ruleMode : 1,
                    site.compiledRules);
                startTask.execute();
                if (!startTask.isDone()) {
                    startTask.process();
                    startTask.finish();
                    RequestContext startAnnotation = new RequestContext(config.urlFilter.select(startTask),
                        startTask, startTask);
                    // Priority 8 marks start and leftover entries: decideAction maps it to 16, and
                    // queueDownloads never changes such an entry.
                    startAnnotation.priority = 8;
                    // Because the tracking collections are cleared, a URL fetched for one start
                    // URL can be fetched again for the next.
                    visited.clear();
                    completed.clear();
                    pending.clear();
                    pending.put(startTask.getKey(), startAnnotation);
                    phase = 1;
                    state = 1;
                    fetchAll();
                }
            }
        }
        else {
            // state is set once before seeding, so a state of 3 in this mode does not stop the
            // seeding loop.
            pending.clear();
            state = 1;
            for (int i = 0; i < config.startUrls.length; i++) {
                Url url = owner.parseRule(config.startUrls[i]);
                ArchiveReader startTask = new ArchiveReader(url, site.directories,
                    site.compiledDns, site.compiledIp, site.ruleMode != 0 ? site.ruleMode : 1,
                    site.compiledRules);
                startTask.execute();
                if (!startTask.isDone()) {
                    startTask.process();
                    startTask.finish();
                    RequestContext startAnnotation = new RequestContext(config.urlFilter.select(startTask),
                        startTask, startTask);
                    startAnnotation.priority = 8;
                    pending.put(startTask.getKey(), startAnnotation);
                }
            }
            phase = 1;
            fetchAll();
        }
        // The cache stream opened by openCacheFile lives across all fetchAll calls and is closed
        // only here; a close failure is ignored.
        if (cacheStream != null) {
            try {
                cacheStream.close();
            } catch (Exception e) {
            }
        }
        onFinished();
        setControlEnabled(cancelButton, false);
        setControlEnabled(scrollCheckBox, false);
    }
    
    protected abstract void fetchAll();
    
    protected abstract void onFinished();
    
    /**
     * Fetches the queue's unknown imports and scans their bodies for url(...) references, which
     * returns new tasks. It then adds the unknown includes to that map and fetches all of it in
     * one fetchMap pass. It returns true when fetchMap called onPageSaved for at least one task.
     */
    public final boolean processQueue() {
        boolean savedChanges = false;
        Map downloadTasks = new TreeMap(urlComparator);
        ArchiveReader nextFetch;
        for (Iterator<ArchiveReader> fetchIter = queue.getImports().iterator(); fetchIter.hasNext();) {
            nextFetch = fetchIter.next();
            String urlKey = nextFetch.getKey();
            if (!isKnown(urlKey)) {
                downloadTasks.put(urlKey, nextFetch);
            }
        }
        // Only a flag (0 or 1) for the verbose blank line below; fetchAndExtract returns the same
        // empty map when there is nothing to download, so includes go into it.
        int downloadCount = downloadTasks.isEmpty() ? 0 : 1;
        Map extractedTasks = fetchAndExtract(downloadTasks);
        Iterator<ArchiveReader> extractIter
            = queue.getIncludes().iterator();
        while (extractIter.hasNext()) {
            nextFetch = extractIter.next();
            String urlKey = nextFetch.getKey();
            if (!isKnown(urlKey)) {
                extractedTasks.put(urlKey, nextFetch);
            }
        }
        savedChanges = fetchMap(extractedTasks);
        // A blank line ends this batch in the log, written only if anything was requested.
        if (verbose && (downloadCount != 0 || !extractedTasks.isEmpty())) {
            appendLog(2, "\r\n");
        }
        return savedChanges;
    }
    
    /**
     * For each task it sends requests until a status handler sets currentFetch to null. 302 moves
     * on to the redirect target, 401 and 407 may keep the task for a retry with credentials, and
     * any other status is written as an error. An exception records an error and moves to the next
     * task.
     */
    private boolean fetchMap(Map tasks) {
        boolean content = false;
        int remaining;
        if ((remaining = tasks.size()) == 0) {
            return content;
        }
        // remaining counts down for the log numbers: with 3 tasks the lines read 3, 2, 1, and each
        // retry of a task logs the same number again.
        Iterator taskIter = tasks.values().iterator();
        while (taskIter.hasNext()) {
            try {
                currentFetch = (ArchiveReader) taskIter.next();
                currentUrl = currentFetch.getUrl();
                do {
                    if (verbose) {
                        logRequest(remaining, "    ");
                    }
                    sendRequest(verbose);
                    visited.add(currentFetch.getKey());
                    // A status code is read after every request, so sendRequest must have left
                    // response set.
                    switch (response.getStatusCode()) {
                    case 200:
                        // onPageSaved runs only when the task still has no stored file after the
                        // request, and that case is reported to processQueue as saved content.
                        if (!currentFetch.exists()) {
                            onPageSaved();
                            content = true;
                        }
                        okCount++;
                        currentFetch = null;
                        break;
                    case 302:
                        followRedirect(verbose);
                        break;
                    case 401:
                        handleUnauthorized(verbose);
                        break;
                    case 407:
                        handleProxyAuth(verbose);
                        break;
                    default:
                        writeErrorResponse(verbose, null);
                        currentFetch = null;
                    }
                    
                }
                while (currentFetch != null);
            }
            catch (Exception error) {
                writeErrorResponse(verbose, error);
            }
            remaining--;
        }
        // The shared fields are cleared so that later handlers and writeErrorResponse do not see
        // the last task's request or response.
        currentFetch = null;
        currentUrl = null;
        request = null;
        response = null;
        return content;
    }

	/**
	 * Supplies the body of a live response for scanning; a null return means nothing is scanned.
	 */
	protected abstract EncodedText readContent() throws IOException;
    
    protected abstract void onPageSaved();
    
	/**
	 * Uses the same request loop as fetchMap, but on 200 it reads the body and collects url(...)
	 * references into a new map. The body comes from the stored file when the task has one, or
	 * from readContent otherwise. An empty input map is returned unchanged.
	 */
	private Map fetchAndExtract(Map map) {
        int remaining;
        if ((remaining = map.size()) == 0) {
            return map;
        }
        TreeMap newTasks = new TreeMap(urlComparator);
        Iterator taskIter = map.values().iterator();
        while (taskIter.hasNext()) {
            try {
                currentFetch = (ArchiveReader) taskIter.next();
                currentUrl = currentFetch.getUrl();
                do {
                    if (verbose) {
                        logRequest(remaining, "    ");
                    }
                    sendRequest(verbose);
                    visited.add(currentFetch.getKey());
                    switch (response.getStatusCode()) {
                    case 200:
                        EncodedText content;
                        if ((content = currentFetch.exists()
                            ? responseCache.readBody() : readContent()) != null) {
                            extractLinks(content.toString(), newTasks);
                        }
                        okCount++;
                        currentFetch = null;
                        break;
                    case 302:
                        followRedirect(verbose);
                        break;
                    case 401:
                        handleUnauthorized(verbose);
                        break;
                    case 407:
                        handleProxyAuth(verbose);
                        break;
                    default:
                        writeErrorResponse(verbose, null);
                        currentFetch = null;
                    }
                    
                }
                while (currentFetch != null);
            }
            catch (Exception error) {
                writeErrorResponse(verbose, error);
            }
            remaining--;
        }
        currentFetch = null;
        currentUrl = null;
        request = null;
        response = null;
        return newTasks;
    }

    // Collects the targets of url(...) references that follow a ':' in the content
    public final void extractLinks(String content, Map newTasks) throws MalformedURLException {
		String protocol,
			link;
		// Links are resolved against the URL of the response being scanned, so currentUrl must be
		// set.
		URL baseUrl = new URL(currentUrl.getSpec());
		int start = 0,
			end,
			quote,
			contentLength = content.length();
		// Each "url" hit is checked by scanning back to the nearest ':', '@', ';', '{', '}', '('
		// or ')' and is used only when that character is ':'. Example: "background: url(a.png)" is
		// used, "@import url(a.png)" is not. A hit at offset 0 has nothing before it and is
		// skipped.
		while ((start = content.indexOf("url", start)) != -1) {
			end = start;
			quote = ' ';
			char ch = ' '; 
			while (end > 0) {
				ch = content.charAt(--end);
				if (ch == ':' || ch == '@' || ch == ';'
					|| ch == '{' || ch == '}'
					|| ch == '(' || ch == ')') break;
			}
			// Moving start past "url" first keeps the search going forward even when this hit is
			// rejected.
			start += 3;
			if (ch != ':') continue;
			ch = ' ';
			end = start;
			while (end < contentLength && (ch = content.charAt(end++)) <= ' ');
			// After optional whitespace the next character must be '('.
			if (ch != '(') continue;
			start = end;
			ch = ' ';
			while (start < contentLength && (ch = content.charAt(start++)) <= ' ');
			quote = ')';
			if (ch == '"' || ch == '\'') {
				quote = ch;
				start++;
			}
			end = start;
			while (end < contentLength && content.charAt(end++) != quote);
			try {
				URL url = new URL(baseUrl, content.substring(start - 1, end - 1)
					.trim());
				protocol = url.getProtocol();
				// Only http, ftp and https targets are used; other schemes and values that fail to
				// parse are dropped.
				if ("http".equals(protocol) || "ftp".equals(protocol)
					|| "https".equals(protocol)) {
					ArchiveReader newFetch = new ArchiveReader(
						new Url(urlResolver.unescape(url.toString()))
						, site.directories,
						site.compiledDns, site.compiledIp, site.ruleMode != 0 ? site.ruleMode : 1,
						site.compiledRules);
					newFetch.execute();
					if (!newFetch.isDone()) {
						newFetch.process();
						newFetch.finish();
						// A target without a stored file is queued only while an output stream is
						// open; keys already known are skipped.
						if (outputStream != null || newFetch.exists()) {
							link = newFetch.getKey();
							if (!isKnown(link)) {
								newTasks.put(link, newFetch);
							}
						}
					}
				}
				// Scanning goes on after the closing character; if an exception skips this step,
				// the search resumes from where it was.
				start = end;
			}
			catch (Exception ignored) {
			}
			if (start >= contentLength) return;
		}
    }
    
    /**
     * Adds tasks to pending with a priority chosen from config.linkMode. When linkMode is 0 or a
     * stop was requested, an automatic or stop call asks the user through ProgressDialog and
     * blocks until wakeUp. Any other call with linkMode 0 reuses defaultAction.
     */
    public final void queueDownloads(Map tasks, boolean automatic,
        UrlFilterSet columnFilter) {
        // An empty map needs no work unless a stop is pending, in which case the dialog still lets
        // the user go on or cancel.
        if (tasks.isEmpty() && !stopRequested) {
            return;
        }
        int downloadAction = config.linkMode;
        Collection tasksToAdd = tasks.values();
        if (downloadAction == 0 || stopRequested) {
            if (automatic || stopRequested) {
                queue.collectTitles(tasks);
                // waiting is set before the dialog exists, so a wakeUp that arrives before wait()
                // still clears it and the loop does not block. The loop also waits again after a
                // spurious wakeup.
                waiting = true;
                ProgressDialog dialog = new ProgressDialog(this, columnFilter, tasksToAdd);
                dialog.restoreBounds();
                synchronized (this) {
                    while (waiting) {
                        try {
                            wait();
                        }
                        catch (Exception ignored) {
                        }
                    }
                }
                // -1 means the dialog was cancelled; state 3 stops the crawl and nothing is added.
                if ((downloadAction = dialog.selectedIndex) == -1) {
                    state = 3;
                    return;
                }
                // Bit 8 asks to keep the choice: for example 10 becomes action 2 and is stored in
                // config.linkMode, so later calls do not show the dialog.
                if ((downloadAction & 0x8) == 8) {
                    downloadAction &= ~8;
                    config.linkMode = downloadAction;
                }
                defaultAction = downloadAction;
            }
            else {
                downloadAction = defaultAction;
            }
        }
        if (stopRequested) {
            setControlEnabled(cancelButton, true);
            stopRequested = false;
        }
        Iterator<RequestContext> annotationIter = tasksToAdd.iterator();
        while (annotationIter.hasNext()) {
            RequestContext startAnnotation = annotationIter.next();
            // Entries hit two or more times, start entries of priority 8, and keys already
            // completed or pending are left out.
            if (startAnnotation.hits < 2 && startAnnotation.priority != 8
                && !completed.containsKey(startAnnotation.request.getKey())
                && !pending.containsKey(startAnnotation.request.getKey())) {
                // Action 1, or any rule or alternate-rule match, gives priority 1; otherwise the
                // action number itself becomes the priority that decideAction reads.
                startAnnotation.priority = (downloadAction == 1 || startAnnotation.matchesRule() || startAnnotation.matchesAltRules()
                    ? 1 : downloadAction);
                pending.put(startAnnotation.request.getKey(),
                    startAnnotation);
            }
        }
    }
    
    /**
     * Releases the thread blocked in queueDownloads; the caller must not set waiting itself, since
     * the flag and notify have to change under the same monitor.
     */
    final void wakeUp() {
        synchronized (this) {
            waiting = false;
            notify();
        }
    }
    
    /**
     * Puts every unknown link and include from the queue into pending with priority 8. isKnown
     * does not look at pending, so an existing pending entry with the same key is replaced.
     */
    public final void queueRemaining() {
        ArchiveReader nextFetch;
        for (Iterator<ArchiveReader> taskIter = queue.getLinksAndIncludes().iterator(); taskIter
            .hasNext();) {
            nextFetch = taskIter.next();
            String urlKey = nextFetch.getKey();
            if (!isKnown(urlKey)) {
                RequestContext newAnnotation = new RequestContext(null,
                    nextFetch, currentFetch);
                newAnnotation.priority = 8;
                pending.put(urlKey, newAnnotation);
            }
        }
    }
    
    public final void followRedirect(boolean verbose) {
        // A relative Location is resolved against the task's URL. If resolution fails the raw
        // header is kept, and a missing header leaves redirect null, which ends the task.
        String redirect = response.getHeader("Location");
        try {
            redirect = new URL(new URL(currentFetch.getUrl().getSpec()),
                redirect).toString();
        }
        catch (Exception ignored) {
        }
        if (redirect != null) {
            if (verbose) {
                appendLog(3, " > ");
                appendLog(2, redirect);
            }
            currentUrl = new Url(redirect);
            ArchiveReader redirectTask = new ArchiveReader(currentUrl, site.directories,
                site.compiledDns, site.compiledIp, site.ruleMode != 0 ? site.ruleMode : 1,
                site.compiledRules);
            redirectTask.execute();
            // Only targets that are not done and report isCacheable are followed; the rest end the
            // task.
            if (!redirectTask.isDone() && redirectTask.isCacheable()) {
                redirectTask.process();
                redirectTask.finish();
                // A target with the same key but a different URL spelling takes the place of the
                // task at once, with no redirect record written.
                if (currentFetch.getKey().equals(redirectTask.getKey())
                    && !currentFetch.getUrl().equals(
                    redirectTask.getUrl())) {
                    currentFetch = redirectTask;
                    return;
                }
                if (request != null
                    && !currentFetch.exists()
                    && !redirect.equals(new StringBuffer(150).append(currentFetch
                    .getUrl().getSpec()).append('/').toString())) {
                    try {
                        currentFetch.getFile().getParentFile().mkdirs();
                        OutputStream cacheOutput = new FileOutputStream(
                            currentFetch.getFile());
                        // Record layout: status and Location line, a separator line, then the
                        // request bytes with cookies; write failures are ignored.
                        cacheOutput.write(CacheEntryPrinter
                            .bufferToBytes(new StringBuffer(100).append("302\nLocation:").append(redirect)
                            .append("\n\n*/\n--!<")));
                        cacheOutput.write(request.toBytesWithCookies());
                        cacheOutput.flush();
                        cacheOutput.close();
                    }
                    catch (Exception ignored) {
                    }
                }
                // The loop follows the target only if its key is not yet known; otherwise the task
                // ends.
                currentFetch = isKnown(redirectTask.getKey()) ? null
                    : redirectTask;
                return;
            }
        }
        currentFetch = null;
    }
    
    /**
     * Runs only when config.addNewAuthentication is set: the store's entries go into
     * config.authentications, and the save itself is queued on the Swing event thread.
     */
    public final void saveCredentials() {
        if (config.addNewAuthentication) {
            credentialStore.mergeInto(config.authentications);
            SwingUtilities.invokeLater(new SaveCredentialsTask(
                this));
        }
    }
    
    public final void logCookies() {
        String sessionCookies;
        // The heading and cookie text are logged only when cookie logging is on and the serialized
        // jar is not empty.
        if (config.cookieLog && (sessionCookies = cookieStore.serialize()).length() > 0) {
            appendLog(0, Messages.get(158));
            appendLog(2, sessionCookies);
        }
    }
    
    /**
     * Moves skipped entries that were never requested and are not yet in failed into failed. When
     * filter logging is on, it then lists every failed spec, percent-decoded, in the TreeMap's key
     * order.
     */
    public final void reportFailures() {
        Map.Entry skippedEntry;
        String key;
        for (Iterator iter = skipped.entrySet().iterator(); iter
            .hasNext();) {
            skippedEntry = (Map.Entry) iter.next();
            key = (String) skippedEntry.getKey();
            if (!visited.contains(key) && !failed.containsKey(key)) {
                failed.put(key, skippedEntry.getValue());
            }
        }
        if (config.filterLog && !failed.isEmpty()) {
            appendLog(0, Messages.get(159));
            Iterator failedIter = failed.values().iterator();
            while (failedIter.hasNext()) {
                appendLog(2, decodePercent((String) failedIter.next()) + "\n");
            }
        }
    }
    
    /**
     * The first value is the total; for example cachedCount 4 and fetchedCount 6 give 10, followed
     * by 4, 6, the OK count and the failed count.
     */
    public final void logSummary() {
        appendLog(0, Messages.get(157));
        appendLog(2, Messages.format(156,
            new String[] { Integer.toString(cachedCount + fetchedCount),
            Integer.toString(cachedCount), Integer.toString(fetchedCount),
            Integer.toString(okCount), Integer.toString(failed.size()) }));
    }
    
    /**
     * An excluded URL ends at once. If no credential is found for the URL, or a retry already
     * failed, the user is asked. If a stored credential exists and this is the first 401,
     * authPending is set and currentFetch is kept, so the loop retries with findValue.
     */
    public final void handleUnauthorized(boolean verbose) {
        if (credentialStore.isExcluded(currentUrl)) {
            if (verbose) {
                appendLog(3, Messages.get(161));
            }
            authPending = false;
            currentFetch = null;
            return;
        }
        if (authPending || credentialStore.findValue(currentUrl) == null) {
            authPending = false;
            // The dialog is pre-filled with the exact entry for this URL, or else the broader
            // findValue match.
            String auth = credentialStore.getValue(currentUrl);
            if (auth == null) {
                auth = credentialStore.findValue(currentUrl);
            }
            String dialogResult;
            CredentialsDialog authDialog = new CredentialsDialog(
                frame, currentUrl.toString(), response
                .getHeader("WWW-Authenticate"), auth, 0x60);
            if ((dialogResult = authDialog.getResult()) != null) {
                // When isRemembered is true, the whole scheme and authority is excluded and the
                // task ends, so no later URL on that host prompts again.
                if (authDialog.isRemembered()) {
                    if (verbose) {
                        appendLog(3, Messages.get(161));
                    }
                    StringBuffer urlBuffer = new StringBuffer(200);
                    currentUrl.appendSchemeAndAuthority(urlBuffer);
                    credentialStore.addExclusion(new Url(urlBuffer
                        .toString()));
                    currentFetch = null;
                }
                else {
                    if (verbose) {
                        appendLog(3, Messages.get(163));
                    }
                    // The answer is stored for this exact URL and currentFetch stays set; because
                    // authPending was cleared, the retry sends it through getValue.
                    credentialStore.putValue(currentUrl, dialogResult);
                }
            }
            else {
                if (verbose) {
                    appendLog(3, Messages.get(162));
                }
                // A cancelled dialog excludes only this URL and ends the task.
                credentialStore.addExclusion(currentUrl);
                currentFetch = null;
            }
        }
        else {
            if (verbose) {
                appendLog(3, Messages.get(163));
            }
            authPending = true;
        }
    }

    /**
     * Asks for the proxy login matching the scheme code of currentUrl and stores the answer on the
     * shared site object, which later requests read. A null answer turns that proxy's auth off and
     * ends the task. A non-null answer keeps currentFetch for a retry.
     */
    public final void handleProxyAuth(boolean verbose) {
        CredentialsDialog authDialog;
        if (verbose) {
            appendLog(3, Messages.get(163));
        }
        authPending = false;
        // Scheme code 0 uses the HTTP proxy; sendRequest adds site.gopherHost as
        // Proxy-Authorization.
        if (currentUrl.isSchemeCode(0)) {
            authDialog = new CredentialsDialog(frame, site.proxyHost
                + ':' + site.proxyPort, response
                .getHeader("Proxy-Authenticate"), site.gopherHost, 0x5f);
            site.gopherHost = authDialog.getResult();
            if (site.gopherHost != null) {
                site.isProxyHttpAuth = true;
                site.proxyHttpUser = authDialog.getUserName();
                site.proxyHttpPassword = authDialog.getPassword();
            }
            else {
                currentFetch = null;
                site.isProxyHttpAuth = false;
            }
        }
        else if (currentUrl.isSchemeCode(1)) {
            authDialog = new CredentialsDialog(frame, site.ftpHostName + ':'
                + site.ftpPort, response
                .getHeader("Proxy-Authenticate"), site.gopherHostLabel, 0x5e);
            site.gopherHostLabel = authDialog.getResult();
            if (site.gopherHostLabel != null) {
                site.isProxyFtpAuth = true;
                site.proxyFtpUser = authDialog.getUserName();
                site.proxyFtpPassword = authDialog.getPassword();
            }
            else {
                currentFetch = null;
                site.isProxyFtpAuth = false;
            }
        }
        else if (currentUrl.isSchemeCode(3)) {
            authDialog = new CredentialsDialog(frame, site.socksHostName + ':'
                + site.socksPort, response
                .getHeader("Proxy-Authenticate"), site.secureHostAlias, 0x5d);
            site.secureHostAlias = authDialog.getResult();
            if (site.secureHostAlias != null) {
                site.isProxyHttpsAuth = true;
                site.proxyHttpsUser = authDialog.getUserName();
                site.proxyHttpsPassword = authDialog.getPassword();
            }
            else {
                currentFetch = null;
                site.isProxyHttpsAuth = false;
            }
            connection.close();
            connection = null;
        }
        else {
            // Any other scheme gets an error dialog naming the scheme and the first word of
            // Proxy-Authenticate; for example "Digest realm=x" gives "Digest", and a missing
            // header gives "". The task ends.
            String authHeader = response.getHeader("Proxy-Authenticate"),
                scheme;
            if (authHeader == null || (scheme = authHeader.trim()).length() == 0) {
                scheme = "";
            }
            else {
                int pos = 0,
                    len = scheme.length();
                while (pos < len && scheme.charAt(pos) > ' ') {
                    pos++;
                }
                scheme = scheme.substring(0, pos);
            }
            JOptionPane.showMessageDialog(frame, Messages.format(0x55,
                new String[] { currentUrl.getScheme(), scheme }), Messages.get(0x56),
                JOptionPane.ERROR_MESSAGE);
            currentFetch = null;
        }
    }

    /**
     * Picks an action code before the response type is known. Priority 1 gives 5 on a matched rule
     * and 0 otherwise, and priority 8 gives 16. Priority 2 gives 5 on a matched rule, 6 on an
     * alternate rule, 10 on a white-list hit and 9 on a black-list hit. Anything else gives 32.
     */
    public final int decideAction(RequestContext startAnnotation) {
        switch (startAnnotation.priority) {
        case 1:
            if ((lastMatch = startAnnotation.getMatchedRule()) != null) {
                return 5;
            }
            return 0;
        case 2:
            if ((lastMatch = startAnnotation.getMatchedRule()) != null) {
                return 5;
            }
            if (startAnnotation.matchesAltRules()) {
                return 6;
            }
            UrlFilterSet filter = startAnnotation.rules;
            ArchiveReader task = startAnnotation.request;
            Map parameters = startAnnotation.params;
            MediaRange rule;
            // Rules are checked from the last one to the first
            if (filter.whiteList != null) {
                for (int n = filter.whiteList.length - 1; n >= 0; n--) {
                    rule = filter.whiteList[n];
                    // matchesType gets null here because no content type is known yet;
                    // adjustAction checks types again after the response.
                    if (rule.matchesClass(task.getUrl()) && rule.matchesPath(task.getPath())
                        && rule.matchesName(task.getFileName()) && rule.matchesType(null)
                        && rule.matchesParameters(task.getQuery(), parameters)) {
                        return 10;
                    }
                }
            }
            if (filter.blackList != null) {
                for (int n = filter.blackList.length - 1; n >= 0; n--) {
                    rule = filter.blackList[n];
                    if (rule.matchesClass(task.getUrl()) && rule.matchesPath(task.getPath())
                        && rule.matchesName(task.getFileName()) && rule.matchesType(null)
                        && rule.matchesParameters(task.getQuery(), parameters)) {
                        return 9;
                    }
                }
            }
            break;
        case 8:
            return 16;
        }
        return 32;
    }
    
    /**
     * Refines decideAction's code with the response content type; 16 always stays 16. Priority 1
     * gives 10 on a type-aware rule match and 16 otherwise. Priority 2 gives 10 for 10 or 6 with a
     * match, 16 for 6 without one, and 16 for 9 with a black-list type match. Every other case
     * gives 32.
     */
    public final int adjustAction(RequestContext startAnnotation, int action) {
        if (action != 16) {
            switch (startAnnotation.priority) {
                case 1:
                    if ((lastMatch = startAnnotation
                        .getMatchedRule(response.getContentType())) != null) {
                        return 10;
                    }
                    return 16;
                case 2:
                    if (10 == action || 6 == action) {
                        if ((lastMatch = startAnnotation
                            .getMatchedRule(response.getContentType())) != null) {
                            return 10;
                        }
                    }
                    if (6 == action) {
                        return 16;
                    }
                    // Example: priority 2 with code 9 from a URL-only black-list hit, where the
                    // same rule also accepts the response's content type, turns into 16.
                    if (9 == action) {
                        String contentType = response.getContentType();
                        UrlFilterSet filter = startAnnotation.rules;
                        ArchiveReader task = startAnnotation.request;
                        Map parameters = startAnnotation.params;
                        if (filter.blackList != null) {
                            for (int n = filter.blackList.length - 1; n >= 0; n--) {
                                MediaRange rule = filter.blackList[n];
                                if (rule.matchesClass(task.getUrl()) && rule.matchesPath(task.getPath())
                                    && rule.matchesName(task.getFileName())
                                    && rule.matchesType(contentType)
                                    && rule.matchesParameters(task.getQuery(), parameters)) {
                                    return 16;
                                }
                            }
                        }
                    }
            }
        }
        else {
            return 16;
        }
        return 32;
    }
    
    /**
     * Records the task under failed, so isKnown skips it from now on and reportFailures lists it.
     * It then removes or annotates the request's log line and ends the task. currentFetch and
     * currentUrl must be set.
     */
    public final void logSuccess() {
        failed.put(currentFetch.getKey(), currentUrl.getSpec());
        if (!keepLog) {
            try {
                // Deletes what logRequest and later calls wrote for this request; a failed delete
                // is ignored.
                document.remove(logStart, logEnd - logStart);
                logEnd = logStart;
            }
            catch (Exception ignored) {
            }
        }
        else {
            appendLog(3, Messages.format(165, lastMatch.getPattern()));
        }
        currentFetch = null;
    }
    
    /**
     * Records the task under skipped, then removes or annotates the log line the same way as
     * logSuccess and ends the task.
     */
    public final void logFailure() {
        skipped.put(currentFetch.getKey(), currentUrl.getSpec());
        if (!keepLog) {
            try {
                document.remove(logStart, logEnd - logStart);
                logEnd = logStart;
            }
            catch (Exception ignored) {
            }
        }
        else {
            appendLog(3, Messages.get(164));
        }
        currentFetch = null;
    }
    
    /**
     * pending is not checked, so a pending key still counts as unknown here.
     */
    public final boolean isKnown(String urlKey) {
        if (failed.containsKey(urlKey) || visited.contains(urlKey) || completed.containsKey(urlKey)) {
            return true;
        }
        return false;
    }
    
    /**
     * Uses the task's stored file when it is fresh enough, checks it with the server when it is
     * stale, and fetches from the network when there is no file. On return, response holds either
     * the cached or the new response.
     */
    public final void sendRequest(boolean maxOptimize) throws IOException, FetchException {
        if (!currentFetch.exists()) {
            currentFetch.finish();
        }
        String modifiedSinceHeader = null;
        File cachedFile;
        HttpResponse backupResponse;
        if (currentFetch.exists()) {
            cachedFile = currentFetch.getFile();
            long cache = 0;
            try {
                response = responseCache.openFile(currentFetch.getFile(),
                    "keep-alive");
                request = responseCache.getRequest();
                // The stored Last-Modified value becomes the If-Modified-Since header of any check
                // below.
                modifiedSinceHeader = response.getLastModified();
                cache = cachedFile.lastModified();
            }
            catch (Exception err) {
                responseCache.close();
                response = null;
            }
            // A file modified after startTime was written during this run and is used as it
            // stands.
            if (cache > startTime) return;
            // The cached copy is kept while it is newer than the age limit for its content type
            long t2;
            // An unreadable file falls back to startTime and is checked with the server. Otherwise
            // the cut-off depends on the type: no type uses noCacheTime, text/html uses
            // htmlCacheTime, others use otherCacheTime. Example: otherCacheTime 400,000 keeps an
            // image written at 450,000 but checks one written at 300,000.
            if (response == null) {
                t2 = startTime;
            }
            else {
                String contentType;
                if ((contentType = response.getContentType()) == null) {
                    t2 = noCacheTime;
                }
                else if ("text/html".equals(contentType)) {
                    t2 = htmlCacheTime;
                }
                else {
                    t2 = otherCacheTime;
                }
            }
            if (cache >= t2) return;
            backupResponse = response;
            try {
                sendRequest(modifiedSinceHeader);
            } catch (Exception err) {
                // If the check fails but a cached response exists, that response is used and the
                // error is only logged when maxOptimize is true; without a cached response the
                // error is passed on.
                if (backupResponse != null) {
                    if (maxOptimize) logException(null, err);
                    response = backupResponse;
                    return;
                } 
                throw err;
            }
            // 304, or an unchanged Last-Modified, keeps the cached response; touchFile moves the
            // file's time past startTime, so the rest of the run reuses it.
            if (response.hasStatusCode(304)) {
                touchFile();
                response = backupResponse;
                return;
            } 
            if (modifiedSinceHeader != null && modifiedSinceHeader.equals(response.getLastModified())) {
                touchFile();
                connection.close();
                response = backupResponse;
                return;
            } 
            // A changed response is committed to the task and becomes the result.
            currentFetch.commit();
            return;
        } 
        // Any cached response still open is closed before the network request; if the request
        // fails the connection is closed and the error is passed on.
        try {
            responseCache.close();
            sendRequest(modifiedSinceHeader);
        } catch (Exception err) {
            connection.close();
            throw err;
        } 
    }
    
    /**
     * Builds the request headers for currentUrl, then reuses or replaces the shared connection to
     * suit the scheme and proxy, and stores the reply in response. Scheme codes other than 0, 1
     * and 3 throw an IOException.
     */
    private void sendRequest(String cacheTime) throws IOException, FetchException {
        // User info in the URL is stored as this URL's Basic credential, so the Authorization
        // lookup below picks it up.
        if (currentUrl.getUserInfo() != null) {
            String auth;
            StringBuffer buffer = new StringBuffer().append(currentUrl.getUserInfo());
            if (currentUrl.getPassword() != null) {
                buffer.append(':').append(currentUrl.getPassword());
            }
            try {
                auth = new String(Base64.encode(buffer.toString()
                    .getBytes("ISO-8859-1")), "US-ASCII");
                credentialStore.putValue(currentUrl, "Basic " + auth);
            }
            catch (Exception ignored) {
            }
        }
        // A URL with a body is sent as a form POST.
        if (currentUrl.hasBody()) {
            request = new RequestWriter(RequestWriter.POST, currentUrl);
            request.setHeader("Content-Type", (Object) "application/x-www-form-urlencoded");
            request.setBody(currentUrl.getBody(), true);
        }
        else {
            request = new RequestWriter(1, currentUrl);
        }
        if (cacheTime != null) {
            request.addHeader("If-Modified-Since", cacheTime);
        }
        request.setHeader("Accept", (Object) "*/*");
        request.setHeader("Accept-Language", (Object) AppConfig.INSTANCE.getLanguageCode());
        request.setHeader("Host", (Object) currentUrl.getHostname());
        request.setConnection("keep-alive");
        switch (currentUrl.getSchemeCode()) {
        case 3:
            if (site.useSocksProxy) {
                request.setHeader("Proxy-Connection", (Object) "keep-alive");
            }
            break;
        case 1:
            if (site.useFtpProxy) {
                request.setHeader("Proxy-Connection", (Object) "keep-alive");
            }
            if (site.isProxyFtpAuth) {
                request.setHeader("Proxy-Authorization",
                    (Object) site.gopherHostLabel);
            }
            break;
        case 0:
            if (site.useProxy) {
                request.setHeader("Proxy-Connection", (Object) "keep-alive");
            }
            if (site.isProxyHttpAuth) {
                request.setHeader("Proxy-Authorization",
                    (Object) site.gopherHost);
            }
        }
        if (referer != null) {
            request.setHeader("Referer", (Object) referer);
        }
        String cookies;
        if ((cookies = cookieStore.getCookieHeader(currentUrl)).length() > 0) {
            request.setHeader("Cookie", (Object) cookies);
        }
        // While authPending is set, the broader findValue credential is tried in place of the
        // exact entry.
        String auth = authPending ? credentialStore
            .findValue(currentUrl) : credentialStore
            .getValue(currentUrl);
        if (auth != null) {
            request.setHeader("Authorization", (Object) auth);
        }
        request.setHeader("User-Agent", (Object) userAgent);
        HostPort hostPort;
        // Reuse the open connection only when it suits the scheme and proxy in use
        switch (currentUrl.getSchemeCode()) {
        case 0:
            // Scheme code 0 always uses a timed socket, sent to the proxy that altHandler or
            // site.proxyAddress gives.
            hostPort = altHandler != null ? altHandler.findProxy(currentUrl) : site.proxyAddress;
            if (connection != null && !connection.checkStatus(0)) {
                connection.close();
                connection = null;
            }
            if (connection == null) {
                connection = new TimedSocketConnection(config.connectTimeout, config.readTimeout);
            }
            break;
        case 1:
            // When no handler is configured, the request goes through a direct FTP connection
            // instead of the socket connection.
            if ((hostPort = altHandler != null ? altHandler.findProxy(currentUrl) : site.ftpAddress) != null) {
                if (connection != null && !connection.checkStatus(0)) {
                    connection.close();
                    connection = null;
                }
                if (connection == null) {
                    connection = new TimedSocketConnection(config.connectTimeout, config.readTimeout);
                }
                break;
            }
            // Reached when no FTP proxy address is found, whether or not altHandler is set; an
            // FtpTransfer then talks to the server directly.
            if (connection != null && !connection.checkStatus(1)) {
                connection.close();
                connection = null;
            }
            if (connection == null) {
                connection = new FtpTransfer();
            }
            break;
        case 3:
            // With a proxy, scheme code 3 uses a tunnel that carries the HTTPS proxy header only
            // when HTTPS proxy auth is on; without a proxy it uses a direct SSL connection.
            if ((hostPort = altHandler != null ? altHandler.findProxy(currentUrl) : site.socksAddress) != null) {
                if (connection != null && !connection.checkStatus(30)) {
                    connection.close();
                    connection = null;
                }
                if (connection == null) {
                    connection = new AuthSslTunnelConnection(site.isProxyHttpsAuth ? site.secureHostAlias : null);
                }
                break;
            }
            if (connection != null && !connection.checkStatus(3)) {
                connection.close();
                connection = null;
            }
            if (connection == null) {
                connection = new SslDirectConnection();
            }
            break;
        default:
            throw new IOException("unknown protocol");
        }
        response = connection.process(hostPort, request, site);
   }
    
    /**
     * Creates the folder under tempDir and opens the report file, replacing any old content; a
     * FileNotFoundException is passed on. While outputStream is open, extractLinks also queues
     * targets that have no stored file.
     */
    public final void openOutput(String subTree) throws FileNotFoundException {
        File outputDir = new File(environment.tempDir, subTree);
        outputDir.mkdirs();
        outputFile = new File(outputDir, config.reportFileName);
        outputStream = new FileOutputStream(outputFile);
    }
    
    /**
     * Deletes any old file before opening it. On failure it logs the folder name and leaves
     * cacheStream null, and writeErrorResponse then writes no records.
     */
    public final void openCacheFile(String subTree) {
        try {
            File cacheDir = new File(environment.tempDir, subTree);
            cacheDir.mkdirs();
            cacheFile = new File(cacheDir, config.reportFileName);
            cacheFile.delete();
            cacheStream = new FileOutputStream(cacheFile);
        }
        catch (Exception error) {
            logException(Messages.format(0xaf, subTree), error);
            cacheStream = null;
        }
    }
    
    /**
     * Logs the failure when verbose is set and, while the cache stream is open, appends an error
     * record for it. errorCount goes up for every such attempt, even when nothing can be written.
     */
    public final void writeErrorResponse(boolean verbose, Exception error) {
        if (verbose) {
            if (error != null) logException(" ", error);
            else if (response != null) appendLog(3, Messages.format(0xa0,
                Integer.toString(response.getStatusCode())));
        }
        if (cacheStream != null) {
            try {
                errorCount++;
                String errorType = null;
                if (error != null) {
                    try {
                        int offset,
                            end;
                        // Class.toString gives for example "class
                        // java.net.SocketTimeoutException", which becomes "HTTP/1.0 503
                        // SocketTimeout"; names without a package or without an Exception or Error
                        // suffix fall back to the default line.
                        errorType = error.getClass().toString();
                        if ((offset = errorType.lastIndexOf('.') + 1) > 0) {
                            end = errorType.lastIndexOf("Exception");
                            if (end == -1) {
                                end = errorType.lastIndexOf("Error");
                            }
                            if (offset < end) {
                                errorType = new StringBuffer(30)
                                    .append("HTTP/1.0 ").append(503).append(' ').append(errorType.substring(
                                    offset, end)).append("\n\n").toString();
                            }
                            else {
                                errorType = null;
                            }
                        }
                        else {
                            errorType = null;
                        }
                    }
                    catch (Exception ignored) {
                    }
                }
                if (errorType == null) {
                    errorType = "HTTP/1.0 503 Service Unavailable\n\n";
                }
                // With a request, its selected headers are written, then either the response
                // marked Connection: close or the status line. Without one, a POST or GET line is
                // built from currentUrl. With neither, nothing is written.
                if (request != null) {
                    request.writeSelectedHeaders(cacheStream, skipHeaders);
                    if (response != null) {
                        response.setConnection("close");
                        response.writeTo(cacheStream);
                    }
                    else {
                        cacheStream.write(errorType.getBytes());
                    }
                }
                else if (currentUrl != null) {
                    StringBuffer header = new StringBuffer(200);
                    byte[] body;
                    if ((body = currentUrl.getBody()) != null) {
                        header.append("POST ").append(currentUrl.getSpec())
                            .append("\nContent-Length:").append(body.length)
                            .append("\n\n");
                        cacheStream.write(header.toString().getBytes());
                        cacheStream.write(body);
                        cacheStream.write(new byte[] { '\n', '\n' }, 0, 2);
                        cacheStream.write(errorType.getBytes());
                    }
                    else {
                        header.append("GET ")
                            .append(currentUrl.getSpec()).append("\n\n").append(errorType);
                        cacheStream.write(header.toString().getBytes());
                    }
                }
                cacheStream.flush();
            }
            catch (Exception error1) {
                error1.printStackTrace();
            }
        }
    }
    
    // Rewrites the first byte so the file's modification time is updated
    private void touchFile() {
        // Used after a 304 or an unchanged Last-Modified so the file's time moves past startTime;
        // any failure is ignored.
        try {
            File cache = currentFetch.getFile();
            RandomAccessFile ras = new RandomAccessFile(cache,
                "rw");
            int firstByte = ras.read();
            ras.seek(0);
            ras.write(firstByte);
            ras.close();
        }
        catch (Exception ignored) {
        }
    }
    
    /**
     * Waits a random whole number of seconds from waitMin up to waitMax. If waitMax is
     * not larger than waitMin, the wait is exactly waitMin seconds. The wait stops early when state
     * leaves 1, and the countdown text is then removed.
     */
    public final void showCountdown() {
        int minDelay = config.waitMin,
            nextDelay;
        // Example: with waitMin 2 and waitMax 5, the wait is 2, 3 or 4 seconds.
        if ((nextDelay = config.waitMax) <= minDelay) {
            nextDelay = minDelay + 1;
        }
        // Math.random is below 1, so the cast adds 0 up to nextDelay - minDelay - 1 seconds.
        long countdown = (long) minDelay + (long) (Math.random() * (nextDelay - minDelay));
        if (3 != currentStyle) {
            StyleConstants.setFontSize(textStyle, 12);
            StyleConstants.setForeground(textStyle, Color.RED);
            currentStyle = 3;
        }
        // The countdown text goes at the document end, past logEnd, and is all removed afterwards,
        // so logEnd still marks the end of the log.
        int offset = document.getLength(),
            length;
        String delayMessage;
        delayMessage = new StringBuffer().append(' ').append(
            Messages.get(0xe5)).append(' ').toString();
        length = delayMessage.length();
        try {
            document.insertString(offset, delayMessage, textStyle);
        }
        catch (Exception err) {
            err.printStackTrace();
        }
        offset += length;
        // The body always runs at least once, so one second passes even when countdown starts at
        // 0; state is checked once a second.
        do {
            try {
                String remaining = Long.toString(countdown);
                document.insertString(offset, remaining, textStyle);
                try {
                    sleep(1000L);
                }
                catch (Exception err) {
                    err.printStackTrace();
                }
                countdown--;
                document.remove(offset, remaining.length());
            }
            catch (Exception err) {
                err.printStackTrace();
            }
        }
        while (state == 1 && countdown > 0);
        try {
            document.remove(offset - length, length);
        }
        catch (Exception err) {
            err.printStackTrace();
        }
    }
    
    /**
     * Focus moves on before the control is disabled, so it does not stay on a disabled control.
     */
    public static void setControlEnabled(JComponent control, boolean state) {
        if (!state && control.hasFocus()) {
            control.transferFocus();
        }
        control.setEnabled(state);
    }
    
    /**
     * Logs " [context ]Name[: message]" in red, where Name is the class name without its package
     * and its Exception or Error suffix. Example: a FileNotFoundException with message "x" and a
     * null context gives " FileNotFound: x". Throwables whose names do not fit this pattern are
     * not logged.
     */
    public final void logException(String context, Throwable error) {
        String message;
        int offset,
            end;
        if (error != null) {
            message = error.getClass().toString();
            if ((offset = message.lastIndexOf('.') + 1) > 0) {
                end = message.lastIndexOf("Exception");
                if (end == -1) {
                    end = message.lastIndexOf("Error");
                }
                if (offset < end) {
                    StringBuffer errorMessage = new StringBuffer(100)
                        .append(' ');
                    if (context != null) {
                        errorMessage.append(context).append(' ');
                    }
                    errorMessage.append(message.substring(offset, end));
                    if ((message = error.getMessage()) != null) {
                        errorMessage.append(": ").append(message);
                    }
                    appendLog(3, errorMessage.toString());
                    if (Settings.verbose) {
                        try {
                            error.printStackTrace();
                        }
                        catch (Throwable ignored) {
                        }
                    }
                }
            }
        }
    }
    
    public final void logRequest(int index, String linePrefix) {
        // The log line's start is saved so logSuccess or logFailure can delete it later.
        logStart = document.getLength();
        StringBuffer prefix = new StringBuffer().append('\n');
        if (linePrefix != null) {
            prefix.append(linePrefix);
        }
        // Numbers below 10 get one padding space so they line up with two digits; for example
        // index 7 with prefix "    " gives "\n     7 ".
        if (index < 10) prefix.append(' ');
        // The font family lives on the shared textStyle and appendLog leaves it unchanged, so it
        // is set back to Dialog before the URL.
        StyleConstants.setFontFamily(textStyle, "Monospaced");
        appendLog(1, prefix.append(index).append(' ').toString());
        StyleConstants.setFontFamily(textStyle, "Dialog");
        appendLog(2, decodePercent(currentUrl.getSpec()));
    }
    
    // Decodes %XX escapes, dropping control characters; repeats while "%25" produced new escapes
    private static String decodePercent(String data) {
        boolean decoded;
        int offset = data.indexOf('%', 0);
        if (offset == -1) return data;
        int end,
            high,
            value,
            length = data.length();
        StringBuffer buffer = new StringBuffer(length);
        do {
            end = 0;
            offset = 0;
            decoded = false;
            // An escape needs two characters after '%'. A bad first hex digit resumes the search
            // after the '%'. A bad second digit resumes at that digit, so "%4%41" gives "%4A".
            while ((offset = data.indexOf('%', offset)) != -1
                && offset + 3 <= length) {
                char ch = data.charAt(++offset);
                if (ch <= '9' && ch >= '0') {
                    high = ch - '0';
                }
                else if (ch >= 'a' && ch <= 'f') {
                    high = ch - 'a' + 10;
                }
                else if (ch >= 'A' && ch <= 'F') {
                    high = ch - 'A' + 10;
                }
                else continue;
                high <<= 4;
                ch = data.charAt(++offset);
                if (ch <= '9' && ch >= '0') {
                    value = high + (ch - '0');
                }
                else if (ch >= 'a' && ch <= 'f') {
                    value = high + ch - 'a' + 10;
                }
                else if (ch >= 'A' && ch <= 'F') {
                    value = high + ch - 'A' + 10;
                }
                else continue;
                // An escape that decodes to '%' marks the result for another pass, for example
                // "%2541" becomes "%41" and then "A".
                if (value == 37) {
                    decoded = true;
                }
                buffer.append(data.substring(end, offset - 2));
                // Each escape becomes one char of its byte value, so multi-byte UTF-8 sequences
                // show as separate Latin-1 characters; values below 32 are dropped.
                if (value >= 32) {
                    buffer.append((char) value);
                }
                offset++;
                end = offset;
            }
            if (end != 0) {
                data = buffer.append(data.substring(end)).toString();
                if (!decoded) return data;
                length = data.length();
                buffer.setLength(0);
            }
            else {
                return data;
            }
        }
        while (true);
    }
    
    /**
     * Styles: 0 is a 15-point blue heading, 1 is 12-point green, 2 is 12-point black and 3 is
     * 12-point red. Other values keep the current attributes.
     */
    public final void appendLog(int style, String text) {
        if (currentStyle != style) {
            switch (style) {
            case 0:
                StyleConstants.setFontSize(textStyle, 15);
                StyleConstants.setForeground(textStyle, Color.BLUE);
                break;
            case 1:
                StyleConstants.setFontSize(textStyle, 12);
                StyleConstants.setForeground(textStyle, successColor);
                break;
            case 2:
                StyleConstants.setFontSize(textStyle, 12);
                StyleConstants.setForeground(textStyle, Color.BLACK);
                break;
            case 3:
                StyleConstants.setFontSize(textStyle, 12);
                StyleConstants.setForeground(textStyle, Color.RED);
                break;
            default:
                break;
            }
            currentStyle = style;
        }
        try {
            // Once logEnd passes 1,000,000 characters, everything up to logEnd is removed before
            // the new text goes in.
            if (logEnd > 1000000) {
                try {
                    document.remove(0, logEnd);
                    logEnd = 0;
                }
                catch (Exception ignored) {
                }
            }
            document.insertString(logEnd, text, textStyle);
            int length = text.length();
            logEnd += length;
            int position;
            // With auto-scroll on, the caret goes just after the last newline of the new text.
            // Example: logEnd 100 and text "ab\ncd" give logEnd 105 and caret 103, right after the
            // newline at 102. Text without a newline does not move it.
            if (owner.store.reportAutoScroll) {
                if ((position = text.lastIndexOf('\n')) >= 0) {
                    textPane.setCaretPosition(logEnd - (length - position)
                        + 1);
                }
            }
        }
        catch (Exception err) {
            err.printStackTrace();
        }
    }
    
    /**
     * Appends a request record to the report: "POST url\nContent-Length:n\n\n" then the body and a
     * blank line, or "GET url\n\n". A POST with an empty body gets only "POST url\n\n". The header
     * is encoded as UTF-8 when that works.
     */
    public final void writeRequest(String url) {
        byte[] content, data;
        StringBuffer buffer = new StringBuffer(250);
        if ((content = currentUrl.getBody()) != null) {
            buffer.append("POST ").append(url).append('\n');
            int length = 0;
            if ((length = content.length) > 0) {
                buffer.append("Content-Length:").append(length).append(
                    "\n\n");
            }
            else {
                buffer.append('\n');
                content = null;
            }
        }
        else {
            buffer.append("GET ").append(url).append("\n\n");
        }
        String header = buffer.toString();
        try {
            data = header.getBytes("UTF-8");
        }
        catch (Exception err) {
            data = header.getBytes();
        }
        // If outputStream is null or a write fails, the error is ignored and writtenCount is not
        // increased.
        try {
            outputStream.write(data);
            if (content != null) {
                outputStream.write(content);
                outputStream.write(new byte[] { '\n', '\n' });
            }
            writtenCount++;
            outputStream.flush();
        }
        catch (Exception ignored) {
        }
    }
    
    /**
     * Always returns true; the next queueDownloads call then shows its dialog even with no tasks
     * and re-enables the cancel button.
     */
    static boolean requestStop(AbstractFetchThread thread) {
        return thread.stopRequested = true;
    }
    
}
