/*
 * Colours result lines in a list by comparing the text with localised messages. Not-satisfied,
 * killing and error lines are red, satisfied lines dark green, maybe results dark yellow, and
 * lines starting with Established grey.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class ResultCellRenderer extends DefaultListCellRenderer
{
  private  QueryPanel queryPanel;

  ResultCellRenderer(QueryPanel qp)
  {
    super();
    queryPanel = qp;
  }

  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    // Null values keep a white background. Other values take the list background, even when they
    // are selected.
    setBackground(Color.white);
    // The checks run in order and a later match overrides an earlier colour, so an error substring
    // wins over a status match.
    if(value != null)
    {
      setBackground(list.getBackground());
      String val = (String) value;
      if(val.equals(QueryPanel.bundle.getString("v_propertyNotSatisfied"))) {
        setForeground(Color.red);
      }
      if(val.equals(QueryPanel.bundle.getString("v_killing"))){
        setForeground(Color.red);
      }
      if(val.equals(QueryPanel.bundle.getString("v_propertySatisfied"))) {
        setForeground(Color.green.darker());
      }
      if(val.equals(QueryPanel.bundle.getString("v_propertyMaybeSatisfied")) || val.equals(QueryPanel.bundle.getString("v_propertyMaybeNotSatisfied"))){
        setForeground(Color.yellow.darker());
      }
      if (((String)value).startsWith("Established")){
        setForeground(new Color(130, 130, 130));
      }
      if (val.contains(QueryPanel.bundle.getString("v_errorMessage")) ||
              val.contains(QueryPanel.bundle.getString("v_errorLocation")) ||
              val.contains(QueryPanel.bundle.getString("v_errorContext")))
      {
        setForeground(Color.red);
      }
      queryPanel.queryJList.repaint();
    }
    return this;
  }
}
