/*
 * Snaps the x and y of each selected element of the active view to its grid. All the moves go
 * through the template's command manager in one execute call, so they form one undo step.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**
 * Moves the selected elements of the active view to the nearest grid points, as one undo step.
 */
final class AlignAction extends AbstractAction {
    private TemplateEditor editor;

    AlignAction(TemplateEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        LscView view = editor.getActiveView();
        // A view with no template has nothing to align.
        if (view.template == null) return;
        ArrayList<Command> moves = new ArrayList<>();
        for (Element el : DragAction.selection(view))
            for (String c : new String[] {"x", "y"}) {
                Object v = el.getPropertyValue(c);
                // A coordinate that is not a Number gets snapped 0, and the test below then skips
                // it. For example, if snapValue(37) gives 40, a move to 40 is queued; a value
                // already on the grid queues nothing.
                int snapped = v instanceof Number ? (int) view.snapValue(((Number) v).intValue()) : 0;
                if (v instanceof Number && snapped != ((Number) v).intValue()) moves.add(new SetPropertyCommand(el, c, snapped));
            }
        view.template.getCommandManager().execute(moves.toArray(new Command[0]));
    }
}
