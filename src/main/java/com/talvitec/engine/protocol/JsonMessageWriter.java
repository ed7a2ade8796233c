package com.talvitec.engine.protocol;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.OutputStream;

/** Writes JSON values to a stream, each on a line of its own; the stream is never closed. */
public class JsonMessageWriter {
    private final JsonGenerator out;

    public JsonMessageWriter(OutputStream out) throws IOException {
        this.out = JsonMessageParser.MAPPER.getFactory().createGenerator(out);
        // Closing the generator must not close the engine's input stream.
        this.out.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
        // No separator is added between values, since visit writes its own newline.
        this.out.setRootValueSeparator(null);
    }

    public void visit(Object value) throws IOException {
        JsonMessageParser.MAPPER.writeValue(out, value);
        // One message a line, as the engine reads them.
        out.writeRaw('\n');
    }

    public void flush() throws IOException {
        // Without this, a message can sit in the buffer unsent.
        out.flush();
    }
}
