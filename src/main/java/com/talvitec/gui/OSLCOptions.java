package com.talvitec.gui;

/** Where one kind of OSLC resource is found, read when built and kept by {@link #save()}. */
public class OSLCOptions extends StoredOptions {

    public String registryURI;
    public String queryURI;

    /** @param name the options' name, such as "oslcModels" */
    public OSLCOptions(String name) {
        super(name);
        // Loaded in this constructor, once the fields exist.
        load();
    }
}
