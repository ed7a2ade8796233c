/*
 * Turns each document edit in a PropertyTextArea into an undoable command on the bound property:
 * an insert becomes an InsertTextCommand with the inserted slice, a removal a RemoveTextCommand
 * with offset and length, and an attribute change a SetPropertyCommand with the whole text. Stale
 * errors are cleared before each command.
 */
package unnamed;

import com.talvitec.model.core2.InsertTextCommand;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.RemoveTextCommand;
import com.talvitec.model.core2.SetPropertyCommand;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TextAreaDocumentListener implements DocumentListener {
	private PropertyTextArea editor;

	TextAreaDocumentListener(PropertyTextArea editor) {
		this.editor = editor;
	}

	@Override
	public final void insertUpdate(final DocumentEvent e) {
		// suppressUpdates is set while loadFromProperty reloads the text; without this guard an
		// undo's reload would be pushed again as a new command.
		if (editor.suppressUpdates || editor.element == null)
			return;
		final Property p = editor.element.getProperty(editor.propertyName);
		final String text = editor.getText();
		// The slice is read from the text after the insert: inserting "ab" at offset 3 into "xyz"
		// gives "xyzab", and substring(3, 5) is "ab".
		final String ins = text.substring(e.getOffset(), e.getOffset() + e.getLength());
		// An edit is pushed only when the text differs from the stored value, so reloads that
		// match the property cause no command.
		if (!text.equals(p.getValue())) {
			p.setProperty("errors", null);
			// Edit the property.
			final InsertTextCommand cmd = new InsertTextCommand(p, ins, e.getOffset());
			editor.commandManager.execute(cmd);
		}
	}

	@Override
	public final void removeUpdate(final DocumentEvent e) {
		if (editor.suppressUpdates || editor.element == null)
			return;
		final Property p = editor.element.getProperty(editor.propertyName);
		final String text = editor.getText();
		if (!text.equals(p.getValue())) {
			p.setProperty("errors", null);
			// Edit the property.
			final RemoveTextCommand cmd = new RemoveTextCommand(p, e.getOffset(), e.getLength());
			editor.commandManager.execute(cmd);
		}
	}

	@Override
	public final void changedUpdate(final DocumentEvent e) {
		if (editor.suppressUpdates || editor.element == null)
			return;
		final Property p = editor.element.getProperty(editor.propertyName);
		final String text = editor.getText();
		if (!text.equals(p.getValue())) {
			p.setProperty("errors", null);
			// Set the property.
			final SetPropertyCommand cmd = new SetPropertyCommand(editor.element, editor.propertyName, text);
			editor.commandManager.execute(cmd);
		}
	}
}
