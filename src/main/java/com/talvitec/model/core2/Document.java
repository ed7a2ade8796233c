package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.LscTemplate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A whole system: templates as children; "declaration", "system" and "settings" properties; the
 * queries. Its prototype (a PrototypeDocument) holds the prototypes of all its elements. Its
 * command manager serves all its elements; copies share it, the queries and the plots.
 */
public class Document extends Node {
    /**
     * One step "tag[n]"; at most nine digits, so parseInt cannot overflow.
     */
    private static final Pattern NODE_STEP = Pattern.compile("(\\w+)\\[(\\d{1,9})\\]");
    /** Counts the edits of the content. */
    int version;
    /**
     * Shared by copies of the document, as the type comment says.
     */
    private final QueryList queries = new QueryList();
    private final List<Trajectory> trajectories = new ArrayList<>();

    public Document(Element prototype) {
        super("document");
        // Elements without a prototype of their own fall back to this one's.
        setPrototype(prototype);
        // Every element below without a manager of its own uses this one through its parents.
        setCommandManager(new CommandManager());
        // Lets the query list find this document's command manager through its parent.
        queries.parent = this;
    }

    public QueryList getQueryList() {
        return queries;
    }

    /** The engine settings of the document, or null. */
    public EngineSettings getSettings() {
        return (EngineSettings) getPropertyValue("settings");
    }

    /** The plots to draw during concrete simulation. */
    public List<Trajectory> getTrajectoryList() {
        return trajectories;
    }

    /** A detached template with this document's prototypes. */
    public Template createTemplate() {
        return adopt(new Template());
    }

    /** A detached sequence chart with this document's prototypes. */
    public LscTemplate createLscTemplate() {
        return adopt(new LscTemplate());
    }

    @Override
    protected Node createChild(String tag) {
        // Any other tag gives null.
        return "template".equals(tag) ? createTemplate() : "lscTemplate".equals(tag) ? createLscTemplate() : null;
    }

    /** Copies the elements of a chart into another chart as one undo step; false if the target is no chart. */
    public static boolean merge(LscTemplate source, AbstractTemplate target) {
        if (!(target instanceof LscTemplate)) return false;
        // Keeps the order of the source, so the copies are inserted in that order.
        Map<Node, Node> copies = new LinkedHashMap<>();
        try {
            // Everything is cloned before anything is inserted, so a failure leaves the target
            // unchanged.
            for (Node n = source.getFirst(); n != null; n = n.getNext()) copies.put(n, (Node) n.clone());
        } catch (CloneNotSupportedException e) {
            return false;
        }
        List<Command> inserts = new ArrayList<>();
        for (Node copy : copies.values()) {
            // Runs only after all clones exist, so edges between copied nodes point to the copies;
            // other ends stay as they were.
            copy.reconnect(copies);
            // Each insert happens at once; execute below finds the copy in place and does not
            // insert it again.
            inserts.add(new InsertElementCommand(target.getCommandManager(), target, null, copy));
        }
        // A chart without children gives no commands and no undo step, yet the result is still
        // true.
        target.getCommandManager().execute(inserts.toArray(new Command[0]));
        return true;
    }

    public AbstractTemplate findTemplate(String name) {
        for (Node n = getFirst(); n != null; n = n.getNext())
            if (n instanceof AbstractTemplate && name.equals(n.getPropertyValue("name"))) return (AbstractTemplate) n;
        return null;
    }

    /** The first template, or null if there is none. */
    public AbstractTemplate getTemplates() {
        for (Node n = getFirst(); n != null; n = n.getNext())
            if (n instanceof AbstractTemplate) return (AbstractTemplate) n;
        return null;
    }

    public Template getLastTATemplate() {
        // Walks backwards and skips sequence charts.
        for (Node n = getLast(); n != null; n = n.prev)
            if (n instanceof Template) return (Template) n;
        return null;
    }

    /** Changes with every edit of the content; bookkeeping properties such as "#file" leave it. */
    public String getVersion() {
        // The counter as text; callers compare it to see whether the content changed.
        return String.valueOf(version);
    }

    /** Writes the system file; a name ending in ".xta" gives the textual form. */
    public void save(File file) throws IOException {
        SystemFile.save(this, file);
    }

    public void save(String fileName) throws IOException {
        save(new File(fileName));
    }

    /** The element at a path given by getXPath, or null if there is none (any more). */
    public Element resolveXPath(String path) {
        String root = getXPath();
        // The slash on both sides makes "/document" not match "/documentX/...".
        if (path == null || !(path + "/").startsWith(root + "/")) return null;
        Element e = this;
        // For root "/document" and "/document/template[1]/edge[2]/guard" the steps are "",
        // "template[1]", "edge[2]", "guard".
        for (String step : path.substring(root.length()).split("/")) {
            // The leading empty step from the split is skipped.
            if (step.isEmpty()) continue;
            Matcher m = NODE_STEP.matcher(step);
            // Properties have no children, so a node step after a property gives null.
            if (m.matches()) e = e instanceof Node ? ((Node) e).child(m.group(1), Integer.parseInt(m.group(2))) : null;
            else e = e.getLocalProperty(step);
            if (e == null) return null;
        }
        return e;
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitDocument(this);
    }
}
