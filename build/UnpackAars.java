/*
 * Copies the class files packed in each AAR's classes.jar into the build's class folders: main
 * AARs go into classes and test AARs into test-classes, both under the folder named by the first
 * argument. unpack reads each .aar's nested classes.jar as a stream and writes every file entry to
 * the same relative path.
 */
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Build step: writes the classes.jar entries of each copied AAR into the class folders. */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path target = Paths.get(args[0]);
        Files.createDirectories(target.resolve("generated-sources/r"));
        unpack(target.resolve("aars/main"), target.resolve("classes"));
        unpack(target.resolve("aars/test"), target.resolve("test-classes"));
    }

    static void unpack(Path aars, Path out) throws IOException {
        Files.createDirectories(out);
        if (!Files.isDirectory(aars)) return;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path aar : files) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    ZipEntry classes = zip.getEntry("classes.jar");
                    if (classes == null) continue;
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(classes))) {
                        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                            Path dest = out.resolve(e.getName()).normalize();
                            // Directory entries are skipped because parent folders are created per
                            // file. An entry whose normalized path leaves the output folder, such
                            // as one starting with ../, is never written.
                            if (e.isDirectory() || !dest.startsWith(out)) continue;
                            Files.createDirectories(dest.getParent());
                            // Files.copy reads only to the end of the current jar entry. A class
                            // found in several AARs is overwritten, so the AAR visited last wins.
                            Files.copy(jar, dest, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
