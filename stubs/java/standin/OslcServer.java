// Stand-in for the OSLC server of the desktop program's OSLC jobs (a registry of service providers,
// the query bases of the project's OSLC resources and a file store): answers RDF/XML through the
// Lyo OSLC4J providers and keeps what clients store in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;

import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.eclipse.lyo.oslc4j.core.model.OslcMediaType;
import org.eclipse.lyo.oslc4j.core.model.Publisher;
import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.provider.jena.OslcRdfXmlArrayProvider;
import org.eclipse.lyo.oslc4j.provider.jena.OslcRdfXmlProvider;
import org.talvitec.oslc.AuthoredVersionedResource;
import org.talvitec.oslc.am.TalvitecModel;
import org.talvitec.oslc.qm.TalvitecSuite;
import org.talvitec.oslc.qm.TalvitecTestCase;
import org.talvitec.oslc.qm.TalvitecTestScript;
import org.talvitec.oslc.qm.TalvitecTestSuite;

/**
 * Usage: oslc-server port [folder]. Listens on 127.0.0.1 at the port (0: a free one) and serves,
 * under http://127.0.0.1:port:
 * <ul>
 * <li>GET /registry: the service providers (one, with a service per domain), whose query
 * capabilities carry the resource types of the setup dialog;</li>
 * <li>/services/talvitecModels, talvitecSuites, talvitecTestSuites, talvitecTestCases,
 * talvitecTestScripts and requirementSuites, the query bases: GET lists what they hold, POST
 * stores the resource under a new URI below the base and answers it (201), PUT replaces the
 * resource its about URI names (200); GET of that URI answers the resource;</li>
 * <li>POST /upload: stores each file of a multipart form and answers one URL a line;</li>
 * <li>GET /files/n/name: a stored file.</li>
 * </ul>
 * It starts empty; a folder seeds it with a model for each .xml file and a suite for each .q file
 * (its queries), which links to every model of the folder.
 */
public final class OslcServer {

    /** The one resource type of the setup dialog that the project has no class for. */
    @OslcNamespace("http://ios.artemis.eu/ns/rm#")
    @OslcResourceShape(title = "Requirement Suite", describes = "http://ios.artemis.eu/ns/rm#RequirementSuite")
    public static class RequirementSuite extends AuthoredVersionedResource {
    }

    private static final Annotation[] NONE = {};
    private static final MediaType RDF_XML = OslcMediaType.APPLICATION_RDF_XML_TYPE;
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    public final HttpServer http;
    /** http://127.0.0.1:port */
    public final String root;
    private final ServiceProvider provider = new ServiceProvider();
    private final Map<String, Class<?>> bases = new LinkedHashMap<>();
    private final Map<String, AuthoredVersionedResource> resources = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int count;

    public OslcServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort();
        provider.setTitle("Talvitec");
        provider.setPublisher(new Publisher("OSLC stand-in", "standin"));
        Map<String, Service> services = new LinkedHashMap<>();
        for (Class<?> type : List.of(TalvitecModel.class, TalvitecSuite.class, TalvitecTestSuite.class,
                TalvitecTestCase.class, TalvitecTestScript.class, RequirementSuite.class)) {
            String name = type.getSimpleName(), path = "/services/" + Character.toLowerCase(name.charAt(0)) + name.substring(1) + "s";
            OslcResourceShape shape = type.getAnnotation(OslcResourceShape.class);
            String domain = shape.describes()[0].substring(0, shape.describes()[0].indexOf('#') + 1);
            QueryCapability capability = new QueryCapability(shape.title() + "s", URI.create(root + path));
            capability.addResourceType(URI.create(shape.describes()[0]));
            services.computeIfAbsent(domain, d -> new Service(URI.create(d))).addQueryCapability(capability);
            bases.put(path, type);
        }
        services.values().forEach(provider::addService);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        OslcServer server = new OslcServer(Integer.parseInt(args[0]));
        if (args.length > 1) server.seed(new File(args[1]));
        server.http.start();
        System.out.println("OSLC registry: " + server.root + "/registry");
    }

    /** Stores the folder's .xml files as models and its .q files as suites of all these models. */
    public void seed(File folder) throws IOException {
        File[] list = folder.listFiles();
        Arrays.sort(list);
        List<Link> models = new ArrayList<>();
        for (File file : list) if (file.getName().endsWith(".xml")) {
            TalvitecModel model = new TalvitecModel();
            model.setSource(new Link(store(file.getName(), Files.readAllBytes(file.toPath())), file.getName()));
            models.add(new Link(create("/services/talvitecModels", model, file.getName()), file.getName()));
        }
        for (File file : list) if (file.getName().endsWith(".q")) {
            TalvitecSuite suite = new TalvitecSuite();
            suite.setSource(new Link(store(file.getName(), Files.readAllBytes(file.toPath())), file.getName()));
            suite.setSubjectComponent(models.toArray(new Link[0]));
            create("/services/talvitecSuites", suite, file.getName());
        }
    }

    private URI store(String name, byte[] data) {
        String path = "/files/" + ++count + "/" + name.replaceAll("[^\\w.-]", "_");
        files.put(path, data);
        return URI.create(root + path);
    }

    private URI create(String base, AuthoredVersionedResource resource, String title) {
        if (title != null) {
            resource.setTitle(title);
            resource.setShortTitle(title);
        }
        resource.setAbout(URI.create(root + base + "/" + ++count));
        resource.setCreated(new Date());
        resource.setModified(resource.getCreated());
        resources.put(resource.getAbout().toString(), resource);
        return resource.getAbout();
    }

    private void handle(HttpExchange x) throws IOException {
        // The query string is not part of the path, so the oslc.where, oslc.select and paging
        // parameters that an OSLC query capability takes are ignored: GET of a query base always
        // answers every resource below it, in one unpaged list.
        String path = x.getRequestURI().getPath(), method = x.getRequestMethod();
        AuthoredVersionedResource resource = resources.get(root + path);
        try {
            if (method.equals("GET") && path.equals("/registry")) send(x, 200, new ServiceProvider[] {provider});
            else if (method.equals("GET") && files.containsKey(path)) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(x, 200, type == null ? "text/plain" : type, files.get(path));
            }
            else if (method.equals("GET") && bases.containsKey(path)) send(x, 200, resources.entrySet().stream()
                    .filter(e -> e.getKey().startsWith(root + path + "/")).map(Map.Entry::getValue).toArray());
            else if (method.equals("GET") && resource != null) send(x, 200, resource);
            else if (method.equals("POST") && bases.containsKey(path)) {
                resource = read(x, bases.get(path));
                if (resource == null) text(x, 400, "No " + bases.get(path).getSimpleName() + " in the request");
                else {
                    x.getResponseHeaders().set("Location", create(path, resource, null).toString());
                    send(x, 201, resource);
                }
            }
            else if (method.equals("PUT") && bases.containsKey(path)) {
                Class<?> type = bases.get(path);
                AuthoredVersionedResource update = read(x, type);
                AuthoredVersionedResource old = update == null || update.getAbout() == null ? null
                        : resources.get(update.getAbout().toString());
                if (old == null || old.getClass() != type) text(x, 404, "No such " + type.getSimpleName());
                else {
                    update.setCreated(old.getCreated());
                    update.setModified(new Date());
                    resources.put(update.getAbout().toString(), update);
                    send(x, 200, update);
                }
            }
            else if (method.equals("POST") && path.equals("/upload")) upload(x);
            else text(x, 404, "Not found: " + method + " " + path);
        }
        catch (RuntimeException error) {
            text(x, error instanceof WebApplicationException ? 400 : 500, String.valueOf(error));
        }
        finally {
            x.close();
        }
    }

    /** Stores each file part of a multipart/form-data body and answers the URLs, one a line. */
    private void upload(HttpExchange x) throws IOException {
        String contentType = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            text(x, 400, "Not a multipart form");
            return;
        }
        // Each delimiter is CRLF "--" boundary; the CRLF before the first one is optional.
        String body = "\r\n" + new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        StringBuilder urls = new StringBuilder();
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "");
        for (String part : body.split(Pattern.quote("\r\n--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = FILENAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find())
                urls.append(store(name.group(1), part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1))).append('\n');
        }
        if (urls.length() == 0) text(x, 400, "No file in the form");
        else text(x, 201, urls.toString());
    }

    /** Answers a resource, or an array of them, as RDF/XML written by the Lyo providers. */
    private static void send(HttpExchange x, int status, Object entity) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (entity instanceof Object[])
            new OslcRdfXmlArrayProvider().writeTo((Object[]) entity, entity.getClass(), entity.getClass(), NONE, RDF_XML, null, out);
        else new OslcRdfXmlProvider().writeTo(entity, entity.getClass(), entity.getClass(), NONE, RDF_XML, null, out);
        send(x, status, OslcMediaType.APPLICATION_RDF_XML, out.toByteArray());
    }

    /** Reads the request's resource of the type, through the Lyo provider; null if there is none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static AuthoredVersionedResource read(HttpExchange x, Class<?> type) throws IOException {
        return (AuthoredVersionedResource) new OslcRdfXmlProvider().readFrom((Class) type, type, NONE, RDF_XML, null, x.getRequestBody());
    }

    private static void text(HttpExchange x, int status, String text) throws IOException {
        send(x, status, "text/plain", text.getBytes());
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
    }
}
