package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Takes the editor's model into the engine: compiles it again where it changed, else reconnects
 * and applies its options.
 */
final class LoadFromEditorAction extends AbstractAction
{
  private AppContext owner;

  LoadFromEditorAction(AppContext m) {
    this.owner = m;
  }

  /**
   * The event is unused; all the work is done by AppContext.updateSystem.
   */
  public final void actionPerformed(ActionEvent e) {
    this.owner.updateSystem();
  }
}
