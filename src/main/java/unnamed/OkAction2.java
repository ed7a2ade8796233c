/*
 * Stores the dialog's choices when the user confirms. It copies the shared provider set into the
 * selection settings, writes the registry URI into four option groups held by Main, saves each
 * non-null combo selection with its query base, and records the upload address. A bad registry URI
 * or upload URL is logged, and the dialog is closed either way. The steps run in order, so a parse
 * failure skips the ones after it but keeps whatever was already assigned.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

final class OkAction2 extends AbstractAction {

    private RegistryDialog dialog;

    OkAction2(RegistryDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        try {
            // The provider set is cleared and refilled, so settings end up holding exactly the
            // statically registered providers, not a union with older ones.
            OslcSelection $this = dialog.settings;
            Set providers = RegistryDialog.providers;
            ($this = $this).providers.clear();
            $this.providers.addAll(providers);
            
            QueryTarget target;		//For storing the retrieved selections

			//Store registry preferences
            Main.oslcRequirementOptions.registryURI = (new URI(dialog.registryControl.getText())).toString();
            // Each of these lines parses the field text again. A malformed registry URI throws on
            // the first parse, so no combo selection and no upload address is stored.
            Main.oslcModelOptions.registryURI = (new URI(dialog.registryControl.getText())).toString();
            Main.oslcSuiteOptions.registryURI = (new URI(dialog.registryControl.getText())).toString();
            Main.oslcUploadOptions.registryURI = (new URI(dialog.registryControl.getText())).toString();
            
			//Store selected requirement suite preference
			if ((target = (QueryTarget) dialog.requirementCombo.getSelectedItem()) != null) {
                // Only a non-null selection updates anything, so an empty combo keeps the previous
                // query URI and selection.
                Main.oslcRequirementOptions.queryURI = target.capability.getQueryBase().toString();
                dialog.settings.requirementSelection = target;
            }
            
            //Store selected model preference
			if ((target = (QueryTarget) dialog.modelCombo.getSelectedItem()) != null) {
                Main.oslcModelOptions.queryURI = target.capability.getQueryBase().toString();
                dialog.settings.modelSelection = target;
            }
            
			//Store selected query suite preference
            if ((target = (QueryTarget) dialog.suiteCombo.getSelectedItem()) != null) {
                Main.oslcSuiteOptions.queryURI = target.capability.getQueryBase().toString();
                dialog.settings.suiteSelection = target;
            }
            
			//Store selected test suite preference
            if ((target = (QueryTarget) dialog.testSuiteCombo.getSelectedItem()) != null) {
                // The suite and test suite choices both write oslcSuiteOptions.queryURI, so when
                // both are chosen the test suite's query base is the one kept.
                Main.oslcSuiteOptions.queryURI = target.capability.getQueryBase().toString();
                dialog.settings.testSuiteSelection = target;
            }
            
			//Store selected test case preference
            if ((target = (QueryTarget) dialog.testCaseCombo.getSelectedItem()) != null) {
                // Test case and test script choices go only into settings; no option group
                // receives a query URI for them.
                dialog.settings.testCaseSelection = target;
            }
            
			//Store selected test script preference
            if ((target = (QueryTarget) dialog.testScriptCombo.getSelectedItem()) != null) {
                dialog.settings.testScriptSelection = target;
            }
			
			//Store upload URI preference
            Main.oslcUploadOptions.queryURI = dialog.uploadField.getText();
            dialog.settings.registryUrl = new URL(dialog.uploadField.getText());
        }
        catch (URISyntaxException | MalformedURLException ex) {
            // Only these two parse failures are caught; they are logged at SEVERE with no message,
            // and control falls through to dispose.
            Logger.getLogger(RegistryDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The dialog closes whether storing succeeded or not, so a failed parse shows up only in
        // the log.
        dialog.dispose();
    }
}
