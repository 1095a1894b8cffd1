// Stand-in for the app's server (inapp/index.php), which can't be had: a small HTTP/1.1 server on
// 127.0.0.1 keeping users, sessions, backups per user and guide, and votes in memory. Every call is a
// POST whose field "do" picks the action; the JSON reply travels in the response header "X-WS".
// Premium and promo codes are purchase checks: it answers not premium and refuses every code
// (premiumExpiry and acceptsPromoCode; only a test's subclass may answer otherwise).
// Start: mvn -q compile exec:java -Dexec.mainClass=com.calvaza.server.GuideServer -Dexec.args="8080 [packId:cityId:name ...]"
package com.calvaza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class GuideServer {

    static final String EXPIRED = "!auth or expired sid";
    static final Pattern VOTE = Pattern.compile("guide_arr\\[(\\d+)\\]");

    static class User {
        final int id;
        final String email, password, name;

        User(int id, String email, String password, String name) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.name = name;
        }
    }

    static class Backup {
        final JsonObject json = new JsonObject();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        byte[] zip;
        long time;
    }

    record Guide(int cityId, String name) {
    }

    private final int requestedPort;
    private ServerSocket socket;
    private Thread thread;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<User, Map<Integer, Backup>> backups = new HashMap<>();
    private final Map<Integer, Guide> guides = new HashMap<>();
    private final Map<Integer, Integer> votes = new HashMap<>();

    public GuideServer(int port) {
        this.requestedPort = port;
    }

    // The guide a backup's pack_id names: its city id and name in the lists (unknown packs: the id itself)
    public synchronized void addGuide(int packId, int cityId, String name) {
        guides.put(packId, new Guide(cityId, name));
    }

    // The account's premium expiry (unix seconds or "unlimited"): none, the account is not premium
    protected String premiumExpiry(String email) {
        return null;
    }

    // Whether a promo code unlocks the guide: no code does
    protected boolean acceptsPromoCode(String code) {
        return false;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public GuideServer start() throws IOException {
        socket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread t = new Thread(() -> serve(s));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "guide-server");
        thread.start();
        return this;
    }

    public void stop() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        GuideServer server = new GuideServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i < args.length; i++) {
            String[] g = args[i].split(":", 3);
            server.addGuide(Integer.parseInt(g[0]), Integer.parseInt(g[1]), g[2]);
        }
        server.start();
        System.out.println("Server at http://127.0.0.1:" + server.getPort() + "/inapp/index.php");
        server.thread.join();
    }

    // ---- HTTP ----

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String method = line(in).split(" ")[0];
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = line(in)).isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
            }
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) b.write(in.readNBytes(n));
                body = b.toByteArray();
            } else {
                body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            }
            String type = headers.getOrDefault("content-type", "");
            Map<String, Object> p = type.toLowerCase().startsWith("multipart/") ? multipart(body, type) : form(body, type);
            Object[] reply = "POST".equals(method) ? handle(p) : new Object[]{json("status", "0", "msg", "POST only"), new byte[0]};
            byte[] data = (byte[]) reply[1];
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nX-WS: " + reply[0] + "\r\nContent-Type: "
                    + (data.length > 1 && data[0] == 'P' && data[1] == 'K' ? "application/zip" : "application/json") + "\r\nContent-Length: "
                    + data.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(data);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) break;
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    private static Map<String, Object> form(byte[] body, String type) {
        Matcher m = Pattern.compile("charset=([\\w-]+)").matcher(type);
        Charset cs = m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
        Map<String, Object> p = new HashMap<>();
        for (String kv : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), cs), URLDecoder.decode(kv.substring(e + 1), cs));
        }
        return p;
    }

    // Parts split at CRLF "--" boundary; the app sends no closing boundary, so the last delimiter may end the body
    private static Map<String, Object> multipart(byte[] body, String type) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        Map<String, Object> p = new HashMap<>();
        if (!m.find()) return p;
        byte[] delim = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int start = indexOf(all, delim, 0);
        while (start >= 0) {
            int from = start + delim.length, next = indexOf(all, delim, from);
            int end = next < 0 ? all.length : next;
            int head = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (head >= 0 && head < end) {
                String headers = new String(all, from, head - from, StandardCharsets.UTF_8);
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (n.find()) {
                    byte[] content = java.util.Arrays.copyOfRange(all, head + 4, end);
                    if (n.group(1).equals("file")) p.put("file", content);
                    else p.put(n.group(1), new String(content, StandardCharsets.UTF_8).trim());
                }
            }
            start = next;
        }
        return p;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- actions: {X-WS JSON, body} ----

    synchronized Object[] handle(Map<String, Object> p) throws IOException {
        String action = str(p, "do");
        byte[] none = new byte[0];
        if (action.equals("auth")) {
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, null);
            return new Object[]{json("status", "1", "sid", sid, "msg", ""), none};
        }
        if (action.equals("check_promo_city") || action.equals("get_promo_city")) {
            // a code is judged with or without a session
            return new Object[]{acceptsPromoCode(str(p, "promo_code")) ? json("status", "1", "msg", "")
                    : json("status", "0", "msg", "Invalid promo code"), none};
        }
        String sid = str(p, "sid");
        if (!sessions.containsKey(sid)) {
            // a logout of a session that no longer exists is done already
            return new Object[]{action.equals("acc_logout") ? json("status", "1", "msg", "") : json("status", "-1", "msg", EXPIRED), none};
        }
        User user = sessions.get(sid);
        switch (action) {
            case "acc_login": {
                User u = find(str(p, "user_email"));
                if (u == null || !u.password.equals(str(p, "user_password"))) {
                    return new Object[]{json("status", "0", "msg", "Invalid login or password"), none};
                }
                sessions.put(sid, u);
                return new Object[]{account(u), none};
            }
            case "acc_register": {
                String email = str(p, "user_email"), name = str(p, "screen_name"), password = str(p, "user_password");
                if (email.isEmpty() || name.isEmpty() || password.isEmpty()) {
                    return new Object[]{json("status", "0", "msg", "Missing fields"), none};
                }
                for (User u : users) {
                    if (u.email.equalsIgnoreCase(email)) return new Object[]{json("status", "2", "err", 2, "msg", "E-mail exists"), none};
                    if (u.name.equalsIgnoreCase(name)) return new Object[]{json("status", "2", "err", 1, "msg", "Screen name taken"), none};
                }
                User u = new User(users.size() + 1, email, password, name);
                users.add(u);
                sessions.put(sid, u);
                return new Object[]{account(u), none};
            }
            case "acc_recovery":
                return new Object[]{find(str(p, "user_email")) != null ? json("status", "1", "msg", "Sent")
                        : json("status", "0", "msg", "Email/Username not found"), none};
            case "acc_logout":
                sessions.put(sid, null);
                return new Object[]{json("status", "1", "msg", ""), none};
            case "post_vote":
                for (String key : p.keySet()) {
                    Matcher m = VOTE.matcher(key);
                    if (m.matches()) votes.merge(Integer.parseInt(m.group(1)), 1, Integer::sum);
                }
                return new Object[]{json("status", "1", "msg", ""), none};
            default:
        }
        if (user == null) {
            return new Object[]{json("status", "-1", "msg", EXPIRED), none};
        }
        Map<Integer, Backup> mine = backups.computeIfAbsent(user, k -> new TreeMap<>());
        switch (action) {
            case "get_backup_list": {
                if (mine.isEmpty()) return new Object[]{json("status", "2", "msg", ""), none};
                StringBuilder list = new StringBuilder("[");
                for (Map.Entry<Integer, Backup> e : mine.entrySet()) {
                    Guide g = guide(e.getKey());
                    list.append(list.length() > 1 ? "," : "").append(json("location_id", g.cityId, "location_name", g.name,
                            "data_size", "" + e.getValue().zip.length, "bk_unix_date", "" + e.getValue().time));
                }
                return new Object[]{json("status", "1", "msg", ""), list.append(']').toString().getBytes(StandardCharsets.UTF_8)};
            }
            case "post_backup":
                return postBackup(mine, (byte[]) p.get("file"));
            case "get_backup": {
                Backup all = new Backup();
                int found = 0;
                for (String id : str(p, "city_ids").split(",")) {
                    for (Map.Entry<Integer, Backup> e : mine.entrySet()) {
                        if (id.trim().equals("" + guide(e.getKey()).cityId)) {
                            merge(all, e.getValue().json, e.getValue().files);
                            all.time = Math.max(all.time, e.getValue().time);
                            all.zip = e.getValue().zip;
                            found++;
                        }
                    }
                }
                if (found == 0) return new Object[]{json("status", "0", "msg", "No backup found"), none};
                return new Object[]{json("status", "1", "msg", "", "bk_unix_date", "" + all.time),
                        found == 1 ? all.zip : zip(all)};
            }
            default:
                return new Object[]{json("status", "0", "msg", "Unknown action"), none};
        }
    }

    // json.txt's entries are split by pack_id and added to that guide's backup with all uploaded images
    private Object[] postBackup(Map<Integer, Backup> mine, byte[] file) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (file != null) {
            try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(file))) {
                for (ZipEntry e; (e = zin.getNextEntry()) != null; ) if (!e.isDirectory()) files.put(e.getName(), zin.readAllBytes());
            }
        }
        byte[] jsonTxt = files.remove("json.txt");
        Map<Integer, JsonObject> perGuide = new TreeMap<>();
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(jsonTxt, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    JsonObject part = perGuide.computeIfAbsent(item.getAsJsonObject().get("pack_id").getAsInt(), k -> new JsonObject());
                    if (!part.has(e.getKey())) part.add(e.getKey(), new JsonArray());
                    part.getAsJsonArray(e.getKey()).add(item);
                }
            }
        } catch (RuntimeException e) {
            perGuide.clear();
        }
        if (perGuide.isEmpty()) return new Object[]{json("status", "0", "msg", "Invalid backup data"), new byte[0]};
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<Integer, JsonObject> e : perGuide.entrySet()) {
            Backup b = mine.computeIfAbsent(e.getKey(), k -> new Backup());
            merge(b, e.getValue(), files);
            b.time = now;
            b.zip = zip(b);
        }
        return new Object[]{json("status", "1", "msg", "Backup successful", "bk_unix_date", "" + now, "points", 0), new byte[0]};
    }

    private static void merge(Backup into, JsonObject json, Map<String, byte[]> files) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            if (!into.json.has(e.getKey())) into.json.add(e.getKey(), new JsonArray());
            into.json.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
        }
        into.files.putAll(files);
    }

    private static byte[] zip(Backup b) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("json.txt"));
            out.write(b.json.toString().getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, byte[]> f : b.files.entrySet()) {
                out.putNextEntry(new ZipEntry(f.getKey()));
                out.write(f.getValue());
            }
        }
        return bytes.toByteArray();
    }

    private Guide guide(int packId) {
        return guides.getOrDefault(packId, new Guide(packId, "Guide " + packId));
    }

    // by e-mail or screen name: the app logs in again with the screen name it keeps
    private User find(String login) {
        for (User u : users) if (u.email.equalsIgnoreCase(login) || u.name.equalsIgnoreCase(login)) return u;
        return null;
    }

    private String account(User u) {
        String expiry = premiumExpiry(u.email);
        return json("status", "1", "msg", "", "user_id", u.id, "screen_name", u.name, "user_premium", expiry != null ? 1 : 0,
                "ur_premium_exp", expiry != null ? expiry : "0", "user_points", 0, "used_user_points", 0);
    }

    private static String str(Map<String, Object> p, String key) {
        Object v = p.get(key);
        return v instanceof String ? (String) v : "";
    }

    // one-line JSON, non-ASCII escaped so it fits a header
    static String json(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i > 0 ? "," : "").append('"').append(kv[i]).append("\":");
            if (kv[i + 1] instanceof String s) {
                sb.append('"');
                for (char c : s.toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            } else {
                sb.append(kv[i + 1]);
            }
        }
        return sb.append('}').toString();
    }
}
