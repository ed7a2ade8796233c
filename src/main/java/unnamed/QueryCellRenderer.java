/*
 * Draws every query row of a list by returning one reused panel. The panel holds a formula or
 * comment label that takes the spare width, the result message, a plot button shown only for
 * queries with plots, and a status icon. QueryMouseHandler reads plotButton's bounds for hit tests
 * and sets pressedRow, so the stamped button looks pressed in that one row.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.QueryValue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

final class QueryCellRenderer extends JPanel implements ListCellRenderer
{
  private JLabel statusIcon;
  private JLabel messageLabel;
  /**
   * Package-visible so the mouse handler can read its bounds, which are in cell coordinates.
   */
  JButton plotButton = new JButton();
  private FormulaLabel formulaLabel;
  /**
   * -1 means no row. QueryMouseHandler sets it on a press over the button and resets it to -1 on
   * every release.
   */
  int pressedRow = -1; // index of mouse pressed row in this list
  private static boolean assertionsDisabled = !QueryPanel.class.desiredAssertionStatus();
  private QueryPanel queryPanel;

  public QueryCellRenderer(QueryPanel qp, int fontSize)
  {
    super(new GridBagLayout());
    queryPanel = qp;

    // The status icon lookup below indexes statusIcons by status ordinal, so the array needs
    // exactly one icon per status value.
    if(!assertionsDisabled && QueryPanel.statusIcons.length != QueryValue.Status.values().length) throw new AssertionError();

    setBorder(new EmptyBorder(0, 4, 0, 0));

    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    // 0 is GridBagConstraints.REMAINDER. gridx and gridy stay RELATIVE, so the four components are
    // laid out left to right in one row.
    gridBagConstraints.gridheight = 0;

    formulaLabel = new FormulaLabel();
    formulaLabel.setFont(formulaLabel.getFont().deriveFont((float)fontSize));

    statusIcon = new JLabel();
    statusIcon.setIcon(QueryPanel.unknownIcon);

    plotButton.setVisible(false);
    plotButton.setPreferredSize(new Dimension(fontSize + 2, fontSize));
    plotButton.setMargin(new Insets(0, 1, 0, 1));
    plotButton.setIconTextGap(0);
    plotButton.setIcon(IconLoader2.load("com/talvitec/resource/svg/plot.svg", fontSize, fontSize));

    messageLabel = new JLabel();
    Font messageFont = messageLabel.getFont();

    messageFont =  new Font(Main.mainOptions.font_family, Font.PLAIN, fontSize);
    Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>) messageFont.getAttributes();
    attributes.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
    messageFont = messageFont.deriveFont(attributes);
    messageLabel.setFont(messageFont);

    // Only the formula label gets extra width. The weight is set back to 0 before the later adds,
    // so the other components keep their preferred size.
    gridBagConstraints.weightx = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    add(formulaLabel, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    add(messageLabel, gridBagConstraints);

    gridBagConstraints.insets = new Insets(0, 3, 0, 3);
    add(plotButton, gridBagConstraints);

    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    add(statusIcon, gridBagConstraints);
  }

  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    Query query = (Query)value;
    setBackground(list.getBackground());
    if(isSelected)
    {
      messageLabel.setForeground(list.getSelectionForeground());
      formulaLabel.setBackground(list.getSelectionBackground());
      formulaLabel.setForeground(list.getSelectionForeground());
      setForeground(list.getSelectionForeground());
      setBackground(list.getSelectionBackground());
    }
    else
    {
      messageLabel.setForeground(list.getForeground());
      formulaLabel.setBackground(list.getBackground());
      formulaLabel.setForeground(list.getForeground());
      setForeground(list.getForeground());
      setBackground(list.getBackground());
    }
    if (queryPanel.showComments)
    {
      formulaLabel.setText(query.getShortFormula());
    }
    else
    {
      formulaLabel.setText(query.getComment());
    }
    // If the chosen text is empty, the label falls back to the comment. If that is empty too, a
    // zero-width space keeps the row's height and is painted in the background colour.
    if(formulaLabel.getText().isEmpty())
    {
      if(query.getComment().isEmpty())
      {
        formulaLabel.setText("\u200b"); // enforce minimum size, even if the label is empty
        formulaLabel.setForeground(formulaLabel.getBackground());
      }
      else
      {
        formulaLabel.setText(query.getComment());
      }
    }
    QueryResult result = query.getResult();
    statusIcon.setIcon(QueryPanel.statusIcons[result.getStatus().ordinal()]);
    messageLabel.setText(result.getMessage());

    plotButton.setVisible(query.hasPlots());
    plotButton.setEnabled(query.hasPlots());

    // A renderer's button is never really clicked, so the pressed look is faked for the one row
    // the mouse handler marked.
    plotButton.getModel().setPressed(index == pressedRow);
    plotButton.getModel().setArmed(index == pressedRow);
    // Text and button visibility change from row to row, so the layout is redone before the panel
    // is painted for this row.
    revalidate();
    return this;
  }
}
