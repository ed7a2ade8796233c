package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;
import com.talvitec.model.core2.lsc.LscElement;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Visits a template and makes the commands that delete the collected elements: a node goes with
 * the edges at it and the chart elements anchored to it, a nail leaves its edge, a text is cleared.
 */
final class ElementCollector extends AbstractVisitor {
    Collection<Element> elements = new HashSet<>();
    /**
     * Must be set before visiting; the commands are appended to it.
     */
    List<Command> commands;

    @Override
    public final void visitTemplate(AbstractTemplate t) {
        Set<Node> removed = new HashSet<>();
        // First pass: the collected nodes that are direct children of the template.
        for (Node n = t.getFirst(); n != null; n = n.getNext())
            if (elements.contains(n)) removed.add(n);
        // Second pass: edges with a removed end and chart elements anchored to a removed node. A
        // node added here counts only for nodes later in the list.
        for (Node n = t.getFirst(); n != null; n = n.getNext())
            if (n instanceof Edge && (removed.contains(((Edge) n).getSource()) || removed.contains(((Edge) n).getTarget()))
                    || n instanceof LscElement && ((LscElement) n).getAnchors().stream().anyMatch(removed::contains))
                removed.add(n);
        // A removed node goes whole, without separate commands for its children. Otherwise its
        // collected children, such as nails, are removed one by one.
        for (Node n = t.getFirst(); n != null; n = n.getNext())
            if (removed.contains(n)) commands.add(new RemoveCommand(t, n));
            else for (Node c = n.getFirst(); c != null; c = c.getNext())
                if (elements.contains(c)) commands.add(new RemoveCommand(n, c));
        // A collected text is cleared rather than removed, unless its owner goes. Its owner must
        // itself have a parent.
        for (Element e : elements)
            if (e instanceof Property && !removed.contains(e.getParent()) && e.getParent().getParent() != null)
                commands.add(new SetPropertyCommand(e.getParent(), ((Property) e).getName(), null));
    }

    /** Takes a child out of its parent; undo puts it back in its place. */
    private static final class RemoveCommand extends Command {
        private final Node parent, child;
        private Node next;

        RemoveCommand(Node parent, Node child) {
            this.parent = parent;
            this.child = child;
        }

        @Override
        protected void execute() {
            // The next sibling is taken at execute time, so undo puts the child back before that
            // same sibling.
            next = child.getNext();
            parent.remove(child);
        }

        @Override
        protected void undo() {
            parent.insert(child, next);
        }

        @Override
        public Element getModifiedElement() {
            return child;
        }
    }
}
