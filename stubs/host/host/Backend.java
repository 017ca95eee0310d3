/*
 * Stand-in for the app's backend server, which can't be had here. It serves the paths the app
 * calls on a loopback port with the JDK's HTTP server, on its own state, which starts from
 * stubs/backend.json and lives as long as the server. Each request it handles is logged on a line.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class Backend {

    private static final String[] HOURS = {"h7", "h8", "h9", "h10", "h11", "h12", "h13", "h14", "h15",
            "h16", "h17", "h18", "h19", "h20", "h21", "h22", "h23", "h24"};

    /** contractors, orders, transactions and calendar ("contractor/date" to 18 hour states). */
    public final JSONObject state;
    /** The photos register.php received, by contractor id. */
    public final Map<Integer, byte[]> photos = new HashMap<>();
    public volatile long lastRequest = System.currentTimeMillis();
    private final HttpServer server;

    private Backend() throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static Backend start() throws IOException, JSONException {
        return new Backend();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        JSONObject answer;
        String change = "";
        try {
            switch (path) {
                case "api/contractor/register.php":
                    Map<String, byte[]> form = multipart(exchange);
                    String mobile = text(form, "mobile");
                    if (mobile.isEmpty() || find("contractors", "mobile", mobile) != null) {
                        answer = status(false).put("msg", "این شماره قبلا ثبت شده است");
                        break;
                    }
                    JSONObject contractor = new JSONObject().put("id", nextId()).put("status", 1).put("user_type", 3).put("max_debt", 0);
                    for (String field : form.keySet()) {
                        if (!field.equals("files[]")) contractor.put(field, text(form, field));
                    }
                    state.getJSONArray("contractors").put(contractor);
                    if (form.containsKey("files[]")) photos.put(contractor.getInt("id"), form.get("files[]"));
                    change = "new contractor " + contractor.getInt("id") + " (" + mobile + "), photo "
                            + (form.containsKey("files[]") ? form.get("files[]").length + " bytes" : "none");
                    answer = status(true);
                    break;
                case "api/contractor/login.php":
                    JSONObject byMobile = find("contractors", "mobile", q.get("mobile"));
                    answer = byMobile == null ? status(false).put("msg", "کاربری با این شماره ثبت نشده است")
                            : status(true).put("Data", new JSONObject().put("id", byMobile.getInt("id")));
                    break;
                case "api/checkUserActiveDeactiveStatus":
                    JSONObject user = find("contractors", "id", q.get("userid"));
                    answer = user == null ? status(false) : status(true).put("Data",
                            new JSONObject().put("status", user.getInt("status")).put("user_type", user.getInt("user_type")));
                    break;
                case "api/contractor/profile.php":
                    JSONObject profile = find("contractors", "id", q.get("user_id"));
                    answer = profile == null ? status(false) : status(true).put("Data", new JSONArray().put(profile));
                    break;
                case "api/contractor/financial_turnover.php":
                    if (find("contractors", "id", q.get("user_id")) == null) {
                        answer = status(false);
                        break;
                    }
                    JSONArray rows = all("transactions", "user_id", q.get("user_id"));
                    int credit = 0;
                    for (int i = 0; i < rows.length(); i++) {
                        credit += rows.getJSONObject(i).getInt("bestankar") - rows.getJSONObject(i).getInt("bedehkar");
                    }
                    answer = status(true).put("Data", new JSONObject().put("current_credit", credit).put("data", rows));
                    break;
                case "api/contractor/updateLocation.php":
                    JSONObject located = find("contractors", "id", q.get("user_id"));
                    if (located == null) {
                        answer = status(false);
                        break;
                    }
                    located.put("lat", q.get("lat")).put("long", q.get("long"));
                    change = "contractor " + q.get("user_id") + " at " + q.get("lat") + "," + q.get("long");
                    answer = status(true);
                    break;
                case "api/contractor/orders_list.php":
                    answer = status(true).put("Data", all("orders", "contractor_id", q.get("contractor_id")));
                    break;
                case "api/contractor/order_details.php":
                    JSONObject order = find("orders", "order_id", q.get("order_id"));
                    answer = order == null ? status(false) : status(true).put("Data", new JSONArray().put(order));
                    break;
                case "api/start_go.php":
                case "api/start_work.php":
                case "api/end_work.php":
                    int from = path.equals("api/start_go.php") ? 1 : path.equals("api/start_work.php") ? 2 : 3;
                    JSONObject moved = find("orders", "order_id", q.get("order_id"));
                    if (moved == null || moved.getInt("status") != from) {
                        answer = status(false);
                        break;
                    }
                    moved.put("status", from + 1);
                    change = "order " + q.get("order_id") + " status " + from + " -> " + (from + 1);
                    answer = status(true);
                    break;
                case "api/setCalendarStatus":
                    answer = setCalendar(q);
                    change = answer.getInt("status") == 200 ? "hours of " + q.get("contractor_id") + "/" + q.get("date") : "";
                    break;
                case "api/getCalendarStatus":
                    JSONArray hours = state.getJSONObject("calendar").optJSONArray(q.get("contractor_id") + "/" + q.get("date"));
                    JSONArray data = new JSONArray();
                    for (int i = 0; hours != null && i < hours.length(); i++) {
                        String s = hours.getString(i);
                        data.put(new JSONObject().put("status", s)
                                .put("color", s.equals("standby") ? "#8BC34A" : s.equals("deactive") ? "#FFFF00" : "#FF0000"));
                    }
                    answer = status(true).put("Data", data);
                    break;
                default:
                    answer = status(false).put("msg", "not found");
            }
        } catch (JSONException | RuntimeException e) {
            answer = new JSONObject();
            try {
                answer.put("Status", false).put("msg", String.valueOf(e));
            } catch (JSONException ignored) {
            }
        }
        System.out.println("backend: " + path + (change.isEmpty() ? "" : " | " + change));
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(path.startsWith("api/") ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        lastRequest = System.currentTimeMillis();
    }

    /** Hours the contractor may not change (neither standby nor deactive) keep their state. */
    private JSONObject setCalendar(Map<String, String> q) throws JSONException {
        if (q.get("contractor_id") == null || q.get("date") == null || q.get("date").equals("null")) {
            return new JSONObject().put("status", 400).put("msg", "تاریخ مشخص نشده است");
        }
        String key = q.get("contractor_id") + "/" + q.get("date");
        JSONArray old = state.getJSONObject("calendar").optJSONArray(key);
        JSONArray hours = new JSONArray();
        for (int i = 0; i < HOURS.length; i++) {
            String value = q.get(HOURS[i]);
            if (!"1".equals(value) && !"0".equals(value)) {
                return new JSONObject().put("status", 400).put("msg", "مقدار ساعت " + HOURS[i].substring(1) + " ارسال نشده است");
            }
            String kept = old == null ? "standby" : old.getString(i);
            boolean changeable = kept.equals("standby") || kept.equals("deactive");
            hours.put(changeable ? (value.equals("1") ? "standby" : "deactive") : kept);
        }
        state.getJSONObject("calendar").put(key, hours);
        return new JSONObject().put("status", 200).put("msg", "شیفت های کاری شما ثبت شد");
    }

    private static JSONObject status(boolean ok) throws JSONException {
        return new JSONObject().put("Status", ok);
    }

    private int nextId() throws JSONException {
        int id = 0;
        JSONArray contractors = state.getJSONArray("contractors");
        for (int i = 0; i < contractors.length(); i++) {
            id = Math.max(id, contractors.getJSONObject(i).getInt("id"));
        }
        return id + 1;
    }

    private JSONObject find(String table, String field, String value) throws JSONException {
        JSONArray found = all(table, field, value);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    private JSONArray all(String table, String field, String value) throws JSONException {
        JSONArray rows = state.getJSONArray(table);
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).get(field).toString().equals(value)) found.put(rows.getJSONObject(i));
        }
        return found;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String text(Map<String, byte[]> form, String field) {
        return form.containsKey(field) ? new String(form.get(field), StandardCharsets.UTF_8) : "";
    }

    /** Each part of a multipart/form-data body by its name, as bytes. */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return parts;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps one char per byte, so the offsets below are byte offsets.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            String content = part.substring(head + 4, part.length() - 2);
            parts.put(field, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
