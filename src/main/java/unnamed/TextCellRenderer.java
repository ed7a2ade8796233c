/*
 * Renders each list cell with one reused text field: a trace state or transition becomes its text
 * form, styled from the list's selection, focus and enabled state.
 */
package unnamed;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemState;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Renders trace states and transitions as text.
 */
public class TextCellRenderer extends JTextField implements ListCellRenderer {

  private final Border selectedBorder = LineBorder.createGrayLineBorder();
  private final Border normalBorder = new EmptyBorder(1, 1, 1, 1);
  private final AbstractTracePanel traceModel;


  public TextCellRenderer(AbstractTracePanel traceModel) {
    this.traceModel = traceModel;
  }


  @Override
  public Component getListCellRendererComponent(
    JList list,
    Object value,
    int index,
    boolean isSelected,
    boolean cellHasFocus) {

    String text = format(value);
    // The focused cell gets a 1-pixel gray line border; other cells get an empty 1-pixel border,
    // so the text does not shift when focus moves.
    setBorder((cellHasFocus) ? selectedBorder : normalBorder);
    setText(text);

    setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
    // Unselected entries that the trace model reports as selectable are drawn red; selected
    // entries use the list's selection foreground.
    setForeground(isSelected ? list.getSelectionForeground() : (traceModel.getTraceModel().isSelectable(index) ? Color.red : list.getForeground()));
    setEnabled(list.isEnabled());
    setFont(list.getFont());

    // Every cell gets this same instance, so each property must be set again on every call.
    return this;
  }




  protected String format(Object value) {
    String str;
    if (value instanceof SystemState) {
      str = ((SystemState) value).traceFormat();
    } else if (value instanceof AbstractTransition) {
      str = ((AbstractTransition) value).getTransitionDescription();
    } else {
      // Any other value, including null, since instanceof is false for null, throws here.
      throw new RuntimeException("Unknown type passed to cell-renderer");
    }
    return str;
  }
}
