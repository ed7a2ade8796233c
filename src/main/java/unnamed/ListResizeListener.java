/*
 * Keeps the resource list's visible row count matched to its height whenever the list is resized
 * or shown; moves and hides are ignored.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/** Adjusts the visible row count of the resource list when it is resized or shown. */
final class ListResizeListener implements ComponentListener {

    private ResourceBrowser window;

    ListResizeListener( final ResourceBrowser parent ) {
        window = parent;
    }

    @Override
    public final void componentResized( final ComponentEvent event ) {
        // The rows that fit are the height divided by the fixed cell height, truncated, so 210
        // pixels with 20-pixel cells gives 10; a fixed cell height above zero is required.
        window.resourceList.setVisibleRowCount(
                window.resourceList.getHeight() / window.resourceList.getFixedCellHeight() );
    }

    @Override
    public final void componentMoved( final ComponentEvent event ) {
    }

    @Override
    public final void componentShown( final ComponentEvent event ) {
        window.resourceList.setVisibleRowCount(
                window.resourceList.getHeight() / window.resourceList.getFixedCellHeight() );
    }

    @Override
    public final void componentHidden( final ComponentEvent event ) {
    }

}
