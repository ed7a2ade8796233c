/*
 * Background task that reads the service providers at the registry URL typed into a
 * ResourceBrowser and turns them into query sources. onPreExecute captures the URL, doInBackground
 * fetches the providers and filters them with findSources, and onPostExecute merges the result
 * into the dialog's sources, rebuilds sourceBox and starts the dialog's resourceTask so the
 * resources of the selected source load next.
 */
package unnamed;

import java.net.URI;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.wink.client.handlers.ClientHandler;
import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;

final class ServiceProviderLoader extends BackgroundTask {
	
	private String registryUrl;
	
	private ResourceBrowser dialog;

	ServiceProviderLoader(ResourceBrowser dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPreExecute() {
		registryUrl = dialog.registryText.getText();
	}
	
	@Override
	public final void onError(Throwable e) {
		super.onError(e);
		JOptionPane.showMessageDialog(dialog, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public final void onPostExecute(Object result) {
		
		ServiceProviderLoader loader = this;
		
		Set<QueryTarget> sources = (Set<QueryTarget>) result;
		// Sources from earlier loads are kept; new ones are merged in, and duplicates are dropped
		// by the set.
		dialog.sources.addAll(sources);

		// refill the source box, keeping the previous selection
		QueryTarget selected = (QueryTarget) loader.dialog.sourceBox.getSelectedItem();
		// The previous selection is matched by query base URI, not by object identity: if the item
		// with that base is third in the rebuilt set, index 2 is selected again; if it is gone, no
		// index is set here.
		URI selectedQueryBase = selected == null ? null : selected.capability.getQueryBase();
		int selectedSourceIndex = -1;
		loader.dialog.sourceBox.removeAllItems();
		if (!loader.dialog.sources.isEmpty()) {
			int newSourceIndex = 0;
			for (QueryTarget source : (Set<QueryTarget>) loader.dialog.sources) {
				loader.dialog.sourceBox.addItem(source);
				if (source.capability.getQueryBase().equals(selectedQueryBase)) {
					selectedSourceIndex = newSourceIndex;
				}
				newSourceIndex++;
			}
		}
		
		if (selectedSourceIndex >= 0) {
			loader.dialog.sourceBox.setSelectedIndex(selectedSourceIndex);
		}

		loader.dialog.pack();
		loader.dialog.repaint();
		// Starting the resource load only after the box is refilled means ResourceLoader reads the
		// restored selection.
		loader.dialog.resourceTask.execute();
	}
	
	@Override
	public final Object doInBackground() {
		
		ServiceProviderLoader loader = this;
		OslcRestClient client =
				new OslcRestClient(ResourceBrowser.providers,
						loader.registryUrl, "application/rdf+xml",
						20 * 1000,
						new ClientHandler[0]);

		// fetch the service providers
		ServiceProvider[] serviceProviders =
				client.getOslcResources(ServiceProvider[].class);

		return loader.dialog.findSources(serviceProviders);
	}
}
