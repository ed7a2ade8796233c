/*
 * Reuses one PropertyTextView for the "comments" property of two element kinds. Each override sets
 * the inherited elementKey to each key in turn before calling the parent's method. All four
 * overrides loop over the same two keys, so elementKey is left at "#edge" after any of them.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

/**
 * Paints the comments of both locations and edges.
 */
public final class CommentsPainter extends PropertyTextView {
    private static final String[] KEYS = {"#location", "#edge"};

    public CommentsPainter(ViewOptions viewOptions) {
        // The key passed here is only a starting value, since every override sets it again before
        // use.
        super(viewOptions, 12, "#location", "comments");
    }

    @Override
    public void addAll(AbstractTemplate template) {
        // Locations come first, then edges, because the inherited call reads elementKey when it
        // runs.
        for (String key : KEYS) {
            elementKey = key;
            super.addAll(template);
        }
    }

    @Override
    public void updateAll(AbstractTemplate template) {
        for (String key : KEYS) {
            elementKey = key;
            super.updateAll(template);
        }
    }

    @Override
    public void addListeners(Element template) {
        for (String key : KEYS) {
            elementKey = key;
            super.addListeners(template);
        }
    }

    @Override
    public void removeListeners(Element template) {
        for (String key : KEYS) {
            elementKey = key;
            super.removeListeners(template);
        }
    }
}
