/*
 * Presents the browser window's resource array as table rows, with column names and classes taken
 * from the window's arrays. Values are read from the window on every call, so the table reflects
 * whatever array the window holds at that moment.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

import org.talvitec.oslc.AuthoredVersionedResource;

/** Table model for the resource list to sort by fields. */
final class ResourceTableModel extends AbstractTableModel {

    private ResourceBrowser window;

    /**
     * Create a new model.
     * @param parent component
     */
    ResourceTableModel( final ResourceBrowser parent ) {
        window = parent;
    }

    @Override
    public final int getColumnCount() {
        return window.columnNames.length;
    }

    @Override
    public final String getColumnName( final int col ) {
        return window.columnNames[col];
    }

    @Override
    public final Class getColumnClass( final int col ) {
        return window.columnClasses[col];
    }

    @Override
    public final int getRowCount() {
        return window.resources.length;
    }

    @Override
    public final Object getValueAt( final int row, final int col ) {
        AuthoredVersionedResource data;

        if ( row > window.resources.length ) {
            return null;
        }
        data = window.resources[row];
        // Column 0 is the short title, 1 the full title and 2 the modification date; any other
        // column yields null.
        switch ( col ) {
        case 0:
            return data.getShortTitle();
        case 1:
            return data.getTitle();
        case 2:
            return data.getModified();
        default:
        }
        return null;
    }

}
