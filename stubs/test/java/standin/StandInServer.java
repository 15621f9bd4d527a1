package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the operator's server (not available here): the API of the client library behind
 * com.lanvelor.jni.VideoApi (login, session, channel list, VOD catalogue), the DNS-over-HTTP
 * lookup, the EPG and channel icons, the VOD count map and posters, the self update with its APK,
 * the text ads, the stream addresses and the complaint service, all on 127.0.0.1:8771. Every reply
 * is computed from the data files under the class-path folder standin/ and from the request.
 */
public class StandInServer {
    public static final int PORT = 8771;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    /** Items per page when the request names none. */
    public static final int PAGE_SIZE = 20;

    // Result codes of the client library, as common.util.error.ErrorCodeUtil turns them into text.
    public static final int OK = 0;
    public static final int USER_NOT_EXIST = 202;
    public static final int PASSWD_ERROR = 203;
    public static final int ACCOUNT_EXPIRED = 204;
    public static final int ACCOUNT_USED = 207;
    public static final int ACCOUNT_UNBIND = 206;
    public static final int AUTO_LOGIN_FAIL = 105;
    public static final int SESSION_EXPIRED = 231;
    public static final int NO_DATA = 303;
    public static final int UPDATE_APP = 224;

    public static StandInServer instance;

    public HttpServer http;
    /** Session token -> user name. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** User name -> the device the account is bound to. */
    public final Map<String, String> bindings = new ConcurrentHashMap<>();
    /** Drama id -> views counted since start. */
    public final Map<Integer, Integer> views = new ConcurrentHashMap<>();
    public final List<JsonObject> complaints = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final JsonArray accounts = json("accounts.json").getAsJsonArray();
    public final AtomicInteger adTurn = new AtomicInteger();

    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            StandInServer server = new StandInServer();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.http.createContext("/", server::handle);
            server.http.setExecutor(Executors.newCachedThreadPool());
            server.http.start();
            instance = server;
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on " + BASE);
    }

    /** Forgets every session, as the operator's server does on a restart. */
    public void forgetSessions() {
        sessions.clear();
    }

    /** The account record (mutable: a test may change its password or end date). */
    public JsonObject account(String username) {
        for (JsonElement e : accounts) {
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.startsWith("/api/")) {
                JsonObject params = body.length > 0 ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
                send(ex, 200, "application/json", api(ex, path.substring(5), params).toString());
            } else if (path.equals("/resolve")) {
                send(ex, 200, "application/dns-json", resolve(query(ex, "name")).toString());
            } else if (path.startsWith("/epg/") && path.endsWith(".json") && exists("epg/" + name(path, ".json") + ".json")) {
                send(ex, 200, "application/json", epg(name(path, ".json")).toString());
            } else if (path.startsWith("/epg/") && path.endsWith(".png") && exists("epg/" + name(path, ".png") + ".json")) {
                send(ex, 200, "image/png", read("epg/icon.png"));
            } else if (path.equals("/vod/vodmap.json")) {
                send(ex, 200, "application/json", vodmap().toString());
            } else if (path.startsWith("/vod/poster/") && drama(intOf(name(path, ".png"))) != null) {
                send(ex, 200, "image/png", read("vod/poster.png"));
            } else if (path.startsWith("/vod/play/") && video(intOf(name(path, ""))) != null) {
                // The served clip stands for the whole title: its length is told in a header.
                int minutes = Integer.parseInt(drama(intOf(name(path, "")) / 1000).get("duration").getAsString());
                ex.getResponseHeaders().set("X-Duration-Ms", String.valueOf(minutes * 60000));
                send(ex, 200, "audio/wav", read("media/clip.wav"));
            } else if (path.startsWith("/stream/") && json("streams.json").getAsJsonObject().has(name(path, ""))) {
                send(ex, 200, "audio/wav", read("media/" + json("streams.json").getAsJsonObject().get(name(path, "")).getAsString()));
            } else if (path.equals("/update/self")) {
                send(ex, 200, "application/json", selfUpdate(false, "").toString());
            } else if (path.equals("/update/appinfo")) {
                send(ex, 200, "application/json", selfUpdate(true, query(ex, "q")).toString());
            } else if (path.equals("/update/ad")) {
                JsonArray ads = json("ads.json").getAsJsonArray();
                send(ex, 200, "application/json", ads.get(adTurn.getAndIncrement() % ads.size()).toString());
            } else if (path.equals("/update/" + md5(read("update/" + update().get("apk").getAsString())) + ".apk")) {
                // The APK is served under its MD5, which the app checks the download against. A
                // resumed download asks for the rest from a byte on; past the end there is none (416).
                byte[] apk = read("update/" + update().get("apk").getAsString());
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                if (from >= apk.length) {
                    send(ex, 416, "text/plain", "range not satisfiable");
                } else {
                    send(ex, from > 0 ? 206 : 200, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, apk.length));
                }
            } else if (path.equals("/complaint/broadcast") || path.equals("/complaint/tapplay")) {
                send(ex, 200, "application/json", complaint(path.endsWith("broadcast"), new String(body, StandardCharsets.UTF_8)).toString());
            } else {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // ---- client library API ----

    public JsonObject api(HttpExchange ex, String method, JsonObject p) {
        if (method.equals("ping")) {
            return code(OK);
        }
        if (method.equals("login") || method.equals("relogin")) {
            JsonObject account = account(str(p, "username"));
            if (account != null && account.has("minversion") && intOf(str(p, "version")) < account.get("minversion").getAsInt()) {
                // The operator requires a newer app for this account.
                return code(UPDATE_APP);
            }
            return login(ex, method.equals("login"), str(p, "username"), str(p, "password"), str(p, "device"));
        }
        String token = ex.getRequestHeaders().getFirst("Session");
        String user = token == null ? null : sessions.get(token);
        if (user == null) {
            return method.equals("get_live_tv_list") ? text(SESSION_EXPIRED) : code(SESSION_EXPIRED);
        }
        JsonObject account = account(user);
        switch (method) {
            case "keepalive":
                if (expired(account)) {
                    sessions.remove(token);
                    return code(ACCOUNT_EXPIRED);
                }
                return data(userInfo(account));
            case "logout":
            case "quit":
                sessions.remove(token);
                return code(OK);
            case "userb_unbind":
                if (account.get("unbind_enable").getAsInt() != 1) {
                    return code(ACCOUNT_UNBIND);
                }
                bindings.remove(user);
                sessions.values().removeAll(Collections.singleton(user));
                return code(OK);
            case "get_live_tv_list":
                JsonObject list = text(OK);
                list.add("data", liveList());
                return list;
            case "get_vod_hp_recmd_list":
                return data(homeRecommend());
            case "get_vod_dms_list":
                return data(categories(p.get("mtype").getAsInt()));
            case "get_vod_drama_list":
                return data(page(dramas(p.get("mtype").getAsInt(), p.get("cateid").getAsInt(), 0, 0, str(p, "skeyword")), p));
            case "get_vod_drama_filter":
                return data(filter(p.get("mtype").getAsInt()));
            case "get_vod_drama_filter_list":
                return data(page(dramas(p.get("mtype").getAsInt(), p.get("cateid").getAsInt(), p.get("regionid").getAsInt(), p.get("rdateid").getAsInt(), ""), p));
            case "get_vod_drama_recmd_list":
                JsonObject drama = drama(p.get("dramaid").getAsInt());
                return drama == null ? code(NO_DATA) : data(details(drama));
            case "set_vod_drama_view":
                JsonObject viewed = drama(p.get("dramaid").getAsInt());
                if (viewed == null) {
                    return code(NO_DATA);
                }
                views.merge(viewed.get("did").getAsInt(), 1, Integer::sum);
                JsonObject count = new JsonObject();
                count.addProperty("dramaid", viewed.get("did").getAsInt());
                count.addProperty("views", viewsOf(viewed));
                return data(count);
            default:
                return code(NO_DATA);
        }
    }

    /** Checks the account for real; login (automatic) without a kept account fails on its own code. */
    public JsonObject login(HttpExchange ex, boolean automatic, String username, String password, String device) {
        if (automatic && username.isEmpty()) {
            return code(AUTO_LOGIN_FAIL);
        }
        JsonObject account = account(username);
        if (account == null) {
            return code(USER_NOT_EXIST);
        }
        if (!account.get("password").getAsString().equals(password)) {
            return code(PASSWD_ERROR);
        }
        if (expired(account)) {
            return code(ACCOUNT_EXPIRED);
        }
        String bound = bindings.putIfAbsent(username, device);
        if (bound != null && !bound.equals(device)) {
            return code(ACCOUNT_USED);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, username);
        ex.getResponseHeaders().set("Session", token);
        return data(userInfo(account));
    }

    public static boolean expired(JsonObject account) {
        return LocalDate.now().isAfter(LocalDate.parse(account.get("enddate").getAsString()));
    }

    public static JsonObject userInfo(JsonObject account) {
        JsonObject info = new JsonObject();
        info.addProperty("username", account.get("username").getAsString());
        info.addProperty("pwd", account.get("password").getAsString());
        for (String key : new String[]{"svctype", "usertype", "devtype", "unbind_enable"}) {
            info.addProperty(key, account.get(key).getAsInt());
        }
        // Days left, the end date counting as a day of use.
        info.addProperty("vdays", LocalDate.parse(account.get("enddate").getAsString()).toEpochDay() - LocalDate.now().toEpochDay() + 1);
        return info;
    }

    public static JsonArray liveList() {
        JsonArray cates = new JsonArray();
        for (JsonElement c : json("live.json").getAsJsonArray()) {
            JsonObject cate = c.getAsJsonObject().deepCopy();
            JsonArray channels = new JsonArray();
            for (JsonElement ch : cate.remove("list").getAsJsonArray()) {
                JsonObject channel = ch.getAsJsonObject().deepCopy();
                channel.addProperty("url", channel.remove("sources").toString());
                channels.add(channel);
            }
            cate.add("list", channels);
            cates.add(cate);
        }
        return cates;
    }

    // ---- VOD ----

    public static JsonObject catalogue() {
        return json("vod/catalogue.json").getAsJsonObject();
    }

    public static JsonObject drama(int did) {
        for (JsonElement e : catalogue().getAsJsonArray("dramas")) {
            if (e.getAsJsonObject().get("did").getAsInt() == did) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public int viewsOf(JsonObject drama) {
        return drama.get("views").getAsInt() + views.getOrDefault(drama.get("did").getAsInt(), 0);
    }

    /** The listed form of a drama; its image name is completed by the reply's type_dm. */
    public static JsonObject brief(JsonObject drama) {
        JsonObject info = new JsonObject();
        info.addProperty("did", drama.get("did").getAsInt());
        info.addProperty("dname", drama.get("dname").getAsString());
        info.addProperty("image", drama.get("did").getAsInt() + ".png");
        info.addProperty("rtval", drama.get("rtval").getAsString());
        info.addProperty("mtype", drama.get("mtype").getAsInt());
        return info;
    }

    public static JsonArray briefs(List<JsonObject> dramas, int from, int count) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(dramas.size(), from + count); i++) {
            list.add(brief(dramas.get(i)));
        }
        return list;
    }

    /** Dramas of a type (0: every type but the adult one, 6), narrowed by each non-zero filter. */
    public static List<JsonObject> dramas(int mtype, int cateid, int regionid, int year, String keyword) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalogue().getAsJsonArray("dramas")) {
            JsonObject d = e.getAsJsonObject();
            if ((mtype == 0 ? d.get("mtype").getAsInt() != 6 : d.get("mtype").getAsInt() == mtype)
                    && (cateid == 0 || d.get("cateid").getAsInt() == cateid)
                    && (regionid == 0 || d.get("region").getAsInt() == regionid)
                    && (year == 0 || d.get("rdate").getAsString().startsWith(year + "-"))
                    && d.get("dname").getAsString().toLowerCase().contains(keyword.toLowerCase())) {
                list.add(d);
            }
        }
        return list;
    }

    public static JsonObject page(List<JsonObject> dramas, JsonObject p) {
        int size = p.has("pagesize") && p.get("pagesize").getAsInt() > 0 ? p.get("pagesize").getAsInt() : PAGE_SIZE;
        int index = p.has("pageidx") ? Math.max(1, p.get("pageidx").getAsInt()) : 1;
        JsonObject page = new JsonObject();
        page.addProperty("type_dm", BASE + "/vod/poster/");
        page.add("drama_list", briefs(dramas, (index - 1) * size, size));
        return page;
    }

    public JsonObject homeRecommend() {
        JsonObject home = new JsonObject();
        String[] keys = {"Movies", "Series", "Animes"};
        int[] types = {1, 2, 4};
        for (int i = 0; i < keys.length; i++) {
            List<JsonObject> all = dramas(types[i], 0, 0, 0, "");
            List<JsonObject> recommend = new ArrayList<>();
            for (JsonObject d : all) {
                if (d.get("recommend").getAsInt() == 1) {
                    recommend.add(d);
                }
            }
            List<JsonObject> newest = new ArrayList<>(all);
            newest.sort(Comparator.comparing((JsonObject d) -> d.get("rdate").getAsString()).reversed());
            List<JsonObject> hottest = new ArrayList<>(all);
            hottest.sort(Comparator.comparingInt(this::viewsOf).reversed());
            JsonObject type = new JsonObject();
            type.add("recommend", briefs(recommend, 0, 10));
            type.add("newest", briefs(newest, 0, 10));
            type.add("hottest", briefs(hottest, 0, 10));
            type.addProperty("type_dm", BASE + "/vod/poster/");
            home.add(keys[i], type);
        }
        return home;
    }

    /** The categories of a type, each with its first page. */
    public static JsonObject categories(int mtype) {
        JsonArray cates = new JsonArray();
        for (JsonElement e : catalogue().getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("mtype").getAsInt() == mtype) {
                JsonObject cate = new JsonObject();
                cate.addProperty("cateid", c.get("cateid").getAsInt());
                cate.addProperty("catename", c.get("catename").getAsString());
                cate.addProperty("seq", c.get("seq").getAsInt());
                cate.add("drama_list", briefs(dramas(mtype, c.get("cateid").getAsInt(), 0, 0, ""), 0, PAGE_SIZE));
                cates.add(cate);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("type_dm", BASE + "/vod/poster/");
        data.add("all_drama_list", cates);
        return data;
    }

    /** The choices that narrow a type: its categories, the regions and the release years it has. */
    public static JsonObject filter(int mtype) {
        JsonArray cates = new JsonArray();
        for (JsonElement e : catalogue().getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("mtype").getAsInt() == mtype) {
                cates.add(item(e.getAsJsonObject().get("cateid").getAsInt(), e.getAsJsonObject().get("catename").getAsString()));
            }
        }
        Map<Integer, String> regions = new TreeMap<>();
        Map<Integer, String> years = new TreeMap<>(Collections.reverseOrder());
        for (JsonObject d : dramas(mtype, 0, 0, 0, "")) {
            for (JsonElement r : catalogue().getAsJsonArray("regions")) {
                if (r.getAsJsonObject().get("id").getAsInt() == d.get("region").getAsInt()) {
                    regions.put(d.get("region").getAsInt(), r.getAsJsonObject().get("name").getAsString());
                }
            }
            years.put(Integer.parseInt(d.get("rdate").getAsString().substring(0, 4)), d.get("rdate").getAsString().substring(0, 4));
        }
        JsonObject filter = new JsonObject();
        filter.add("cate_list", cates);
        filter.add("region_list", items(regions));
        filter.add("rdate_list", items(years));
        return filter;
    }

    public static JsonObject item(int id, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        return item;
    }

    public static JsonArray items(Map<Integer, String> map) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String> e : map.entrySet()) {
            list.add(item(e.getKey(), e.getValue()));
        }
        return list;
    }

    /**
     * The videos of a drama: one per version (language) of a movie, id did*1000+n; one per episode
     * of a series, id did*1000+season*100+episode.
     */
    public static JsonArray videos(JsonObject drama) {
        JsonArray videos = new JsonArray();
        int did = drama.get("did").getAsInt();
        if (drama.has("versions")) {
            JsonArray versions = drama.getAsJsonArray("versions");
            for (int i = 0; i < versions.size(); i++) {
                videos.add(video(drama, did * 1000 + i + 1, 1, i + 1, "", versions.get(i).getAsString(),
                        drama.get("dname").getAsString() + (versions.size() > 1 ? " (" + versions.get(i).getAsString() + ")" : "")));
            }
        } else {
            JsonArray seasons = drama.getAsJsonArray("episodes");
            for (int s = 1; s <= seasons.size(); s++) {
                for (int e = 1; e <= seasons.get(s - 1).getAsInt(); e++) {
                    String tag = String.format("S%02dE%02d", s, e);
                    videos.add(video(drama, did * 1000 + s * 100 + e, s, e, tag, "", drama.get("dname").getAsString() + " " + tag));
                }
            }
        }
        return videos;
    }

    public static JsonObject video(JsonObject drama, int videoid, int season, int episode, String tag, String language, String name) {
        JsonObject video = new JsonObject();
        video.addProperty("videoid", videoid);
        video.addProperty("dramaid", drama.get("did").getAsInt());
        video.addProperty("videoname", name);
        video.addProperty("season", season);
        video.addProperty("episode", episode);
        video.addProperty("ep_tag", tag);
        video.addProperty("language", language);
        video.addProperty("p2purl", BASE + "/vod/play/" + videoid);
        return video;
    }

    public static JsonObject video(int videoid) {
        JsonObject drama = drama(videoid / 1000);
        if (drama != null) {
            for (JsonElement v : videos(drama)) {
                if (v.getAsJsonObject().get("videoid").getAsInt() == videoid) {
                    return v.getAsJsonObject();
                }
            }
        }
        return null;
    }

    public static JsonObject details(JsonObject drama) {
        JsonObject d = new JsonObject();
        for (String key : new String[]{"dname", "rtval", "rdate", "duration", "director", "actors", "desc"}) {
            d.addProperty(key, drama.get(key).getAsString());
        }
        d.addProperty("did", drama.get("did").getAsInt());
        d.addProperty("image", BASE + "/vod/poster/" + drama.get("did").getAsInt() + ".png");
        for (JsonElement r : catalogue().getAsJsonArray("regions")) {
            if (r.getAsJsonObject().get("id").getAsInt() == drama.get("region").getAsInt()) {
                d.addProperty("country", r.getAsJsonObject().get("name").getAsString());
            }
        }
        for (JsonElement c : catalogue().getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("cateid").getAsInt() == drama.get("cateid").getAsInt()) {
                d.addProperty("catename", c.getAsJsonObject().get("catename").getAsString());
            }
        }
        d.add("drama_info", videos(drama));
        List<JsonObject> related = dramas(drama.get("mtype").getAsInt(), drama.get("cateid").getAsInt(), 0, 0, "");
        related.removeIf(o -> o.get("did").getAsInt() == drama.get("did").getAsInt());
        JsonObject recmd = new JsonObject();
        recmd.addProperty("type_dm", BASE + "/vod/poster/");
        recmd.add("drama_list", briefs(related, 0, 10));
        d.add("drama_recmd_info", recmd);
        return d;
    }

    /** How many titles each category holds. */
    public static JsonObject vodmap() {
        JsonArray lists = new JsonArray();
        for (JsonElement e : catalogue().getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("type", c.get("mtype").getAsInt());
            item.addProperty("cateid", c.get("cateid").getAsInt());
            item.addProperty("num", dramas(c.get("mtype").getAsInt(), c.get("cateid").getAsInt(), 0, 0, "").size());
            lists.add(item);
        }
        JsonObject map = new JsonObject();
        map.addProperty("createtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        map.add("vodlists", lists);
        return map;
    }

    // ---- EPG ----

    /**
     * The channel's daily schedule laid on the dates from two days ago to a week ahead, in the
     * channel's time zone, so that today and yesterday always have programmes. A programme with
     * "days" (1 Monday .. 7 Sunday) is laid on those weekdays only.
     */
    public static JsonObject epg(String alias) {
        JsonObject src = json("epg/" + alias + ".json").getAsJsonObject();
        ZoneId zone = ZoneId.of(src.get("timezone").getAsString());
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        LocalDate today = LocalDate.now(zone);
        JsonArray list = new JsonArray();
        for (int day = -2; day <= 7; day++) {
            LocalDateTime midnight = today.plusDays(day).atStartOfDay();
            for (JsonElement e : src.getAsJsonArray("day")) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("days") && !p.getAsJsonArray("days").contains(new JsonPrimitive(midnight.getDayOfWeek().getValue()))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("time", midnight.plusMinutes(minutes(p.get("start").getAsString())).format(format) + "--"
                        + midnight.plusMinutes(minutes(p.get("end").getAsString())).format(format));
                item.addProperty("title", p.get("title").getAsString());
                item.addProperty("desc", p.get("desc").getAsString());
                list.add(item);
            }
        }
        JsonObject epg = new JsonObject();
        epg.addProperty("createtime", LocalDateTime.now(zone).format(format));
        epg.addProperty("timezone", src.get("timezone").getAsString());
        epg.addProperty("id", src.get("id").getAsInt());
        epg.addProperty("channelName", src.get("channelName").getAsString());
        epg.add("epgList", list);
        return epg;
    }

    public static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    // ---- DNS, update, complaints ----

    public static JsonObject resolve(String name) {
        JsonObject hosts = json("hosts.json").getAsJsonObject();
        JsonObject reply = new JsonObject();
        // Answers in the DNS JSON form with RCODE 0 (NOERROR) or 3 (NXDOMAIN) and at most one type
        // 1 (A) record. Unlike public DNS-over-HTTPS JSON resolvers, it ignores any requested
        // record type and gives the answer no TTL.
        reply.addProperty("Status", hosts.has(name) ? 0 : 3);
        if (hosts.has(name)) {
            JsonObject answer = new JsonObject();
            answer.addProperty("name", name);
            answer.addProperty("type", 1);
            answer.addProperty("data", hosts.get(name).getAsString());
            JsonArray answers = new JsonArray();
            answers.add(answer);
            reply.add("Answer", answers);
        }
        return reply;
    }

    public static JsonObject update() {
        return json("update.json").getAsJsonObject();
    }

    /**
     * The newest version's app info; the APK's address is named by its MD5. The app-info address reads
     * the device's request q and encrypts its content, both with des.
     */
    public static JsonObject selfUpdate(boolean encrypted, String q) throws Exception {
        JsonObject u = update();
        if (!q.isEmpty()) {
            JsonObject device = JsonParser.parseString(new String(des(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(q.trim())), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!str(device, "pkgname").equals(u.get("pkgname").getAsString())) {
                JsonObject none = new JsonObject();
                none.addProperty("code", 1);
                none.addProperty("msg", "no update for " + str(device, "pkgname"));
                return none;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("name", u.get("name").getAsString());
        info.addProperty("pkgname", u.get("pkgname").getAsString());
        info.addProperty("versionname", u.get("versionname").getAsString());
        info.addProperty("versioncode", u.get("versioncode").getAsInt());
        info.addProperty("installmodel", u.get("installmodel").getAsInt());
        info.addProperty("log", u.get("log").getAsString());
        info.addProperty("description", u.get("log").getAsString());
        String md5 = md5(read("update/" + u.get("apk").getAsString()));
        info.addProperty("downurl", BASE + "/update/" + md5 + ".apk");
        info.addProperty("md5", md5);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        if (encrypted) {
            reply.addProperty("content", Base64.getUrlEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, info.toString().getBytes(StandardCharsets.UTF_8))));
        } else {
            reply.addProperty("content", info.toString());
        }
        return reply;
    }

    /**
     * DES as the app's UrlBuilder: CBC with a zero IV, PKCS5 padding, the key "yyyyMMddHHmmss" (DES
     * takes its first 8 bytes).
     */
    public static byte[] des(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec("yyyyMMddHHmmss".getBytes(StandardCharsets.UTF_8), 0, 8, "DES"), new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    /** Checks the posted fields and keeps the complaint; code "200" when it is taken. */
    public JsonObject complaint(boolean live, String body) {
        JsonObject c;
        try {
            c = JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception e) {
            return reply("400", "body is not JSON");
        }
        String[] fields = live ? new String[]{"exceptionId", "programId", "programType", "programName", "appName", "username", "pathPos"}
                : new String[]{"exceptionId", "programId", "programType", "programName", "appName", "username", "season", "episode"};
        for (String field : fields) {
            if (str(c, field).isEmpty()) {
                return reply("400", "missing " + field);
            }
        }
        if (!str(c, "exceptionId").matches("[1-9][0-9]*")) {
            return reply("400", "bad exceptionId");
        }
        if (live != str(c, "programType").equals("0")) {
            return reply("400", "bad programType");
        }
        if (account(str(c, "username")) == null) {
            return reply("403", "unknown user");
        }
        c.addProperty("kind", live ? "broadcast" : "tapplay");
        complaints.add(c);
        return reply("200", "complaint " + complaints.size() + " received");
    }

    // ---- helpers ----

    public static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("ret_code", code);
        return o;
    }

    /** The channel list gives its ret_code as a string. */
    public static JsonObject text(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("ret_code", String.valueOf(code));
        return o;
    }

    public static JsonObject data(JsonElement data) {
        JsonObject o = code(OK);
        o.add("data", data);
        return o;
    }

    public static JsonObject reply(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    public static int intOf(String s) {
        return s.matches("[0-9]{1,9}") ? Integer.parseInt(s) : -1;
    }

    /** The last path segment without its suffix. */
    public static String name(String path, String suffix) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        return last.endsWith(suffix) ? last.substring(0, last.length() - suffix.length()) : last;
    }

    public static String query(HttpExchange ex, String key) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    public static boolean exists(String name) {
        return !name.contains("..") && StandInServer.class.getResource("/standin/" + name) != null;
    }

    public static byte[] read(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name)) {
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + name, e);
        }
    }

    public static JsonElement json(String name) {
        return JsonParser.parseString(new String(read(name), StandardCharsets.UTF_8));
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
