package com.talvitec.model.io2;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads a query file (.q) as QueryListStreamWriter writes it, and files with one formula a line:
 * a block comment is the comment of the formula after it (of an empty query when another comment
 * or the end follows), a line ending with a backslash goes on in the next, and blank lines and
 * lines starting with "//" are skipped.
 */
public class QueryListURLReader {
    private final URL url;

    public QueryListURLReader(URL url) {
        this.url = url;
    }

    /** The queries of the file; a comment left open is an IOException naming its line. */
    public QueryList read() throws IOException {
        QueryList list = new QueryList();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            String comment = null; // waiting for its formula
            int number = 0;
            for (String line; (line = in.readLine()) != null; ) {
                number++;
                String t = line.strip();
                if (t.startsWith("/*")) {
                    // Two comments in a row mean the first had no formula, so it becomes an empty
                    // query.
                    if (comment != null) list.insert(new Query("", comment), list.size());
                    StringBuilder text = new StringBuilder(t.substring(2));
                    for (int first = number; text.indexOf("*/") < 0; number++) {
                        if ((line = in.readLine()) == null)
                            throw new IOException(url + ": line " + first + ": the comment is not closed with */");
                        text.append('\n').append(line);
                    }
                    comment = text.substring(0, text.indexOf("*/")).strip();
                } else if (!t.isEmpty() && !t.startsWith("//")) {
                    StringBuilder formula = new StringBuilder(t);
                    // The backslash is removed and a newline is kept: "a \" followed by "b" gives
                    // "a \nb". Continuation lines are taken unstripped. A backslash on the last
                    // line of the file stays in the formula.
                    while (formula.charAt(formula.length() - 1) == '\\' && (line = in.readLine()) != null) {
                        number++;
                        formula.setLength(formula.length() - 1);
                        formula.append('\n').append(line);
                    }
                    list.insert(new Query(formula.toString(), comment == null ? "" : comment), list.size());
                    // Cleared so that a comment belongs to one formula only.
                    comment = null;
                }
            }
            // A comment at the end with no formula after it is kept as an empty query.
            if (comment != null) list.insert(new Query("", comment), list.size());
        }
        return list;
    }
}
