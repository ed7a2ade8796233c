package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The queries of a document, in order. */
public class QueryList extends Element implements Iterable<Query> {
    private final ArrayList<Query> queries = new ArrayList<>();
    private int version;

    List<Query> queries() {
        // The live list; changes through it do not move the version.
        return queries;
    }

    public Query get(int index) {
        return queries.get(index);
    }

    public int size() {
        return queries.size();
    }

    public int indexOf(Query query) {
        return queries.indexOf(query);
    }

    public boolean isEmpty() {
        return queries.isEmpty();
    }

    /** Whether no query has a formula or a comment, as in a new document. */
    public boolean isBlank() {
        for (Query q : queries)
            if (!q.getFormula().isBlank() || !q.getComment().isBlank()) return false;
        return true;
    }

    public void insert(Query query, int index) {
        // The index must lie within 0 and size, else add throws.
        query.parent = this;
        queries.add(index, query);
        version++;
    }

    public void remove(int index) {
        // The removed query keeps this list as its parent.
        queries.remove(index);
        version++;
    }

    /** Changes with every insertion and removal. */
    public int getVersion() {
        return version;
    }

    /** Over the queries as they are now, so that the list may change while it runs. */
    @Override
    public Iterator<Query> iterator() {
        // A copy, so insertions and removals made during the loop are not seen.
        return List.copyOf(queries).iterator();
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitQueries(this);
    }

    @Override
    public String getXPath() {
        return (parent == null ? "" : parent.getXPath()) + "/queries";
    }
}
