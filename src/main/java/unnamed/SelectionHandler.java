package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

/**
 * Visits an element whose selection changed and passes on the change to the selectable canvas
 * elements of its subtree (the element itself and, for an edge, its nails) that are not selected
 * yet, as the subclass decides.
 */
abstract class SelectionHandler extends AbstractVisitor {
    private final SelectTool tool;

    SelectionHandler(SelectTool tool) {
        this.tool = tool;
    }

    public abstract boolean isSelected(int index);

    public abstract void updateSelection(int index);

    @Override
    public void visitElement(Element element) {
        DiagramCanvas canvas = tool.view.canvas;
        // One element can appear at several canvas indexes, and each of them that is selectable
        // and not yet selected is updated.
        for (int i = 0; i < canvas.model.count; i++)
            if (canvas.model.elements[i] == element && canvas.isSelectable(i) && !isSelected(i)) updateSelection(i);
    }
}
