/*
 * Holds the fields shared by listed entries; index starts at -1 and toString returns displayName,
 * which may be null.
 */
package unnamed;

import java.io.File;

public abstract class BaseEntry {
     public Url source;
     public String label; 
     public String summary;
     public String displayName;  
     public File file;
     public int index = -1;
     protected String description;
     protected String key;
     
     public String toString() {
         return displayName;
     }
}
