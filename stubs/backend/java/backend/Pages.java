/*
 * Replacement for the app's backend server, which can't be had here: the web side. The H5 pages
 * the app opens with ?token= (check-in, points, personal info, account deletion), the video page
 * of Video/Today, the home, service, portal and policy pages of App/ApiConfig2, the JD mall page
 * of GetLoginUri, and the images (splash, covers, avatars, promotion codes) drawn as PNGs in code.
 * Also the user signature of Live/UserSig, made like Tencent's TLS signature v2 with a key of
 * this run.
 */
package backend;

import backend.Store.HttpStatus;
import backend.Store.PointRec;
import backend.Store.RedPacketRec;
import backend.Store.Refused;
import backend.Store.User;
import backend.Store.Video;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Pages {
    private static final String CSS = "body{font-family:sans-serif;margin:0;padding:16px;color:#333;background:#f7f7f7}"
            + "h1{font-size:20px;color:#c8102e}h2{font-size:16px}.card{background:#fff;border-radius:8px;padding:12px;margin:12px 0}"
            + "table{width:100%;border-collapse:collapse}td,th{padding:6px;border-bottom:1px solid #eee;text-align:left}"
            + "button{background:#c8102e;color:#fff;border:0;border-radius:16px;padding:8px 20px;font-size:15px}"
            + "input,select{padding:6px;margin:4px 0;width:100%;box-sizing:border-box}.msg{color:#c8102e}.muted{color:#999}";
    /** Calls the app's JS bridge: JSAndroidBridge.handleJSBridgeMessage, or the injected WebViewJavascriptBridge. */
    private static final String BRIDGE = "<script>function callApp(name,data){var s=JSON.stringify(data||{});"
            + "if(window.JSAndroidBridge&&window.JSAndroidBridge.handleJSBridgeMessage){window.JSAndroidBridge.handleJSBridgeMessage(name,s);}"
            + "else if(window.WebViewJavascriptBridge){window.WebViewJavascriptBridge.callHandler(name,data||{});}}</script>";

    private final Store store;

    Pages(Store store) {
        this.store = store;
    }

    /** The page or image at path, or null when there is none. */
    Object serve(Routes.Call c, String path) {
        boolean post = c.method.equals("POST");
        if (c.method.equals("GET")) {
            if (path.equals("static/splash.png")) return png(540, 960, (x, y) -> y < 640 ? 0xC8102E : 0xF7F7F7, null);
            if (path.matches("static/img/[\\w.-]+\\.png")) return png(320, 180, solid(path), null);
            if (path.matches("static/avatar/\\d+\\.png")) return png(96, 96, solid(path), null);
            if (path.matches("static/code/\\d+\\.png")) {
                String id = path.substring("static/code/".length(), path.length() - 4);
                return new Routes.Reply(200, "image/png", codePng("ref:" + id + ":0"));
            }
        }
        Map<String, String> form = post ? c.form() : Map.of();
        switch (path) {
            case "":
            case "H5/home.html":
                return c.method.equals("GET") ? Routes.Reply.html(home(c)) : null;
            case "H5/service.html":
                return c.method.equals("GET") ? Routes.Reply.html(page("客户服务", "<div class=card><p>客服电话："
                        + esc(store.conf("servicePhone")) + "</p><p>服务时间：每天 9:00-21:00</p></div>")) : null;
            case "H5/portal.html":
            case "H5/privacy-policy.html":
            case "H5/user-agreement.html":
            case "H5/privacy-info-list.html":
            case "H5/sdk-sharing-list.html":
            case "H5/points-rules.html": {
                String name = path.substring(3, path.length() - 5);
                return c.method.equals("GET") ? Routes.Reply.html(page(store.pages.getAsJsonObject(name).get("title").getAsString(),
                        "<div class=card>" + policyBody(name) + "</div>")) : null;
            }
            case "H5/checkin.html":
                return withUser(c, u -> checkin(c, u, post));
            case "H5/points.html":
                return c.method.equals("GET") ? withUser(c, u -> points(c, u)) : null;
            case "H5/userinfo.html":
                return withUser(c, u -> userinfo(c, u, form));
            case "H5/deleteaccount.html":
                return withUser(c, u -> deleteAccount(c, u, form));
            case "H5/video.html":
                return video(c, form);
            case "jd/mall.html":
                return mall(c, form);
            default:
                return null;
        }
    }

    interface UserPage {
        String render(User u);
    }

    private Object withUser(Routes.Call c, UserPage p) {
        User u;
        try {
            u = store.authorize(c.q("token"));
        } catch (HttpStatus e) {
            return Routes.Reply.text(401, "text/html; charset=utf-8", page("请先登录", "<p class=msg>登录已失效，请重新登录后再打开本页。</p>"));
        }
        return Routes.Reply.html(p.render(u));
    }

    private static String action(Routes.Call c, String file) {
        return esc(c.base + "H5/" + file + "?token=" + c.q("token"));
    }

    private String home(Routes.Call c) {
        StringBuilder b = new StringBuilder("<div class=card><h2>即将直播</h2><ul>");
        for (Store.Live l : store.lives.values()) {
            if (l.status == 0) b.append("<li>").append(esc(l.title)).append(" <span class=muted>").append(l.start.format(Store.MINUTE)).append("</span></li>");
        }
        b.append("</ul></div><div class=card><h2>健康资讯</h2><ul>");
        store.news.values().stream().sorted((a, z) -> z.time.compareTo(a.time)).limit(5)
                .forEach(n -> b.append("<li>").append(esc(n.title)).append("</li>"));
        return page("首页", b.append("</ul></div>").toString());
    }

    private String checkin(Routes.Call c, User u, boolean post) {
        String msg = "";
        if (post) {
            try {
                msg = "签到成功，获得" + store.checkin(u, store.today().toString()) + "积分";
            } catch (Refused r) {
                msg = r.getMessage();
            }
        }
        LocalDate today = store.today();
        StringBuilder days = new StringBuilder();
        for (LocalDate d : u.checkins) {
            if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) days.append(d.getDayOfMonth()).append("日 ");
        }
        boolean checked = u.checkins.contains(today);
        return page("每日签到", (msg.isEmpty() ? "" : "<p class=msg>" + esc(msg) + "</p>")
                + "<div class=card><p>可用积分：<b>" + u.balancePoints() + "</b></p><p>累计签到：" + u.checkins.size()
                + "天，连续签到：" + store.streak(u) + "天</p><p>本月已签到：" + (days.length() == 0 ? "无" : days) + "</p>"
                + "<p class=muted>每日签到得" + store.rule("dailyPoints") + "积分，累计" + store.rule("days1") + "天额外得"
                + store.rule("days1Points") + "积分，累计" + store.rule("days2") + "天额外得" + store.rule("days2Points") + "积分</p>"
                + (checked ? "<button disabled>今日已签到</button>"
                        : "<form method=post action=\"" + action(c, "checkin.html") + "\"><button>立即签到</button></form>")
                + "</div>");
    }

    private String points(Routes.Call c, User u) {
        StringBuilder rows = new StringBuilder();
        for (int i = u.points.size() - 1, n = 0; i >= 0 && n < 50; i--, n++) {
            PointRec p = u.points.get(i);
            rows.append("<tr><td>").append(p.time.format(Store.MINUTE)).append("</td><td>").append(esc(p.type))
                    .append("</td><td>").append(p.number > 0 ? "+" : "").append(p.number).append("</td></tr>");
        }
        return page("我的积分", "<div class=card><p>可用积分：<b>" + u.balancePoints() + "</b></p>"
                + "<button onclick=\"callApp('openJdMall',{})\">积分商城</button> <a href=\"" + esc(c.base + "H5/points-rules.html")
                + "\">积分规则</a></div><div class=card><table><tr><th>时间</th><th>来源</th><th>积分</th></tr>" + rows + "</table></div>");
    }

    private String userinfo(Routes.Call c, User u, Map<String, String> form) {
        String msg = "";
        if (c.method.equals("POST")) {
            try {
                store.updateInfo(u, form.getOrDefault("nickname", ""), form.getOrDefault("name", ""), form.getOrDefault("gender", ""));
                msg = "保存成功";
            } catch (Refused r) {
                msg = r.getMessage();
            }
        }
        Store.Shop shop = store.shops.get(u.shopID);
        String gender = "<select name=gender>" + option("", "未设置", u.gender) + option("男", "男", u.gender) + option("女", "女", u.gender) + "</select>";
        return page("个人信息", (msg.isEmpty() ? "" : "<p class=msg>" + esc(msg) + "</p>")
                + "<div class=card><p>用户ID：" + u.id + "</p><p>手机号：" + esc(u.mobile.isEmpty() ? "未绑定" : mask(u.mobile))
                + "</p><p>微信：" + (u.openID.isEmpty() ? "未绑定" : "已绑定") + "</p><p>门店：" + esc(shop == null ? "未绑定" : shop.title)
                + "</p></div><div class=card><form method=post action=\"" + action(c, "userinfo.html") + "\">"
                + "昵称<input name=nickname value=\"" + esc(u.nickname) + "\">姓名<input name=name value=\"" + esc(u.name) + "\">"
                + "性别" + gender + "<p><button>保存</button></p></form></div>");
    }

    private String deleteAccount(Routes.Call c, User u, Map<String, String> form) {
        if (c.method.equals("POST")) {
            if ("yes".equals(form.get("confirm"))) {
                store.deleteUser(u);
                return page("账号已注销", "<p>您的账号及其数据已删除。</p><script>setTimeout(function(){callApp('deleteSuccess',{});},300);</script>");
            }
            return deletePage(c, "请勾选确认后再注销");
        }
        return deletePage(c, "");
    }

    private String deletePage(Routes.Call c, String msg) {
        return page("注销账号", (msg.isEmpty() ? "" : "<p class=msg>" + esc(msg) + "</p>")
                + "<div class=card><p>注销后，账号的积分、红包、签到记录和预约都将被删除，且无法恢复。</p>"
                + "<form method=post action=\"" + action(c, "deleteaccount.html") + "\"><label><input type=checkbox name=confirm value=yes "
                + "style=\"width:auto\"> 我已了解并确认注销</label><p><button>确认注销</button> "
                + "<button type=button onclick=\"callApp('closePage',{})\">取消</button></p></form></div>");
    }

    private Object video(Routes.Call c, Map<String, String> form) {
        Video v = store.videos.get(c.q("id"));
        if (v == null) return Routes.Reply.text(404, "text/html; charset=utf-8", page("视频不存在", "<p>视频不存在或已下架。</p>"));
        User u = null;
        try {
            u = store.authorize(c.q("token"));
        } catch (HttpStatus e) {
            // without a valid token the page only shows the video
        }
        String msg = "";
        if (c.method.equals("POST")) {
            if (u == null) return withUser(c, x -> "");
            java.util.List<String> answers = new java.util.ArrayList<>();
            for (int i = 0; i < v.questions.size(); i++) answers.add(form.getOrDefault("q" + i, ""));
            try {
                msg = store.answerVideo(u, v.id, answers);
            } catch (Refused r) {
                msg = r.getMessage();
            }
        } else {
            v.hits++;
        }
        String media = v.media.isEmpty() ? "" : "<video controls playsinline style=\"width:100%\" poster=\"" + esc(c.abs(v.pic))
                + "\" src=\"" + esc(c.abs(v.media)) + "\"></video>";
        StringBuilder b = new StringBuilder(media.isEmpty() ? "<img style=\"width:100%\" src=\"" + esc(c.abs(v.pic)) + "\">" : media);
        b.append("<script>callApp('updateTitle',{title:").append(jsString(v.title)).append("});</script>");
        b.append("<div class=card><p>").append(esc(v.description)).append("</p><p class=muted>播放 ").append(v.hits).append(" 次</p></div>");
        if (!msg.isEmpty()) b.append("<p class=msg>").append(esc(msg)).append("</p>");
        int status = u == null ? -1 : Store.videoStatusCode(u, v);
        if (u == null) {
            b.append("<p class=muted>登录后观看视频并答题可领取红包。</p>");
        } else if (status == 0) {
            b.append("<form class=card method=post action=\"").append(esc(c.base + "H5/video.html?id=" + v.id + "&token=" + c.q("token"))).append("\">");
            for (int i = 0; i < v.questions.size(); i++) {
                JsonObject q = v.questions.get(i).getAsJsonObject();
                boolean multi = q.get("type").getAsInt() == 2;
                b.append("<p>").append(i + 1).append(". ").append(esc(q.get("title").getAsString())).append(multi ? "（多选）" : "").append("</p>");
                for (JsonElement e : q.getAsJsonArray("choices")) {
                    JsonObject ch = e.getAsJsonObject();
                    b.append("<label style=\"display:block\"><input style=\"width:auto\" type=").append(multi ? "checkbox" : "radio")
                            .append(" name=q").append(i).append(" value=\"").append(esc(ch.get("key").getAsString())).append("\"> ")
                            .append(esc(ch.get("value").getAsString())).append("</label>");
                }
            }
            b.append("<p><button>提交答案</button></p></form>");
        } else if (status == 2) {
            RedPacketRec r = store.videoPacket(u, v.id);
            String data = "{mchId:" + jsString(store.conf("mchID")) + ",appid:" + jsString(store.conf("wechatAppID"))
                    + ",package:" + jsString(r.pkg) + ",videoId:" + jsString(v.id) + ",watchRecordId:" + jsString(String.valueOf(r.id)) + "}";
            b.append("<div class=card><p>答题正确，可领取红包 ¥").append(Store.money(r.cents)).append("</p><button onclick=\"callApp('merchantTransfer',")
                    .append(esc(data)).append(")\">领取红包</button></div>");
        } else {
            b.append("<div class=card><p>红包已领取</p></div>");
        }
        return Routes.Reply.html(page(v.title, b.toString()));
    }

    private Object mall(Routes.Call c, Map<String, String> form) {
        String exchangeID = store.jdTickets.get(c.q("ticket"));
        User u = exchangeID == null ? null : store.byExchangeID(exchangeID);
        if (u == null) return Routes.Reply.text(401, "text/html; charset=utf-8", page("积分商城", "<p class=msg>链接已失效，请从App重新进入。</p>"));
        String msg = "";
        if (c.method.equals("POST")) {
            try {
                int item = Integer.parseInt(form.getOrDefault("item", "0"));
                msg = "兑换成功，消耗" + store.redeem(u, item) + "积分";
            } catch (NumberFormatException e) {
                msg = "商品不存在";
            } catch (Refused r) {
                msg = r.getMessage();
            }
        }
        StringBuilder b = new StringBuilder(msg.isEmpty() ? "" : "<p class=msg>" + esc(msg) + "</p>");
        b.append("<div class=card><p>").append(esc(u.nickname)).append("，您的可用积分：<b>").append(u.balancePoints()).append("</b></p></div>");
        for (JsonElement e : store.mallItems) {
            JsonObject item = e.getAsJsonObject();
            b.append("<form class=card method=post action=\"").append(esc(c.base + "jd/mall.html?ticket=" + c.q("ticket"))).append("\"><p>")
                    .append(esc(item.get("title").getAsString())).append(" · ").append(item.get("points").getAsInt())
                    .append("积分</p><input type=hidden name=item value=").append(item.get("id").getAsInt()).append("><button>兑换</button></form>");
        }
        return Routes.Reply.html(page("积分商城", b.toString()));
    }

    String policyBody(String name) {
        StringBuilder b = new StringBuilder();
        for (JsonElement p : store.pages.getAsJsonObject(name).getAsJsonArray("body")) b.append("<p>").append(esc(p.getAsString())).append("</p>");
        return b.toString();
    }

    // ---- HTML helpers ------------------------------------------------------------------------------

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>" + CSS + "</style>" + BRIDGE + "</head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String option(String value, String label, String current) {
        return "<option value=\"" + esc(value) + "\"" + (value.equals(current) ? " selected" : "") + ">" + esc(label) + "</option>";
    }

    private static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String jsString(String s) {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c") + "'";
    }

    /** The text of an HTML fragment. */
    static String plain(String html) {
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    // ---- images ------------------------------------------------------------------------------------

    private static IntBinaryOperator solid(String name) {
        int h = name.hashCode();
        // a light colour picked by the name
        int rgb = ((128 + (h & 0x7F)) << 16) | ((128 + ((h >> 8) & 0x7F)) << 8) | (128 + ((h >> 16) & 0x7F));
        return (x, y) -> rgb;
    }

    private static Routes.Reply png(int w, int h, IntBinaryOperator rgb, String comment) {
        return new Routes.Reply(200, "image/png", pngBytes(w, h, rgb, comment));
    }

    /** A truecolour PNG: signature, IHDR, optional tEXt Comment, one zlib IDAT, IEND. */
    static byte[] pngBytes(int w, int h, IntBinaryOperator rgb, String comment) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(Deflater.BEST_COMPRESSION))) {
                byte[] row = new byte[1 + 3 * w];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = rgb.applyAsInt(x, y);
                        row[1 + 3 * x] = (byte) (c >> 16);
                        row[2 + 3 * x] = (byte) (c >> 8);
                        row[3 + 3 * x] = (byte) c;
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter method, no interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            if (comment != null) chunk(out, "tEXt", ("Comment\0" + comment).getBytes(StandardCharsets.ISO_8859_1));
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /**
     * A promotion code picture: 25×25 modules with three corner marks, the rest drawn from the
     * SHA-256 of the payload. It is not a scannable QR code; the payload itself is in the PNG's
     * Comment text, and ScanUnified/Scan takes that text.
     */
    static byte[] codePng(String payload) {
        byte[] bits;
        try {
            bits = MessageDigest.getInstance("SHA-256").digest(payload.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        final int n = 25, scale = 8, quiet = 4, size = (n + 2 * quiet) * scale;
        final byte[] b = bits;
        return pngBytes(size, size, (x, y) -> {
            int mx = x / scale - quiet, my = y / scale - quiet;
            if (mx < 0 || my < 0 || mx >= n || my >= n) return 0xFFFFFF;
            boolean dark;
            int fx = mx < 7 ? mx : mx >= n - 7 ? mx - (n - 7) : -1;
            int fy = my < 7 ? my : my >= n - 7 ? my - (n - 7) : -1;
            if (fx >= 0 && fy >= 0 && !(mx >= n - 7 && my >= n - 7)) {
                int r = Math.max(Math.abs(fx - 3), Math.abs(fy - 3));
                dark = r != 2;
            } else {
                int i = (my * n + mx) % (b.length * 8);
                dark = ((b[i / 8] >> (i % 8)) & 1) == 1;
            }
            return dark ? 0x000000 : 0xFFFFFF;
        }, payload);
    }

    // ---- user signature --------------------------------------------------------------------------

    /** A TLS-v2-style user signature: zlib(JSON with an HMAC-SHA256), Base64 with *, -, _ . */
    String userSig(User u) {
        String appId = store.config.getAsJsonObject("tencentSDK").get("LiveSDKAppID").getAsString();
        // The expiry is fixed here at 7 × 24 × 3600 = 604800 seconds, whereas Tencent's
        // TLSSigAPIv2 genUserSig takes the expiry from its caller as an argument. The current Unix
        // second goes into TLS.time and into the signed content.
        long time = System.currentTimeMillis() / 1000, expire = 7 * 24 * 3600;
        String id = String.valueOf(u.id);
        String content = "TLS.identifier:" + id + "\nTLS.sdkappid:" + appId + "\nTLS.time:" + time + "\nTLS.expire:" + expire + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(store.sigKey, "HmacSHA256"));
            JsonObject o = new JsonObject();
            o.addProperty("TLS.ver", "2.0");
            o.addProperty("TLS.identifier", id);
            o.addProperty("TLS.sdkappid", Long.parseLong(appId));
            o.addProperty("TLS.expire", expire);
            o.addProperty("TLS.time", time);
            o.addProperty("TLS.sig", Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8))));
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(z)) {
                out.write(o.toString().getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(z.toByteArray()).replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
