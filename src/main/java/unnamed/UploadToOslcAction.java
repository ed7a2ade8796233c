/*
 * Uploads the tab's selected traces to an OSLC quality-management service. It first creates a test
 * suite, then for each serialised trace resolves a URL, creates a test script pointing to that URL
 * and a test case linking the script and the suite. The suite collects links to the cases locally
 * and is sent back in one update at the end. An I/O or URI failure skips that trace only; failures
 * of the REST calls themselves propagate and end the action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.wink.client.ClientResponse;
import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.talvitec.oslc.qm.TalvitecTestCase;
import org.talvitec.oslc.qm.TalvitecTestScript;
import org.talvitec.oslc.qm.TalvitecTestSuite;

final class UploadToOslcAction extends AbstractAction {
    private CoverageTab tab;

    UploadToOslcAction(CoverageTab tab) {
        this.tab = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The selections, providers and URL resolution all come from the session's pluginRegistry.
        final OslcSelection oslc = tab.session.pluginRegistry;

        // check if OSLC backend has been setup up correctly
        boolean hasSetup = oslc.requirementSelection != null && oslc.modelSelection != null && oslc.suiteSelection != null
                && oslc.testSuiteSelection != null && oslc.testCaseSelection != null && oslc.testScriptSelection != null;

        // The action stops here, before any server call, unless all six selections are present.
        if (!hasSetup) {
            JOptionPane.showMessageDialog(tab, "OSLC Backend not connected. Please go to menu item 'OSLC' -> 'Setup OSLC Registry'");
            return;
        }

        // create a test suite
        final TalvitecTestSuite ts = new TalvitecTestSuite();
        ts.setShortTitle("Test Suite");
        ts.setTitle("Test Suite");
        // The suite is created first, so every test case can point to it as its context through
        // the about URI the server returns.
        final TalvitecTestSuite rootTs = createAndFetchTestSuite(ts, oslc);

        // serialize and create a test script for every trace
        ArrayList<String> traces = tab.coverageRunner.parseTraces(tab.selectedTraces);

        // Starting at -1 and counting at the top of the loop gives names testcase0, testcase1 and
        // so on, and a skipped trace still uses up its number.
        int i = -1;
        for (String trcTxt : traces) {
            // get a URL for the trace test script
            i++;
            final String name = "testcase" + i;
            URL url;
            try {
                url = oslc.resolveUrl(name, trcTxt);
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(CoverageTab.class.getName()).log(Level.SEVERE, null, ex);
                // just display error but do not break the whole loop
                System.out.println("ERROR uploading file: " + name);
                continue;
            }

            // create a test script for this trace
            final TalvitecTestScript talvitecTestScriptToCreate = new TalvitecTestScript();
            talvitecTestScriptToCreate.setShortTitle(name);
            talvitecTestScriptToCreate.setTitle(name);
            try {
                talvitecTestScriptToCreate.setSource(new Link(url.toURI(), name));
            } catch (URISyntaxException ex) {
                java.util.logging.Logger.getLogger(CoverageTab.class.getName()).log(Level.SEVERE, null, ex);
                // just display error but do not break the whole loop
                System.out.println("ERROR parsing URL: " + url);
                continue;
            }
            // Each client posts RDF/XML to the query base of the chosen capability; the same
            // fourth argument, 15000, is used for every client here.
            final OslcRestClient client = new OslcRestClient(oslc.providers, oslc.testScriptSelection.capability.getQueryBase().toString(), "application/rdf+xml", 15000);
            // The created script comes back with a server-assigned about URI, which the test case
            // links to next.
            final TalvitecTestScript talvitecTestScript = (TalvitecTestScript) client.addOslcResource(talvitecTestScriptToCreate);

            // create a test case for this trace script
            final TalvitecTestCase talvitecTestCaseToCreate = new TalvitecTestCase();
            talvitecTestCaseToCreate.setShortTitle(name);
            talvitecTestCaseToCreate.setTitle(name);
            // The context link ties the case to the suite, and the uses-test-script link ties it
            // to the script just created.
            talvitecTestCaseToCreate.setContext(new Link(rootTs.getAbout(), rootTs.getShortTitle()));
            talvitecTestCaseToCreate.addUsesTestScript(new Link(talvitecTestScript.getAbout(), talvitecTestScript.getShortTitle()));
            final OslcRestClient client5 = new OslcRestClient(oslc.providers, oslc.testCaseSelection.capability.getQueryBase().toString(), "application/rdf+xml", 15000);
            final TalvitecTestCase tc = (TalvitecTestCase) client5.addOslcResource(talvitecTestCaseToCreate);

            // add test case to the test suite
            rootTs.addUsesTestCase(new Link(tc.getAbout(), tc.getShortTitle()));
        }

        // upload the updated test suite
        ClientResponse r;
        final OslcRestClient client6 = new OslcRestClient(oslc.providers, oslc.testSuiteSelection.capability.getQueryBase().toString(), "application/rdf+xml", 15000);
        // One update sends the suite with all the collected case links. Only status 200 or 201
        // reads the suite back; any other status shows an error dialog with the code.
        r = client6.updateOslcResourceReturnClientResponse(rootTs);
        int statusCode = r.getStatusCode();
        TalvitecTestSuite tsCreated = ((200 == statusCode || 201 == statusCode)) ? r.getEntity(rootTs.getClass()) : null;

        if (tsCreated == null) {
            System.out.println("update test suite failed!");
            JOptionPane.showMessageDialog(tab, "Updating the test suite failed (status " + statusCode + ").", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }


        JOptionPane.showMessageDialog(tab, "Test suite successfully uploaded.");
    }

    /**
     * Creates the suite on the server and returns what the server sends back. On any exception it
     * prints the message and rethrows, so actionPerformed ends before any script is created.
     */
    private TalvitecTestSuite createAndFetchTestSuite(final TalvitecTestSuite ts, OslcSelection oslc) {
        TalvitecTestSuite tsCreated;
        try {
            final OslcRestClient client = new OslcRestClient(oslc.providers, oslc.testSuiteSelection.capability.getQueryBase().toString(), "application/rdf+xml", 15000);
            tsCreated = (TalvitecTestSuite) client.addOslcResource(ts);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            throw e;
        }
        return tsCreated;
    }
}
