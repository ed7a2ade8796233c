/*
 * Loads the service providers listed at the registry URL typed in the dialog and fills the
 * dialog's combos from them. The URL is read on the event thread in onPreExecute, before the
 * background thread starts, so doInBackground works only on plain values. The background call
 * returns a map from resource type to targets. onPostExecute merges that map into the dialog's
 * typedResources and reloads every combo and the upload field.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;

final class RegistryFetchTask extends BackgroundTask {

    private String registryUrl;
    private RegistryDialog dialog;

    RegistryFetchTask(RegistryDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onPreExecute() {
        // Captured here, before the thread starts, so the fetch uses the text as it was when
        // refresh was pressed, even if the field is edited meanwhile.
        registryUrl = dialog.registryControl.getText();
    }

    @Override
    public final void onError(Throwable cause) {
        // The stack trace is printed and the message shown; the combos keep their previous contents.
        super.onError(cause);
        JOptionPane.showMessageDialog(dialog, cause.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public final void onPostExecute(Object retval) {
        // This is the map built by indexByResourceType; mergeResourceTypes returns at once on
        // null.
        Map map = (Map) retval;
        RegistryFetchTask $this;
        // The combos are filled from the merged map, not from this result alone, so they also list
        // targets from earlier fetches.
        RegistryDialog.mergeResourceTypes(($this = this).dialog.typedResources, map);
        // Each combo is emptied before refilling, so a type with no targets ends up with an empty
        // combo, and OK then stores nothing for it.
        $this.dialog.requirementCombo.removeAllItems();
        Set resources;
        QueryTarget target;
        if ((resources = (Set) $this.dialog.typedResources.get(RegistryDialog.requirementSuiteUri)) != null && !resources.isEmpty()) {
            for (Iterator it = resources.iterator(); it.hasNext();) $this.dialog.requirementCombo.addItem((QueryTarget) it.next());
        }
        $this.dialog.modelCombo.removeAllItems();
        // Cleared first, so the field stays empty when no model targets exist.
        $this.dialog.uploadField.setText("");
        if ((resources = (Set) $this.dialog.typedResources.get(RegistryDialog.modelUri)) != null && !resources.isEmpty()) {
            for (Iterator it = resources.iterator(); it.hasNext();) {
                $this.dialog.modelCombo.addItem((target = (QueryTarget) it.next()));
                // Each model target overwrites the field, so the last one in sorted order wins;
                // for example ".../services/talvitecModels" becomes ".../upload".
                $this.dialog.uploadField.setText(target.capability.getQueryBase().toString().replaceAll("/services/talvitecModels", "/upload"));
            }
        }
        $this.dialog.suiteCombo.removeAllItems();
        if ((resources = (Set) $this.dialog.typedResources.get(RegistryDialog.suiteUri)) != null && !resources.isEmpty()) {
            for (Iterator it = resources.iterator(); it.hasNext();) $this.dialog.suiteCombo.addItem((QueryTarget) it.next());
        }
        $this.dialog.testSuiteCombo.removeAllItems();
        if ((resources = (Set) $this.dialog.typedResources.get(RegistryDialog.testSuiteUri)) != null && !resources.isEmpty()) {
            for (Iterator it = resources.iterator(); it.hasNext();) $this.dialog.testSuiteCombo.addItem((QueryTarget) it.next());
        }
        $this.dialog.testCaseCombo.removeAllItems();
        if ((resources = (Set) $this.dialog.typedResources.get(RegistryDialog.testCaseUri)) != null && !resources.isEmpty()) {
            for (Iterator it = resources.iterator(); it.hasNext();) $this.dialog.testCaseCombo.addItem((QueryTarget) it.next());
        }
        $this.dialog.testScriptCombo.removeAllItems();
        if ((resources = (Set) $this.dialog.typedResources.get(RegistryDialog.testScriptUri)) != null && !resources.isEmpty()) {
            for (Iterator it = resources.iterator(); it.hasNext();) $this.dialog.testScriptCombo.addItem((QueryTarget) it.next());
        }
        // pack resizes the dialog to the new combo contents, whose labels may be wider than
        // before.
        $this.dialog.pack();
        $this.dialog.repaint();
    }

    @Override
    public final Object doInBackground() {
        // Connects with the static provider set, asks for RDF/XML and groups the returned provider
        // array by resource type. Any exception thrown here reaches onError through
        // BackgroundTask.run.
        return RegistryDialog.indexByResourceType(new OslcRestClient(RegistryDialog.providers, registryUrl, "application/rdf+xml", 15000).getOslcResources(ServiceProvider[].class));
    }
}
