/*
 * Replacement for the attendance server, which can't be had here. Written from the app's own
 * calls alone (LoginActivity's check-user request and the Retrofit interfaces in apis/): it
 * checks staff by email, stores each attendance step and task in memory, and answers the day's
 * record and a staff member's KRAs. Staff members and their KRAs come from stubs/server/staff.tsv.
 *
 * Run:  java stubs/server/attendanceserver/AttendanceServer.java [port] [data file]
 * (port 8080 and stubs/server/staff.tsv by default), then point the app at it with
 * -Dattendance.server=http://127.0.0.1:PORT. The tests start it in-process.
 */
package attendanceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttendanceServer {

    /** The keys each attendance type sends its time and location under (ApiInterface*). */
    private static final Map<String, String[]> STEP_KEYS = new LinkedHashMap<>();

    static {
        STEP_KEYS.put("clock_in", new String[]{"in_time", "location"});
        STEP_KEYS.put("lunch_out", new String[]{"lunch_out", "lunch_location"});
        STEP_KEYS.put("lunch_in", new String[]{"lunch_in", "lunch_in_location"});
        STEP_KEYS.put("clock_out", new String[]{"clock_out", "clock_out_location"});
    }

    private static final class Staff {
        int id;
        String name, email, imei;
        final Map<Integer, String> kras = new LinkedHashMap<>();
    }

    private final Map<Integer, Staff> staffById = new LinkedHashMap<>();
    /** "staffId date" to the day's steps: clock_in, clock_in_location, lunch_out, ... */
    private final Map<String, Map<String, String>> days = new HashMap<>();
    private final List<Map<String, String>> tasks = new ArrayList<>();
    private final HttpServer server;

    public AttendanceServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            Staff staff = new Staff();
            staff.id = Integer.parseInt(f[0].trim());
            staff.name = f[1];
            staff.email = f[2];
            staff.imei = f[3];
            for (String kra : f[4].split(";")) {
                if (kra.contains(":")) {
                    staff.kras.put(Integer.parseInt(kra.substring(0, kra.indexOf(':'))), kra.substring(kra.indexOf(':') + 1));
                }
            }
            staffById.put(staff.id, staff);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/staff.tsv");
        AttendanceServer server = new AttendanceServer(port, data);
        System.out.println("Attendance server replacement on http://127.0.0.1:" + server.getPort());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String reply;
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply = null;
        } else if (path.equals("/api/check-user")) {
            reply = checkUser(jsonString(body, "email"));
        } else if (path.equals("/api/get-today-record")) {
            Map<String, String> form = form(body);
            reply = todayRecord(form.get("staff_id"), form.get("today"));
        } else if (path.equals("/api/attendance")) {
            reply = quote(attendance(form(body)));
        } else if (path.equals("/api/daily-routine/save")) {
            reply = quote(saveTask(form(body)));
        } else if (path.equals("/api/get-kra")) {
            reply = kras(form(body).get("staff_id"));
        } else {
            reply = null;
        }
        byte[] bytes = (reply != null ? reply : quote("Not found")).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String checkUser(String email) {
        for (Staff staff : staffById.values()) {
            if (staff.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return "{\"staff_id\":" + staff.id + ",\"name\":" + quote(staff.name)
                        + ",\"email\":" + quote(staff.email) + ",\"imei\":" + quote(staff.imei) + "}";
            }
        }
        return "{\"message\":" + quote("No staff member with that email") + "}";
    }

    private String todayRecord(String staffId, String date) {
        Map<String, String> day = days.getOrDefault(staffId + " " + date, new HashMap<>());
        StringBuilder json = new StringBuilder("{\"staff_id\":").append(quote(staffId))
                .append(",\"date\":").append(quote(date));
        for (String step : STEP_KEYS.keySet()) {
            json.append(",\"").append(step).append("\":").append(quote(day.get(step)));
            json.append(",\"").append(step).append("_location\":").append(quote(day.get(step + "_location")));
        }
        json.append(",\"tasks\":[");
        String separator = "";
        Staff staff = staffById.get(parseInt(staffId));
        for (Map<String, String> task : tasks) {
            if (task.get("staff_id").equals(staffId) && task.get("work_date").equals(date)) {
                int kra = parseInt(task.get("kra"));
                json.append(separator).append("{\"staff_id\":").append(quote(staffId))
                        .append(",\"work_date\":").append(quote(date))
                        .append(",\"start_time\":").append(quote(task.get("start_time")))
                        .append(",\"end_time\":").append(quote(task.get("end_time")))
                        .append(",\"kra_id\":").append(kra)
                        .append(",\"kra_title\":").append(quote(staff.kras.get(kra)))
                        .append(",\"detail\":").append(quote(task.get("description"))).append("}");
                separator = ",";
            }
        }
        return json.append("]}").toString();
    }

    private String attendance(Map<String, String> form) {
        String type = form.get("type");
        if (!staffById.containsKey(parseInt(form.get("staff_id")))) {
            return "No such staff member";
        }
        if (!STEP_KEYS.containsKey(type)) {
            return "Unknown attendance type";
        }
        Map<String, String> day = days.computeIfAbsent(form.get("staff_id") + " " + form.get("attendance_date"), k -> new HashMap<>());
        if (type.equals("clock_in") && day.containsKey("clock_in")) {
            return "You are already clocked in";
        }
        if (!type.equals("clock_in") && !day.containsKey("clock_in")) {
            return "You have not clocked in";
        }
        String[] keys = STEP_KEYS.get(type);
        day.put(type, form.get(keys[0]));
        day.put(type + "_location", form.get(keys[1]));
        return "Success";
    }

    private String saveTask(Map<String, String> form) {
        if (!staffById.containsKey(parseInt(form.get("staff_id")))) {
            return "No such staff member";
        }
        tasks.add(form);
        return "Success";
    }

    private String kras(String staffId) {
        Staff staff = staffById.get(parseInt(staffId));
        StringBuilder json = new StringBuilder("{\"kra\":[");
        if (staff != null) {
            String separator = "";
            for (Map.Entry<Integer, String> kra : staff.kras.entrySet()) {
                json.append(separator).append("{\"id\":").append(kra.getKey()).append(",\"title\":").append(quote(kra.getValue())).append("}");
                separator = ",";
            }
        }
        return json.append("]}").toString();
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The string value of a key in a flat JSON object, with its escapes undone, or null. */
    private static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static String quote(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder json = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
