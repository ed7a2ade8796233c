package unnamed;

/** Base of the two simulator tabs. */
public abstract class BasePanel extends EditorTab {
    // What a simulator tells when the engine gives no successor or no transitions of a state
    static final String errorTitle = "The engine computed no successor of this state.";
    static final String noTransitionsError = "The engine computed no transitions of this state.";

    /** The window that takes a missing licence, set by the window that shows the tab. */
    AppContext licenseHandler;

    /** The process views zoom in, out and to a level while active; they do not zoom to fit. */
    final void setActive(boolean active) {
        // The active state switches zooming on or off.
        setCanZoom(active);
    }

    /** A visible tab takes a change of the document as if it were shown anew. */
    final void updateView() {
        updateActions();
        onShow();
    }

    @Override
    public void onHide() {
        // Hiding the tab disables the simulation actions. A subclass that overrides onHide has to
        // do this itself.
        disableSimulationActions();
    }

    /**
     * Does nothing here; subclasses with simulation actions override it.
     */
    public void disableSimulationActions() {
    }

    public boolean hasMultipleSteps() {
        // A single step by default.
        return false;
    }
}
