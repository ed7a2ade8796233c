/*
 * Modal dialog that loads an edge's labels into text areas and, on OK, writes them back as label
 * commands placed relative to an anchor on the edge. getX2 walks the edge's segments from source
 * through nails to target and picks that anchor, and getY2 returns the y that the preceding getX2
 * cached. The inherited createPositionedCommand calls getX2 and then getY2 for each label, so the
 * two are meant to be called in pairs and in that order. Edges leaving a BranchPoint hide the
 * guard, show the probability and use their own vertical layout.
 */
package unnamed;

import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/***
 * The modal dialog for editing the labels of an edge: select, guard,
 * synchronisation, assignment and probability, the controllable flag, the
 * comments and the test code. The layout is read from
 * <code>xml/EdgeEditor.xml</code>. For edges leaving a branch point, the
 * guard is hidden and the probability is shown.
 */

// The ComponentNames annotation is used when building the dialog.
@ComponentNames(value = { "editorPanel", "tabs", "selectTextArea", "guardLabel", "guardScrollPane", "guardTextArea",
		"synchronizationLabel", "synchronizationScrollPane", "synchronizationTextArea", "assignmentTextArea",
		"probabilityLabel", "probabilityScrollPane", "probabilityTextArea", "controllable", "comments", "testtab",
		"testcode", "okTextButton", "cancelTextButton" })
public final class EdgeEditorDialog extends EditorDialog {
	// The layout loader fills these component fields inside the super constructor, so none of them
	// may get an initializer: initializers run after super() and would overwrite the loaded
	// components with null.
	private JTextArea selectTextArea;
	private JTextArea guardTextArea;
	private JLabel guardLabel;
	private JScrollPane guardScrollPane;
	private JTextArea synchronizationTextArea;
	private JLabel synchronizationLabel;
	private JScrollPane synchronizationScrollPane;
	private JTextArea assignmentTextArea;
	private JTextArea comments;
	private JTextArea testcode;
	private JPanel testtab; // Unused but needed by the dialog builder.
	private JTabbedPane tabs;
	private JCheckBox controllable;
	private JTextArea probabilityTextArea;
	private JLabel probabilityLabel;
	private JScrollPane probabilityScrollPane;

	// Anchor cache shared by getX2 and getY2; anchorComputed is true only between a getX2 call and
	// the getY2 call that follows it.
	private int anchorX = 0;
	private int anchorY = 0;
	private boolean anchorComputed = false;

	@Override
	protected final int getX2() {
		final Edge edge = (Edge) element; // The 'element' (Edge) field inherited from EditorDialog

		// Whether a horizontal or vertical segment has been found.
		boolean hor = false;
		boolean ver = false;

		// Edge segment being longest.
		int len = 0;

		// Segments run from the source to the first nail, then along the chain through getNext,
		// and end at the target; with no nails the edge is a single segment.
		Node n1 = edge.getSource();
		Node n2 = edge.getNails();
		if (n2 == null)
			n2 = edge.getTarget();

		// Every candidate starts at the source; if all segments have zero length, the longest pair
		// stays there and the fallback anchor lands 12 to the right of and 12 past the source.
		int hor1x = n1.getX();
		int hor1y = n1.getY();
		int hor2x = n1.getX();
		int hor2y = n1.getY();

		int ver1x = n1.getX();
		int ver1y = n1.getY();
		int ver2x = n1.getX();
		int ver2y = n1.getY();

		int longestax = n1.getX();
		int longestay = n1.getY();
		int longestbx = n1.getX();
		int longestby = n1.getY();

		while (true) {
			final int difx = n1.getX() - n2.getX();
			final int dify = n1.getY() - n2.getY();

			final int length = difx * difx + dify * dify;

			// Only the first segment wider than 60 counts as horizontal and only the first taller
			// than 40 as vertical; the flags make later segments ignored.
			if (Math.abs(difx) > 60 && !hor) {
				hor1x = n1.getX();
				hor1y = n1.getY();
				hor2x = n2.getX();
				hor2y = n2.getY();
				hor = true;
			}

			if (Math.abs(dify) > 40 && !ver) {
				ver1x = n1.getX();
				ver1y = n1.getY();
				ver2x = n2.getX();
				ver2y = n2.getY();
				ver = true;
			}

			if (length > len) {
				longestax = n1.getX();
				longestay = n1.getY();
				longestbx = n2.getX();
				longestby = n2.getY();
				len = length;
			}

			n1 = n2;

			// Reaching the target ends the walk; a node whose getNext is null is followed by the
			// target.
			if (n1 == edge.getTarget())
				break;
			n2 = n1.getNext();
			if (n2 == null)
				n2 = edge.getTarget();
		}

		// Horizontal wins over vertical. Example: source (0,0) to target (100,10) with no nails
		// gives difx -100, so the anchor is (18 + 0, 10 / 2) = (18, 5).
		if (hor) { // Horizontal.
			anchorX = 18 + Math.min(hor1x, hor2x);
			anchorY = (hor1y + hor2y) / 2;
		} else {
			if (ver) { // Vertical.
				anchorX = (ver1x + ver2x) / 2;
				anchorY = (ver1y + ver2y) / 2;
			} else {
				anchorX = 12 + Math.min(longestax, longestbx); // Next to the longest segment.
				anchorY = 12 + (longestay + longestby) / 2;
			}
		}

		anchorComputed = true;
		return anchorX;
	}

	@Override
	protected final int getY2() {
		// Without a preceding getX2 the anchor is computed here; clearing the flag makes the next
		// label pair recompute it from the current geometry.
		if (!anchorComputed) {
			getX2();
		}
		anchorComputed = false;
		return anchorY;
	}

	public EdgeEditorDialog(final JFrame frame, final Element element) {
		super(frame, element, "Edit Edge", "xml/EdgeEditor.xml");

		// Let TAB move the focus; control TAB inserts a tab.
		enableTabFocus(selectTextArea);
		enableTabFocus(guardTextArea);
		enableTabFocus(synchronizationTextArea);
		enableTabFocus(assignmentTextArea);
		enableTabFocus(controllable);
		enableTabFocus(probabilityTextArea);
		enableTabFocus(comments);
		enableTabFocus(testcode);

		final Font defaultFont = UIManager.getFont("TextField.font");

		// getPropertyText turns a missing property into an empty string, so the areas of unset
		// labels start empty.
		selectTextArea.setText(getPropertyText("select"));
		selectTextArea.setFont(defaultFont);
		guardTextArea.setText(getPropertyText("guard"));
		guardTextArea.setFont(defaultFont);
		synchronizationTextArea.setText(getPropertyText("synchronisation"));
		synchronizationTextArea.setFont(defaultFont);
		assignmentTextArea.setText(getPropertyText("assignment"));
		assignmentTextArea.setFont(defaultFont);
		// controllable is read as a flag on the element, not as a text property.
		controllable.setSelected(element.hasFlag("controllable"));
		probabilityTextArea.setText(getPropertyText("probability"));
		probabilityTextArea.setFont(defaultFont);
		comments.setText(getPropertyText("comments"));
		comments.setFont(defaultFont);
		testcode.setText(getPropertyText("testcode"));
		testcode.setFont(defaultFont);

		// Probabilistic edge?
		if (((Edge) element).getSource() instanceof BranchPoint) {
			// The guard is hidden from the user, but accept still writes its text for branch-point
			// edges.
			guardLabel.setVisible(false);
			guardScrollPane.setVisible(false);
			guardTextArea.setVisible(false);
			probabilityTextArea.setText(getPropertyText("probability"));
			probabilityLabel.setVisible(true);
			probabilityScrollPane.setVisible(true);
			probabilityTextArea.setVisible(true);
		}

		// Packing after the visibility changes sizes the window to the components actually shown.
		pack();

		// Set the location relative to the frame.
		setLocationRelativeTo(frame);
	}

	// Commit command: store text in elements properties.
	@Override
	public final void accept() {
		// With this system property set, select, guard, synchronisation and assignment get y
		// offsets of -3, -2, -1 and 0 LEVEL, comments get floor(1.5 * LEVEL) (22 if LEVEL were
		// 15), and controllable is written but probability is not.
		if (System.getProperty("talvitec.tiga") != null) {
			element.getTemplate().getCommandManager().execute(
					createPositionedCommand("select", selectTextArea.getText().trim(), 0, -3 * CommonConstants.LEVEL),
					createPositionedCommand("guard", guardTextArea.getText().trim(), 0, -2 * CommonConstants.LEVEL),
					createPositionedCommand("synchronisation", synchronizationTextArea.getText().trim(), 0,
							-1 * CommonConstants.LEVEL),
					createPositionedCommand("assignment", assignmentTextArea.getText().trim(), 0, 0),
					createPositionedCommand("comments", comments.getText().trim(), 0,
							(int) Math.floor(1.5 * CommonConstants.LEVEL)),
					createSetCommand("testcode", testcode.getText().trim()),
					createSetCommand("controllable", controllable.isSelected()));
		} else if (((Edge) element).getSource() instanceof BranchPoint) {
			// Branch-point edges: select at -2 LEVEL, synchronisation at -1, guard and assignment
			// at 0, probability at +1 and comments at floor(2.5 * LEVEL); controllable is not
			// written.
			element.getTemplate().getCommandManager().execute(
					createPositionedCommand("select", selectTextArea.getText().trim(), 0, -2 * CommonConstants.LEVEL),
					createPositionedCommand("guard", guardTextArea.getText().trim(), 0, 0),
					createPositionedCommand("synchronisation", synchronizationTextArea.getText().trim(), 0,
							-1 * CommonConstants.LEVEL),
					createPositionedCommand("assignment", assignmentTextArea.getText().trim(), 0, 0),
					createPositionedCommand("probability", probabilityTextArea.getText().trim(), 0,
							CommonConstants.LEVEL),
					createPositionedCommand("comments", comments.getText().trim(), 0,
							(int) Math.floor(2.5 * CommonConstants.LEVEL)),
					createSetCommand("testcode", testcode.getText().trim()));
		} else {
			// Other edges write every label, probability at the anchor beside assignment, plus the
			// controllable flag.
			element.getTemplate().getCommandManager().execute(
					createPositionedCommand("select", selectTextArea.getText().trim(), 0, -3 * CommonConstants.LEVEL),
					createPositionedCommand("guard", guardTextArea.getText().trim(), 0, -2 * CommonConstants.LEVEL),
					createPositionedCommand("synchronisation", synchronizationTextArea.getText().trim(), 0,
							-1 * CommonConstants.LEVEL),
					createPositionedCommand("assignment", assignmentTextArea.getText().trim(), 0, 0),
					createPositionedCommand("probability", probabilityTextArea.getText().trim(), 0, 0),
					createSetCommand("controllable", controllable.isSelected()),
					createPositionedCommand("comments", comments.getText().trim(), 0,
							(int) Math.floor(1.5 * CommonConstants.LEVEL)),
					createSetCommand("testcode", testcode.getText().trim()));
		}

		// Disposal comes last, after every command has read its text from the areas.
		dispose();
	}
}
