// Stand-in (in stubs/) for the two web endpoints the app reads: the full server list and the
// IP-info service. A small working replacement on the JDK's own HTTP server, on this machine's
// loopback address: it serves full_data_v2.json (any query ignored) and answers /json with the
// caller's own address and the country that ip_table.properties gives for it.
package endpoints;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class EndpointServer {
    private final HttpServer server;
    private final Properties ipTable = new Properties();

    public EndpointServer() throws IOException {
        try (InputStream in = resource("ip_table.properties")) {
            ipTable.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/full_data_v2.json", exchange -> {
            try (InputStream in = resource("full_data_v2.json")) {
                reply(exchange, 200, readAll(in));
            }
        });
        server.createContext("/json", exchange -> {
            String address = exchange.getRemoteAddress().getAddress().getHostAddress();
            String entry = ipTable.getProperty(address);
            if (entry == null) {
                reply(exchange, 200, "{\"status\":\"fail\",\"message\":\"unknown address\",\"query\":\"" + address + "\"}");
            } else {
                String[] parts = entry.split(",", 2);
                reply(exchange, 200, "{\"status\":\"success\",\"country\":\"" + parts[1] + "\",\"countryCode\":\""
                        + parts[0] + "\",\"query\":\"" + address + "\"}");
            }
        });
        server.start();
    }

    /** Points the app's two fetch settings (ServerFetcher) at this server. */
    public void pointAppHere() {
        String base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        System.setProperty("hydraclient.fullDataUrl", base + "/full_data_v2.json");
        System.setProperty("hydraclient.ipInfoUrl", base + "/json");
    }

    public void stop() {
        server.stop(0);
    }

    private static InputStream resource(String name) {
        return EndpointServer.class.getResourceAsStream("/endpoints/" + name);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
