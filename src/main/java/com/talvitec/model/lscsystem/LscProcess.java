package com.talvitec.model.lscsystem;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.system.Process;

/** The scenario process of a system: a live sequence chart, shown beside the symbolic simulation. */
public class LscProcess extends Process {
    /**
     * Builds its locations and edges from the chart template, as any Process does.
     */
    public LscProcess(int index, String name, LscTemplate template, Translator translator) {
        super(index, name, template, translator);
    }
}
