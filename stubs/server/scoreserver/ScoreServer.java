// Stand-in for the publisher's score download server, which cannot be had here. It listens on
// 127.0.0.1 only and builds each archive from the request: GET /<pub>/<lang>/<from>-<to>.jwpub
// answers a zip whose entry "contents" is itself a zip of one placeholder <pub>_<nnn>.svg per song
// of the range, beside a manifest.json that the app's delete step removes. Anything else is 404.
// Start it with: java stubs/server/scoreserver/ScoreServer.java [port]   (default 8765)
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ScoreServer {
    public static final int PORT = 8765;
    private static final Pattern ARCHIVE = Pattern.compile("/([a-z]+)/([A-Z]+)/(\\d+)-(\\d+)\\.jwpub");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ScoreServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Matcher m = ARCHIVE.matcher(exchange.getRequestURI().getPath());
        byte[] body;
        if (m.matches() && Integer.parseInt(m.group(3)) <= Integer.parseInt(m.group(4))) {
            body = archive(m.group(1), m.group(2), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
            exchange.sendResponseHeaders(200, body.length);
        } else {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] archive(String pub, String lang, int from, int to) throws IOException {
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(contents)) {
            for (int n = from; n <= to; n++) {
                zip.putNextEntry(new ZipEntry(String.format("%s_%03d.svg", pub, n)));
                zip.write(score(pub, lang, n).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        ByteArrayOutputStream outer = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(outer)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(String.format("{\"pub\":\"%s\",\"lang\":\"%s\",\"from\":%d,\"to\":%d}", pub, lang, from, to)
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("contents"));
            zip.write(contents.toByteArray());
            zip.closeEntry();
        }
        return outer.toByteArray();
    }

    /** A placeholder score: a staff of five lines and the song's number. */
    private static String score(String pub, String lang, int n) {
        StringBuilder svg = new StringBuilder(
                "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"600\" height=\"200\">");
        for (int line = 0; line < 5; line++) {
            svg.append(String.format("<rect x=\"20\" y=\"%d\" width=\"560\" height=\"2\"/>", 60 + line * 16));
        }
        return svg.append(String.format("<text x=\"20\" y=\"40\">%s %s %d</text></svg>", pub, lang, n)).toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Score server listening on 127.0.0.1:" + port);
    }
}
