package com.talvitec.plugin;

/**
 * Entry point of a plug-in jar, named by the manifest attribute {@code Talvitec-Plugin}. It is built
 * with a {@link Registry} argument where it has such a constructor, else with none.
 */
public interface Plugin {

    /** The workspaces the program shows as tabs, one tab each. */
    PluginWorkspace[] getWorkspaces();
}
