/*
 * Renders table cells as text: null becomes empty, other values go through the shared date format.
 */
package unnamed;

import javax.swing.table.DefaultTableCellRenderer;

/** Format Date values. */
final class DateCellRenderer extends DefaultTableCellRenderer {

    @Override
    public final void setValue( final Object val ) {
        setText( ( val == null ) ? "" : ResourceBrowser.dateFormat.format( val ) );
    }

}
