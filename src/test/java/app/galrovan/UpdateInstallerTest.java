package app.galrovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateInstallerTest {

    @TempDir
    Path dir;

    private File writeJar(String name, String version, String... entries) throws IOException {
        File jar = dir.resolve(name).toFile();
        jar.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            out.write(("Manifest-Version: 1.0\r\nVersion: " + version + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return jar;
    }

    private String read(String path) throws IOException {
        return Files.readString(dir.resolve(path), StandardCharsets.ISO_8859_1);
    }

    @Test
    void installsNewerArchiveIntoProgramFolderAndDeletesIt() throws IOException {
        Files.writeString(dir.resolve("kept.txt"), "old");
        File update = writeJar("lib/MM3-GalroVanUpdate.jar", "2030.01.01",
                "program/lib/new.txt", "documentation/page.html", "onlyNew/program/kept.txt", "other/ignored.txt");

        new UpdateInstaller(dir.toFile());

        assertEquals("program/lib/new.txt", read("lib/new.txt"));
        assertEquals("documentation/page.html", read("documentation/page.html"));
        assertEquals("old", read("kept.txt"));
        assertFalse(dir.resolve("ignored.txt").toFile().exists());
        assertFalse(update.exists());
    }

    @Test
    void archiveTooOldOrNotNewerThanLibraryIsDeletedUninstalled() throws IOException {
        File update = writeJar("lib/MM3-GalroVanUpdate.jar", "2010.12.31", "program/a.txt");
        new UpdateInstaller(dir.toFile());
        assertFalse(dir.resolve("a.txt").toFile().exists());
        assertFalse(update.exists());

        writeJar("lib/MM3-GalroVanLib.jar", "2020.06.01");
        update = writeJar("lib/MM3-GalroVanUpdate.jar", "2020.06.01", "program/b.txt");
        new UpdateInstaller(dir.toFile());
        assertFalse(dir.resolve("b.txt").toFile().exists());
        assertFalse(update.exists());
    }

    @Test
    void entryLeavingTheFolderIsRefused() throws IOException {
        Path program = Files.createDirectory(dir.resolve("program"));
        writeJar("program/lib/MM3-GalroVanUpdate.jar", "2030.01.01", "program/../escaped.txt", "program/inside.txt");

        new UpdateInstaller(program.toFile());

        assertFalse(dir.resolve("escaped.txt").toFile().exists());
        assertTrue(program.resolve("inside.txt").toFile().isFile());
    }
}
