/*
 * Helpers the Robolectric tests share: a wait that drains the main looper while polling, a JSON
 * database file named through the firebase.database.file system property, and a local HTTP server
 * that logs request paths. The property stays set until the next database call, and each server
 * runs until its caller stops it.
 */
package com.renrolix.newspapers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests need around the app: the main looper run, a database file, a local web server. */
final class Host {

    private Host() {
    }

    /** Runs the main looper, with short sleeps, until the condition holds or 10 seconds pass. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the deadline, so it always runs at least once and a late
        // success still counts. Failure comes after roughly 10 seconds plus one sleep.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Tasks posted to the main looper, such as database answers, run here, so the
            // condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Points the database stand-in at a new file holding this JSON tree. */
    static void database(String json) throws IOException {
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        // Single quotes become double quotes so tests can write JSON in Java strings without
        // escapes, so no value can hold an apostrophe.
        writer.write(json.replace('\'', '"'));
        writer.close();
        System.setProperty("firebase.database.file", file.getPath());
    }

    /**
     * Serves, on 127.0.0.1, the launcher icon for paths ending .png and the html, with BASE made the
     * server's address, for paths ending .html; anything else is not found. Each path asked for is added to requests.
     */
    static HttpServer serve(String html, List<String> requests) throws IOException {
        byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Paths are added on the server's thread, so callers pass a synchronized list.
            requests.add(path);
            // BASE is replaced on each request with the live address, so BASE/page.png becomes the
            // server's base followed by /page.png. Any other ending gives a null body, and so a
            // 404.
            byte[] body = path.endsWith(".png") ? image : path.endsWith(".html") ? html.replace("BASE", base(server)).getBytes("UTF-8") : null;
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "text/html");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
