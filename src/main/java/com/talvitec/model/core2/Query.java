package com.talvitec.model.core2;

import com.talvitec.engine.EngineOptions;

import java.util.ArrayList;
import java.util.function.Consumer;

/** A query of a document: "formula" and "comment", its own "settings" if any, and its last result. */
public class Query extends Element {
    /**
     * Starts as "no result yet", so getResult gives a result before any run.
     */
    private QueryResult result = new QueryResult();
    private final ArrayList<QueryListener> listeners = new ArrayList<>();

    public Query() {
    }

    public Query(String formula, String comment) {
        set(formula, comment);
    }

    public String getFormula() {
        Object v = getPropertyValue("formula");
        // An unset formula reads as "".
        return v == null ? "" : (String) v;
    }

    public String getComment() {
        Object v = getPropertyValue("comment");
        return v == null ? "" : (String) v;
    }

    /** As typed by the user: the query listeners hear of it. */
    public void setFormula(String formula) {
        // Passes the current comment, so only the formula changes.
        edit(formula, getComment());
    }

    public void setComment(String comment) {
        edit(getFormula(), comment);
    }

    private void edit(String formula, String comment) {
        // Neither argument may be null. Unchanged text tells nobody.
        if (formula.equals(getFormula()) && comment.equals(getComment())) return;
        set(formula, comment);
        tell(l -> l.queryChanged(this, false));
    }

    /** Without telling the query listeners, as undo and redo do. */
    void set(String formula, String comment) {
        setProperty("formula", formula);
        setProperty("comment", comment);
    }

    /** The formula on one line. */
    public String getShortFormula() {
        // Whitespace around each line break becomes one space, e.g. "E<> p\n   and q " gives "E<>
        // p and q".
        return getFormula().replaceAll("\\s*\\R\\s*", " ").trim();
    }

    public QueryResult getResult() {
        return result;
    }

    public void setResult(QueryResult result) {
        this.result = result;
        tell(l -> l.resultsChanged(this, result));
    }

    /** The query's own settings, or null where the document's apply. */
    public EngineSettings getSettings() {
        return (EngineSettings) getPropertyValue("settings");
    }

    public void setSettings(EngineSettings settings) {
        setProperty("settings", settings);
    }

    /** The settings to run the query with: the defaults, overridden by the document's settings and then by the query's. */
    EngineSettings deriveSettings(EngineSettings defaults) {
        // A copy, so overlays leave the defaults unchanged.
        EngineSettings s = new EngineSettings(defaults);
        Document d = getDocument();
        // The document's settings first, then the query's, so the query's win.
        if (d != null && d.getSettings() != null) s.overlay(d.getSettings());
        if (getSettings() != null) s.overlay(getSettings());
        return s;
    }

    /** The settings to run with given the engine's options: see deriveSettings(EngineSettings). */
    public EngineSettings deriveSettings(EngineOptions options) {
        return deriveSettings(options.getDefaultSettings());
    }

    /** Whether the last result has plots. */
    public boolean hasPlots() {
        return !result.getData().isEmpty();
    }

    public void addQueryListener(QueryListener l) {
        listeners.add(l);
    }

    public void removeQueryListener(QueryListener l) {
        listeners.remove(l);
    }

    private void tell(Consumer<QueryListener> event) {
        // Iterates over a copy, so a listener may add or remove listeners while it is told.
        for (QueryListener l : listeners.toArray(new QueryListener[0])) event.accept(l);
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitQuery(this);
    }

    @Override
    public String getXPath() {
        // The list's index counts from 0 and the path from 1. A query outside a list gets
        // query[1].
        int i = parent instanceof QueryList ? ((QueryList) parent).indexOf(this) : 0;
        return (parent == null ? "" : parent.getXPath()) + "/query[" + (i + 1) + "]";
    }
}
