// Stands in for the app's backend: answers the form posts under /api/ and serves images under /upload/.
package com.dalvirex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiServer {

    public interface Handler {
        Object handle(Request req);
    }

    /** A result with its own msg instead of "成功". */
    public static class Answer {
        final String msg;
        final Object result;

        public Answer(String msg, Object result) {
            this.msg = msg;
            this.result = result;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store = Store.load();
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer http;

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer();
        // Endpoint modules, one per domain.
        MemberApi.register(s);
        CenterApi.register(s);
        OrderApi.register(s);
        ShopApi.register(s);
        ServiceApi.register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + s.url());
    }

    /** An ordered map of key, value, key, value...; null values are left out of the JSON. */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("upload/") && "GET".equals(ex.getRequestMethod())) {
                byte[] image = store.image(path.substring("upload/".length()));
                send(ex, image == null ? 404 : 200, "image/png", image);
                return;
            }
            Handler handler = "POST".equals(ex.getRequestMethod()) ? handlers.get(path) : null;
            if (handler == null) {
                send(ex, 404, "text/plain", null);
                return;
            }
            Request req = new Request(store, ex);
            Map<String, Object> body = new LinkedHashMap<>();
            try {
                Object result;
                synchronized (store) {
                    result = handler.handle(req);
                }
                String msg = "成功";
                if (result instanceof Answer) {
                    msg = ((Answer) result).msg;
                    result = ((Answer) result).result;
                }
                body.put("error_code", 0);
                body.put("success", true);
                body.put("msg", msg);
                body.put("result", result);
            } catch (ApiError e) {
                body.put("error_code", e.code);
                body.put("success", false);
                body.put("msg", e.getMessage());
            }
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data == null ? -1 : data.length);
        if (data != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        ex.close();
    }
}
