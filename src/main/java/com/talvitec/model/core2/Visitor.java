/*
 * Declares one callback per kind of model element, from plain elements and nodes through automata,
 * chart parts and query data, so one walk over a document can act on each kind in its own way.
 * Every method may throw any exception, and accept, which also declares Exception, passes it on to
 * its caller.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.util.List;

/** One method per kind of element; Element.accept calls the one of its kind. */
public interface Visitor {
    void visitElement(Element e) throws Exception;

    void visitNode(Node n) throws Exception;

    void visitProperty(Property p) throws Exception;

    void visitDocument(Document d) throws Exception;

    /**
     * Takes the abstract type, so both timed automata and live sequence charts arrive here.
     */
    void visitTemplate(AbstractTemplate t) throws Exception;

    void visitLocation(Location l) throws Exception;

    void visitBranchPoint(BranchPoint b) throws Exception;

    void visitEdge(Edge e) throws Exception;

    void visitNail(Nail n) throws Exception;

    void visitInstanceLine(InstanceLine i) throws Exception;

    void visitMessage(Message m) throws Exception;

    void visitUpdate(Update u) throws Exception;

    void visitCondition(Condition c) throws Exception;

    void visitPrechart(Prechart p) throws Exception;

    void visitCut(Cut c) throws Exception;

    void visitQuery(Query q) throws Exception;

    void visitQueries(QueryList q) throws Exception;

    void visitSettings(EngineSettings s) throws Exception;

    void visitResults(QueryResult r) throws Exception;

    void visitExpect(QueryExpected e) throws Exception;

    /**
     * The list is raw, so its element type is not fixed by this signature.
     */
    void visitResourceList(List l) throws Exception;

    void visitQueryValue(QueryValue v) throws Exception;
}
