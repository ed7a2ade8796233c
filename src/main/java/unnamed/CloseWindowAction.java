package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Close window action. Simply hides the window. */
final class CloseWindowAction extends AbstractAction {

    /** Parent component. */
    private ResourceBrowser window;

    /**
     * Create a new action.
     * @param parent component
     */
    CloseWindowAction( final ResourceBrowser parent ) {
        // Only visibility changes; the window and its state stay alive for reuse.
        window = parent;
    }

    @Override
    public final void actionPerformed( final ActionEvent event ) {
        // Hiding rather than disposing lets the same window be shown again with its data.
        window.setVisible( false );
    }

}
