package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small local replacement for Amazon S3, which can't be had here, for the app's avatar uploads
 * (the AWS SDK's AmazonS3Client, pointed at it by the app's setting synoren.s3). It keeps in memory
 * each object PUT to it, by its path (/bucket/key), and answers as S3 does: 200 with the object's
 * ETag, the quoted MD5 of its content, which the SDK checks against what it sent. A signed
 * streaming upload (aws-chunked) is stored without its chunk headers. GET gives a stored object
 * back. Signatures are not checked.
 * Alone: java -cp <test classpath> standin.S3 8082
 */
public final class S3 {

    private static S3 running;

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        S3 s3 = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("Stand-in S3 on http://localhost:" + s3.getPort() + "/");
    }

    /**
     * The one stand-in S3 of this JVM, started on a free port the first time.
     */
    public static synchronized S3 startOnce() throws IOException {
        if (running == null) {
            running = start(0);
        }
        return running;
    }

    public static S3 start(int port) throws IOException {
        S3 s3 = new S3();
        s3.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        s3.http.createContext("/", s3::handle);
        s3.http.start();
        return s3;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /**
     * The object stored at a path (/bucket/key), or null.
     */
    public byte[] object(String path) {
        return objects.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        ByteArrayOutputStream bytes = GameServer.requestBody(exchange);
        byte[] body = null;
        if (exchange.getRequestMethod().equals("PUT")) {
            boolean chunked = "STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(
                    exchange.getRequestHeaders().getFirst("x-amz-content-sha256"));
            objects.put(path, chunked ? unchunk(bytes.toByteArray()) : bytes.toByteArray());
            body = new byte[0];
        } else if (exchange.getRequestMethod().equals("GET")) {
            body = objects.get(path);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("ETag", "\"" + md5(objects.get(path)) + "\"");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A signed streaming upload comes in chunks, each "<size in hex>;chunk-signature=...\r\n",
     * its bytes, then "\r\n"; the last has size 0.
     */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (body[lineEnd] != '\r') {
                lineEnd++;
            }
            String header = new String(body, at, lineEnd - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) {
                break;
            }
            content.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return content.toByteArray();
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
