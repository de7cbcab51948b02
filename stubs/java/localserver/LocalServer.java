// Stand-in for the photo-sharing network's server: a small local HTTP server on 127.0.0.1 serving the endpoints the app's client calls (private API, graphql follower pages, access-tool pages, web login, location search, the posts near a place, images and videos) from the data in stubs/localserver-data.json, with in-memory state.
package localserver;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class LocalServer
{
    static final String WAIT = "Please wait a few minutes before you try again.";
    static final String FOLLOWERS_HASH = "c76146de99bb02f6415203be841dd25a";
    static final String FOLLOWING_HASH = "d04b0a864b4b54837c0d870b0e77e076";
    static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    static final Pattern TAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");
    // an mp4 'ftyp' box: enough bytes for a player to be handed a video
    static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    static final String LOGIN_PAGE = """
            <!DOCTYPE html><html><head><title>Log in</title></head><body>
            <form id="f" method="post" action="/accounts/login/ajax/">
            <input name="username" placeholder="Username"><input name="password" type="password" placeholder="Password">
            <button type="submit">Log in</button></form><p id="e"></p>
            <script>document.getElementById('f').onsubmit = function (ev) { ev.preventDefault();
            fetch('/accounts/login/ajax/', {method: 'POST', body: new URLSearchParams(new FormData(this))})
            .then(function (r) { return r.json(); }).then(function (j) { if (j.authenticated) location.href = '/';
            else document.getElementById('e').textContent = 'Wrong username or password'; }); };</script>
            </body></html>""";

    // The data file's shape (JSON names = field names).
    static class Data
    {
        public int page_size = 3;
        public List<Account> accounts = new ArrayList<>();
        public List<Place> places = new ArrayList<>();
    }

    static class Account
    {
        public long pk;
        public String username, password, full_name = "", biography = "", failure;
        public boolean is_private;
        public LinkedHashSet<String> following = new LinkedHashSet<>(), requested = new LinkedHashSet<>();
        public List<String> blocked = new ArrayList<>();
        public List<Post> posts = new ArrayList<>();
    }

    static class Post
    {
        public long pk, taken_at;
        public String code, caption;
        public int media_type = 1, view_count;
        public List<Integer> pages = new ArrayList<>();
        public Map<String, Object> location;
        public List<String> usertags = new ArrayList<>(), likers = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        Account owner;
    }

    static class Comment
    {
        public String user, text;
        public long created_at;
    }

    static class Place
    {
        public String id, name;
        public double lat, lng;
    }

    static class Reply
    {
        final int code;
        final String type;
        final byte[] body;
        final List<String> cookies = new ArrayList<>();

        Reply(int code, String type, byte[] body)
        {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private final Data data;
    private final Map<String, Account> byName = new LinkedHashMap<>();
    private final Map<Long, Account> byPk = new HashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final byte[] jpeg;
    private HttpServer server;
    private ExecutorService pool;

    private LocalServer(Data data) throws IOException
    {
        this.data = data;
        for (Account a : data.accounts)
        {
            byName.put(a.username, a);
            byPk.put(a.pk, a);
            for (Post p : a.posts)
            {
                p.owner = a;
                posts.put(p.pk, p);
            }
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++)
            for (int y = 0; y < 16; y++)
                img.setRGB(x, y, 0x3F729B);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        jpeg = out.toByteArray();
    }

    public static LocalServer start(int port, Path dataFile) throws IOException
    {
        LocalServer s = new LocalServer(JSON.readValue(dataFile.toFile(), Data.class));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.pool = Executors.newCachedThreadPool();
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        LocalServer s = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/localserver-data.json"));
        System.out.println(s.baseUrl());
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    public String baseUrl()
    {
        return "http://127.0.0.1:" + port();
    }

    public void stop()
    {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized boolean isFollowing(String username, String targetUsername)
    {
        return byName.get(username).following.contains(targetUsername);
    }

    public synchronized boolean hasFollowRequest(String username, String targetUsername)
    {
        return byName.get(username).requested.contains(targetUsername);
    }

    public synchronized void setFollowing(String username, String targetUsername, boolean follows)
    {
        Account a = byName.get(username);
        a.requested.remove(targetUsername);
        if (follows)
            a.following.add(targetUsername);
        else
            a.following.remove(targetUsername);
    }

    public synchronized void endSessions(String username)
    {
        sessions.values().removeIf(a -> a.username.equals(username));
    }

    /** Refuses the user's calls for follower lists (either loader) and for likers, as a rate limit does. */
    public synchronized void setFailure(String username, String failure)
    {
        byName.get(username).failure = failure;
    }

    private void handle(HttpExchange ex) throws IOException
    {
        Reply r;
        try
        {
            Map<String, String> p = query(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod()))
                body(new String(ex.getRequestBody().readAllBytes(), UTF_8).trim(), p);
            String path = ex.getRequestURI().getRawPath();
            while (path.length() > 1 && path.endsWith("/"))
                path = path.substring(0, path.length() - 1);
            synchronized (this)
            {
                r = route(path, p, sessions.get(cookies(ex).get("sessionid")));
            }
        }
        catch (Exception e)
        {
            r = fail(500, String.valueOf(e));
        }
        for (String c : r.cookies)
            ex.getResponseHeaders().add("Set-Cookie", c);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length);
        ex.getResponseBody().write(r.body);
        ex.close();
    }

    private Reply route(String path, Map<String, String> p, Account viewer) throws IOException
    {
        // Each image path gets the same 16-by-16 JPEG and each video path the same few bytes,
        // whatever name the URL carries, while the network's server sends the picture or video
        // that the URL names.
        if (path.startsWith("/img/"))
            return new Reply(200, "image/jpeg", jpeg);
        if (path.startsWith("/video/"))
            return new Reply(200, "video/mp4", VIDEO);
        if (path.startsWith("/api/v1/"))
        {
            String[] s = path.substring(8).split("/");
            for (int i = 0; i < s.length; i++)
                s[i] = dec(s[i]);
            return api(s, p, viewer);
        }
        if (path.equals("/graphql/query"))
            return graphql(p, viewer);
        if (path.startsWith("/accounts/access_tool/"))
            return accessTool(path.substring(22), p, viewer);
        if (path.equals("/accounts/login/ajax"))
            return login(p);
        if (path.equals("/accounts/login"))
        {
            Reply r = new Reply(200, "text/html; charset=utf-8", LOGIN_PAGE.getBytes(UTF_8));
            r.cookies.add(cookie("csrftoken", token()));
            r.cookies.add(cookie("mid", token()));
            return r;
        }
        if (path.equals("/v1/locations/search"))
            return locations(p);
        if (path.equals("/v1/media/search"))
            return nearbyMedia(p);
        if (path.equals("/"))
            return html(200, viewer == null ? "Not logged in" : "Logged in as " + viewer.username);
        return fail(404, "Not found");
    }

    private Reply login(Map<String, String> p) throws IOException
    {
        Account a = byName.get(p.getOrDefault("username", ""));
        if (a == null || !a.password.equals(p.get("password")))
            return json(200, map("authenticated", false, "status", "ok"));
        String session = token();
        // Sessions exist only in this map, so stopping this server ends every one of them, while
        // the network's server keeps sessions across its own restarts.
        sessions.put(session, a);
        Reply r = json(200, map("authenticated", true, "userId", String.valueOf(a.pk), "status", "ok"));
        r.cookies.add(cookie("sessionid", session));
        r.cookies.add(cookie("ds_user_id", String.valueOf(a.pk)));
        r.cookies.add(cookie("csrftoken", token()));
        return r;
    }

    private Reply api(String[] s, Map<String, String> p, Account viewer) throws IOException
    {
        String path = String.join("/", s);
        if (path.equals("si/fetch_headers"))
        {
            Reply r = ok();
            r.cookies.add(cookie("csrftoken", token()));
            return r;
        }
        if (viewer == null)
            return fail(403, "login_required");
        if (path.equals("accounts/current_user"))
            return ok("user", user(viewer));
        if (s.length == 3 && s[0].equals("users") && s[2].equals("usernameinfo"))
        {
            Account a = byName.get(s[1]);
            return a == null ? fail(404, "User not found") : ok("user", user(a));
        }
        if (path.equals("users/search"))
        {
            String q = p.getOrDefault("query", p.getOrDefault("q", "")).toLowerCase(Locale.ROOT);
            return ok("users", summaries(data.accounts.stream().filter(a -> a.username.toLowerCase(Locale.ROOT).contains(q)
                    || a.full_name.toLowerCase(Locale.ROOT).contains(q)).collect(Collectors.toList())));
        }
        if (path.equals("tags/search"))
        {
            String q = p.getOrDefault("q", "").replaceFirst("^#", "").toLowerCase(Locale.ROOT);
            Map<String, Integer> counts = new TreeMap<>();
            for (Post m : posts.values())
                for (String t : tags(m))
                    counts.merge(t, 1, Integer::sum);
            return ok("results", counts.entrySet().stream().filter(e -> e.getKey().contains(q))
                    .sorted(Comparator.comparing((Map.Entry<String, Integer> e) -> !e.getKey().equals(q))
                            .thenComparing(e -> -e.getValue()))
                    .map(e -> map("name", e.getKey(), "media_count", e.getValue())).collect(Collectors.toList()));
        }
        if (s.length == 3 && s[0].equals("friendships"))
        {
            boolean action = s[1].matches("show|create|destroy");
            Account t = byPk.get(num(action ? s[2] : s[1]));
            if (t == null)
                return fail(404, "User not found");
            switch (action ? s[1] : s[2])
            {
                case "show":
                    Map<String, Object> show = relation(viewer, t);
                    show.put("status", "ok");
                    return json(200, show);
                case "create":
                    if (!viewer.following.contains(t.username))
                        (t.is_private ? viewer.requested : viewer.following).add(t.username);
                    return ok("friendship_status", relation(viewer, t));
                case "destroy":
                    viewer.following.remove(t.username);
                    viewer.requested.remove(t.username);
                    return ok("friendship_status", relation(viewer, t));
                case "followers":
                case "following":
                    if (viewer.failure != null && s[2].equals("followers"))
                        return fail(429, WAIT);
                    return page("users", summaries(s[2].equals("followers") ? followers(t) : accounts(t.following)), p.get("max_id"));
                default:
            }
        }
        if (s[0].equals("feed"))
        {
            List<Post> l;
            if (path.equals("feed/liked"))
                l = posts.values().stream().filter(m -> m.likers.contains(viewer.username)).collect(Collectors.toList());
            else if (s.length == 3 && s[1].equals("tag"))
            {
                String tag = s[2].replaceFirst("^#", "").toLowerCase(Locale.ROOT);
                l = posts.values().stream().filter(m -> tags(m).contains(tag)).collect(Collectors.toList());
            }
            else if (s.length == 3 && s[1].equals("user") && byPk.containsKey(num(s[2])))
                l = new ArrayList<>(byPk.get(num(s[2])).posts);
            else
                return fail(404, s.length == 3 && s[1].equals("user") ? "User not found" : "Not found");
            l.sort(Comparator.comparingLong((Post m) -> -m.taken_at));
            return page("items", l.stream().map(this::item).collect(Collectors.toList()), p.get("max_id"));
        }
        if (s.length == 3 && s[0].equals("media"))
        {
            Post m = posts.get(num(s[1].split("_")[0]));
            if (m == null)
                return fail(404, "Media not found");
            if (s[2].equals("likers"))
                return viewer.failure != null ? fail(429, WAIT) : ok("users", summaries(accounts(m.likers)));
            if (s[2].equals("comments"))
                return page("comments", m.comments.stream().map(c -> map("text", c.text, "created_at", c.created_at,
                        "user", summary(byName.get(c.user)))).collect(Collectors.toList()), p.get("max_id"));
        }
        return fail(404, "Not found");
    }

    private Reply graphql(Map<String, String> p, Account viewer) throws IOException
    {
        if (viewer == null)
            return fail(403, "login_required");
        boolean followers = FOLLOWERS_HASH.equals(p.get("query_hash"));
        if (!followers && !FOLLOWING_HASH.equals(p.get("query_hash")))
            return fail(400, "Unknown query_hash");
        if (viewer.failure != null && followers)
            return fail(429, "rate limited");
        JsonNode v = JSON.readTree(p.getOrDefault("variables", "{}"));
        Account t = byPk.get(num(v.path("id").asText()));
        if (t == null)
            return fail(404, "User not found");
        List<Account> all = followers ? followers(t) : accounts(t.following);
        int from = Math.min(offset(v.path("after").asText(null)), all.size());
        int to = Math.min(from + Math.max(1, Math.min(v.path("first").asInt(data.page_size), data.page_size)), all.size());
        List<Object> edges = new ArrayList<>();
        for (Account a : all.subList(from, to))
            edges.add(map("node", map("id", String.valueOf(a.pk), "username", a.username, "full_name", a.full_name, "profile_pic_url", pic(a))));
        Map<String, Object> edge = map("count", all.size(), "page_info", map("has_next_page", to < all.size(),
                "end_cursor", to < all.size() ? String.valueOf(to) : null), "edges", edges);
        return ok("data", map("user", map(followers ? "edge_followed_by" : "edge_follow", edge)));
    }

    private Reply accessTool(String page, Map<String, String> p, Account viewer) throws IOException
    {
        if (viewer == null)
            return html(403, "Login required");
        List<String> all = page.equals("current_follow_requests") ? new ArrayList<>(viewer.requested)
                : page.equals("accounts_you_blocked") ? viewer.blocked : null;
        if (all == null)
            return html(404, "Not found");
        int from = Math.min(offset(p.get("cursor")), all.size()), to = Math.min(from + data.page_size, all.size());
        List<Object> rows = new ArrayList<>();
        for (String u : all.subList(from, to))
            rows.add(map("text", u));
        Map<String, Object> shared = map("config", map("viewer", map("id", String.valueOf(viewer.pk), "username", viewer.username,
                "is_private", viewer.is_private)), "entry_data", map("SettingsPages", List.of(map("data",
                map("cursor", to < all.size() ? String.valueOf(to) : null, "data", rows)))));
        return html(200, "<script type=\"text/javascript\">window._sharedData = " + JSON.writeValueAsString(shared) + "</script>");
    }

    private Reply locations(Map<String, String> p) throws IOException
    {
        double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
        double max = Double.parseDouble(p.getOrDefault("distance", "1000"));
        List<Object> found = data.places.stream().filter(l -> metres(lat, lng, l.lat, l.lng) <= max)
                .sorted(Comparator.comparingDouble(l -> metres(lat, lng, l.lat, l.lng)))
                .map(l -> map("id", l.id, "name", l.name, "latitude", l.lat, "longitude", l.lng)).collect(Collectors.toList());
        return json(200, map("meta", map("code", 200), "data", found, "pagination", map()));
    }

    // The posts taken within distance metres of a position, newest first, in the feed's form; a page names the URL of the next.
    private Reply nearbyMedia(Map<String, String> p) throws IOException
    {
        double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
        double max = Double.parseDouble(p.getOrDefault("distance", "1000"));
        List<Object> all = posts.values().stream().filter(m -> m.location != null && metres(lat, lng,
                ((Number) m.location.get("lat")).doubleValue(), ((Number) m.location.get("lng")).doubleValue()) <= max)
                .sorted(Comparator.comparingLong((Post m) -> -m.taken_at)).map(this::item).collect(Collectors.toList());
        int from = Math.min(offset(p.get("max_id")), all.size()), to = Math.min(from + data.page_size, all.size());
        return ok("items", new ArrayList<>(all.subList(from, to)), "next_max_id", to < all.size()
                ? baseUrl() + "/v1/media/search?lat=" + lat + "&lng=" + lng + "&distance=" + max + "&max_id=" + to : null);
    }

    private static double metres(double lat, double lng, double lat2, double lng2)
    {
        double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private List<Account> followers(Account t)
    {
        return data.accounts.stream().filter(a -> a.following.contains(t.username)).collect(Collectors.toList());
    }

    private List<Account> accounts(Iterable<String> names)
    {
        List<Account> l = new ArrayList<>();
        for (String n : names)
            if (byName.containsKey(n))
                l.add(byName.get(n));
        return l;
    }

    private Map<String, Object> relation(Account viewer, Account t)
    {
        return map("following", viewer.following.contains(t.username), "followed_by", t.following.contains(viewer.username),
                "outgoing_request", viewer.requested.contains(t.username), "is_private", t.is_private);
    }

    private static List<String> tags(Post m)
    {
        List<String> l = new ArrayList<>();
        Matcher x = TAG.matcher(m.caption == null ? "" : m.caption);
        while (x.find())
            if (!l.contains(x.group(1).toLowerCase(Locale.ROOT)))
                l.add(x.group(1).toLowerCase(Locale.ROOT));
        return l;
    }

    private String url(String kind, String name)
    {
        return baseUrl() + (kind.equals("img") ? "/img/" + name + ".jpg" : "/video/" + name + ".mp4");
    }

    private String pic(Account a)
    {
        return url("img", "u" + a.pk);
    }

    private Map<String, Object> summary(Account a)
    {
        return map("pk", a.pk, "username", a.username, "full_name", a.full_name, "profile_pic_url", pic(a));
    }

    private List<Object> summaries(List<Account> l)
    {
        return l.stream().map(this::summary).collect(Collectors.toList());
    }

    private Map<String, Object> user(Account a)
    {
        Map<String, Object> m = summary(a);
        m.putAll(map("biography", a.biography, "media_count", a.posts.size(), "follower_count", followers(a).size(),
                "following_count", accounts(a.following).size(), "is_private", a.is_private));
        return m;
    }

    private Map<String, Object> images(String name)
    {
        return map("candidates", List.of(map("url", url("img", name), "width", 1080, "height", 1080),
                map("url", url("img", name + "_s"), "width", 150, "height", 150)));
    }

    private Map<String, Object> item(Post m)
    {
        String name = "p" + m.pk;
        List<Object> tagged = new ArrayList<>();
        for (Account a : accounts(m.usertags))
            tagged.add(map("user", summary(a)));
        Map<String, Object> item = map("id", m.pk + "_" + m.owner.pk, "pk", m.pk, "code", m.code, "taken_at", m.taken_at,
                "media_type", m.media_type, "like_count", m.likers.size(), "comment_count", m.comments.size(),
                "view_count", m.media_type == 2 ? m.view_count : 0, "user", summary(m.owner),
                "caption", m.caption == null ? null : map("text", m.caption), "location", m.location,
                "usertags", tagged.isEmpty() ? null : map("in", tagged), "image_versions2", images(name));
        if (m.media_type == 2)
            item.put("video_versions", List.of(map("url", url("video", name))));
        if (m.media_type == 8)
        {
            List<Object> pages = new ArrayList<>();
            for (int i = 0; i < m.pages.size(); i++)
            {
                Map<String, Object> page = map("media_type", m.pages.get(i), "image_versions2", images(name + "_" + i));
                if (m.pages.get(i) == 2)
                    page.put("video_versions", List.of(map("url", url("video", name + "_" + i))));
                pages.add(page);
            }
            item.put("carousel_media", pages);
        }
        return item;
    }

    private Reply page(String key, List<Object> all, String cursor) throws IOException
    {
        int from = Math.min(offset(cursor), all.size()), to = Math.min(from + data.page_size, all.size());
        return ok(key, new ArrayList<>(all.subList(from, to)), "next_max_id", to < all.size() ? String.valueOf(to) : null);
    }

    private static Map<String, Object> map(Object... kv)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply json(int code, Object o) throws IOException
    {
        return new Reply(code, "application/json; charset=utf-8", JSON.writeValueAsBytes(o));
    }

    private static Reply ok(Object... kv) throws IOException
    {
        Map<String, Object> m = map("status", "ok");
        m.putAll(map(kv));
        return json(200, m);
    }

    private static Reply fail(int code, String message)
    {
        try
        {
            return json(code, map("status", "fail", "message", message));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static Reply html(int code, String body)
    {
        return new Reply(code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>Local server</title></head><body>"
                + body + "</body></html>").getBytes(UTF_8));
    }

    private static String cookie(String name, String value)
    {
        return name + "=" + value + "; Path=/";
    }

    private static String token()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> cookies(HttpExchange ex)
    {
        Map<String, String> m = new HashMap<>();
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : header.split(";"))
                if (c.contains("="))
                    m.put(c.substring(0, c.indexOf('=')).trim(), c.substring(c.indexOf('=') + 1).trim());
        return m;
    }

    // The POST body: a signed_body form (signature '.' JSON payload), another form, or raw JSON.
    private static void body(String b, Map<String, String> p) throws IOException
    {
        if (b.startsWith("{"))
            JSON.readTree(b).fields().forEachRemaining(e -> p.put(e.getKey(), e.getValue().asText()));
        else
        {
            Map<String, String> form = query(b);
            String signed = form.remove("signed_body");
            p.putAll(form);
            if (signed != null)
                body(signed.substring(signed.indexOf('.') + 1), p);
        }
    }

    private static Map<String, String> query(String raw)
    {
        Map<String, String> m = new HashMap<>();
        if (raw != null && !raw.isEmpty())
            for (String kv : raw.split("&"))
            {
                int i = kv.indexOf('=');
                m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        return m;
    }

    private static String dec(String s)
    {
        try
        {
            return URLDecoder.decode(s, UTF_8);
        }
        catch (IllegalArgumentException e)
        {
            return s;
        }
    }

    private static long num(String s)
    {
        try
        {
            return Long.parseLong(s);
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    // Cursors are page offsets; a missing, empty or "null" one means the first page.
    private static int offset(String cursor)
    {
        try
        {
            return Math.max(0, Integer.parseInt(cursor));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
