// Stands in for the app's content API server (the PHP endpoints under .../API/, plus the
// .../Thumbnails/ and .../VideoFiles/ paths). It serves answers computed from the catalog file
// stubs/server/catalog.json and from per-user state (likes, favourite labels, comments, views,
// logins) kept in memory while it runs. It listens on 127.0.0.1 only. start() also sets
// http.proxyHost/http.proxyPort, so the app's requests to hosts like media.example arrive here as
// proxy requests. They are routed on the `action` query parameter, whatever the host, path prefix
// or .php file name.
package contentapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ContentApiServer {
    public static final String CATALOG_PATH = "stubs/server/catalog.json";
    public static final String VIDEO_DIR = "stubs/server/videos";
    static final int PAGE_SIZE = 10;
    /** Videos per category section in l0ginStatus and FeaturedVid; "More" pages through the rest. */
    static final int SECTION_SIZE = 6;
    /** Videos in a label's FeaturedVid slider. */
    static final int LABEL_FEATURED = 4;

    private final HttpServer http;
    private final List<Map<String, Object>> categories, labels, videos, help, policy;
    /** The categories sorted by keyorder: the order of the category1..N sections. */
    private final List<Map<String, Object>> sections;
    private final Map<String, Map<String, Object>> videoById = new HashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    private final Map<String, String> playTimes = new HashMap<>();
    private final Map<String, LinkedList<Map<String, Object>>> comments = new HashMap<>();
    private final Map<String, LinkedHashSet<String>> likes = new HashMap<>();
    private final Map<String, LinkedHashSet<String>> favourites = new HashMap<>();
    private final Map<String, Map<String, Object>> logins = new HashMap<>();

    /** Loads a fresh catalog, binds 127.0.0.1 on a free port and routes HTTP proxy traffic to it. */
    public static ContentApiServer start() throws IOException {
        ContentApiServer s = new ContentApiServer(Paths.get(CATALOG_PATH));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    @SuppressWarnings("unchecked")
    private ContentApiServer(Path catalog) throws IOException {
        Map<String, Object> c = (Map<String, Object>) new JsonReader(
                new String(Files.readAllBytes(catalog), StandardCharsets.UTF_8)).value();
        categories = (List<Map<String, Object>>) c.get("categories");
        labels = (List<Map<String, Object>>) c.get("labels");
        videos = (List<Map<String, Object>>) c.get("videos");
        help = (List<Map<String, Object>>) c.get("app_help");
        policy = (List<Map<String, Object>>) c.get("privacy_policy");
        sections = new ArrayList<>(categories);
        sections.sort(Comparator.comparingInt(m -> Integer.parseInt((String) m.get("keyorder"))));
        for (Map<String, Object> v : videos) {
            String id = (String) v.get("id");
            videoById.put(id, v);
            views.put(id, Integer.parseInt((String) v.getOrDefault("views", "0")));
            LinkedList<Map<String, Object>> list = new LinkedList<>();
            if (v.get("comments") != null) list.addAll((List<Map<String, Object>>) v.get("comments"));
            comments.put(id, list);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    /** Stops at once; afterwards nothing listens on the port (the proxy properties stay set). */
    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        ContentApiServer s = start();
        System.out.println("Content API stand-in on 127.0.0.1:" + s.port());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            String file = decode(path.substring(path.lastIndexOf('/') + 1));
            if (path.contains("/Thumbnails/")) {
                send(ex, 200, "image/png", PLACEHOLDER_PNG);
                return;
            }
            if (path.contains("/VideoFiles/")) {
                Path f = Paths.get(VIDEO_DIR).resolve(Paths.get(file.isEmpty() ? "_" : file).getFileName().toString());
                if (Files.isRegularFile(f)) send(ex, 200, "video/mp4", Files.readAllBytes(f));
                else sendJson(ex, 404, status("404"));
                return;
            }
            Map<String, String> q = query(uri.getRawQuery());
            Object answer;
            synchronized (this) { answer = route(q.getOrDefault("action", ""), q); }
            if (answer instanceof Integer) sendJson(ex, (Integer) answer, status(String.valueOf(answer)));
            else if (answer == null) sendJson(ex, 404, status("404"));
            else sendJson(ex, 200, answer);
        } catch (RuntimeException e) {
            sendJson(ex, 500, status("500"));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, body);
        send(ex, code, "application/json; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    // ---- API ----

    /** The answer for an action: a JSON-ready Map, an Integer HTTP error code, or null for 404. */
    private Object route(String action, Map<String, String> q) {
        String email = q.get("email");
        boolean user = email != null && !email.isEmpty() && !email.equals("null");
        int page = Math.max(1, parseInt(q.get("page"), 1));
        switch (action) {
            case "categoryList": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> c : categories)
                    rows.add(pick(c, "id", "category", "keyorder"));
                return obj("category", rows);
            }
            case "l0ginStatus": {
                if (user) logins.put(email, obj("deviceID", q.get("deviceID"),
                        "social_name", q.get("social_name"), "name", q.get("name")));
                Map<String, Object> m = obj("FeaturedVid", rows(filter(null, null, "1"), false),
                        "label_report", labelRows(null), "status", "200");
                int i = 1;
                for (Map<String, Object> c : sections)
                    m.put("category" + i++, rows(first(filter(null, c.get("id"), null), SECTION_SIZE), true));
                return m;
            }
            case "cat_pagination": {
                List<Map<String, Object>> list = filter(null, q.get("cat_id"), null);
                return obj("report", rows(page(list, page), false), "catvideocount", String.valueOf(list.size()));
            }
            case "FeaturedVid": {
                Map<String, Object> label = find(labels, q.get("label_id"));
                if (label == null) return null;
                String id = (String) label.get("id");
                List<Map<String, Object>> all = filter(id, null, null);
                int total = 0;
                for (Map<String, Object> v : all) total += views.get((String) v.get("id"));
                Map<String, Object> m = obj(
                        "subscribe", user && favourites.getOrDefault(email, new LinkedHashSet<>()).contains(id) ? "1" : "0",
                        "labelName", label.get("label_name"), "videocount", String.valueOf(all.size()),
                        "allviews", String.valueOf(total), "FeaturedVid", rows(first(all, LABEL_FEATURED), false),
                        "status", "200");
                int i = 1;
                for (Map<String, Object> c : sections) {
                    List<Map<String, Object>> vs = filter(id, c.get("id"), null);
                    m.put("category" + i++, vs.isEmpty() ? null : rows(first(vs, SECTION_SIZE), true));
                }
                return m;
            }
            case "MoreLabel":
                return obj("video", rows(page(filter(q.get("label_id"), q.get("cat_id"), null), page), false));
            case "APPSearch":
            case "LabelSearch": {
                String kw = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
                List<Map<String, Object>> hits = new ArrayList<>();
                for (Map<String, Object> v : action.equals("APPSearch") ? videos : filter(q.get("label_id"), null, null))
                    if (((String) v.get("title")).toLowerCase(Locale.ROOT).contains(kw)) hits.add(v);
                return obj(action, rows(page(hits, page), false));
            }
            case "UserLikedVideo": {
                List<Map<String, Object>> liked = new ArrayList<>();
                if (user) for (String id : likes.getOrDefault(email, new LinkedHashSet<>())) liked.add(0, videoById.get(id));
                return obj("CatVideos", rows(page(liked, page), false));
            }
            case "PlayerContent": {
                Map<String, Object> v = videoById.get(q.get("vidId"));
                if (v == null) return null;
                String id = (String) v.get("id");
                List<Map<String, Object>> suggest = new ArrayList<>(), others = new ArrayList<>();
                for (Map<String, Object> o : videos)
                    if (o != v) (o.get("cat_id").equals(v.get("cat_id")) ? suggest : others).add(o);
                suggest.addAll(others);
                List<Object> cs = new ArrayList<>();
                for (Map<String, Object> c : comments.get(id)) cs.add(pick(c, "comments", "name"));
                return obj("videolike", user && likes.getOrDefault(email, new LinkedHashSet<>()).contains(id) ? "1" : null,
                        "title", v.get("title"), "desc", v.get("description"),
                        "allviews", String.valueOf(views.get(id)),
                        "videocomments", cs.isEmpty() ? null : cs,
                        "Suggestive", rows(page(suggest, page), false));
            }
            case "videoComment": {
                String id = q.get("vidId"), text = q.get("comments");
                if (!videoById.containsKey(id)) return null;
                if (!user || text == null || text.trim().isEmpty()) return 400;
                Map<String, Object> login = logins.get(email);
                Object name = login == null ? null : login.get("name");
                if (name == null || "".equals(name) || "null".equals(name)) name = email;
                comments.get(id).addFirst(obj("comments", text, "name", name));
                return status("200");
            }
            case "VideoLike":
                if (!videoById.containsKey(q.get("videoId"))) return null;
                return user ? toggle(likes, email, q.get("videoId")) : 400;
            case "LabelFev":
                if (find(labels, q.get("label_id")) == null) return null;
                return user ? toggle(favourites, email, q.get("label_id")) : 400;
            case "VideoPlayes": {
                String id = q.get("videoId");
                if (!videoById.containsKey(id)) return null;
                views.merge(id, 1, Integer::sum);
                playTimes.put(id, q.get("playTime"));
                return status("200");
            }
            case "label_report":
                return obj("label_report", labelRows(null));
            case "FevLebal":
                return obj("FevLebal", labelRows(user ? favourites.getOrDefault(email, new LinkedHashSet<>()) : Collections.emptySet()));
            case "app_help": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> h : help) rows.add(pick(h, "help_question", "help_answer"));
                return obj("app_help", rows);
            }
            case "privacy_policy": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> p : policy) rows.add(pick(p, "title", "privacy_policy"));
                return obj("privacy_policy", rows);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> toggle(Map<String, LinkedHashSet<String>> sets, String email, String id) {
        LinkedHashSet<String> s = sets.computeIfAbsent(email, k -> new LinkedHashSet<>());
        boolean on = !s.remove(id);
        if (on) s.add(id);
        return obj("status", "200", "state", on ? "1" : "0");
    }

    /** Labels as {id,label_name,thumb,description}, or as FevLebal rows (label_id) for the ids given. */
    private List<Object> labelRows(Set<String> onlyIds) {
        List<Object> rows = new ArrayList<>();
        if (onlyIds == null) {
            for (Map<String, Object> l : labels) rows.add(pick(l, "id", "label_name", "thumb", "description"));
        } else {
            for (String id : onlyIds) {
                Map<String, Object> l = find(labels, id);
                rows.add(obj("label_id", id, "label_name", l.get("label_name"), "thumb", l.get("thumb"),
                        "description", l.get("description")));
            }
        }
        return rows;
    }

    /** Videos in catalog order matching the label, category and featured flag given (null: any). */
    private List<Map<String, Object>> filter(Object labelId, Object catId, String featured) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : videos)
            if ((labelId == null || labelId.equals(v.get("label_id"))) && (catId == null || catId.equals(v.get("cat_id")))
                    && (featured == null || featured.equals(v.get("featured")))) out.add(v);
        return out;
    }

    /** V rows (the nine video keys), plus catname for VC rows. */
    private List<Object> rows(List<Map<String, Object>> vs, boolean withCatname) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : vs) {
            Map<String, Object> r = pick(v, "id", "label_id", "cat_id", "title", "row_file", "thumb_url",
                    "duration", "description", "video_mode");
            if (withCatname) r.put("catname", find(categories, v.get("cat_id")).get("category"));
            out.add(r);
        }
        return out;
    }

    private static <T> List<T> page(List<T> l, int page) {
        int from = Math.min(l.size(), (page - 1) * PAGE_SIZE);
        return l.subList(from, Math.min(l.size(), from + PAGE_SIZE));
    }

    private static <T> List<T> first(List<T> l, int n) { return l.subList(0, Math.min(n, l.size())); }

    private static Map<String, Object> find(List<Map<String, Object>> l, Object id) {
        for (Map<String, Object> m : l) if (m.get("id").equals(id)) return m;
        return null;
    }

    private static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, m.get(k));
        return r;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> status(String code) { return obj("status", code); }

    private static int parseInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    // ---- query strings ----

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            q.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return q;
    }

    /** Like URLDecoder ('+' is a space) but keeps a malformed %-escape as it is instead of failing. */
    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            if (c == '+') c = ' ';
            else if (c == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
                c = hex(in[i + 1]) * 16 + hex(in[i + 2]);
                i += 2;
            }
            b.write(c);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) { return Character.digit((char) c, 16); }

    // ---- JSON ----

    @SuppressWarnings("unchecked")
    static void writeJson(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                sb.append(sep);
                writeJson(sb, e.getKey());
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object e : (List<Object>) o) { sb.append(sep); writeJson(sb, e); sep = ","; }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    /** Reads the catalog: objects, arrays, strings, null; numbers and booleans are kept as text. */
    private static final class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) { this.s = s; }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    skip();
                    String k = string();
                    skip();
                    expect(':');
                    m.put(k, value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("catalog: '}' expected at " + i);
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(value()); skip(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("catalog: ']' expected at " + i);
                return l;
            }
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            return word.equals("null") ? null : word;
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                if (e == 'u') { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                else sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
            }
            return sb.toString();
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("catalog: '" + c + "' expected at " + (i - 1));
        }

        private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }

    // ---- placeholder image: a 64x36 solid grey PNG, encoded by hand ----

    private static final byte[] PLACEHOLDER_PNG = png(64, 36, 0x9e9e9e);

    private static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < w; x++) { raw[p++] = (byte) (rgb >> 16); raw[p++] = (byte) (rgb >> 8); raw[p++] = (byte) rgb; }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) idat.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24); out.write(v >>> 16); out.write(v >>> 8); out.write(v);
    }
}
