package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;
import com.talvitec.model.core2.SetPropertyWithPositionCommand;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Modal base dialog for editing {@link com.talvitec.model.core2.Element}s. The
 * layout is built from an XML file by a {@link ComponentLoader} and contains the
 * OK and Cancel buttons ({@code okTextButton} and {@code cancelTextButton}).
 * OK calls {@link #accept()}, which subclasses override to execute the
 * {@link Command}s that set the element's properties; Cancel, Escape and
 * closing the window dispose the dialog.
 */
public class EditorDialog extends JDialog {

	// The element being edited.
	protected Element element;

	/* Panel containing the editor components. */
	protected JPanel editorPanel;

	protected JButton okTextButton;

	protected JButton cancelTextButton;

	private final Action okAction = new OkAction(this, "ok");

	private final Action cancelAction = new CancelAction(this, "cancel");

	/**
	 * Builds the layout first, which fills the annotated fields before the buttons are used.
	 */
	public EditorDialog(final JFrame frame, final Element element, final String title, final String xmlFileName) {
		super(frame, title, true);

		new ComponentLoader(this).load(xmlFileName, this);

		// Store the element.
		this.element = element;

		// Set buttons.
		okTextButton.addActionListener(okAction);
		cancelTextButton.addActionListener(cancelAction);

		// Setup default actions.
		getRootPane().setDefaultButton(okTextButton);
		// Escape works anywhere in the window and cancels.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE_KEY");
		getRootPane().getActionMap().put("ESCAPE_KEY", cancelAction);
		addWindowListener(new DialogCloseAdapter(this));
		// Closing is handled by the window listener, which disposes without accepting.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	/** Accepts changes - the actual operation is moved to the children/subclasses. */
	protected void accept() {
		dispose();
	}

	// Return the origin used for label positions (the element's position by default).
	protected int getX2() {
		return element.getX();
	}

	protected int getY2() {
		return element.getY();
	}

	// Read a property from the element.
	protected final String getPropertyText(final String key) {
		// The property value is expected to be a string.
		final String value = (String) element.getPropertyValue(key);
		return value == null ? "" : value;
	}

	protected final Command createSetCommand(final String propertyName, final Object value) {
		return new SetPropertyCommand(element, propertyName, value);
	}

	// Create a command setting a property with its label at the given offset from the origin.
	protected final Command createPositionedCommand(final String propertyName, final String value, final int x,
			final int y) {
		// An empty value is stored as null.
		final String newVal = value.length() == 0 ? null : value;
		// Offsets are relative to getX2 and getY2, which subclasses may override; x is read first,
		// which EdgeEditorDialog relies on.
		final int newX = getX2() + x;
		final int newY = getY2() + y;
		final Property p = element.getLocalProperty(propertyName);
		if (p == null)
			return new SetPropertyWithPositionCommand(element, propertyName, newVal, newX, newY);
		else
			return new SetPropertyWithPositionCommand(element, propertyName, newVal, newX, newY);
	}

	// Create a command setting a property with its label at the given x offset and a fixed y of -18.
	protected final Command createAnchoredCommand(final String propertyName, final String value, final int delta) {
		final String newVal = value.length() == 0 ? null : value;
		final int newX = getX2() + delta;
		final int newY = -18;
		final Property p = element.getLocalProperty(propertyName);
		if (p == null)
			return new SetPropertyWithPositionCommand(element, propertyName, newVal, newX, newY);
		else
			return new SetPropertyWithPositionCommand(element, propertyName, newVal, newX, newY);
	}

	// Let TAB traverse the focus and control TAB insert a tab.
	protected static void enableTabFocus(final JComponent component) {
		// Copies the current keys because the returned set cannot be changed.
		HashSet<AWTKeyStroke> keys = new HashSet<>(component.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		keys.add(KeyStroke.getKeyStroke("TAB"));
		// control TAB is taken out of forward traversal so it can insert a tab.
		keys.remove(KeyStroke.getKeyStroke("control TAB"));
		component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);
		keys = new HashSet<>(component.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		keys.add(KeyStroke.getKeyStroke("shift TAB"));
		component.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, keys);
		component.getInputMap().put(KeyStroke.getKeyStroke("control TAB"), "insert-tab");
	}
}
