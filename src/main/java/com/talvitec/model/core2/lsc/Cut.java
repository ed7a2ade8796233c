package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Visitor;

import java.awt.Point;
import java.util.ArrayList;

/** How far a run has got through a chart: its children are the simultaneous regions passed. */
public class Cut extends LscElement {
    Cut() {
        super("cut");
    }

    /** The points of the line the view draws, one per instance line. */
    public ArrayList<Point> getMaxSimregions(ViewWorkAround view) {
        ArrayList<Simregion> regions = new ArrayList<>();
        // Only simregion children count; any other node in the list is skipped.
        for (Node n = getFirst(); n != null; n = n.getNext())
            if (n instanceof Simregion) regions.add((Simregion) n);
        // The view, not the cut, turns the regions into the points of the line.
        return view.getMaxSimregions(regions);
    }

    @Override
    protected Node createChild(String tag) {
        // Simregion is the only child tag a cut accepts; others give null.
        return "simregion".equals(tag) ? adopt(new Simregion()) : null;
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitCut(this);
    }
}
