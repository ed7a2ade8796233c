package unnamed;

import com.talvitec.model.core2.DataSet2D;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** Container of Plots in tabs */

public class TrajectoryPane extends JPanel implements PlotListener {
  private TrajectoryModel model;
  public JTabbedPane tabPane = new JTabbedPane();

  public TrajectoryPane() {
    add(this.tabPane);
  }

  public final void setModel(TrajectoryModel model) {
    this.model = model;
    model.listeners.add(this);
  }

  @Override
  public final void update() {
    DataSet2D newData = model.dataSet;

    if (model.plots.size() == 0) {
      setVisible(false);
      return;
    }
    setVisible(true);

    // Collects plot names that already have a tab, so the second loop adds only new plots.
    Set<String> done = new HashSet<>();
    // the set of plots may be out of sync with the tabs,
    // so we first check those tabs that exist
    for (int i = 0; i < tabPane.getTabCount(); ++i) {
      TrajectoryTab tab = (TrajectoryTab)tabPane.getComponentAt(i);
      // Tabs are matched to plots by tab.title, which is set to plot.name and not to the tab text.
      Plot plot = (Plot) model.plots.get(tab.title);
      done.add(tab.title);
      if (plot == null){
        // Removing shifts later tabs down one place, hence the decrement.
        tabPane.remove(i); // removed plot, no need for tab
        // do not increase i as we now have a new tab at position i
        i = i - 1;
      } else {
        // update tab
        tab.setDataSet(plot.createDataSet(newData));
        tab.refresh();
        // A fresh header replaces the previous one on each update.
        ClosableTabHeader header = new ClosableTabHeader(plot, model);
        tabPane.setTabComponentAt(i, header);
      }
    }

    // then we check for new plots.
    for (String name : (Set<String>) model.plots.keySet()) {
      if (!done.contains(name)) {
        Plot plot = (Plot) model.plots.get(name);
        TrajectoryTab tab = new TrajectoryTab(null, plot.createDataSet(newData));
        tab.initialize();
        tabPane.addTab(plot.title, tab);
        // Set after addTab: the tab text shows plot.title while lookup uses plot.name.
        tab.title = plot.name;
        tab.refresh();
        ClosableTabHeader header = new ClosableTabHeader(plot, model);
        tabPane.setTabComponentAt(tabPane.indexOfComponent(tab), header);
        // The newest added plot becomes the visible tab.
        tabPane.setSelectedComponent(tab);
      }
    }
    updateUI(); // update removed and added plots
  }

}
