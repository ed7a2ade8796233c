package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.Problem;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The defaults of the documents it loads: "#template" holds the template prototype, which holds
 * "#location", "#branchpoint" and "#edge"; the edge prototype holds "#nail". "#lscTemplate" holds
 * the chart prototype, which holds "#instance", "#message", "#condition", "#update", "#prechart"
 * and "#cut"; their labels are empty, as are the edge prototype's labels but "comments"; the chart's
 * "length" is 210.
 */
public class PrototypeDocument extends Document {
    /** The label font of the prototypes created from now on. */
    public static Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 14);

    public PrototypeDocument() {
        // No prototype: this is the root of the prototype chain.
        super(null);
        Template template = new Template();
        Location location = new Location();
        Edge edge = new Edge();
        // The nail prototype belongs to the edge prototype, as a nail is a child of an edge.
        edge.setProperty("#nail", new Nail());
        edge.setProperty("controllable", Boolean.TRUE);
        template.setProperty("#location", location);
        template.setProperty("#branchpoint", new BranchPoint());
        template.setProperty("#edge", edge);
        setProperty("#template", template);
        // The font goes on the label's own property, so it is the default of every label of that
        // name.
        for (String label : new String[] {"name", "invariant", "exponentialrate", "comments"})
            location.getProperty(label).setProperty("font", FONT);
        for (String label : new String[] {"select", "guard", "synchronisation", "assignment", "probability", "comments"})
            edge.getProperty(label).setProperty("font", FONT);
        // "comments" keeps no value, so it gets only a font.
        for (String label : new String[] {"select", "guard", "synchronisation", "assignment", "probability"})
            edge.setProperty(label, "");
        LscTemplate lsc = new LscTemplate();
        lsc.setProperty("length", 210);
        for (String tag : new String[] {"instance", "message", "condition", "update", "prechart", "cut"}) {
            // Made through the chart so that each is of the kind the tag names.
            Node n = ((Node) lsc).createChild(tag);
            n.origin = null; // else its prototype would be itself
            n.getProperty("comments").setProperty("font", FONT);
            lsc.setProperty("#" + tag, n);
        }
        // Pairs of prototype property and label name.
        for (String[] label : new String[][] {{"#instance", "name"}, {"#message", "message"}, {"#condition", "condition"}, {"#update", "update"}})
            ((Element) lsc.getPropertyValue(label[0])).setProperty(label[1], "").setProperty("font", FONT);
        setProperty("#lscTemplate", lsc);
    }

    /**
     * Sets defaults from key/value pairs. A key is [prototype "/"]* [property ":"] name: for example
     * "#template/declaration:#tree.caption" sets "#tree.caption" of the template prototype's
     * "declaration" property.
     */
    public void setProperties(Object[] pairs) {
        // Keys and values alternate; an odd length throws at the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Element e = this;
            // Each part before a slash names a property whose value must be an element, walked
            // from this document.
            for (int slash; (slash = key.indexOf('/')) >= 0; key = key.substring(slash + 1))
                e = (Element) e.getPropertyValue(key.substring(0, slash));
            int colon = key.indexOf(':');
            if (colon >= 0) {
                // The part before the colon names a property of the element reached, and the name
                // is set on it.
                e = e.getProperty(key.substring(0, colon));
                key = key.substring(colon + 1);
            }
            e.setProperty(key, pairs[i + 1]);
        }
    }

    /** Reads a system file; a file with problems throws an IOException naming the first one. */
    public Document load(URL url) throws IOException {
        List<Problem> problems = new ArrayList<>();
        Document doc = load(url, problems);
        // Only the first problem is reported, and the loaded document is dropped.
        if (!problems.isEmpty())
            throw new IOException(url + ": " + problems.get(0).getXPath() + ": " + problems.get(0).getMessage());
        return doc;
    }

    /** Reads a system file into a document with this prototype; problems of its content are added to the list. */
    public Document load(URL url, List<Problem> problems) throws IOException {
        // The stream is closed even when reading throws.
        try (InputStream in = url.openStream()) {
            return SystemFile.read(this, in, problems);
        }
    }
}
