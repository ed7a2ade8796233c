/*
 * Joins a source and a target location or branch point, holding both ends as plain references and
 * its nails as child nodes. Changing an end counts an edit of the document and tells listeners the
 * old and the new end. When a group of nodes is cloned together, reconnect points the ends at
 * their copies.
 */
package com.talvitec.model.core2;

import java.util.Map;

/** An edge between two locations or branch points; its children are its nails. */
public class Edge extends Node {
    private AbstractLocation source, target;

    Edge() {
        super("edge");
    }

    public AbstractLocation getSource() {
        return source;
    }

    public AbstractLocation getTarget() {
        return target;
    }

    public void setSource(AbstractLocation newSource) {
        AbstractLocation old = source;
        source = newSource;
        touch();
        fire(l -> l.edgeSourceChanged(this, old, newSource));
    }

    public void setTarget(AbstractLocation newTarget) {
        AbstractLocation old = target;
        target = newTarget;
        touch();
        fire(l -> l.edgeTargetChanged(this, old, newTarget));
    }

    /** The first nail, or null. */
    public Nail getNails() {
        return (Nail) getFirst();
    }

    /** "source -> target" by the names of the ends. */
    public String getName() {
        // Needs both ends set; an edge still being drawn has no target yet.
        return source.getName() + " -> " + target.getName();
    }

    @Override
    protected Node createChild(String tag) {
        // Only nails can be children; any other tag yields null.
        return "nail".equals(tag) ? adopt(new Nail()) : null;
    }

    @Override
    protected void reconnect(Map<Node, Node> copies) {
        // An end outside the copied group stays the original node, so copying only an edge keeps
        // its old source and target.
        source = (AbstractLocation) copies.getOrDefault(source, source);
        target = (AbstractLocation) copies.getOrDefault(target, target);
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitEdge(this);
    }

    @Override
    protected String friendlyName() {
        return getName();
    }
}
