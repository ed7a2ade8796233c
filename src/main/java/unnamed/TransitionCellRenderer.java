/*
 * List cell renderer that draws each choice as a text field, reusing this one component for every
 * cell. The focused cell gets a grey line border and the others an empty one-pixel border.
 * Selected cells use the list's selection colours, and unselected cells whose transition has no
 * target state get grey text. Enabled state and font are copied from the list.
 */
package unnamed;

import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

final class TransitionCellRenderer extends JTextField implements
		ListCellRenderer {
	private final Border selectedBorder = LineBorder
			.createGrayLineBorder();
	/**
	 * The one-pixel empty border has the same width as the grey line border, so text does not
	 * shift when focus moves.
	 */
	private final Border plainBorder = new EmptyBorder(1, 1, 1, 1);
	private SymbolicSimulatorPanel owner;

	TransitionCellRenderer(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		String text = (String) value;
		TransitionCellRenderer renderer = this;
		renderer.setBorder(cellHasFocus ? renderer.selectedBorder : renderer.plainBorder);
		renderer.setText(text);
		TransitionCellRenderer target;
		Color foreground;
		if (isSelected) {
			renderer.setBackground(list.getSelectionBackground());
			target = renderer;
			foreground = list.getSelectionForeground();
		} else {
			// Only unselected cells look up their transition, by row index, so choiceModel must
			// hold the transition for each list row at the same index.
			SymbolicTransition transition = renderer.owner.choiceModel
					.transitionAt(index);
			renderer.setBackground(list.getBackground());
			target = renderer;
			// transitions without a target state are shown greyed out
			foreground = transition.getTarget() == null ? Color.gray : list
					.getForeground();
		}

		target.setForeground(foreground);
		renderer.setEnabled(list.isEnabled());
		renderer.setFont(list.getFont());
		return renderer;
	}
}
