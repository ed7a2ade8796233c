/*
 * Mirrors edits in the comment text area into the current query, routing every kind of document
 * change event to one sync step.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class CommentDocumentListener
        implements DocumentListener
{
    private QueryEditor ueditor;

    CommentDocumentListener(QueryEditor queryeditor)
    {
        ueditor = queryeditor;
    }

    public final void insertUpdate(DocumentEvent documentevent)
    {
        syncComment();
    }

    public final void removeUpdate(DocumentEvent documentevent)
    {
        syncComment();
    }

    public final void changedUpdate(DocumentEvent documentevent)
    {
        syncComment();
    }

    private void syncComment()
    {
        // Skipped while refresh is setting the text (loaded is false), so loading a query never
        // writes its own comment back into it.
        if (ueditor.query != null && ueditor.loaded)
            ueditor.query.setComment(ueditor.commentEditor.getText());
    }
}
