/*
 * Stand-in for the promoted-apps service (not rebuilt) whose base URL the native library
 * MakSekure hides. A small HTTP server on 127.0.0.1 and a free port that answers the form POSTs
 * AdsLoader and SplashActivity.checkAppVersion send, only from what it is given at start:
 * display_ads answers the places file as is, download_app records the package it was sent,
 * check_version_code answers {"flag": true} when the posted version_code is below the latest
 * version code. A GET serves a file from the places file's folder (icons the places file names).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsService {
    private final HttpServer server;
    private final File placesFile;
    private final int latestVersionCode;
    private final List<String> downloads = new CopyOnWriteArrayList<>();

    private AdsService(File placesFile, int latestVersionCode) throws IOException {
        this.placesFile = placesFile.getAbsoluteFile();
        this.latestVersionCode = latestVersionCode;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving the places file, with latestVersionCode as the newest published version. */
    public static AdsService start(File placesFile, int latestVersionCode) {
        try {
            return new AdsService(placesFile, latestVersionCode);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL the app appends endpoint names to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The packages download_app was sent, in order. */
    public List<String> downloads() {
        return downloads;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/json";
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = readForm(exchange);
            if (path.equals("/display_ads")) {
                body = Files.readAllBytes(placesFile.toPath());
            } else if (path.equals("/download_app")) {
                downloads.add(form.get("package_name"));
                body = "{\"status\": true}".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/check_version_code")) {
                boolean newer = Integer.parseInt(form.get("version_code")) < latestVersionCode;
                body = ("{\"flag\": " + newer + "}").getBytes(StandardCharsets.UTF_8);
            }
        } else {
            File file = new File(placesFile.getParentFile(), path.substring(path.lastIndexOf('/') + 1));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                type = URLConnection.guessContentTypeFromName(file.getName());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
