// Stands in for the backend's request reading: form fields (url-encoded or multipart) and uploaded files.
package com.dalvirex.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Request {

    private final Store store;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();

    Request(Store store, HttpExchange ex) throws IOException {
        this.store = store;
        // ISO-8859-1 keeps each byte as one char, so file parts survive the split.
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        parseForm(ex.getRequestURI().getRawQuery());
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/form-data") && boundary.find()) {
            parseMultipart(body, boundary.group(1));
        } else {
            parseForm(body);
        }
    }

    public String get(String name) {
        return params.get(name);
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public String fileName(String name) {
        return fileNames.get(name);
    }

    /** The member that access_id names; an unknown one answers error code 523. */
    public Store.Member member() {
        Store.Member m = store.memberByAccessId(get("access_id"));
        if (m == null) {
            throw new ApiError(523, "请重新登录");
        }
        return m;
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
    }

    private void parseMultipart(String body, String boundary) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            String name = headEnd < 0 ? null : attribute(part.substring(0, headEnd), "name");
            if (name == null) {
                continue;
            }
            byte[] data = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2)).getBytes(ISO_8859_1);
            String fileName = attribute(part.substring(0, headEnd), "filename");
            if (fileName != null) {
                files.put(name, data);
                fileNames.put(name, fileName);
            } else {
                params.put(name, new String(data, UTF_8));
            }
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(ISO_8859_1), UTF_8) : null;
    }
}
