package com.talvitec.model.io2;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes a query file (.q) that QueryListURLReader reads back: each query as its comment in a
 * block comment, then its formula, where a backslash ends each line that goes on in the next; a
 * blank line after each query.
 */
public class QueryListStreamWriter {
    private final OutputStream out;

    public QueryListStreamWriter(OutputStream out) {
        this.out = out;
    }

    /** Writes the queries and flushes the stream; it stays open. */
    public void write(QueryList queries) throws IOException {
        // The writer is not closed, because closing it would also close out, which the caller
        // owns; hence the flush at the end.
        Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        for (Query q : queries) {
            w.write("/*\n" + q.getComment() + "\n*/\n");
            // An empty formula writes no line, so the reader sees the comment, then a blank line,
            // and reads it back as an empty query. A formula "a\nb" is written as "a\" and "b".
            if (!q.getFormula().isEmpty()) w.write(q.getFormula().replace("\n", "\\\n") + "\n");
            w.write("\n");
        }
        w.flush();
    }
}
