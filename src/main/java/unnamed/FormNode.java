/*
 * Tree node that also owns a form: a GridBag panel wrapped in a scroll pane, which other code can
 * show for the node. Subclasses implement documentChanged, which receives insert and remove events
 * from any document this node listens to; attribute changes are ignored. Fields are added as label
 * and field pairs using the shared constraints from QueryListWindow.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;

abstract class FormNode extends DefaultMutableTreeNode implements
		DocumentListener {
	private GridBagLayout layout = new GridBagLayout();
	protected JPanel panel;
	JScrollPane scrollPane;

	protected abstract void documentChanged(DocumentEvent event);

	public FormNode() {
		this.panel = new JPanel(this.layout);
		this.scrollPane = new JScrollPane(this.panel);
		this.panel.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
	}

	public void insertUpdate(DocumentEvent event) {
		this.documentChanged(event);
	}

	public void removeUpdate(DocumentEvent event) {
		this.documentChanged(event);
	}

	public void changedUpdate(DocumentEvent event) {
	}

	protected final void addLabeledField(String text, Component field) {
		JLabel label;
		(label = new JLabel(text)).setLabelFor(field);
		this.panel.add(label, QueryListWindow.labelConstraints);
		this.panel.add(field, QueryListWindow.fieldConstraints);
	}

	protected final void addSpacer() {
		JPanel spacer = new JPanel();
		GridBagConstraints constraints;
		(constraints = new GridBagConstraints()).weighty = 1.0;
		this.panel.add(spacer, constraints);
	}
}
