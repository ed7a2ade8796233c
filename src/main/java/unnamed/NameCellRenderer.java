/*
 * Table cell renderer that draws the name of a problem row and colors it by selection state and by
 * the row's error flag.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class NameCellRenderer extends DefaultTableCellRenderer
{
  @Override
  public final Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
  {
    // Each cell value must be a whole ProblemRow; a value of any other type makes this cast throw.
    ProblemRow problemRow = (ProblemRow) value;

    // The row's name object, which can be a property or a template, is handed on in place of the
    // row, so the default renderer shows that object as text.
    Component renderer = super.getTableCellRendererComponent(table,
                                                             problemRow.name,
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
