/*
 * Tree node for one query, showing its formula and, once the query has results, a ResultNode child
 * holding a PlotNode for each result data title. It registers with the query list as the listener
 * for its query, so new results and formula changes reach it. The node joins the tree under the
 * root only when results exist, either at construction or on the first resultsChanged call that
 * has data.
 */
package unnamed;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryListener;
import com.talvitec.model.core2.QueryResult;

import java.util.Iterator;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

final class QueryNode extends FormNode implements QueryListener {
   public final Query query;
   final QueryListModel queryList;
   private JTextField formulaField = new JTextField(15);
   private ResultNode resultNode;
   final QueryListWindow owner;

   public QueryNode(QueryListWindow owner, Query query, QueryListModel queryList) {
      this.owner = owner;
      this.query = query;
      this.queryList = queryList;
      queryList.addQueryListener(this, query);
      this.addLabeledField("Property:", this.formulaField);
      this.formulaField.setText(query.getFormula());
      this.formulaField.getDocument().addDocumentListener(this);
      this.setUserObject(this.formulaField.getText());
      // With no result data, the node stays out of the tree and resultNode stays null until
      // resultsChanged.
      if (!query.getResult().getData().getDataTitles().isEmpty()) {
         this.resultNode = new ResultNode(owner, query.getResult().getTimestamp());
         Iterator iterator = query.getResult().getData().getDataTitles().iterator();

         while(iterator.hasNext()) {
            String title = (String)iterator.next();
            this.resultNode.addDataSet(query.getResult().getData().getData(title));
         }

         // Attached before the node itself is inserted, so the model gets the whole subtree in one
         // insertion.
         if (this.resultNode.getChildCount() > 0) {
            this.add(this.resultNode);
         }

         owner.treeModel.insertNodeInto(this, owner.rootNode, owner.rootNode.getChildCount());
      }

      this.addSpacer();
   }

   @Override
   public final void resultsChanged(Query changedQuery, QueryResult result) {
      // Each call with data builds a fresh ResultNode and appends it after the existing ones, so
      // earlier results stay in the tree; unlike in the constructor, it is inserted even when it
      // has no children.
      if (!this.query.getResult().getData().getDataTitles().isEmpty()) {
         this.resultNode = new ResultNode(this.owner, this.query.getResult().getTimestamp());
         Iterator iterator = this.query.getResult().getData().getDataTitles().iterator();

         while(iterator.hasNext()) {
            String title = (String)iterator.next();
            this.resultNode.addDataSet(this.query.getResult().getData().getData(title));
         }

         if (this.getParent() == null) {
            this.owner.treeModel.insertNodeInto(this, this.owner.rootNode, this.owner.rootNode.getChildCount());
         }

         this.owner.treeModel.insertNodeInto(this.resultNode, this, this.getChildCount());
         // reload() redraws the whole tree after the insertions.
         this.owner.treeModel.reload();
      }

   }

   @Override
   public final void queryChanged(Query changedQuery, boolean changed) {
      this.formulaField.setText(changedQuery.getFormula());
      this.setUserObject(this.formulaField.getText());
   }

   @Override
   public final void documentChanged(DocumentEvent event) {
      if (this.formulaField.getDocument().equals(event.getDocument())) {
         this.setUserObject(this.formulaField.getText());
         this.owner.treeModel.nodeChanged(this);
      }

   }
}
