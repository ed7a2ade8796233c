/*
 * Table cell renderer that draws the message text of a problem row and colors it by selection
 * state and by the row's error flag.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class MessageCellRenderer extends DefaultTableCellRenderer
{

  @Override
  public final Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
  {
    // Each cell value must be a whole ProblemRow, of which only the message is shown; a value of
    // any other type makes this cast throw.
    ProblemRow problemRow = (ProblemRow) value;
    Component renderer = super.getTableCellRendererComponent(table,
                                                         problemRow.message,
                                                         isSelected,
                                                         hasFocus,
                                                         row,
                                                         column);
    // Selected cells use the look-and-feel's text selection color; otherwise rows with the error
    // flag set are drawn dark green and all others black.
    renderer.setForeground(
        isSelected ? TemplateEditor.selectionColor : problemRow.error ? TemplateEditor.darkGreen : TemplateEditor.black);
    return renderer;
  }

}
