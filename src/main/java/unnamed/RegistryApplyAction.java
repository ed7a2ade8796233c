package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Apply changes to OSLC registry URI and optionally open the selected model. */
final class RegistryApplyAction extends AbstractAction {

    /** Parent component. */
    private ResourceBrowser window;

    /**
     * Create a new action.
     * @param parent component
     */
    RegistryApplyAction( final ResourceBrowser parent ) {
        // Shares the browser's registry field, selection and opener.
        window = parent;
    }

    @Override
    public final void actionPerformed( final ActionEvent event ) {
        // The registry text is stored even when no resource is opened.
        window.options.registryURI = window.registryText.getText();
        // Only the lower bound is checked; the index is assumed to lie within the current
        // resources array.
        if ( window.context != null && window.selectedIndex >= 0 ) {
            window.context.accept( window.resources[window.selectedIndex] );
        }
    }

}
