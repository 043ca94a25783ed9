// Part of a small working replacement for the HR server, which can't be had here. It serves the
// API the app calls (the paths in Urls) from state held in memory, seeded from stubs/server/hrms-data.json.
package usm.app.hrms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.YearMonth;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The server: one context "/" that dispatches on the path to the handlers the areas register.
 * Requests are handled one at a time (the HttpServer's own thread), so handlers need no locks.
 */
public class HrServer {

    public interface Handler {
        JsonObject handle(Request r) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Path fileDir;
    private int fileCount = 0;
    /** The whole state, one top-level key per kind ("companies", "users", "news", ...). */
    public JsonObject data;
    /** URL of the stored placeholder picture given to users without a profile_pic. */
    public String placeholderPic;

    private HrServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        fileDir = Files.createTempDirectory("hrms-files");
    }

    public static HrServer start(int port) throws IOException {
        HrServer s = new HrServer(port);
        s.data = JsonParser.parseString(readData()).getAsJsonObject();
        s.resolvePictures();
        AccountArea.register(s);
        ExpenseArea.register(s);
        TravelArea.register(s);
        PlacesArea.register(s);
        HolidayArea.register(s);
        LeaveArea.register(s);
        AttendanceArea.register(s);
        DashboardArea.register(s);
        WallArea.register(s);
        ProfileArea.register(s);
        DocumentsArea.register(s);
        HelpArea.register(s);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        HrServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        try (Stream<Path> paths = Files.walk(fileDir)) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** path as in Urls, e.g. "/api/profile/login". */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    // ---------------------------------------------------------------- seed data

    private static String readData() throws IOException {
        Path file = Paths.get("stubs/server/hrms-data.json");
        if (Files.exists(file)) {
            return Files.readString(file);
        }
        try (InputStream in = HrServer.class.getClassLoader().getResourceAsStream("hrms-data.json")) {
            if (in == null) {
                throw new IOException("hrms-data.json not found (stubs/server/ or the class path)");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Company logos and the missing profile pictures become files this server serves. */
    private void resolvePictures() throws IOException {
        for (JsonElement e : list("companies")) {
            JsonObject c = e.getAsJsonObject();
            int rgb = Integer.parseInt(c.get("logo_colour").getAsString().replace("#", ""), 16);
            c.addProperty("company_logo", storeFile("logo_" + c.get("company_id").getAsString() + ".png", png(96, rgb)));
        }
        placeholderPic = storeFile("profile.png", png(96, 0x9E9E9E));
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!u.has("profile_pic") || u.get("profile_pic").isJsonNull()) {
                u.addProperty("profile_pic", placeholderPic);
            }
        }
    }

    // ---------------------------------------------------------------- state helpers

    /** The top-level array under key, created empty when absent. */
    public JsonArray list(String key) {
        if (!data.has(key) || !data.get(key).isJsonArray()) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** The entry of list(key) whose field idKey equals id, or null. */
    public JsonObject find(String key, String idKey, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idKey) && !o.get(idKey).isJsonNull() && o.get(idKey).getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** One more than the highest numeric idKey in list(key), as text ("1" for an empty list). */
    public String newId(String key, String idKey) {
        int max = 0;
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idKey)) {
                max = Math.max(max, Integer.parseInt(o.get(idKey).getAsString()));
            }
        }
        return String.valueOf(max + 1);
    }

    public JsonObject user(String id) {
        return find("users", "id", id);
    }

    /** The user whose employee_id or email (any case) or mobile equals key, or null. */
    public JsonObject userByLogin(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (key.equalsIgnoreCase(str(u, "employee_id")) || key.equalsIgnoreCase(str(u, "email"))
                    || key.equals(str(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    public JsonObject company(String id) {
        return find("companies", "company_id", id);
    }

    /** The users whose reporting_manager is managerId. */
    public JsonArray team(String managerId) {
        JsonArray team = new JsonArray();
        for (JsonElement e : list("users")) {
            if (e.getAsJsonObject().has("reporting_manager") && str(e.getAsJsonObject(), "reporting_manager").equals(managerId)) {
                team.add(e);
            }
        }
        return team;
    }

    /** The month team feedback is given for ("yyyy-MM"): the previous month, as TeamFeedBack says. */
    public static String feedbackPeriod() {
        return YearMonth.now().minusMonths(1).toString();
    }

    /** The field as text, "" when missing or null. */
    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---------------------------------------------------------------- replies

    public static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", message);
        return o;
    }

    /** {"status":false,"message":…,"errors":[…]}; errors left out when none are given. */
    public static JsonObject fail(String message, String... errors) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", message);
        if (errors.length > 0) {
            JsonArray a = new JsonArray();
            for (String e : errors) {
                a.add(e);
            }
            o.add("errors", a);
        }
        return o;
    }

    // ---------------------------------------------------------------- files

    /** Saves data and returns its absolute URL, baseUrl + "/files/<unique>/<name>". */
    public String storeFile(String name, byte[] data) throws IOException {
        String unique = String.valueOf(++fileCount);
        Path dir = Files.createDirectories(fileDir.resolve(unique));
        Files.write(dir.resolve(name), data);
        return baseUrl() + "/files/" + unique + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** A size×size PNG: one solid circle of colour rgb on a transparent ground. */
    public static byte[] png(int size, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        double r = size / 2.0;
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                boolean in = Math.pow(x + 0.5 - r, 2) + Math.pow(y + 0.5 - r, 2) <= r * r;
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
                raw.write(in ? 0xFF : 0);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 6, 0, 0, 0};
        header[2] = (byte) (size >> 8);
        header[3] = (byte) size;
        header[6] = (byte) (size >> 8);
        header[7] = (byte) size;
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        int n = body.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ---------------------------------------------------------------- dispatch

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && !path.contains("..")) {
                Path f = fileDir.resolve(path.substring("/files/".length()));
                if (Files.isRegularFile(f)) {
                    String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
                    send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f));
                    return;
                }
            }
            Handler h = routes.get(path);
            if (h == null) {
                sendJson(ex, 404, fail("Not found: " + path));
                return;
            }
            JsonObject reply;
            try {
                reply = h.handle(new Request(ex));
            } catch (Exception e) {
                e.printStackTrace();
                sendJson(ex, 500, fail("Server error: " + e));
                return;
            }
            sendJson(ex, 200, reply);
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
