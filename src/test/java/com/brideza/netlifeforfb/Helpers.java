package com.brideza.netlifeforfb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** What several tests share: a later start of the app, a local page, a wait for a toast. */
class Helpers {
    static ActivityController<MainActivity> startMain() {
        // With START_INIT stored, the first-run screen is skipped, as on any later start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("START_INIT", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Serves body at every path of http://127.0.0.1:port/; the last request's Cookie header is
     * kept. The query "length=none" sends it chunked, with no length.
     */
    static HttpServer serve(final byte[] body, final String[] cookie) throws IOException {
        // Port 0 takes any free port. url() reads the one chosen.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            cookie[0] = exchange.getRequestHeaders().getFirst("Cookie");
            // A length of 0 makes HttpServer send the body chunked. Otherwise Content-Length is
            // body.length.
            exchange.sendResponseHeaders(200, "length=none".equals(exchange.getRequestURI().getQuery()) ? 0 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the toast shows, for at most 10 s. */
    static void awaitToast(String text) throws InterruptedException {
        // 200 tries of 50 ms each make the 10 s limit.
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
