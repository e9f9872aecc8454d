// Stand-in for the update service that 002's UpdateChecker asks: an HTTPS server on port 443 of this
// machine that answers GET /legacy/update.php?resource=N with the latest version it holds for
// resource N as plain text, and with an empty body for a resource it does not hold.
// Start: java -cp stubs/target/stubs.jar standin.UpdateServer 12345=9.9 [more resource=version]
package standin;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class UpdateServer {
    private static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        Map<String, String> versions = new HashMap<>();
        for (String arg : args) {
            versions.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
        start(versions);
        System.out.println("Update service stand-in on port 443 holds " + versions);
    }

    /** Starts answering from versions (resource to version), read anew for each request. */
    public static HttpsServer start(Map<String, String> versions) throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = UpdateServer.class.getResourceAsStream("/update.jks")) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/legacy/update.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String resource = query == null ? "" : Arrays.stream(query.split("&"))
                    .filter(pair -> pair.startsWith("resource=")).map(pair -> pair.substring(9)).findFirst().orElse("");
            byte[] body = versions.getOrDefault(resource, "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
