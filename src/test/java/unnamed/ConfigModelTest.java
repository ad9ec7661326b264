package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigModelTest {

    @Test
    void commandLineTakesBareWordsAndPairs() {
        RequestParams params = new RequestParams(new String[] {"indexer", "path=/data dir", "timeOut = 30", "log"});
        assertTrue(params.has("indexer"));
        assertTrue(params.has("log"));
        assertEquals("/data dir", params.get("path", (String) null));
        assertEquals(30, params.get("timeOut", 5));
        params.remove("log");
        assertFalse(params.has("log"));
        assertFalse(params.isEmpty());
    }

    @Test
    void valuesReadAsFlagsNumbersAndLists() {
        RequestParams params = new RequestParams();
        params.addLine("on=yes");
        params.addLine("off=No");
        params.addLine("n=abc");
        params.add("url", "a");
        params.add("url", "b");
        assertTrue(params.get("on", false));
        assertFalse(params.get("off", true));
        assertEquals(7, params.get("n", 7));
        assertEquals(Arrays.asList("a", "b"), params.getList("url"));
    }

    @Test
    void settingsFileReadsAndWritesBack() throws Exception {
        String text = "name=Default\nenabled=yes\n[filter\nurl=a\nurl=b\n]\nscript=[\nline 1\nline 2\n]\n";
        RequestParams params = new IniCodec().read(new BufferedReader(new StringReader(text)), 1);
        assertEquals("Default", params.get("name", (String) null));
        RequestParams section = (RequestParams) params.get("filter");
        assertEquals(Arrays.asList("a", "b"), section.getList("url"));
        assertEquals("line 1\nline 2", params.get("script", (String) null));
        StringWriter out = new StringWriter();
        new IniCodec().write(params, out);
        assertEquals(text, out.toString().replace("\r\n", "\n"));
    }

    @Test
    void surfSetWithReloadTimeOutsideTheListIsStillSaved(@TempDir Path dir) throws Exception {
        Settings2 set = new Settings2();
        set.name = "Ten";
        // 10 minutes: offered by the main window's delay combo, but not one of the surf set's reload names
        set.htmlReloadTime = set.gifReloadTime = 600000L;
        new SurfSetConfig().saveFile(dir.toFile(), "Ten.surfSet", "MM3-GalroVan SurfSet ", 2, set);
        String text = new String(Files.readAllBytes(dir.resolve("Ten.surfSet")), StandardCharsets.UTF_8);
        assertTrue(text.contains("htmlReloadTime=always\r\n"), text);
        assertTrue(text.contains("gifReloadTime=always\r\n"), text);
    }

    @Test
    void convertSettingsKeepTheClearFlag(@TempDir Path dir) {
        CacheSettings saved = new CacheSettings();
        saved.isClear = true;
        new ConvertSettings().saveFile(dir.toFile(), "MM3-GalroVan.convert", "MM3-GalroVan Convert ", 1, saved);
        CacheSettings loaded = new CacheSettings();
        assertEquals(1, new ConvertSettings().loadFile(dir.toFile(), "MM3-GalroVan.convert", "MM3-GalroVan Convert ", 1, loaded));
        assertTrue(loaded.isClear);
    }
}
