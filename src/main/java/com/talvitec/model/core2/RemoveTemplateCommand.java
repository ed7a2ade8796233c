package com.talvitec.model.core2;

/** Removes a template from its document. */
public class RemoveTemplateCommand extends Command {
    private final AbstractTemplate template;
    private Node document, next;
    private Element neighbour;

    public RemoveTemplateCommand(AbstractTemplate template) {
        this.template = template;
    }

    @Override
    protected void execute() {
        document = (Node) template.getParent();
        // Taken before removal, as remove clears the links.
        next = template.getNext();
        // The following template, else the preceding one, else the document.
        neighbour = next != null ? next : template.prev != null ? template.prev : document;
        document.remove(template);
    }

    @Override
    protected void undo() {
        // Goes back before its former next sibling, or to the end when it was last.
        document.insert(template, next);
    }

    /** While the template is removed the one that took its place (or the document), else the template. */
    @Override
    public Element getModifiedElement() {
        return template.getParent() == null ? neighbour : template;
    }
}
