/*
 * Listens on the errors child of a PropertyTextArea's property and, whatever changed, re-reads the
 * whole error list into the highlight.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class ErrorsPropertyListener extends AbstractEventListener {
	private PropertyTextArea editor;

	ErrorsPropertyListener(PropertyTextArea editor) {
		super();
		this.editor = editor;
	}

	@Override
	public final void propertyChanged(final Property property, final String name, final Object oldValue,
			final Object newValue) {
		// Property 'errors'
		editor.refreshErrors();
	}
}
