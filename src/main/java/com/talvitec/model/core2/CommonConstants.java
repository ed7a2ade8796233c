package com.talvitec.model.core2;

import java.awt.Color;

/** Colours and sizes shared by the editor and the simulators. */
public interface CommonConstants {
    /**
     * Fields of an interface are implicitly public, static and final.
     */
    Color PROCESS_FILL_COL = new Color(0xf4f4f4);
    Color PROCESS_FOREGROUND_COL = Color.BLACK;
    Color SELECTED_COL = new Color(0x2060e0);
    Color EMPH_COL = new Color(0xe02020);
    Color MOUSE_OVER_REL_COL = new Color(0x20a0e0);
    Color PART_COV_COL = new Color(0xe0a000);
    Color TRACE_COV_COL = new Color(0x20a040);
    /** Vertical distance between the labels of an edge. */
    int LEVEL = 14;
    int GRIDMIN = 8;
    int GRIDCHANGE = 4;
}
