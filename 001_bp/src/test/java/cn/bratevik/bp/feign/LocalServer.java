/*
 * Runs an HTTP server on a free loopback port for the Feign tests. The single handler records the
 * last request's method, decoded URI, X-Principal header and body. It then answers with the JSON
 * set for the path, or with nothing when status is negative. Tests set answers and status before a
 * call and read the recorded fields after it.
 */
package cn.bratevik.bp.feign;

import cn.bratevik.data.Mapper;
import cn.bratevik.xjson.JsonKit;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.test.context.DynamicPropertyRegistry;

/**
 * 测试用的本机 HTTP 服务：按路径返回设定的 JSON（默认空串），status 为负时不应答，记住最后一次请求
 */
class LocalServer {

    final Map<String, String> answers = new ConcurrentHashMap<>();
    volatile int status = 200;
    /**
     * Written by the server's handler thread and read by the test thread, hence volatile.
     */
    volatile String method, uri, principal, body;
    private final HttpServer http;

    LocalServer() {
        try {
            // Port 0 lets the system pick a free port.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            // Decoded, so tests can compare query strings such as dictKeys=first,second as plain
            // text.
            uri = URLDecoder.decode(exchange.getRequestURI().toString(), StandardCharsets.UTF_8);
            principal = exchange.getRequestHeaders().getFirst("X-Principal");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (status < 0) { // 不作应答就断开，调用方收不到响应
                exchange.close();
                return;
            }
            // Keyed by path only, without the query; a path with no answer set gets an empty body.
            byte[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // A length of -1 tells HttpServer there is no body, which is used when the answer is
            // empty.
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.start();
    }

    Mapper sent() {
        return JsonKit.toMapper(body);
    }

    /**
     * 把这些 Feign 客户端的 URL 指向本服务
     */
    void pointAt(DynamicPropertyRegistry registry, String... clientNames) {
        for (String name : clientNames) {
            // The supplier reads the port when the property is resolved, and every client name
            // gets the same URL.
            registry.add("spring.cloud.openfeign.client.config." + name + ".url", () -> "http://127.0.0.1:" + http.getAddress().getPort());
        }
    }

}
