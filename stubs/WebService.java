// Stand-in for the company's web service (jsondata.asmx), which can't be had here. It answers the
// app's two calls from its data files: master_data "UD" registers a user found by email and mobile,
// binding the first device id it sees to that user; app_master_data "NT" lists that user's
// notifications. Run alone: java stubs/WebService.java [port] [users file] [notifications file]
package stubs;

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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class WebService {
    private final List<String[]> users;          // id|name|email|mobile
    private final List<String[]> notifications;  // user id|title|details
    private final Map<String, String> devices = new HashMap<>();

    private WebService(List<String[]> users, List<String[]> notifications) {
        this.users = users;
        this.notifications = notifications;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Path.of(args.length > 1 ? args[1] : "stubs/users.txt"),
                Path.of(args.length > 2 ? args[2] : "stubs/notifications.txt"));
    }

    public static HttpServer start(int port, Path usersFile, Path notificationsFile) throws IOException {
        WebService service = new WebService(read(usersFile), read(notificationsFile));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/jsondata.asmx/master_data", e -> reply(e, service::masterData));
        server.createContext("/jsondata.asmx/app_master_data", e -> reply(e, service::appMasterData));
        server.start();
        return server;
    }

    private static List<String[]> read(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isBlank()) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    private static void reply(HttpExchange exchange, Function<Map<String, String>, List<String>> call) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] json = ("{\"data\":[" + String.join(",", call.apply(form)) + "]}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private List<String> masterData(Map<String, String> form) {
        List<String> rows = new ArrayList<>();
        for (String[] user : users) {
            if ("UD".equals(form.get("type")) && user[2].equalsIgnoreCase(form.get("param2")) && user[3].equals(form.get("param3"))
                    && devices.computeIfAbsent(user[0], id -> form.get("param4")).equals(form.get("param4"))) {
                String lastDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                rows.add("{\"userloginid\":" + quote(user[0]) + ",\"lastDate\":" + quote(lastDate) + "}");
            }
        }
        return rows;
    }

    private List<String> appMasterData(Map<String, String> form) {
        List<String> rows = new ArrayList<>();
        for (String[] notification : notifications) {
            if ("NT".equals(form.get("type")) && notification[0].equals(form.get("param1"))) {
                rows.add("{\"title\":" + quote(notification[1]) + ",\"details\":" + quote(notification[2]) + "}");
            }
        }
        return rows;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
