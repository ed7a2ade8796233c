/*
 * Frame that composes a plot from a list of queries. A tree on the left allows single selection
 * and shows a root info node; the right side is a vertical split whose top shows the form of the
 * selected node. Each query gets a QueryNode kept in plotNodes. Queries already in the list are
 * added during construction, and later ones arrive through QueryAddedListener. Disposing the
 * window lets WindowCloseHandler detach those nodes. The two static constraint objects lay out the
 * label and field rows of every FormNode form.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Query;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public final class QueryListWindow extends JFrame {
    JTree tree;
    DefaultTreeModel treeModel;
    PlotPanel dataNode;
    DataSet2D dataSet;
    PlotInfoNode rootNode;
    JSplitPane splitPane;
    /**
     * Holds QueryNode entries, one per addQuery call; WindowCloseHandler walks this list when the
     * window closes.
     */
    ArrayList plotNodes = new ArrayList();
    private static Insets emptyInsets = new Insets(0, 0, 0, 0);
    /**
     * gridwidth RELATIVE makes the label the next-to-last cell of its row. It is right-aligned,
     * does not stretch and gets 3 pixels of extra internal width.
     */
    protected static final GridBagConstraints labelConstraints = new
        GridBagConstraints(-1, -1,
                           -1, 1,
                           0.0, 0.0,
                           GridBagConstraints.EAST,
                           GridBagConstraints.NONE,
                           emptyInsets,
                           3, 0);
    /**
     * gridwidth 0 (REMAINDER) ends the row after the field, and weightx 1.0 with HORIZONTAL fill
     * lets the field take the spare width, so each label and field pair fills one row.
     */
    protected static final GridBagConstraints fieldConstraints = new
        GridBagConstraints(-1, -1,
                           0, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           emptyInsets,
                           3, 0);

    final void addQuery(Query query, QueryListModel queryList) {
        this.plotNodes.add(new QueryNode(this, query, queryList));
        // Expanding row 0 opens the root so its children are visible.
        this.tree.expandRow(0);
    }


    public QueryListWindow(QueryListModel queryList){
        super("Plot Composer");
        this.rootNode = new PlotInfoNode(this, "Composite plot", "x-axis", "y-axis");
        this.treeModel = new DefaultTreeModel(this.rootNode);
        this.tree = new JTree(this.treeModel);
        // Only one node's form is shown at a time.
        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.tree.addTreeSelectionListener(new TreeSelectionHandler(this));
        this.tree.addMouseListener(new TreeClickHandler(this));
        DataSeriesCellRenderer renderer = new DataSeriesCellRenderer();
        this.tree.setCellRenderer(renderer);
        this.tree.setRowHeight(renderer.getHeight());
        // The initial height of the top form area is five times the tree font size, for example 60
        // pixels for a 12-point font.
        int size = this.tree.getFont().getSize();
        // The selected node's form goes on top.
        this.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.rootNode.scrollPane, dataNode);
        this.splitPane.setOneTouchExpandable(true);
        this.splitPane.setContinuousLayout(true);
        this.splitPane.setResizeWeight(0.0);
        this.splitPane.setDividerLocation(size * 5);
        JSplitPane splitPane;
        (splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(this.tree), this.splitPane)).setOneTouchExpandable(true);
        this.add(splitPane);
        this.pack();
        // The tree side gets 20 percent of any extra width when the frame is resized.
        splitPane.setResizeWeight(0.2);
        // The tree pane starts 190 pixels wide, scaled by the font scale option; a scale of 1.5
        // gives Math.round(285.0) = 285.
        splitPane.setDividerLocation(Math.round(190.0F * Main.mainOptions.fontScale));
        // Disposing fires windowClosed, which is what makes WindowCloseHandler detach the query
        // nodes.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.addWindowListener(new WindowCloseHandler(this));
        // Queries present at construction are added here. The listener registered after the loop
        // handles later additions.
        Iterator iterator = queryList.queryList.iterator();
        while(iterator.hasNext()){
            Query query = (Query)iterator.next();
            this.addQuery(query, queryList);
        }

        queryList.addQueryListListener(new QueryAddedListener(this, queryList));
    }
}
