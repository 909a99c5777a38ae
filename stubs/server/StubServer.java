// Stand-in for the app's own back end: a small in-memory JSON server (JDK only) that answers the interface calls and fixed-address GETs from seeded tables.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers {"requests":[...]} posts by interface name and GETs by host and path. What each name or
 * path does is read from routes.json in the data folder; the rows live in tables/*.json. A route
 * names a table, a verb (read, write, update, delete, toggle, login, zip, series) and the shape of
 * its answer as a template over the request ("$param.X"), the signed-in user ("$user.X") and the
 * rows it found ("$rows", "$row", "$total", ...).
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class StubServer {

    private static final String[] PAGE_NO = {"pageNumber", "pageNo", "pageno", "PAGENO", "page", "pageIndex"};
    private static final String[] PAGE_SIZE = {"pageSize", "PAGESIZE", "pagesize", "size"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Path dataDir;
    private final Map<String, Object> routes;
    private final Map<String, Object> paths;
    private final Map<String, Object> tableMeta;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> stored = new HashMap<>();
    private long seq = 1000;
    private HttpServer http;
    private ExecutorService pool;

    /** A route ended with a failure answer (code 0 and this message). */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) {
            super(msg);
        }
    }

    private StubServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        Map<String, Object> conf = (Map<String, Object>) Json.parse(read(dataDir.resolve("routes.json")));
        Map<String, Object> defs = new LinkedHashMap<>(asMap(conf.get("interfaces")));
        defs.putAll(asMap(conf.get("defs")));
        routes = asMap(expand(conf.get("interfaces"), defs));
        paths = asMap(expand(conf.get("paths"), defs));
        for (Map.Entry<String, Object> e : routes.entrySet()) {
            Object same = asMap(e.getValue()).get("same");
            if (same != null) {
                e.setValue(routes.get(str(same)));
            }
        }
        tableMeta = asMap(conf.get("tables"));
        Path dir = dataDir.resolve("tables");
        long start = System.currentTimeMillis();
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.json")) {
                for (Path p : ds) {
                    String name = p.getFileName().toString().replaceAll("\\.json$", "");
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (Object o : asList(Json.parse(read(p)))) {
                        rows.add((Map<String, Object>) resolveSeed(o, start));
                    }
                    tables.put(name, rows);
                }
            }
        }
    }

    /** Replaces each {"use": name, ...} by the shared definition (or interface) of that name, with the other keys laid over it. */
    private static Object expand(Object o, Map<String, Object> defs) {
        if (o instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object e : (List<?>) o) {
                out.add(expand(e, defs));
            }
            return out;
        }
        if (!(o instanceof Map)) {
            return o;
        }
        Map<String, Object> m = asMap(o);
        Map<String, Object> out = new LinkedHashMap<>();
        if (m.containsKey("use")) {
            Object def = defs.get(str(m.get("use")));
            if (def == null) {
                throw new IllegalArgumentException("routes.json: no definition " + m.get("use"));
            }
            out.putAll(asMap(expand(def, defs)));
        }
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (!e.getKey().equals("use")) {
                out.put(e.getKey(), expand(e.getValue(), defs));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ public API

    /** Starts a server on the port (0 picks a free one) with the data folder's routes and tables. */
    public static StubServer start(int port, Path dataDir) throws IOException {
        StubServer s = new StubServer(dataDir);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Inserts the row, or replaces the values of the row that has the same key fields (routes.json
     * "tables"). A "users" row with a "token" is a signed-in session for requests carrying it.
     */
    public synchronized Map<String, Object> put(String table, Map<String, Object> row) {
        return upsert(table, new LinkedHashMap<>(row), null, new Ctx());
    }

    /** A copy of the table's rows as they are now. */
    public synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) {
            out.add(new LinkedHashMap<>(r));
        }
        return out;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        StubServer s = start(port, data);
        System.out.println("stub server on 127.0.0.1:" + s.port() + " with data from " + data.toAbsolutePath());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "")
                    : ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":80$", "");
            String path = uri.getRawPath() == null ? "/" : decode(uri.getRawPath()).replaceAll("/{2,}", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, Object> query = parseQuery(uri.getRawQuery());
            if (path.endsWith("/call.nut") || path.endsWith("/hyapi/api")) {
                send(ex, 200, "application/json", Json.write(api(body, type, host)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object[] r = get(host, path, query, body);
            send(ex, (Integer) r[0], (String) r[1], (byte[]) r[2]);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") || type.endsWith("json") ? "; charset=UTF-8" : ""));
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The {"requests":[...]} post, plain JSON or multipart with "requests" and a file "upfile". */
    private synchronized Map<String, Object> api(byte[] body, String type, String host) {
        Map<String, Object> file = null;
        String text;
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Map<String, Object[]> parts = multipart(body, type);
            Object[] req = parts.get("requests");
            text = req == null ? "{}" : new String((byte[]) req[1], StandardCharsets.UTF_8);
            Object[] up = parts.get("upfile");
            if (up != null) {
                file = storeFile(host, (String) up[0], (byte[]) up[1]);
            }
        } else {
            text = new String(body, StandardCharsets.UTF_8);
        }
        List<Object> answers = new ArrayList<>();
        Object root = text.isBlank() ? null : Json.parse(text);
        for (Object o : asList(root instanceof Map ? ((Map<?, ?>) root).get("requests") : null)) {
            Map<String, Object> req = asMap(o);
            String name = str(req.get("interfaceName"));
            Map<String, Object> ans = new LinkedHashMap<>();
            ans.put("interfaceName", name);
            try {
                Map<String, Object> spec = asMap(routes.get(name));
                if (spec.isEmpty()) {
                    throw new Fail("未知接口：" + name);
                }
                Ctx ctx = new Ctx();
                ctx.vars.put("param", new LinkedHashMap<>(asMap(req.get("params"))));
                ctx.vars.put("token", str(req.get("token")));
                ctx.vars.put("host", host);
                if (file != null) {
                    ctx.vars.put("file", file);
                }
                Map<String, Object> user = userFor(str(req.get("token")));
                if (user != null) {
                    ctx.vars.put("user", user);
                } else if (!truth(spec.get("public"))) {
                    throw new Fail(str(req.get("token")).isEmpty() ? "禁止匿名访问" : "登陆已失效，请重新登录");
                }
                Object out = run(spec, ctx);
                ans.put("code", 1);
                ans.put("msg", "");
                ans.put("data", out == null ? null : out instanceof String ? out : Json.write(out));
            } catch (Fail f) {
                ans.put("code", 0);
                ans.put("msg", f.getMessage());
                ans.put("data", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                ans.put("code", 0);
                ans.put("msg", "服务器内部错误：" + e);
                ans.put("data", null);
            }
            answers.add(ans);
        }
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("responses", answers);
        return resp;
    }

    private Map<String, Object> userFor(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Map<String, Object> u : table("users")) {
            if (token.equals(u.get("token"))) {
                return u;
            }
        }
        return null;
    }

    /** A GET or plain POST to a fixed address: the best matching "paths" entry answers it. */
    private synchronized Object[] get(String host, String path, Map<String, Object> query, byte[] body) {
        Map<String, Object> params = new LinkedHashMap<>(query);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            params.putAll(asMap(Json.parse(text)));
        }
        Map<String, Object> best = null;
        int bestScore = -1;
        Map<String, Object> captures = null;
        for (Map.Entry<String, Object> e : paths.entrySet()) {
            Map<String, Object> caps = new LinkedHashMap<>();
            int score = matchPath(e.getKey(), host, path, params, caps);
            if (score > bestScore) {
                bestScore = score;
                best = asMap(e.getValue());
                captures = caps;
            }
        }
        String key = path.startsWith("/") ? path.substring(1) : path;
        if (best == null) {
            byte[] b = fileBytes(key);
            if (b != null) {
                return new Object[]{200, mime(key), b};
            }
            return new Object[]{404, "application/json", ("{\"code\":0,\"msg\":\"未知地址：" + host + path + "\"}").getBytes(StandardCharsets.UTF_8)};
        }
        params.putAll(captures);
        Ctx ctx = new Ctx();
        ctx.vars.put("param", params);
        ctx.vars.put("host", host);
        ctx.vars.put("path", key);
        Map<String, Object> user = userFor(str(params.get("token")));
        if (user == null && params.get("username") != null) {
            user = firstWhere("users", "loginName", params.get("username"));
        }
        if (user == null && params.get("userid") != null) {
            user = firstWhere("users", "uid", params.get("userid"));
        }
        if (user != null) {
            ctx.vars.put("user", user);
        }
        String as = str(best.get("as"));
        try {
            if ("file".equals(as)) {
                byte[] b = best.containsKey("out") ? dataFile(str(run(best, ctx))) : fileBytes(key);
                return b == null ? new Object[]{404, "text/plain", ("no file " + key).getBytes(StandardCharsets.UTF_8)}
                        : new Object[]{200, mime(key), b};
            }
            Object out = run(best, ctx);
            if (as.startsWith("envelope")) {
                Map<String, Object> ans = new LinkedHashMap<>();
                ans.put("interfaceName", str(eval(best.get("name"), ctx)));
                ans.put("code", 1);
                ans.put("msg", "");
                ans.put("data", out instanceof String ? out : Json.write(out));
                out = Map.of("responses", List.of(ans));
            }
            String s = out instanceof String ? (String) out : Json.write(out);
            return new Object[]{200, "html".equals(as) ? "text/html" : as.equals("text") ? "text/plain" : "application/json",
                    s.getBytes(StandardCharsets.UTF_8)};
        } catch (Fail f) {
            if (as.startsWith("envelope")) {
                Map<String, Object> ans = new LinkedHashMap<>();
                ans.put("interfaceName", str(eval(best.get("name"), ctx)));
                ans.put("code", 0);
                ans.put("msg", f.getMessage());
                return new Object[]{200, "application/json", Json.write(Map.of("responses", List.of(ans))).getBytes(StandardCharsets.UTF_8)};
            }
            return new Object[]{"html".equals(as) || "file".equals(as) ? 404 : 200, "application/json",
                    Json.write(Map.of("code", 0, "msg", f.getMessage())).getBytes(StandardCharsets.UTF_8)};
        }
    }

    /**
     * Scores "host/path?name=value" against the request: -1 when it does not match. "*" as host
     * takes any host; a "{x}" segment captures one segment as param x; a last "*" segment takes the
     * rest as param "rest".
     */
    private static int matchPath(String pattern, String host, String path, Map<String, Object> params, Map<String, Object> caps) {
        String sel = null;
        int q = pattern.indexOf('?');
        if (q >= 0) {
            sel = pattern.substring(q + 1);
            pattern = pattern.substring(0, q);
        }
        int slash = pattern.indexOf('/');
        String hp = slash < 0 ? pattern : pattern.substring(0, slash);
        String pp = slash < 0 ? "" : pattern.substring(slash + 1);
        int score = 1;
        if (!hp.equals("*")) {
            if (!hp.equalsIgnoreCase(host)) {
                return -1;
            }
            score += 4;
        }
        if (sel != null) {
            String[] kv = sel.split("=", 2);
            if (!str(params.get(kv[0])).equals(kv.length > 1 ? kv[1] : "")) {
                return -1;
            }
            score += 8;
        }
        String[] ps = pp.isEmpty() ? new String[0] : pp.split("/");
        String p = path.startsWith("/") ? path.substring(1) : path;
        String[] rs = p.isEmpty() ? new String[0] : p.split("/");
        for (int i = 0; i < ps.length; i++) {
            if (ps[i].equals("*") && i == ps.length - 1) {
                caps.put("rest", String.join("/", java.util.Arrays.copyOfRange(rs, Math.min(i, rs.length), rs.length)));
                return score + i;
            }
            if (i >= rs.length) {
                return -1;
            }
            if (ps[i].startsWith("{") && ps[i].endsWith("}")) {
                caps.put(ps[i].substring(1, ps[i].length() - 1), rs[i]);
            } else if (!ps[i].equals(rs[i])) {
                return -1;
            } else {
                score += 2;
            }
        }
        return rs.length == ps.length ? score + 100 : -1;
    }

    // ------------------------------------------------------------------ routes

    /** Runs a route: its steps in order (each stored under its "as" name), then its own table operation and answer. */
    Object run(Map<String, Object> spec, Ctx ctx) {
        int i = 0;
        for (Object o : asList(spec.get("steps"))) {
            Map<String, Object> step = asMap(o);
            String as = step.containsKey("as") ? str(step.get("as")) : "step" + i;
            i++;
            boolean skip = false;
            for (Object cond : step.get("if") instanceof List ? asList(step.get("if")) : step.containsKey("if") ? List.of(step.get("if")) : List.of()) {
                skip |= !truth(eval(cond, ctx));
            }
            if (skip) {
                ctx.vars.put(as, new LinkedHashMap<>(Map.of("rows", List.of(), "all", List.of(), "count", 0, "total", 0)));
                continue;
            }
            Map<String, Object> res = exec(step, ctx);
            ctx.vars.put(as, res);
            check(step, ctx, res);
        }
        Map<String, Object> res = null;
        if (spec.containsKey("table") || spec.containsKey("verb") || spec.containsKey("from")) {
            res = exec(spec, ctx);
            ctx.vars.putAll(res);
            check(spec, ctx, res);
        }
        if (spec.containsKey("log")) {
            System.out.println(eval(spec.get("log"), ctx));
        }
        if (spec.containsKey("out")) {
            return eval(spec.get("out"), ctx);
        }
        if (res == null) {
            return null;
        }
        String verb = verb(spec);
        Map<String, Object> cond = asMap(asMap(ctx.vars.get("param")).get("conditions"));
        if (verb.equals("read") && !asList(cond.get("keys")).isEmpty()) {
            return keyed(asList(res.get("rows")), str(asList(cond.get("keys")).get(0)), spec.get("mapList") != null);
        }
        return verb.equals("read") ? res.get("rows") : res.get("row");
    }

    private void check(Map<String, Object> spec, Ctx ctx, Map<String, Object> res) {
        if (spec.containsKey("need")) {
            Ctx c = ctx.with(res);
            Object v = eval(spec.get("need"), c);
            if (!truth(v)) {
                throw new Fail(str(eval(spec.get("msg"), c)).isEmpty() ? "没有找到数据" : str(eval(spec.get("msg"), c)));
            }
        }
    }

    static Object keyed(List<Object> rows, String key, boolean list) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Object o : rows) {
            String k = str(get(o, key));
            if (list) {
                ((List<Object>) out.computeIfAbsent(k, x -> new ArrayList<>())).add(o);
            } else {
                out.putIfAbsent(k, o);
            }
        }
        return out;
    }

    private String verb(Map<String, Object> spec) {
        if (spec.containsKey("verb")) {
            return str(spec.get("verb"));
        }
        return "read";
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> exec(Map<String, Object> spec, Ctx ctx) {
        String verb = verb(spec);
        String table = str(spec.get("table"));
        Map<String, Object> res = new LinkedHashMap<>();
        switch (verb) {
            case "read": {
                List<Map<String, Object>[]> found = select(spec, ctx);
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object>[] p : found) {
                    rows.add(p[1]);
                }
                rows = group(spec, rows, ctx);
                page(spec, ctx, rows, res);
                List<Object> shaped = new ArrayList<>();
                for (Object r : asList(res.get("rows"))) {
                    shaped.add(shape(spec, (Map<String, Object>) r, ctx));
                }
                res.put("rows", shaped);
                res.put("row", shaped.isEmpty() ? null : shaped.get(0));
                res.put("count", shaped.size());
                return res;
            }
            case "write": {
                List<Object> inputs = new ArrayList<>();
                if (spec.containsKey("rows")) {
                    inputs.addAll(asList(eval(spec.get("rows"), ctx)));
                } else {
                    inputs.add(input(spec, ctx));
                }
                List<Object> stored = new ArrayList<>();
                long index = 0;
                for (Object in : inputs) {
                    Map<String, Object> row = in instanceof Map ? new LinkedHashMap<>(asMap(in)) : new LinkedHashMap<>(Map.of("value", in));
                    Ctx c = ctx.with(Map.of("input", row, "it", row, "index", index++));
                    for (Map.Entry<String, Object> e : asMap(spec.get("set")).entrySet()) {
                        putOrRemove(row, e.getKey(), eval(e.getValue(), c));
                    }
                    Map<String, Object> s = upsert(table, row, spec, c);
                    stored.add(shape(spec, new LinkedHashMap<>(s), ctx));
                }
                res.put("rows", stored);
                res.put("all", stored);
                res.put("row", stored.isEmpty() ? null : stored.get(0));
                res.put("count", stored.size());
                res.put("total", stored.size());
                return res;
            }
            case "update":
            case "delete":
            case "toggle": {
                List<Map<String, Object>[]> found = select(spec, ctx);
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object>[] p : found) {
                    Map<String, Object> orig = p[0];
                    if (verb.equals("update")) {
                        Ctx c = ctx.with(Map.of("it", orig));
                        if (truth(spec.get("merge"))) {
                            for (Map.Entry<String, Object> e : input(spec, ctx).entrySet()) {
                                putOrRemove(orig, fieldName(orig, e.getKey()), e.getValue());
                            }
                        }
                        for (Map.Entry<String, Object> e : asMap(spec.get("set")).entrySet()) {
                            putOrRemove(orig, e.getKey(), eval(e.getValue(), c));
                        }
                    } else {
                        table(table).remove(orig);
                    }
                    rows.add(shape(spec, new LinkedHashMap<>(orig), ctx));
                }
                boolean on = false;
                if (verb.equals("toggle") && found.isEmpty()) {
                    Map<String, Object> row = input(spec, ctx);
                    Ctx c = ctx.with(Map.of("input", row, "it", row));
                    for (Map.Entry<String, Object> e : asMap(spec.get("set")).entrySet()) {
                        putOrRemove(row, e.getKey(), eval(e.getValue(), c));
                    }
                    rows.add(new LinkedHashMap<>(upsert(table, row, spec, c)));
                    on = true;
                }
                res.put("rows", rows);
                res.put("all", rows);
                res.put("row", rows.isEmpty() ? null : rows.get(0));
                res.put("count", rows.size());
                res.put("total", rows.size());
                res.put("on", on);
                return res;
            }
            case "login": {
                List<Map<String, Object>[]> found = select(spec, ctx);
                if (found.isEmpty()) {
                    throw new Fail(str(spec.getOrDefault("msg", "用户不存在")));
                }
                Map<String, Object> user = found.get(0)[0];
                if (spec.containsKey("password")) {
                    String given = str(eval(spec.get("password"), ctx));
                    String real = str(user.get("password"));
                    if (given.isEmpty() || !(given.equalsIgnoreCase(md5(real)) || given.equals(real))) {
                        throw new Fail(str(spec.getOrDefault("msg", "用户名或密码错误")));
                    }
                }
                String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime());
                user.put("token", token);
                ctx.vars.put("user", user);
                Object out = shape(spec, new LinkedHashMap<>(user), ctx);
                res.put("rows", List.of(out));
                res.put("row", out);
                res.put("count", 1);
                return res;
            }
            case "zip":
                return zip(spec, ctx);
            case "series":
                return series(spec, ctx);
            default:
                return res;
        }
    }

    private Map<String, Object> input(Map<String, Object> spec, Ctx ctx) {
        Map<String, Object> row = new LinkedHashMap<>();
        if (spec.containsKey("body")) {
            Object b = eval(spec.get("body"), ctx);
            if (b instanceof String && ((String) b).trim().startsWith("{")) {
                b = Json.parse((String) b);
            }
            row.putAll(asMap(b));
        } else {
            row.putAll(asMap(ctx.vars.get("param")));
            row.remove("conditions");
            row.remove("token");
        }
        for (Object d : asList(spec.get("drop"))) {
            row.remove(str(d));
        }
        for (Map.Entry<String, Object> e : asMap(spec.get("rename")).entrySet()) {
            if (row.containsKey(e.getKey())) {
                row.put(str(e.getValue()), row.remove(e.getKey()));
            }
        }
        return row;
    }

    /** Inserts the row or merges it into the stored row with the same key; a missing key gets the next id. */
    private Map<String, Object> upsert(String table, Map<String, Object> row, Map<String, Object> spec, Ctx ctx) {
        List<Map<String, Object>> rows = table(table);
        List<Object> keys = spec != null && spec.containsKey("key") ? asList(spec.get("key")) : asList(asMap(tableMeta.get(table)).get("key"));
        Map<String, Object> gen = spec == null ? Map.of() : asMap(spec.get("gen"));
        boolean haveKey = !keys.isEmpty();
        for (Object k : keys) {
            if (str(get(row, str(k))).isEmpty()) {
                haveKey = false;
            }
        }
        if (haveKey) {
            for (Map<String, Object> r : rows) {
                boolean same = true;
                for (Object k : keys) {
                    same &= same(get(r, str(k)), get(row, str(k)));
                }
                if (same) {
                    for (Map.Entry<String, Object> e : row.entrySet()) {
                        putOrRemove(r, fieldName(r, e.getKey()), e.getValue());
                    }
                    join(spec, r, true);
                    return r;
                }
            }
        }
        for (Map.Entry<String, Object> e : gen.entrySet()) {
            if (str(get(row, e.getKey())).isEmpty()) {
                putOrRemove(row, e.getKey(), eval(e.getValue(), ctx.with(Map.of("input", row))));
            }
        }
        List<Object> numbered = new ArrayList<>(keys);
        numbered.addAll(spec == null ? List.of() : asList(spec.get("ids")));
        for (Object k : numbered) {
            String f = str(k);
            if (str(get(row, f)).isEmpty()) {
                row.put(f, nextId(rows, f));
            }
        }
        join(spec, row, true);
        rows.add(row);
        return row;
    }

    private Object nextId(List<Map<String, Object>> rows, String field) {
        long max = 0;
        boolean text = false;
        for (Map<String, Object> r : rows) {
            Object v = r.get(field);
            if (v instanceof Number) {
                max = Math.max(max, ((Number) v).longValue());
            } else if (v != null) {
                text = true;
                try {
                    max = Math.max(max, Long.parseLong(str(v)));
                } catch (NumberFormatException e) {
                    max = Math.max(max, ++seq);
                }
            }
        }
        return text ? String.valueOf(max + 1) : (Object) (max + 1);
    }

    /** The rows of the route's table that pass its filters, as [stored row, joined copy] pairs, in order. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>[]> select(Map<String, Object> spec, Ctx ctx) {
        Map<String, Object> params = asMap(ctx.vars.get("param"));
        List<Map<String, Object>[]> out = new ArrayList<>();
        List<Map<String, Object>> src = new ArrayList<>();
        if (spec.containsKey("from")) {
            for (Object o : asList(eval(spec.get("from"), ctx))) {
                src.add(asMap(o));
            }
        } else {
            src = table(str(spec.get("table")));
        }
        Map<String, Object> where = asMap(spec.get("where"));
        LinkedHashSet<String> skip = new LinkedHashSet<>();
        for (Object o : asList(spec.get("ignore"))) {
            skip.add(str(o).toLowerCase(Locale.ROOT));
        }
        for (String n : PAGE_NO) {
            skip.add(n.toLowerCase(Locale.ROOT));
        }
        for (String n : PAGE_SIZE) {
            skip.add(n.toLowerCase(Locale.ROOT));
        }
        skip.add("conditions");
        skip.add("token");
        Matcher m = Pattern.compile("\\$\\{?param\\.([A-Za-z0-9_]+)").matcher(Json.write(spec));
        while (m.find()) {
            skip.add(m.group(1).toLowerCase(Locale.ROOT));
        }
        Map<String, Object> evaluated = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : where.entrySet()) {
            Object v = e.getValue();
            evaluated.put(str(eval(e.getKey(), ctx)), v instanceof String && ((String) v).startsWith("$.") ? v : eval(v, ctx));
        }
        Map<String, Object> cond = Boolean.FALSE.equals(spec.get("conditions")) ? Map.of() : asMap(params.get("conditions"));
        Map<String, Object> near = asMap(spec.get("near"));
        boolean auto = !Boolean.FALSE.equals(spec.get("auto"));
        for (Map<String, Object> r : src) {
            Map<String, Object> view = new LinkedHashMap<>(r);
            join(spec, view, false);
            boolean ok = true;
            for (Map.Entry<String, Object> e : evaluated.entrySet()) {
                Object want = e.getValue();
                if (want instanceof String && ((String) want).startsWith("$.")) {
                    want = get(view, ((String) want).substring(2));
                    ok &= want != null;
                }
                ok &= e.getKey().isEmpty() || test(view, e.getKey(), want);
            }
            if (auto) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    Object v = e.getValue();
                    if (skip.contains(e.getKey().toLowerCase(Locale.ROOT)) || v instanceof Map || v instanceof List || str(v).isEmpty()) {
                        continue;
                    }
                    if (fieldIn(src, e.getKey()) != null) {
                        ok &= test(view, e.getKey(), v);
                    }
                }
            }
            for (Map.Entry<String, Object> e : asMap(cond.get("criterias")).entrySet()) {
                Matcher cm = Pattern.compile("(.+)_(\\d+)$").matcher(e.getKey());
                String f = e.getKey();
                String op = "";
                if (cm.matches() && fieldIn(src, f) == null) {
                    f = cm.group(1);
                    op = cm.group(2);
                }
                if (fieldIn(src, f) == null) {
                    continue;
                }
                Object v = e.getValue();
                switch (op) {
                    case "12":
                        List<Object> b = asList(v);
                        ok &= b.size() < 2 || (compare(get(view, f), b.get(0), false) >= 0 && compare(get(view, f), b.get(1), true) <= 0);
                        break;
                    case "8":
                        ok &= test(view, f + "~", v);
                        break;
                    default:
                        ok &= test(view, f, v);
                }
            }
            if (ok && !near.isEmpty()) {
                List<Object> f = asList(near.getOrDefault("fields", List.of("LGTD", "LTTD")));
                double km = distanceKm(num(eval(near.get("lng"), ctx)), num(eval(near.get("lat"), ctx)),
                        num(get(view, str(f.get(0)))), num(get(view, str(f.get(1)))));
                Object max = eval(near.get("max"), ctx);
                Object d = "m".equals(near.get("unit")) ? (Object) Math.round(km * 1000) : (Object) (Math.round(km * 10) / 10.0);
                ok = max == null || str(max).isEmpty() || num(d) <= num(max);
                view.put(str(near.getOrDefault("as", "distance")), d);
            }
            if (ok) {
                out.add(new Map[]{r, view});
            }
        }
        List<String> orders = new ArrayList<>();
        if (!near.isEmpty()) {
            orders.add(str(near.getOrDefault("as", "distance")));
        }
        for (Object o : asList(cond.get("orders"))) {
            String s = str(o);
            orders.add(s.endsWith("_1") ? "-" + s.substring(0, s.length() - 2) : s);
        }
        Object so = spec.get("order");
        for (Object o : so instanceof List ? (List<Object>) so : so == null ? List.of() : List.of(so)) {
            String ev = str(eval(o, ctx));
            if (!ev.isEmpty()) {
                orders.add(ev);
            }
        }
        Comparator<Map<String, Object>[]> cmp = null;
        for (String o : orders) {
            boolean desc = o.startsWith("-");
            String f = desc ? o.substring(1) : o;
            Comparator<Map<String, Object>[]> c = (a, b) -> compare(get(a[1], f), get(b[1], f), false);
            c = desc ? c.reversed() : c;
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        if (cmp != null) {
            out.sort(cmp);
        }
        return out;
    }

    /** One filter: "F" equals (a list means any of), "F~" contains, "F!" differs, "F>=", "F<=", "F>", "F<"; "A|B~" tries each field. */
    private static boolean test(Map<String, Object> row, String key, Object want) {
        if (key.startsWith("@")) {
            return truth(want);
        }
        if (key.endsWith("!=")) {
            return !str(get(row, key.substring(0, key.length() - 2))).equals(str(want));
        }
        if (key.endsWith("=") && !key.endsWith(">=") && !key.endsWith("<=")) {
            return str(get(row, key.substring(0, key.length() - 1))).equals(str(want));
        }
        if (want == null || (want instanceof String && ((String) want).isEmpty()) || (want instanceof List && ((List<?>) want).isEmpty())) {
            return true;
        }
        Matcher m = Pattern.compile("^(.*?)(~|!|>=|<=|>|<)?$").matcher(key);
        m.matches();
        String op = m.group(2) == null ? "" : m.group(2);
        for (String f : m.group(1).split("\\|")) {
            Object have = get(row, f);
            boolean ok;
            switch (op) {
                case "~":
                    ok = str(have).toLowerCase(Locale.ROOT).contains(str(want).toLowerCase(Locale.ROOT));
                    break;
                case "!":
                    ok = true;
                    for (Object w : want instanceof List ? (List<?>) want : List.of(want)) {
                        ok &= !same(have, w);
                    }
                    break;
                case ">=":
                    ok = have != null && compare(have, want, false) >= 0;
                    break;
                case "<=":
                    ok = have != null && compare(have, want, true) <= 0;
                    break;
                case ">":
                    ok = have != null && compare(have, want, false) > 0;
                    break;
                case "<":
                    ok = have != null && compare(have, want, false) < 0;
                    break;
                default:
                    if (want instanceof List) {
                        ok = false;
                        for (Object w : (List<?>) want) {
                            ok |= same(have, w);
                        }
                    } else if (have instanceof List) {
                        ok = false;
                        for (Object h : (List<?>) have) {
                            ok |= same(h, want);
                        }
                    } else {
                        ok = same(have, want) || (dateDigits(str(want)) != null && dateDigits(str(have)) != null
                                && dateDigits(str(have)).startsWith(dateDigits(str(want))));
                    }
            }
            if (ok) {
                return true;
            }
        }
        return false;
    }

    /** Adds missing fields from another table's row: "join":[{"table":"stations","on":"STCD" or {"mine":"theirs"},"fields":[...]}]. */
    private void join(Map<String, Object> spec, Map<String, Object> row, boolean onWrite) {
        if (spec == null) {
            return;
        }
        for (Object o : asList(spec.get("join"))) {
            Map<String, Object> j = asMap(o);
            if (onWrite && Boolean.FALSE.equals(j.get("store"))) {
                continue;
            }
            Map<String, Object> on = j.get("on") instanceof Map ? asMap(j.get("on")) : Map.of(str(j.get("on")), str(j.get("on")));
            for (Map<String, Object> other : table(str(j.get("table")))) {
                boolean ok = true;
                for (Map.Entry<String, Object> e : on.entrySet()) {
                    ok &= get(row, e.getKey()) != null && same(get(row, e.getKey()), get(other, str(e.getValue())));
                }
                if (ok) {
                    List<Object> fields = j.containsKey("fields") ? asList(j.get("fields")) : new ArrayList<>(other.keySet());
                    Map<String, Object> rename = asMap(j.get("as"));
                    for (Object f : fields) {
                        String to = rename.containsKey(str(f)) ? str(rename.get(str(f))) : str(f);
                        if (!row.containsKey(to) && get(other, str(f)) != null) {
                            row.put(to, get(other, str(f)));
                        }
                    }
                    break;
                }
            }
        }
    }

    /** "group":{"by":["F"],"fields":{"N":"count","S":"sum:F","M":"max:F","L":"list"}} folds rows into one per group. */
    private List<Object> group(Map<String, Object> spec, List<Object> rows, Ctx ctx) {
        Map<String, Object> g = asMap(spec.get("group"));
        if (g.isEmpty()) {
            return rows;
        }
        Map<String, Object> byMap = new LinkedHashMap<>();
        if (g.get("by") instanceof Map) {
            byMap.putAll(asMap(g.get("by")));
        } else {
            for (Object f : g.get("by") instanceof List ? asList(g.get("by")) : List.of(g.get("by"))) {
                byMap.put(str(f), "$it." + f);
            }
        }
        List<Object> by = new ArrayList<>(byMap.keySet());
        List<Object> computed = new ArrayList<>();
        for (Object r : rows) {
            Map<String, Object> row = new LinkedHashMap<>(asMap(r));
            for (Map.Entry<String, Object> e : byMap.entrySet()) {
                row.put(e.getKey(), eval(e.getValue(), ctx.with(Map.of("it", r))));
            }
            computed.add(row);
        }
        rows = computed;
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Object r : asList(eval(g.getOrDefault("over", List.of()), ctx))) {
            groups.put(str(r), new ArrayList<>());
        }
        for (Object r : rows) {
            StringBuilder k = new StringBuilder();
            for (Object f : by) {
                k.append(by.size() > 1 ? str(get(r, str(f))) + "\u0001" : str(get(r, str(f))));
            }
            groups.computeIfAbsent(k.toString(), x -> new ArrayList<>()).add(r);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            List<Object> members = e.getValue();
            for (Object f : by) {
                row.put(str(f), members.isEmpty() ? e.getKey() : get(members.get(0), str(f)));
            }
            for (Map.Entry<String, Object> a : asMap(g.get("fields")).entrySet()) {
                String[] fn = str(a.getValue()).split(":", 2);
                List<Object> vals = new ArrayList<>();
                for (Object mem : members) {
                    vals.add(fn.length > 1 ? get(mem, fn[1]) : mem);
                }
                row.put(a.getKey(), fn[0].equals("count") ? (Object) (long) members.size() : fn[0].equals("list") ? vals : pipe(vals, fn[0], ""));
            }
            out.add(row);
        }
        return out;
    }

    private void page(Map<String, Object> spec, Ctx ctx, List<Object> rows, Map<String, Object> res) {
        Map<String, Object> params = asMap(ctx.vars.get("param"));
        res.put("all", rows);
        res.put("total", rows.size());
        Object no = null;
        Object size = null;
        for (String n : PAGE_NO) {
            no = no == null ? params.get(n) : no;
        }
        for (String n : PAGE_SIZE) {
            size = size == null ? params.get(n) : size;
        }
        if (spec.containsKey("pageNo")) {
            no = eval(spec.get("pageNo"), ctx);
        }
        if (no == null || Boolean.FALSE.equals(spec.get("page"))) {
            res.put("rows", rows);
            res.put("page", 1);
            res.put("pages", 1);
            return;
        }
        int n = Math.max(1, (int) num(no));
        int s = size == null ? (int) num(spec.getOrDefault("pageSize", 20)) : Math.max(1, (int) num(size));
        int from = Math.min(rows.size(), (n - 1) * s);
        res.put("rows", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + s))));
        res.put("page", n);
        res.put("pageSize", s);
        res.put("pages", Math.max(1, (rows.size() + s - 1) / s));
    }

    /** Per-row output: "nest" attaches child rows, "hide" drops fields, "map" rebuilds the row from a template over "$it". */
    private Object shape(Map<String, Object> spec, Map<String, Object> row, Ctx ctx) {
        for (Map.Entry<String, Object> e : asMap(spec.get("nest")).entrySet()) {
            Map<String, Object> n = asMap(e.getValue());
            Ctx c = ctx.with(Map.of("it", row));
            Map<String, Object> sub = new LinkedHashMap<>(n);
            Map<String, Object> where = new LinkedHashMap<>(asMap(n.get("where")));
            for (Map.Entry<String, Object> on : asMap(n.get("on")).entrySet()) {
                Object v = get(row, str(on.getValue()));
                where.put(on.getKey(), v == null ? "\u0000none" : v);
            }
            sub.put("where", where);
            sub.put("auto", false);
            sub.put("conditions", false);
            Ctx sc = c;
            List<Object> kids = new ArrayList<>();
            Map<String, Object> kidSpec = n;
            if (truth(n.get("recurse"))) {
                kidSpec = new LinkedHashMap<>(n);
                Map<String, Object> nest = new LinkedHashMap<>(asMap(n.get("nest")));
                nest.put(e.getKey(), n);
                kidSpec.put("nest", nest);
            }
            for (Map<String, Object>[] p : select(sub, sc)) {
                kids.add(shape(kidSpec, p[1], sc));
            }
            kids = group(n, kids, sc);
            row.put(e.getKey(), truth(n.get("first")) ? (kids.isEmpty() ? null : kids.get(0))
                    : n.containsKey("out") ? eval(n.get("out"), sc.with(Map.of("rows", kids))) : kids);
        }
        for (Object h : asList(spec.get("hide"))) {
            row.remove(str(h));
        }
        if (spec.containsKey("map")) {
            return eval(spec.get("map"), ctx.with(Map.of("it", row)));
        }
        return row;
    }

    // ------------------------------------------------------------------ special verbs

    /** Builds the address-book zip: one text file, a time line, then per section "id ú count ú 1", the field line and the rows. */
    private Map<String, Object> zip(Map<String, Object> spec, Ctx ctx) {
        String sep = str(spec.getOrDefault("separator", "\u00fa"));
        StringBuilder sb = new StringBuilder(now("yyyy-MM-dd HH:mm:ss", 0)).append('\n');
        for (Object o : asList(spec.get("sections"))) {
            Map<String, Object> s = asMap(o);
            List<Map<String, Object>[]> rows = select(s, ctx.with(Map.of("param", Map.of())));
            List<Object> fields = asList(s.get("fields"));
            sb.append(str(s.get("id"))).append(sep).append(rows.size()).append(sep).append("1").append('\n');
            if (!rows.isEmpty()) {
                sb.append(join(fields, sep, null)).append('\n');
                for (Map<String, Object>[] r : rows) {
                    sb.append(join(fields, sep, r[1])).append('\n');
                }
            }
        }
        String name = str(spec.getOrDefault("prefix", "data")) + (++seq);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            zos.putNextEntry(new ZipEntry(name + ".txt"));
            zos.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        } catch (IOException e) {
            throw new Fail(e.toString());
        }
        String path = str(spec.getOrDefault("dir", "files")) + "/" + name + ".zip";
        stored.put(path, bos.toByteArray());
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("path", path);
        res.put("url", "http://" + ctx.vars.get("host") + "/" + path);
        return res;
    }

    private static String join(List<Object> fields, String sep, Map<String, Object> row) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            sb.append(i > 0 ? sep : "").append(row == null ? str(fields.get(i)) : str(get(row, str(fields.get(i)))).replace("\n", " "));
        }
        return sb.toString();
    }

    /** Sums a value per time bucket: "time", "value", "start", "end", "hours" (bucket width), "zone" (of start, end and the times given). Gives {times:[...], values:[...]}. */
    private Map<String, Object> series(Map<String, Object> spec, Ctx ctx) {
        String tf = str(spec.get("time"));
        String vf = str(spec.get("value"));
        TimeZone zone = spec.containsKey("zone") ? TimeZone.getTimeZone(str(spec.get("zone"))) : TimeZone.getDefault();
        Date from = parseDate(str(eval(spec.get("start"), ctx)), zone);
        Date to = parseDate(str(eval(spec.get("end"), ctx)), zone);
        int hours = Math.max(1, (int) num(eval(spec.getOrDefault("hours", 1), ctx)));
        if (from == null || to == null) {
            throw new Fail("时间格式不正确");
        }
        long step = hours * 3600_000L;
        List<Object> times = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        List<Map<String, Object>[]> rows = select(spec, ctx);
        SimpleDateFormat fmt = new SimpleDateFormat(str(spec.getOrDefault("format", "yyyy-MM-dd HH:mm:ss")));
        fmt.setTimeZone(zone);
        for (long t = from.getTime(); t < to.getTime(); t += step) {
            double sum = 0;
            for (Map<String, Object>[] r : rows) {
                Date d = parseDate(str(get(r[1], tf)));
                if (d != null && d.getTime() > t && d.getTime() <= t + step) {
                    sum += num(get(r[1], vf));
                }
            }
            times.add(fmt.format(new Date(Math.min(t + step, to.getTime()))));
            values.add(Math.round(sum * 10) / 10.0);
        }
        return new LinkedHashMap<>(Map.of("times", times, "values", values, "rows", values, "count", values.size()));
    }

    // ------------------------------------------------------------------ templates

    /** Evaluation context: named values that "$name.path" reads. */
    static class Ctx {
        final Map<String, Object> vars = new HashMap<>();

        Ctx with(Map<String, Object> more) {
            Ctx c = new Ctx();
            c.vars.putAll(vars);
            c.vars.putAll(more);
            return c;
        }
    }

    /** "$a.b|pipe" reads a value; "text ${a.b} text" interpolates; maps and lists are evaluated member by member. */
    Object eval(Object tpl, Ctx ctx) {
        if (tpl instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : asMap(tpl).entrySet()) {
                out.put(e.getKey(), eval(e.getValue(), ctx));
            }
            return out;
        }
        if (tpl instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) tpl) {
                out.add(eval(o, ctx));
            }
            return out;
        }
        if (!(tpl instanceof String)) {
            return tpl;
        }
        String s = (String) tpl;
        if (s.startsWith("$") && !s.startsWith("${") && s.length() > 1) {
            return path(s.substring(1), ctx);
        }
        if (s.contains("${")) {
            Matcher m = Pattern.compile("\\$\\{([^}]*)}").matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                Object v = path(m.group(1), ctx);
                m.appendReplacement(sb, Matcher.quoteReplacement(v instanceof Map || v instanceof List ? Json.write(v) : str(v)));
            }
            m.appendTail(sb);
            return sb.toString();
        }
        return s;
    }

    private Object path(String expr, Ctx ctx) {
        String[] pipes = expr.split("\\|");
        String[] parts = pipes[0].split("\\.");
        Object v;
        switch (parts[0]) {
            case "now":
                v = now("yyyy-MM-dd HH:mm:ss", 0);
                break;
            case "today":
                v = now("yyyy-MM-dd", 0);
                break;
            case "day8":
                v = now("yyyy-MM-dd 08:00:00", -86400000L);
                break;
            case "nowc":
                v = now("yyyyMMddHHmmss", 0);
                break;
            case "millis":
                v = System.currentTimeMillis();
                break;
            case "seq":
                v = ++seq;
                break;
            case "month":
                v = now("yyyy-MM", 0);
                break;
            case "md":
                v = now("MMdd", 0);
                break;
            case "month1":
                v = now("yyyy-MM-01 00:00:00", 0);
                break;
            case "year":
                v = now("yyyy", 0);
                break;
            case "code6":
                v = String.format("%06d", RANDOM.nextInt(1_000_000));
                break;
            case "null":
                v = null;
                break;
            default:
                v = ctx.vars.get(parts[0]);
        }
        for (int i = 1; i < parts.length; i++) {
            v = get(v, parts[i]);
        }
        for (int i = 1; i < pipes.length; i++) {
            int colon = pipes[i].indexOf(':');
            String f = colon > 0 ? pipes[i].substring(0, colon) : pipes[i];
            String a = colon > 0 ? pipes[i].substring(colon + 1) : "";
            Object arg = a.startsWith("$") ? path(a.substring(1), ctx) : a;
            if (f.equals("sel")) {
                List<Object> choices = new ArrayList<>();
                for (String part : a.split(";", -1)) {
                    choices.add(part.startsWith("$") ? path(part.substring(1), ctx) : part);
                }
                arg = choices;
            }
            v = pipe(v, f, arg);
        }
        return v;
    }

    /** Pipes after "|": count first last distinct sum max min json parse str num int not flat keys values sort or:X eq:X. */
    @SuppressWarnings("unchecked")
    private static Object pipe(Object v, String f, Object arg) {
        List<Object> l = v instanceof List ? (List<Object>) v : v == null ? List.of() : List.of(v);
        switch (f) {
            case "count":
                return (long) l.size();
            case "first":
                return l.isEmpty() ? null : l.get(0);
            case "last":
                return l.isEmpty() ? null : l.get(l.size() - 1);
            case "distinct": {
                List<Object> out = new ArrayList<>();
                LinkedHashSet<String> seen = new LinkedHashSet<>();
                for (Object o : l) {
                    if (o != null && !str(o).isEmpty() && seen.add(str(o))) {
                        out.add(o);
                    }
                }
                return out;
            }
            case "keyby":
            case "groupby":
                return keyed(l, str(arg), f.equals("groupby"));
            case "avg": {
                double s = 0;
                int n = 0;
                for (Object o : l) {
                    if (o != null && !str(o).isEmpty()) {
                        s += num(o);
                        n++;
                    }
                }
                return n == 0 ? null : (Object) (Math.round(s / n * 100) / 100.0);
            }
            case "sum": {
                double s = 0;
                for (Object o : l) {
                    s += num(o);
                }
                return s == Math.rint(s) ? (Object) (long) s : (Object) s;
            }
            case "max":
            case "min": {
                Object best = null;
                for (Object o : l) {
                    if (o != null && (best == null || (f.equals("max") ? compare(o, best, false) > 0 : compare(o, best, false) < 0))) {
                        best = o;
                    }
                }
                return best;
            }
            case "json":
                return Json.write(v);
            case "parse":
                return v instanceof String && !((String) v).isEmpty() ? Json.parse((String) v) : v;
            case "str":
                return str(v);
            case "num":
                return num(v);
            case "int":
                return (long) num(v);
            case "not":
                return !truth(v);
            case "flat": {
                List<Object> out = new ArrayList<>();
                for (Object o : l) {
                    out.addAll(o instanceof List ? (List<Object>) o : List.of(o));
                }
                return out;
            }
            case "keys":
                return new ArrayList<>(asMap(v).keySet());
            case "values":
                return new ArrayList<>(asMap(v).values());
            case "sort": {
                List<Object> out = new ArrayList<>(l);
                out.sort((a, b) -> compare(a, b, false));
                return out;
            }
            case "or":
                return truth(v) ? v : arg;
            case "join": {
                StringBuilder sb = new StringBuilder();
                for (Object o : l) {
                    sb.append(sb.length() > 0 ? (str(arg).isEmpty() ? "," : str(arg)) : "").append(str(o));
                }
                return sb.toString();
            }
            case "ext": {
                String n = str(v);
                return n.contains(".") ? n.substring(n.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
            }
            case "ne":
                return same(v, arg) ? null : v;
            case "at":
                return get(v, str(arg));
            case "sel": {
                List<Object> ab = arg instanceof List ? (List<Object>) arg : new ArrayList<>(List.<Object>of((Object[]) str(arg).split(";", -1)));
                return truth(v) ? ab.get(0) : ab.size() > 1 ? ab.get(1) : "";
            }
            case "add":
            case "sub":
            case "mul":
            case "div":
            case "round": {
                if (v == null || str(v).isEmpty()) {
                    return null;
                }
                double a = num(v);
                double b = num(arg);
                double r = f.equals("add") ? a + b : f.equals("sub") ? a - b : f.equals("mul") ? a * b
                        : f.equals("div") ? (b == 0 ? 0 : a / b) : Math.round(a * Math.pow(10, b)) / Math.pow(10, b);
                return r == Math.rint(r) && Math.abs(r) < 1e15 ? (Object) (long) r : (Object) r;
            }
            case "pick": {
                List<Object> out = new ArrayList<>();
                for (Object k : arg instanceof List ? (List<?>) arg : List.of(str(arg).split(","))) {
                    Object x = get(v, str(k));
                    out.add(x == null ? null : str(x));
                }
                return out;
            }
            case "time": {
                Date d = parseDate(str(v));
                return d == null ? v : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
            }
            case "day": {
                Date d = parseDate(str(v));
                if (d == null) {
                    return null;
                }
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                return (long) c.get(Calendar.DAY_OF_MONTH);
            }
            case "days": {
                Date d = parseDate(str(v));
                if (d == null) {
                    return null;
                }
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                c.add(Calendar.DAY_OF_MONTH, (int) num(arg));
                return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            }
            case "countof":
            case "countnot": {
                long n = 0;
                for (Object o : l) {
                    n += same(o, arg) == f.equals("countof") ? 1 : 0;
                }
                return n;
            }
            case "plus": {
                List<Object> out = new ArrayList<>(l);
                out.addAll(arg instanceof List ? (List<?>) arg : arg == null || "".equals(arg) ? List.of() : List.of(arg));
                return out;
            }
            case "eq":
                return same(v, arg);
            case "split":
                return str(v).isEmpty() ? new ArrayList<>() : new ArrayList<>(List.of(str(v).split(str(arg).isEmpty() ? "," : Pattern.quote(str(arg)))));
            default:
                throw new Fail("未知函数：" + f);
        }
    }

    // ------------------------------------------------------------------ helpers

    private List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private Map<String, Object> firstWhere(String table, String field, Object value) {
        for (Map<String, Object> r : table(table)) {
            if (same(get(r, field), value)) {
                return r;
            }
        }
        return null;
    }

    private static String fieldIn(List<Map<String, Object>> rows, String name) {
        for (Map<String, Object> r : rows) {
            String f = fieldName(r, name);
            if (r.containsKey(f)) {
                return f;
            }
        }
        return null;
    }

    private static String fieldName(Map<String, Object> row, String name) {
        if (row.containsKey(name)) {
            return name;
        }
        for (String k : row.keySet()) {
            if (k.equalsIgnoreCase(name)) {
                return k;
            }
        }
        return name;
    }

    /** Reads a map key (exact, else ignoring case), a list index, or the key from every map in a list. */
    @SuppressWarnings("unchecked")
    static Object get(Object o, String key) {
        if (o instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) o;
            return m.containsKey(key) ? m.get(key) : m.get(fieldName(m, key));
        }
        if (o instanceof List) {
            List<Object> l = (List<Object>) o;
            if (key.matches("\\d+")) {
                int i = Integer.parseInt(key);
                return i < l.size() ? l.get(i) : null;
            }
            List<Object> out = new ArrayList<>();
            for (Object e : l) {
                out.add(get(e, key));
            }
            return out;
        }
        return null;
    }

    private static void putOrRemove(Map<String, Object> row, String key, Object value) {
        if (value == null) {
            row.remove(key);
        } else {
            row.put(key, value);
        }
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        String sa = str(a);
        String sb = str(b);
        if (sa.equals(sb)) {
            return true;
        }
        try {
            return Double.parseDouble(sa) == Double.parseDouble(sb);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Numbers by value, date-like text by its digits (a short upper bound counts as the end of its period), else text. */
    static int compare(Object a, Object b, boolean upper) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String sa = str(a);
        String sb = str(b);
        String da = dateDigits(sa);
        String db = dateDigits(sb);
        if (da != null && db != null && (sa.length() >= 8 || sb.length() >= 8) && !(a instanceof Number)) {
            return pad(da, '0').compareTo(pad(db, upper ? '9' : '0'));
        }
        try {
            return Double.compare(Double.parseDouble(sa), Double.parseDouble(sb));
        } catch (NumberFormatException e) {
            return sa.compareTo(sb);
        }
    }

    private static double distanceKm(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String pad(String digits, char c) {
        StringBuilder sb = new StringBuilder(digits);
        while (sb.length() < 14) {
            sb.append(c);
        }
        return sb.substring(0, 14);
    }

    private static String dateDigits(String s) {
        if (s == null || !s.matches("\\d{4}(-?\\d{2}(-?\\d{2}([ T]?\\d{2}(:?\\d{2}(:?\\d{2}(\\.\\d+)?)?)?)?)?)?")) {
            return null;
        }
        String d = s.replaceAll("\\.\\d+$", "").replaceAll("\\D", "");
        return d.length() > 14 ? d.substring(0, 14) : d;
    }

    private static Date parseDate(String s) {
        return parseDate(s, TimeZone.getDefault());
    }

    private static Date parseDate(String s, TimeZone zone) {
        String d = dateDigits(s);
        if (d == null) {
            return null;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
            f.setTimeZone(zone);
            return f.parse(pad(d, '0'));
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o) && !((Double) o).isInfinite()) {
            return String.valueOf(((Double) o).longValue());
        }
        return o instanceof Map || o instanceof List ? Json.write(o) : String.valueOf(o);
    }

    static double num(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o ? 1 : 0;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean truth(Object o) {
        if (o == null || Boolean.FALSE.equals(o) || "".equals(o) || "0".equals(o) || "false".equals(o)) {
            return false;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue() != 0;
        }
        return !(o instanceof Collection) || !((Collection<?>) o).isEmpty();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static String now(String fmt, long offsetMillis) {
        return new SimpleDateFormat(fmt).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /** Seed values "@now-2h", "@today-1d", "@month", "@year", "@nowc", "@ms-3d" become times relative to the start. */
    private static Object resolveSeed(Object o, long start) {
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : asMap(o).entrySet()) {
                out.put(e.getKey(), resolveSeed(e.getValue(), start));
            }
            return out;
        }
        if (o instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object e : (List<?>) o) {
                out.add(resolveSeed(e, start));
            }
            return out;
        }
        if (!(o instanceof String) || !((String) o).startsWith("@")) {
            return o;
        }
        Matcher m = Pattern.compile("@(now|today|month|year|nowc|ms)((?:[+-]\\d+[smhdM])*)").matcher((String) o);
        if (!m.matches()) {
            return o;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        Matcher d = Pattern.compile("([+-]\\d+)([smhdM])").matcher(m.group(2));
        while (d.find()) {
            int n = Integer.parseInt(d.group(1));
            switch (d.group(2)) {
                case "s":
                    c.add(Calendar.SECOND, n);
                    break;
                case "m":
                    c.add(Calendar.MINUTE, n);
                    break;
                case "h":
                    c.add(Calendar.HOUR_OF_DAY, n);
                    break;
                case "d":
                    c.add(Calendar.DAY_OF_MONTH, n);
                    break;
                default:
                    c.add(Calendar.MONTH, n);
            }
        }
        String kind = m.group(1);
        if (kind.equals("ms")) {
            return c.getTimeInMillis();
        }
        String fmt = kind.equals("now") ? "yyyy-MM-dd HH:mm:ss" : kind.equals("today") ? "yyyy-MM-dd"
                : kind.equals("month") ? "yyyy-MM" : kind.equals("year") ? "yyyy" : "yyyyMMddHHmmss";
        return new SimpleDateFormat(fmt).format(c.getTime());
    }

    private Map<String, Object> storeFile(String host, String name, byte[] bytes) {
        String clean = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "upload/" + (++seq) + "_" + clean;
        stored.put(path, bytes);
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("path", path);
        f.put("name", name);
        f.put("size", (long) bytes.length);
        f.put("url", "http://" + host + "/" + path);
        return f;
    }

    /** An uploaded or generated file by its path, else a "files" table row {path, file} served from data/files. */
    private byte[] fileBytes(String key) {
        if (stored.containsKey(key)) {
            return stored.get(key);
        }
        for (Map<String, Object> r : table("files")) {
            String p = str(r.get("path"));
            String glob = "(.*/)?" + Pattern.quote(p).replace("*", "\\E.*\\Q");
            if (!p.isEmpty() && key.matches(glob)) {
                if (r.get("text") != null) {
                    return str(r.get("text")).getBytes(StandardCharsets.UTF_8);
                }
                try {
                    return Files.readAllBytes(dataDir.resolve("files").resolve(str(r.get("file"))));
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** A file of data/files named by a route's answer (a plain name, no folder), else null. */
    private byte[] dataFile(String name) {
        try {
            return name.isEmpty() || name.contains("/") ? null : Files.readAllBytes(dataDir.resolve("files").resolve(name));
        } catch (IOException e) {
            return null;
        }
    }

    private static String mime(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".gif") ? "image/gif" : p.endsWith(".pdf") ? "application/pdf" : p.endsWith(".zip") ? "application/zip"
                : p.endsWith(".html") || p.endsWith(".htm") ? "text/html" : p.endsWith(".json") ? "application/json" : "application/octet-stream";
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Map<String, Object> parseQuery(String q) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (q == null) {
            return out;
        }
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            String[] p = kv.split("=", 2);
            out.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    /** Splits a multipart body into name -> {file name, bytes}. */
    private static Map<String, Object[]> multipart(byte[] body, String type) {
        Map<String, Object[]> parts = new LinkedHashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) {
            return parts;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            int end = next - 2;
            if (n.find() && end >= headEnd + 4) {
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                parts.put(n.group(1), new Object[]{fn.find() ? fn.group(1) : null, content});
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ JSON

    /** A small JSON reader and writer: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            j.ws();
            Object v = j.value();
            j.ws();
            if (j.i != j.s.length()) {
                throw new Fail("JSON格式错误，位置 " + j.i);
            }
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            if (i >= s.length()) {
                throw new Fail("JSON不完整");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    ws();
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect('}');
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    ws();
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect(']');
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String n = s.substring(st, i);
            if (n.isEmpty()) {
                throw new Fail("JSON格式错误，位置 " + st);
            }
            if (n.matches("-?\\d{1,18}")) {
                return Long.parseLong(n);
            }
            return Double.parseDouble(n);
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) {
                throw new Fail("JSON格式错误，位置 " + i);
            }
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n':
                            sb.append('\n');
                            break;
                        case 't':
                            sb.append('\t');
                            break;
                        case 'r':
                            sb.append('\r');
                            break;
                        case 'b':
                            sb.append('\b');
                            break;
                        case 'f':
                            sb.append('\f');
                            break;
                        case 'u':
                            sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                            i += 4;
                            break;
                        default:
                            sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
            throw new Fail("JSON字符串不完整");
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        private static void write(Object o, StringBuilder sb) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    sb.append(first ? "" : ",");
                    first = false;
                    quote(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (o instanceof Collection) {
                sb.append('[');
                boolean first = true;
                for (Object e : (Collection<?>) o) {
                    sb.append(first ? "" : ",");
                    first = false;
                    write(e, sb);
                }
                sb.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                String n = String.valueOf(o);
                sb.append(n.equals("NaN") || n.contains("Infinity") ? "null" : n);
            } else {
                quote(String.valueOf(o), sb);
            }
        }

        private static void quote(String s, StringBuilder sb) {
            sb.append('"');
            for (int k = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                switch (c) {
                    case '"':
                        sb.append("\\\"");
                        break;
                    case '\\':
                        sb.append("\\\\");
                        break;
                    case '\n':
                        sb.append("\\n");
                        break;
                    case '\r':
                        sb.append("\\r");
                        break;
                    case '\t':
                        sb.append("\\t");
                        break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
