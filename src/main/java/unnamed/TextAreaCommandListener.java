/*
 * Restores a PropertyTextArea after undo or redo of a command on its element or property: the text
 * is reloaded from the property and the caret or selection is placed at the change. Undoing an
 * insert leaves a caret at its start and undoing a remove selects the restored text; redo does the
 * reverse. Executed commands are ignored because the area already shows their text.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandListener;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.InsertTextCommand;
import com.talvitec.model.core2.RemoveTextCommand;

final class TextAreaCommandListener implements CommandListener {
	private PropertyTextArea editor;

	TextAreaCommandListener(PropertyTextArea editor) {
		this.editor = editor;
	}

	@Override
	public final void executed(final CommandManager commandManager, final Command command) {
	} // Not used.

	@Override
	public final void undone(final CommandManager commandManager, final Command command) {
		// Called when a command is undone.
		final Element modified = command.getModifiedElement();
		// The manager can also run commands for other elements; without this check every undo
		// would reload this area and move its selection.
		if (modified != editor.element && modified != editor.property)
			return; // Not from us.
		// Reload property value.
		editor.loadFromProperty();
		if (command instanceof InsertTextCommand) {
			final InsertTextCommand cmd = (InsertTextCommand) command;
			editor.select(cmd.getBeginIndex(), cmd.getBeginIndex());
		} else if (command instanceof RemoveTextCommand) {
			final RemoveTextCommand cmd = (RemoveTextCommand) command;
			editor.select(cmd.getBeginIndex(), cmd.getEndIndex());
		}
	}

	@Override
	public final void redone(final CommandManager commandManager, final Command command) {
		// Called when a command is redone.
		final Element modified = command.getModifiedElement();
		if (modified != editor.element && modified != editor.property)
			return; // Not from us.
		// Reload property value.
		editor.loadFromProperty();
		if (command instanceof InsertTextCommand) {
			final InsertTextCommand cmd = (InsertTextCommand) command;
			editor.select(cmd.getBeginIndex(), cmd.getEndIndex());
		} else if (command instanceof RemoveTextCommand) {
			final RemoveTextCommand cmd = (RemoveTextCommand) command;
			editor.select(cmd.getBeginIndex(), cmd.getBeginIndex());
		}
	}
}
