/*
 * Checks an update server for a newer release and downloads it into the data directory.
 * checkUpdate fetches a plain-text descriptor into the shared static settings and derives a date
 * and a version label. It compares the date with a fixed cutoff and, when needed, sends a HEAD
 * request to learn the archive size. downloadUpdate then streams the archive to disk. Both go
 * through openRequest, which builds the URL and headers and routes the request through a proxy
 * taken from the Settings2 connection; any failure leaves either method as an unchecked throw.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;

public class BackgroundTask {
   private static final AppConfig config = AppConfig.INSTANCE;
   
   /**
    * Shared by all instances and cleared at the start of each checkUpdate, so after a check its
    * keys describe that latest check only.
    */
   public static RequestParams settings = new RequestParams();
   private Settings2 connection;
   
   public BackgroundTask(Settings2 connection) { this.connection = connection; }
   
   public final boolean checkUpdate(long lastModified) {
      try {
         settings.clear();
         
         // Stays 2 unless the descriptor's first line supplies another number; a value above 2
         // skips the size probe further down.
         int version = 2;
         String line;
         
         try {
            // A lastModified of -1 requests the alternate descriptor and marks the User-Agent with
            // "0:0:".
            HttpMessageSource msgMeta = this.openRequest(1, lastModified == -1 ? "update2m.txt" : "update2.txt", lastModified);            this.onRequest();
            String responseBody = msgMeta.readBody().toString();            msgMeta.close();
            StringTokenizer st = new StringTokenizer(responseBody, "\n\r");
            
             // The body is read only when its first line starts with the expected header. The
             // version is the number after that line's last space, and each later line that is
             // neither blank nor starts with '#' goes to settings.addLine.
             if ((line = st.nextToken().trim()).startsWith("MM3-GalroVan Update")) {
               version = Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
               
               while (st.hasMoreTokens()) {
                  if ((line = st.nextToken().trim()).length() > 0) {
                     if (line.charAt(0) != '#') {
                        settings.addLine(line);
                     }
                  }
               }
            }
         }
         catch (Exception ex) {}
         
         // Failures while fetching or parsing the descriptor are swallowed above, so a missing or
         // blank date is what ends the check, by throwing an exception that the outer catch
         // rethrows.
         line = settings.get("date", null);
         
         if (line == null || (line = line.trim()).length() == 0) {
            throw new Exception((String)null);
         }
         
         long date = License.DATE_FORMAT.parse(line).getTime();
         
         if (this.settings.getString("version") == null) {
            // version is "year/week*10+weekday" (Monday = 0) of the update date
            GregorianCalendar gc = new GregorianCalendar(Locale.ENGLISH);
            
            gc.setLenient(true);
            gc.setFirstDayOfWeek(Calendar.MONDAY);
            // Monday as the first day, with at least four days in the first week, gives ISO-8601
            // week numbers; a Wednesday in week 23 gives dw 2 and the label yr/232.
            gc.setMinimalDaysInFirstWeek(4);
            gc.setTimeInMillis(date);
            
            int yr = gc.get(Calendar.YEAR);
            int wk = gc.get(Calendar.WEEK_OF_YEAR);
            int dw = 0;
            
             switch (gc.get(Calendar.DAY_OF_WEEK)) {
               case Calendar.SUNDAY:    dw = 6; break;
               case Calendar.MONDAY:    dw = 0; break;
               case Calendar.TUESDAY:   dw = 1; break;
               case Calendar.WEDNESDAY: dw = 2; break;
               case Calendar.THURSDAY:  dw = 3; break;
               case Calendar.FRIDAY:    dw = 4; break;
               case Calendar.SATURDAY:  dw = 5; break;
            }
            
            this.settings.put("version", (new StringBuffer(8)).append(yr).append('/').append(wk * 10 + dw).toString());
         }
         
         // An update date at or before this fixed timestamp never counts as an update.
         if (1314568800252L >= date) {
            return false;
         }
         
         settings.put("date", date);
         
         // A descriptor version above 2 marks the update for download at once, without probing the
         // archive.
         if (version > 2) {
            settings.put("download", Boolean.TRUE);
               
            return true;
         }
         
         HttpTransfer transfer = this.openRequest(RequestWriter.HEAD, (new StringBuffer(25)).append(config.getLanguageCode()).append("/MM3-GalroVanUpdate.zip").toString(), -2);
         HttpResponse response = transfer.response;
         transfer.close();
         boolean isUpdate;
         int blockCount;
         
         // An update is reported only for a 200 response with a positive content length, and that
         // length is kept under "length".
         if (response.hasStatusCode(200) && (blockCount = response.getContentLength()) > 0) {
            this.settings.put("length", blockCount);
            isUpdate = true;
         }
         else {
            isUpdate = false;
         }
         
         return isUpdate;
      }
      catch (Throwable ex) {
         // rethrowUnchecked always throws on its own; this throw only satisfies the compiler's
         // flow analysis.
         throw rethrowUnchecked(ex);
      }
   }
   
   public final void downloadUpdate() {
      try {
         HttpTransfer transfer = this.openRequest(1, (new StringBuffer(25)).append(config.getLanguageCode()).append("/MM3-GalroVanUpdate.zip").toString(), -2);
         HttpResponse response = transfer.response;
         if (response.hasStatusCode(200))
         {
            // Any earlier file is deleted before writing, so a failed download leaves no stale
            // copy; the remote .zip is stored under lib/ with a .jar name.
            File targetFile = new File(this.config.dataDir, "lib/MM3-GalroVanUpdate.jar");    targetFile.delete();
            
             try {
               OutputStream out = new FileOutputStream(targetFile);
               transfer.writeBody(out);
               out.flush();
               out.close();
               transfer.close();
               return;
            }
            catch (Exception ex) { /* discard broken file */ targetFile.delete(); }
         } try { transfer.close(); }
         catch (Exception ex) { }
         
         // Reached after a non-200 response or a failed write, once the transfer is closed, so
         // callers see the same failure in both cases.
         throw new Exception("broken Download");
      }
      catch (Throwable ex) {
         throw rethrowUnchecked(ex);
      }
   }
   
   /**
    * onRequest runs before each request is built, so subclasses can hook in at that point.
    */
   private DirectConnection openRequest(int method, String path, long modified) throws IOException, FetchException {
      onRequest();
      // The system property updateServer replaces the update server's base address.
      Url u = new Url((new StringBuffer(100)).append(System.getProperty("updateServer", "http://www.updates.example/GalroVan/")).append(LicenseManager.edition).append("/update/").append(path).toString());
      
      RequestWriter writer = new RequestWriter(method, u);
      writer.addHeader("Host", (Object)u.getAuthority());
      writer.addHeader("Accept", (Object)"*/*");
      writer.addHeader("Accept-Language", (Object)this.config.getLanguageCode());
      writer.addHeader("Accept-Charset", (Object)"ISO-8859-1");
      writer.addHeader("Cache-Control", (Object)"no-cache");
      writer.addHeader("Pragma", (Object)"no-cache");
      writer.addConnection("close");
      
      StringBuffer sb = (new StringBuffer(150)).append(AssistantRequestHandler.userAgent);
      // A modified of -1 adds "0:0:", a non-negative one adds a flag chosen by autoUpdate plus the
      // timestamp, and any other value, such as the -2 used for the archive, adds nothing; with -2
      // and counters 5 and 3 the agent ends in "5:3".
      if (modified == -1) {
         sb.append("0:0:");
      } else if (modified >= 0) {
         sb.append(this.config.autoUpdate == 0 ? '1' : '4').append(':').append(modified).append(':');
      }
      writer.addHeader("User-Agent", (Object)sb.append(RequestHandler.requestCount).append(':').append(RequestHandler.fetchCount).toString());
      
      DirectConnection channel = new DirectConnection();
      // In dynamic mode a proxy script from loadProxyScript(0) picks the proxy for this URL;
      // without a script the fixed proxyAddress is used.
      CompiledPacScript script = this.connection.dynamicMode ? this.connection.loadProxyScript(0) : null;
      channel.process(script != null ? script.findProxy(u) : this.connection.proxyAddress, writer, this.connection);
      
      return channel;
   }    
   
   /**
    * Empty by default; openRequest calls it before each request, and checkUpdate calls it once
    * more after opening the descriptor request.
    */
   protected void onRequest() { }
   
   // Rethrows any throwable, checked or not, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the throwable propagates unchanged whether checked
      // or not; at the call sites T is inferred as RuntimeException.
      throw (T)thrown;
   }
}
