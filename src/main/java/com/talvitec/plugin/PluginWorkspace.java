package com.talvitec.plugin;

import javax.swing.Icon;

/** One tab a plug-in adds to the main window. */
public interface PluginWorkspace {

    String getTitle();

    /**
     * Icon of this workspace's tab.
     */
    Icon getIcon();

    /**
     * Tool tip for the tab's title.
     */
    String getTitleToolTip();
}
