package unnamed;

import com.talvitec.model.core2.CommandListener;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaDefaults;

/**
 * A multi-line text area bound to a {@link com.talvitec.model.core2.Property}
 * of an {@link com.talvitec.model.core2.Element}. Text typed by the user is
 * pushed as undoable insert, remove and set commands through the
 * {@link com.talvitec.model.core2.CommandManager}; when such commands are undone
 * or redone, the text is reloaded from the property. An {@link ErrorHighlight}
 * marks the errors stored in the property's {@code errors} value, and
 * control + mouse wheel runs the zoom actions.
 */
public final class PropertyTextArea extends JEditTextArea {
	/**
	 * Element whose property is shown; null makes the document listeners ignore edits.
	 */
	Element element;

	String propertyName;

	Property property;

	// Highlight for syntax errors in text.
	final ErrorHighlight errorHighlight = new ErrorHighlight();

	/**
	 * Reloads the text whenever the bound property changes.
	 */
	EventListener propertyListener = new PropertyTextUpdater(this);

	final EventListener errorListener = new ErrorsPropertyListener(this);

	CommandManager commandManager;

	// Set while the text is reloaded from the property, so the change is not pushed back.
	boolean suppressUpdates = false;

	final CommandListener commandListener = new TextAreaCommandListener(this);

	private double defaultFontSize;

	private AbstractAction zoomInAction;

	private AbstractAction zoomOutAction;

	/**
	 * Control plus wheel zooms instead of scrolling; a negative rotation (wheel away from the
	 * user) zooms in, any other value zooms out.
	 */
	@Override
	protected final void processMouseWheelEvent(final MouseWheelEvent newWheelEvent) {
		if (newWheelEvent.isControlDown()) {
			if (newWheelEvent.getWheelRotation() < 0) {
				if (zoomInAction != null) {
					// Zoom in action
					zoomInAction.actionPerformed(null);
				}
			} else {
				if (zoomOutAction != null) {
					// Zoom out action
					zoomOutAction.actionPerformed(null);
				}
			}
		} else {
			// Normal scroll
			super.processMouseWheelEvent(newWheelEvent);
		}
	}

	/**
	 * The zoom actions may be null, in which case control plus wheel does nothing.
	 */
	public PropertyTextArea(final TextAreaDefaults newDefaults, final AbstractAction newZoomInAction,
			final AbstractAction newZoomOutAction) {
		super(newDefaults);
		// The look-and-feel text field size is the baseline for a zoom factor of 1.
		this.defaultFontSize = UIManager.getFont("TextField.font").getSize2D();
		// Set the zoom actions
		this.zoomInAction = newZoomInAction;
		this.zoomOutAction = newZoomOutAction;

		// Show the popup menu on popup trigger.
		addMouseListener(new TextAreaPopupAdapter(this));

		// Remove error highlight on change.
		getDocument().addDocumentListener(new HighlightDocumentListener(this));
		// Push text edits to the property.
		getDocument().addDocumentListener(new TextAreaDocumentListener(this));

		painter.addCustomHighlight(errorHighlight);
	}

	/**
	 * Shows the property of the element and pushes edits through the command manager; the
	 * listeners move from the previous property and command manager to these.
	 */
	final void setProperty(final Element element, final String propertyName, final CommandManager commandManager) {
		if (property != null) {
			property.removeListener(propertyListener);
			property.getProperty("errors").removeListener(errorListener);
		}
		if (this.commandManager != null)
			this.commandManager.removeCommandListener(commandListener);
		this.element = element;
		this.propertyName = propertyName;
		this.commandManager = commandManager;
		property = element.getProperty(propertyName);
		property.addListener(propertyListener);
		property.getProperty("errors").addListener(errorListener);
		commandManager.addCommandListener(commandListener);
		loadFromProperty();
		refreshErrors();
	}

	final void loadFromProperty() {
		// Read text from the property.
		final String newText = element.getProperty(this.propertyName).getValue().toString();
		// Skipping equal text avoids a needless document event and caret reset.
		if (!newText.equals(getText())) {
			// Without the flag, setText would fire remove and insert events that push commands
			// back into the command manager while an undo or redo is running.
			suppressUpdates = true;
			setText(newText);
			suppressUpdates = false;
			setCaretPosition(0);
		}
	}

	final void refreshErrors() {
		// The errors value is passed as is, so a null list clears the highlight.
		errorHighlight.setErrors((ArrayList) element.getProperty(this.propertyName).getPropertyValue("errors"));
	}

	/**
	 * Each point above the default size adds 0.25; with a default of 12, a 16 point font gives
	 * 2.0.
	 */
	final double getZoomFactor() {
		return 1 + (painter.getFont().getSize2D() - defaultFontSize) * 0.25;
	}

	final void setZoomFactor(final double newZoomFactor) {
		// Inverse of getZoomFactor: factor 2.0 with default 12 gives 16; the result is never below
		// 6.
		double size = defaultFontSize + (newZoomFactor - 1) / 0.25;
		if (size < 6)
			size = 6;
		final Font font = painter.getFont();
		painter.setFont(font.deriveFont((float) size));
	}

	/** Set the font size such that 80 columns fit in the width of the area. */
	final void fitFontToWidth() {
		final Font font = painter.getFont();
		final FontMetrics fontMetrics = painter.getFontMetrics();

		final float advance = fontMetrics.getMaxAdvance();
		final int width = 80; // Number of columns to fit.
		// Scales the font so 80 of its widest characters span the width: size 12, width 800,
		// advance 8 gives 15.
		float size = (float) Math.ceil(font.getSize2D() * getWidth() / advance / width);
		if (size < 6)
			size = 6;
		painter.setFont(font.deriveFont(size));
	}

	final void zoomIn() {
		final Font font = painter.getFont();
		final float size = font.getSize2D() + 1;
		// Sizes stop at 71; a step that would reach 72 is ignored.
		if (size < 72)
			painter.setFont(font.deriveFont(size));
	}

	final void zoomOut() {
		final Font font = painter.getFont();
		final float size = font.getSize2D() - 1;
		// Sizes never go below 6; a step under it is ignored.
		if (size >= 6)
			painter.setFont(font.deriveFont(size));
	}
}
