/*
 * Stand-in for the phone's network as the Facebook SDK reaches it through HttpURLConnection:
 * Facebook's Graph host (graph.facebook.com, where GraphRequest goes) is reached at the Graph
 * stand-in, whose address is the system property facebook.graph.url (AppTest and StartApp set it to
 * ApiStandIn.graphUrl()); other https hosts are reached as the JVM reaches them. A connection to the
 * Graph stand-in behaves as Android's HttpURLConnection where the JVM's differs: chunked streaming
 * mode applies only to a request that sends a body (the JVM refuses a GET in that mode).
 */
package devicestandin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

final class Network {

    private static boolean installed;

    /** Routes https once per JVM (java.net.URL takes one handler factory). */
    static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        URL jvmHttps;
        try {
            jvmHttps = new URL("https://graph.facebook.com/"); // made before the factory: keeps the JVM's handler
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String graph = System.getProperty("facebook.graph.url");
                return graph != null && url.getHost().equals("graph.facebook.com")
                        ? new AndroidConnection(url, new URL(graph + url.getFile().substring(1)))
                        : new URL(jvmHttps, url.toExternalForm()).openConnection();
            }

            @Override
            protected int getDefaultPort() {
                return 443;
            }
        });
    }

    /** The JVM's connection to the target, made when first used, with the settings Android's would send. */
    private static final class AndroidConnection extends HttpURLConnection {
        private final URL target;
        private HttpURLConnection jvm;

        AndroidConnection(URL url, URL target) {
            super(url);
            this.target = target;
        }

        private HttpURLConnection jvm() throws IOException {
            if (jvm == null) {
                jvm = (HttpURLConnection) target.openConnection();
                jvm.setRequestMethod(method);
                jvm.setDoOutput(doOutput);
                jvm.setConnectTimeout(getConnectTimeout());
                jvm.setReadTimeout(getReadTimeout());
                getRequestProperties().forEach((key, values) -> values.forEach(value -> jvm.addRequestProperty(key, value)));
                if (doOutput && chunkLength != -1) {
                    jvm.setChunkedStreamingMode(chunkLength);
                }
            }
            return jvm;
        }

        @Override
        public void connect() throws IOException {
            jvm().connect();
        }

        @Override
        public void disconnect() {
            if (jvm != null) {
                jvm.disconnect();
            }
        }

        @Override
        public boolean usingProxy() {
            // This is always false, whatever proxy the JVM's connection to the target uses.
            return false;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return jvm().getOutputStream();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return jvm().getInputStream();
        }

        @Override
        public InputStream getErrorStream() {
            return jvm == null ? null : jvm.getErrorStream();
        }

        @Override
        public int getResponseCode() throws IOException {
            return jvm().getResponseCode();
        }
    }
}
