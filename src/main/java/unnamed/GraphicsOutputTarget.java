package unnamed;

import java.io.OutputStream;

/**
 * An output stream that drops what is written: the target of the measuring pass of an export,
 * and of text that must not reach the console.
 */
public final class GraphicsOutputTarget extends OutputStream {

    @Override
    public void write(int b) {
    }

    @Override
    public void write(byte[] b, int off, int len) {
    }
}
