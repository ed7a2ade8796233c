package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.plugin.Repository;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Follows the window's document holder: the options menu shows the engine settings of each new
 * document. A change in place keeps the document.
 */
final class FileChangeListener implements PropertyChangeListener
{
  private AppContext owner;

  FileChangeListener(AppContext m) {
    this.owner = m;
  }

  public final void propertyChange(PropertyChangeEvent e) {
    // Only a replaced document updates the menu; other change types, such as an edit in place, are
    // ignored.
    if(Repository.ChangeType.REPLACED.name().equals(e.getPropertyName())) {
      // The new value is cast to Element, so the holder must send one.
      this.owner.optionsMenuHelper.setElement((Element)e.getNewValue());
    }
  }
}
