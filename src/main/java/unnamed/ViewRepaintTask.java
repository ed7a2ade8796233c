/*
 * Runnable that widens the owner's view bounds to include the model bounds; bounds only grow here,
 * and the layout is refreshed only when one side changed.
 */
package unnamed;

import java.awt.geom.Rectangle2D;

final class ViewRepaintTask implements Runnable {
    private DiagramCanvas owner;

    ViewRepaintTask(DiagramCanvas d) {
        owner = d;
    }

    @Override
    public final void run() {
        // Cleared before the work so a later request can queue the task again.
        owner.repaintQueued = false;
        Rectangle2D b = owner.model.bounds();
        boolean ch = false;

        if (b.getMinX() < owner.minX) {
            owner.minX = b.getMinX();
            ch = true;
        }
        if (b.getMinY() < owner.minY) {
            owner.minY = b.getMinY();
            ch = true;
        }
        if (b.getMaxX() > owner.maxX) {
            owner.maxX = b.getMaxX();
            ch = true;
        }
        if (b.getMaxY() > owner.maxY) {
            owner.maxY = b.getMaxY();
            ch = true;
        }
        // Revalidation and repaint are skipped when the model already fits.
        if (ch) {
            owner.revalidate();
            owner.refreshBounds();
            owner.repaint();
        }
    }
}
