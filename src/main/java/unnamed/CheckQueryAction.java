/*
 * Starts a verification run for the selected queries that have a non-blank formula and shows its
 * progress dialog. The task is stored in the panel's checkTask and handed to the context's engine.
 * The dialog is opened only after the task has been submitted.
 */
package unnamed;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Query;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

final class CheckQueryAction extends AbstractAction {
    
    private QueryPanel owner;
    
    CheckQueryAction(QueryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        QueryPanel queryPanel = owner;
        Document model = (Document) queryPanel.repository.get();
        QueryPanel panel = queryPanel;
        ArrayList queries = new ArrayList();
        // Selected rows index the document's query list directly, so the list model must mirror
        // that list in the same order. Queries whose formula is empty or only whitespace are left
        // out.
        for (int i:panel.queryJList.getSelectedIndices()) {
            Query query = model.getQueryList().get(i);
            if (!query.getFormula().isBlank()) queries.add(query);
        }
        ArrayList list = queries;
        // The cached document is passed only when the context holds one; otherwise the task gets
        // null.
        Document cachedModel = queryPanel.context.hasDocument()?queryPanel.context.getDocument():null;
    	queryPanel.checkTask = new Verifier(queryPanel.context, list, cachedModel);
    	queryPanel.context.engine.submit(queryPanel.checkTask);
    	Verifier task = queryPanel.checkTask;
        task.dialog.setModal(true);
        task.dialog.pack();
        task.dialog.setLocationByPlatform(true);
        // The dialog is modal, so this call blocks until the user closes it; only then is it
        // disposed and the task's reference to it cleared.
        task.dialog.setVisible(true);
        task.dialog.dispose();
        task.dialog = null;
    }
    
}
