package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Protokolliert Anfragen und gescheiterte Anfragen in Dateien unter report/history/.
 */
public final class RequestLogger{

	private static final AppConfig config = AppConfig.INSTANCE;
	private static final MessageSink messageSink = MessageSink.instance;
	/**
	 * Created when the class loads; the constructor starts the rotation thread, which sets the log
	 * paths.
	 */
	public static final RequestLogger instance = new RequestLogger();

	/**
	 * Die formale Tages-Schreibweise
	 */
	private static SimpleDateFormat dailyFormat = new SimpleDateFormat("'d'_yyyy.MM.dd", Locale.ENGLISH);
	/**
	 * Die formale Monats-Schreibweise
	 */
	private static SimpleDateFormat monthlyFormat = new SimpleDateFormat("'m'_yyyy.MM", Locale.ENGLISH);
	/**
	 * Die formale Wochen-Schreibweise
	 */
	private static SimpleDateFormat weeklyFormat = new SimpleDateFormat("'w'_yyyy.ww", Locale.ENGLISH);
	/**
	 * Die internationale Zeitformat-Schreibweise
	 */
	private static SimpleDateFormat stampFormat = new SimpleDateFormat("HH:mm:ss\t", Locale.ENGLISH);
	/**
	 * Die History-Log-Datei
	 */
	public static File currentLogFile;
	/**
	 * Wird genutzt, um die Anfragen während des Offline-Surfens zu speichern
	 */
	public static File offlineWorkFile;
	/**
	 * Wird genutzt, um gescheiterte Anfragen zu loggen
	 */
	public static File fileNotFoundFile;


	private RequestLogger(){
		// Thread für die regelmäßige Rotation starten
		new MidnightRotator(this, "").start();
	} // new RequestLogger


	/**
	 * Creates report/history with its online and offline subfolders and picks the current log name
	 * by historyOnlineNew: 1 weekly, 2 monthly, anything else daily.
	 */
	public static final void initLogPaths(){
		final SimpleDateFormat format;
		// Verzeichnis sicherstellen
		final File history = new File(config.tempDir, "report/history/");
		try{
			history.mkdirs();
		}
		catch (Exception ex){
			if (config.isLogError) messageSink.logWarning(new StringBuffer(100).append(
					Messages.get(1102)).append(history).append(' ').append(ex).append('\n').toString());
		}
		final File online = new File(history, "online/");
		try{
			online.mkdirs();
		}
		catch (Exception ex){
			if (config.isLogError) messageSink.logWarning(new StringBuffer(100).append(
					Messages.get(1102)).append(online).append(' ').append(ex).append('\n').toString());
		}

		switch (config.historyOnlineNew){
			case 1: format = weeklyFormat; break;
			case 2: format = monthlyFormat; break;
			default: format = dailyFormat;
		}

		// Logdatei für den aktuellen Zeitraum
		currentLogFile = new File(online, format.format(new Date()));

		// Verzeichnis für die Offline-Dateien
		final File offline = new File(history, "offline/");
		try{
			offline.mkdirs();
		}
		catch (Exception ex){
			if (config.isLogError) messageSink.logWarning(new StringBuffer(100).append(
					Messages.get(1102)).append(offline).append(' ').append(ex).append('\n').toString());
		}

		offlineWorkFile = new File(history, "offline.work");
		fileNotFoundFile = new File(history, "fileNotFound");
	} // initLogPaths


	/**
	 * Speichert alle gescheiterten Anfragen in einer separaten Datei.
	 */
	protected final synchronized void logFailedRequest(final ExtendedRequest request){
		try{
			final OutputStream out = new FileOutputStream(fileNotFoundFile, true);

			CacheEntryPrinter printer = request.requestHeaders;
			if (printer != null){
				printer.writeTo(out);
				printer = request.response;
				if (printer != null){
					printer.writeTo(out);
				}
				else out.write("HTTP/1.0 503 Service Unavailable\n\n".getBytes());
			}
			else{
				final Url url = request.url;
				if (url != null){
					final StringBuffer line = new StringBuffer(200);
					final byte[] body = url.getBody();
					if (body != null){
						line.append("POST ").append(url.getSpec()).append("\nContent-Length:").append(body.length).append("\n\n");
						out.write(line.toString().getBytes());
						out.write(body);
						out.write(new byte[]{10, 10}, 0, 2);
						out.write("HTTP/1.0 503 Service Unavailable\n\n".getBytes());
					}
					else{
						line.append("GET ").append(url.getSpec()).append("\n\nHTTP/1.0 503 Service Unavailable\n\n");
						out.write(line.toString().getBytes());
					}
				}
			}
			out.flush();
			out.close();
		}
		catch (Exception ex){
			if (config.isLogError) request.logMessage("", new StringBuffer(50).append(Messages.get(1100)).append("fileNotFound").toString());
		}
	} // logFailedRequest


	/**
	 * Method codes 1 and 2 are recorded as GET and POST; all other methods are skipped.
	 */
	protected final synchronized void logRequest(final RequestWriter entry){
		// nur GET und POST speichern
		final int methodCode = entry.getMethod();
		if ((methodCode == 1) || (methodCode == RequestWriter.POST)){
			final Url url = entry.getUrl();
			appendEntry(currentLogFile, ((methodCode == 1) ? "GET " : "POST "), url.getSpec(), null, url.getBody());
		}
	} // logRequest


	protected final synchronized void logRequestWithReferer(final RequestWriter entry){
		// nur GET und POST speichern
		final int methodCode = entry.getMethod();
		if ((methodCode == 1) || (methodCode == RequestWriter.POST)){
			final Url url = entry.getUrl();
			appendEntry(offlineWorkFile, ((methodCode == 1) ? "GET " : "POST "), url.getSpec(), entry.getHeader("Referer"), url.getBody());
		}
	} // logRequestWithReferer


	protected final synchronized void logUrl(final String path){
		appendEntry(offlineWorkFile, "GET ", path, null, null);
	} // logUrl


	/**
	 * Each record is the request line, optional Referer and Content-Length, a blank line, then the
	 * body followed by two newlines. An empty body is treated as no body.
	 */
	private final static void appendEntry(final File file, final String prefix, final String url, final String referer, byte[] body){
		final StringBuffer line = new StringBuffer(300).append(prefix).append(url).append('\n');

		// Spezielle Header hinzufügen
		if (referer != null) line.append("Referer:").append(referer).append('\n');
		if (body != null){
			final int length = body.length;
			if (length > 0) line.append("Content-Length:").append(length).append('\n');
			else body = null;
		}
		line.append('\n');

		final String entry = line.toString();

		byte[] bytes = null;
		try{
			// The header text is UTF-8 encoded; the platform default is used only if that encoding
			// fails.
			bytes = entry.getBytes("UTF-8");
		}
		catch (Exception ex){
			bytes = entry.getBytes();
		}

		try{
			// The file is opened in append mode and closed for every entry, so nothing is held
			// open between calls.
			final OutputStream out = new FileOutputStream(file, true);
			out.write(bytes);
			if (body != null){
				out.write(body);
				out.write(new byte[]{10, 10}, 0, 2);
			}
			out.flush();
			out.close();
		}
		catch (Exception ex2){}
	} // appendEntry


	// Nichts zu tun; jeder Eintrag wird sofort geschrieben und geschlossen
	public static void flush(){
	} // flush

} // class RequestLogger
