/*
 * Replacement for the app's backend server, which can't be had here: the routes. One route for
 * every call of the app's network/ApiService.java (same method and path, the query and body
 * parameters it sends), the JD login-URI call of AppCacheManager.fetchJDUrl, and the pages of
 * Pages. Replies have the shapes of the app's model classes; envelopes say success with code 0.
 */
package backend;

import backend.Store.Appointment;
import backend.Store.Live;
import backend.Store.News;
import backend.Store.PointRec;
import backend.Store.Questionnaire;
import backend.Store.RedPacketRec;
import backend.Store.Refused;
import backend.Store.RewardRec;
import backend.Store.RoomPacket;
import backend.Store.Session;
import backend.Store.Shop;
import backend.Store.Task;
import backend.Store.User;
import backend.Store.UserTask;
import backend.Store.Video;
import backend.Store.VideoType;
import backend.Store.WalletRec;
import backend.Store.HttpStatus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Routes {

    /** One request: method, path, query, body, headers and the base URL the client used. */
    static final class Call {
        final String method, path, base;
        final Map<String, String> query;
        final Map<String, String> headers;
        final byte[] body;

        Call(String method, String path, String rawQuery, Map<String, String> headers, byte[] body, String base) {
            this.method = method;
            this.path = path;
            this.query = decodeForm(rawQuery);
            this.headers = headers;
            this.body = body;
            this.base = base;
        }

        String q(String name) {
            return query.getOrDefault(name, "");
        }

        int qi(String name) {
            String v = q(name).trim();
            if (v.isEmpty()) return 0;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new HttpStatus(400, "参数 " + name + " 不是整数");
            }
        }

        double qd(String name) {
            String v = q(name).trim();
            if (v.isEmpty()) return 0;
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new HttpStatus(400, "参数 " + name + " 不是数字");
            }
        }

        boolean qb(String name) {
            return Boolean.parseBoolean(q(name).trim());
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonElement json() {
            try {
                JsonElement e = JsonParser.parseString(text());
                if (e.isJsonNull()) throw new HttpStatus(400, "请求体为空");
                return e;
            } catch (JsonSyntaxException e) {
                throw new HttpStatus(400, "请求体不是JSON");
            }
        }

        Map<String, String> form() {
            return decodeForm(text());
        }

        /** An absolute URL on this server for a path such as "/static/a.png" (other URLs as they are). */
        String abs(String path) {
            if (path == null || path.isEmpty()) return "";
            return path.startsWith("/") ? base + path.substring(1) : path;
        }
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.merge(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8),
                        (a, b) -> a + "," + b);
            } catch (IllegalArgumentException e) {
                throw new HttpStatus(400, "参数编码错误");
            }
        }
        return map;
    }

    /** A reply given as is (status, content type, bytes); any other handler result is sent as JSON. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Reply text(int status, String type, String text) {
            return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String html) {
            return text(200, "text/html; charset=utf-8", html);
        }
    }

    interface Handler {
        Object handle(Call c);
    }

    private final Store store;
    private final Pages pages;
    private final Map<String, Handler> table = new HashMap<>();

    Routes(Store store) {
        this.store = store;
        this.pages = new Pages(store);
        register();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = map("code", 0, "message", message);
        if (data != null) m.put("data", data);
        return m;
    }

    /** What a handler's Refused turns into. */
    static Map<String, Object> refused(String message) {
        return map("code", 1, "message", message);
    }

    /** Finds the route; the path is matched without case, as the app's paths mix cases. */
    Object dispatch(Call c) {
        String path = c.path.startsWith("/") ? c.path.substring(1) : c.path;
        String lower = path.toLowerCase(Locale.ROOT);
        Handler h = table.get(c.method + " " + lower);
        if (h == null) {
            Object page = pages.serve(c, path);
            if (page != null) return page;
            boolean otherMethod = table.containsKey("GET " + lower) || table.containsKey("POST " + lower);
            throw new HttpStatus(otherMethod ? 405 : 404, otherMethod ? "方法不允许" : "接口不存在");
        }
        try {
            return h.handle(c);
        } catch (Refused r) {
            return refused(r.getMessage());
        }
    }

    private void get(String path, Handler h) {
        table.put("GET " + path.toLowerCase(Locale.ROOT), h);
    }

    private void post(String path, Handler h) {
        table.put("POST " + path.toLowerCase(Locale.ROOT), h);
    }

    private User user(Call c) {
        return store.authorize(Store.bearer(c.header("Authorization")));
    }

    /** Page pageIndex of list; first is the index of the first page that the route's caller sends. */
    private static <T> List<T> page(List<T> list, int pageIndex, int first, int size) {
        int from = Math.max(0, (pageIndex - first) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private Map<String, Object> loginReply(User u) {
        Session s = store.issueToken(u);
        return map("accessToken", s.token, "mobile", u.mobile, "openID", u.openID, "userID", u.id,
                "exchangeID", u.exchangeID, "expires", s.expires.format(Store.TIME));
    }

    private void register() {
        // ---- sign-in ----
        post("Login/Login", c -> loginReply(store.login(c.q("username"), c.q("password"), c.q("deviceNo"), c.qd("lon"), c.qd("lat"))));
        post("Login/Login2", c -> loginReply(store.login2(c.q("loginToken"), c.q("openID"), c.q("deviceNo"), c.qd("lon"), c.qd("lat"))));
        post("Login/LoginSMS", c -> loginReply(store.loginSms(c.q("mobile"), c.q("code"), c.qi("shopID"), c.q("deviceNo"), c.qd("lon"), c.qd("lat"))));
        post("Login/WeLogin", c -> loginReply(store.weLogin(c.q("code"), c.q("mobile"), c.q("deviceNo"), c.qd("lon"), c.qd("lat"))));
        post("Login/Binding", c -> {
            User u = user(c);
            String token = store.binding(u, Store.bearer(c.header("Authorization")), c.qi("shopID"), c.qi("instructorID"),
                    c.qi("groupID"), c.qd("lon"), c.qd("lat"));
            return map("code", 0, "message", token);
        });
        post("Login/Refresh", c -> {
            String token = null;
            if (c.body.length > 0 && c.json().isJsonObject() && c.json().getAsJsonObject().has("accessToken")) {
                token = c.json().getAsJsonObject().get("accessToken").getAsString();
            }
            if (token == null) token = Store.bearer(c.header("Authorization"));
            Session s = store.refresh(token);
            return map("code", 0, "message", "", "accessToken", s.token, "expires", s.expires.format(Store.TIME));
        });
        post("App/SendSMS", c -> {
            store.sendSms(c.q("mobile").trim());
            return ok("验证码已发送", "验证码已发送");
        });

        // ---- app configuration and texts ----
        get("App/ApiConfig2", c -> apiConfig(c));
        get("App/StringResources", c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            store.strings.entrySet().forEach(e -> m.put(e.getKey(), e.getValue().getAsString()));
            return m;
        });
        get("App/PrivacyPolicy", c -> map("code", 0, "title", "隐私政策", "contents", pages.policyBody("privacy-policy")));
        get("App/UserAgreement", c -> map("code", 0, "title", "用户协议", "contents", pages.policyBody("user-agreement")));

        // ---- user ----
        get("User/Info", c -> userInfo(c, user(c)));
        post("User/UpdateInfo", c -> {
            store.updateInfo(user(c), c.q("nickname"), c.q("name"), c.q("gender"));
            return ok("修改成功", null);
        });
        get("User/Instructor", c -> Reply.text(200, "text/plain; charset=utf-8", instructorText(user(c))));
        get("User/Wallet", c -> {
            User u = user(c);
            int type = c.qi("type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = u.wallet.size() - 1; i >= 0; i--) {
                WalletRec w = u.wallet.get(i);
                if (type == 1 ? w.income : type == 2 && !w.income) continue;
                list.add(map("type", w.type, "amount", w.cents / 100.0, "entryTime", w.time.format(Store.TIME),
                        "receivedTime", w.received == null ? "" : w.received.format(Store.TIME)));
            }
            return ok("", list);
        });
        post("User/Withdraw", c -> ok("提现申请已提交", store.withdraw(user(c), c.qd("amount"), c.qi("type"))));
        get("User/Point", c -> {
            User u = user(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = u.points.size() - 1; i >= 0; i--) {
                PointRec p = u.points.get(i);
                list.add(map("number", p.number, "type", p.type, "entryTime", p.time.format(Store.TIME)));
            }
            return ok("", page(list, c.qi("pageIndex"), 0, 20));
        });
        get("User/RedPackets", c -> {
            User u = user(c);
            String room = c.q("roomID").trim();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.redPackets.size() - 1; i >= 0; i--) {
                RedPacketRec r = store.redPackets.get(i);
                if (r.userId != u.id || !(room.isEmpty() || room.equals("0") || room.equals(String.valueOf(r.roomID)))) continue;
                list.add(redPacketView(r));
            }
            return ok("", page(list, c.qi("pageIndex"), 1, 20));
        });
        get("User/Checkins", c -> {
            User u = user(c);
            LocalDate day = day(c.q("date"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (LocalDate d : u.checkins) {
                if (d.getYear() == day.getYear() && d.getMonth() == day.getMonth()) list.add(map("checkinDate", d.toString()));
            }
            return list;
        });
        get("User/AppCheckins", c -> checkModel(user(c), day(c.q("date")), -1));
        post("User/AppCheckin", c -> {
            User u = user(c);
            int earned;
            try {
                earned = store.checkin(u, c.q("date"));
            } catch (Refused r) {
                Map<String, Object> m = checkModel(u, store.today(), -1);
                m.put("points", -1); // refused: the app leaves its screen as it is
                m.put("message", r.getMessage());
                return m;
            }
            return checkModel(u, store.today(), earned);
        });
        post("User/CanCheckin", c -> {
            store.canCheckin(user(c), c.q("date"));
            return ok("可以签到", null);
        });
        get("User/GetMyGroups", c -> {
            User u = user(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Group g : store.groups.values()) {
                if (u.shopID != 0 && g.shopID == u.shopID) list.add(map("groupID", g.id, "title", g.title));
            }
            return list;
        });
        post("User/GetMyCode", c -> {
            User u = user(c);
            int groupID = c.qi("groupID");
            Store.Group g = store.groups.get(groupID);
            if (groupID != 0 && (g == null || g.shopID != u.shopID)) throw new Refused("您不在该群组中");
            byte[] png = Pages.codePng("ref:" + u.id + ":" + groupID);
            return ok("", Base64.getEncoder().encodeToString(png));
        });
        post("User/WatchVideo", c -> ok(store.watchVideo(user(c), c.q("videoID"), c.q("recordID")), null));

        // ---- lives ----
        get("Live/UserSig", c -> map("code", 0, "message", "", "data", pages.userSig(user(c))));
        get("Live/MyLives", c -> {
            User u = user(c);
            String kw = c.q("keyword").trim().toLowerCase(Locale.ROOT);
            return liveList(c, u, l -> kw.isEmpty() || l.title.toLowerCase(Locale.ROOT).contains(kw)
                    || l.streamer.toLowerCase(Locale.ROOT).contains(kw));
        });
        post("Live/Reservations", c -> liveList(c, user(c), l -> l.status == 0));
        post("Live/Appointment", c -> {
            store.book(user(c), c.q("roomID"));
            return ok("预约成功", null);
        });
        get("Live/GetQuestionnaires", c -> {
            User u = user(c);
            int room = c.qi("roomID");
            boolean all = c.qb("all");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Questionnaire q : store.questionnaires.values()) {
                if (q.roomID == room && (all || q.enabled)) list.add(questionnaireView(u, q));
            }
            return list;
        });
        get("Live/GetQuestionnaire", c -> {
            User u = user(c);
            Questionnaire q = store.questionnaires.get(c.qi("id"));
            if (q == null) throw new HttpStatus(404, "问卷不存在");
            return questionnaireView(u, q);
        });
        post("Live/SubmitQuestionnaire", c -> {
            store.submitQuestionnaire(user(c), c.qi("questionnaireID"), c.q("contents"));
            return ok("提交成功", null);
        });
        get("Live/GetTasks", c -> {
            User u = user(c);
            int room = c.qi("roomID");
            boolean all = c.qb("all");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Task t : store.tasks.values()) {
                if (t.roomID == room && (all || t.enabled)) list.add(taskView(u, t));
            }
            return list;
        });
        post("Live/AddUserTask", c -> ok(String.valueOf(store.addUserTask(user(c), c.qi("taskID"))), null));
        post("Live/SubmitTask", c -> {
            User u = user(c);
            if (c.query.containsKey("taskID")) {
                return ok(String.valueOf(store.submitTask(u, c.qi("taskID"), c.q("remarks"), c.qi("roomID"))), null);
            }
            store.completeTask(u, c.qi("id"));
            return ok("任务完成", null);
        });
        get("Live/GetRewords", c -> {
            User u = user(c);
            int room = c.qi("roomID");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.rewards.size() - 1; i >= 0; i--) {
                RewardRec r = store.rewards.get(i);
                if (r.userId == u.id && (room == 0 || r.roomID == room)) {
                    list.add(map("type", r.type, "remarks", r.remarks, "reward", r.reward, "time", r.time.format(Store.TIME)));
                }
            }
            return list;
        });
        get("Live/GetRoomRedPackets", c -> {
            User u = user(c);
            int room = c.qi("roomID");
            List<Map<String, Object>> list = new ArrayList<>();
            for (RoomPacket p : store.roomPackets.values()) {
                if (p.roomID != room) continue;
                Long got = p.grabs.get(u.id);
                list.add(map("id", p.id, "roomID", p.roomID, "title", p.title, "amount", p.totalCents / 100.0,
                        "count", p.count, "remaining", p.count - p.grabs.size(), "grabbed", got != null,
                        "grabbedAmount", got == null ? 0.0 : got / 100.0));
            }
            return list;
        });
        post("Live/GabRoomRedPacked", c -> {
            RedPacketRec r = store.grab(user(c), c.qi("redID"), c.q("roomID"));
            return map("code", 0, "message", String.valueOf(r.id), "data", Store.money(r.cents));
        });
        post("Live/CompleteRedPacked", c -> {
            store.completePacket(user(c), c.qi("id"));
            return ok("领取成功", null);
        });
        post("Live/Checkin", c -> ok(store.liveCheckin(user(c), c.q("roomID"), c.qi("checkID")), null));
        post("Live/CompleteSharedTask", c -> ok(store.roomAct(user(c), c.q("roomID"), "share", "分享直播", "sharePoints"), null));
        post("Live/completeLikedTask", c -> ok(store.roomAct(user(c), c.q("roomID"), "like", "点赞直播", "likePoints"), null));
        post("RedPacket/GetRedPacket", c -> {
            RedPacketRec r = store.ownPacket(user(c), c.qi("id"));
            if (r == null) throw new HttpStatus(404, "红包不存在");
            if (r.received != null) throw new HttpStatus(409, "红包已领取");
            return transfer(r);
        });

        // ---- shops, scan ----
        get("Shop", c -> {
            user(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : store.mallItems) {
                JsonObject item = e.getAsJsonObject();
                list.add(map("name", s(item, "title"), "description", s(item, "description"), "price", item.get("points").getAsInt(),
                        "imageUrl", c.abs(s(item, "picture"))));
            }
            return ok("", list);
        });
        get("Shop/Close", c -> {
            User u = user(c);
            List<Shop> list = new ArrayList<>(store.shops.values());
            if (u.lon != 0 || u.lat != 0) list.sort(Comparator.comparingDouble(s -> distanceKm(u, s)));
            List<Map<String, Object>> tree = new ArrayList<>();
            for (Shop s : list.subList(0, Math.min(list.size(), Math.max(c.qi("count"), 0)))) {
                Map<String, Object> node = shopView(s);
                if (u.lon != 0 || u.lat != 0) node.put("distance", Math.round(distanceKm(u, s) * 10) / 10.0);
                // shop -> its departments -> their groups
                node.put("children", store.departments.values().stream().filter(d -> d.shopID == s.id)
                        .map(d -> map("id", d.id, "title", d.title, "children", store.groups.values().stream()
                                .filter(g -> g.departmentID == d.id).map(g -> map("id", g.id, "title", g.title))
                                .collect(Collectors.toList())))
                        .collect(Collectors.toList()));
                tree.add(node);
            }
            return ok("", tree);
        });
        get("Shop/Introduction", c -> map("contents", shopFor(user(c), c.qi("id")).introduction));
        get("Shop/Qualification", c -> map("contents", shopFor(user(c), c.qi("id")).qualification));
        post("ScanUnified/Scan", c -> {
            User u = user(c);
            JsonElement body = c.json();
            String content = null;
            if (body.isJsonPrimitive()) content = body.getAsString();
            else if (body.isJsonObject()) {
                for (String key : new String[] {"content", "code", "result", "text", "qrCode", "url"}) {
                    JsonElement e = body.getAsJsonObject().get(key);
                    if (e != null && e.isJsonPrimitive()) {
                        content = e.getAsString();
                        break;
                    }
                }
            }
            if (content == null) throw new Refused("没有扫描内容");
            String[] r = store.scan(u, content);
            return ok("", List.of(map("title", r[0], "content", r[1], "points", r[2], "icon", "success",
                    "color", "#2BA245", "button", "确定")));
        });

        // ---- feedback, appointments ----
        post("Feedback/Add", c -> {
            JsonObject b = c.json().getAsJsonObject();
            store.addFeedback(user(c), s(b, "type"), s(b, "Contents"), b.has("RoomID") ? b.get("RoomID").getAsInt() : 0,
                    s(b, "Pics"), s(b, "Contact"));
            return ok("提交成功", null);
        });
        post("Appointment/Add", c -> {
            User u = user(c);
            JsonObject b = c.json().getAsJsonObject();
            Appointment a = store.addAppointment(u, b.has("contentType") ? b.get("contentType").getAsInt() : 0,
                    s(b, "contents"), s(b, "roomID"), s(b, "contact"), s(b, "roomTitle"));
            return ok("预约成功", appointmentView(a));
        });
        post("Appointment/MyToday", c -> {
            Appointment a = store.appointmentToday(user(c), c.q("roomID").isEmpty() ? "0" : c.q("roomID"));
            return ok(a == null ? "今天还没有预约" : "今天已经预约", a == null ? null : appointmentView(a));
        });

        // ---- news ----
        get("News/ListApp", c -> {
            user(c);
            String kw = c.q("keyword").trim().toLowerCase(Locale.ROOT);
            List<News> list = new ArrayList<>(store.news.values());
            list.sort(Comparator.comparing((News n) -> n.time).reversed());
            List<Map<String, Object>> out = new ArrayList<>();
            for (News n : list) {
                String plain = Pages.plain(n.contents);
                if (!kw.isEmpty() && !n.title.toLowerCase(Locale.ROOT).contains(kw) && !plain.toLowerCase(Locale.ROOT).contains(kw)) continue;
                out.add(map("id", n.id, "title", n.title, "picture", c.abs(n.picture), "time", n.time.toLocalDate().toString(),
                        "hits", n.hits, "contents", plain.length() > 60 ? plain.substring(0, 60) + "…" : plain, "source", n.source));
            }
            return out;
        });
        get("News/Get", c -> {
            user(c);
            News n = store.news.get(c.qi("id"));
            if (n == null) throw new HttpStatus(404, "资讯不存在");
            n.hits++;
            return map("newsID", n.id, "publisherID", n.publisherID, "publisher", n.publisher, "title", n.title,
                    "contents", n.contents, "picture", c.abs(n.picture), "entryTime", n.time.format(Store.TIME),
                    "publishTime", n.time.format(Store.MINUTE), "degree", n.degree, "hits", n.hits);
        });

        // ---- videos ----
        get("Video/Today", c -> {
            User u = user(c);
            String token = Store.bearer(c.header("Authorization"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Video v : videosNewestFirst()) {
                if (!v.time.toLocalDate().equals(store.today())) continue;
                int code = Store.videoStatusCode(u, v);
                String url = c.base + "H5/video.html?id=" + v.id;
                list.add(map("videoID", v.id, "title", v.title, "pic", c.abs(v.pic), "url", url,
                        "url2", url + "&token=" + token, "hits", String.valueOf(v.hits), "statusCode", code,
                        "status", code == 0 ? "未答题" : code == 2 ? "已答题未领取" : "已领取"));
            }
            return list;
        });
        get("Video/PrimaryTypes", c -> {
            user(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (VideoType t : store.videoTypes) if (t.parent.isEmpty()) list.add(map("key", t.key, "value", t.value));
            return list;
        });
        get("Video/SecondTypes", c -> {
            user(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (VideoType t : store.videoTypes) if (t.parent.equals(c.q("type"))) list.add(map("key", t.key, "value", t.value));
            return page(list, c.qi("pageIndex"), 1, 20);
        });
        get("Video/List", c -> {
            user(c);
            String type = c.q("type");
            return videoList(c, v -> v.type.equals(type) || parentOf(v.type).equals(type), c.qi("pageIndex"), 0);
        });
        get("Video/Search", c -> {
            user(c);
            String kw = c.q("keyword").trim().toLowerCase(Locale.ROOT);
            if (kw.isEmpty()) return new ArrayList<>();
            return videoList(c, v -> v.title.toLowerCase(Locale.ROOT).contains(kw)
                    || v.description.toLowerCase(Locale.ROOT).contains(kw), c.qi("pageIndex"), 1);
        });
        post("Video/VideoQuestions", c -> {
            user(c);
            Video v = store.video(c.q("videoID"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : v.questions) {
                JsonObject q = e.getAsJsonObject();
                list.add(map("title", s(q, "title"), "type", q.get("type").getAsInt(), "choices", q.get("choices"), "answer", ""));
            }
            return ok("", list);
        });
        post("Video/Answer", c -> {
            User u = user(c);
            JsonElement body = c.json();
            if (!body.isJsonArray()) throw new HttpStatus(400, "答案应为列表");
            List<String> answers = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray()) answers.add(e.isJsonObject() ? s(e.getAsJsonObject(), "answer") : "");
            return ok(store.answerVideo(u, c.q("videoID"), answers), null);
        });
        post("Video/ReceiveRed", c -> {
            RedPacketRec r = store.videoPacket(user(c), c.q("videoID"));
            Map<String, Object> data = transfer(r);
            data.put("videoId", r.videoID);
            data.put("watchRecordId", String.valueOf(r.id));
            return ok("", data);
        });

        // ---- JD mall login URI (AppCacheManager.fetchJDUrl) ----
        get("api/JDCoustomer/JD/GetLoginUri", c -> {
            User u = store.byExchangeID(c.q("userId"));
            if (u == null) return map("code", 404, "message", "用户不存在");
            String ticket = store.randomHex(16);
            store.jdTickets.put(ticket, u.exchangeID);
            return map("code", 200, "message", "", "data", c.base + "jd/mall.html?ticket=" + ticket);
        });
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private LocalDate day(String date) {
        try {
            return date.isEmpty() ? store.today() : LocalDate.parse(date.trim());
        } catch (java.time.format.DateTimeParseException e) {
            throw new HttpStatus(400, "日期格式应为 yyyy-MM-dd");
        }
    }

    private Map<String, Object> apiConfig(Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        store.config.entrySet().forEach(e -> {
            if (!e.getKey().equals("servicePhone") && !e.getKey().equals("wechatAppID") && !e.getKey().equals("mchID")) {
                m.put(e.getKey(), e.getValue());
            }
        });
        m.put("baseUrl", c.base);
        m.put("homeUrl", c.base + "H5/home.html");
        m.put("h5Url", "/H5/checkin.html,/H5/points.html,/H5/userinfo.html,/H5/deleteaccount.html");
        m.put("privacyPolicy", c.base + "H5/privacy-policy.html");
        m.put("userAgreement", c.base + "H5/user-agreement.html");
        m.put("privacyInfoList", c.base + "H5/privacy-info-list.html");
        m.put("sdkSharingList", c.base + "H5/sdk-sharing-list.html");
        m.put("pointsUserRightsRules", c.base + "H5/points-rules.html");
        m.put("portal", c.base + "H5/portal.html");
        m.put("splashUrl", c.base + "static/splash.png");
        return m;
    }

    Map<String, Object> userInfo(Call c, User u) {
        Shop shop = store.shops.get(u.shopID);
        User instructor = store.users.get(u.instructorID);
        int earned = 0, spent = 0;
        for (PointRec p : u.points) {
            if (p.number > 0) earned += p.number;
            else spent -= p.number;
        }
        int redPackets = 0;
        for (RedPacketRec r : store.redPackets) if (r.userId == u.id) redPackets++;
        int streak = store.streak(u);
        String base = c.base.endsWith("/") ? c.base.substring(0, c.base.length() - 1) : c.base;
        return map("userID", u.id, "username", u.username, "nickname", u.nickname, "name", u.name, "gender", u.gender,
                "mobile", u.mobile, "openID", u.openID, "openID2", "",
                "avatar", u.avatar.isEmpty() ? c.base + "static/avatar/" + u.id + ".png" : c.abs(u.avatar),
                "userType", u.userType, "shopID", u.shopID, "shopTitle", shop == null ? "" : shop.title,
                "exchangeID", u.exchangeID, "jdBaseUrl", base, "registerTime", u.registered.format(Store.TIME),
                "membershipLevel", earned >= 2000 ? "金卡会员" : earned >= 500 ? "银卡会员" : "普通会员",
                "pointsRemaining", earned - spent, "pointsEarned", earned, "pointsConsumption", spent,
                "todayPoints", store.pointsOn(u, store.today()), "expectedPoints", store.rule("dailyPoints"),
                "checkinDays", u.checkins.size(), "mutualDays", streak,
                "checkinRemarks", streak > 0 ? "已连续签到" + streak + "天" : "今天还没有签到",
                "redPackets", redPackets, "amountRemaining", u.walletBalance(),
                "qrCode", Base64.getEncoder().encodeToString(Pages.codePng("ref:" + u.id + ":0")),
                "serviceFlag", 1, "serviceUrl", c.base + "H5/service.html",
                "servicePhone", shop == null ? store.conf("servicePhone") : shop.phone,
                "instructorMobile", instructor == null ? "" : instructor.mobile,
                "customerServiceNickName", u.nickname.isEmpty() ? "用户" + u.id : u.nickname,
                "userSign", pages.userSig(u));
    }

    private String instructorText(User u) {
        User i = store.users.get(u.instructorID);
        Shop shop = store.shops.get(u.shopID);
        if (i != null) {
            return "专属顾问：" + i.nickname + (i.name.isEmpty() ? "" : "（" + i.name + "）") + "\n联系电话：" + i.mobile
                    + (shop == null ? "" : "\n所属门店：" + shop.title);
        }
        if (shop != null) return "暂未分配专属顾问\n门店：" + shop.title + "\n门店电话：" + shop.phone;
        return "暂未分配专属顾问\n客服电话：" + store.conf("servicePhone");
    }

    private Map<String, Object> checkModel(User u, LocalDate month, int earned) {
        List<String> records = new ArrayList<>();
        for (LocalDate d : u.checkins) {
            // The days of the month in the form M.d, as the check-in screen reads them.
            if (d.getYear() == month.getYear() && d.getMonth() == month.getMonth()) records.add(d.getMonthValue() + "." + d.getDayOfMonth());
        }
        return map("points", u.balancePoints(), "totalDays", u.checkins.size(),
                "todayPoints", earned >= 0 ? earned : store.rule("dailyPoints"),
                "todayChecked", u.checkins.contains(store.today()),
                "days1", store.rule("days1"), "days1Points", store.rule("days1Points"), "days1Checked", u.days1Claimed,
                "days2", store.rule("days2"), "days2Points", store.rule("days2Points"), "days2Checked", u.days2Claimed,
                "referralCount", u.referralCount, "referralUnit", store.rule("referralUnit"),
                "referralPoints", u.referralCount * store.rule("referralUnit"),
                "referralChecked", store.config.get("referral").getAsBoolean(), "records", records);
    }

    private List<Map<String, Object>> liveList(Call c, User u, Predicate<Live> filter) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Live l : store.lives.values()) {
            if (!filter.test(l)) continue;
            Shop shop = store.shops.get(l.shopID);
            list.add(map("roomID", l.id, "title", l.title, "streamer", l.streamer, "liveStatus", l.status,
                    "liveCover", c.abs(l.cover), "startTime", l.start.format(Store.MINUTE), "description", l.description,
                    "isAppointed", u.booked.contains(l.id), "reservatedCount", store.reservations(l),
                    "customerNumber", l.customerNumber, "commentNumber", 0, "liveDuration", 0, "liveScreen", l.screen,
                    "roomCode", "room_" + l.id, "shopID", l.shopID, "shopTitle", shop == null ? "" : shop.title,
                    "playBackFlag", l.status == 2, "playBackSet", "", "remarks", ""));
        }
        return list;
    }

    private Map<String, Object> questionnaireView(User u, Questionnaire q) {
        boolean submitted = u.questionnaireAnswers.containsKey(q.id);
        List<Map<String, Object>> questions = new ArrayList<>();
        for (JsonElement e : q.questions) {
            JsonObject o = e.getAsJsonObject();
            questions.add(map("title", s(o, "title"), "type", o.get("type").getAsInt(), "choices", s(o, "choices")));
        }
        return map("id", q.id, "title", q.title, "remarks", q.remarks, "questions", questions, "enabled", q.enabled,
                "time1", q.start.format(Store.MINUTE), "time2", q.end.format(Store.MINUTE),
                "finished", store.now().isAfter(q.end), "submitted", submitted);
    }

    private Map<String, Object> taskView(User u, Task t) {
        UserTask ut = store.userTask(u, t.id);
        boolean finished = ut != null && ut.finished != null;
        return map("id", t.id, "taskID", t.id, "title", t.title, "points", t.points, "type", t.type, "remarks", t.remarks,
                "finished", finished, "time2", t.end.format(Store.TASK_END), "count1", t.countdown,
                "reward", "+" + t.points + "积分", "time", finished ? ut.finished.format(Store.TIME) : "");
    }

    private Map<String, Object> redPacketView(RedPacketRec r) {
        return map("id", r.id, "name", r.name, "amount", r.cents / 100.0, "type", r.type, "roomID", r.roomID,
                "entryTime", r.time.format(Store.TIME), "receivedTime", r.received == null ? "" : r.received.format(Store.TIME),
                "receivedType", r.received != null);
    }

    /** What WeChat's merchant transfer needs for a red packet (the WeChat stand-in takes it). */
    private Map<String, Object> transfer(RedPacketRec r) {
        return map("mchID", store.conf("mchID"), "appID", store.conf("wechatAppID"), "package", r.pkg,
                "mchId", store.conf("mchID"), "appid", store.conf("wechatAppID"), "amount", Store.money(r.cents));
    }

    private Map<String, Object> appointmentView(Appointment a) {
        return map("id", a.id, "contentType", a.contentType, "contents", a.contents, "roomID", a.roomID,
                "contact", a.contact, "roomTitle", a.roomTitle, "entryTime", a.time.format(Store.TIME));
    }

    private static Map<String, Object> shopView(Shop s) {
        return map("id", s.id, "title", s.title, "address", s.address, "phone", s.phone, "lon", s.lon, "lat", s.lat);
    }

    private Shop shopFor(User u, int id) {
        Shop s = store.shops.get(id != 0 ? id : u.shopID);
        if (s == null && id == 0) s = store.shops.values().iterator().next();
        if (s == null) throw new HttpStatus(404, "门店不存在");
        return s;
    }

    private static double distanceKm(User u, Shop s) {
        double dLat = Math.toRadians(s.lat - u.lat), dLon = Math.toRadians(s.lon - u.lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(u.lat)) * Math.cos(Math.toRadians(s.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private String parentOf(String type) {
        for (VideoType t : store.videoTypes) if (t.key.equals(type)) return t.parent;
        return "";
    }

    private List<Video> videosNewestFirst() {
        List<Video> list = new ArrayList<>(store.videos.values());
        list.sort(Comparator.comparing((Video v) -> v.time).reversed());
        return list;
    }

    private List<Map<String, Object>> videoList(Call c, Predicate<Video> filter, int pageIndex, int first) {
        String token = Store.bearer(c.header("Authorization"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Video v : videosNewestFirst()) {
            if (!filter.test(v)) continue;
            list.add(map("videoID", v.id, "title", v.title, "pic", c.abs(v.pic),
                    "url", c.base + "H5/video.html?id=" + v.id + "&token=" + token, "hits", String.valueOf(v.hits)));
        }
        return page(list, pageIndex, first, 10);
    }
}
