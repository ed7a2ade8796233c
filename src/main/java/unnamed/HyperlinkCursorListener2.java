/*
 * Reacts to hyperlink events in one editor pane: an activated link is opened through
 * TransitionSelection.browse, and the pointer becomes a hand while over a link and changes back
 * afterwards.
 */
package unnamed;

import java.awt.Cursor;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public final class HyperlinkCursorListener2 implements HyperlinkListener {

    private Cursor originalCursor;
    private Cursor handCursor;
    private JEditorPane editorPane;

    public HyperlinkCursorListener2( final JEditorPane pane ) {
        editorPane = pane;
        originalCursor = Cursor.getDefaultCursor();
        handCursor = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );
    }

    @Override
    public final void hyperlinkUpdate( final HyperlinkEvent event ) {
        HyperlinkEvent.EventType type;
        type = event.getEventType();
        if ( type == HyperlinkEvent.EventType.ACTIVATED ) {
            // Invoke default browser
            TransitionSelection.browse( event.getURL() );
        } else if ( type == HyperlinkEvent.EventType.ENTERED ) {
            // The cursor in use on entry is kept so that exit restores it rather than always the
            // default; until a first entry, the default cursor is the stored one.
            originalCursor = editorPane.getCursor();
            editorPane.setCursor( handCursor );
        } else if ( type == HyperlinkEvent.EventType.EXITED ) {
            editorPane.setCursor( originalCursor );
        }
    }

}
