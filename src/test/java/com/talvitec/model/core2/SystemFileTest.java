package com.talvitec.model.core2;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.model.io2.Problem;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemFileTest {
    @TempDir
    Path dir;

    /** Built the way TalvitecLib and TalvitecWriter build a document. */
    private static Document build() {
        Document doc = new Document(new PrototypeDocument());
        Template t = doc.createTemplate();
        Location l0 = location(t, "L0", 0, 0), l1 = location(t, "L1", 100, 40);
        l0.setProperty("init", true);
        l1.setProperty("committed", true);
        l1.setProperty("comments", "config 1\n<second line>");
        BranchPoint b = t.createBranchPoint();
        t.insert(b, null);
        b.setProperty("x", 50);
        b.setProperty("y", 80);
        Edge e = t.createEdge();
        t.insert(e, null);
        e.setSource(l0);
        e.setTarget(l1);
        label(e, "guard", "x > 2 && y < 3", 35, -8);
        label(e, "synchronisation", "act?", 35, 6);
        label(e, "assignment", "x = 0", 35, 20);
        e.setProperty("controllable", false);
        for (int y : new int[] {60, 70}) {
            Node nail = e.createChild("nail");
            e.insert(nail, null);
            nail.setProperty("x", 20);
            nail.setProperty("y", y);
        }
        Edge back = t.createEdge();
        t.insert(back, null);
        back.setSource(l1);
        back.setTarget(b);
        t.setProperty("name", "RA");
        doc.insert(t, null);
        doc.setProperty("declaration", "chan act;");
        doc.setProperty("system", "system RA;");
        return doc;
    }

    private static Location location(Template t, String name, int x, int y) {
        Location l = t.createLocation();
        t.insert(l, null);
        l.setProperty("x", x);
        l.setProperty("y", y);
        label(l, "name", name, x, y - 28);
        return l;
    }

    private static void label(Element e, String kind, String value, int x, int y) {
        e.setProperty(kind, value);
        e.getProperty(kind).setProperty("x", x);
        e.getProperty(kind).setProperty("y", y);
    }

    private Document load(String name, String content, List<Problem> problems) throws IOException {
        Path file = Files.writeString(dir.resolve(name), content);
        return new PrototypeDocument().load(file.toUri().toURL(), problems);
    }

    @Test
    void savedDocumentLoadsBackWithTheSameContent() throws Exception {
        Document doc = build();
        File file = dir.resolve("talvitec_ta.xml").toFile();
        doc.save(file);
        Document loaded = new PrototypeDocument().load(file.toURI().toURL());

        Template t = (Template) loaded.findTemplate("RA");
        Edge e = (Edge) t.getLast().prev;
        assertEquals("L0", e.getSource().getName());
        assertEquals("L1", e.getTarget().getName());
        assertEquals("x > 2 && y < 3", e.getPropertyValue("guard"));
        assertEquals(20, e.getProperty("assignment").getY());
        assertFalse(e.hasFlag("controllable"));
        assertEquals(70, e.getLast().getY());
        assertTrue(e.getSource().hasFlag("init"));
        assertEquals("config 1\n<second line>", e.getTarget().getPropertyValue("comments"));
        assertInstanceOf(BranchPoint.class, ((Edge) t.getLast()).getTarget());
        assertEquals("system RA;", loaded.getPropertyValue("system"));

        File again = dir.resolve("again.xml").toFile(), copy = dir.resolve("copy.xml").toFile();
        loaded.save(again);
        ((Document) doc.clone()).save(copy);
        assertEquals(Files.readString(file.toPath()), Files.readString(again.toPath()));
        assertEquals(Files.readString(file.toPath()), Files.readString(copy.toPath()));

        File xta = dir.resolve("ra.xta").toFile();
        doc.save(xta);
        assertTrue(Files.readString(xta.toPath()).contains("L0 -u-> L1 { guard x > 2 && y < 3; sync act?; assign x = 0; }"));
    }

    @Test
    void malformedFilesGiveProblemsWithPaths() throws IOException {
        List<Problem> problems = new ArrayList<>();
        load("cut.xml", "<document>\n<template><name>P</name>\n<location id='id0'>", problems);
        assertEquals(1, problems.size());
        assertEquals("/document", problems.get(0).getXPath());
        assertTrue(problems.get(0).getMessage().startsWith("line 3"));

        problems.clear();
        Document doc = load("edge.xml", "<document><template><location id='id0'/>"
                + "<edge source='id0' target='id7'/><edge source='id0' target='id0'/></template></document>", problems);
        assertEquals("/document/template[1]/edge[1]", problems.get(0).getXPath());
        assertTrue(problems.get(0).getMessage().contains("'id7'"));
        assertNull(doc.getFirst().getLast().getNext());
        assertSame(doc.getFirst().getFirst(), ((Edge) doc.getFirst().getLast()).getTarget());

        URL url = dir.resolve("edge.xml").toUri().toURL();
        assertThrows(IOException.class, () -> new PrototypeDocument().load(url));
    }
}
