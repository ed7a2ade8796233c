/*
 * Provides the editing form for one data series in the plot tree and keeps that series, plus any
 * untitled overlay series attached to it, in step with the owner window's combined plot data set.
 * Selecting the node adds those series to the owner's data set and deselecting removes them;
 * either way the plot panel is handed the set again, refreshed and repainted. The title field, the
 * color swatch and the shape, stroke and area combos rewrite the series' title, color or type
 * string and copy the change to every overlay. They refresh the plot only while the node is
 * selected.
 */
package unnamed;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

final class DataSeriesNode extends FormNode implements ActionListener, MouseListener {
   private Data2D dataSet;
   /**
    * Untitled series that PlotNode groups under this node; null when there are none, and every
    * edit to this series is copied to each entry.
    */
   ArrayList overlaySets = null;
   private JTextField titleField = new JTextField(15);
   private JLabel colorLabel = new JLabel("Color:");
   private JComboBox shapeCombo;
   private JComboBox strokeCombo;
   private JComboBox areaCombo;
   private String[] areaOptions = new String[]{"", "Bars", "Polygon"};
   /**
    * Whether this series is on the plot; the cell renderer shows it as the check box state.
    */
   protected boolean selected = false;
   private QueryListWindow owner;

   public final void setSelected(boolean selected) {
      this.selected = selected;
      if (this.selected) {
         // Checked before the add below, because afterwards the set would no longer be empty: the
         // first series put on an empty plot copies its plot's title and axis labels into the root
         // info node's fields and into the plot panel.
         if (this.owner.dataSet.isEmpty()) {
            // The cast needs this node to sit under a PlotNode, which is where PlotNode's
            // constructor places it.
            DataSet2D plotData = ((PlotNode)this.getParent()).dataSet;
            QueryListWindow window = this.owner;
            String title = plotData.getTitle();
            PlotInfoNode infoNode = window.rootNode;
            infoNode.titleField.setText(title);
            infoNode.setUserObject(title);
            infoNode.owner.treeModel.nodeChanged(infoNode);
            infoNode.owner.dataNode.setPlotTitle(title);
            infoNode.owner.setTitle(title);

            window = this.owner;
            String xLabel = plotData.getXLabel();
            infoNode = window.rootNode;
            infoNode.xLabelField.setText(xLabel);
            infoNode.owner.dataNode.setXLabel(xLabel);

            window = this.owner;
            String yLabel = plotData.getYLabel();
            infoNode = window.rootNode;
            infoNode.yLabelField.setText(yLabel);
            infoNode.owner.dataNode.setYLabel(yLabel);
         }

         this.owner.dataSet.addData2D(this.dataSet);
         // Overlays go on and off together with their series.
         if (this.overlaySets != null) {
            Iterator iterator = this.overlaySets.iterator();

            while(iterator.hasNext()) {
               Data2D overlay = (Data2D)iterator.next();
               this.owner.dataSet.addData2D(overlay);
            }
         }
      } else {
         this.owner.dataSet.removeData2D(this.dataSet);
         if (this.overlaySets != null) {
            Iterator iterator = this.overlaySets.iterator();

            while(iterator.hasNext()) {
               Data2D overlay = (Data2D)iterator.next();
               this.owner.dataSet.removeData2D(overlay);
            }
         }
      }

      // Runs on both branches, so the panel always works from the updated set.
      this.owner.dataNode.setDataSet(this.owner.dataSet);
      this.owner.dataNode.refresh();
      this.owner.dataNode.repaint();
   }

   public final boolean isSelected() {
      return this.selected;
   }

   public DataSeriesNode(QueryListWindow owner, Data2D dataSet) {
      this.owner = owner;
      this.dataSet = dataSet;
      // Combo index 0 stands for no code, and index i+1 stands for shapeCodes[i]; the stroke combo
      // follows the same scheme.
      this.shapeCombo = new JComboBox(SymbolPalette.shapeIndices);
      this.shapeCombo.setRenderer(owner.dataNode.symbolPalette.getShapeIcons());
      this.shapeCombo.setMaximumRowCount(10);
      this.strokeCombo = new JComboBox(SymbolPalette.strokeIndices);
      this.strokeCombo.setRenderer(owner.dataNode.symbolPalette.getStrokeIcons());
      this.areaCombo = new JComboBox(this.areaOptions);
      this.addLabeledField("Dataset:", this.titleField);
      this.titleField.setText(dataSet.getTitle());
      int size = this.titleField.getFont().getSize();
      // The swatch icon is sized to the title font; for example, a 12-point font gives a 12 by 12
      // icon.
      this.colorLabel.setIcon(owner.dataNode.symbolPalette.createIcon(dataSet.getColor(), (char)0, (char)0, size, size, true));
      // The text goes left of the color swatch.
      this.colorLabel.setHorizontalTextPosition(JLabel.LEFT);
      JPanel drawPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      this.panel.add(drawPanel, QueryListWindow.fieldConstraints);
      String type = dataSet.getType();

      int index;
      // Selects the first shape code found in the type string, in shapeCodes order; with no match,
      // index 0 stays. For example, a type holding shapeCodes[2] selects item 3.
      for(this.shapeCombo.setSelectedIndex(0), index = 0; index < SymbolPalette.shapeCodes.length; ++index) {
         if (type.indexOf(SymbolPalette.shapeCodes[index]) >= 0) {
            this.shapeCombo.setSelectedIndex(index + 1);
            break;
         }
      }

      for(this.strokeCombo.setSelectedIndex(0), index = 0; index < SymbolPalette.strokeCodes.length; ++index) {
         if (type.indexOf(SymbolPalette.strokeCodes[index]) >= 0) {
            this.strokeCombo.setSelectedIndex(index + 1);
            break;
         }
      }

      // 'b' marks bars, 'a' marks a polygon area
      if (type.indexOf(98) >= 0) {
         this.areaCombo.setSelectedIndex(1);
      } else if (type.indexOf(97) >= 0) {
         this.areaCombo.setSelectedIndex(2);
      } else {
         this.areaCombo.setSelectedIndex(0);
      }

      drawPanel.add(this.colorLabel);
      drawPanel.add(new JLabel("Shape:"));
      drawPanel.add(this.shapeCombo);
      drawPanel.add(new JLabel("Stroke:"));
      drawPanel.add(this.strokeCombo);
      drawPanel.add(new JLabel("Area:"));
      drawPanel.add(this.areaCombo);
      this.addLabeledField("Draw:", drawPanel);
      // The node is its own user object, so the tree shows toString(), which is the live title
      // field text.
      this.setUserObject(this);
      // Listeners are attached only after the combos have been set from the type string, so the
      // initial setSelectedIndex calls do not reach actionPerformed and rewrite the type.
      this.titleField.getDocument().addDocumentListener(this);
      this.colorLabel.addMouseListener(this);
      this.shapeCombo.addActionListener(this);
      this.strokeCombo.addActionListener(this);
      this.areaCombo.addActionListener(this);
      this.addSpacer();
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      String type;
      char[] codes;
      int i;
      int length;
      Iterator iterator;
      Data2D overlay;
      char code;
      // Each combo branch removes every code of its own group from the type and appends the chosen
      // one, leaving the codes of the other groups in place. The same whole type string is then
      // given to each overlay, replacing whatever type the overlay had.
      if (this.shapeCombo.equals(source)) {
         type = this.dataSet.getType();
         length = (codes = SymbolPalette.shapeCodes).length;

         for(i = 0; i < length; ++i) {
            code = codes[i];
            type = type.replaceAll("" + code, "");
         }

         // Index 0 appends nothing, which clears the shape.
         if (this.shapeCombo.getSelectedIndex() > 0) {
            type += SymbolPalette.shapeCodes[this.shapeCombo.getSelectedIndex() - 1];
         }

         this.dataSet.setType(type);
         if (this.overlaySets != null) {
            iterator = this.overlaySets.iterator();

            while(iterator.hasNext()) {
               overlay = (Data2D)iterator.next();
               overlay.setType(type);
            }
         }

         if (this.selected) {
            this.owner.dataNode.refresh();
         }
      } else if (this.strokeCombo.equals(source)) {
         type = this.dataSet.getType();
         length = (codes = SymbolPalette.strokeCodes).length;

         for(i = 0; i < length; ++i) {
            code = codes[i];
            type = type.replaceAll("" + code, "");
         }

         if (this.strokeCombo.getSelectedIndex() > 0) {
            type += SymbolPalette.strokeCodes[this.strokeCombo.getSelectedIndex() - 1];
         }

         this.dataSet.setType(type);
         if (this.overlaySets != null) {
            iterator = this.overlaySets.iterator();

            while(iterator.hasNext()) {
               overlay = (Data2D)iterator.next();
               overlay.setType(type);
            }
         }

         if (this.selected) {
            this.owner.dataNode.refresh();
         }
      } else if (this.areaCombo.equals(source)) {
         // Example: type "b" with Polygon chosen becomes "" after both removals and then "a".
         type = this.dataSet.getType();
         type = type.replaceAll("b", "");
         type = type.replaceAll("a", "");
         switch(this.areaCombo.getSelectedIndex()) {
         case 1:
            type += "b";
            break;
         case 2:
            type += "a";
         }

         this.dataSet.setType(type);
         if (this.overlaySets != null) {
            iterator = this.overlaySets.iterator();

            while(iterator.hasNext()) {
               overlay = (Data2D)iterator.next();
               overlay.setType(type);
            }
         }

         if (this.selected) {
            this.owner.dataNode.refresh();
         }
      }

      // Repaints for any source, but only while the series is shown.
      if (this.selected) {
         this.owner.dataNode.repaint();
      }

   }

   @Override
   public final void mouseClicked(MouseEvent event) {
      if (this.colorLabel.equals(event.getSource())) {
         Color color;
         // showDialog returns null when the dialog is cancelled, which leaves the color and the
         // swatch unchanged.
         if ((color = JColorChooser.showDialog(this.owner, "Choose Data Color", this.dataSet.getColor())) != null) {
            int size = this.titleField.getFont().getSize();
            this.colorLabel.setIcon(this.owner.dataNode.symbolPalette.createIcon(color, (char)0, (char)0, size, size, true));
            this.dataSet.setColor(color);
            if (this.overlaySets != null) {
               Iterator iterator = this.overlaySets.iterator();

               while(iterator.hasNext()) {
                  Data2D overlay = (Data2D)iterator.next();
                  overlay.setColor(color);
               }
            }

            if (this.selected) {
               this.owner.dataNode.refresh();
               this.owner.dataNode.repaint();
            }
         }
      }

   }

   @Override
   public final void mouseEntered(MouseEvent event) {
   }

   @Override
   public final void mouseExited(MouseEvent event) {
   }

   @Override
   public final void mousePressed(MouseEvent event) {
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
   }

   @Override
   public final String toString() {
      // Gives the tree label and the check box text the current content of the title field.
      return this.titleField.getText();
   }

   @Override
   public final void documentChanged(DocumentEvent event) {
      Document document = event.getDocument();
      // Title edits go into the series itself, and nodeChanged makes the tree redraw the label
      // from toString().
      if (this.titleField.getDocument().equals(document)) {
         this.dataSet.setTitle(this.titleField.getText());
         this.owner.treeModel.nodeChanged(this);
         if (this.selected) {
            this.owner.dataNode.refresh();
         }
      }

      if (this.selected) {
         this.owner.dataNode.repaint();
      }

   }
}
