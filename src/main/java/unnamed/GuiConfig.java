/*
 * Saves and restores GUI window positions and bounds in a settings file under config in the
 * application temp directory, using ConfigFile's header and version handling. store writes a
 * mainMenu section with x and y plus top-level surfSet and option bounds, and load reads the same
 * layout back into a WindowStateData.
 */
package unnamed;

import java.io.File;
import java.util.StringTokenizer;

public final class GuiConfig extends ConfigFile {
    private static final File configDir = new File(AppConfig.INSTANCE.tempDir, "config/");

    public final void loadGui(final WindowStateData data) {
        loadFile(configDir, "MM3-GalroVan.gui", "MM3-GalroVan Gui ", 1, data);
    }

    public final void saveGui(final WindowStateData data) {
        saveFile(configDir, "MM3-GalroVan.gui", "MM3-GalroVan Gui ", 1, data);
    }
    
    public final void load(final RequestParams params, final Object storage) {
        if (storage == null) return;
        final WindowStateData data = (WindowStateData) storage;

        RequestParams params2 = params;
        RequestParams section;
        String key = "mainMenu";
        StringTokenizer tokenizer = new StringTokenizer(key, ".");
        int len = tokenizer.countTokens() - 1;
        // walks the dotted path down to the wanted section
        while (true) {
            if (len-- <= 0) {
                section = (RequestParams) params2.get(tokenizer.nextToken());
                break;
            }
            if ((params2 = (RequestParams) params2.get(tokenizer.nextToken())) == null) {
                section = null;
                break;
            }
        }
        
        if (section != null) {
            if (section.has("x")) data.x = section.get("x", 0);
            if (section.has("y")) data.y = section.get("y", 0);
        }
        // Bounds are rebuilt from their stored text only when the key is present; otherwise the
        // earlier values stay.
        if (params.has("surfSet"))  data.surfSetBounds  = new WindowBounds(params.get("surfSet", null));
        if (params.has("option"))   data.preferencesBounds   = new WindowBounds(params.get("option", null));
    }

    protected final void store(final StringBuffer out, final Object storage) {
        if (storage == null) return;
        final WindowStateData data = (WindowStateData) storage;

        out.append("[mainMenu\r\n");
        appendLong(out, "x", data.x);
        appendLong(out, "y", data.y);
        out.append("]\r\n");
        appendLine(out, "surfSet",  data.surfSetBounds);
        appendLine(out, "option",  data.preferencesBounds);
    }
}
