/*
 * Loads the application's image resources and shares them through static fields. The constructor
 * must run before the static helpers. It reads 63 data blocks from the "/img" resource through
 * DataBlockReader, builds the window icon images from two of them, and reads an icon file's bytes
 * into iconBytes. applyWindowIcons, iconAt and iconAtWithDescription then read that shared state.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

public final class IconResources {

    public static byte[][] imageData;
    private static Image windowIcon;
    private static List iconList;
    public static byte[] iconBytes;
    private static Class listClass;

    public IconResources() {
        try {
            // DataBlockReader fills these slots; entries 22 and 23 are turned into the window
            // images.
            imageData = new byte[63][];
            DataBlockReader.readBlocks(IconResources.class.getResourceAsStream("/img"), imageData);
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            windowIcon = toolkit.createImage(imageData[22]);
            // Both images go to setIconImages so the platform can pick a size; the first also
            // serves as the single-icon fallback.
            iconList = Arrays.asList(new Image[]{windowIcon, toolkit.createImage(imageData[23])});
        } catch (Exception e) {
            throw e;
        }
        try {
            InputStream in = IconResources.class.getResourceAsStream("/MM3.ico");
            // The stream is copied in 318-byte chunks. Any failure, including a missing resource
            // whose stream is null, leaves iconBytes null rather than stopping construction.
            ExposedBuffer baos = new ExposedBuffer(318);
            byte[] buf = new byte[318];
            while (true) {
                int bytesRead = in.read(buf, 0, buf.length);
                if (bytesRead == -1) {
                    break;
                }
                baos.write(buf, 0, bytesRead);
            }
            in.close();
            baos.flush();
            baos.close();
            iconBytes = baos.toByteArray();
        } catch (Exception e2) {
            iconBytes = null;
        }
    }

    public static void applyWindowIcons(Frame frame) {
        try {
            Class[] paramTypes = new Class[1];
            // setIconImages is found by reflection so the code still runs where Frame lacks that
            // method. Any Throwable falls back to setIconImage with one icon. The List class is
            // cached after the first lookup.
            paramTypes[0] = listClass == null ? (listClass = loadClass("java.util.List")) : listClass;
            frame.getClass().getMethod("setIconImages", paramTypes).invoke(frame, iconList);
        } catch (Throwable t) {
            frame.setIconImage(windowIcon);
        }
    }

    /**
     * Creates a new ImageIcon on each call; index must fall within the 63 loaded slots.
     */
    public static ImageIcon iconAt(int index) {
        return new ImageIcon(imageData[index]);
    }

    public static ImageIcon iconAtWithDescription(int index, int titleKey) {
        ImageIcon icon = new ImageIcon(imageData[index]);
        icon.setDescription(Messages.get(titleKey));
        return icon;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, which the caller's
     * Throwable handler still catches.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
