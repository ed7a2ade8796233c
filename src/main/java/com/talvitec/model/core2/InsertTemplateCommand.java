package com.talvitec.model.core2;

/** Inserts a template after a given one, or at the end when that is null. */
public class InsertTemplateCommand extends Command {
    private final Document document;
    private final AbstractTemplate after, template;

    public InsertTemplateCommand(Document document, AbstractTemplate after, AbstractTemplate template) {
        this.document = document;
        this.after = after;
        this.template = template;
    }

    @Override
    protected void execute() {
        // The template goes before the one that follows after. Both a null after and a last after
        // give null, which insert takes as the end.
        document.insert(template, after == null ? null : after.getNext());
    }

    @Override
    protected void undo() {
        document.remove(template);
    }

    @Override
    public Element getModifiedElement() {
        return template;
    }
}
