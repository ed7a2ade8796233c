/*
 * Property text view whose displayed text is the inherited property text passed through a
 * translator.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;

public final class TranslatedTextView extends PropertyTextView
{
  private Translator translator;

  public TranslatedTextView(ViewOptions view, String property, String defVal, Translator translator) {
    super(view, 10, property, defVal);
    this.translator = translator;
  }

  public final String propertyText(Property property) {
    return this.translator.translate(super.propertyText(property));
  }

  /**
   * Always returns null instead of a list of items, whatever the property.
   */
  public final ArrayList propertyItems(Property property) {
    return null;
  }
}
