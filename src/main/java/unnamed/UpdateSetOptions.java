/*
 * Holds update-set options: reuse flags and ages for HTML and other files, a test flag, a name
 * pattern, and two archive directories.
 */
package unnamed;

import java.io.File;

public final class UpdateSetOptions extends CaptureSet {

    public boolean isReuseHtml = false;
    public String reuseHtmlAge = "1d";
    public boolean isReuseOther = false;
    public String reuseOtherAge = "1w";
    public boolean isTest = true;
    public String updateArchiveName = "-[yy.MM.dd]";
    public File cacheArchive;
    public File updateArchive;

}
