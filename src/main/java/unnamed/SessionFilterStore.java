/*
 * Reads and writes lists of session rules kept as ".filter" files in the session filter directory.
 * loadSessions and saveSessions pass the list to the inherited loadFile and saveFile at version 2.
 * The load and store hooks turn each bracketed "session" group into a ParamRule and back.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SessionFilterStore extends ConfigFile implements SurfSetKeys {
  private static final File sessionDir = new File(AppConfig.INSTANCE.tempDir, 
      "config/filter/session/");

  public SessionFilterStore() {
  }
  
  /**
   * The name is used as given, whereas saveSessions appends ".filter" itself.
   */
  public final List loadSessions(String filterSourceFileName) {
    List rules = new ArrayList();
    loadFile(sessionDir, filterSourceFileName, 
            "MM3-GalroVan Filter-Session ", 2, rules);
    return rules;
  }
  
  public final void saveSessions(String filterSetName, List rules) {
    String fileName = new StringBuffer(20).append(filterSetName).append(".filter").toString();
    // The previous contents are read before saveFile overwrites them, so backupFile receives both
    // the old and the new bytes.
    byte[] prevData = readBytes(sessionDir, fileName);
    byte[] newData = saveFile(sessionDir, fileName, 
       "MM3-GalroVan Filter-Session ", 2, rules);
    backupFile(sessionDir, filterSetName, newData, prevData);
  }
  
  public final void load(RequestParams params, Object settings) {
    if (settings == null) return;
    List filterList, rules = (List) settings;
    if ((filterList = params.getList("session")) != null) {
      for (Iterator it = filterList.iterator(); it.hasNext();) {
        RequestParams filter = (RequestParams) it.next();
        // convert the mode indices of version 1
        if (version == 1) {
          int i = indexOfString(filter.get("mode", null), SESSION_MODE_NAMES_V1, 2);
          // Version 1 has no mode at index 3. Indices from 3 upward shift by one to land on the
          // current MODE_NAMES numbering.
          if (i >= 3) ++i;
          rules.add(new ParamRule(filter.get("url", null), i, 
              filter.get("session", null)));
        } else
        rules.add(new ParamRule(filter.get("url", null), 
            indexOfString(filter.get("mode", null), MODE_NAMES, 2), 
            filter.get("session", null)));
      }
    }
  }
  
  protected final void store(StringBuffer buf, Object settings) {
    if (settings == null) return;
    List rules = (List) settings;
    ParamRule rule;
    for (Iterator it = rules.iterator(); it.hasNext();) {
      rule = (ParamRule) it.next();
      buf.append("[session\r\n");
      appendLine(buf, "url", rule.getPattern());
      appendChoice(buf, "mode", rule.getType(), MODE_NAMES);
      appendLine(buf, "session", rule.buildPattern());
      buf.append("]\r\n");
    }
  }
}
