/*
 * A small HTTP server from the JDK's com.sun.net.httpserver, bound to loopback on a free port. Any
 * GET is answered from the files map by path, with a 404 for paths not in it. Each finished reply
 * adds one to served so tests can wait for a request, and stop must be called after each test.
 */
package com.melsanor.douhaobrowser;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Pages, downloads and pictures served from this machine (127.0.0.1) by path; others get 404. */
final class LocalFiles {
    /**
     * A concurrent map, since the server thread reads it while tests write to it.
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final AtomicInteger served = new AtomicInteger();
    final String base;
    private final HttpServer server;

    LocalFiles() {
        try {
            // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", ex -> {
            byte[] body = files.get(ex.getRequestURI().getPath());
            // A length of -1 sends no body, for a 404; a 200 carries the exact byte count.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
            // Counted after close, so a waiter that sees the new count knows the reply was sent.
            served.incrementAndGet();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }
}
