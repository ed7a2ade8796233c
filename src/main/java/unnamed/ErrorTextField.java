package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/***
 * A single-line text field bound to a property of an
 * {@link com.talvitec.model.core2.Element} (via {@link #bind(Element, String)}).
 * <p>
 * The text is committed on focus loss, on Enter and when rebinding, by
 * executing an undoable {@link com.talvitec.model.core2.SetPropertyCommand} on
 * the element's command manager, unless the text is unchanged.
 * <p>
 * While the property's {@code errors} list is non-empty, the background is
 * tinted red ({@link #errorBackground}) and a pop-up menu item
 * ({@code showErrorsItem}) shows each error with its character range.
 */
public class ErrorTextField extends JTextField {
	Element element;

	String propertyName;

	final JPopupMenu popupMenu;

	private final JMenuItem showErrorsItem;

	ArrayList errors = null;

	/**
	 * Light red background shown while the errors list is non-empty.
	 */
	private static final Color errorBackground = new Color(0xff, 0xa0, 0xa0);

	/**
	 * Captured in the constructor so the field can return to it when errors clear.
	 */
	private final Color defaultBackground;

	private EventListener errorListener = new ErrorTextFieldListener(this);

	/**
	 * A null or empty list counts as no errors and disables the menu item.
	 */
	final void updateErrorState() {
		if (errors == null || errors.isEmpty()) {
			setBackground(defaultBackground);
			showErrorsItem.setEnabled(false);
		} else {
			setBackground(errorBackground);
			showErrorsItem.setEnabled(true);
		}
	}

	public ErrorTextField() {
		// Must be read before any error tint is applied.
		defaultBackground = getBackground();
		// Commit changes on focus-lost.
		addFocusListener(new FocusCommitAdapter(this));
		// Popup-menu with error messages.
		popupMenu = new JPopupMenu();
		showErrorsItem = new JMenuItem("Show error(s)");
		// Lists each error as a one-based start, the end offset, and the reason; offsets 0 to 5
		// show as "1-5".
		showErrorsItem.addActionListener(e -> {
			final ErrorTextField textField = this;
			// The item may be invoked while disabled states lag, so an empty list shows nothing.
			if (textField.errors == null || textField.errors.isEmpty())
				return;
			final StringBuilder errorList = new StringBuilder();
			for (final SyntaxErrorException err : (ArrayList<SyntaxErrorException>) textField.errors) {
				errorList.append(err.startOffset + 1);
				errorList.append("-");
				errorList.append(err.endOffset);
				errorList.append(": ");
				errorList.append(err.reason);
				errorList.append("\n");
			}
			Main.errorDialog.showWithDetails("Parse errors:", errorList.toString());
		});
		popupMenu.add(showErrorsItem);
		// Open popup-menu.
		addMouseListener(new ErrorTextFieldPopupAdapter(this));
		// Commit changes on Enter pressed.
		addActionListener(e -> commitText());
	}

	/**
	 * Bind to an element's property. The property is created if it is not
	 * local to the element.
	 *
	 * @param element
	 * @param propertyName
	 */
	public final void bind(final Element element, final String propertyName) {
		// Flush current text.
		commitText();
		// Unregister listener.
		if (this.element != null) {
			// The listener sits on the property, so it must be removed from the old one before
			// rebinding.
			this.element.getProperty(this.propertyName).removeListener(errorListener);
		}
		// Set new property.
		this.element = element;
		this.propertyName = propertyName;
		if (this.element != null) {
			// Make sure the property exists.
			if (!this.element.isPropertyLocal(this.propertyName)) {
				// An inherited property is first made local with an empty value, so the listener
				// is added to the element's own property.
				this.element.setProperty(this.propertyName, "");
			}

			this.element.getProperty(this.propertyName).addListener(errorListener);
			// Load text and errors.
			setText(this.element.getPropertyValue(this.propertyName).toString());
			this.errors = (ArrayList) this.element.getProperty(this.propertyName).getPropertyValue("errors");
		} else {
			this.errors = null;
		}
		updateErrorState();
	}

	/**
	 * Transfer the text field content to the property.
	 */
	public final void commitText() {
		// With no element bound, nothing is committed.
		if (element != null) {
			final String text = getText();
			// Unchanged text makes no command, so no empty undo step is recorded.
			if (!text.equals(element.getPropertyValue(propertyName))) {
				element.getCommandManager().execute(new SetPropertyCommand(element, propertyName, text));
			}
		}
	}
}
