package com.talvitec.gui;

/** What a diagram view shows, read when built and kept by {@link #save()}. */
public class ViewOptions extends StoredOptions {

    public boolean showGrid, snapToGrid;
    public boolean showGuardLabels, showSelectionLabels, showSyncLabels, showUpdateLabels,
            showInvariantLabels, showExponentialRateLabels, showProbabilityLabels, showCommentsLabels;

    /** @param name the options' name, such as "editor" or "display" */
    public ViewOptions(String name) {
        super(name);
        // Loaded in this constructor, once the fields exist.
        load();
    }
}
