package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Node;

/** A simultaneous region of a cut: events of the chart that happen together, at "y". */
public class Simregion extends Node {
    Simregion() {
        // Its tag is the one Cut.createChild accepts.
        super("simregion");
    }
}
