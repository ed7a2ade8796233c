/*
 * Table model that lists problems as rows under position and description columns. setProblems
 * replaces all rows. For each problem it resolves the XPath to an element of the document when
 * possible and otherwise keeps the XPath text.
 */
package unnamed;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.io2.Problem;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

final class ProblemTableModel extends AbstractTableModel
{
  /**
   * Column titles come from TemplateEditor's bundle and are read once, when the class loads.
   */
  private static final String[] columnNames = {
    TemplateEditor.bundle.getString("ptet_position"),
    TemplateEditor.bundle.getString("ptet_description")
  };

  /**
   * Empty until setProblems is first called.
   */
  ProblemRow[] rows = new ProblemRow[0];


  public ProblemTableModel()
  {
  }


  public final void setProblems(ArrayList<Problem> problems, Document doc)
  {
    rows = new ProblemRow[problems.size()];

    int index = 0;

    // A problem counts as a warning only when its type equals "warning" exactly.
    for (Problem p: problems) {
      Element e;
      if ((e = doc.resolveXPath(p.getXPath())) != null)
        rows[index++] = new ProblemRow(e, p.getMessage(), p.getType().equals("warning"));

      else
        rows[index++] = new ProblemRow(p.getXPath(), p.getMessage(), p.getType().equals("warning"));
    }

    // Notifies listening tables that every row may have changed.
    fireTableDataChanged();
  }


  public final int getColumnCount()
  {
    return columnNames.length;
  }
  
  
  public final int getRowCount()
  {
    return rows.length;
  }
  
  
  /**
   * Returns the whole ProblemRow, whatever the column.
   */
  public final Object getValueAt(int row, int column)
  {
    return rows[row];
  }  
  
  
  public final String getColumnName(int column)
  {
    return columnNames[column];
  }
}
