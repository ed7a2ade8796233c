package com.talvitec.model.core2;

/**
 * Draws an edge from a source: the edge is in the template at once, without a target, and its
 * last nail follows the mouse until the edge is committed to a target, to a new location or to a
 * new branch point.
 */
public class InsertEdgeCommand extends AbstractTransaction {
    private final Template template;
    private final Edge edge;
    private Nail end;
    private AbstractLocation created;

    public InsertEdgeCommand(AbstractLocation source, int x, int y) {
        super(source.getCommandManager());
        // The source must be in a Template; a sequence chart fails this cast.
        template = (Template) source.getTemplate();
        edge = template.createEdge();
        edge.setSource(source);
        end = nail(x, y);
        // The edge shows at once, before any commit.
        template.insert(edge, null);
    }

    private Nail nail(int x, int y) {
        Nail n = (Nail) edge.createChild("nail");
        n.setProperty("x", x);
        n.setProperty("y", y);
        // Appended, so the moving end is always the last nail.
        edge.insert(n, null);
        return n;
    }

    @Override
    public void move(int x, int y) {
        end.setProperty("x", x);
        end.setProperty("y", y);
    }

    /** Leaves a nail at the point; the end goes on from there. */
    public void addNail(int x, int y) {
        // The current end stays at this point, and a new end is started there.
        move(x, y);
        end = nail(x, y);
    }

    public boolean hasNails() {
        // The end is the first child only while no nail has been left.
        return edge.getFirst() != end;
    }

    public AbstractLocation getSource() {
        return edge.getSource();
    }

    public void commit(AbstractLocation target) {
        edge.setTarget(target);
        // The moving end is not kept in the edge.
        edge.remove(end);
        commit();
    }

    public void commitLocation(int x, int y) {
        commitTo(template.createLocation(), x, y);
    }

    public void commitBranchPoint(int x, int y) {
        commitTo(template.createBranchPoint(), x, y);
    }

    private void commitTo(AbstractLocation target, int x, int y) {
        target.setProperty("x", x);
        target.setProperty("y", y);
        // The new location goes in first, so the edge's target is in place before commit.
        template.insert(created = target, null);
        commit(target);
    }

    @Override
    protected void execute() {
        // On commit both are already in place; only a redo after undo inserts them again, location
        // first.
        if (created != null && created.getParent() == null) template.insert(created, null);
        if (edge.getParent() == null) template.insert(edge, null);
    }

    @Override
    protected void undo() {
        // The edge goes before its new location, so it never points at a location that is out of
        // the template.
        template.remove(edge);
        if (created != null) template.remove(created);
    }

    @Override
    public Element getModifiedElement() {
        return edge;
    }
}
