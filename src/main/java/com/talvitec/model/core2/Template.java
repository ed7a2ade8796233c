/*
 * Makes the children of a timed automaton: each create method builds a new location, branch point
 * or edge and returns it through adopt, and createChild picks one of them by tag.
 */
package com.talvitec.model.core2;

/** A timed automaton: locations, branch points and edges. */
public class Template extends AbstractTemplate {
    Template() {
        super("template");
    }

    public Location createLocation() {
        return adopt(new Location());
    }

    public BranchPoint createBranchPoint() {
        return adopt(new BranchPoint());
    }

    public Edge createEdge() {
        return adopt(new Edge());
    }

    @Override
    protected Node createChild(String tag) {
        switch (tag) {
            case "location": return createLocation();
            case "branchpoint": return createBranchPoint();
            case "edge": return createEdge();
            // Any other tag gives null rather than a node.
            default: return null;
        }
    }
}
