/*
 * Callback that is handed a single AuthoredVersionedResource through accept.
 */
package unnamed;

import org.talvitec.oslc.AuthoredVersionedResource;

public interface ResourceCallback {
    public void accept(AuthoredVersionedResource creator);
}
