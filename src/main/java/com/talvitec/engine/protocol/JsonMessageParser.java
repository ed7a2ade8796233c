package com.talvitec.engine.protocol;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads JSON values one after another from a stream: the messages of the engine protocol, or a
 * trace file. View models are read through their public fields.
 */
public class JsonMessageParser {
    /** The mapping between JSON and objects that both sides of the protocol use. */
    public static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonParser in;

    /** UTF-8; a reader, so that nothing is read before a value is asked for. */
    public JsonMessageParser(InputStream in) throws IOException {
        // A reader over the stream; the parser pulls input only when a value is asked for.
        this.in = MAPPER.getFactory().createParser(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** The next value; an IOException at the end of the stream or on malformed JSON. */
    public <T> T visitObject(Class<T> type) throws IOException {
        // Reads exactly one value, so the next call continues with the following message.
        return MAPPER.readValue(in, type);
    }
}
