/*
 * Hyperlink listener for an editor pane that opens activated links in the browser and shows a hand
 * cursor while the pointer is over a link.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.Cursor;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkCursorListener implements HyperlinkListener
{
  private Cursor handCursor;
  private Cursor savedCursor;
  private JEditorPane pane;

  HyperlinkCursorListener(JEditorPane pane) {
    this.pane = pane;
    this.handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    this.savedCursor = Cursor.getDefaultCursor();
  }

  public final void hyperlinkUpdate(HyperlinkEvent e) {
    HyperlinkEvent.EventType type;
    if((type = e.getEventType()) == HyperlinkEvent.EventType.ACTIVATED) {
      Main.openBrowser(e.getURL().toString());
    } else if(type == HyperlinkEvent.EventType.ENTERED) {
      // Saves whatever cursor the pane had, so leaving the link restores that cursor instead of
      // forcing the default; the default applies only if an exit arrives with no enter before it.
      this.savedCursor = this.pane.getCursor();
      this.pane.setCursor(this.handCursor);
    } else if(type == HyperlinkEvent.EventType.EXITED) {
      this.pane.setCursor(this.savedCursor);
    }

  }
}
