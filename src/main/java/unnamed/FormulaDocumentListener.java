/*
 * Mirrors edits in the formula text area into the current query, routing every kind of document
 * change event to one sync step.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class FormulaDocumentListener
        implements DocumentListener
{
    private QueryEditor ueditor;

    FormulaDocumentListener(QueryEditor queryeditor)
    {
        ueditor = queryeditor;
    }

    public final void insertUpdate(DocumentEvent documentevent)
    {
        syncFormula();
    }

    public final void removeUpdate(DocumentEvent documentevent)
    {
        syncFormula();
    }

    public final void changedUpdate(DocumentEvent documentevent)
    {
        syncFormula();
    }

    private void syncFormula()
    {
        // Skipped while refresh is setting the text (loaded is false), so loading a query never
        // writes its own formula back into it.
        if (ueditor.query != null && ueditor.loaded)
            ueditor.query.setFormula(ueditor.formulaEditor.getText());
    }
}
