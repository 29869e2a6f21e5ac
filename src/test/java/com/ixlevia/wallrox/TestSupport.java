/*
 * Serves a shared map of paths to bytes over HTTP on a free loopback port. It also builds URLs and
 * the wallpaper manifest that the app is pointed at, draws small PNGs, and waits for background
 * work by idling the main looper. The handler reads the map on every request, so tests may add
 * files after the server starts.
 */
package com.ixlevia.wallrox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** A local HTTP server for the manifest and images, and a wait for background work. */
final class TestSupport {

    static HttpServer serve(Map<String, byte[]> files) throws Exception {
        // Port 0 asks for any free port, and url reads back the port actually chosen.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // An unknown path gets 404 with length -1, meaning no body. A known path gets 200 and
            // its exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Serves a manifest of two wallpapers, first and second, and points the app at it. */
    static void serveManifest(HttpServer server, Map<String, byte[]> files) {
        files.put("/list.json", ("[{\"name\":\"first\",\"url\":\"" + url(server, "/a.png") + "\"},"
                + "{\"name\":\"second\",\"url\":\"" + url(server, "/b.png") + "\"}]").getBytes());
        // Sets ThemeApp's static manifest URL, so it must run before whatever loads the manifest.
        ThemeApp.wallpaperManifestUrl = url(server, "/list.json");
    }

    static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Alternates two reds in a checkerboard, so the image is not one flat colour.
                image.setRGB(x, y, (x + y) % 2 == 0 ? new Color(230, 30, 60).getRGB() : new Color(240, 40, 40).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the main looper, with short sleeps for background threads, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of idle plus a 25 ms sleep cap the wait at roughly five seconds before it
        // fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }
}
