/*
 * Callback for a test suite chosen from an OSLC provider. Each subject component link is fetched
 * as a model resource and handed to the owner's model callback. The suite's queries are then
 * loaded from its source URI, and the suite browser is hidden.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.io.IOException;
import java.net.URI;

import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.talvitec.oslc.AuthoredVersionedResource;
import org.talvitec.oslc.am.TalvitecModel;
import org.talvitec.oslc.qm.TalvitecSuite;

final class OslcSuiteOpenHandler implements ResourceCallback
{
  private AppContext owner;

  OslcSuiteOpenHandler(AppContext m) {
    owner = m;
  }

  public final void accept(AuthoredVersionedResource resource) {
    TalvitecSuite suite = (TalvitecSuite)(Object)resource;
    try {
      Link[] links = suite.getSubjectComponent();
      int count = links.length;

      for(int i = 0; i < count; ++i) {
        Link link = links[i];
        // Each link is fetched in turn with its own REST client, using the RDF/XML media type and
        // a timeout of 20000, as the resource class selected in the resource browser.
        owner.modelCallback.accept((TalvitecModel)(AuthoredVersionedResource)(new OslcRestClient(ResourceBrowser.providers, (URI)link.getValue(), "application/rdf+xml", 20000)).getOslcResource(owner.resourceBrowser.resourceClass));
      }

      owner.queryPanel.loadQueries(((URI)suite.getSource().getValue()).toURL());
      owner.suiteBrowser.setVisible(false);
    } catch(IOException ex) {
      ex.printStackTrace(System.err);
      Main.errorDialog.showWithDetails("Could not open model from OSLC provider", ex.getMessage());
    }
  }
}
