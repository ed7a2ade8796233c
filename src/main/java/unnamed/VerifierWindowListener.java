/*
 * Routes a click on the verification dialog's close button to the same cancel-or-kill handling as
 * its button, passing no event.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class VerifierWindowListener extends WindowAdapter {
   private Verifier verifier;

   VerifierWindowListener(Verifier verifier) {
      this.verifier = verifier;
   }

   @Override
   public final void windowClosing(WindowEvent e) {
      this.verifier.onCancelOrKill(null);
   }
}
