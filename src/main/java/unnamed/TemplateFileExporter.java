/*
 * Export dialog that writes the view's current template to a file. A Template goes through
 * TemplateDiagram.exportTemplate with this dialog's view options and translator, anything else is
 * cast to LscTemplate and exported through ElementView, both at the view's scale and with this
 * dialog as the graphics factory. After the stream is closed, the file's parent folder is stored
 * as the export directory.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.CachedOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Exports the template shown in a diagram to a file.
 */
final class TemplateFileExporter extends ExportDialog {
    private DiagramCanvas view;

    private ViewOptions viewOptions;
    private Translator translator;

    TemplateFileExporter(DiagramCanvas view, ViewOptions vo, Translator tr) {
        this.view = view;
        viewOptions = vo;
        translator = tr;
    }

    @Override
    public final boolean writeFile(File file) throws IOException {
        OutputStream os = new CachedOutputStream(file);
        if (view.template instanceof Template) {
            TemplateDiagram.exportTemplate(
                    (Template) view.template, os, this, null, viewOptions, translator, view.scale);
        } else {
            ElementView.exportVectorGraphics(
                    (LscTemplate) view.template, os, this, null, view.scale);
        }
        os.close();
        Main.setExportDir(file.getAbsoluteFile().getParentFile());
        return true;
    }
}
