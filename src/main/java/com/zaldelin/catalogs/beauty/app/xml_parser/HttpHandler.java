package com.zaldelin.catalogs.beauty.app.xml_parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL over HTTP and reads the answer as text.
 */
public class HttpHandler {

    /** Returns the response body, or null when the connection fails. */
    public InputStream CallServer(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each wait up to 10 s before an IOException, which means a
            // null result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Throws for HTTP error statuses as well, so a 404 answer also gives null.
            return connection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reads the whole stream as UTF-8 text; a read error ends the text there. */
    public String StreamToString(InputStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decoded only once all bytes are in, so a multi-byte character split across two reads
        // stays whole.
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }
}
