/*
 * Background task that loads the resources offered by the query source currently selected in a
 * ResourceBrowser and shows them in its list and table. onPreExecute reads the selection into
 * queryBase, doInBackground queries it, and onPostExecute installs the returned array into the
 * dialog.
 */
package unnamed;

import java.lang.reflect.Array;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import org.apache.wink.client.handlers.ClientHandler;
import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.talvitec.oslc.AuthoredVersionedResource;

final class ResourceLoader extends BackgroundTask {
	
	private String queryBase;

	private ResourceBrowser dialog;

	ResourceLoader(ResourceBrowser dialog) {
		this.dialog = dialog;
	}

	@Override
	protected final void onPreExecute() {
		
		QueryTarget selected = (QueryTarget) dialog.sourceBox.getSelectedItem();

		// With no source selected, doInBackground returns an empty array instead of querying.
		if (selected == null) {
			queryBase = null;
		} else {
			queryBase = selected.capability.getQueryBase().toString();
		}
	}
	
	@Override
	protected final void onError(Throwable e) {
		JOptionPane.showMessageDialog(dialog, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		
		AuthoredVersionedResource[] resources = (AuthoredVersionedResource[]) result;
		
		ResourceLoader loader = this;
		// The dialog's array is replaced before the table model fires, so the table re-reads the
		// new rows.
		loader.dialog.resources = resources;
		loader.dialog.tableModel.fireTableDataChanged();
		loader.dialog.resourceList.setListData(resources);
		loader.dialog.resourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		loader.dialog.resourceTable.doLayout();
		loader.dialog.resourceTable.repaint();
	}

	@Override
	protected final Object doInBackground() {
		
		ResourceLoader loader = this;
		
		AuthoredVersionedResource[] result;

		if (loader.queryBase == null) {
			result = (AuthoredVersionedResource[]) Array.newInstance(loader.dialog.resourceClass, 0);
		} else {
			// The client uses the shared providers, asks for RDF/XML and is given 20 * 1000 =
			// 20000 as its timeout.
			OslcRestClient client =
					new OslcRestClient(ResourceBrowser.providers, loader.queryBase, "application/rdf+xml",
							20 * 1000,
							new ClientHandler[0]);
			result = (AuthoredVersionedResource[]) client.getOslcResources(loader.dialog.resourceArrayClass);
		}
		
		return result;
	}
}
