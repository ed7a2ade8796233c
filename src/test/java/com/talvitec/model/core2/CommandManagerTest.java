package com.talvitec.model.core2;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommandManagerTest {
    @Test
    void aBatchUndoesAndRedoesAsOneStepAndIsHeard() {
        Document doc = new Document(new PrototypeDocument());
        Template t = doc.createTemplate();
        doc.insert(t, null);
        Location l = t.createLocation();
        t.insert(l, null);
        l.setProperty("x", 10);
        CommandManager cm = t.getCommandManager();
        assertSame(doc.getCommandManager(), cm);
        List<String> heard = new ArrayList<>();
        cm.addCommandListener(new CommandListener() {
            public void executed(CommandManager m, Command c) { heard.add("executed " + c.getModifiedElement().getXPath()); }
            public void undone(CommandManager m, Command c) { heard.add("undone"); }
            public void redone(CommandManager m, Command c) { heard.add("redone"); }
        });

        cm.execute(new SetPropertyCommand(l, "x", 40), new SetPropertyWithPositionCommand(l, "name", "L0", 40, -20),
                new SnapCommand(t, 25));
        assertEquals(50, l.getX());
        assertEquals(-20, l.getProperty("name").getY());
        cm.undo();
        assertEquals(10, l.getX());
        assertFalse(l.isPropertyLocal("name"));
        assertFalse(cm.canUndo());
        cm.redo();
        assertEquals(50, l.getX());
        assertEquals("L0", l.getPropertyValue("name"));
        assertEquals(List.of("executed /document/template[1]/location[1]", "undone", "redone"), heard);

        InsertEdgeCommand edge = new InsertEdgeCommand(l, 60, 60);
        edge.addNail(80, 90);
        edge.commitLocation(120, 90);
        Edge e = (Edge) t.getLast().prev;
        assertEquals(List.of(80, 90), List.of(e.getFirst().getX(), e.getLast().getY()));
        assertEquals(120, e.getTarget().getX());
        cm.undo();
        assertSame(l, t.getLast());
    }
}
