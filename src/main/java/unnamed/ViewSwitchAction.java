/*
 * Switches the card-layout resource panel between the list and the table views, carrying the
 * shared selection over to the view being shown.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action to switch between different list displays. */
final class ViewSwitchAction extends AbstractAction {

    /** Parent component. */
    private ResourceBrowser window;

    /**
     * Create a new action.
     * @param parent component
     */
    ViewSwitchAction( final ResourceBrowser parent ) {
        window = parent;
    }

    @Override
    public final void actionPerformed( final ActionEvent event ) {
        String cmd;
        CardLayout layout;

        layout = (CardLayout) window.resourcePanel.getLayout();
        if ( event == null || layout == null ) {
            return;
        }
        // The action command is both the case key below and the card name passed to the layout, so
        // commands other than "showList" and "showTable" show a card without changing any
        // selection.
        cmd = event.getActionCommand();
        if ( cmd != null ) {
            switch ( cmd ) {
            case "showList":
                if ( window.selectedIndex >= 0 && window.selectedIndex < window.resources.length ) {
                    window.resourceList.setSelectedIndex( window.selectedIndex );
                } else {
                    window.resourceList.clearSelection();
                }
                break;
            case "showTable":
                if ( window.selectedIndex >= 0 && window.selectedIndex < window.resources.length ) {
                    // The shared index refers to the resource array, so it is converted to the
                    // sorted table's view row before that row is selected.
                    int row = window.resourceTable.getRowSorter().convertRowIndexToView( window.selectedIndex );
                    window.resourceTable.setRowSelectionInterval( row, row );
                } else {
                    window.resourceTable.clearSelection();
                }
                break;
            default:
                break;
            }
        }
        layout.show( window.resourcePanel, cmd );
    }

}
