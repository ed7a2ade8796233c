/*
 * Wraps one query capability together with the resource type it was found under, plus the icon and
 * label that SelectionRenderer draws for it. The label joins the publisher title, the provider
 * title and the query base host; comparison looks only at the resource type.
 */
package unnamed;

import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;

public class QueryTarget implements Comparable {

    private URI resourceType;
    public QueryCapability capability;
    Icon icon;
    String label;

    public QueryTarget(URI propertyValueType, ServiceProvider sp, QueryCapability qc) {
        this.resourceType = propertyValueType;
        this.capability = qc;
        if (sp != null) {
            URI iconUri;
            // The icon is loaded only when the publisher supplies an icon URI; a failed load is
            // logged and leaves icon null.
            if ((iconUri = sp.getPublisher().getIcon()) != null) try {
                icon = IconLoader2.load(iconUri.toURL());
            }
            catch (IOException ex) {
                Logger.getLogger(QueryTarget.class.getName()).log(Level.SEVERE, null, ex);
            }
            // For example, publisher title "Pub", provider title "Prov" and a query base on host
            // "host.example" give "Pub: Prov @ host.example".
            label = sp.getPublisher().getTitle() + ": " + sp.getTitle() + " @ " + qc.getQueryBase().getHost();
        }
        else label = "(got null provider)";
    }

    @Override
    public int compareTo(Object o) {
        QueryTarget qt;
        if ((qt = (QueryTarget) o) == null) return resourceType.compareTo(null);
        else return resourceType.compareTo((qt).resourceType);
    }
}
