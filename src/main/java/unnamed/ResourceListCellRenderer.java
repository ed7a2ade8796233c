package unnamed;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Renders resource metadata. Limits the cell width to the preferred width of the
 * label.
 */
public final class ResourceListCellRenderer extends JLabel implements ListCellRenderer {

    /**
     * Borders are looked up once from the current look and feel.
     */
    private Border focusBorder;
    private Border noFocusBorder;

    /**
     * Setup standard border styles.
     * @param iconImage icon
     */
    public ResourceListCellRenderer( final Icon iconImage ) {
        focusBorder = UIManager.getBorder( "List.focusCellHighlightBorder" );
        noFocusBorder = UIManager.getBorder( "List.noFocusBorder" );
        setIcon( iconImage );
        setOpaque( true );
    }

    /**
     * Limit the label width to its preferred size.
     * @param bounds of label cell
     */
    @Override
    public final void setBounds( final Rectangle bounds ) {
        // Adds 2 pixels of slack to the preferred width but never widens beyond the space offered,
        // so the label is no wider than its text.
        bounds.width = Math.min( this.getPreferredSize().width + 2, bounds.width );
        super.setBounds( bounds );
    }

    /**
     * Limit the label width to its preferred size.
     * @param x position
     * @param y position
     * @param width available space
     * @param height available space
     */
    @Override
    public final void setBounds( final int x, final int y, final int width, final int height ) {
        // Same width limit for the four-argument form, so both paths that set bounds agree.
        super.setBounds( x, y, Math.min( this.getPreferredSize().width + 2, width ), height );
    }

    /**
     * Reuses this single label for every cell; all properties are reset each call so no previous
     * cell's state leaks through.
     */
    @Override
    public final Component getListCellRendererComponent( final JList list, final Object value,
            final int index, final boolean isSelected, final boolean cellHasFocus ) {
        ResourceListCellRenderer renderer;
        JList rootList;
        AuthoredVersionedResource meta;

        // The list must hold resource objects or null; other values fail this cast.
        meta = (AuthoredVersionedResource) value;
        rootList = list;
        renderer = this;
        // Colours follow the list's own selection colours so the cell matches the look and feel.
        if ( isSelected ) {
            renderer.setBackground( rootList.getSelectionBackground() );
            renderer.setForeground( rootList.getSelectionForeground() );
        } else {
            renderer.setBackground( rootList.getBackground() );
            renderer.setForeground( rootList.getForeground() );
        }
        // Null values show blank text and no tooltip.
        if ( meta == null ) {
            renderer.setText( null );
            renderer.setToolTipText( null );
        } else {
            renderer.setText( meta.getShortTitle() );
            // The description appears as the hover tooltip while the short title is shown.
            renderer.setToolTipText( meta.getDescription() );
        }
        if ( cellHasFocus ) {
            renderer.setBorder( focusBorder );
        } else {
            renderer.setBorder( noFocusBorder );
        }
        // Mirrors the list's enabled state and font so disabled lists render greyed.
        renderer.setEnabled( rootList.isEnabled() );
        renderer.setFont( rootList.getFont() );
        return renderer;
    }

}
