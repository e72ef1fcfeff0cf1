/*
 * Stand-in for the SDK's server, for runs and tests on this machine only: a small in-memory server
 * (JDK com.sun.net.httpserver) that answers just what the SDK requests, with the reply envelope
 * {"code":0,"msg":"…","data":{…}}. Point the SDK at it with -Devvavio.server=http://127.0.0.1:<port>.
 * By hand, from the project folder (it serves stubs/ad.png): java stubs/SdkServer.java 8089 ['<version data>' ['<ad data>']].
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkServer {
    /** The host the SDK names; the SDK maps it onto this server. */
    static final String HOST = "https://sdkapi.example";

    /** The game's version record and the ad, as the data object of their replies: set by whoever runs the server. */
    public volatile String version = "{\"isUpdate\":0}";
    public volatile String ad = "{\"advStatus\":1,\"advImage\":\"" + HOST + "/ad.png\",\"advUrl\":\"" + HOST + "//wap/ad.do\"}";
    /** Every request's path and parameters, in order, and the roles stored. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> uids = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Set<String> realNamed = new HashSet<>();
    private int orders;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        SdkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.version = args.length > 1 ? args[1] : s.version;
        s.ad = args.length > 2 ? args[2] : s.ad;
        System.out.println("SDK server stand-in on http://127.0.0.1:" + s.port());
    }

    /** Starts on the port given, 0 for a free one. */
    public static SdkServer start(int port) throws IOException {
        SdkServer s = new SdkServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/ad.png")) {
            send(ex, "image/png", Files.readAllBytes(Path.of("stubs/ad.png")));
            return;
        }
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        requests.add(path + " " + p);
        String uid = p.getOrDefault("uid", "");
        String user = names.get(uid);
        switch (path) {
            case "/sdk/openGame.do":
                if (blank(p.get("appId")) || p.get("appId").equals("0")) {
                    reply(ex, 1, "appId 错误", null);
                } else {
                    reply(ex, 0, "ok", "{\"appId\":" + q(p.get("appId")) + ",\"channelId\":" + q(p.get("channelId"))
                            + ",\"floatBall\":1}");
                }
                break;
            case "/sdk/login.do":
                login(ex, p.get("userName"), p.get("password"));
                break;
            case "/sdk/version.do":
                reply(ex, 0, "ok", version);
                break;
            case "/sdk/adShow.do":
                reply(ex, 0, "ok", ad);
                break;
            case "/sdk/pay.do":
                Matcher money = Pattern.compile("\"money\":\"?(-?\\d+)").matcher(p.getOrDefault("order", ""));
                if (user == null) {
                    reply(ex, 2, "账号不存在", null);
                } else if (!money.find() || Long.parseLong(money.group(1)) <= 0) {
                    reply(ex, 3, "金额错误", null);
                } else {
                    String order = "YH" + (++orders);
                    reply(ex, 0, "ok", "{\"orderId\":" + q(order) + ",\"idStatus\":" + (realNamed.contains(uid) ? 0 : 1)
                            + ",\"url\":" + q(HOST + "//wap/pay.do?orderId=" + order)
                            + ",\"bindUrl\":" + q(HOST + "//wap/authen.do?orderId=" + order) + "}");
                }
                break;
            case "/sdk/authen.do":
                if (user == null) {
                    reply(ex, 2, "账号不存在", null);
                } else if (blank(p.get("realName")) || blank(p.get("idCard"))) {
                    reply(ex, 4, "姓名或身份证号为空", null);
                } else {
                    realNamed.add(uid);
                    reply(ex, 0, "实名认证成功", "{\"uid\":" + uid + "}");
                }
                break;
            case "/sdk/role.do":
                if (user == null) {
                    reply(ex, 2, "账号不存在", null);
                } else if (blank(p.get("roleName")) || blank(p.get("serverId"))) {
                    reply(ex, 5, "角色信息不全", null);
                } else {
                    roles.add(p);
                    reply(ex, 0, "ok", "{\"count\":" + roles.size() + "}");
                }
                break;
            default:
                reply(ex, 404, "unknown " + path, null);
        }
    }

    /** An account is made at its first login; a later login must give the same password. */
    private void login(HttpExchange ex, String userName, String password) throws IOException {
        if (blank(userName) || blank(password)) {
            reply(ex, 1, "账号或密码为空", null);
            return;
        }
        if (!passwords.containsKey(userName)) {
            passwords.put(userName, password);
            uids.put(userName, String.valueOf(1001 + uids.size()));
            names.put(uids.get(userName), userName);
        }
        if (!passwords.get(userName).equals(password)) {
            reply(ex, 2, "密码错误", null);
            return;
        }
        reply(ex, 0, "登录成功", "{\"uid\":" + uids.get(userName) + ",\"userName\":" + q(userName) + ",\"token\":"
                + q(UUID.randomUUID().toString()) + "}");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String q(String s) {
        return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }

    private static void reply(HttpExchange ex, int code, String msg, String data) throws IOException {
        send(ex, "application/json; charset=utf-8", ("{\"code\":" + code + ",\"msg\":" + q(msg)
                + ",\"data\":" + (data == null ? "{}" : data) + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
