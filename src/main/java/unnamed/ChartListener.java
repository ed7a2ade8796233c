package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandListener;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.AnchoredElement;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Keeps the elements of a chart painter in step with the chart. It hears the elements through
 * their prototypes, and the commands of the chart, as anchor changes fire no events; on each it
 * drops the painter's elements that left the chart and registers the others anew.
 */
final class ChartListener extends AbstractEventListener implements CommandListener {
    private final ElementRenderer renderer;
    /**
     * Kept so stop removes the listener from exactly the elements it was added to.
     */
    private final ArrayList<Element> heard = new ArrayList<>();
    /**
     * Null when the chart has no command manager.
     */
    private CommandManager manager;

    ChartListener(ElementRenderer renderer) {
        this.renderer = renderer;
    }

    /** The children of the chart that are of the type. */
    static <T> void each(AbstractTemplate chart, Class<T> type, Consumer<T> action) {
        for (Node n = chart.getFirst(); n != null; n = n.getNext()) {
            if (type.isInstance(n)) {
                action.accept(type.cast(n));
            }
        }
    }

    /** The x the element is dragged to, else that of its (first) instance line. */
    static int centre(AnchoredElement e) {
        Object x = e.getPropertyValue("x");
        // A numeric x property wins; otherwise the anchor's x is used.
        return x instanceof Number ? ((Number) x).intValue() : e.getAnchor().getX();
    }

    /** Listens to the elements, prototypes of the chart's elements, and to the chart's commands. */
    void listen(Element chart, Element... elements) {
        for (Element e : elements) {
            e.addListener(this);
            heard.add(e);
        }
        // Commands are heard as well, because anchor changes fire no element events.
        manager = chart.getCommandManager();
        if (manager != null) {
            manager.addCommandListener(this);
        }
    }

    void stop() {
        for (Element e : heard) {
            e.removeListener(this);
        }
        // Cleared so that a later stop does not remove the listener again.
        heard.clear();
        if (manager != null) {
            manager.removeCommandListener(this);
        }
        manager = null;
    }

    private void sync() {
        DiagramCanvas canvas = renderer.canvas;
        // Without a canvas or a shown template there is nothing to compare against.
        if (canvas == null || canvas.template == null) {
            return;
        }
        // Walks the model from the end, checking each registered element once.
        for (int i = canvas.model.count - 1; i >= 0; i--) {
            Element e = (Element) canvas.model.elements[i];
            // Drops only this renderer's kind of element, and only those no longer in the shown
            // template.
            if (canvas.model.kindOrdinal(i) == renderer.kind.ordinal() && e.getTemplate() != canvas.template) {
                renderer.removeElement(e);
            }
        }
        // Everything still in the chart is then registered anew.
        renderer.refreshElements(canvas.template);
    }

    @Override
    public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
        sync();
    }

    @Override
    public void afterInsertion(Node parent, Node child) {
        sync();
    }

    @Override
    public void afterRemoval(Node parent, Node child) {
        sync();
    }

    @Override
    public void executed(CommandManager manager, Command command) {
        // Undo and redo below resync too, as they can revert anchor changes.
        sync();
    }

    @Override
    public void undone(CommandManager manager, Command command) {
        sync();
    }

    @Override
    public void redone(CommandManager manager, Command command) {
        sync();
    }
}
