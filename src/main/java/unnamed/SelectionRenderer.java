/*
 * Draws each QueryTarget in a combo list as its icon and label, reusing one label for every cell
 * and copying the list's selected or normal colors onto it.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class SelectionRenderer extends JLabel implements ListCellRenderer {

    public SelectionRenderer() {
        // A JLabel that is not opaque paints no background, so the selection colors set below
        // would not show.
        setOpaque(true);
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        QueryTarget qt = (QueryTarget) value;
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        // A null value, as in an empty combo's display area, clears both text and icon so content
        // from a previously drawn cell does not linger.
        if (qt == null) {
            setText(null);
            setIcon(null);
        }
        else {
            setIcon(qt.icon);
            setText(qt.label);
            setFont(list.getFont());
        }
        return this;
    }
}
