// Part of a small working replacement for the HR server, which can't be had here. One request:
// its parameters from the URL query and the body (form, multipart or JSON) and its file parts.
package usm.app.hrms.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

    /** A multipart part that carried a filename: its field name, the file's basename and bytes. */
    public static class FilePart {
        public final String name;
        public final String filename;
        public final byte[] bytes;

        FilePart(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename\\s*=\\s*(?:\"([^\"]*)\"|([^;\\r\\n]*))");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))");

    public final String method;
    public final String path;
    private final Map<String, String> params = new HashMap<>();
    private final List<FilePart> files = new ArrayList<>();
    private String body = "";
    private JsonObject json;

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            Matcher m = BOUNDARY.matcher(type);
            if (m.find()) {
                parseMultipart(raw, m.group(1) != null ? m.group(1) : m.group(2));
            }
        } else if (lower.startsWith("application/json")) {
            body = new String(raw, StandardCharsets.UTF_8);
            try {
                json = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                json = null;
            }
        } else {
            body = new String(raw, StandardCharsets.UTF_8);
            parseForm(body);
        }
    }

    /** The parameter (body over query), or null. */
    public String p(String name) {
        return params.get(name);
    }

    /** The parameter decoded from Base64 after stripping whitespace; null when absent or empty. */
    public byte[] base64(String name) {
        String v = p(name);
        if (v == null || v.trim().isEmpty()) {
            return null;
        }
        return Base64.getDecoder().decode(v.replaceAll("\\s", ""));
    }

    public List<FilePart> files() {
        return files;
    }

    /** The raw body text (form or JSON; "" for multipart). */
    public String body() {
        return body;
    }

    /** The JSON body as an object, or null when the body was not a JSON object. */
    public JsonObject json() {
        return json;
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] raw, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> at = new ArrayList<>();
        for (int i = indexOf(raw, delim, 0); i >= 0; i = indexOf(raw, delim, i + delim.length)) {
            // a delimiter starts the body or a line
            if (i == 0 || raw[i - 1] == '\n') {
                at.add(i);
            }
        }
        for (int k = 0; k < at.size(); k++) {
            int start = at.get(k) + delim.length;
            int end = k + 1 < at.size() ? at.get(k + 1) : raw.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            part(Arrays.copyOfRange(raw, start, end), k + 1 < at.size());
        }
    }

    private void part(byte[] p, boolean endsAtDelimiter) {
        int from = 0;
        if (p.length > 0 && p[0] == '\r') from++;
        if (p.length > from && p[from] == '\n') from++;
        int split = indexOf(p, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
        int gap = 4;
        if (split < 0) {
            split = indexOf(p, "\n\n".getBytes(StandardCharsets.ISO_8859_1), from);
            gap = 2;
        }
        if (split < 0) {
            return;
        }
        String headers = new String(p, from, split - from, StandardCharsets.UTF_8);
        int to = p.length;
        // the line break before the next delimiter belongs to it
        if (endsAtDelimiter && to > split + gap && p[to - 1] == '\n') to--;
        if (endsAtDelimiter && to > split + gap && p[to - 1] == '\r') to--;
        byte[] content = Arrays.copyOfRange(p, split + gap, Math.max(split + gap, to));
        String disposition = "";
        for (String line : headers.split("\r?\n")) {
            if (line.toLowerCase().startsWith("content-disposition")) {
                disposition = line;
            }
        }
        Matcher n = NAME.matcher(disposition);
        String name = n.find() ? (n.group(1) != null ? n.group(1) : n.group(2)) : "";
        Matcher f = FILENAME.matcher(disposition);
        if (f.find()) {
            String full = (f.group(1) != null ? f.group(1) : f.group(2)).trim();
            String base = full.substring(Math.max(full.lastIndexOf('/'), full.lastIndexOf('\\')) + 1);
            files.add(new FilePart(name, base, content));
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
