/*
 * Tests PartHTML.getInfo against pages served by the JDK's built-in HTTP server on a free local
 * port. getInfo returns the title and the cover image address of a store page, null for a missing
 * image, and two nulls for a page that does not exist.
 */
package com.elveto.inoty.free.system.until;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;

public class PartHTMLTest {

    /**
     * Registers a handler that answers every request under path with the page as UTF-8 HTML,
     * sending its exact length.
     */
    private static void serve(HttpServer server, String path, String html) {
        byte[] page = html.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
    }

    @Test
    public void readsTitleAndCoverAddressFromAStorePage() throws Exception {
        String title = "<div class=\"info-container\"><div class=\"id-app-title\">Control Center</div></div>";
        // Port 0 lets the system choose a free port; the URL reads it back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve(server, "/store", "<html><body><div class=\"details-info\"><img class=\"cover-image\" src=\"//img.example/cover=w300\">"
                + title + "</div></body></html>");
        serve(server, "/bare", "<html><body><div class=\"details-info\">" + title + "</div></body></html>");
        server.start();
        try {
            String site = "http://127.0.0.1:" + server.getAddress().getPort();
            // The scheme-relative cover gains "http:" and the width digits after "=w" are cut off.
            assertArrayEquals(new String[]{"Control Center", "http://img.example/cover=w"}, PartHTML.getInfo(site + "/store"));
            assertArrayEquals(new String[]{"Control Center", null}, PartHTML.getInfo(site + "/bare"));
            // "/missing" matches no registered path, so the server answers 404 and both entries
            // are null.
            assertArrayEquals(new String[2], PartHTML.getInfo(site + "/missing"));
        } finally {
            server.stop(0);
        }
    }
}
