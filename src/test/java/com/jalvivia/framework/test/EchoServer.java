/*
 * Serves the interface under test on localhost at PORT with one handler for every path. The
 * handler reads the whole request body, then answers 200 with a JSON object holding the method,
 * path, raw query, X-Token header and the body parsed as JSON. A missing query or header comes out
 * as JSON null, and an empty body is sent as JsonNull. start and stop are synchronized; a second
 * start does nothing, and stop clears the field so the server can be started again.
 */
package com.jalvivia.framework.test;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * 本机上的被测接口：把收到的方法、查询串、X-Token请求头和json请求体原样作为json返回
 */
public class EchoServer {

    //用例xml中写的端口
    public static final int PORT = 18089;

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (null != server) {
            return;
        }
        // A backlog of 0 makes HttpServer use the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int len; (len = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, len);
            }
            String text = body.toString("UTF-8");
            JsonObject answer = new JsonObject();
            answer.addProperty("method", exchange.getRequestMethod());
            answer.addProperty("path", exchange.getRequestURI().getPath());
            answer.addProperty("query", exchange.getRequestURI().getRawQuery());
            answer.addProperty("token", exchange.getRequestHeaders().getFirst("X-Token"));
            // A non-empty body has to be JSON text, because it is parsed rather than echoed as a
            // string.
            answer.add("body", text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text));
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // The exact byte length gives a fixed-length response, and it must be sent before the
            // body stream is written; closing that stream ends the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
    }

    public static synchronized void stop() {
        if (null != server) {
            // A delay of 0 stops at once without waiting for open exchanges.
            server.stop(0);
            server = null;
        }
    }
}
