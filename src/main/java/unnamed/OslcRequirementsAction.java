package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * OSLC › Requirements: browses the requirement suites of the requirements service that the OSLC
 * setup chose. Nothing is opened from them, so the browser gets no callback.
 */
final class OslcRequirementsAction extends AbstractAction
{
  /** A requirement suite of an OSLC requirements service (RegistryDialog.requirementSuiteUri). */
  @OslcNamespace(RequirementSuite.RM)
  @OslcResourceShape(title = "Requirement Suite", describes = RequirementSuite.RM + "RequirementSuite")
  public static final class RequirementSuite extends AuthoredVersionedResource {
    /**
     * This is the namespace of the requirement terms; the described type is this plus
     * "RequirementSuite".
     */
    static final String RM = "http://ios.artemis.eu/ns/rm#";
  }

  private AppContext owner;
  private ResourceBrowser browser;

  OslcRequirementsAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    // Built on first use, like the two browsers of the window, and kept.
    if(this.browser == null) {
      this.browser = new ResourceBrowser(this.owner, e.getActionCommand(), RequirementSuite.class,
          Main.oslcRequirementOptions);
    }
    this.browser.setVisible(true);
  }
}
