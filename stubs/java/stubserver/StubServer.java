/*
 * Stand-in for the app's server (the real one can't be had), used by tests and local runs.
 * Plain JDK HTTP server on loopback. Reference data comes from stubs/data (or the folder named by
 * the system property "stubserver.data"); uploads are kept in memory, their files in a temp folder.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class StubServer {
    static final ZoneOffset ZONE = ZoneOffset.ofHours(7);
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().create();
    private static StubServer running;

    interface Handler {
        Exchange.Res handle(Exchange.Req r) throws Exception;
    }

    private record Route(Handler handler, boolean auth) {
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Object> data = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> store = new LinkedHashMap<>();
    final File dataDir;
    final File uploadDir;
    final Downloads downloads;
    List<Map<String, Object>> users = new ArrayList<>();

    private StubServer(int port) throws IOException {
        dataDir = findDataDir();
        uploadDir = Files.createTempDirectory("stubserver-uploads").toFile();
        new Accounts(this);
        downloads = new Downloads(this);
        new Uploads(this);
        new Reports(this);
        route("", false, r -> Exchange.Res.text(200, "OK"));
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server on the port (0 = any free port); returns the running one if already started. */
    public static synchronized StubServer start(int port) {
        if (running == null) {
            try {
                running = new StubServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("stub server could not start on port " + port, e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            delete(uploadDir);
            if (running == this) running = null;
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + s.baseUrl() + " (data " + s.dataDir + ", uploads " + s.uploadDir + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Forgets all uploads and stored files and reloads users (passwords) and data from the data folder. */
    public synchronized void reset() {
        data.clear();
        store.clear();
        users = new ArrayList<>();
        for (Map<String, Object> u : list("users")) users.add(new LinkedHashMap<>(u));
        File[] old = uploadDir.listFiles();
        if (old != null) for (File f : old) delete(f);
    }

    /**
     * What was received, of one kind: attendant, sellout, market, survey, display, auditing,
     * shopprofile, shelfshare, coaching, promotion, posm, image, callguide, videocounter, fcm,
     * receipt. Each record holds the fields sent plus "$user" (user name), "$at" (ms) and, for
     * file uploads, "$file" (path of the stored copy).
     */
    public synchronized List<Map<String, Object>> stored(String kind) {
        return records(kind).stream().map(LinkedHashMap::new).collect(Collectors.toList());
    }

    public synchronized List<Map<String, Object>> stored(String kind, String username) {
        return stored(kind).stream().filter(m -> username.equalsIgnoreCase(str(m, "$user"))).collect(Collectors.toList());
    }

    /** Current password of a user (changes through the change-password endpoint). */
    public synchronized String password(String username) {
        Map<String, Object> u = user(username);
        return u == null ? null : str(u, "Password");
    }

    // ---- plumbing ----

    void route(String path, boolean auth, Handler h) {
        routes.put(path.toLowerCase(Locale.ROOT), new Route(h, auth));
    }

    private void serve(HttpExchange ex) {
        try {
            Exchange.Res res;
            try {
                Exchange.Req r = Exchange.Req.parse(ex);
                String key = r.path.toLowerCase(Locale.ROOT);
                Route route = routes.get(key.startsWith("callguide/files/") ? "callguide/files" : key);
                synchronized (this) {
                    r.user = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
                    if (route == null) res = Exchange.Res.text(404, "Not found: " + r.path);
                    else if (route.auth && r.user == null) res = Exchange.Res.unauthorized();
                    else res = route.handler.handle(r);
                }
            } catch (Exception e) {
                res = Exchange.Res.text(500, String.valueOf(e));
            }
            res.send(ex);
        } catch (IOException ignored) {
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> authenticate(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        try {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int i = pair.indexOf(':');
            return i < 0 ? null : checkUser(pair.substring(0, i), pair.substring(i + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    Map<String, Object> checkUser(String username, String password) {
        Map<String, Object> u = user(username);
        return u != null && password != null && password.equals(str(u, "Password")) ? u : null;
    }

    Map<String, Object> user(String username) {
        for (Map<String, Object> u : users) if (str(u, "Username").equalsIgnoreCase(String.valueOf(username))) return u;
        return null;
    }

    Map<String, Object> userById(long id) {
        for (Map<String, Object> u : users) if (num(u, "Id") == id) return u;
        return null;
    }

    // ---- data files ----

    private static File findDataDir() {
        String p = System.getProperty("stubserver.data");
        if (p != null) return new File(p);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/data");
            if (f.isDirectory()) return f;
        }
        return new File("stubs/data");
    }

    Object load(String name) {
        return data.computeIfAbsent(name, n -> {
            try {
                return GSON.fromJson(Files.readString(new File(dataDir, n + ".json").toPath()), Object.class);
            } catch (IOException e) {
                throw new IllegalStateException("missing data file " + n, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) load(name);
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String name, String key) {
        return (List<Map<String, Object>>) ((Map<String, Object>) load(name)).get(key);
    }

    // ---- store ----

    List<Map<String, Object>> records(String kind) {
        return store.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    Map<String, Object> add(String kind, Exchange.Req r, Map<String, Object> rec) {
        rec.put("$user", str(r.user, "Username"));
        rec.put("$at", System.currentTimeMillis());
        records(kind).add(rec);
        return rec;
    }

    // ---- users, plans, dates ----

    static String role(Map<String, Object> u) {
        String p = str(u, "Position");
        return p.equals("PSLeader") || p.equals("PSTL") ? "PSLD" : p;
    }

    @SuppressWarnings("unchecked")
    static List<Long> categories(Map<String, Object> u) {
        Object c = u.get("$categories");
        return c == null ? List.of() : ((List<Object>) c).stream().map(StubServer::num).collect(Collectors.toList());
    }

    /** The user and everyone whose leader the user is. */
    List<Map<String, Object>> team(Map<String, Object> u) {
        List<Map<String, Object>> t = new ArrayList<>();
        for (Map<String, Object> m : users) if (m == u || num(m, "$leader") == num(u, "Id")) t.add(m);
        return t;
    }

    Map<String, Object> shop(long id) {
        for (Map<String, Object> s : list("shops")) if (num(s, "Id") == id) return s;
        return null;
    }

    @SuppressWarnings("unchecked")
    boolean planned(Map<String, Object> u, long shopId, LocalDate day) {
        for (Map<String, Object> p : list("plans"))
            if (str(p, "Username").equalsIgnoreCase(str(u, "Username")) && num(p, "ShopId") == shopId
                    && ((List<Object>) p.get("Weekdays")).stream().anyMatch(w -> num(w) == day.getDayOfWeek().getValue()))
                return true;
        return false;
    }

    /** Shops in the user's plans on the day, or on any day when day is null. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> shopsOf(Map<String, Object> u, LocalDate day) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> s : list("shops")) {
            boolean any = list("plans").stream().anyMatch(p -> str(p, "Username").equalsIgnoreCase(str(u, "Username"))
                    && num(p, "ShopId") == num(s, "Id"));
            if (day == null ? any : planned(u, num(s, "Id"), day)) r.add(s);
        }
        return r;
    }

    static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    static int ymd(LocalDate d) {
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    static LocalDate date(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
    }

    /** Day a record belongs to: yyyyMMdd fields first, then the time stamps (ms) the app sends. */
    static LocalDate dayOf(Map<String, Object> rec) {
        for (String k : new String[]{"WorkDate", "AuditDate", "Time", "AttendantTime", "MarketTime", "StartTime",
                "CoachingDate", "CreatedTime", "CreatedDate", "CreateDate", "Date"}) {
            Object v = rec.get(k);
            long n = v instanceof Number || v instanceof String ? num(v) : 0;
            if (n >= 19000101 && n <= 99991231) return LocalDate.of((int) n / 10000, (int) n / 100 % 100, (int) n % 100);
            if (n > 100000000000L) return date(n);
        }
        return null;
    }

    // ---- small helpers ----

    static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v instanceof Double d && d == Math.rint(d) ? String.valueOf(d.longValue()) : String.valueOf(v);
    }

    static long num(Map<String, Object> m, String k) {
        return m == null ? 0 : num(m.get(k));
    }

    static long num(Object v) {
        if (v instanceof Number n) return n.longValue();
        if (v instanceof Boolean b) return b ? 1 : 0;
        try {
            return v == null ? 0 : (long) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean same(Map<String, Object> m, String k, long v) {
        return m.get(k) != null && num(m, k) == v;
    }

    /** Copy without the stand-in's own "$..." keys: what goes on the wire. */
    static Map<String, Object> out(Map<String, Object> m) {
        Map<String, Object> o = new LinkedHashMap<>();
        m.forEach((k, v) -> {
            if (!k.startsWith("$")) o.put(k, v);
        });
        return o;
    }

    static List<Map<String, Object>> out(Collection<Map<String, Object>> l) {
        return l.stream().map(StubServer::out).collect(Collectors.toList());
    }

    static boolean has(Object list, Object value) {
        return list instanceof List<?> l && l.stream().anyMatch(x -> Objects.equals(String.valueOf(x), String.valueOf(value)));
    }

    private static void delete(File f) {
        File[] c = f.listFiles();
        if (c != null) for (File x : c) delete(x);
        f.delete();
    }
}
