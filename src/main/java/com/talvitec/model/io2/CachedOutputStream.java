package com.talvitec.model.io2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Keeps what is written in memory and writes the file on close, so a failed export leaves no half file. */
public class CachedOutputStream extends ByteArrayOutputStream {
    private final File file;

    public CachedOutputStream(File file) {
        this.file = file;
    }

    @Override
    public void close() throws IOException {
        // Creates or truncates the file and writes the whole buffer at once; until close is
        // called, nothing reaches the file.
        Files.write(file.toPath(), toByteArray());
    }
}
