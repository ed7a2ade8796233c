package standin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.provider.jena.JenaProvidersRegistry;
import org.junit.jupiter.api.Test;
import org.talvitec.oslc.qm.TalvitecTestCase;

class OslcServerTest {

    @Test
    void servesTheRegistryStoresATestCaseAndAFile() throws Exception {
        // The Lyo providers, on both sides, load only with the servlet API on the class path.
        OslcServer server = new OslcServer(0);
        server.http.start();
        try {
            Set<Class<?>> providers = new HashSet<>(JenaProvidersRegistry.getProviders());
            ServiceProvider[] registry = new OslcRestClient(providers, server.root + "/registry", "application/rdf+xml", 15000)
                    .getOslcResources(ServiceProvider[].class);
            String cases = null;
            for (Service service : registry[0].getServices())
                for (QueryCapability capability : service.getQueryCapabilities())
                    if (capability.getResourceTypes()[0].equals(URI.create("http://www.talvitec.org/ns/qm#TalvitecTestCase")))
                        cases = capability.getQueryBase().toString();
            assertEquals(server.root + "/services/talvitecTestCases", cases);

            TalvitecTestCase testCase = new TalvitecTestCase();
            testCase.setShortTitle("testcase0");
            testCase.setContext(new Link(URI.create(server.root + "/services/talvitecTestSuites/1"), "Test Suite"));
            OslcRestClient client = new OslcRestClient(providers, cases, "application/rdf+xml", 15000);
            TalvitecTestCase created = client.addOslcResource(testCase);
            TalvitecTestCase[] listed = client.getOslcResources(TalvitecTestCase[].class);
            assertEquals(1, listed.length);
            assertEquals(created.getAbout(), listed[0].getAbout());
            assertEquals("testcase0", listed[0].getShortTitle());
            assertEquals(testCase.getContext(), listed[0].getContext());

            HttpURLConnection upload = (HttpURLConnection) new URL(server.root + "/upload").openConnection();
            upload.setDoOutput(true);
            upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
            try (OutputStream out = upload.getOutputStream()) {
                out.write(("--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"testcase0\"\r\n\r\n"
                        + "trace\r\n--XX--\r\n").getBytes());
            }
            String[] lines = new String(upload.getInputStream().readAllBytes()).split("\n");
            assertArrayEquals("trace".getBytes(), new URL(lines[lines.length - 1]).openStream().readAllBytes());
        } finally {
            server.http.stop(0);
        }
    }
}
