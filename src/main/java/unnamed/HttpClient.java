/*
 * Sends GET and POST requests through the MIDP connection framework and returns the response body
 * as a string. Both calls go to send, which builds the URL from the base, the encoded path and the
 * query parameters. It then applies the caller's headers and the configured content and accept
 * types, writes any body, and reads the reply. One shared instance is made on first use.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP calls of the storage client. Paths are relative to the base URL, which the system property
 * zumat.storage.url sets and AppConfig's otherwise.
 */
public final class HttpClient
{
    private static HttpClient instance;

    public static HttpClient getInstance()
    {
        if (instance == null)
            instance = new HttpClient();
        return instance;
    }

    public final String get(String path, Hashtable urlParams, Hashtable headers) throws Exception
    {
        return send(HttpConnection.GET, path, urlParams, null, headers);
    }

    public final String post(String path, Hashtable urlParams, String body, Hashtable headers) throws Exception
    {
        return send(HttpConnection.POST, path, urlParams, body, headers);
    }

    /**
     * A status of 400 or more raises InvalidArgumentException with the server's message.
     */
    private String send(String method, String path, Hashtable urlParams, String body, Hashtable headers) throws Exception
    {
        // Read on every call, so a property set later applies from the next request on.
        String base = System.getProperty("zumat.storage.url");
        StringBuffer url = new StringBuffer(base != null ? base : AppConfig.getInstance().getBaseUrl());
        url.append(encode(path, "/"));
        char separator = '?';
        // The first parameter is joined with '?' and each later one with '&', in the Hashtable's
        // own unsorted order. Both tables must be non-null, even when empty.
        for (Enumeration keys = urlParams.keys(); keys.hasMoreElements(); separator = '&')
        {
            String key = (String) keys.nextElement();
            url.append(separator).append(encode(key, "")).append('=').append(encode((String) urlParams.get(key), ""));
        }
        HttpConnection connection = (HttpConnection) Connector.open(url.toString());
        try
        {
            connection.setRequestMethod(method);
            for (Enumeration keys = headers.keys(); keys.hasMoreElements();)
            {
                String key = (String) keys.nextElement();
                connection.setRequestProperty(key, (String) headers.get(key));
            }
            connection.setRequestProperty("Content-Type", AppConfig.getInstance().getContentType());
            connection.setRequestProperty("Accept", AppConfig.getInstance().getAcceptType());
            // GET passes a null body, so only POST writes content.
            if (body != null)
            {
                OutputStream out = connection.openOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() >= 400)
                throw new InvalidArgumentException(connection.getResponseCode() + " " + connection.getResponseMessage());
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            int b;
            // Reads one byte at a time until end of stream, then decodes the collected bytes as
            // UTF-8.
            while ((b = in.read()) != -1)
                text.write(b);
            in.close();
            return new String(text.toByteArray(), "UTF-8");
        }
        finally
        {
            // Runs after a normal return and after the error-status throw alike, so the connection
            // is closed either way.
            connection.close();
        }
    }

    /**
     * Percent-encodes the UTF-8 bytes of text except letters, digits, "-_.~" and the kept
     * characters.
     */
    private static String encode(String text, String kept) throws Exception
    {
        StringBuffer out = new StringBuffer();
        byte[] bytes = text.getBytes("UTF-8");
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xff keeps c within 0 to 255, so c >> 4 and c & 15 each pick one of the
            // sixteen hex digits. A space becomes "%20", and é, UTF-8 bytes C3 A9, becomes
            // "%C3%A9". In a path, '/' is kept as is.
            char c = (char) (bytes[i] & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) >= 0 || kept.indexOf(c) >= 0)
                out.append(c);
            else
                out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
        }
        return out.toString();
    }
}
