package com.talvitec.model.core2;

/** An edit of the formula and comment of a query; further typing can be added with setText. */
public class SetQueryCommand extends Command {
    private final Query query;
    private final String oldFormula, oldComment;
    private String formula, comment;

    public SetQueryCommand(Query query, String oldFormula, String oldComment, String formula, String comment) {
        this.query = query;
        this.oldFormula = oldFormula;
        this.oldComment = oldComment;
        this.formula = formula;
        this.comment = comment;
    }

    /** The text after the edit, where the query already has it. */
    public void setText(String formula, String comment) {
        // The query already holds this text, so nothing is set here; the next execute, as in a
        // redo, applies it.
        this.formula = formula;
        this.comment = comment;
    }

    @Override
    protected void execute() {
        // set tells no query listeners.
        query.set(formula, comment);
    }

    @Override
    protected void undo() {
        // The old text comes from the constructor, not from the query.
        query.set(oldFormula, oldComment);
    }

    public Query getQueryProperty() {
        return query;
    }

    @Override
    public Element getModifiedElement() {
        return query;
    }
}
