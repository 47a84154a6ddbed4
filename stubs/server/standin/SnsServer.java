// A small local replacement for Amazon SNS's mobile push endpoints, which can't be had here. It
// answers SNS's query API as SNS does (a form-encoded POST naming the Action, answered in XML) for
// the calls the app makes through the AWS SDK: CreatePlatformEndpoint, GetEndpointAttributes and
// SetEndpointAttributes. Endpoints are kept in memory, their attributes as SNS keeps them (Token,
// Enabled, CustomUserData); nothing is ever delivered to a device, and requests are not checked
// for a signature. The app's SNS client is pointed at it by the system property synoren.sns.
// Alone: java -cp <test classpath> standin.SnsServer 8090
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class SnsServer {

    private static final String NAMESPACE = "http://sns.amazonaws.com/doc/2010-03-31/";
    private static SnsServer running;

    static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final Map<String, Map<String, String>> endpoints = new LinkedHashMap<>();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        SnsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in SNS on http://localhost:" + server.getPort() + "/");
    }

    /**
     * The one of this JVM, started on a free port the first time.
     */
    public static synchronized SnsServer startOnce() throws IOException {
        if (running == null) {
            running = start(0);
        }
        return running;
    }

    public static SnsServer start(int port) throws IOException {
        SnsServer server = new SnsServer();
        server.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = GameServer.requestBody(exchange);
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String form : new String[]{query, bytes.toString("UTF-8")}) {
            for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        String requestId = UUID.randomUUID().toString();
        int status = 200;
        String xml;
        synchronized (this) {
            try {
                String action = params.get("Action");
                xml = "<" + action + "Response xmlns=\"" + NAMESPACE + "\">" + answer(action, params)
                        + "<ResponseMetadata><RequestId>" + requestId + "</RequestId></ResponseMetadata></" + action + "Response>";
            } catch (Fail e) {
                status = e.status;
                xml = "<ErrorResponse xmlns=\"" + NAMESPACE + "\"><Error><Type>Sender</Type><Code>" + e.code
                        + "</Code><Message>" + escape(e.getMessage()) + "</Message></Error><RequestId>" + requestId
                        + "</RequestId></ErrorResponse>";
            }
        }
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.getResponseHeaders().set("x-amzn-RequestId", requestId);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The inside of the action's response element: its result, if it has one.
     */
    private String answer(String action, Map<String, String> params) {
        if ("CreatePlatformEndpoint".equals(action)) {
            String application = required(params, "PlatformApplicationArn");
            String token = required(params, "Token");
            if (!application.contains(":app/")) {
                throw new Fail(400, "InvalidParameter", "Invalid parameter: PlatformApplicationArn");
            }
            String prefix = application.replace(":app/", ":endpoint/") + "/";
            String arn = null;
            // As SNS does, the same token in the same application gives the endpoint it already has.
            for (Map.Entry<String, Map<String, String>> endpoint : endpoints.entrySet()) {
                if (endpoint.getKey().startsWith(prefix) && token.equals(endpoint.getValue().get("Token"))) {
                    arn = endpoint.getKey();
                }
            }
            if (arn == null) {
                arn = prefix + UUID.randomUUID();
                Map<String, String> attributes = attributes(params);
                attributes.put("Token", token);
                attributes.putIfAbsent("Enabled", "true");
                if (params.get("CustomUserData") != null) {
                    attributes.put("CustomUserData", params.get("CustomUserData"));
                }
                endpoints.put(arn, attributes);
            }
            return "<CreatePlatformEndpointResult><EndpointArn>" + escape(arn) + "</EndpointArn></CreatePlatformEndpointResult>";
        }
        if ("GetEndpointAttributes".equals(action)) {
            StringBuilder entries = new StringBuilder();
            for (Map.Entry<String, String> attribute : endpoint(params).entrySet()) {
                entries.append("<entry><key>").append(escape(attribute.getKey())).append("</key><value>")
                        .append(escape(attribute.getValue())).append("</value></entry>");
            }
            return "<GetEndpointAttributesResult><Attributes>" + entries + "</Attributes></GetEndpointAttributesResult>";
        }
        if ("SetEndpointAttributes".equals(action)) {
            endpoint(params).putAll(attributes(params));
            return "";
        }
        throw new Fail(400, "InvalidAction", "The action " + action + " is not valid for this endpoint.");
    }

    private Map<String, String> endpoint(Map<String, String> params) {
        Map<String, String> endpoint = endpoints.get(required(params, "EndpointArn"));
        if (endpoint == null) {
            throw new Fail(404, "NotFound", "Endpoint does not exist");
        }
        return endpoint;
    }

    /**
     * The map parameter Attributes, sent as Attributes.entry.N.key and Attributes.entry.N.value.
     */
    private static Map<String, String> attributes(Map<String, String> params) {
        Map<String, String> attributes = new LinkedHashMap<>();
        for (int i = 1; params.containsKey("Attributes.entry." + i + ".key"); i++) {
            attributes.put(params.get("Attributes.entry." + i + ".key"), params.get("Attributes.entry." + i + ".value"));
        }
        return attributes;
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Fail(400, "InvalidParameter", "Invalid parameter: " + name);
        }
        return value;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
