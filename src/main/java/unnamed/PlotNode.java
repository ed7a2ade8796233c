/*
 * Tree node for one plot data set, with a DataSeriesNode child for each titled series plus an
 * editable plot title and the plot's comments.
 */
package unnamed;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

final class PlotNode extends FormNode {
   DataSet2D dataSet;
   private JTextField titleField = new JTextField(15);
   private QueryListWindow owner;

   public PlotNode(QueryListWindow owner, DataSet2D dataSet) {
      this.owner = owner;
      this.dataSet = dataSet;
      DataSeriesNode seriesNode = null;
      // untitled data follows the last titled series as an overlay
      for(Data2D data : dataSet) {
         String title;
         // A series with a non-empty title, or the first series even if untitled, starts a new
         // node; any other series becomes an overlay of the latest node. Example: titles A, empty,
         // B give node A with one overlay, then node B.
         if ((title = data.getTitle()) != null && title.length() > 0 || seriesNode == null) {
            seriesNode = new DataSeriesNode(owner, data);
            this.add(seriesNode);
            continue;
         }
         if (seriesNode.overlaySets == null) {
            seriesNode.overlaySets = new ArrayList();
         }
         seriesNode.overlaySets.add(data);
      }

      this.addLabeledField("Plot:", this.titleField);
      this.panel.add(PlotPanel.createCommentPanel(dataSet.getComments()), QueryListWindow.fieldConstraints);
      this.titleField.setText(dataSet.getTitle());
      this.titleField.getDocument().addDocumentListener(this);
      this.setUserObject(this.titleField.getText());
      this.addSpacer();
   }

   @Override
   public final void documentChanged(DocumentEvent event) {
      if (this.titleField.getDocument().equals(event.getDocument())) {
         // Title edits change only the tree label, not the data set's own title.
         this.setUserObject(this.titleField.getText());
         this.owner.treeModel.nodeChanged(this);
      }

   }
}
