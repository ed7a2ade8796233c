/*
 * Copies the chosen resource's details into the browser window whenever the selection changes in
 * either the resource list or the resource table. Both views store the pick in the window's shared
 * selectedIndex as an index into window.resources, which the detail fields and the open button
 * then read.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.talvitec.oslc.AuthoredVersionedResource;

/** Actions when a resource is selected from the list or table. */
final class ResourceSelectionListener implements ListSelectionListener {

    /** Parent component. */
    private ResourceBrowser window;

    /**
     * Create a new listener.
     * @param parent component
     */
    ResourceSelectionListener( final ResourceBrowser parent ) {
        window = parent;
    }

    @Override
    public final void valueChanged( final ListSelectionEvent event ) {
        AuthoredVersionedResource meta;

        // Events fired while the user is still dragging the selection are skipped, so only the
        // settled selection is processed.
        if ( event.getValueIsAdjusting() ) {
            return;
        }
        if ( window.resourceList.equals( event.getSource() ) ) {
            window.selectedIndex = window.resourceList.getSelectedIndex();
        } else if ( window.resourceTable.getSelectionModel().equals( event.getSource() ) ) {
            if ( window.resourceTable.getSelectedRow() < 0 ) {
                window.selectedIndex = -1;
            } else {
                // The table may be sorted, so its view row is converted to the model row; with
                // rows sorted by title, view row 0 might be resource 4.
                window.selectedIndex = window.resourceTable.getRowSorter().convertRowIndexToModel(
                        window.resourceTable.getSelectedRow() );
            }
        }
        if ( window.selectedIndex >= 0 && window.selectedIndex < window.resources.length ) {
            meta = window.resources[window.selectedIndex];
            window.aboutText.setText( meta.getAbout().toString() );
            window.createdText.setText( ResourceBrowser.dateFormat.format( meta.getCreated() ) );
            window.modifiedText.setText( ResourceBrowser.dateFormat.format( meta.getModified() ) );
            window.shortTitleText.setText( meta.getShortTitle() );
            window.titleText.setText( meta.getTitle() );
            window.descriptionArea.setText( meta.getDescription() );
            window.creatorText.setText( meta.getCreator() == null ? null : meta.getCreator().toString() );
            window.openButton.setEnabled( window.context != null );
            window.prevList.setListData( meta.getPrevVersions() );
            window.nextList.setListData( meta.getNextVersions() );
        } else {
            // With no valid selection only the open button is disabled; the detail fields keep the
            // last values shown.
            window.openButton.setEnabled( false );
        }
    }

}
