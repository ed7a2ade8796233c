/*
 * Walks a document tree by double dispatch: each element's accept calls the matching visit method,
 * and here every node kind leads to visitNode, which visits the node as an element and then calls
 * accept on each child in sibling order. Properties, queries and settings go to visitElement only,
 * and a query list also visits its queries. Results, expectations, resource lists and query values
 * are not visited. A subclass overrides visitElement to act on every element, or one visit method
 * to act on one kind; an override that does not call visitNode stops the walk below that node.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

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
        // Children are reached through accept, not visitNode, so each child goes to the method for
        // its own kind and any override of it runs.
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
    public void visitInstanceLine(InstanceLine i) throws Exception {
        visitNode(i);
    }

    @Override
    public void visitMessage(Message m) throws Exception {
        visitNode(m);
    }

    @Override
    public void visitUpdate(Update u) throws Exception {
        visitNode(u);
    }

    @Override
    public void visitCondition(Condition c) throws Exception {
        visitNode(c);
    }

    @Override
    public void visitPrechart(Prechart p) throws Exception {
        visitNode(p);
    }

    @Override
    public void visitCut(Cut c) throws Exception {
        visitNode(c);
    }

    @Override
    public void visitQuery(Query q) throws Exception {
        visitElement(q);
    }

    /** Visits the list as an element, then its queries. */
    @Override
    public void visitQueries(QueryList l) throws Exception {
        visitElement(l);
        // The queries are not nodes, so they are walked by iterating the list.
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
