package com.talvitec.model.core2.lsc;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.io2.Problem;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LscTemplateFileTest {
    @TempDir
    Path dir;

    /**
     * Inserting with a null reference appends the line, so the children keep their creation order,
     * which the loaded chart is checked against.
     */
    private static InstanceLine instance(LscTemplate chart, String name, int x) {
        InstanceLine l = chart.createInstanceLine();
        chart.insert(l, null);
        l.setProperty("name", name);
        l.setProperty("x", x);
        return l;
    }

    /**
     * The cast is unchecked: a tag that does not match T fails only where the caller assigns the
     * result. The order of the anchors matters, because a message takes its source from the first
     * and its target from the second.
     */
    private static <T extends LscElement> T add(LscTemplate chart, String tag, int y, InstanceLine... anchors) {
        @SuppressWarnings("unchecked") T e = (T) chart.createChild(tag);
        chart.insert(e, null);
        e.setProperty("y", y);
        e.getAnchors().addAll(List.of(anchors));
        return e;
    }

    @Test
    void chartSavesAndLoadsBack() throws Exception {
        Document doc = new Document(new PrototypeDocument());
        LscTemplate chart = doc.createLscTemplate();
        doc.insert(chart, null);
        chart.setProperty("name", "Request");
        chart.setProperty("length", 300);
        InstanceLine a = instance(chart, "A", 0), b = instance(chart, "B", 120);
        Prechart pre = add(chart, "prechart", 20);
        // The prechart is created without anchors and gets its instance lines here; they come back
        // as its anchors in this order.
        pre.add(a);
        pre.add(b);
        add(chart, "message", 40, a, b).setProperty("message", "req!");
        add(chart, "message", 80, b, a).setProperty("message", "ack?");
        Condition c = add(chart, "condition", 120, a, b);
        c.setProperty("condition", "x > 0");
        c.setProperty("hot", true);
        Update u = add(chart, "update", 120, b);
        u.setAnchoredToCondition(c);
        u.setProperty("update", "x = 0");
        Path file = dir.resolve("chart.xml");
        doc.save(file.toFile());

        List<Problem> problems = new ArrayList<>();
        Document loaded = new PrototypeDocument().load(file.toUri().toURL(), problems);
        assertEquals(List.of(), problems);
        LscTemplate l = (LscTemplate) loaded.findTemplate("Request");
        List<Node> kids = new ArrayList<>();
        for (Node n = l.getFirst(); n != null; n = n.getNext()) kids.add(n);
        // The seven children are two instance lines, the prechart, two messages, the condition and
        // the update, in insertion order.
        assertEquals(7, kids.size());
        InstanceLine la = (InstanceLine) kids.get(0), lb = (InstanceLine) kids.get(1);
        assertEquals("B", lb.getPropertyValue("name"));
        assertEquals(120, lb.getX());
        // The length is set on the chart and read back through an instance line.
        assertEquals(300, la.getLength());
        assertEquals(List.of(la, lb), ((Prechart) kids.get(2)).getAnchors());
        Message ack = (Message) kids.get(4);
        assertSame(lb, ack.getSource());
        assertSame(la, ack.getTarget());
        assertEquals("ack?", ack.getPropertyValue("message"));
        Condition lc = (Condition) kids.get(5);
        assertEquals(List.of(la, lb), lc.getAnchors());
        assertEquals("x > 0", lc.getPropertyValue("condition"));
        assertTrue(lc.isHot());
        Update lu = (Update) kids.get(6);
        assertSame(lb, lu.getAnchor());
        assertSame(lc, lu.getAnchoredToCondition());
        assertEquals(120, lu.getY());
    }
}
