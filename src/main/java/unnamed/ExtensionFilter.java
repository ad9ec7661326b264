package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the profile files of a window, named with its extension (".mirror", ".update").
 */
final class ExtensionFilter implements FilenameFilter
{
     private final AppController panel;

     ExtensionFilter(AppController panel)
     {
          this.panel = panel;
     }

     public final boolean accept(File dir, String name)
     {
          return name.endsWith(panel.rootPath);
     }
}
