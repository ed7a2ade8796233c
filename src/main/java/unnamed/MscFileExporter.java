/*
 * Writes the message-sequence chart to a vector graphics file, either the whole chart or just the
 * selected rows. It first lays the chart out on a throwaway 10 by 10 target to learn the row
 * positions. It then sizes the real output to the header plus the chosen rows and shifts the
 * drawing so the first chosen row sits under the header.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.io2.CachedOutputStream;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;

final class MscFileExporter extends ExportDialog
{
    private boolean selectedOnly;
    private MscPane msc;

    MscFileExporter(MscPane msc, boolean selectedOnly)
    {
        super();
        this.msc = msc;
        this.selectedOnly = selectedOnly;
    }

    @Override
    public final boolean writeFile(File file) throws IOException
    {
        int fromIndex;
        int toIndex;

        if (selectedOnly) {
            fromIndex = msc.selectionModel.getMinSelectionIndex();
            toIndex = msc.selectionModel.getMaxSelectionIndex();
        } else {
            fromIndex = 0;
            toIndex = msc.model.getSize() - 1;
        }


        // Create dummy graphics to get rows
        VectorGraphics dummy = createGraphics(new GraphicsOutputTarget(), new Dimension(10, 10));
        MscPainter drawing = new MscPainter(msc.system, msc.model);

        dummy.startExport();
        drawing.computeLayout(dummy);
        dummy.endExport();

        // Compute the vertical range of the exported rows
        int top, bottom;

        // A range starting at row 0 keeps the space above the first row, and a range ending at the
        // last row runs to the full panel height.
        top = (fromIndex == 0) ? 0 : MscPainter.eventTopY(fromIndex);

        if (toIndex == (msc.model.getSize() - 1)) {
            bottom = drawing.getPanelHeight();
        } else {
            bottom = MscPainter.eventBottomY(toIndex);
        }

        Dimension bounds = new Dimension(drawing.getPanelWidth(),
                MscPainter.getHeaderHeight() + (bottom - top));

        OutputStream stream = new CachedOutputStream(file);
        VectorGraphics vg = createGraphics(stream, bounds);

        vg.startExport();
        drawing.drawHeader(vg, bounds.width);
        // Shifting by header height minus top puts the first exported row right below the header,
        // e.g. a header of 40 and a top of 300 move y 300 to y 40.
        vg.translate(0, MscPainter.getHeaderHeight() - top);
        drawing.drawTrace(vg, fromIndex, toIndex, -1);
        vg.endExport();
        stream.close();
        // After a write, the export folder and the file name are kept as the defaults for the next
        // export.
        Main.setExportDir(file.getAbsoluteFile().getParentFile());
        msc.exportName = file.getName();

        return true;
    }
}
