// Stands in for the app's own server (the /api.php calls of net/ApiService): state in memory, seed data from seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    public static final int OK = 200;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static class Seed {
        int page_size, start_integral, price, day;
        List<Cate> categories;
        List<Site> websites;
        Map<String, List<Map<String, String>>> notice;
    }

    static class Cate {
        String id, name;
    }

    static class Site {
        int id, owner, integral;
        String cate_id, name, address, image = "", intro = "", tel = "", qq = "", updated_time;
    }

    static class User {
        int id, integral, defaultSite;
        String phone, password, username, poster = "", gender = "1";
        Map<String, List<Map<String, Object>>> records = new HashMap<>();
        Map<String, Map<String, String>> bookmarks = new LinkedHashMap<>();
    }

    /** A keyword bought for a site, valid until end. */
    static class Word {
        String keyword;
        Site site;
        long end;
    }

    static class Upload {
        String name;
        byte[] data;
    }

    /** A refusal: its code and message go back to the app. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Seed seed;
    private final Path files;
    /**
     * Accounts, tokens, codes and keywords live only in these maps, so all of them are gone once
     * the process stops, unlike a server that stores them.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Word> words = new ArrayList<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final Random random = new Random();
    private int fileSeq;

    private StubServer(int port) throws IOException {
        seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/server/seed.json")), UTF_8), Seed.class);
        for (int i = 0; i < seed.websites.size(); i++) {
            seed.websites.get(i).id = i + 1;
        }
        files = Files.createTempDirectory("stub-server");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("StubServer: http://127.0.0.1:" + start(Integer.parseInt(args[0])).port());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        Path file = files.resolve(path.substring(path.lastIndexOf('/') + 1));
        int status = 200;
        byte[] out;
        if (path.startsWith("/upload/") && Files.isRegularFile(file)) {
            out = Files.readAllBytes(file);
            type = URLConnection.guessContentTypeFromName(file.toString());
        } else {
            Map<String, String> p = new HashMap<>();
            Map<String, Upload> up = new HashMap<>();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            form(ex.getRequestURI().getRawQuery(), p);
            if (ct != null && ct.startsWith("multipart/")) {
                multipart(new String(body.toByteArray(), ISO_8859_1), ct.substring(ct.indexOf("boundary=") + 9), p, up);
            } else {
                form(new String(body.toByteArray(), UTF_8), p);
            }
            if (path.equals("/search")) {
                out = searchPage(p.getOrDefault("keyword", "")).getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Map<String, Object> r;
                try {
                    r = map("code", OK, "msg", "成功", "data", api(ex, path.replaceFirst("^/api\\.php/", ""), p, up));
                } catch (Fail f) {
                    r = map("code", f.code, "msg", f.getMessage(), "data", null);
                    status = f.code == 404 ? 404 : 200;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    r = map("code", 1001, "msg", "参数错误", "data", null);
                }
                out = GSON.toJson(r).getBytes(UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object api(HttpExchange ex, String call, Map<String, String> p, Map<String, Upload> up) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        List<Object> list = new ArrayList<>();
        User u;
        Site s;
        switch (call) {
            case "index/get-ip":
                return map("ip", ex.getRemoteAddress().getAddress().getHostAddress());
            case "login/verify": {
                String phone = need(p, "phone"), type = need(p, "verify_type");
                if (!phone.matches("1\\d{10}")) throw new Fail(1008, "请输入正确的手机号");
                if (type.equals("2") && users.containsKey(phone)) throw new Fail(1002, "该手机号已注册");
                if (type.equals("3") && !users.containsKey(phone)) throw new Fail(1003, "该手机号未注册");
                if (!type.equals("2") && !type.equals("3")) throw new Fail(1001, "参数错误");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(type + phone, code);
                // The code is only printed to this process's console, and no text message is sent,
                // unlike the SMS code the app expects from its server.
                System.out.println("短信验证码 " + phone + ": " + code);
                return map();
            }
            case "login/register": {
                String phone = need(p, "phone");
                checkCode("2", phone, p);
                String pwd = samePasswords(p);
                if (users.containsKey(phone)) throw new Fail(1002, "该手机号已注册");
                codes.remove("2" + phone);
                u = new User();
                u.id = users.size() + 1;
                u.phone = phone;
                u.password = pwd;
                u.username = "用户" + phone.substring(7);
                u.integral = seed.start_integral;
                users.put(phone, u);
                record(u, "1", seed.start_integral, "注册赠送");
                return map();
            }
            case "login/index":
                u = users.get(need(p, "phone"));
                if (u == null) throw new Fail(1003, "该手机号未注册");
                if (!u.password.equalsIgnoreCase(need(p, "password"))) throw new Fail(1006, "密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u);
                return login(token, u);
            case "login/changepwd":
                u = users.get(need(p, "phone"));
                if (u == null) throw new Fail(1003, "该手机号未注册");
                checkCode("3", u.phone, p);
                u.password = samePasswords(p);
                codes.remove("3" + u.phone);
                return map();
            case "user/edit":
                u = user(p);
                u.username = need(p, "username");
                u.gender = need(p, "gender");
                if (up.containsKey("poster")) u.poster = save(up.get("poster"), host);
                return login(p.get("token"), u);
            case "index/category":
                return seed.categories;
            case "index/website":
                for (Site w : seed.websites) {
                    if (p.containsKey("keyword") ? matches(w, p.get("keyword")) : w.cate_id.equals(p.get("cate_id"))) {
                        list.add(map("id", w.id, "name", w.name, "address", w.address, "image", w.image, "intro", w.intro));
                    }
                }
                return page(list, p);
            case "index/vague":
                for (Site w : seed.websites) {
                    if (w.name.toLowerCase().contains(need(p, "keyword").toLowerCase())) list.add(map("name", w.name, "address", w.address));
                }
                return list;
            case "index/index": {
                String kw = need(p, "keyword").trim();
                Word w = word(kw);
                if (w != null) {
                    return map("is_add", 1, "url", w.site.address, "website", map("name", w.site.name, "address", w.site.address, "image", w.site.image));
                }
                String url = kw.matches("(?i)https?://\\S+") ? kw
                        : kw.matches("(([\\w-]+\\.)+[a-zA-Z]{2,}|\\d{1,3}(\\.\\d{1,3}){3})(:\\d+)?(/\\S*)?") ? "http://" + kw
                        : "http://" + host + "/search?keyword=" + URLEncoder.encode(kw, "UTF-8");
                return map("is_add", 0, "url", url);
            }
            case "index/notice":
                return map("label", seed.notice.getOrDefault(need(p, "type"), new ArrayList<>()));
            case "index/rank": {
                List<Site> rank = new ArrayList<>(seed.websites);
                rank.sort("2".equals(need(p, "type")) ? Comparator.comparingInt((Site w) -> -w.integral)
                        : Comparator.comparing((Site w) -> w.updated_time).reversed());
                for (Site w : rank) {
                    String cate = "";
                    for (Cate c : seed.categories) {
                        if (c.id.equals(w.cate_id)) cate = c.name;
                    }
                    list.add(map("name", w.name, "address", w.address, "image", w.image, "cate_name", cate,
                            "integral", String.valueOf(w.integral), "updated_time", w.updated_time));
                }
                return list;
            }
            case "user/get-integral-info":
                u = user(p);
                for (Site w : seed.websites) {
                    if (w.owner == u.id) list.add(map("id", String.valueOf(w.id), "name", w.name));
                }
                return map("keyword_num", String.valueOf(held(u).size()), "member_integral", u.integral,
                        "day", seed.day, "integral", seed.price, "website", list);
            case "user/exchange": {
                u = user(p);
                s = own(u, need(p, "website_id"));
                String kw = need(p, "keyword").trim();
                Word w = word(kw);
                if (w != null && w.site != s) throw new Fail(1010, "该关键字已被其他网站兑换");
                if (u.integral < seed.price) throw new Fail(1007, "积分不足");
                u.integral -= seed.price;
                s.integral += seed.price;
                s.updated_time = time(System.currentTimeMillis());
                record(u, "2", seed.price, "兑换关键字：" + kw);
                if (w == null) {
                    w = new Word();
                    w.keyword = kw;
                    w.site = s;
                    w.end = System.currentTimeMillis();
                    words.add(w);
                }
                w.end += seed.day * 86400000L;
                return map();
            }
            case "user/keyword":
                for (Word w : held(user(p))) {
                    list.add(map("keyword", w.keyword, "name", w.site.name, "end_time", time(w.end)));
                }
                return list;
            case "user/integral":
                u = user(p);
                return page(new ArrayList<Object>(u.records.getOrDefault(need(p, "type"), new ArrayList<>())), p);
            case "user/integral-info":
                u = user(p);
                return map("income", sum(u, "1"), "outcome", sum(u, "2"), "integral", String.valueOf(u.integral));
            case "website/add":
                u = user(p);
                String cate = need(p, "cate_id");
                if (seed.categories.stream().noneMatch(c -> c.id.equals(cate))) throw new Fail(1011, "请选择网站分类");
                if (!up.containsKey("icon")) throw new Fail(1012, "请选择网站图标");
                s = new Site();
                s.cate_id = cate;
                s.id = seed.websites.size() + 1;
                s.owner = u.id;
                s.name = need(p, "name");
                s.address = need(p, "url");
                s.tel = need(p, "tel");
                s.qq = need(p, "qq");
                s.image = save(up.get("icon"), host);
                s.updated_time = time(System.currentTimeMillis());
                seed.websites.add(s);
                return map();
            case "website/index":
                u = user(p);
                for (Site w : seed.websites) {
                    if (w.owner != u.id) continue;
                    StringBuilder kws = new StringBuilder();
                    for (Word k : words) {
                        if (k.site == w && k.end > System.currentTimeMillis()) kws.append(kws.length() > 0 ? "," : "").append(k.keyword);
                    }
                    list.add(map("id", String.valueOf(w.id), "name", w.name, "address", w.address, "image", w.image,
                            "tel", w.tel, "qq", w.qq, "keyword", kws.toString(), "is_index", kws.length() > 0 ? "1" : "0",
                            "is_default", w.id == u.defaultSite ? "1" : "0"));
                }
                return list;
            case "website/set-default":
                u = user(p);
                u.defaultSite = own(u, need(p, "id")).id;
                return map();
            case "user/synch":
                u = user(p);
                List<Map<String, String>> marks = GSON.fromJson(need(p, "website_str"), new TypeToken<List<Map<String, String>>>() {}.getType());
                for (Map<String, String> m : marks) {
                    u.bookmarks.put(m.get("url"), m);
                }
                return map();
            case "user/download":
                return new ArrayList<>(user(p).bookmarks.values());
            case "comment/add":
                u = user(p);
                comments.add(map("user", u.id, "news_id", need(p, "news_id"), "content", need(p, "content"),
                        "created_time", time(System.currentTimeMillis())));
                return map();
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new Fail(1001, "请填写完整信息");
        return v;
    }

    private User user(Map<String, String> p) {
        User u = tokens.get(p.get("token"));
        if (u == null) throw new Fail(2001, "请先登录");
        return u;
    }

    private Site own(User u, String id) {
        for (Site w : seed.websites) {
            if (String.valueOf(w.id).equals(id) && w.owner == u.id) return w;
        }
        throw new Fail(1009, "该网站不是您收录的网站");
    }

    private void checkCode(String type, String phone, Map<String, String> p) {
        if (!need(p, "verify_code").equals(codes.get(type + phone))) throw new Fail(1004, "验证码错误");
    }

    private static String samePasswords(Map<String, String> p) {
        String pwd = need(p, "password");
        if (!pwd.equals(p.get("repassword"))) throw new Fail(1005, "两次密码不一致");
        return pwd;
    }

    private static Map<String, Object> login(String token, User u) {
        return map("token", token, "user_info", map("id", u.id, "username", u.username, "phone", u.phone,
                "poster", u.poster, "gender", u.gender, "integral", u.integral));
    }

    private static void record(User u, String type, int integral, String content) {
        u.records.computeIfAbsent(type, k -> new ArrayList<>())
                .add(0, map("integral", String.valueOf(integral), "content", content, "created_time", time(System.currentTimeMillis())));
    }

    private static String sum(User u, String type) {
        int sum = 0;
        for (Map<String, Object> r : u.records.getOrDefault(type, new ArrayList<>())) {
            sum += Integer.parseInt((String) r.get("integral"));
        }
        return String.valueOf(sum);
    }

    /** The valid keyword, whoever holds it. */
    private Word word(String keyword) {
        for (Word w : words) {
            if (w.keyword.equalsIgnoreCase(keyword) && w.end > System.currentTimeMillis()) return w;
        }
        return null;
    }

    private List<Word> held(User u) {
        List<Word> held = new ArrayList<>();
        for (Word w : words) {
            if (w.site.owner == u.id && w.end > System.currentTimeMillis()) held.add(w);
        }
        return held;
    }

    private List<Object> page(List<Object> list, Map<String, String> p) {
        int n = Integer.parseInt(need(p, "page")), size = seed.page_size;
        return list.subList(Math.min((n - 1) * size, list.size()), Math.min(n * size, list.size()));
    }

    private static boolean matches(Site w, String keyword) {
        String k = keyword.toLowerCase();
        return w.name.toLowerCase().contains(k) || w.address.toLowerCase().contains(k) || w.intro.toLowerCase().contains(k);
    }

    private String save(Upload up, String host) throws IOException {
        String name = ++fileSeq + (up.name.matches(".*\\.\\w+") ? up.name.substring(up.name.lastIndexOf('.')) : "");
        Files.write(files.resolve(name), up.data);
        return "http://" + host + "/upload/" + name;
    }

    /** The page the search falls back to: the sites matching the keyword. */
    private String searchPage(String keyword) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + esc(keyword) + " - 搜索</title></head><body>");
        for (Site w : seed.websites) {
            if (matches(w, keyword)) {
                b.append("<p><a href=\"").append(esc(w.address)).append("\">").append(esc(w.name)).append("</a> ").append(esc(w.intro)).append("</p>");
            }
        }
        return b.append(b.indexOf("<p>") < 0 ? "<p>没有找到相关网站</p>" : "").append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Text parts go to p, file parts to up; the body is read as ISO-8859-1 so bytes survive. */
    private static void multipart(String body, String boundary, Map<String, String> p, Map<String, Upload> up) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (file.find()) {
                Upload u = new Upload();
                u.name = file.group(1);
                u.data = value;
                up.put(name.group(1), u);
            } else {
                p.put(name.group(1), new String(value, UTF_8));
            }
        }
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
