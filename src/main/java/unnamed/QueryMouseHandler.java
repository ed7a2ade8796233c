/*
 * Handles mouse input on the query list. A press over a row's plot button selects that row and
 * shows the button pressed. A release over the button in the same row, or a popup trigger anywhere
 * in the list, opens a menu of the query's data titles. Choosing a title opens a window that plots
 * that data set of the selected query.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Query;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

final class QueryMouseHandler extends MouseAdapter implements ActionListener
{
  private final JPopupMenu popupMenu = new JPopupMenu();
  private boolean pressedOnCell = false;
  /**
   * -2 never equals a row from locationToIndex, which returns -1 or more, so it marks that no
   * button press is pending.
   */
  private int pressedIndex = -2;
  private  QueryPanel queryPanel;

  QueryMouseHandler(QueryPanel qp)
  {
    super();
    queryPanel = qp;
  }

  @Override
  public final void mousePressed(MouseEvent e)
  {
    if(isOverPlotButton(e))
    {
      QueryCellRenderer renderer = (QueryCellRenderer)(queryPanel.queryJList.getCellRenderer());
      int row = queryPanel.queryJList.locationToIndex(e.getPoint());

      queryPanel.selectQuery(row);
      pressedIndex = row;

      renderer.pressedRow = row;
      queryPanel.queryJList.repaint();
      pressedOnCell = true;
    }
    else
    {
      pressedOnCell = false;
      pressedIndex = -2;
      // Popup triggers are checked on both press and release, because platforms differ in which
      // event reports them.
      if(e.isPopupTrigger() && e.getSource().equals(queryPanel.queryJList))
      {
        openDataMenu(e);
      }
    }
  }

  @Override
  public final void mouseReleased(MouseEvent e)
  {
    ((QueryCellRenderer)(queryPanel.queryJList.getCellRenderer())).pressedRow = -1;

    // Press and release must both be over the button. Otherwise a repaint clears the pressed look,
    // unless this release is itself a popup trigger.
    if((pressedOnCell && isOverPlotButton(e)) ||
            (e.isPopupTrigger() && e.getSource().equals(queryPanel.queryJList)))
    {
      openDataMenu(e);
    }
    else
    {
      queryPanel.queryJList.repaint();
    }
  }

  private boolean isOverPlotButton(MouseEvent e)
  {
    QueryCellRenderer renderer = (QueryCellRenderer)(queryPanel.queryJList.getCellRenderer());
    int size = queryPanel.queryJList.getModel().getSize();
    if(size == 0)
    {
      return false;
    }
    int x = e.getX();
    // Maps the point into one cell's coordinates by assuming all rows have equal height: a
    // 100-pixel list with 5 rows gives 20-pixel rows, so y 47 becomes 7.
    int y = e.getY() % (queryPanel.queryJList.getHeight() / size);   // not very nice, but at least it works.. please fixme!
    return renderer.plotButton.getBounds().contains(x, y);
  }

  private void showDataMenu(MouseEvent e, int x, int y)
  {
    // The flag is cleared first so a later popup is not tied to this press. A press that began on
    // the button opens the menu only when released on the same row.
    boolean wasPressedOnCell = pressedOnCell;
    pressedOnCell = false;

    int row = queryPanel.queryJList.locationToIndex(e.getPoint());
    if(row<0)
    {
      return;
    }

    if(!wasPressedOnCell || row==pressedIndex)
    {
      queryPanel.selectQuery(row);
      Query q = (Query)queryPanel.queryJList.getModel().getElementAt(row);
      if(q==null)
      {
        return;
      }

      List<String> names = q.getResult().getData().getDataTitles();
      if(!names.isEmpty())
      {
        // Each item's action command defaults to its text, which is the data title that
        // actionPerformed looks up.
        popupMenu.removeAll();
        for(String name : names)
        {
          JMenuItem item = new JMenuItem(name);
          item.addActionListener(this);
          popupMenu.add(item);
        }
        popupMenu.show(e.getComponent(), x, y);
      }
    }
  }

  private void openDataMenu(MouseEvent e)
  {
    showDataMenu(e, e.getX(), e.getY());
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    /*
     *  1). the action command is the name of the values to plot
     *  2). All values to plot should be present in `q.getResult().getData()`
     */
    Query q = (Query)queryPanel.queryJList.getSelectedValue();
    if(q==null)
    {
      return;
    }

    DataSet2D data = q.getResult().getData().getData(e.getActionCommand());
    if(data != null)
    {
      JFrame frame = new JFrame(q.getFormula());
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      frame.setIconImages(JOptionPane.getFrameForComponent(queryPanel).getIconImages());

      PlotPanel plotPanel = new PlotPanel(frame, data);
      frame.add(plotPanel);

      // Scaled by the font scale: for example, 1.5 gives a 900 by 600 window.
      frame.setSize(Math.round(600f * Main.mainOptions.fontScale),
                    Math.round(400f * Main.mainOptions.fontScale));
      frame.setLocationByPlatform(true);
      frame.setVisible(true);
    }
  }
}
