package com.elveto.inoty.free.system.until;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;

public class PartHTMLTest {

    @Test
    public void readsTitleAndCoverAddressFromAStorePage() throws Exception {
        byte[] page = ("<html><body><div class=\"details-info\"><img class=\"cover-image\" src=\"//img.example/cover=w300\">"
                + "<div class=\"info-container\"><div class=\"id-app-title\">Control Center</div></div></div></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/store", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        try {
            String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/store";
            assertArrayEquals(new String[]{"Control Center", "http://img.example/cover=w"}, PartHTML.getInfo(link));
            assertArrayEquals(new String[2], PartHTML.getInfo("http://127.0.0.1:" + server.getAddress().getPort() + "/missing"));
        } finally {
            server.stop(0);
        }
    }
}
