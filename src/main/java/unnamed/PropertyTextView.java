package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;

/**
 * Label painter whose text and error list come from propertyText and propertyItems, so that a
 * subclass can show them otherwise; a label without value shows as empty.
 */
public class PropertyTextView extends LabelPainter {
    public PropertyTextView(ViewOptions viewOptions, int layer, String elementKey, String propertyName) {
        super(viewOptions, layer, elementKey, propertyName);
    }

    /**
     * Override this to change the text; a null value always gives an empty string.
     */
    public String propertyText(Property property) {
        return property.getValue() == null ? "" : super.getText(property);
    }

    public ArrayList propertyItems(Property property) {
        return super.getErrors(property);
    }

    /**
     * This is final so that subclasses change the text and errors through propertyText and
     * propertyItems instead.
     */
    @Override
    public final String getText(Property property) {
        return propertyText(property);
    }

    @Override
    public final ArrayList getErrors(Property property) {
        return propertyItems(property);
    }
}
