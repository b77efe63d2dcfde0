/*
 * Replacement for the app's backend server, which can't be had here: the state and its rules.
 * Users, tokens, SMS codes, lives and bookings, check-ins, points, red packets, wallets,
 * questionnaires, tasks, videos, news, appointments and feedback live in memory, seeded from
 * backend/data.json on the class path. BackendServer runs every request under this object's lock,
 * so nothing here synchronizes by itself.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter TASK_END = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
    static final Duration TOKEN_LIFETIME = Duration.ofDays(30);
    static final Duration SMS_LIFETIME = Duration.ofMinutes(5);

    /** Refused by the rules: the reply is an envelope with a non-zero code and this message. */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** Refused at the HTTP level: 401 for bad credentials or tokens, 400 for malformed input, ... */
    static final class HttpStatus extends RuntimeException {
        final int status;

        HttpStatus(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class User {
        int id, shopID, groupID, instructorID, userType = 1, referrerID, referralCount;
        String username = "", mobile = "", openID = "", nickname = "", name = "", gender = "", avatar = "";
        String exchangeID, device = "";
        byte[] salt, passwordHash;
        double lon, lat;
        LocalDateTime registered;
        boolean days1Claimed, days2Claimed;
        final List<PointRec> points = new ArrayList<>();
        final TreeSet<LocalDate> checkins = new TreeSet<>();
        final List<WalletRec> wallet = new ArrayList<>();
        final Set<Integer> booked = new HashSet<>();
        /** videoID to progress: 1 answered, 2 red packet claimed (absent: not answered yet). */
        final Map<String, Integer> videoProgress = new HashMap<>();
        final Map<Integer, String> questionnaireAnswers = new HashMap<>();
        /** Done once-only acts: "checkin:room:checkID", "share:room:day", "like:room:day". */
        final Set<String> acts = new HashSet<>();

        int balancePoints() {
            return points.stream().mapToInt(p -> p.number).sum();
        }

        double walletBalance() {
            long cents = 0;
            for (WalletRec w : wallet) cents += w.income ? w.cents : -w.cents;
            return cents / 100.0;
        }
    }

    static final class PointRec {
        final int number;
        final String type;
        final LocalDateTime time;

        PointRec(int number, String type, LocalDateTime time) {
            this.number = number;
            this.type = type;
            this.time = time;
        }
    }

    static final class WalletRec {
        boolean income;
        String type;
        long cents;
        LocalDateTime time, received;
    }

    static final class Session {
        final String token;
        final int userId;
        LocalDateTime expires;

        Session(String token, int userId, LocalDateTime expires) {
            this.token = token;
            this.userId = userId;
            this.expires = expires;
        }
    }

    static final class RedPacketRec {
        int id, userId, roomID;
        String name, type, videoID = "", pkg;
        long cents;
        LocalDateTime time, received;
    }

    static final class RewardRec {
        int userId, roomID;
        String type, remarks, reward;
        LocalDateTime time;
    }

    static final class UserTask {
        int id, userId, taskID;
        String remarks = "";
        LocalDateTime started, finished;
    }

    static final class Appointment {
        int id, userId, contentType;
        String contents, roomID, contact, roomTitle;
        LocalDateTime time;
    }

    static final class Feedback {
        int id, userId, roomID;
        String type, contents, pics, contact;
        LocalDateTime time;
    }

    static final class Shop {
        int id;
        String title, address, phone, introduction, qualification;
        double lon, lat;
    }

    static final class Department {
        int id, shopID;
        String title;
    }

    static final class Group {
        int id, shopID, departmentID;
        String title;
    }

    static final class Live {
        int id, status, screen, shopID, customerNumber, baseReservations;
        String title, streamer, cover, description;
        LocalDateTime start;
    }

    /** A check-in that the host of a live opened in its room; it is open until end. */
    static final class LiveCheck {
        int id, roomID, minutes;
        LocalDateTime end;
    }

    static final class RoomPacket {
        int id, roomID, count;
        String title;
        long totalCents;
        final Map<Integer, Long> grabs = new LinkedHashMap<>();
    }

    static final class Questionnaire {
        int id, roomID;
        String title, remarks;
        boolean enabled;
        LocalDateTime start, end;
        JsonArray questions;
    }

    static final class Task {
        int id, roomID, points, type, countdown;
        String title, remarks;
        boolean enabled;
        LocalDateTime end;
    }

    static final class Video {
        String id, title, type, pic, media, description;
        int hits;
        long redPacketCents;
        LocalDateTime time;
        JsonArray questions;
    }

    static final class VideoType {
        String key, value, parent;
    }

    static final class News {
        int id, publisherID, hits, degree;
        String title, picture, source, publisher, contents;
        LocalDateTime time;
    }

    final SecureRandom random = new SecureRandom();
    /** Key of the user signatures; made fresh for each run, as the real key can't be had. */
    final byte[] sigKey = new byte[32];
    final JsonObject config, rules, strings, pages;
    final JsonArray mallItems;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>(); // mobile -> {code, expiry}
    final Map<String, String> lastSms = new HashMap<>();
    final Set<String> usedWeChatCodes = new HashSet<>();
    final Map<String, String> jdTickets = new HashMap<>(); // ticket -> exchangeID
    final Map<Integer, Shop> shops = new LinkedHashMap<>();
    final Map<Integer, Department> departments = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Live> lives = new LinkedHashMap<>();
    final Map<Integer, LiveCheck> liveChecks = new LinkedHashMap<>();
    final Map<Integer, RoomPacket> roomPackets = new LinkedHashMap<>();
    final Map<Integer, Questionnaire> questionnaires = new LinkedHashMap<>();
    final Map<Integer, Task> tasks = new LinkedHashMap<>();
    final List<VideoType> videoTypes = new ArrayList<>();
    final Map<String, Video> videos = new LinkedHashMap<>();
    final Map<Integer, News> news = new LinkedHashMap<>();
    final List<RedPacketRec> redPackets = new ArrayList<>();
    final List<RewardRec> rewards = new ArrayList<>();
    final Map<Integer, UserTask> userTasks = new LinkedHashMap<>();
    final List<Appointment> appointments = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    int nextUserId = 1, nextId = 1;

    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) throw new IllegalStateException("backend/data.json is not on the class path");
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Store(JsonObject data) {
        random.nextBytes(sigKey);
        LocalDateTime now = now();
        config = data.getAsJsonObject("config");
        rules = data.getAsJsonObject("rules");
        strings = data.getAsJsonObject("strings");
        pages = data.getAsJsonObject("pages");
        mallItems = data.getAsJsonArray("mallItems");
        for (JsonObject o : objects(data, "shops")) {
            Shop s = new Shop();
            s.id = num(o, "id");
            s.title = str(o, "title");
            s.address = str(o, "address");
            s.phone = str(o, "phone");
            s.introduction = str(o, "introduction");
            s.qualification = str(o, "qualification");
            s.lon = o.get("lon").getAsDouble();
            s.lat = o.get("lat").getAsDouble();
            shops.put(s.id, s);
        }
        for (JsonObject o : objects(data, "departments")) {
            Department d = new Department();
            d.id = num(o, "id");
            d.shopID = num(o, "shopID");
            d.title = str(o, "title");
            departments.put(d.id, d);
        }
        for (JsonObject o : objects(data, "groups")) {
            Group g = new Group();
            g.id = num(o, "id");
            g.shopID = num(o, "shopID");
            g.departmentID = num(o, "departmentID");
            g.title = str(o, "title");
            groups.put(g.id, g);
        }
        for (JsonObject o : objects(data, "lives")) {
            Live l = new Live();
            l.id = num(o, "roomID");
            l.status = num(o, "status");
            l.screen = num(o, "liveScreen");
            l.shopID = num(o, "shopID");
            l.customerNumber = num(o, "customerNumber");
            l.baseReservations = num(o, "reservations");
            l.title = str(o, "title");
            l.streamer = str(o, "streamer");
            l.cover = str(o, "cover");
            l.description = str(o, "description");
            l.start = minutesFrom(now, num(o, "startInMinutes"));
            lives.put(l.id, l);
        }
        for (JsonObject o : objects(data, "roomRedPackets")) {
            RoomPacket p = new RoomPacket();
            p.id = num(o, "id");
            p.roomID = num(o, "roomID");
            p.count = num(o, "count");
            p.title = str(o, "title");
            p.totalCents = cents(o.get("total").getAsDouble());
            roomPackets.put(p.id, p);
        }
        for (JsonObject o : objects(data, "questionnaires")) {
            Questionnaire q = new Questionnaire();
            q.id = num(o, "id");
            q.roomID = num(o, "roomID");
            q.title = str(o, "title");
            q.remarks = str(o, "remarks");
            q.enabled = o.get("enabled").getAsBoolean();
            q.start = minutesFrom(now, num(o, "startInMinutes"));
            q.end = q.start.plusMinutes(num(o, "durationMinutes"));
            q.questions = o.getAsJsonArray("questions");
            questionnaires.put(q.id, q);
        }
        for (JsonObject o : objects(data, "tasks")) {
            Task t = new Task();
            t.id = num(o, "id");
            t.roomID = num(o, "roomID");
            t.points = num(o, "points");
            t.type = num(o, "type");
            t.countdown = num(o, "countdownMinutes");
            t.title = str(o, "title");
            t.remarks = str(o, "remarks");
            t.enabled = o.get("enabled").getAsBoolean();
            t.end = minutesFrom(now, num(o, "endInMinutes"));
            tasks.put(t.id, t);
        }
        for (JsonObject o : objects(data, "videoTypes")) {
            VideoType t = new VideoType();
            t.key = str(o, "key");
            t.value = str(o, "value");
            t.parent = str(o, "parent");
            videoTypes.add(t);
        }
        for (JsonObject o : objects(data, "videos")) {
            Video v = new Video();
            v.id = str(o, "videoID");
            v.title = str(o, "title");
            v.type = str(o, "type");
            v.pic = str(o, "pic");
            v.media = str(o, "media");
            v.description = str(o, "description");
            v.hits = num(o, "hits");
            v.redPacketCents = cents(o.get("redPacket").getAsDouble());
            v.time = now.minusDays(num(o, "daysAgo"));
            v.questions = o.getAsJsonArray("questions");
            videos.put(v.id, v);
        }
        for (JsonObject o : objects(data, "news")) {
            News n = new News();
            n.id = num(o, "id");
            n.publisherID = num(o, "publisherID");
            n.hits = num(o, "hits");
            n.degree = num(o, "degree");
            n.title = str(o, "title");
            n.picture = str(o, "picture");
            n.source = str(o, "source");
            n.publisher = str(o, "publisher");
            n.contents = str(o, "contents");
            n.time = now.minusDays(num(o, "daysAgo")).minusHours(num(o, "id"));
            news.put(n.id, n);
        }
        for (JsonObject o : objects(data, "users")) {
            User u = new User();
            u.id = num(o, "id");
            u.username = str(o, "username");
            if (o.has("password")) setPassword(u, str(o, "password"));
            u.mobile = str(o, "mobile");
            u.openID = str(o, "openID");
            u.nickname = str(o, "nickname");
            u.name = str(o, "name");
            u.gender = str(o, "gender");
            u.avatar = str(o, "avatar");
            u.shopID = num(o, "shopID");
            u.groupID = num(o, "groupID");
            u.instructorID = num(o, "instructorID");
            if (o.has("userType")) u.userType = num(o, "userType");
            u.exchangeID = o.has("exchangeID") ? str(o, "exchangeID") : randomHex(8);
            u.registered = now.minusDays(num(o, "registeredDaysAgo"));
            for (JsonObject p : objects(o, "points")) {
                u.points.add(new PointRec(num(p, "number"), str(p, "type"), now.minusDays(num(p, "daysAgo"))));
            }
            for (JsonElement d : array(o, "checkinDaysAgo")) u.checkins.add(now.toLocalDate().minusDays(d.getAsInt()));
            for (JsonObject w : objects(o, "wallet")) {
                WalletRec r = new WalletRec();
                r.income = w.get("income").getAsBoolean();
                r.type = str(w, "type");
                r.cents = cents(w.get("amount").getAsDouble());
                r.time = now.minusDays(num(w, "daysAgo"));
                r.received = w.has("received") && w.get("received").getAsBoolean() ? r.time.plusHours(1) : null;
                u.wallet.add(r);
            }
            for (JsonElement b : array(o, "bookedLives")) u.booked.add(b.getAsInt());
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (JsonObject o : objects(data, "redPackets")) {
            RedPacketRec r = new RedPacketRec();
            r.id = nextId++;
            r.userId = num(o, "userID");
            r.roomID = num(o, "roomID");
            r.name = str(o, "name");
            r.type = str(o, "type");
            r.cents = cents(o.get("amount").getAsDouble());
            r.time = now.minusDays(num(o, "daysAgo"));
            r.received = o.get("received").getAsBoolean() ? r.time.plusMinutes(1) : null;
            r.pkg = randomHex(12);
            redPackets.add(r);
        }
        for (JsonObject o : objects(data, "rewards")) {
            RewardRec r = new RewardRec();
            r.userId = num(o, "userID");
            r.roomID = num(o, "roomID");
            r.type = str(o, "type");
            r.remarks = str(o, "remarks");
            r.reward = str(o, "reward");
            r.time = now.minusMinutes(num(o, "minutesAgo"));
            rewards.add(r);
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    LocalDate today() {
        return LocalDate.now();
    }

    int rule(String name) {
        return rules.get(name).getAsInt();
    }

    String conf(String name) {
        return config.get(name).getAsString();
    }

    static long cents(double amount) {
        return Math.round(amount * 100);
    }

    static String money(long cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static LocalDateTime minutesFrom(LocalDateTime now, int minutes) {
        return now.plusMinutes(minutes).withSecond(0);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(o, key)) list.add(e.getAsJsonObject());
        return list;
    }

    private void setPassword(User u, String password) {
        u.salt = new byte[16];
        random.nextBytes(u.salt);
        u.passwordHash = hash(u.salt, password);
    }

    private static byte[] hash(byte[] salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt);
            return md.digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean validMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    User byMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    User byOpenID(String openID) {
        if (openID == null || openID.isEmpty()) return null;
        for (User u : users.values()) if (openID.equals(u.openID)) return u;
        return null;
    }

    User byExchangeID(String exchangeID) {
        for (User u : users.values()) if (u.exchangeID.equals(exchangeID)) return u;
        return null;
    }

    void addPoints(User u, int number, String type) {
        u.points.add(new PointRec(number, type, now()));
    }

    void addReward(User u, int roomID, String type, String remarks, String reward) {
        RewardRec r = new RewardRec();
        r.userId = u.id;
        r.roomID = roomID;
        r.type = type;
        r.remarks = remarks;
        r.reward = reward;
        r.time = now();
        rewards.add(r);
    }

    Live live(String roomID) {
        try {
            return lives.get(Integer.parseInt(roomID.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- tokens and sign-in --------------------------------------------------------------------

    Session issueToken(User u) {
        byte[] b = new byte[32];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        Session s = new Session(token, u.id, now().plus(TOKEN_LIFETIME));
        sessions.put(token, s);
        return s;
    }

    /** The token of an "Authorization: Bearer <token>" header ("bearer" in any case). */
    static String bearer(String authorization) {
        if (authorization == null) return null;
        String a = authorization.trim();
        if (a.length() < 7 || !a.regionMatches(true, 0, "bearer ", 0, 7)) return null;
        String token = a.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    /** The user of a valid, unexpired token; anything else is HTTP 401. */
    User authorize(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null || !now().isBefore(s.expires)) throw new HttpStatus(401, "登录已失效，请重新登录");
        User u = users.get(s.userId);
        if (u == null) throw new HttpStatus(401, "用户不存在");
        return u;
    }

    void expireToken(String token) {
        Session s = sessions.get(token);
        if (s != null) s.expires = now().minusSeconds(1);
    }

    private void noteDevice(User u, String device, double lon, double lat) {
        if (device != null && !device.isEmpty()) u.device = device;
        if (lon != 0 || lat != 0) {
            u.lon = lon;
            u.lat = lat;
        }
    }

    User createUser(String mobile, String openID, int shopID) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.openID = openID;
        u.nickname = mobile.isEmpty() ? "微信用户" + u.id : "用户" + mobile.substring(mobile.length() - 4);
        u.shopID = shops.containsKey(shopID) ? shopID : 0;
        u.exchangeID = randomHex(8);
        u.registered = now();
        users.put(u.id, u);
        addPoints(u, rule("registerPoints"), "注册奖励");
        return u;
    }

    User login(String username, String password, String device, double lon, double lat) {
        for (User u : users.values()) {
            if (!username.isEmpty() && username.equals(u.username) && u.passwordHash != null
                    && MessageDigest.isEqual(u.passwordHash, hash(u.salt, password))) {
                noteDevice(u, device, lon, lat);
                return u;
            }
        }
        throw new HttpStatus(401, "用户名或密码错误");
    }

    String sendSms(String mobile) {
        if (!validMobile(mobile)) throw new Refused("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, new String[] {code, now().plus(SMS_LIFETIME).format(TIME)});
        lastSms.put(mobile, code);
        // The code is only printed to standard output and returned in this stub, and no text
        // message is sent, unlike a real SMS login, which delivers the code to the phone through
        // an SMS service.
        System.out.println("[sms] " + mobile + ": " + code);
        return code;
    }

    User loginSms(String mobile, String code, int shopID, String device, double lon, double lat) {
        String[] sent = smsCodes.get(mobile);
        if (sent == null || !sent[0].equals(code) || !now().isBefore(LocalDateTime.parse(sent[1], TIME))) {
            throw new HttpStatus(401, "验证码错误或已过期");
        }
        smsCodes.remove(mobile);
        User u = byMobile(mobile);
        if (u == null) u = createUser(mobile, "", shopID);
        noteDevice(u, device, lon, lat);
        return u;
    }

    /** The one-tap token is "jv." + Base64(phone number), as the JVerification stand-in makes it. */
    static String phoneFromOneTapToken(String token) {
        if (token == null || !token.startsWith("jv.")) throw new HttpStatus(401, "一键登录凭证无效");
        String number;
        try {
            // The phone number is decoded from Base64 in the token itself in this stub, unlike
            // JVerification, where the server must send the login token to the service's
            // verification API to get the number back.
            number = new String(Base64.getDecoder().decode(token.substring(3)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new HttpStatus(401, "一键登录凭证无效");
        }
        String digits = number.replaceAll("[\\s-]", "");
        if (digits.startsWith("+86")) digits = digits.substring(3);
        else if (digits.startsWith("86") && digits.length() == 13) digits = digits.substring(2);
        if (!validMobile(digits)) throw new HttpStatus(401, "一键登录凭证无效");
        return digits;
    }

    User login2(String loginToken, String openID, String device, double lon, double lat) {
        String mobile = phoneFromOneTapToken(loginToken);
        User u = byMobile(mobile);
        User w = byOpenID(openID);
        if (!openID.isEmpty()) {
            if (u != null && !u.openID.isEmpty() && !u.openID.equals(openID)) throw new HttpStatus(409, "该手机号已绑定其他微信");
            if (w != null && w != u && !w.mobile.isEmpty()) throw new HttpStatus(409, "该微信已绑定其他手机号");
        }
        if (u == null && w != null) {
            // the WeChat-only account gets the phone
            w.mobile = mobile;
            u = w;
        } else {
            if (u == null) u = createUser(mobile, "", 0);
            if (!openID.isEmpty() && u.openID.isEmpty()) {
                if (w == null) u.openID = openID;
                else merge(w, u);
            }
        }
        noteDevice(u, device, lon, lat);
        return u;
    }

    /**
     * WeChat's one-time code is "wxcode.<openID>.<nonce>" (see the WeChat stand-in). With a mobile
     * (the phone account of the same login page), the WeChat account is bound to it.
     */
    User weLogin(String code, String mobile, String device, double lon, double lat) {
        int dot = code.lastIndexOf('.');
        if (!code.startsWith("wxcode.") || dot <= "wxcode.".length() || dot == code.length() - 1) {
            throw new HttpStatus(400, "微信授权码格式错误");
        }
        if (!usedWeChatCodes.add(code)) throw new HttpStatus(401, "微信授权码已使用");
        // The openID is read straight out of the code in this stub, unlike WeChat, whose
        // authorization code is opaque and must be exchanged with WeChat's server to learn the
        // openID.
        String openID = code.substring("wxcode.".length(), dot);
        User w = byOpenID(openID);
        User m = byMobile(mobile);
        if (m != null && w != m) {
            if (!m.openID.isEmpty()) throw new HttpStatus(409, "该手机号已绑定其他微信");
            if (w != null && !w.mobile.isEmpty()) throw new HttpStatus(409, "该微信已绑定其他手机号");
        }
        User u;
        if (w != null && m != null && w != m) {
            merge(w, m);
            u = m;
        } else if (w != null) {
            u = w;
        } else if (m != null) {
            m.openID = openID;
            u = m;
        } else {
            u = createUser("", openID, 0);
        }
        noteDevice(u, device, lon, lat);
        return u;
    }

    /** Moves everything of the account `from` (WeChat only) into `into`, then removes `from`. */
    void merge(User from, User into) {
        if (into.openID.isEmpty()) into.openID = from.openID;
        if (into.mobile.isEmpty()) into.mobile = from.mobile;
        if (into.avatar.isEmpty()) into.avatar = from.avatar;
        if (into.shopID == 0) {
            into.shopID = from.shopID;
            into.groupID = from.groupID;
        }
        if (into.referrerID == 0 && from.referrerID != into.id) into.referrerID = from.referrerID;
        into.referralCount += from.referralCount;
        into.points.addAll(from.points);
        into.points.sort(Comparator.comparing(p -> p.time));
        into.checkins.addAll(from.checkins);
        into.wallet.addAll(from.wallet);
        into.booked.addAll(from.booked);
        from.videoProgress.forEach((k, v) -> into.videoProgress.merge(k, v, Math::max));
        from.questionnaireAnswers.forEach(into.questionnaireAnswers::putIfAbsent);
        into.acts.addAll(from.acts);
        into.days1Claimed |= from.days1Claimed;
        into.days2Claimed |= from.days2Claimed;
        for (RedPacketRec r : redPackets) if (r.userId == from.id) r.userId = into.id;
        for (RewardRec r : rewards) if (r.userId == from.id) r.userId = into.id;
        for (UserTask t : userTasks.values()) if (t.userId == from.id) t.userId = into.id;
        for (Appointment a : appointments) if (a.userId == from.id) a.userId = into.id;
        for (Feedback f : feedback) if (f.userId == from.id) f.userId = into.id;
        for (RoomPacket p : roomPackets.values()) {
            Long got = p.grabs.remove(from.id);
            if (got != null) p.grabs.putIfAbsent(into.id, got);
        }
        for (User other : users.values()) if (other.referrerID == from.id) other.referrerID = into.id;
        users.remove(from.id);
        sessions.values().removeIf(s -> s.userId == from.id);
    }

    String binding(User u, String oldToken, int shopID, int instructorID, int groupID, double lon, double lat) {
        if (!shops.containsKey(shopID)) throw new Refused("门店不存在");
        Group g = groups.get(groupID);
        if (groupID != 0 && (g == null || g.shopID != shopID)) throw new Refused("群组不属于该门店");
        u.shopID = shopID;
        u.groupID = groupID;
        // The picker sends its department's id here, the QR path a user's: only a user is kept.
        if (users.containsKey(instructorID)) u.instructorID = instructorID;
        noteDevice(u, null, lon, lat);
        sessions.remove(oldToken);
        return issueToken(u).token;
    }

    Session refresh(String accessToken) {
        Session old = accessToken == null ? null : sessions.remove(accessToken);
        if (old == null || !users.containsKey(old.userId)) throw new HttpStatus(401, "令牌无效");
        return issueToken(users.get(old.userId));
    }

    void deleteUser(User u) {
        users.remove(u.id);
        sessions.values().removeIf(s -> s.userId == u.id);
        redPackets.removeIf(r -> r.userId == u.id);
        rewards.removeIf(r -> r.userId == u.id);
        userTasks.values().removeIf(t -> t.userId == u.id);
        appointments.removeIf(a -> a.userId == u.id);
        for (RoomPacket p : roomPackets.values()) p.grabs.remove(u.id);
        for (User other : users.values()) if (other.referrerID == u.id) other.referrerID = 0;
    }

    void updateInfo(User u, String nickname, String name, String gender) {
        if (nickname.trim().isEmpty()) throw new Refused("昵称不能为空");
        if (!gender.isEmpty() && !gender.equals("男") && !gender.equals("女")) throw new Refused("性别只能是男或女");
        u.nickname = nickname.trim();
        u.name = name.trim();
        u.gender = gender;
    }

    // ---- check-in and points -------------------------------------------------------------------

    /** Days checked in a row up to today (or up to yesterday when today is not checked yet). */
    int streak(User u) {
        LocalDate d = u.checkins.contains(today()) ? today() : today().minusDays(1);
        int n = 0;
        while (u.checkins.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    int pointsOn(User u, LocalDate day) {
        int sum = 0;
        for (PointRec p : u.points) if (p.number > 0 && p.time.toLocalDate().equals(day)) sum += p.number;
        return sum;
    }

    void canCheckin(User u, String date) {
        if (!date.equals(today().toString())) throw new Refused("只能签到今天");
        if (u.checkins.contains(today())) throw new Refused("今天已签到，请明天再来");
    }

    /** Checks today in; returns the points it earned (with any milestone bonus). */
    int checkin(User u, String date) {
        canCheckin(u, date);
        u.checkins.add(today());
        int earned = rule("dailyPoints");
        addPoints(u, earned, "每日签到");
        int total = u.checkins.size();
        if (!u.days1Claimed && total >= rule("days1")) {
            u.days1Claimed = true;
            addPoints(u, rule("days1Points"), "累计签到" + rule("days1") + "天奖励");
            earned += rule("days1Points");
        }
        if (!u.days2Claimed && total >= rule("days2")) {
            u.days2Claimed = true;
            addPoints(u, rule("days2Points"), "累计签到" + rule("days2") + "天奖励");
            earned += rule("days2Points");
        }
        return earned;
    }

    String liveCheckin(User u, String roomID, int checkID) {
        Live l = live(roomID);
        if (l == null) throw new Refused("直播间不存在");
        if (l.status != 1) throw new Refused("直播未开始或已结束，无法签到");
        LiveCheck k = liveChecks.get(checkID);
        if (k == null || k.roomID != l.id) throw new Refused("签到不存在");
        if (!now().isBefore(k.end)) throw new Refused("签到已结束");
        if (!u.acts.add("checkin:" + l.id + ":" + checkID)) throw new Refused("请勿重复签到");
        int points = rule("liveCheckinPoints");
        addPoints(u, points, "直播签到");
        addReward(u, l.id, "签到奖励", l.title, "+" + points + "积分");
        return "签到成功，获得" + points + "积分";
    }

    String roomAct(User u, String roomID, String act, String label, String rule) {
        Live l = live(roomID);
        if (l == null) throw new Refused("直播间不存在");
        if (!u.acts.add(act + ":" + l.id + ":" + today())) throw new Refused("今天已完成该任务");
        int points = rule(rule);
        addPoints(u, points, label);
        addReward(u, l.id, "任务奖励", label, "+" + points + "积分");
        return label + "成功，获得" + points + "积分";
    }

    // ---- lives ---------------------------------------------------------------------------------

    /**
     * What a live's host sends to the room's IM group, {"Type":type,"Data":data}: this makes or
     * picks what the event names and returns its Data. 0 ends the room's open check-in, 1 opens a
     * check-in, 2/3/4 put a red packet in the room, 6 publishes the room's open questionnaire and
     * 9 sets a watch task.
     */
    JsonObject liveEvent(String roomID, int type) {
        Live l = live(roomID);
        if (l == null) throw new Refused("直播间不存在");
        if (l.status != 1) throw new Refused("直播未开始或已结束");
        LocalDateTime now = now();
        JsonObject data = new JsonObject();
        switch (type) {
            case 0:
                for (LiveCheck k : liveChecks.values()) {
                    if (k.roomID == l.id && now.isBefore(k.end)) {
                        k.end = now;
                        data.addProperty("CheckID", k.id);
                    }
                }
                break;
            case 1: {
                LiveCheck k = new LiveCheck();
                k.id = nextKey(liveChecks);
                k.roomID = l.id;
                k.minutes = 5;
                k.end = now.plusMinutes(k.minutes);
                liveChecks.put(k.id, k);
                data.addProperty("CheckID", k.id);
                data.addProperty("Minutes", k.minutes);
                break;
            }
            case 2:
            case 3:
            case 4: {
                RoomPacket p = new RoomPacket();
                p.id = nextKey(roomPackets);
                p.roomID = l.id;
                p.title = "直播红包";
                p.totalCents = 500;
                p.count = 10;
                roomPackets.put(p.id, p);
                data.addProperty("RedID", p.id);
                break;
            }
            case 6: {
                Questionnaire open = null;
                for (Questionnaire q : questionnaires.values()) {
                    if (q.roomID == l.id && q.enabled && !now.isBefore(q.start) && !now.isAfter(q.end)) {
                        open = q;
                        break;
                    }
                }
                if (open == null) throw new Refused("该直播间没有进行中的问卷");
                data.addProperty("id", open.id);
                break;
            }
            case 9: {
                Task t = new Task();
                t.id = nextKey(tasks);
                t.roomID = l.id;
                t.points = 10;
                t.type = 1;
                t.countdown = 1;
                t.title = "观看直播1分钟";
                t.remarks = "停留满1分钟即可领取";
                t.enabled = true;
                t.end = now.plusMinutes(60);
                tasks.put(t.id, t);
                data.addProperty("taskID", t.id);
                data.addProperty("type", t.type);
                data.addProperty("seconds", t.countdown * 60);
                break;
            }
            default:
                throw new Refused("未知的直播间消息类型：" + type);
        }
        return data;
    }

    static int nextKey(Map<Integer, ?> map) {
        int max = 0;
        for (int key : map.keySet()) max = Math.max(max, key);
        return max + 1;
    }

    int reservations(Live l) {
        int n = l.baseReservations;
        for (User u : users.values()) if (u.booked.contains(l.id)) n++;
        return n;
    }

    void book(User u, String roomID) {
        Live l = live(roomID);
        if (l == null) throw new Refused("直播间不存在");
        if (l.status != 0) throw new Refused("该直播不可预约");
        if (!u.booked.add(l.id)) throw new Refused("您已预约该直播间，无需重复预约");
    }

    RedPacketRec grab(User u, int redID, String roomID) {
        RoomPacket p = roomPackets.get(redID);
        Live l = live(roomID);
        if (p == null || l == null || p.roomID != l.id) throw new Refused("红包不存在");
        if (p.grabs.containsKey(u.id)) throw new Refused("您已经抢过这个红包了");
        int left = p.count - p.grabs.size();
        if (left <= 0) throw new Refused("红包已被抢完");
        long rest = p.totalCents;
        for (long c : p.grabs.values()) rest -= c;
        long amount;
        if (left == 1) {
            amount = rest;
        } else {
            // at least a cent each, at most twice the average of what is left
            long max = Math.min(rest / left * 2, rest - (left - 1));
            amount = Math.max(1, (long) (random.nextDouble() * max));
        }
        p.grabs.put(u.id, amount);
        RedPacketRec r = newRedPacket(u, l.id, p.title, "直播红包", amount);
        addReward(u, l.id, "红包", p.title, "¥" + money(amount));
        return r;
    }

    RedPacketRec newRedPacket(User u, int roomID, String name, String type, long cents) {
        RedPacketRec r = new RedPacketRec();
        r.id = nextId++;
        r.userId = u.id;
        r.roomID = roomID;
        r.name = name;
        r.type = type;
        r.cents = cents;
        r.time = now();
        r.pkg = randomHex(12);
        redPackets.add(r);
        return r;
    }

    RedPacketRec ownPacket(User u, int id) {
        for (RedPacketRec r : redPackets) if (r.id == id && r.userId == u.id) return r;
        return null;
    }

    void completePacket(User u, int id) {
        RedPacketRec r = ownPacket(u, id);
        if (r == null) throw new Refused("红包不存在");
        if (r.received != null) throw new Refused("红包已领取");
        r.received = now();
    }

    // ---- questionnaires and tasks --------------------------------------------------------------

    void submitQuestionnaire(User u, int id, String contents) {
        Questionnaire q = questionnaires.get(id);
        if (q == null) throw new Refused("问卷不存在");
        LocalDateTime now = now();
        if (!q.enabled || now.isBefore(q.start) || now.isAfter(q.end)) throw new Refused("问卷不在填写时间内");
        if (u.questionnaireAnswers.containsKey(id)) throw new Refused("您已提交过该问卷");
        String[] lines = contents.split("\n", -1);
        if (lines.length != q.questions.size()) throw new Refused("答案数量与题目数量不符");
        if (contents.trim().isEmpty()) throw new Refused("请至少填写一项内容");
        for (int i = 0; i < lines.length; i++) {
            JsonObject question = q.questions.get(i).getAsJsonObject();
            int type = question.get("type").getAsInt();
            if (type == 1 || lines[i].isEmpty()) continue;
            List<String> options = List.of(question.get("choices").getAsString().split("\\$"));
            String[] picked = type == 2 ? new String[] {lines[i]} : lines[i].split("\\$");
            for (String p : picked) {
                if (!options.contains(p)) throw new Refused("第" + (i + 1) + "题的答案不在选项中");
            }
        }
        u.questionnaireAnswers.put(id, contents);
    }

    UserTask openTask(User u, int taskID) {
        for (UserTask t : userTasks.values()) if (t.userId == u.id && t.taskID == taskID) return t;
        UserTask t = new UserTask();
        t.id = nextId++;
        t.userId = u.id;
        t.taskID = taskID;
        t.started = now();
        userTasks.put(t.id, t);
        return t;
    }

    Task activeTask(int taskID) {
        Task t = tasks.get(taskID);
        if (t == null) throw new Refused("任务不存在");
        if (!t.enabled) throw new Refused("任务未开放");
        if (now().isAfter(t.end)) throw new Refused("任务已结束");
        return t;
    }

    int addUserTask(User u, int taskID) {
        activeTask(taskID);
        UserTask t = openTask(u, taskID);
        if (t.finished != null) throw new Refused("任务已完成");
        return t.id;
    }

    int submitTask(User u, int taskID, String remarks, int roomID) {
        Task task = activeTask(taskID);
        if (roomID != 0 && roomID != task.roomID) throw new Refused("任务不属于该直播间");
        UserTask t = openTask(u, taskID);
        if (t.finished != null) throw new Refused("任务已完成");
        t.remarks = remarks;
        return t.id;
    }

    void completeTask(User u, int id) {
        UserTask t = userTasks.get(id);
        if (t == null || t.userId != u.id) throw new Refused("任务不存在");
        if (t.finished != null) throw new Refused("任务已完成");
        Task task = tasks.get(t.taskID);
        t.finished = now();
        addPoints(u, task.points, "任务奖励");
        addReward(u, task.roomID, "任务奖励", task.title, "+" + task.points + "积分");
    }

    UserTask userTask(User u, int taskID) {
        for (UserTask t : userTasks.values()) if (t.userId == u.id && t.taskID == taskID) return t;
        return null;
    }

    // ---- videos --------------------------------------------------------------------------------

    Video video(String id) {
        Video v = videos.get(id);
        if (v == null) throw new Refused("视频不存在");
        return v;
    }

    /** Answers are option letters ("B" or "A,C"); the value of a choice ("A. ...") counts by its letter. */
    static String letters(String answer) {
        TreeSet<String> set = new TreeSet<>();
        for (String part : answer.split("[,$]")) {
            String p = part.trim();
            if (!p.isEmpty()) set.add(p.substring(0, 1).toUpperCase(Locale.ROOT));
        }
        return String.join(",", set);
    }

    String answerVideo(User u, String videoID, List<String> answers) {
        Video v = video(videoID);
        if (u.videoProgress.containsKey(v.id)) return "已答题";
        if (answers.size() != v.questions.size()) throw new Refused("请回答全部问题");
        for (int i = 0; i < answers.size(); i++) {
            String right = v.questions.get(i).getAsJsonObject().get("answer").getAsString();
            if (!letters(answers.get(i)).equals(letters(right))) throw new Refused("第" + (i + 1) + "题回答错误，请重新作答");
        }
        u.videoProgress.put(v.id, 1);
        return "回答正确";
    }

    /** The pending red packet of an answered video (made on first asking). */
    RedPacketRec videoPacket(User u, String videoID) {
        Video v = video(videoID);
        Integer progress = u.videoProgress.get(v.id);
        if (progress == null) throw new Refused("请先观看视频并答题");
        if (progress == 2) throw new Refused("红包已领取");
        for (RedPacketRec r : redPackets) {
            if (r.userId == u.id && v.id.equals(r.videoID) && r.received == null) return r;
        }
        RedPacketRec r = newRedPacket(u, 0, v.title, "视频红包", v.redPacketCents);
        r.videoID = v.id;
        return r;
    }

    String watchVideo(User u, String videoID, String recordID) {
        Video v = video(videoID);
        if (recordID.isEmpty()) {
            v.hits++;
            return "已记录观看";
        }
        RedPacketRec r;
        try {
            r = ownPacket(u, Integer.parseInt(recordID));
        } catch (NumberFormatException e) {
            r = null;
        }
        if (r == null || !v.id.equals(r.videoID)) throw new Refused("观看记录不存在");
        if (r.received == null) r.received = now();
        u.videoProgress.put(v.id, 2);
        return "权益已经发放";
    }

    /** statusCode of a video for the app: 0 not answered, 2 answered but not claimed, 1 claimed. */
    static int videoStatusCode(User u, Video v) {
        Integer p = u.videoProgress.get(v.id);
        return p == null ? 0 : p == 1 ? 2 : 1;
    }

    // ---- wallet, appointments, feedback, scan ------------------------------------------------------

    double withdraw(User u, double amount, int type) {
        if (type != 1 && type != 2) throw new Refused("不支持的提现方式");
        if (!(amount > 0)) throw new Refused("提现金额必须大于0");
        long cents = cents(amount);
        if (cents <= 0) throw new Refused("提现金额必须大于0");
        if (cents > cents(u.walletBalance())) throw new Refused("余额不足");
        WalletRec w = new WalletRec();
        w.income = false;
        w.type = type == 1 ? "支付宝提现" : "银行卡提现";
        w.cents = cents;
        w.time = now();
        u.wallet.add(w);
        return u.walletBalance();
    }

    Appointment appointmentToday(User u, String roomID) {
        for (Appointment a : appointments) {
            if (a.userId == u.id && a.roomID.equals(roomID) && a.time.toLocalDate().equals(today())) return a;
        }
        return null;
    }

    Appointment addAppointment(User u, int contentType, String contents, String roomID, String contact, String roomTitle) {
        if (contents.trim().isEmpty()) throw new Refused("请输入预约内容");
        String room = roomID.isEmpty() ? "0" : roomID;
        if (!room.equals("0") && live(room) == null) throw new Refused("直播间不存在");
        if (appointmentToday(u, room) != null) throw new Refused("今天已经预约过了");
        Appointment a = new Appointment();
        a.id = nextId++;
        a.userId = u.id;
        a.contentType = contentType;
        a.contents = contents.trim();
        a.roomID = room;
        a.contact = contact;
        a.roomTitle = roomTitle.isEmpty() && live(room) != null ? live(room).title : roomTitle;
        a.time = now();
        appointments.add(a);
        return a;
    }

    void addFeedback(User u, String type, String contents, int roomID, String pics, String contact) {
        if (contents.trim().isEmpty()) throw new Refused("请填写反馈内容");
        Feedback f = new Feedback();
        f.id = nextId++;
        f.userId = u.id;
        f.type = type;
        f.contents = contents.trim();
        f.roomID = roomID;
        f.pics = pics;
        f.contact = contact;
        f.time = now();
        feedback.add(f);
    }

    /** Scanned text: "ref:<userID>:<groupID>" (a promotion code of User/GetMyCode) or "shop:<shopID>". */
    String[] scan(User u, String content) {
        String[] parts = content.trim().split(":");
        if (parts.length == 3 && parts[0].equals("ref")) {
            User referrer;
            int groupID;
            try {
                referrer = users.get(Integer.parseInt(parts[1]));
                groupID = Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                throw new Refused("无法识别的二维码");
            }
            if (referrer == null) throw new Refused("推荐人不存在");
            if (referrer == u) throw new Refused("不能扫描自己的推广码");
            if (u.referrerID != 0) throw new Refused("您已绑定过推荐人");
            u.referrerID = referrer.id;
            referrer.referralCount++;
            addPoints(referrer, rule("referralUnit"), "推荐用户");
            Group g = groups.get(groupID);
            if (g != null && u.shopID == 0) {
                u.shopID = g.shopID;
                u.groupID = g.id;
            }
            return new String[] {"推荐成功", "您的推荐人是" + referrer.nickname + "，推荐人获得" + rule("referralUnit") + "积分", "0"};
        }
        if (parts.length == 2 && parts[0].equals("shop")) {
            Shop s;
            try {
                s = shops.get(Integer.parseInt(parts[1]));
            } catch (NumberFormatException e) {
                throw new Refused("无法识别的二维码");
            }
            if (s == null) throw new Refused("门店不存在");
            u.shopID = s.id;
            u.groupID = 0;
            return new String[] {"绑定成功", "已绑定门店：" + s.title, "0"};
        }
        throw new Refused("无法识别的二维码");
    }

    int redeem(User u, int itemID) {
        for (JsonElement e : mallItems) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("id").getAsInt() != itemID) continue;
            int cost = item.get("points").getAsInt();
            if (u.balancePoints() < cost) throw new Refused("积分不足");
            addPoints(u, -cost, "积分商城兑换：" + item.get("title").getAsString());
            return cost;
        }
        throw new Refused("商品不存在");
    }
}
