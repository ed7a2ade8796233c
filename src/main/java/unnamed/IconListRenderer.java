/*
 * Renders list cells as icon labels: each list value is an Integer index into a fixed icon array,
 * and the label takes the list's selection or normal colors.
 */
package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public final class IconListRenderer
        extends JLabel
        implements ListCellRenderer
{
    private Icon[] icons = null;

    public IconListRenderer(Icon[] icon)
    {
        icons = icon;
        setOpaque(true);
        setVerticalAlignment(SwingConstants.CENTER);
    }

    public final Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    {

        // Values must be Integers; any other type throws ClassCastException.
        int selectedIndex = ((Integer) value).intValue();

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // Out-of-range indices, such as -1, show no icon instead of throwing.
        if ( selectedIndex >= 0 && selectedIndex < icons.length ) setIcon(icons [selectedIndex]);
        else setIcon(null);

        return this;
      }
}
