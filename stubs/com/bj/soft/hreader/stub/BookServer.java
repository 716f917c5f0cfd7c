// Stand-in for the app's book server (the real one can't be had here), used by tests and the README's start command.
// It answers every request from the data given to it through the add/put/mark methods; nothing is canned.
package com.bj.soft.hreader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookServer {
    static final String KEY = "dbbsRYnaQPKia/sCWJGRNAsQH7PLIw3a";
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static class Book { String id, name, author, sex; List<String[]> chapters = new ArrayList<>(); }

    private final Map<String, Book> books = new LinkedHashMap<>();
    private final Map<String, String[]> apps = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Set<String> users = new HashSet<>();
    private final List<String> events = new ArrayList<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private boolean down;
    private HttpServer server;
    private ExecutorService pool;

    public BookServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public synchronized void addBook(String bookId, String name, String author, String sex) {
        Book b = new Book();
        b.id = bookId; b.name = name; b.author = author; b.sex = sex;
        books.put(bookId, b);
        files.put("/cover/" + bookId + ".png", PNG);
    }

    public synchronized void addChapter(String bookId, String chapName, String text, boolean vip) {
        books.get(bookId).chapters.add(new String[] {chapName, text, vip ? "1" : "0"});
    }

    public synchronized void markPaid(String userId, String bookId, int chapId) { paid.add(userId + "|" + bookId + "|" + chapId); }

    public synchronized void addApp(String appId, String pkgName, String name, String description, byte[] apk) {
        apps.put(appId, new String[] {pkgName, name, description});
        files.put("/apk/" + appId + ".apk", apk);
        files.put("/icon/" + appId + ".png", PNG);
    }

    public synchronized void putFile(String path, byte[] bytes) { files.put(path, bytes); }

    public synchronized List<String> events() { return new ArrayList<>(events); }

    public synchronized int requests(String path) { return counts.getOrDefault(path, 0); }

    public synchronized void setDown(boolean down) { this.down = down; }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            synchronized (this) {
                String path = ex.getRequestURI().getPath();
                counts.merge(path, 1, Integer::sum);
                Object r = down ? null : answer(path, query(ex.getRequestURI().getRawQuery()));
                if (down) code = 500;
                else if (r == null) code = 404;
                if (r instanceof byte[]) type = "application/octet-stream";
                else if (r instanceof StringBuilder) type = "text/plain; charset=utf-8";
                body = r instanceof byte[] ? (byte[]) r : String.valueOf(r == null ? "" : r).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    // Returns JSON (JSONObject/JSONArray), plain text (StringBuilder), bytes, or null for 404.
    private Object answer(String path, Map<String, String> q) throws Exception {
        String base = baseUrl();
        switch (path) {
            case "/user/register": {
                String id = "u" + (users.size() + 1);
                users.add(id);
                return new JSONObject().put("userId", id).put("isVip", 0);
            }
            case "/user/info":
                return users.contains(q.get("userId")) ? new JSONObject().put("userId", q.get("userId")).put("isVip", 0) : null;
            case "/book/find": {
                JSONArray a = new JSONArray();
                for (Book b : books.values()) if (b.sex != null && b.sex.equals(q.get("sex"))) a.put(bookJson(b, base));
                return a;
            }
            case "/book/chapters": {
                Book b = books.get(q.get("bookId"));
                if (b == null) return null;
                JSONArray a = new JSONArray();
                for (int i = 0; i < b.chapters.size(); i++) {
                    String[] c = b.chapters.get(i);
                    a.put(new JSONObject().put("chapId", i + 1).put("chapName", c[0]).put("isVip", Integer.parseInt(c[2])));
                }
                return a;
            }
            case "/book/paystatus": {
                String[] c = chapter(q);
                if (c == null) return null;
                String bookId = q.get("bookId"), chapId = q.get("chapId");
                if (c[2].equals("1") && !paid.contains(q.get("userId") + "|" + bookId + "|" + Integer.parseInt(chapId)))
                    return new JSONObject().put("status", 1).put("msg", "本章为VIP章节，请购买后阅读").put("res", "");
                String url = base + "/book/chapter?bookId=" + URLEncoder.encode(bookId, StandardCharsets.UTF_8) + "&chapId=" + chapId;
                return new JSONObject().put("status", 0).put("msg", "").put("res", encrypt("{\"downloadUrl\":\"" + url + "\"}"));
            }
            case "/book/chapter": {
                String[] c = chapter(q);
                return c == null ? null : new StringBuilder(c[1]);
            }
            case "/book/update": {
                JSONArray a = new JSONArray();
                String list = q.get("books");
                if (list != null && !list.isEmpty()) for (String item : list.split(",")) {
                    String[] p = item.split(":");
                    Book b = books.get(p[0]);
                    if (b != null && p.length > 1 && b.chapters.size() > Integer.parseInt(p[1].trim())) a.put(b.id);
                }
                return a;
            }
            case "/market/apps": {
                JSONArray a = new JSONArray();
                for (Map.Entry<String, String[]> e : apps.entrySet()) {
                    String id = e.getKey();
                    String[] v = e.getValue();
                    a.put(new JSONObject().put("remoteAppId", id).put("pkgName", v[0]).put("appShortCutName", v[1])
                            .put("description", v[2]).put("iconUrl", base + "/icon/" + id + ".png").put("coverUrl", "")
                            .put("bannerUrl", "").put("appDownloadUrl", base + "/apk/" + id + ".apk").put("promoteType", 1));
                }
                return a;
            }
            case "/market/event":
                events.add(q.get("appId") + ":" + q.get("pkgName") + ":" + q.get("type"));
                return new JSONObject().put("status", 0);
            default:
                return files.get(path);
        }
    }

    private String[] chapter(Map<String, String> q) {
        Book b = books.get(q.get("bookId"));
        int n;
        try { n = Integer.parseInt(q.get("chapId")); } catch (NumberFormatException e) { return null; }
        return b == null || n < 1 || n > b.chapters.size() ? null : b.chapters.get(n - 1);
    }

    private JSONObject bookJson(Book b, String base) throws Exception {
        return new JSONObject().put("bookId", b.id).put("bookName", b.name).put("author", b.author)
                .put("coverUrl", base + "/cover/" + b.id + ".png").put("lastChapId", b.chapters.size());
    }

    static String encrypt(String plain) throws Exception {
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(KEY), "DESede"));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
