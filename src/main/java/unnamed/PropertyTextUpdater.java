/*
 * Reloads a PropertyTextArea on any property change; loadFromProperty skips identical text, so
 * edits the area pushed itself neither reset nor move the caret.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class PropertyTextUpdater extends AbstractEventListener {
	private PropertyTextArea editor;

	PropertyTextUpdater(PropertyTextArea editor) {
		super();
		this.editor = editor;
	}

	@Override
	public final void propertyChanged(final Property property, final String name, final Object oldValue,
			final Object newValue) {
		editor.loadFromProperty();
	}
}
