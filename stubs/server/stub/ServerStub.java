// A small stand-in for the app's own HTTP API server (Url.BASE_URL); sign-in, membership/billing and ads are plain stand-ins.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;

public class ServerStub {
    public final Properties data = new Properties();
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    public final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final Set<String> users = ConcurrentHashMap.newKeySet();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public ServerStub(int port, Path dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(r);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(pool);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                try { ex.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
            } finally {
                ex.close();
            }
        });
    }

    public void start() { server.start(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void markPaid(String username) { paid.add(username); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        // Sign-in and registration take their fields from a POST form only.
        Map<String, String> form = params("POST".equals(ex.getRequestMethod())
                ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : null);
        if (failing.contains(path)) {
            send(ex, 500, "text/plain; charset=utf-8", "error".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : baseUrl().substring(7));
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        String user = (path.equals("/login") || path.equals("/register") ? form : q).getOrDefault("username", ""), json;
        switch (path) {
            case "/biz/android/eth_api.php": json = data.getProperty("api"); break;
            case "/getip": json = "\"" + esc(ip) + "\""; break;
            case "/register":
                json = users.add(user)
                        ? "{\"code\":\"1\",\"info\":\"注册成功\",\"data\":{\"userinfo\":\"" + esc(user) + "\",\"info\":\"注册成功\",\"error\":\"\"}}"
                        : "{\"code\":\"0\",\"info\":\"用户名已存在\",\"data\":{\"userinfo\":\"" + esc(user) + "\",\"info\":\"用户名已存在\",\"error\":\"用户名已存在\"}}";
                break;
            case "/login": json = "{\"code\":\"1\",\"info\":\"登录成功\",\"expire\":" + !paid.contains(user) + "}"; break;
            case "/searchEngine":
                String kind = q.getOrDefault("search_engin_type", "");
                json = kind.startsWith("search_engin_") ? data.getProperty(kind, "[]") : "[]";
                break;
            case "/userAgent": case "/proxyList": case "/push": case "/mainDefaultValue":
                json = data.getProperty(path.substring(1));
                break;
            case "/ad.png":
                BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = img.getGraphics();
                g.setColor(Color.decode(data.getProperty("ad_color", "#3F7FBF")));
                g.fillRect(0, 0, 360, 640);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
                return;
            default:
                if (path.endsWith(".html")) {
                    String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
                    String t = html(data.getProperty("html." + name, name));
                    String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                            + "</h1>" + (q.containsKey("username") ? "<p>用户名：" + html(user) + "</p>" : "") + "</body></html>";
                    send(ex, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
                } else send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        json = json == null ? "null" : json.replace("{base}", esc(base)).replace("{ip}", esc(ip))
                .replace("{keyword}", esc(q.getOrDefault("keyword", "")));
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null && !raw.isEmpty()) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            q.put(dec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : dec(p.substring(i + 1)));
        }
        return q;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        ServerStub s = new ServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/data.properties"));
        s.start();
        System.out.println("ServerStub listening on " + s.baseUrl());
    }
}
