package com.talvitec.model.core2.lsc;

import java.awt.Color;

/** Colours of the chart editor. */
public interface LscConstants {
    /**
     * One colour for every instance line the editor draws.
     */
    Color INSTANCE_LINE_COL = Color.DARK_GRAY;
}
