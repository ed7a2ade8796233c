package unnamed;

import com.talvitec.model.core2.Element;

/**
 * Edge painter that shows the edges of its own selection (not the editor's) in the emphasis colour.
 */
public abstract class SelectionLayer extends EdgePainter {
    public SelectionLayer(int layer, LabelKind syncLabel, LabelKind selectLabel, LabelKind guardLabel,
            LabelKind assignmentLabel, LabelKind probabilityLabel, LabelKind commentsLabel, LabelKind nailLabel) {
        super(layer, syncLabel, selectLabel, guardLabel, assignmentLabel, probabilityLabel, commentsLabel, nailLabel);
    }

    public abstract boolean isSelected(Element element);

    @Override
    public final boolean isEmphasized(Element element) {
        return isSelected(element);
    }
}
