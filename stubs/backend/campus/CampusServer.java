/*
 * Replacement for the campus platform server, which can't be had here: a JDK-only HTTP server that
 * answers the app's requests from a plain data file (campus-data.txt beside this file) and the
 * request. Every answer is JSON with rsp_code ("00" success) and rsp_desc.
 *   /directory?l_ser=1               the school directory: schoolList
 *   /directory?l_ser=2&schoolcode=   the list holding that school, empty when unknown
 *   <school context path>?l_ser=1..5 a school's API: login, school lookup, message count, bind and
 *                                    third-party login
 *   /campus/<page>?userId=           campus pages (platform.thtml links to a page with a title)
 *   /files/<name>                    files from the files folder (the app's update download); with
 *                                    a Range header "bytes=<from>-" the rest from there (206)
 * Start: java stubs/backend/campus/CampusServer.java [data file] [port] [files folder]
 */
package campus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampusServer {
    private final List<String[]> schools = new ArrayList<>();
    private final List<String[]> users = new ArrayList<>();
    /** Third-party ids bound through l_ser 4: "type:third_code" to the user's record. */
    private final Map<String, String[]> bindings = new HashMap<>();
    private final File filesDir;
    private HttpServer server;

    public CampusServer(File dataFile, File filesDir) throws IOException {
        this.filesDir = filesDir;
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\|");
            if (fields[0].equals("school")) {
                schools.add(fields);
            } else if (fields[0].equals("user")) {
                users.add(fields);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/backend/campus/campus-data.txt");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        File files = new File(args.length > 2 ? args[2] : data.getAbsoluteFile().getParent());
        new CampusServer(data, files).start(port);
        System.out.println("Campus server on http://localhost:" + port + " with " + data);
    }

    public CampusServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String origin = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/files/")) {
                File file = new File(filesDir, path.substring("/files/".length()));
                if (file.isFile()) {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    String range = exchange.getRequestHeaders().getFirst("Range");
                    int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                    if (range != null) {
                        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                    }
                    send(exchange, range == null ? 200 : 206, "application/vnd.android.package-archive",
                            Arrays.copyOfRange(bytes, from, bytes.length));
                } else {
                    send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/campus/")) {
                sendText(exchange, "text/html", page(path.substring("/campus/".length()), query));
            } else if (path.equals("/directory")) {
                sendText(exchange, "application/json", directory(query, origin));
            } else {
                String[] school = schoolBy(3, path);
                sendText(exchange, "application/json", school == null
                        ? result("01", "没有这个接口") : schoolApi(school, query, origin));
            }
        } catch (RuntimeException e) {
            sendText(exchange, "application/json", result("01", "请求出错：" + e));
        }
    }

    private String directory(Map<String, String> query, String origin) {
        String service = query.getOrDefault("l_ser", "");
        if (service.equals("1")) {
            return schoolList(schools, origin);
        } else if (service.equals("2")) {
            return schoolLookup(query, origin);
        }
        return result("01", "未知的服务：" + service);
    }

    private String schoolLookup(Map<String, String> query, String origin) {
        String[] school = schoolBy(2, query.get("schoolcode"));
        return schoolList(school == null ? Collections.<String[]>emptyList() : Collections.singletonList(school), origin);
    }

    private String schoolApi(String[] school, Map<String, String> query, String origin) {
        String service = query.getOrDefault("l_ser", "");
        switch (service) {
            case "1": {
                String[] user = userBy(school, query.get("account"), query.get("password"));
                return user == null ? result("01", "用户名或密码错误") : user(user);
            }
            case "2":
                return schoolLookup(query, origin);
            case "3": {
                String[] user = userById(query.get("user_id"));
                return user == null ? result("01", "没有这个用户") : result("00", "成功", "\"count\":" + quote(user[5]));
            }
            case "4": {
                String[] user = userBy(school, query.get("account"), query.get("password"));
                if (user == null) {
                    return result("01", "用户名或密码错误");
                }
                bindings.put(query.get("type") + ":" + query.get("third_code"), user);
                return user(user);
            }
            case "5": {
                String[] user = bindings.get(query.get("type") + ":" + query.get("third_code"));
                return user == null ? result("02", "该账号未绑定") : user(user);
            }
            default:
                return result("01", "未知的服务：" + service);
        }
    }

    /** A campus page; platform.thtml links to a notice page whose URL carries its title. */
    private String page(String name, Map<String, String> query) {
        String userId = query.getOrDefault("userId", "");
        String title = query.getOrDefault("title", name);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        if (name.equals("platform.thtml")) {
            String[] user = userById(userId);
            html.append(user == null ? "<p>没有这个用户</p>" : "<p>" + user[2] + "的课堂</p>")
                    .append("<a href=\"notice.thtml?title=%E9%80%9A%E7%9F%A5&userId=").append(userId)
                    .append("\">通知</a>");
        }
        return html.append("</body></html>").toString();
    }

    private String[] schoolBy(int field, String value) {
        for (String[] school : schools) {
            if (school[field].equals(value)) {
                return school;
            }
        }
        return null;
    }

    private String[] userById(String userId) {
        for (String[] user : users) {
            if (user[4].equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private String[] userBy(String[] school, String account, String password) {
        for (String[] user : users) {
            if (user[1].equals(school[2]) && user[2].equals(account) && user[3].equals(password)) {
                return user;
            }
        }
        return null;
    }

    private String schoolList(List<String[]> list, String origin) {
        StringBuilder json = new StringBuilder("\"schoolList\":[");
        for (String[] school : list) {
            if (json.charAt(json.length() - 1) != '[') {
                json.append(',');
            }
            json.append("{\"schoolName\":").append(quote(school[1]))
                    .append(",\"schoolCode\":").append(quote(school[2]))
                    .append(",\"serverUrl\":").append(quote(origin))
                    .append(",\"contextPath\":").append(quote(school[3])).append('}');
        }
        return result("00", "成功", json.append(']').toString());
    }

    private String user(String[] user) {
        return result("00", "成功", "\"user_id\":" + quote(user[4]) + ",\"account\":" + quote(user[2]));
    }

    private static String result(String code, String desc, String... fields) {
        StringBuilder json = new StringBuilder("{\"rsp_code\":").append(quote(code))
                .append(",\"rsp_desc\":").append(quote(desc));
        for (String field : fields) {
            json.append(',').append(field);
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void sendText(HttpExchange exchange, String type, String text) throws IOException {
        send(exchange, 200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
