package unnamed;

/**
 * The selected elements of a view's canvas, by index; the state is kept in the canvas's element
 * model, and the painters also mark the elements that belong to a selected one.
 */
final class SelectionModel {
    private final LscView view;

    SelectionModel(LscView view) {
        this.view = view;
    }

    final boolean isSelected(int i) {
        DiagramCanvas c = view.canvas;
        // An out-of-range index reads as unselected instead of failing.
        return i >= 0 && i < c.model.count && c.model.isSelected(i);
    }

    final void selectElement(int i, boolean selected) {
        DiagramCanvas c = view.canvas;
        // Only a real change reaches the renderer, so repeating a call does nothing, and
        // out-of-range indexes are ignored.
        if (i >= 0 && i < c.model.count && c.model.isSelected(i) != selected) c.rendererAt(i).setSelected(c.model, i, selected);
    }

    final void selectElement(int i) {
        selectElement(i, true);
    }

    final void select(int i) {
        selectElement(i, true);
    }

    final void notifySelectionChanged(int i) {
        // Flips the element's current selection.
        selectElement(i, !isSelected(i));
    }

    final void clear() {
        if (view.canvas.model != null)
            for (int i = 0; i < view.canvas.model.count; i++) selectElement(i, false);
    }
}
