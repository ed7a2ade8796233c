/*
 * Keeps an ErrorComboBox's selection in step with a model property by selecting the text of each
 * new value.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class ComboBoxListener extends AbstractEventListener
{
  private ErrorComboBox owner;


  ComboBoxListener(ErrorComboBox o)
  {
    owner = o;
  }


  public final void propertyChanged(Property p, String name, Object oldValue, Object newValue)
  {
    owner.setSelectedItem(newValue.toString());
  }
}
