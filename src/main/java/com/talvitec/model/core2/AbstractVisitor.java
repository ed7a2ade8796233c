package com.talvitec.model.core2;

import java.util.List;

/**
 * Walks the whole subtree: each kind of node goes to visitNode, which visits the node as an
 * element and then its children.
 */
public abstract class AbstractVisitor implements Visitor {
    @Override
    public void visitElement(Element e) throws Exception {
    }

    @Override
    public void visitNode(Node n) throws Exception {
        visitElement(n);
        for (Node c = n.getFirst(); c != null; c = c.getNext()) c.accept(this);
    }

    @Override
    public void visitProperty(Property p) throws Exception {
        visitElement(p);
    }

    @Override
    public void visitDocument(Document d) throws Exception {
        visitNode(d);
    }

    @Override
    public void visitTemplate(AbstractTemplate t) throws Exception {
        visitNode(t);
    }

    @Override
    public void visitLocation(Location l) throws Exception {
        visitNode(l);
    }

    @Override
    public void visitBranchPoint(BranchPoint b) throws Exception {
        visitNode(b);
    }

    @Override
    public void visitEdge(Edge e) throws Exception {
        visitNode(e);
    }

    @Override
    public void visitNail(Nail n) throws Exception {
        visitNode(n);
    }

    @Override
    public void visitQuery(Query q) throws Exception {
        visitElement(q);
    }

    /** Visits the list as an element, then its queries. */
    @Override
    public void visitQueries(QueryList l) throws Exception {
        visitElement(l);
        for (Query q : l) q.accept(this);
    }

    @Override
    public void visitSettings(EngineSettings s) throws Exception {
        visitElement(s);
    }

    @Override
    public void visitResults(QueryResult r) throws Exception {
    }

    @Override
    public void visitExpect(QueryExpected e) throws Exception {
    }

    @Override
    public void visitResourceList(List l) throws Exception {
    }

    @Override
    public void visitQueryValue(QueryValue v) throws Exception {
    }
}
