/*
 * Tree node for one set of query results, labelled by an editable name (QueryNode passes the
 * result timestamp), with a PlotNode child for each data set given to addDataSet.
 */
package unnamed;

import com.talvitec.model.core2.DataSet2D;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

final class ResultNode extends FormNode {
   private JTextField nameField = new JTextField(15);
   private QueryListWindow owner;

   public final void addDataSet(DataSet2D dataSet) {
      this.add(new PlotNode(this.owner, dataSet));
   }

   public ResultNode(QueryListWindow owner, String name) {
      this.owner = owner;
      this.addLabeledField("Experiment result:", this.nameField);
      this.nameField.setText(name);
      this.nameField.getDocument().addDocumentListener(this);
      this.setUserObject(this.nameField.getText());
      this.addSpacer();
   }

   @Override
   public final void documentChanged(DocumentEvent event) {
      if (this.nameField.getDocument().equals(event.getDocument())) {
         // The label follows the name field, and nodeChanged redraws it.
         this.setUserObject(this.nameField.getText());
         this.owner.treeModel.nodeChanged(this);
      }

   }
}
