import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

/**
 * Build step (run by the pom): writes the class path resources /txt, /img and /MM3.ico.
 * Arguments: the message table (lines "id TAB english [TAB german]", "\n" stands for a line
 * break, a missing German text takes the English one) and the output directory.
 */
public class MakeResources {

    static final Charset ISO = StandardCharsets.ISO_8859_1;

    public static void main(String[] args) throws IOException {
        Path out = Files.createDirectories(Paths.get(args[1]));

        // /txt: header line, then gzip of "N\n" and the pairs (English, German) from N-1 down to 0,
        // each text ended by 0xFF (read by ConfigLoader.loadTextResources)
        TreeMap<Integer, String[]> texts = new TreeMap<>();
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            if (line.isEmpty()) continue;
            String[] f = line.replace("\\n", "\n").split("\t", -1);
            String en = f.length > 1 ? f[1] : "";
            String[] pair = {en, f.length > 2 ? f[2] : en};
            for (String s : pair)
                if (!ISO.newEncoder().canEncode(s) || s.indexOf('\u00ff') >= 0)
                    throw new IllegalArgumentException("id " + f[0] + ": not ISO-8859-1 or holds 0xFF");
            if (texts.put(Integer.valueOf(f[0]), pair) != null)
                throw new IllegalArgumentException("id " + f[0] + " twice");
        }
        int n = texts.isEmpty() ? 0 : texts.lastKey() + 1;
        ByteArrayOutputStream txt = new ByteArrayOutputStream();
        txt.write("MM3-GalroVan Text 5\n".getBytes(ISO));
        try (OutputStream gz = new GZIPOutputStream(txt)) {
            gz.write((n + "\n").getBytes(ISO));
            for (int i = n; i-- > 0;) {
                for (String s : texts.getOrDefault(i, new String[] {"", ""})) {
                    gz.write(s.getBytes(ISO));
                    gz.write(0xFF);
                }
            }
        }
        Files.write(out.resolve("txt"), txt.toByteArray());

        // /img: header line, then 63 blank PNGs from the last to the first, each after its
        // 2-byte big-endian length (read by DataBlockReader via IconResources). 44-47 are drawn
        // in the 20x20 CounterIcon; 22 and 23 are the two window icon sizes.
        ByteArrayOutputStream img = new ByteArrayOutputStream();
        img.write("MM3-GalroVan Images 63\n".getBytes(ISO));
        for (int i = 63; i-- > 0;) {
            int size = i >= 44 && i <= 47 ? 20 : i == 23 ? 32 : 16;
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", png);
            img.write(png.size() >> 8);
            img.write(png.size());
            png.writeTo(img);
        }
        Files.write(out.resolve("img"), img.toByteArray());

        // /MM3.ico: one blank 16x16 16-colour icon, fully transparent through its AND mask
        ByteBuffer ico = ByteBuffer.allocate(318).order(ByteOrder.LITTLE_ENDIAN);
        ico.putShort((short) 0).putShort((short) 1).putShort((short) 1);
        ico.put((byte) 16).put((byte) 16).put((byte) 16).put((byte) 0).putShort((short) 1).putShort((short) 4)
            .putInt(296).putInt(22);
        ico.putInt(40).putInt(16).putInt(32).putShort((short) 1).putShort((short) 4).putInt(0).putInt(192)
            .putInt(0).putInt(0).putInt(16).putInt(0);
        ico.position(318 - 64);
        while (ico.hasRemaining()) ico.put((byte) 0xFF);
        Files.write(out.resolve("MM3.ico"), ico.array());
    }
}
