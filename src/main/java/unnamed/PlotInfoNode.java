/*
 * Root form of the plot tree, holding the plot title and the axis labels. Its constructor also
 * creates the owner's combined data set and plot panel from those texts, so it must be built
 * before any DataSeriesNode, which reads owner.dataNode and owner.dataSet. Edits to each field are
 * forwarded to the panel, and title edits also relabel the tree node and the window.
 */
package unnamed;

import com.talvitec.model.core2.DataSet2D;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

final class PlotInfoNode extends FormNode {
   JTextField titleField = new JTextField(10);
   JTextField xLabelField = new JTextField(10);
   JTextField yLabelField = new JTextField(10);
   final QueryListWindow owner;

   public PlotInfoNode(QueryListWindow owner, String title, String xLabel, String yLabel) {
      this.owner = owner;
      this.titleField.setText(title);
      this.titleField.getDocument().addDocumentListener(this);
      this.xLabelField.setText(xLabel);
      this.xLabelField.getDocument().addDocumentListener(this);
      this.yLabelField.setText(yLabel);
      this.yLabelField.getDocument().addDocumentListener(this);
      this.addLabeledField("Title:", this.titleField);
      this.addLabeledField("X-axis label:", this.xLabelField);
      this.addLabeledField("Y-axis label:", this.yLabelField);
      // The tree label is the title text, and documentChanged keeps it current.
      this.setUserObject(this.titleField.getText());
      // Replaces any earlier data set and panel on the owner.
      owner.dataSet = new DataSet2D(title, xLabel, yLabel);
      owner.dataNode = new PlotPanel(owner, owner.dataSet);
      this.addSpacer();
   }

   @Override
   public final void documentChanged(DocumentEvent event) {
      Document document = event.getDocument();
      if (this.titleField.getDocument().equals(document)) {
         this.setUserObject(this.titleField.getText());
         this.owner.treeModel.nodeChanged(this);
         this.owner.dataNode.setPlotTitle(this.titleField.getText());
         this.owner.setTitle(this.titleField.getText());
      } else if (this.xLabelField.getDocument().equals(document)) {
         this.owner.dataNode.setXLabel(this.xLabelField.getText());
      } else if (this.yLabelField.getDocument().equals(document)) {
         this.owner.dataNode.setYLabel(this.yLabelField.getText());
      }

   }
}
