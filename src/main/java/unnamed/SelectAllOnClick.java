/*
 * Mouse listener that selects all of a text area's text on every click, so it can be copied
 * easily.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

final class SelectAllOnClick extends MouseAdapter {
    private JTextArea area;

    SelectAllOnClick(JTextArea area) {
        this.area = area;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        area.selectAll();
    }
}
