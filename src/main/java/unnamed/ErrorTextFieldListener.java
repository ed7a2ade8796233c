/*
 * Keeps an ErrorTextField in step with the model: a change of the bound property reloads the text
 * and clears the errors, and a change of an errors property one level below the bound element
 * stores the new list.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;

final class ErrorTextFieldListener extends AbstractEventListener {
	private ErrorTextField textField;

	ErrorTextFieldListener(ErrorTextField textField) {
		super();
		this.textField = textField;
	}

	@Override
	public final void propertyChanged(final Property property, final String name, final Object oldVal,
			final Object newVal) {
		final Element parent = property.getParent();
		if (textField.element == parent && textField.propertyName.equals(name)) {
			// The property value changed.
			textField.setText(newVal.toString());
			textField.errors = null;
		} else if (property.getParent().getParent() == textField.element && "errors".equals(name)) {
			// This is the errors property.
			textField.errors = (ArrayList) newVal;
		}
		// Runs after either branch and also for unrelated events, so the background always matches
		// the current error list.
		textField.updateErrorState();
	}
}
