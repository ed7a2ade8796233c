/*
 * Starts the program's Main in separate headless JVMs, each in one temporary folder that holds a
 * copy of the bundled default model. Each run keeps its user preferences inside that folder. The
 * tests check --export of a template to EPS, PNG and GIF and --export-xta, as well as the exit
 * status and message of exports that cannot be made. model() sets the folder up once before all
 * tests, and clean() deletes it afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.gui.Main;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The command-line switches that work without a window. They end the process, so each run is a
 * Java process of its own on this test's class path, in a temporary folder with its own settings.
 */
@Timeout(60)
class CommandLineTest {
    private static Path tmp;

    @BeforeAll
    static void model() throws Exception {
        tmp = Files.createTempDirectory("cli-test");
        // The leading slash looks up Main.DEFAULT_NEW_SYSTEM from the class path root instead of
        // Main's package; the copy becomes model.xml in the folder.
        try (InputStream in = Main.class.getResourceAsStream("/" + Main.DEFAULT_NEW_SYSTEM)) {
            Files.copy(in, tmp.resolve("model.xml"));
        }
    }

    @AfterAll
    static void clean() throws Exception {
        try (var files = Files.walk(tmp)) {
            // Reverse order deletes files before their folders.
            files.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** Runs Main with the arguments; gives the exit status and then the output. */
    private static List<String> main(String... args) throws Exception {
        // The java of the running JDK is used, headless so no window opens, with the user
        // preferences root moved into tmp so the runs never touch the user's own settings.
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-Djava.util.prefs.userRoot=" + tmp.resolve("prefs"),
                "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(List.of(args));
        // Standard error is merged into the output so error messages appear in it, and the output
        // is read to the end before waitFor so the child cannot block on a full pipe.
        Process p = new ProcessBuilder(command).directory(tmp.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The exit code comes first, as a string, so a whole result compares with a List.of of
        // strings.
        return List.of(String.valueOf(p.waitFor()), out);
    }

    @Test
    void exportsDrawATemplateAndWriteTheTextualModel() throws Exception {
        assertEquals("0", main("--export", "Template", "out.eps", "model.xml").get(0));
        // ISO-8859-1 maps every byte to a character, so the binary EPS reads without decoding
        // errors; %!PS-Adobe is the PostScript header.
        assertTrue(Files.readString(tmp.resolve("out.eps"), StandardCharsets.ISO_8859_1).startsWith("%!PS-Adobe"));
        // the drawing shows the template's location, in an image as in a GIF
        for (String file : new String[] {"out.png", "out.gif"}) {
            assertEquals("0", main("--export", "Template", file, "model.xml").get(0));
            BufferedImage image = ImageIO.read(tmp.resolve(file).toFile());
            // Every pixel is scanned in row order, with x = i % width and y = i / width. A pixel
            // counts as drawn when its alpha byte is non-zero and its blue byte is below 64:
            // opaque black 0xFF000000 counts, while white and transparent pixels do not.
            assertTrue(IntStream.range(0, image.getWidth() * image.getHeight())
                    .map(i -> image.getRGB(i % image.getWidth(), i / image.getWidth()))
                    .anyMatch(rgb -> (rgb >>> 24) > 0 && (rgb & 0xff) < 64), file + " is blank");
        }

        assertEquals("0", main("--export-xta", "out.xta", "model.xml").get(0));
        String xta = Files.readString(tmp.resolve("out.xta"));
        // The textual model declares the template as a process and names the system.
        assertTrue(xta.contains("process Template()") && xta.contains("system Process;"), xta);
    }

    @Test
    void anExportThatCannotBeMadeEndsWithAnErrorAndWritesNothing() throws Exception {
        // An unknown template name ends with status 1 and a single-line message.
        assertEquals(List.of("1", "The model has no template named P.\n"), main("--export", "P", "p.eps", "model.xml"));
        assertEquals(List.of("1", "The format of p.txt is not supported.\n"), main("--export", "Template", "p.txt", "model.xml"));
        // The refused export left no p.eps behind.
        assertFalse(Files.exists(tmp.resolve("p.eps")));
    }
}
