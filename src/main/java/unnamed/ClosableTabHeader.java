/*
 * Builds the header shown on a plot's tab: a transparent title label beside a borderless close
 * button, both sized by the font scale. The close button goes to CloseTabListener, which removes
 * the plot from the shared TrajectoryModel. Clicks on the label go to TabLabelMouseListener, which
 * selects the tab or swaps a text field into labelPanel for renaming. The rename listeners end
 * editing by calling rename or by putting titleLabel back.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ClosableTabHeader extends JPanel{
	TrajectoryModel plotSet;	
	Plot plot;
	private String iconPath = "com/talvitec/resource/svg/tab-close.svg";
	private JButton closeButton =
		new JButton(IconLoader2.load(iconPath, Math.round(16 * Main.mainOptions.fontScale),
								    	  Math.round(16 * Main.mainOptions.fontScale)));
	JPanel labelPanel = new JPanel(new BorderLayout());
	JLabel titleLabel = new JLabel("");
	private ActionListener closeListener = new CloseTabListener(this);
	private MouseAdapter labelMouseListener = new TabLabelMouseListener(this);		
		
	/**
	 * Stores the new title on the plot and puts titleLabel back in place of the editing field.
	 */
	final void rename(String name) {
		plot.title = name;
		labelPanel.removeAll();
		titleLabel.setText(name);
		labelPanel.add(titleLabel, BorderLayout.CENTER);
	}
	
	//	Tab header with "close" button
	public ClosableTabHeader(Plot plot, TrajectoryModel plotSet) {
		this.plotSet = plotSet;
		this.plot = plot;
		setOpaque(false);
		FlowLayout f = new FlowLayout(FlowLayout.CENTER, 5, 0);
		closeButton.addActionListener(closeListener);
		closeButton.setBorderPainted(false);
		closeButton.setBorder(null);
		closeButton.setContentAreaFilled(false);
		closeButton.setMargin(new Insets(-4,-4,-4,-4));	
		
		titleLabel.setText(plot.title);
		titleLabel.addMouseListener(labelMouseListener);
		titleLabel.setBorder(null);
		titleLabel.setOpaque(false);		
		labelPanel.setOpaque(false);
		labelPanel.add(titleLabel, BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(-4,-4,-4,-4));	
		add(labelPanel);
		add(closeButton);		
	}	
}
