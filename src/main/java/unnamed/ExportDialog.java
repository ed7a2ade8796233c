package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsbase.util.export.ExportFileType;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;

/**
 * FreeHEP's export dialog for drawings that paint themselves: the user picks a file and one of the
 * {@link ExportFormats}, and the subclass writes the file in {@link #writeFile(File)} on graphics
 * from {@link #createGraphics(OutputStream, Dimension)}.
 */
public abstract class ExportDialog extends org.freehep.graphicsbase.util.export.ExportDialog
        implements VectorGraphicsFactory {
    /** The prefix of the keys under which FreeHEP's dialog keeps the file and the format. */
    private static final String KEY = org.freehep.graphicsbase.util.export.ExportDialog.class.getName();

    /** The output settings: the caller's, and what the dialog's option panels change. */
    public UserProperties properties = new UserProperties();
    /**
     * Each dialog has its own formats, so the format chosen in one dialog does not change
     * another's.
     */
    private final ExportFormats formats = new ExportFormats();
    private String creator;

    protected ExportDialog() {
        super(null, false);
        // The formats are offered in the order of the list, PostScript first.
        formats.types.forEach(this::addExportFileType);
    }

    /** The kind of drawing, which the file names as its creator. */
    public void setFormat(String format) {
        creator = format;
    }

    /** The file the dialog offers; its extension preselects the format. */
    public void setFileName(String path) {
        properties.setProperty(KEY + ".SaveAsFile", path);
        // The extension is what follows the last dot, lower-cased; e.g. "chart.EPS" gives "eps". A
        // path without a dot gives the whole path. A match also makes that format the one
        // createGraphics writes.
        if (formats.isSupported(path.substring(path.lastIndexOf('.') + 1).toLowerCase())) {
            // The type is preselected by its filter's description, the value stored under this
            // key.
            properties.setProperty(KEY + ".SaveAsType", formats.format.getFileFilter().getDescription());
        }
    }

    /** Shows the dialog; name is the file's name when no file was set. */
    public void show(Component parent, String title, String name) {
        // The properties are handed over on every show, so an object assigned to the field since
        // the last showing is used too.
        setUserProperties(properties);
        showExportDialog(parent, title, null, name);
    }

    /** Writes the drawing to the file the user chose, in the format of {@link #createGraphics}. */
    public abstract boolean writeFile(File file) throws IOException;

    @Override
    protected boolean writeFile(Component target, ExportFileType type) throws IOException {
        // Remembers the chosen type, so createGraphics writes the file in this format.
        formats.format = (AbstractExportFileType) type;
        // FreeHEP asks before replacing a file and keeps the choice; the writing is the subclass's
        return super.writeFile(target, new ExportFileType() {
            public String getDescription() { return type.getDescription(); }
            public String[] getExtensions() { return type.getExtensions(); }
            public String[] getMIMETypes() { return type.getMIMETypes(); }
            public void exportToFile(OutputStream os, Component[] c, Component p, Properties pr, String cr) {
                // Exports only go through the file variant; an export to a stream fails.
                throw new UnsupportedOperationException();
            }
            public void exportToFile(File file, Component[] c, Component p, Properties pr, String cr) throws IOException {
                // The argument is a File, so this calls the subclass's writeFile(File), not the
                // method it is in.
                writeFile(file);
            }
        });
    }

    /** Graphics of the chosen format with the output settings. */
    public VectorGraphics createGraphics(OutputStream out, Dimension size) throws IOException {
        VectorGraphics graphics = formats.graphics(out, size);
        graphics.setProperties(properties);
        // Without setFormat the graphics keep the creator they had.
        if (creator != null) {
            graphics.setCreator(creator);
        }
        return graphics;
    }

    @Override
    public VectorGraphics create(OutputStream out, Dimension size) {
        try {
            return createGraphics(out, size);
        } catch (IOException e) {
            // create may not throw IOException, so the error is passed on unchecked.
            throw new UncheckedIOException(e);
        }
    }
}
