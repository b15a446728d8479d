/*
 * Stand-in for the diary app's backend (the service under /prod-api that the app's URL literals and
 * http/API.java name). JDK HttpServer + fastjson, data in memory, listening on 127.0.0.1. It serves
 * only the paths the app calls; lists return what was stored through the app. What only an
 * administrator creates (admin account, announcements, messages, background images, top-up prices)
 * comes from stubserver/data.json. Answers: lists {"code":200,"rows":[..],"total":N}, one object
 * {"code":200,"data":{..}}, writes {"code":200,"msg":".."} (a new comment also comes back as its "data"),
 * errors {"code":500,"msg":".."}.
 * No payment is ever marked paid.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final String PUBLIC = "公开";
    private static final String[] DIARY_FILTERS = {"sort", "delete", "state", "recommend", "tagId", "year", "month", "day", "top"};
    /** Sent by the app but counted or filled in here. */
    private static final List<String> DIARY_COMPUTED = Arrays.asList("oid", "userId", "goods", "collection", "comments",
            "hits", "headImg", "nick", "sex", "myWord", "followuserId", "myuserId", "authorname");
    /** Not changed by /app/user/edit: identity, counts, and what is bought or granted (quota, coins, vip, admin). */
    private static final List<String> USER_PROTECTED = Arrays.asList("userId", "token", "openId", "disksize", "coins", "vip",
            "ext9", "myuserId", "diarys", "secretDiarys", "publicDiarys", "publicdiarys", "follows", "fans", "collects",
            "comments", "sendMail", "receiveMail", "sendGift", "receiveGift", "loginTimes", "useDisksize");

    // The store: one list of rows per table, readable by tests.
    public final List<JSONObject> users = new ArrayList<>();
    public final List<JSONObject> diaries = new ArrayList<>();
    public final List<JSONObject> comments = new ArrayList<>();
    public final List<JSONObject> commentGoods = new ArrayList<>();
    public final List<JSONObject> goods = new ArrayList<>();
    public final List<JSONObject> collects = new ArrayList<>();
    public final List<JSONObject> follows = new ArrayList<>();
    public final List<JSONObject> tags = new ArrayList<>();
    public final List<JSONObject> mails = new ArrayList<>();
    public final List<JSONObject> infos = new ArrayList<>();
    public final List<JSONObject> infoLogs = new ArrayList<>();
    public final List<JSONObject> userDeletes = new ArrayList<>();
    public final List<JSONObject> backimgs = new ArrayList<>();
    public final List<JSONObject> orders = new ArrayList<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final JSONObject data;

    private long seq = 100;
    private HttpServer http;

    private StubServer() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getString("token") == null) u.put("token", UUID.randomUUID().toString());
            users.add(u);
        }
        for (Object o : data.getJSONArray("infos")) infos.add((JSONObject) o);
        for (Object o : data.getJSONArray("backimgs")) {
            JSONObject b = (JSONObject) o;
            String name = "/profile/backimg/" + b.get("oid") + ".png";
            files.put(name, png(b.getString("color")));
            b.put("titleurl", name);
            b.put("backurl", name);
            backimgs.add(b);
        }
    }

    public static StubServer start(int port) {
        final StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/prod-api", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.handle(ex);
            }
        });
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring("/prod-api".length());
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out;
        String type = "application/json;charset=utf-8";
        synchronized (this) {
            byte[] file = "GET".equals(ex.getRequestMethod()) ? files.get(path) : null;
            if (file != null) {
                out = file;
                type = URLConnection.guessContentTypeFromName(path);
                if (type == null) type = "application/octet-stream";
            } else {
                JSONObject answer;
                try {
                    answer = route(path, ex, body);
                } catch (RuntimeException e) {
                    answer = err("请求有误：" + e.getMessage());
                }
                out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Query string, then a JSON or form body, merged into one object. */
    private static JSONObject params(HttpExchange ex, byte[] body) {
        JSONObject p = new JSONObject();
        form(ex.getRequestURI().getRawQuery(), p);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) p.putAll(JSON.parseObject(text));
        else if (ct.startsWith("application/x-www-form-urlencoded")) form(text, p);
        return p;
    }

    private static void form(String q, JSONObject into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            into.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- routes

    private JSONObject route(String path, HttpExchange ex, byte[] body) {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (path.equals("/app/file/uploads")) return upload(body, ct);
        JSONObject p = params(ex, body);
        switch (path) {
            case "/user/register/app": return register(p);
            case "/app/login/pwd": {
                String phone = p.getString("phone") != null ? p.getString("phone") : p.getString("username");
                JSONObject u = phone == null ? null : first(users, "phone", phone);
                if (u == null || !eq(u.get("password"), p.get("password"))) return err("手机号或密码错误");
                return login(u);
            }
            case "/app/login/token": {
                JSONObject u = p.getString("token") == null ? null : first(users, "token", p.getString("token"));
                return u == null ? err("登录已失效，请重新登录") : login(u);
            }
            default:
        }
        JSONObject me = first(users, "token", String.valueOf(ex.getRequestHeaders().getFirst("token")));
        if (me == null) return err("登录已失效，请重新登录");
        String my = me.getString("userId");
        boolean admin = "admin".equals(me.getString("ext9"));
        switch (path) {
            // ---- users
            case "/app/user/edit": {
                if (p.containsKey("userId") && !eq(p.get("userId"), my)) return err("无权修改");
                if (p.containsKey("useDisksize")) me.put("userDisksize", p.get("useDisksize"));
                for (Map.Entry<String, Object> e : p.entrySet()) {
                    if (e.getValue() != null && !USER_PROTECTED.contains(e.getKey())) me.put(e.getKey(), e.getValue());
                }
                return ok("修改成功");
            }
            case "/app/user/myuserid": {
                JSONObject u = first(users, "userId", p.getString("userId") == null ? my : p.getString("userId"));
                return u == null ? err("用户不存在") : one(userView(u, me));
            }
            case "/app/user/myuserid2":
            case "/app/user/myuserid3": {
                boolean mine = path.endsWith("2");
                String uid = p.getString("userId") == null ? my : p.getString("userId");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject f : all(follows, mine ? "myuserId" : "followuserId", uid)) {
                    JSONObject u = first(users, "userId", f.get(mine ? "followuserId" : "myuserId"));
                    if (u == null) continue;
                    JSONObject v = userView(u, me);
                    v.put("oid", f.get("oid"));
                    rows.add(v);
                }
                return page(rows, p);
            }
            case "/app/user/bindphone": {
                String phone = p.getString("phone");
                if (phone == null || phone.isEmpty()) return err("手机号为空");
                JSONObject other = first(users, "phone", phone);
                if (other != null && other != me) return err("该手机号已绑定其他账号");
                me.put("phone", phone);
                return ok("绑定成功");
            }
            case "/app/user/bindwx": {
                String code = p.getString("ext1") != null ? p.getString("ext1") : p.getString("code");
                if (code == null || code.isEmpty()) return err("授权码为空");
                // The openId is computed from the code's hash, with no call to WeChat. WeChat's
                // OAuth exchange turns a one-time code into the same openid for the same user
                // every time. Here, each new code from the same user yields a different openId,
                // and two users sending equal codes would get the same one.
                String openId = "wx" + Integer.toHexString(code.hashCode());
                JSONObject other = first(users, "openId", openId);
                if (other != null && other != me) return err("该微信已绑定其他账号");
                me.put("openId", openId);
                return ok(openId);
            }
            case "/app/user/unbind": {
                if (p.containsKey("openId")) me.put("openId", p.getString("openId"));
                if (p.containsKey("phone")) me.put("phone", p.getString("phone"));
                return ok("解绑成功");
            }
            // ---- diaries
            case "/app/diary/add": {
                JSONObject d = new JSONObject();
                d.putAll(p);
                for (String k : DIARY_COMPUTED) d.remove(k);
                d.put("oid", seq++);
                d.put("userId", my);
                d.put("authername", p.containsKey("authorname") ? p.get("authorname") : me.get("nick"));
                d.put("createtime", time(d.get("createtime")));
                Calendar c = Calendar.getInstance();
                Object[] defaults = {"sort", "私密", "state", 0, "delete", 0, "recommend", 0, "top", 0, "isComments", 0,
                        "imgCount", 0, "words", 0, "tagId", 0, "hits", 0, "year", c.get(Calendar.YEAR),
                        "month", c.get(Calendar.MONTH) + 1, "day", c.get(Calendar.DAY_OF_MONTH)};
                for (int i = 0; i < defaults.length; i += 2) if (d.get(defaults[i]) == null) d.put((String) defaults[i], defaults[i + 1]);
                diaries.add(d);
                return ok("保存成功");
            }
            case "/app/diary/update": {
                JSONObject d = first(diaries, "oid", p.get("oid"));
                if (d == null) return err("日记不存在");
                if (!admin && !eq(d.get("userId"), my)) return err("无权修改");
                if (!admin) {
                    p.remove("recommend");
                    if (!eq(p.get("state"), 0)) p.remove("state");
                }
                if (p.containsKey("authorname")) d.put("authername", p.get("authorname"));
                for (Map.Entry<String, Object> e : p.entrySet()) {
                    if (e.getValue() != null && !DIARY_COMPUTED.contains(e.getKey())) d.put(e.getKey(), e.getValue());
                }
                return ok("修改成功");
            }
            case "/app/diary/onemydiary": {
                JSONObject d = first(diaries, "oid", p.get("oid"));
                if (d == null || !visible(d, me)) return err("日记不存在");
                if (!eq(d.get("userId"), my)) d.put("hits", d.getLongValue("hits") + 1);
                return one(diaryView(d, me));
            }
            case "/app/diary/listinit":
            case "/app/diary/listmy": {
                JSONObject t = first(all(tags, "userId", my), "oid", p.get("tagId"));
                if (t != null) p.remove("tagId");
                List<JSONObject> rows = where(all(diaries, "userId", my), p, DIARY_FILTERS);
                if (t != null) rows.removeIf(d -> !inTag(d, t));
                return page(diaryViews(rows, me), p);
            }
            case "/app/diary/listmygroupby": {
                Map<String, JSONObject> days = new LinkedHashMap<>();
                List<JSONObject> mine = where(all(diaries, "userId", my), p, DIARY_FILTERS);
                mine.sort(Comparator.comparing((JSONObject d) -> d.getIntValue("year"))
                        .thenComparing(d -> d.getIntValue("month")).thenComparing(d -> d.getIntValue("day")));
                for (JSONObject d : mine) {
                    String key = d.get("year") + "-" + d.get("month") + "-" + d.get("day");
                    JSONObject g = days.get(key);
                    if (g == null) {
                        days.put(key, g = diaryView(d, me));
                        g.put("hits", 0);
                    }
                    g.put("hits", g.getLongValue("hits") + 1);
                }
                JSONObject noOrder = new JSONObject(p);
                noOrder.remove("orderByColumn");
                return page(new ArrayList<>(days.values()), noOrder);
            }
            case "/app/diary/listpublic":
                return page(diaryViews(where(all(diaries, "sort", PUBLIC, "delete", 0), p, DIARY_FILTERS), me), p);
            case "/app/diary/listpublicother":
                return page(diaryViews(where(all(diaries, "sort", PUBLIC, "delete", 0, "userId", p.get("userId")), p, DIARY_FILTERS), me), p);
            case "/app/diary/listfollow": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject d : all(diaries, "sort", PUBLIC, "delete", 0)) {
                    if (!all(follows, "myuserId", my, "followuserId", d.get("userId")).isEmpty()) rows.add(d);
                }
                return page(diaryViews(where(rows, p, DIARY_FILTERS), me), p);
            }
            case "/app/diary/listcollect":
            case "/app/diary/listgood": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject g : all(path.endsWith("collect") ? collects : goods, "userId", my)) {
                    JSONObject d = first(diaries, "oid", g.get("diaryOid"));
                    if (d != null && visible(d, me)) rows.add(d);
                }
                return page(diaryViews(where(rows, p, DIARY_FILTERS), me), p);
            }
            case "/app/diary/listmanagediary":
                if (!admin) return err("无权访问");
                return page(diaryViews(where(diaries, p, DIARY_FILTERS), me), p);
            case "/app/backimglist/list": {
                String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/prod-api";
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject b : backimgs) {
                    JSONObject v = copy(b);
                    v.put("titleurl", base + b.get("titleurl"));
                    v.put("backurl", base + b.get("backurl"));
                    rows.add(v);
                }
                return page(rows, p);
            }
            // ---- tags
            case "/app/userdiarytag/add":
            case "/app/userdiarytag/edit": {
                String tag = p.getString("tag");
                if (tag == null || tag.trim().isEmpty()) return err("分类不能为空");
                JSONObject same = first(all(tags, "userId", my), "tag", tag);
                if (same != null && !eq(same.get("oid"), p.get("oid"))) return err("分类已存在");
                if (path.endsWith("add")) {
                    tags.add(row("userId", my, "tag", tag, "createtime", time(null)));
                    return ok("保存成功");
                }
                JSONObject t = first(all(tags, "userId", my), "oid", p.get("oid"));
                if (t == null) return err("分类不存在");
                t.put("tag", tag);
                return ok("修改成功");
            }
            case "/app/userdiarytag/delete": {
                JSONObject t = first(all(tags, "userId", my), "oid", p.get("oid"));
                if (t == null) return err("分类不存在");
                tags.remove(t);
                for (JSONObject d : all(diaries, "userId", my, "tagId", t.get("oid"))) d.put("tagId", 0);
                return ok("删除成功");
            }
            case "/app/userdiarytag/list": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject t : all(tags, "userId", p.getString("userId") == null ? my : p.getString("userId"))) {
                    JSONObject v = copy(t);
                    List<JSONObject> in = all(diaries, "userId", t.get("userId"), "delete", 0);
                    in.removeIf(d -> !inTag(d, t));
                    v.put("times", in.size());
                    rows.add(v);
                }
                return page(rows, p);
            }
            case "/app/search/listall": return search(p, me);
            // ---- likes, collects, follows
            case "/app/usergood/add":
            case "/app/usercollect/add": {
                List<JSONObject> t = path.contains("good") ? goods : collects;
                JSONObject d = first(diaries, "oid", p.get("diaryOid"));
                if (d == null || !visible(d, me)) return err("日记不存在");
                if (all(t, "userId", my, "diaryOid", d.get("oid")).isEmpty()) {
                    t.add(row("userId", my, "diaryOid", d.get("oid"), "createtime", time(null)));
                }
                return ok(t == goods ? "点赞成功" : "收藏成功");
            }
            case "/app/usergood/list":
            case "/app/usercollect/list":
                return page(where(path.contains("good") ? goods : collects, p, "userId", "diaryOid"), p);
            case "/app/userfollow/add": {
                JSONObject u = first(users, "userId", p.get("followuserId"));
                if (u == null) return err("用户不存在");
                if (u == me) return err("不能关注自己");
                if (all(follows, "myuserId", my, "followuserId", u.get("userId")).isEmpty()) {
                    follows.add(row("myuserId", my, "followuserId", u.get("userId"), "createtime", time(null)));
                }
                return ok("关注成功");
            }
            case "/app/userfollow/removebyuser":
                follows.removeAll(all(follows, "myuserId", my, "followuserId", p.get("followuserId")));
                return ok("已取消关注");
            // ---- comments
            case "/app/comment/add": {
                JSONObject d = first(diaries, "oid", p.get("diaryid"));
                if (d == null || !visible(d, me)) return err("日记不存在");
                String msg = p.getString("msg");
                if (msg == null || msg.trim().isEmpty()) return err("评论内容不能为空");
                JSONObject c = row("diaryid", d.get("oid"), "parentid", p.get("parentid") == null ? 0 : p.get("parentid"),
                        "userid", my, "msg", msg, "state", 0, "createtime", time(p.get("createtime")));
                comments.add(c);
                JSONObject r = one(commentView(c, my));
                r.put("msg", "评论成功");
                return r;
            }
            case "/app/comment/list": {
                String viewer = p.getString("myuserid") == null ? my : p.getString("myuserid");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : where(comments, p, "state", "parentid", "diaryid", "userid")) rows.add(commentView(c, viewer));
                return page(rows, p);
            }
            case "/app/comment/addgood": {
                JSONObject c = first(comments, "oid", p.get("commentOid"));
                if (c == null) return err("评论不存在");
                if (all(commentGoods, "userId", my, "commentOid", c.get("oid")).isEmpty()) {
                    commentGoods.add(row("userId", my, "commentOid", c.get("oid"), "createtime", time(null)));
                }
                return ok("点赞成功");
            }
            case "/app/comment/shenhe": {
                if (!admin) return err("无权审核");
                JSONObject c = first(comments, "oid", p.get("oid"));
                if (c == null) return err("评论不存在");
                c.put("state", p.get("state"));
                return ok("审核成功");
            }
            // ---- announcements (sort 公告, read log per user) and messages (sort 消息, to one user)
            case "/app/info/newinfo": {
                JSONObject anns = latest(all(infos, "sort", "公告"));
                JSONObject msgs = latest(all(infos, "sort", "消息", "userid", my));
                JSONObject mail = latest(all(mails, "receiveid", my));
                boolean newAnn = false;
                for (JSONObject i : all(infos, "sort", "公告")) newAnn |= all(infoLogs, "infoid", i.get("oid"), "userid", my).isEmpty();
                JSONObject v = new JSONObject();
                v.put("info1", anns == null ? "" : anns.get("title"));
                v.put("info2", msgs == null ? "" : msgs.get("title"));
                v.put("info3", mail == null ? "" : mail.get("title"));
                v.put("isnew1", newAnn ? 1 : 0);
                v.put("isnew2", all(infos, "sort", "消息", "userid", my, "readtime", null).isEmpty() ? 0 : 1);
                v.put("isnew3", all(mails, "receiveid", my, "readtime", null).isEmpty() ? 0 : 1);
                return one(v);
            }
            case "/app/info/listandlog":
            case "/app/info/list": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject i : where(infos, p, "sort")) if (infoMine(i, my)) rows.add(infoView(i, my));
                return page(rows, p);
            }
            case "/app/info/addlog": {
                JSONObject i = first(infos, "oid", p.get("infoid"));
                if (i == null || !infoMine(i, my)) return err("公告不存在");
                if (all(infoLogs, "infoid", i.get("oid"), "userid", my).isEmpty()) {
                    infoLogs.add(row("infoid", i.get("oid"), "userid", my, "createtime", time(p.get("createtime"))));
                }
                return ok("已读");
            }
            case "/app/info/update": {
                JSONObject i = first(all(infos, "userid", my), "oid", p.get("oid"));
                if (i == null) return err("消息不存在");
                i.put("readtime", time(p.get("readtime")));
                return ok("已读");
            }
            // ---- mail
            case "/app/mail/list": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject m : where(mails, p, "receiveid", "sendid")) {
                    if (eq(m.get("sendid"), my) || eq(m.get("receiveid"), my)) rows.add(mailView(m));
                }
                return page(rows, p);
            }
            case "/app/mail/add": {
                if (first(users, "userId", p.get("receiveid")) == null) return err("收件人不存在");
                String title = p.getString("title");
                mails.add(row("title", title == null || title.isEmpty() ? "无标题" : title, "content", p.get("content"),
                        "sendid", my, "receiveid", p.getString("receiveid"), "imgpath", p.get("imgpath"), "state", 0,
                        "createtime", time(p.get("createtime"))));
                return ok("发送成功");
            }
            case "/app/mail/update": {
                JSONObject m = first(all(mails, "receiveid", my), "oid", p.get("oid"));
                if (m == null) return err("私信不存在");
                m.put("readtime", time(p.get("readtime")));
                return ok("已读");
            }
            // ---- account deletion requests
            case "/app/userdelete/list":
                return page(where(all(userDeletes, "userId", my), p, "state"), p);
            case "/app/userdelete/add":
                if (!all(userDeletes, "userId", my, "state", 0).isEmpty()) return err("已提交注销申请");
                userDeletes.add(row("userId", my, "state", 0, "reason", p.get("reason"), "createtime", time(null)));
                return ok("申请成功");
            case "/app/userdelete/delete":
                userDeletes.removeAll(p.get("oid") == null ? all(userDeletes, "userId", my) : all(userDeletes, "userId", my, "oid", p.get("oid")));
                return ok("已撤销注销申请");
            // ---- top-up orders: created, never paid
            case "/app/pay/ali":
            case "/app/pay/wx": {
                JSONObject cv = null;
                for (Object o : data.getJSONArray("convalues")) if (eq(((JSONObject) o).get("oid"), p.get("convalueId"))) cv = (JSONObject) o;
                if (cv == null) return err("充值项不存在");
                boolean ali = path.endsWith("ali");
                JSONObject order = row("userId", my, "convalueId", cv.get("oid"), "price", cv.get("price"), "coins", cv.get("coins"),
                        "channel", ali ? "alipay" : "wxpay", "state", "未支付", "createtime", time(null));
                orders.add(order);
                JSONObject v = new JSONObject();
                v.put("price", cv.get("price"));
                v.put("coins", cv.get("coins"));
                if (ali) {
                    // Alipay's alipay.trade.app.pay order string puts out_trade_no, total_amount
                    // and subject inside a biz_content JSON field, and carries charset, timestamp,
                    // version, sign_type and a sign made with the merchant key. This string lists
                    // them as bare parameters with no signature, so Alipay would not accept it as
                    // a payment order.
                    v.put("orderInfo", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + order.get("oid")
                            + "&total_amount=" + cv.get("price") + "&subject=" + cv.get("coins") + "coins");
                } else {
                    // WeChat Pay's app request needs the registered appid, the merchant's
                    // partnerid, a prepayid issued by WeChat's unified-order call and a sign over
                    // these fields. None of these values comes from WeChat here, and the prepayid
                    // is built from the local order oid.
                    v.put("appid", "stand-in");
                    v.put("partnerid", "stand-in");
                    v.put("prepayid", "prepay-" + order.get("oid"));
                    v.put("packageValue", "Sign=WXPay");
                    v.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                    v.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    v.put("sign", "");
                }
                return one(v);
            }
            default:
        }
        Matcher m = Pattern.compile("/app/(info|mail)/+(\\d+)").matcher(path);
        if (m.matches() && m.group(1).equals("info")) {
            JSONObject i = first(infos, "oid", m.group(2));
            return i == null || !infoMine(i, my) ? err("消息不存在") : one(infoView(i, my));
        }
        if (m.matches()) {
            JSONObject mail = first(mails, "oid", m.group(2));
            if (mail == null || !(eq(mail.get("sendid"), my) || eq(mail.get("receiveid"), my))) return err("私信不存在");
            return one(mailView(mail));
        }
        return err("接口不存在：" + path);
    }

    private JSONObject register(JSONObject p) {
        String phone = p.getString("phone");
        String password = p.getString("password");
        if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) return err("手机号和密码不能为空");
        if (first(users, "phone", phone) != null) return err("该手机号已注册");
        String nick = p.getString("nick");
        JSONObject u = obj("userId", String.valueOf(seq++), "phone", phone, "password", password,
                "nick", nick == null || nick.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : nick,
                "sex", p.get("sex"), "headImg", p.get("headImg"), "myWord", p.get("myWord"), "disksize", 102400,
                "userDisksize", 0, "coins", 0, "loginTimes", 0, "token", UUID.randomUUID().toString(), "createtime", time(null));
        users.add(u);
        JSONObject w = data.getJSONObject("welcome");
        infos.add(row("sort", "消息", "userid", u.get("userId"), "title", w.get("title"), "content", w.get("content"),
                "createtime", time(null)));
        return login(u);
    }

    private JSONObject login(JSONObject u) {
        u.put("loginTimes", u.getLongValue("loginTimes") + 1);
        JSONObject r = one(userView(u, u));
        r.put("msg", "登录成功");
        return r;
    }

    /** Multipart upload: every part with a filename is stored; answers their names under "fileName". */
    private JSONObject upload(byte[] body, String ct) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!b.find()) return err("不是文件上传");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        JSONArray names = new JSONArray();
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = new String(part.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!f.find()) continue;
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String base = f.group(1).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
            String name = "/profile/upload/" + (seq++) + "-" + (base.isEmpty() ? "file" : base);
            files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            names.add(name);
        }
        if (names.isEmpty()) return err("没有收到文件");
        JSONObject r = ok("上传成功");
        r.put("fileName", names);
        return r;
    }

    /** typeOf 0: sections 我的日记 / 发现 / 用户, each a header, up to pageSize rows and a footer when more match; 1..3: one section, paged. */
    private JSONObject search(JSONObject p, JSONObject me) {
        String v = p.getString("searchValue") == null ? "" : p.getString("searchValue").toLowerCase();
        String my = me.getString("userId");
        String[] keys = {"我的日记", "发现", "用户"};
        List<List<JSONObject>> sections = new ArrayList<>();
        for (int s = 0; s < 3; s++) {
            List<JSONObject> found = new ArrayList<>();
            List<JSONObject> from = s == 0 ? all(diaries, "userId", my, "delete", 0) : s == 1 ? all(diaries, "sort", PUBLIC, "delete", 0) : users;
            for (JSONObject r : sort(new ArrayList<>(from), p)) {
                String[] fields = s == 2 ? new String[]{"nick", "myWord"} : new String[]{"title", "subject", "content"};
                boolean hit = false;
                for (String k : fields) hit |= r.getString(k) != null && r.getString(k).toLowerCase().contains(v);
                if (!hit || (s == 1 && eq(r.get("userId"), my))) continue;
                JSONObject author = s == 2 ? r : first(users, "userId", r.get("userId"));
                JSONObject item = s == 2
                        ? obj("typeOf", 2, "title", r.get("nick"), "subject", r.get("myWord"), "id", r.getString("userId"), "imgHead", r.get("headImg"))
                        : obj("typeOf", s == 0 ? 1 : 2, "title", r.get("title"), "subject", r.get("subject"), "id", r.getString("oid"),
                        "imgHead", author == null ? null : author.get("headImg"));
                item.put("searchKey", keys[s]);
                item.put("searchValue", p.getString("searchValue"));
                found.add(item);
            }
            sections.add(found);
        }
        int type = intParam(p, "typeOf", 0);
        if (type >= 1 && type <= 3) {
            JSONObject noOrder = new JSONObject(p);
            noOrder.remove("orderByColumn");
            return page(sections.get(type - 1), noOrder);
        }
        int size = intParam(p, "pageSize", 3);
        List<JSONObject> rows = new ArrayList<>();
        for (int s = 0; s < 3; s++) {
            List<JSONObject> found = sections.get(s);
            if (found.isEmpty()) continue;
            rows.add(obj("typeOf", 0, "title", keys[s], "searchKey", keys[s], "searchValue", p.getString("searchValue")));
            rows.addAll(found.subList(0, Math.min(size, found.size())));
            if (found.size() > size) {
                rows.add(obj("typeOf", 3, "title", "查看全部" + found.size() + "条" + keys[s] + " >", "searchKey", keys[s],
                        "searchValue", p.getString("searchValue")));
            }
        }
        JSONObject r = ok("查询成功");
        r.put("rows", rows);
        r.put("total", rows.size());
        return r;
    }

    // ---------------------------------------------------------------- views (stored row + counts)

    private JSONObject userView(JSONObject u, JSONObject me) {
        JSONObject v = copy(u);
        String id = u.getString("userId");
        if (u != me) {
            for (String k : new String[]{"token", "password", "phone", "openId"}) v.remove(k);
            if (!all(follows, "myuserId", me.get("userId"), "followuserId", id).isEmpty()) v.put("myuserId", me.get("userId"));
        }
        List<JSONObject> kept = all(diaries, "userId", id, "delete", 0);
        v.put("diarys", kept.size());
        v.put("secretDiarys", all(kept, "sort", "私密").size());
        v.put("publicdiarys", all(kept, "sort", PUBLIC).size());
        v.put("follows", all(follows, "myuserId", id).size());
        v.put("fans", all(follows, "followuserId", id).size());
        v.put("collects", all(collects, "userId", id).size());
        v.put("comments", all(comments, "userid", id).size());
        v.put("sendMail", all(mails, "sendid", id).size());
        v.put("receiveMail", all(mails, "receiveid", id).size());
        if (v.get("disksize") == null) v.put("disksize", 102400);
        for (String k : new String[]{"userDisksize", "coins", "loginTimes", "sendGift", "receiveGift"}) if (v.get(k) == null) v.put(k, 0);
        return v;
    }

    private JSONObject diaryView(JSONObject d, JSONObject me) {
        JSONObject v = copy(d);
        JSONObject author = first(users, "userId", d.get("userId"));
        if (author != null) {
            for (String k : new String[]{"headImg", "nick", "sex", "myWord"}) v.put(k, author.get(k));
            if (v.get("authername") == null) v.put("authername", author.get("nick"));
        }
        v.put("goods", all(goods, "diaryOid", d.get("oid")).size());
        v.put("collection", all(collects, "diaryOid", d.get("oid")).size());
        v.put("comments", all(comments, "diaryid", d.get("oid"), "state", 1).size());
        if (!all(follows, "myuserId", me.get("userId"), "followuserId", d.get("userId")).isEmpty()) v.put("followuserId", d.get("userId"));
        return v;
    }

    private List<JSONObject> diaryViews(List<JSONObject> rows, JSONObject me) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject d : rows) l.add(diaryView(d, me));
        return l;
    }

    private JSONObject commentView(JSONObject c, String viewer) {
        JSONObject v = copy(c);
        JSONObject u = first(users, "userId", c.get("userid"));
        if (u != null) for (String k : new String[]{"nick", "headImg", "sex"}) v.put(k, u.get(k));
        v.put("goods", all(commentGoods, "commentOid", c.get("oid")).size());
        v.put("replys", all(comments, "parentid", c.get("oid"), "state", 1).size());
        v.put("myuserid", all(commentGoods, "commentOid", c.get("oid"), "userId", viewer).isEmpty() ? "" : viewer);
        return v;
    }

    private JSONObject mailView(JSONObject m) {
        JSONObject v = copy(m);
        for (String side : new String[]{"send", "receive"}) {
            JSONObject u = first(users, "userId", m.get(side + "id"));
            if (u == null) continue;
            v.put(side + "nick", u.get("nick"));
            v.put(side + "headImg", u.get("headImg"));
            v.put(side + "sex", u.get("sex"));
        }
        return v;
    }

    private JSONObject infoView(JSONObject i, String my) {
        JSONObject v = copy(i);
        JSONObject log = first(all(infoLogs, "userid", my), "infoid", i.get("oid"));
        if (log != null) v.put("infoid", log.get("infoid"));
        return v;
    }

    private static boolean infoMine(JSONObject i, String my) {
        return i.get("userid") == null || eq(i.get("userid"), my);
    }

    private static boolean visible(JSONObject d, JSONObject me) {
        return eq(d.get("userId"), me.get("userId")) || "admin".equals(me.getString("ext9")) 
                || (PUBLIC.equals(d.getString("sort")) && !eq(d.get("delete"), 1));
    }

    // ---------------------------------------------------------------- table helpers

    /** A new row with the next oid and the given key/value pairs. */
    private JSONObject row(Object... kv) {
        JSONObject r = obj("oid", seq++);
        r.putAll(obj(kv));
        return r;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject r = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static JSONObject copy(JSONObject r) {
        JSONObject v = new JSONObject(true);
        v.putAll(r);
        return v;
    }

    /** Rows whose fields equal the given key/value pairs (values compared as text; null matches a missing field). */
    private static List<JSONObject> all(List<JSONObject> t, Object... kv) {
        List<JSONObject> l = new ArrayList<>();
        outer:
        for (JSONObject r : t) {
            for (int i = 0; i < kv.length; i += 2) if (!eq(field(r, (String) kv[i]), kv[i + 1])) continue outer;
            l.add(r);
        }
        return l;
    }

    /** A diary is in a category when its tagId is the category's oid or its space-separated tag names include the category's name. */
    private static boolean inTag(JSONObject d, JSONObject t) {
        return eq(d.get("tagId"), t.get("oid")) || Arrays.asList(String.valueOf(d.get("tag")).split(" ")).contains(t.getString("tag"));
    }

    private static JSONObject first(List<JSONObject> t, String k, Object v) {
        List<JSONObject> l = all(t, k, v);
        return l.isEmpty() ? null : l.get(0);
    }

    private static JSONObject latest(List<JSONObject> t) {
        JSONObject best = null;
        for (JSONObject r : t) if (best == null || r.getLongValue("oid") > best.getLongValue("oid")) best = r;
        return best;
    }

    /** Rows matching every listed request parameter that is present and not empty. */
    private static List<JSONObject> where(List<JSONObject> t, JSONObject p, String... keys) {
        List<Object> kv = new ArrayList<>();
        for (String k : keys) {
            Object v = field(p, k);
            if (v != null && !String.valueOf(v).isEmpty()) {
                kv.add(k);
                kv.add(v);
            }
        }
        return all(t, kv.toArray());
    }

    /** A field by name, ignoring case and underscores (the app writes userid and userId, order columns may be snake_case). */
    private static Object field(JSONObject r, String key) {
        if (r.containsKey(key)) return r.get(key);
        String want = key.replace("_", "").toLowerCase();
        for (Map.Entry<String, Object> e : r.entrySet()) if (e.getKey().replace("_", "").toLowerCase().equals(want)) return e.getValue();
        return null;
    }

    private static boolean eq(Object a, Object b) {
        return a == null || b == null ? a == b : String.valueOf(a).equals(String.valueOf(b));
    }

    private static List<JSONObject> sort(List<JSONObject> l, JSONObject p) {
        final String col = p.getString("orderByColumn");
        if (col == null || col.isEmpty()) return l;
        Comparator<JSONObject> c = new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                Object x = field(a, col), y = field(b, col);
                if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
                try {
                    return new BigDecimal(String.valueOf(x)).compareTo(new BigDecimal(String.valueOf(y)));
                } catch (NumberFormatException e) {
                    return String.valueOf(x).compareTo(String.valueOf(y));
                }
            }
        };
        l.sort("desc".equalsIgnoreCase(p.getString("isAsc")) ? c.reversed() : c);
        return l;
    }

    /** pageNum (1-based) / pageSize (all when absent) after orderByColumn / isAsc; total counts every match. */
    private static JSONObject page(List<JSONObject> rows, JSONObject p) {
        List<JSONObject> l = sort(new ArrayList<>(rows), p);
        int size = intParam(p, "pageSize", Math.max(1, l.size()));
        int from = Math.min((Math.max(1, intParam(p, "pageNum", 1)) - 1) * Math.max(1, size), l.size());
        JSONObject r = ok("查询成功");
        r.put("rows", l.subList(from, Math.min(from + Math.max(1, size), l.size())));
        r.put("total", l.size());
        return r;
    }

    private static int intParam(JSONObject p, String k, int def) {
        try {
            return Integer.parseInt(String.valueOf(p.get(k)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String time(Object v) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (v instanceof Number) return f.format(new Date(((Number) v).longValue()));
        return v == null || String.valueOf(v).isEmpty() ? f.format(new Date()) : String.valueOf(v);
    }

    private static JSONObject ok(String msg) {
        JSONObject r = new JSONObject(true);
        r.put("code", 200);
        r.put("msg", msg);
        return r;
    }

    private static JSONObject one(JSONObject data) {
        JSONObject r = ok("查询成功");
        r.put("data", data);
        return r;
    }

    private static JSONObject err(String msg) {
        JSONObject r = new JSONObject(true);
        r.put("code", 500);
        r.put("msg", msg);
        return r;
    }

    /** A plain one-colour picture for a background image of the data file. */
    private static byte[] png(String color) {
        BufferedImage img = new BufferedImage(360, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 360, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
