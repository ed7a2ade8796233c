/*
 * Fills the whole component with the process fill color, then draws one diagonal in the foreground
 * color.
 */
package unnamed;

import com.talvitec.model.core2.CommonConstants;

import java.awt.Graphics;

import javax.swing.JComponent;

public final class GanttCorner extends JComponent {
    @Override
	protected final void paintComponent(Graphics g) {
        g.setColor(CommonConstants.PROCESS_FILL_COL);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(CommonConstants.PROCESS_FOREGROUND_COL);
        // Subtracting one keeps the end point on the last pixel inside the bounds.
        g.drawLine(0, 0, this.getWidth() - 1, this.getHeight() - 1);
    }
}
