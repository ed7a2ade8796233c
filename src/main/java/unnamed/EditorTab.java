package unnamed;

import javax.swing.Icon;

/**
 * Base of the main window's tabs. The tabs give their title, their show and hide hooks and their
 * zoom hooks names of their own; this class answers the window's names with them.
 */
public abstract class EditorTab extends DocumentViewPanel {

    // A tab that gives its title, tooltip and icon under DocumentViewPanel's names overrides those.
    public String getTabName() {
        // No title by default; getTitle passes this on unchanged.
        return null;
    }

    public String getTabTooltip() {
        return null;
    }

    public Icon getTabIcon() {
        return null;
    }

    @Override
    public String getTitle() {
        // The window asks for getTitle; the tab answers with its own name.
        return getTabName();
    }

    @Override
    public String getTooltip() {
        return getTabTooltip();
    }

    @Override
    public Icon getIcon() {
        return getTabIcon();
    }

    /** A plug-in tab goes before the first tab of a higher priority. */
    public int getDisplayPriority() {
        // Default priority 0.
        return 0;
    }

    /** Called when the window selects the tab, before {@link #onShow()}. */
    void updateActions() {
    }

    /** Called when the window selects the tab. */
    public void onShow() {
    }

    /** Called when the window leaves the tab. */
    public void disableEditing() {
        // Leaving the tab runs its hide hook.
        onHide();
    }

    /** The tab's selection and the property it edits; the tabs report none. */
    public Object currentSelection() {
        return null;
    }

    public Object currentProperty() {
        return null;
    }

    // The window's zoom: TemplateEditor answers zoom to fit, in and out as undo, redo and cut.
    @Override
    public void zoomToFit() {
        undo();
    }

    public void zoomIn() {
        redo();
    }

    public void zoomOut() {
        cut();
    }

    public void undo() {
    }

    public void redo() {
    }

    public void cut() {
    }

    /** Zooms to a level in percent: 150 shows everything one and a half times as large. */
    @Override
    public void zoom(double percentage) {
        // Divides by 100: 150 becomes the factor 1.5 for setZoom and then applyScale.
        setZoom(percentage / 100);
    }

    public void setZoom(double factor) {
        // The factor is passed on unchanged; applyScale does nothing here.
        applyScale(factor);
    }

    public void applyScale(double scale) {
    }

    public void findText(String text, boolean highlightAll) {
    }

    /** Shows or hides one kind of label: "guard", "select", "assign", "sync", "invariant", ... */
    public void setLabelVisible(String kind, boolean visible) {
    }

    // The view actions are zoom in, out and to a level; the edit actions zoom to fit.
    public final void setViewActionsEnabled(boolean enabled) {
        setCanZoom(enabled);
    }

    public final void setEditActionsEnabled(boolean enabled) {
        setCanZoomToFit(enabled);
    }
}
