/*
 * Stand-in for the app's backend, which can't be had: the catalogue (seeded from seed.json) and
 * the per-user state of the stand-in server, with one answer per call the app's code makes.
 * Billing answers unpaid; only test code marks an item or package paid.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Store {
    /** An error answer: thrown by a call, turned into the envelope by {@link #call}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    static final int NOT_FOUND = 1, LOGIN = 2, UNPAID = 3, EXPIRED = 401;
    static final int PAGE_ITEMS = 6;

    final Properties cfg;
    final String base;
    final JsonObject seed;
    final Map<Integer, JsonObject> clips, films, cats, chans, cols, events, packages;
    final Map<String, JsonObject> accounts = new LinkedHashMap<>(), notifs = new LinkedHashMap<>();
    // State
    final List<StandInServer.Req> log = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>(), expired = new HashMap<>();
    final Map<String, Map<Integer, Integer>> favs = new HashMap<>();
    final Map<String, LinkedList<String>> history = new HashMap<>();
    final Map<String, Map<String, Long>> paid = new HashMap<>();
    final Map<String, Map<String, String>> readAt = new HashMap<>();
    final List<Map<String, String>> sms = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    final Map<String, String> validated = new LinkedHashMap<>();
    final LinkedList<String> keys = new LinkedList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int uploadCount;

    Store(String seedText, Properties cfg, String base) {
        this.cfg = cfg;
        this.base = base;
        seed = JsonParser.parseString(seedText).getAsJsonObject();
        clips = index("clips", "id");
        films = index("films", "id");
        cats = index("categories", "id");
        chans = index("channels", "id");
        cols = index("collections", "id");
        events = index("events", "id");
        packages = index("packages", "id_package");
        for (JsonElement e : seed.getAsJsonArray("accounts")) accounts.put(s(e, "msisdn"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("notifications")) notifs.put(s(e, "id"), e.getAsJsonObject());
    }

    private Map<Integer, JsonObject> index(String list, String key) {
        Map<Integer, JsonObject> m = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray(list)) m.put(e.getAsJsonObject().get(key).getAsInt(), e.getAsJsonObject());
        return m;
    }

    // ---- dispatch ----------------------------------------------------------------------------

    JsonObject call(String path, Map<String, String> p, String client, byte[] file) {
        String type = p.containsKey("type") ? p.get("type") : "";
        try {
            switch (path) {
                case "app/get-public-key": return publicKey();
                case "app/validate": return validate(p, client);
                case "app/check-version-info": return checkVersion(p);
                case "app/upload-avatar": return uploadAvatar(p, file);
                case "app/account": return account(type, p, client);
                case "app/package": return packages(type, p, client);
                case "media": case "app/media": return media(type, p, client);
                default: throw new Fail(NOT_FOUND, "Không có phương thức " + path);
            }
        } catch (Fail f) {
            return env(f.code, f.getMessage());
        }
    }

    private JsonObject media(String type, Map<String, String> p, String client) {
        switch (type) {
            case "getSelectedMediaList": return list(refs("menu", true), p);
            case "gethome": return list(home(), p);
            case "getHotMediaList": return list(slides(0), p);
            case "getSlideByChannel": return list(slides(num(p, "id", -1)), p);
            case "hottags": return list(hotTags(), p);
            case "gethotcollection": return list(refs("hot_collections", false), p);
            case "channeldetail": return channelDetail(p, client);
            case "categoryclipbyparent": return list(subCategories(p, "clip"), p);
            case "categoryfilmbyparent": return list(subCategories(p, "film"), p);
            case "getvideobycategory": case "getfilmbycategory":
                return list(mediaOfCategory(need(cats, p, "cat_id", "Chuyên mục"), type.contains("video") ? "clip" : "film"), p);
            case "getvideobycollection": case "getfilmbycollection":
                return list(mediaOfCollection(need(cols, p, "collection_id", "Bộ sưu tập"), type.contains("video") ? "clip" : "film"), p);
            case "clipdetail": return ok(clip(need(clips, p, "id", "Clip")), "");
            case "filmdetail": return ok(film(need(films, p, "id", "Phim"), true), "");
            case "cliprelated": case "filmrelated": return related(type.startsWith("clip") ? "clip" : "film", p);
            case "checkviewclip": return checkView("clip", need(clips, p, "id", "Clip"), client);
            case "checkviewfilm": return checkView("film", need(films, p, "id", "Phim"), client);
            case "buyclip": return buy("clip", need(clips, p, "clip_id", "Clip"), client);
            case "buyfilm": return buy("film", need(films, p, "film_id", "Phim"), client);
            case "urlstreamingclip": return stream("clip", need(clips, p, "id", "Clip"), null, client);
            case "urlstreamingclipoffilm": return stream("film", need(films, p, "film_id", "Phim"), p.get("clip_id"), client);
            case "searchsuggestion": return suggest(p);
            case "search": return list(search(p), p);
            case "historyclip": case "historyfilm": return list(history(type.substring(7), client), p);
            case "Listfavourite": return list(favourites(client), p);
            case "updatefavourite": case "updatestatusfavourite": return favourite(type.equals("updatefavourite"), p, client);
            case "countnotifynew": return countNotify(client);
            case "listnotify": return list(notifications(client), p);
            case "readnotify": return readNotify(p, client);
            case "listevent": return list(eventList(), p);
            case "detailvent": return ok(event(need(events, p, "id", "Sự kiện")), "");
            case "feedback": return feedback(p, client);
            case "getContentRegister": {
                JsonObject o = ok(null, "");
                o.addProperty("html", seed.get("register_html").getAsString());
                return o;
            }
            case "device_subscribe": return subscribe(p);
            case "get_regid": return regid(p);
            default: throw new Fail(NOT_FOUND, "Không hỗ trợ type=" + type);
        }
    }

    // ---- envelope, parameters, paging --------------------------------------------------------

    static JsonObject env(int error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_message", message == null ? "" : message);
        return o;
    }

    static JsonObject ok(JsonElement data, String message) {
        JsonObject o = env(0, message);
        if (data != null) o.add("data", data);
        return o;
    }

    /** A list answer: the slice [offset, offset+limit) of all, with total = all.size(). */
    static JsonObject list(List<JsonObject> all, Map<String, String> p) {
        int offset = Math.max(0, num(p, "offset", 0)), limit = num(p, "limit", Integer.MAX_VALUE);
        JsonArray a = new JsonArray();
        for (int i = offset; i < all.size() && a.size() < limit; i++) a.add(all.get(i));
        JsonObject o = ok(a, "");
        o.addProperty("total", all.size());
        return o;
    }

    static int num(Map<String, String> p, String key, int def) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(NOT_FOUND, "Tham số " + key + " không hợp lệ");
        }
    }

    static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static JsonObject need(Map<Integer, JsonObject> m, Map<String, String> p, String key, String what) {
        JsonObject o = m.get(num(p, key, -1));
        if (o == null) throw new Fail(NOT_FOUND, what + " không tồn tại");
        return o;
    }

    static String s(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- who is calling (one current account per client address) ----------------------------

    /** The client's current account, or null; answers 401 only for a session a test expired. */
    private JsonObject user(String client, boolean required) {
        if (expired.containsKey(client)) throw new Fail(EXPIRED, "Phiên đăng nhập đã hết hạn");
        JsonObject a = accounts.get(sessions.get(client));
        if (a == null && required) throw new Fail(LOGIN, "Bạn cần đăng nhập để dùng chức năng này");
        return a;
    }

    private static String key(JsonObject account) {
        return account == null ? "" : s(account, "msisdn");
    }

    // ---- views of the catalogue ---------------------------------------------------------------

    String img(String name) {
        return base + "files/img/" + name + ".png";
    }

    private JsonObject thumbs(JsonObject o, String name) {
        String url = img(name);
        o.addProperty("large_thumb_url", url);
        o.addProperty("medium_thumb_url", url);
        o.addProperty("small_thumb_url", url);
        return o;
    }

    JsonObject clip(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("category_name", s(cats.get(n(c, "cat_id")), "title"));
        o.addProperty("content_type", 1);
        if (!o.has("description")) o.addProperty("description", "<p>" + s(c, "title") + "</p>");
        return thumbs(o, "clip-" + n(c, "id"));
    }

    JsonObject film(JsonObject f, boolean withVolume) {
        JsonObject o = f.deepCopy();
        o.remove("volume");
        o.addProperty("category_name", s(cats.get(n(f, "cat_id")), "title"));
        o.addProperty("content_type", 2);
        if (!o.has("description")) o.addProperty("description", "<p>" + s(f, "title") + "</p>");
        if (withVolume) {
            JsonArray vol = new JsonArray();
            for (JsonElement e : f.getAsJsonArray("volume")) {
                JsonObject ch = e.getAsJsonObject().deepCopy();
                if (!ch.has("trailer")) ch.addProperty("trailer", 0);
                ch.addProperty("thumbUrl", img("chap-" + n(ch, "id")));
                vol.add(ch);
            }
            o.add("volume", vol);
        }
        return thumbs(o, "film-" + n(f, "id"));
    }

    private JsonObject media(String kind, JsonObject item) {
        return kind.equals("clip") ? clip(item) : film(item, false);
    }

    /** A channel (1), category (0) or collection (2) as the menu, home and hot lists show it. */
    private JsonObject group(int channel, JsonObject src) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n(src, "id"));
        o.addProperty("title", s(src, "title"));
        o.addProperty("type", s(src, "type"));
        o.addProperty("channel", channel);
        o.addProperty("large_thumb_url", img((channel == 1 ? "chan-" : channel == 2 ? "col-" : "cat-") + n(src, "id")));
        return o;
    }

    private JsonObject byRef(JsonObject ref) {
        int ch = n(ref, "channel");
        JsonObject src = (ch == 1 ? chans : ch == 2 ? cols : cats).get(n(ref, "id"));
        if (src == null) throw new IllegalStateException("seed: unknown reference " + ref);
        return src;
    }

    private List<JsonObject> categoriesOf(int channel, String type) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : cats.values())
            if (n(c, "parent") == channel && (type == null || type.equals(s(c, "type")))) r.add(c);
        return r;
    }

    private JsonArray categoryRows(int channel) {
        JsonArray a = new JsonArray();
        for (JsonObject c : categoriesOf(channel, null)) a.add(group(0, c));
        return a;
    }

    private List<JsonObject> refs(String list, boolean withCategories) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            JsonObject ref = e.getAsJsonObject(), o = group(n(ref, "channel"), byRef(ref));
            if (withCategories && n(ref, "channel") == 1) o.add("items", categoryRows(n(ref, "id")));
            r.add(o);
        }
        return r;
    }

    List<JsonObject> mediaOfCategory(JsonObject cat, String kind) {
        List<JsonObject> r = new ArrayList<>();
        if (!kind.equals(s(cat, "type"))) return r;
        for (JsonObject m : (kind.equals("clip") ? clips : films).values())
            if (n(m, "cat_id") == n(cat, "id")) r.add(media(kind, m));
        return r;
    }

    List<JsonObject> mediaOfCollection(JsonObject col, String kind) {
        List<JsonObject> r = new ArrayList<>();
        if (!kind.equals(s(col, "type"))) return r;
        for (JsonElement id : col.getAsJsonArray("items")) r.add(media(kind, (kind.equals("clip") ? clips : films).get(id.getAsInt())));
        return r;
    }

    private static JsonArray first(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < l.size() && i < PAGE_ITEMS; i++) a.add(l.get(i));
        return a;
    }

    private List<JsonObject> home() {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("home")) {
            JsonObject ref = e.getAsJsonObject(), src = byRef(ref), o = group(n(ref, "channel"), src);
            List<JsonObject> items = new ArrayList<>();
            if (n(ref, "channel") == 1) {
                for (JsonObject c : categoriesOf(n(src, "id"), null)) items.addAll(mediaOfCategory(c, s(c, "type")));
            } else if (n(ref, "channel") == 2) {
                items = mediaOfCollection(src, s(src, "type"));
            } else {
                items = mediaOfCategory(src, s(src, "type"));
            }
            o.add("items", first(items));
            r.add(o);
        }
        return r;
    }

    /** Home slides (channel 0) or the slides of one channel. */
    private List<JsonObject> slides(int channel) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("slides")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (n(o, "channel_id") != channel) continue;
            o.remove("channel_id");
            r.add(thumbs(o, "slide-" + n(o, "id")));
        }
        return r;
    }

    private List<JsonObject> hotTags() {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("hot_tags")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("img_thum", img("tag-" + n(o, "id")));
            r.add(o);
        }
        return r;
    }

    private JsonObject channelDetail(Map<String, String> p, String client) {
        JsonObject ch = need(chans, p, "id", "Kênh"), o = group(1, ch);
        JsonObject a = user(client, false);
        Integer like = a == null ? null : favMap(a).get(n(ch, "id"));
        o.addProperty("is_like", like != null && like == 1 ? 1 : 0);
        o.add("items", categoryRows(n(ch, "id")));
        return ok(o, "");
    }

    private List<JsonObject> subCategories(Map<String, String> p, String kind) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : categoriesOf(num(p, "parent_id", -1), kind)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", n(c, "id"));
            o.addProperty("title", s(c, "title"));
            thumbs(o, "cat-" + n(c, "id"));
            List<JsonObject> items = mediaOfCategory(c, kind);
            if (!items.isEmpty()) o.add("items", first(items)); // a sub-category without items has none
            r.add(o);
        }
        return r;
    }

    private JsonObject related(String kind, Map<String, String> p) {
        JsonObject item = need(kind.equals("clip") ? clips : films, p, "id", kind.equals("clip") ? "Clip" : "Phim");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject m : mediaOfCategory(cats.get(n(item, "cat_id")), kind))
            if (n(m, "id") != n(item, "id")) r.add(m);
        return list(r, p);
    }

    private List<JsonObject> eventList() {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject e : events.values()) r.add(event(e));
        return r;
    }

    private JsonObject event(JsonObject e) {
        return thumbs(e.deepCopy(), "event-" + n(e, "id"));
    }

    // ---- search --------------------------------------------------------------------------------

    /** Lower case without Vietnamese diacritics (đ becomes d) and with single spaces. */
    static String fold(String s) {
        String d = Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
        return d.replaceAll("\\p{M}+", "").replace('đ', 'd').trim().replaceAll("\\s+", " ");
    }

    private List<JsonObject> search(Map<String, String> p) {
        String kind = "film".equals(str(p, "typecontent")) ? "film" : "clip", k = fold(str(p, "keyword"));
        List<JsonObject> r = new ArrayList<>();
        if (k.isEmpty()) return r;
        for (JsonObject m : (kind.equals("clip") ? clips : films).values())
            if (fold(s(m, "title")).contains(k)) r.add(media(kind, m));
        return r;
    }

    private JsonObject suggest(Map<String, String> p) {
        String k = fold(str(p, "keyword"));
        LinkedHashSet<String> found = new LinkedHashSet<>();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("hot_tags")) {
            JsonObject t = new JsonObject();
            t.addProperty("title", s(e, "name"));
            all.add(t);
        }
        all.addAll(clips.values());
        all.addAll(films.values());
        for (JsonObject o : all)
            if (!k.isEmpty() && found.size() < 10 && fold(s(o, "title")).contains(k)) found.add(s(o, "title"));
        JsonArray a = new JsonArray();
        for (String t : found) a.add(t);
        return ok(a, "");
    }

    // ---- rights, billing, streams, history ---------------------------------------------------

    private boolean canView(String kind, JsonObject item, JsonObject account) {
        return n(item, "streaming_price") == 0 || paidMap(key(account)).containsKey(kind + ":" + n(item, "id"));
    }

    private Map<String, Long> paidMap(String msisdn) {
        Map<String, Long> m = paid.get(msisdn);
        if (m == null) paid.put(msisdn, m = new LinkedHashMap<>());
        return m;
    }

    private static String what(String kind) {
        return kind.equals("clip") ? "clip" : "phim";
    }

    private JsonObject checkView(String kind, JsonObject item, String client) {
        JsonObject a = user(client, false);
        boolean view = canView(kind, item, a);
        String msg = view ? "" : (a == null ? "Vui lòng đăng nhập và mua " : "Bạn cần mua ") + what(kind)
                + " này (" + n(item, "streaming_price") + " VNĐ) để xem";
        JsonObject o = ok(null, msg);
        o.addProperty("view", view ? 1 : 0);
        return o;
    }

    private JsonObject buy(String kind, JsonObject item, String client) {
        JsonObject a = user(client, true);
        if (canView(kind, item, a)) return ok(null, "Bạn đã có quyền xem " + what(kind) + " này");
        throw new Fail(UNPAID, "Giao dịch chưa thành công: chưa thanh toán được " + n(item, "streaming_price")
                + " VNĐ cho " + what(kind) + " \"" + s(item, "title") + "\"");
    }

    private JsonObject stream(String kind, JsonObject item, String chapter, String client) {
        JsonObject a = user(client, false);
        String name = kind + "-" + n(item, "id");
        if (chapter != null) {
            boolean found = false;
            for (JsonElement e : item.getAsJsonArray("volume")) found |= chapter.trim().equals(s(e, "id"));
            if (!found) throw new Fail(NOT_FOUND, "Tập phim không tồn tại");
            name += "-" + chapter.trim();
        }
        if (!canView(kind, item, a)) throw new Fail(UNPAID, "Bạn cần mua " + what(kind) + " này để xem");
        if (a != null) {
            LinkedList<String> h = history.get(key(a));
            if (h == null) history.put(key(a), h = new LinkedList<>());
            h.remove(kind + ":" + n(item, "id"));
            h.addFirst(kind + ":" + n(item, "id"));
        }
        JsonArray urls = new JsonArray();
        // Every item comes in 360, 480 and 720 unless the seed names its own "qualities".
        JsonArray qualities = item.has("qualities") ? item.getAsJsonArray("qualities") : JsonParser.parseString("[360, 480, 720]").getAsJsonArray();
        for (JsonElement e : qualities) {
            int q = e.getAsInt();
            JsonObject u = new JsonObject();
            u.addProperty("url", base + "files/media/" + name + "-" + q + ".mp4");
            u.addProperty("type", q);
            urls.add(u);
        }
        return ok(urls, "");
    }

    private List<JsonObject> history(String kind, String client) {
        List<JsonObject> r = new ArrayList<>();
        LinkedList<String> h = history.get(key(user(client, true)));
        if (h != null) for (String k : h)
            if (k.startsWith(kind + ":")) r.add(media(kind, (kind.equals("clip") ? clips : films).get(Integer.parseInt(k.substring(kind.length() + 1)))));
        return r;
    }

    // ---- favourites ----------------------------------------------------------------------------

    private Map<Integer, Integer> favMap(JsonObject account) {
        Map<Integer, Integer> m = favs.get(key(account));
        if (m == null) favs.put(key(account), m = new LinkedHashMap<>());
        return m;
    }

    private List<JsonObject> favourites(String client) {
        List<JsonObject> r = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : favMap(user(client, true)).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getKey());
            o.addProperty("title", s(chans.get(e.getKey()), "title"));
            o.addProperty("status", e.getValue());
            r.add(o);
        }
        return r;
    }

    /** updatefavourite adds (1) or removes (0) a row; updatestatusfavourite sets the status. */
    private JsonObject favourite(boolean addOrRemove, Map<String, String> p, String client) {
        Map<Integer, Integer> m = favMap(user(client, true));
        JsonObject ch = need(chans, p, "id", "Kênh");
        int fav = num(p, "favourite", -1);
        if (fav != 0 && fav != 1) throw new Fail(NOT_FOUND, "Tham số favourite không hợp lệ");
        if (addOrRemove && fav == 0) m.remove(n(ch, "id"));
        else m.put(n(ch, "id"), fav);
        return ok(null, (fav == 1 ? "Đã thêm kênh " : "Đã bỏ kênh ") + s(ch, "title") + (fav == 1 ? " vào" : " khỏi") + " danh sách yêu thích");
    }

    // ---- notifications, feedback, devices --------------------------------------------------------

    private Map<String, String> readMap(JsonObject account) {
        Map<String, String> m = readAt.get(key(account));
        if (m == null) readAt.put(key(account), m = new HashMap<>());
        return m;
    }

    private List<JsonObject> notifications(String client) {
        Map<String, String> read = readMap(user(client, false));
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject nt : notifs.values()) {
            JsonObject o = thumbs(nt.deepCopy(), "notify-" + s(nt, "id"));
            o.addProperty("read_time", read.containsKey(s(nt, "id")) ? read.get(s(nt, "id")) : "");
            r.add(o);
        }
        Collections.sort(r, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return s(b, "created_time").compareTo(s(a, "created_time"));
            }
        });
        return r;
    }

    private JsonObject countNotify(String client) {
        Map<String, String> read = readMap(user(client, false));
        int count = 0;
        for (String id : notifs.keySet()) if (!read.containsKey(id)) count++;
        JsonObject o = ok(null, "");
        o.addProperty("count", count);
        return o;
    }

    private JsonObject readNotify(Map<String, String> p, String client) {
        Map<String, String> read = readMap(user(client, false));
        String id = str(p, "id");
        if (!notifs.containsKey(id)) throw new Fail(NOT_FOUND, "Thông báo không tồn tại");
        if (!read.containsKey(id)) read.put(id, now());
        return ok(null, "");
    }

    private JsonObject feedback(Map<String, String> p, String client) {
        JsonObject a = user(client, false);
        if (str(p, "title").isEmpty() || str(p, "content").isEmpty()) throw new Fail(NOT_FOUND, "Vui lòng nhập tiêu đề và nội dung");
        Map<String, String> f = new LinkedHashMap<>();
        f.put("msisdn", key(a));
        f.put("title", str(p, "title"));
        f.put("content", str(p, "content"));
        f.put("time", now());
        feedback.add(f);
        return ok(null, "Cảm ơn bạn đã góp ý");
    }

    private JsonObject subscribe(Map<String, String> p) {
        if (str(p, "regid").isEmpty() || str(p, "deviceid").isEmpty()) throw new Fail(NOT_FOUND, "Thiếu regid hoặc deviceid");
        Map<String, String> d = new LinkedHashMap<>();
        d.put("regid", str(p, "regid"));
        d.put("os", str(p, "os"));
        d.put("phone", str(p, "phone"));
        devices.put(str(p, "deviceid"), d);
        return ok(null, "Đăng ký nhận thông báo thành công");
    }

    private JsonObject regid(Map<String, String> p) {
        Map<String, String> d = devices.get(str(p, "deviceid"));
        if (d == null) throw new Fail(NOT_FOUND, "Thiết bị chưa đăng ký nhận thông báo");
        JsonObject o = new JsonObject();
        o.addProperty("regid", d.get("regid"));
        return ok(o, "");
    }

    // ---- device validation, update check -------------------------------------------------------

    private JsonObject publicKey() {
        String k = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        keys.addFirst(k);
        while (keys.size() > 32) keys.removeLast();
        return ok(new com.google.gson.JsonPrimitive(k), "");
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** hash_key must be md5(salt + an issued key + client_version + "android"), lower-case hex. */
    private JsonObject validate(Map<String, String> p, String client) {
        for (String k : keys) {
            if (md5(cfg.getProperty("hash_salt", "") + k + str(p, "client_version") + "android").equals(str(p, "hash_key"))) {
                validated.put(str(p, "device_id"), str(p, "client_version"));
                expired.remove(client); // a new handshake ends an expired session
                return ok(null, "");
            }
        }
        throw new Fail(NOT_FOUND, "Thiết bị không hợp lệ");
    }

    private JsonObject checkVersion(Map<String, String> p) {
        int latest = Integer.parseInt(cfg.getProperty("update.version_code", "0").trim()), have;
        try {
            have = Integer.parseInt(str(p, "app_version"));
        } catch (NumberFormatException e) {
            have = 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("update", latest > have);
        o.addProperty("required", latest > have && Boolean.parseBoolean(cfg.getProperty("update.required", "false").trim()));
        o.addProperty("message", cfg.getProperty("update.message", ""));
        o.addProperty("storeUrl", cfg.getProperty("update.store_url", ""));
        return ok(o, "");
    }

    // ---- accounts ----------------------------------------------------------------------------

    /** pass-hash: Base64 (with line breaks) of AES/ECB/PKCS5 with the settings' key; null if unreadable. */
    String decrypt(String passHash) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cfg.getProperty("aes_key", "").getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(passHash.replaceAll("\\s", ""))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String msisdn(String m) {
        String d = m.replaceAll("[^0-9]", "");
        return d.startsWith("84") && d.length() > 10 ? "0" + d.substring(2) : d;
    }

    private JsonObject accountJson(JsonObject a) {
        JsonObject o = new JsonObject();
        String m = s(a, "msisdn");
        o.addProperty("msisdn", m);
        o.addProperty("avatar", a.has("avatar") ? s(a, "avatar") : img("avatar-" + m));
        o.addProperty("display_name", s(a, "display_name"));
        o.addProperty("coin_number", n(a, "coin_number"));
        o.addProperty("star_number", n(a, "star_number"));
        o.addProperty("free_time", "");
        o.addProperty("id_account", String.valueOf(new ArrayList<>(accounts.keySet()).indexOf(m) + 1));
        JsonArray pk = new JsonArray();
        for (JsonObject p : packageList(a)) if (n(p, "is_registered") == 1) pk.add(p);
        o.add("package", pk);
        return o;
    }

    private JsonObject account(String type, Map<String, String> p, String client) {
        switch (type) {
            case "identify": {
                JsonObject a = accounts.get(cfg.getProperty("identify." + client, ""));
                if (a == null) throw new Fail(NOT_FOUND, "Không nhận diện được thuê bao");
                sessions.put(client, key(a));
                expired.remove(client);
                return ok(accountJson(a), "");
            }
            case "login": {
                expired.remove(client); // a login attempt ends an expired session, cured or not
                JsonObject a = accounts.get(msisdn(str(p, "msisdn")));
                String pw = decrypt(str(p, "pass-hash"));
                if (a == null || pw == null || !pw.equals(s(a, "password")))
                    throw new Fail(NOT_FOUND, "Số điện thoại hoặc mật khẩu không đúng");
                sessions.put(client, key(a));
                return ok(accountJson(a), "Đăng nhập thành công");
            }
            case "logout":
                sessions.remove(client);
                expired.remove(client);
                return ok(null, "Bạn đã đăng xuất");
            case "updateUserInfo": {
                JsonObject a = accounts.get(msisdn(str(p, "msisdn")));
                if (a == null) throw new Fail(NOT_FOUND, "Tài khoản không tồn tại");
                if (!s(a, "password").equals(decrypt(str(p, "old_pass_hash")))) throw new Fail(NOT_FOUND, "Mật khẩu cũ không đúng");
                String pw = decrypt(str(p, "new_pass_hash"));
                if (pw == null || pw.length() < 6) throw new Fail(NOT_FOUND, "Mật khẩu mới phải có ít nhất 6 ký tự");
                a.addProperty("password", pw);
                return ok(null, "Đổi mật khẩu thành công");
            }
            case "getPassword": {
                JsonObject a = accounts.get(msisdn(str(p, "msisdn")));
                if (a == null) throw new Fail(NOT_FOUND, "Số điện thoại chưa đăng ký dịch vụ");
                Map<String, String> m = new LinkedHashMap<>();
                m.put("msisdn", key(a));
                m.put("from", seed.get("sms_code").getAsString());
                m.put("text", "Mat khau dich vu VClip cua ban la: " + s(a, "password"));
                m.put("time", now());
                sms.add(m);
                return ok(null, "Mật khẩu đã được gửi qua SMS tới số " + key(a));
            }
            default: throw new Fail(NOT_FOUND, "Không hỗ trợ type=" + type);
        }
    }

    private JsonObject uploadAvatar(Map<String, String> p, byte[] file) {
        JsonObject a = accounts.get(msisdn(str(p, "msisdn")));
        if (a == null) throw new Fail(NOT_FOUND, "Tài khoản không tồn tại");
        if (file == null || file.length == 0) throw new Fail(NOT_FOUND, "Không nhận được ảnh đại diện");
        String path = "avatar/" + key(a) + "-" + (++uploadCount) + ".jpg";
        uploads.put(path, file);
        a.addProperty("avatar", base + "files/" + path);
        JsonObject o = ok(accountJson(a), "Cập nhật ảnh đại diện thành công");
        o.addProperty("avatar", s(a, "avatar"));
        return o;
    }

    // ---- packages (registration is billing: it answers unpaid) ---------------------------------

    private List<JsonObject> packageList(JsonObject account) {
        List<JsonObject> r = new ArrayList<>();
        String sc = seed.get("sms_code").getAsString();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonObject pk : packages.values()) {
            JsonObject o = pk.deepCopy(), msg = new JsonObject(), reg = new JsonObject(), cancel = new JsonObject();
            o.remove("code");
            o.remove("days");
            Long at = paidMap(key(account)).get("package:" + n(pk, "id_package"));
            o.addProperty("is_registered", at == null ? 0 : 1);
            o.addProperty("is_default", 0);
            o.addProperty("package_registered_date", at == null ? "" : day.format(new Date(at)));
            o.addProperty("package_expire_date", at == null ? "" : day.format(new Date(at + n(pk, "days") * 86400000L)));
            reg.addProperty("send", Integer.parseInt(sc));
            reg.addProperty("body", "DK " + s(pk, "code"));
            cancel.addProperty("send", Integer.parseInt(sc));
            cancel.addProperty("body", "HUY " + s(pk, "code"));
            msg.add("SMS_REGISTER", reg);
            msg.add("SMS_CANCEL", cancel);
            o.add("message", msg);
            r.add(o);
        }
        return r;
    }

    private JsonObject packages(String type, Map<String, String> p, String client) {
        switch (type) {
            case "getListPackage": return list(packageList(user(client, false)), p);
            case "registerPackage": case "unregisterPackage": {
                JsonObject a = user(client, true), pk = need(packages, p, "package_id", "Gói cước");
                boolean registered = paidMap(key(a)).containsKey("package:" + n(pk, "id_package"));
                String name = s(pk, "display_name"), code = s(pk, "code"), sc = seed.get("sms_code").getAsString();
                if (type.equals("registerPackage")) {
                    if (registered) throw new Fail(NOT_FOUND, "Bạn đã đăng ký " + name);
                    throw new Fail(UNPAID, "Chưa thanh toán được " + name + ". Soạn DK " + code + " gửi " + sc + " để đăng ký");
                }
                if (!registered) throw new Fail(NOT_FOUND, "Bạn chưa đăng ký " + name);
                throw new Fail(UNPAID, "Chưa hủy được " + name + " qua ứng dụng. Soạn HUY " + code + " gửi " + sc);
            }
            default: throw new Fail(NOT_FOUND, "Không hỗ trợ type=" + type);
        }
    }
}
