package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

/**
 * Hears the model's "#name" and shows it in the window's title; a cleared name shows the
 * prototype's "&lt;Untitled&gt;".
 */
final class SystemNameListener extends AbstractEventListener
{
  private AppContext owner;

  SystemNameListener(AppContext m) {
    this.owner = m;
  }

  @Override
  public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
    this.owner.setTitle(property.getParent().getPropertyValue("#name") + " - " + Main.getShortVersion());
  }
}
