/*
 * Sends files to a URL as a multipart/form-data body and returns the server's reply lines. The
 * constructor opens the connection and its output stream, addFile writes one part per call, and
 * complete must come last to write the closing boundary, send the request and read the response.
 * Header text and raw content bytes share one underlying stream, so the writer is flushed around
 * each raw write to keep them in order.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class MultipartUploader {

    private final String boundary;
    private final HttpURLConnection connection;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    public MultipartUploader( final URL request ) throws IOException {
        // The boundary comes from the current time in milliseconds, so it must not occur inside
        // any file content or the server would split the body there.
        boundary = "===" + System.currentTimeMillis() + "===";

        connection = (HttpURLConnection) request.openConnection();
        connection.setUseCaches( false );
        connection.setDoOutput( true );
        connection.setDoInput( true );
        connection.setRequestProperty( "Content-Type", "multipart/form-data; boundary=" + boundary );
        connection.setRequestProperty( "User-Agent", "Talvitec" );
        outputStream = connection.getOutputStream();
        // The writer's auto-flush applies only to println, so the explicit flush calls after
        // append are what push header text into the stream.
        writer = new PrintWriter( new OutputStreamWriter( outputStream ), true );
    }

    /**
     * @param name File name
     * @param content file content
     * @throws IOException on write failure
     */
    public final void addFile( final String name, final String content ) throws IOException {
        writer.append( "--" + boundary ).append( "\r\n" );
        writer.append( "Content-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"" ).append( "\r\n" );
        final String contentType = URLConnection.guessContentTypeFromName( name );
        writer.append( "Content-Type: " + ( contentType != null ? contentType : "application/octet-stream" ) ).append( "\r\n" );
        writer.append( "Content-Transfer-Encoding: binary" ).append( "\r\n" );
        writer.append( "\r\n" );
        writer.flush();

        // Content is turned into bytes with the platform default charset.
        outputStream.write( content.getBytes() );
        outputStream.flush();

        writer.append( "\r\n" );
        writer.flush();
    }

    /**
     * @return server response (or empty).
     * @throws IOException on communication failure or a non-OK status
     */
    public final List complete() throws IOException {
        List results;
        int status;
        BufferedReader reader;
        String line;

        results = new ArrayList();
        writer.append( "--" + boundary + "--" ).append( "\r\n" );

        // Get response from the server
        writer.close();
        // The writer was closed just above, ending the body; asking for the response code then
        // waits for the server's reply, and only 200 or 201 lead to reading its lines.
        status = connection.getResponseCode();
        if ( status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED ) {
            reader = new BufferedReader( new InputStreamReader( connection.getInputStream() ) );
            while ( ( line = reader.readLine() ) != null ) {
                results.add( line );
            }
            reader.close();
            connection.disconnect();
        } else {
            throw new IOException( "Server returned non-OK status: " + status );
        }
        return results;
    }

}
