package com.talvitec.model.core2;

import java.util.List;

/** One method per kind of element; Element.accept calls the one of its kind. */
public interface Visitor {
    void visitElement(Element e) throws Exception;

    void visitNode(Node n) throws Exception;

    void visitProperty(Property p) throws Exception;

    void visitDocument(Document d) throws Exception;

    void visitTemplate(AbstractTemplate t) throws Exception;

    void visitLocation(Location l) throws Exception;

    void visitBranchPoint(BranchPoint b) throws Exception;

    void visitEdge(Edge e) throws Exception;

    void visitNail(Nail n) throws Exception;

    void visitQuery(Query q) throws Exception;

    void visitQueries(QueryList q) throws Exception;

    void visitSettings(EngineSettings s) throws Exception;

    void visitResults(QueryResult r) throws Exception;

    void visitExpect(QueryExpected e) throws Exception;

    void visitResourceList(List l) throws Exception;

    void visitQueryValue(QueryValue v) throws Exception;
}
