package com.talvitec.model.core2;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.model.io2.QueryListStreamWriter;
import com.talvitec.model.io2.QueryListURLReader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QueryListTest {
    @TempDir
    Path dir;

    private QueryList read(String name, String content) throws IOException {
        return new QueryListURLReader(Files.writeString(dir.resolve(name), content).toUri().toURL()).read();
    }

    @Test
    void queryFileReadsBackFormulasAndComments() throws IOException {
        QueryList list = new QueryList();
        List<Query> queries = List.of(new Query("A[] not deadlock", "safety"), new Query("E<> P.done\n  and x > 2", "two\nlines"),
                new Query("", "a heading"), new Query("E<> P.idle", ""));
        for (Query q : queries) list.insert(q, list.size());
        Path file = dir.resolve("model.q");
        try (OutputStream out = Files.newOutputStream(file)) {
            new QueryListStreamWriter(out).write(list);
        }
        QueryList back = new QueryListURLReader(file.toUri().toURL()).read();
        assertEquals(queries.size(), back.size());
        for (int i = 0; i < queries.size(); i++) {
            assertEquals(queries.get(i).getFormula(), back.get(i).getFormula());
            assertEquals(queries.get(i).getComment(), back.get(i).getComment());
        }

        QueryList strategy = read("strategy.q", "strategy avoidInvalid = control: A[] not (proc_RA.l1 )\nE<> (proc_RA.l1 ) under avoidInvalid");
        assertEquals("E<> (proc_RA.l1 ) under avoidInvalid", strategy.get(1).getFormula());
        assertEquals(2, strategy.size());
    }

    @Test
    void malformedQueryFileNamesItsProblem() {
        IOException e = assertThrows(IOException.class, () -> read("open.q", "A[] ok\n/* never closed\nE<> x"));
        assertTrue(e.getMessage().contains("line 2"), e.getMessage());
    }

    @Test
    void querySettingsOverrideThoseOfTheDocument() throws Exception {
        EngineSettings defaults = new EngineSettings(null);
        defaults.setValue("--search-order", "0");
        defaults.setValue("--diagnostic", "0");
        defaults.setValue("--hashtable-size", "27");
        Document doc = new Document(new PrototypeDocument());
        EngineSettings settings = new EngineSettings(defaults);
        settings.setValue("--search-order", "1");
        settings.setValue("--diagnostic", "1");
        doc.setProperty("settings", settings);
        Query q = new Query("A[] not deadlock", "");
        q.setSettings(new EngineSettings(null));
        q.getSettings().setValue("--diagnostic", "2");
        doc.getQueryList().insert(q, 0);

        File file = dir.resolve("model.xml").toFile();
        doc.save(file);
        Query loaded = new PrototypeDocument().load(file.toURI().toURL()).getQueryList().get(0);
        EngineSettings derived = loaded.deriveSettings(defaults);
        assertEquals("1", derived.getValue("--search-order"));
        assertEquals("2", derived.getValue("--diagnostic"));
        assertEquals("27", derived.getValue("--hashtable-size"));
        assertEquals("A[] not deadlock", loaded.getFormula());
    }
}
