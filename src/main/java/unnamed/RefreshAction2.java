package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action to refresh the resource list. */
final class RefreshAction2 extends AbstractAction {

    /** Parent component. */
    private ResourceBrowser window;

    /**
     * Create a new action.
     * @param parent component
     */
    RefreshAction2( final ResourceBrowser parent ) {
        // Keeps a reference to the browser only; the refresh itself goes through its refresher on
        // every action.
        window = parent;
    }

    @Override
    public final void actionPerformed( final ActionEvent event ) {
        // Delegates to the browser's refresher, so this action holds no state of its own.
        window.resourceTask.execute();
    }

}
