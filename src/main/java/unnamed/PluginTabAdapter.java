package unnamed;

import com.talvitec.plugin.PluginWorkspace;

import java.awt.BorderLayout;
import java.awt.Component;

/** A plug-in's workspace as a tab of the main window; a workspace that is a component fills it. */
final class PluginTabAdapter extends EditorTab {

    PluginTabAdapter(PluginWorkspace workspace) {
        super();
        // Only a workspace that is a component is added; any other workspace leaves the tab empty.
        setLayout(new BorderLayout());
        if (workspace instanceof Component) {
            add((Component) workspace, BorderLayout.CENTER);
        }
    }
}
