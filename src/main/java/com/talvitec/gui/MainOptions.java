package com.talvitec.gui;

import java.io.File;

/** The program's general settings, read when built and kept by {@link #save()}. */
public class MainOptions extends StoredOptions {

    /** Language code of the user interface; null or empty for the system's. */
    public String language;
    /** Key of the look and feel: NATIVE, JAVA, FLATLAF or FLATLAF_DARK. */
    public String theme;
    /**
     * Read back with Float.valueOf; stored as its text.
     */
    public float fontScale;
    public String font_family;
    /**
     * Stored as the path text and read back with new File.
     */
    public File currentDir, exportDir, importDir;
    public boolean checkOverlaps;

    public MainOptions() {
        super("main");
        // Loaded after the fields exist, so nothing overwrites the loaded values.
        load();
    }
}
