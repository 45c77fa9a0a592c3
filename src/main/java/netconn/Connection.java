package netconn;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.Map;

/** A URL connection as the downloads use it. */
public interface Connection {
    void addHeader(String name, String value);

    void connect() throws IOException;

    boolean setHttpMethod() throws ProtocolException;

    String getHeader(String name);

    InputStream openInputStream() throws IOException;

    void closeStream();

    Map getHeaderFields();

    Map getRequestHeaders();

    int getResponseCode() throws IOException;

    Connection openConnection(String url) throws IOException;
}
