package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** The message table and the images, loaded at the start as the splash window's steps load them. */
class MessagesTest {

    @Test
    void startLoadsTheTextsAndImages() {
        ConfigLoader loader = new ConfigLoader();
        loader.context = AppConfig.INSTANCE;
        GalroVanWindow splash = new GalroVanWindow();
        try {
            loader.loadTextResources(splash);
        } finally {
            splash.dispose();
        }
        assertEquals(1105, Messages.texts.length);
        assertEquals("", Messages.get(7));
        assertNotNull(IconResources.iconAt(22));

        AppConfig.INSTANCE.setLanguage(0);
        assertEquals("5 pages: 2 from the cache, 3 fetched, 4 OK, 1 failed.\n",
                Messages.format(156, new Object[] {"5", "2", "3", "4", "1"}));
        assertEquals("", Messages.get(-1));
        assertEquals("", Messages.get(100000));
        StringBuffer sb = new StringBuffer("x ");
        Messages.appendTo(sb, new String[] {"1.1.2026", "12:00"});
        assertEquals("x 1.1.2026 12:00", sb.toString());
    }
}
