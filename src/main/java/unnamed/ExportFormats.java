package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.exportchooser.ImageExportFileType;
import org.freehep.graphicsio.gif.GIFExportFileType;
import org.freehep.graphicsio.ps.EPSExportFileType;
import org.freehep.graphicsio.ps.PSExportFileType;

/**
 * The formats a drawing can be exported to, known by their file extensions: PostScript and
 * Encapsulated PostScript, PNG, JPEG and GIF. FreeHEP's own list of formats is kept in a registry
 * that Java 9 and later refuse, so the formats are listed here.
 */
public final class ExportFormats implements VectorGraphicsFactory {
    /**
     * The first type, PostScript, is the default format and the one the measuring pass always
     * uses.
     */
    final List<AbstractExportFileType> types = List.of(new PSExportFileType(), new EPSExportFileType(),
            image("png"), image("jpg"), new GIFExportFileType());
    AbstractExportFileType format = types.get(0);

    private static AbstractExportFileType image(String name) {
        // Takes the first writer ImageIO has for the name; next() throws when the platform has
        // none, so building the list fails.
        return new ImageExportFileType(ImageIO.getImageWritersByFormatName(name).next().getOriginatingProvider());
    }

    /** Tells whether an extension (without the dot) names a format; if so, create writes that one. */
    public boolean isSupported(String extension) {
        for (AbstractExportFileType type : types) {
            // Extensions are compared exactly as given, so callers pass them lower-cased and
            // without the dot.
            if (Arrays.asList(type.getExtensions()).contains(extension)) {
                // Only a match changes the format; an unknown extension leaves the previous one in
                // place.
                format = type;
                return true;
            }
        }
        // The first type listing the extension wins.
        return false;
    }

    /**
     * Graphics of the format. The measuring pass, which writes nowhere, measures on PostScript:
     * the GIF writer refuses its small image.
     */
    VectorGraphics graphics(OutputStream out, Dimension size) throws IOException {
        return (out instanceof GraphicsOutputTarget ? types.get(0) : format).getGraphics(out, size);
    }

    @Override
    public VectorGraphics create(OutputStream out, Dimension size) {
        try {
            return graphics(out, size);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
