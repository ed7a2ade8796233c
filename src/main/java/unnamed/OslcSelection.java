/*
 * Holds the query targets, provider set and upload address chosen in the registry dialog, and
 * sends data to that address.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class OslcSelection {

    public QueryTarget requirementSelection;
    public QueryTarget modelSelection;
    public QueryTarget suiteSelection;
    public QueryTarget testSuiteSelection;
    public QueryTarget testCaseSelection;
    public QueryTarget testScriptSelection;
    URL registryUrl;
    public Set providers = new HashSet();

    public final URL resolveUrl(String part, String data) throws IOException {
        // With no upload address stored, nothing is sent and the caller gets null.
        if (registryUrl == null) return null;
        else {
            MultipartUploader uploader;
            (uploader = new MultipartUploader(registryUrl)).addFile(part, data);
            String result = "";
            Iterator it = uploader.complete().iterator();
            while (it.hasNext()) result = (String) it.next();
            return new URL(result);
        }
    }
}
