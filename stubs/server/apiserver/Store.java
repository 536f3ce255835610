/*
 * Stand-in for the PlayShadow API server, part 2: the in-memory state and the answer of every path of
 * cn.beldarix.baseframe.base.API. Every answer is computed from this state; the seed loaded by the
 * constructor is ordinary state (a few users, videos, music, topics, kinds, gifts, goods, shops).
 * Answer shapes follow the beans the app parses: paged lists are {list, isLastPage, totalNum}; counts
 * are JSON numbers, times are millis (createTime, loginTime) plus "yyyy-MM-dd HH:mm" strings (...Str).
 */
package apiserver;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.Predicate;

final class Store {

    // ---- plumbing ----

    /** An answer with a code other than 200. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(500, msg);
    }

    /** A JSON object under construction. */
    static final class J extends LinkedHashMap<String, Object> {
        J p(String k, Object v) {
            put(k, v);
            return this;
        }
    }

    /** One request: its form fields, the user its token names (or null) and the msg to answer. */
    final class Req {
        final Map<String, String> f;
        final User me;
        final String token;
        String msg = "成功";

        Req(Map<String, String> f, User me, String token) {
            this.f = f;
            this.me = me;
            this.token = token;
        }

        User user() {
            if (me == null) throw new Fail(401, "登录失效，请重新登录");
            return me;
        }

        boolean has(String k) {
            return f.containsKey(k);
        }

        String s(String k) {
            String v = f.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k, String what) {
            String v = s(k);
            if (v.isEmpty()) throw fail("请输入" + what);
            return v;
        }

        int i(String k, int def) {
            try {
                return f.containsKey(k) ? (int) Double.parseDouble(s(k)) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                throw fail("金额格式错误");
            }
        }

        double dd(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        List<Integer> ids(String k) {
            List<Integer> out = new ArrayList<>();
            for (String part : s(k).split("[,，\\s]+")) {
                try {
                    if (!part.isEmpty()) out.add(Integer.parseInt(part));
                } catch (NumberFormatException ignored) {
                }
            }
            return out;
        }
    }

    interface Route {
        Object run(Req r);
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final String seedBase;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> seq = new HashMap<>();
    private long clock = System.currentTimeMillis() - 3_600_000L * 24 * 3;

    /** The next id of a kind of row (users, videos, comments ... each count from 1). */
    private int next(String kind) {
        return seq.merge(kind, 1, Integer::sum);
    }

    /** Seed rows get increasing times in the past; later rows get the real time. */
    private long now() {
        long t = System.currentTimeMillis();
        clock = seeding ? Math.min(clock + 3_600_000L, t - 60_000L) : Math.max(clock + 1, t);
        return clock;
    }

    private boolean seeding;

    /** Answers a request of the API: {code, msg, data}, or null for an unknown path. */
    Object answer(String route, Map<String, String> form, String token) {
        Route handler = routes.get(route);
        if (handler == null) return null;
        Session session = token == null ? null : tokens.get(token.trim());
        Req r = new Req(form, session == null ? null : users.get(session.userId), session == null ? null : token.trim());
        try {
            Object data = handler.run(r);
            if (route.equals("static/version.json")) return data;
            return new J().p("code", 200).p("msg", r.msg).p("data", data);
        } catch (Fail e) {
            return new J().p("code", e.code).p("msg", e.getMessage()).p("data", null);
        }
    }

    // ---- state ----

    static final class User {
        int id, sex, isHidePhone, jobId, special, authType, orgType, inReview;
        String phone = "", pwd = "", third = "", nickname = "", headUrl = "", intro = "", birthday = "", area = "",
                address = "", email = "", jobName = "";
        double balance;
        long time;
        /** Users this one follows, with the time. */
        final Map<Integer, Long> care = new LinkedHashMap<>();
        /** The hide/general settings (YinsiSetBean fields). */
        final Map<String, Integer> set = new LinkedHashMap<>();
        /** The last verification submitted (authentication_add fields). */
        final Map<String, String> auth = new LinkedHashMap<>();
        /** Bound third-party accounts by type (1 QQ, 2 WeChat, 3 Weibo, 4 Alipay): {account, nickname}. */
        final Map<Integer, String[]> binds = new LinkedHashMap<>();
        String payPwd = "";
        /** Users whose comments this one has blocked (屏蔽). */
        final Set<Integer> shield = new HashSet<>();
    }

    static final class Session {
        int userId, deviceId;
    }

    static final class Device {
        int id, userId;
        String name, code;
        long time;
    }

    static final class Video {
        int id, userId, type, musicId, topicId, visibility, status, productId, categoryId, gameRoundId, actionId,
                playNum, shareNum;
        long duration, time;
        double lat, lon;
        String name = "", description = "", seal = "", url = "", areaAddress = "", externalName = "", externalUrl = "", city = "";
        /** The scheduled publish time ("yyyy-MM-dd HH:mm", "" for none) and its instant: the lists show the video from then on. */
        String delayTime = "";
        long delay;
        List<Integer> at = new ArrayList<>(), makers = new ArrayList<>();
        /** Review state in the video manager: 0 审核中, 1 已通过, 2 未通过. */
        int audit;
    }

    static final class Comment {
        int id, videoId, userId, parentId, replyUserId;
        String content;
        List<Integer> at;
        long time;
    }

    /** A like (type 0 video, 1 comment), a collect (0 video, 2 topic, 3 music) or a repost (type 0 with content). */
    static final class Mark {
        int id, userId, type, objId;
        String content = "";
        long time;
    }

    static final class Topic {
        int id, createUserId;
        String name;
        long time;
    }

    static final class Music {
        int id, categoryId, userId, duration;
        String name, author, seal, url;
        double price;
    }

    static final class Kind {
        int id, type;
        String name, url;
    }

    static final class Gift {
        int id;
        String name, url, description;
        double price;
    }

    /** A gift given (money spent) and a bill line (type 0 out, 1 in). */
    static final class Bill {
        int id, userId, type, giftId, giftNum, toUserId, videoId;
        double money;
        String description;
        String paymentNo = "";
        long time;
    }

    static final class Payment {
        String no;
        int userId, billId;
        String kind;
        String ref;
        double amount;
        boolean paid;
    }

    static final class Notice {
        int id, userId, type;
        String title, content;
        long time;
        boolean read;
    }

    static final class Black {
        int id, userId, target;
        long time;
    }

    static final class Help {
        int id, type, report;
        String name, answer;
    }

    static final class Action {
        int id, kindId;
        String title, content, url;
        long start, end, time;
    }

    static final class Shop {
        int id, userId, status;
        String name, description, url, explain, phone, cardJust = "", cardBack = "";
        long time;
    }

    static final class Product {
        int id, shopId, category, inventory, saleNum, isNew, isRecommend;
        String name, url, infoHtml, phone;
        double price;
        long time;
    }

    static final class Lease {
        int id, shopId, categoryId, userId;
        String name, url, infoHtml, unitTime;
        double price;
    }

    static final class Tutor {
        int id, userId, categoryId;
        String name, headUrl, intro, genre, phone, unitTime, address, teamName, teamDesc;
        double price;
    }

    static final class Cart {
        int id, userId, productId, num, attr;
    }

    static final class Addr {
        int id, userId;
        String linkman, mobile, province, address;
    }

    static final class Order {
        String id;
        int no, userId, productId, shopId, num, receiverId, paymentType, freight, isNeedInvoice, status, paymentStatus;
        double price;
        String remark, waybillName;
        long time, updateTime;
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Session> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final List<Device> devices = new ArrayList<>();
    private final Map<Integer, Video> videos = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final List<Mark> likes = new ArrayList<>(), collects = new ArrayList<>(), shares = new ArrayList<>();
    private final Map<Integer, Topic> topics = new LinkedHashMap<>();
    private final Map<Integer, Music> musics = new LinkedHashMap<>();
    private final Set<String> purchases = new HashSet<>();
    private final List<Kind> kinds = new ArrayList<>();
    private final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    private final List<Bill> bills = new ArrayList<>(), giftBills = new ArrayList<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Black> blacks = new ArrayList<>();
    private final List<Help> helps = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>(), errors = new ArrayList<>(), feedbacks = new ArrayList<>();
    private final Map<Integer, String> protocols = new LinkedHashMap<>();
    private final Map<Integer, Action> actions = new LinkedHashMap<>();
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    private final Map<Integer, Shop> shops = new LinkedHashMap<>();
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final Map<Integer, Lease> leases = new LinkedHashMap<>();
    private final Map<Integer, Tutor> tutors = new LinkedHashMap<>();
    private final Map<Integer, Cart> carts = new LinkedHashMap<>();
    private final Map<Integer, Addr> addrs = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** The contest (api/game/big_game_info): rounds {id, name}, the current round, bulletins and rules. */
    private final Map<Integer, String> rounds = new LinkedHashMap<>();
    private int currentRound;
    private long gameStart, gameEnd;
    private final List<String> bulletins = new ArrayList<>();
    private final Map<String, List<String>> rules = new LinkedHashMap<>();
    private final J upgrade = new J();

    // ---- small helpers ----

    private static String str(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return f.format(new Date(time));
    }

    /** Whole amounts as integers, so that int and double bean fields both read them. */
    private static Object num(double d) {
        double r = Math.round(d * 100) / 100.0;
        return r == Math.rint(r) ? (Object) (long) r : (Object) r;
    }

    private static String money(double d) {
        return String.valueOf(num(d));
    }

    private static String hash(String pwd) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(("ps:" + pwd).getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static boolean has(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    /** One page of a list: {list, isLastPage, totalNum, pageNum}. */
    private static <T> J page(List<T> all, Req r, int defLimit, Function<T, Object> view) {
        int page = Math.max(1, r.i("page", 1));
        int limit = r.i("limit", defLimit);
        if (limit <= 0) limit = defLimit;
        List<Object> list = new ArrayList<>();
        int from = (page - 1) * limit;
        for (int i = from; i < Math.min(all.size(), from + limit); i++) list.add(view.apply(all.get(i)));
        return new J().p("list", list).p("isLastPage", from + limit >= all.size()).p("totalNum", all.size()).p("pageNum", page);
    }

    private static <T> List<T> where(Iterable<T> all, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (keep.test(t)) out.add(t);
        return out;
    }

    private static <T> List<T> newestFirst(List<T> list, Function<T, Long> time) {
        list.sort((a, b) -> Long.compare(time.apply(b), time.apply(a)));
        return list;
    }

    private User userOr(int id) {
        User u = users.get(id);
        if (u == null) throw fail("用户不存在");
        return u;
    }

    private Video videoOr(int id) {
        Video v = videos.get(id);
        if (v == null) throw fail("作品不存在或已删除");
        return v;
    }

    private void notice(int userId, int type, String title, String content) {
        Notice n = new Notice();
        n.id = next("notice");
        n.userId = userId;
        n.type = type;
        n.title = title;
        n.content = content;
        n.time = now();
        notices.add(n);
    }

    private static final String[] NOTICE_NAMES = {"玩影助手", "系统通知", "活动通知"};

    // ---- users, tokens, settings ----

    String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    Map<String, Object> lastReport() {
        return reports.isEmpty() ? null : reports.get(reports.size() - 1);
    }

    int userIdOf(String token) {
        Session s = token == null ? null : tokens.get(token);
        return s == null ? 0 : s.userId;
    }

    double balance(int userId) {
        User u = users.get(userId);
        return u == null ? 0 : u.balance;
    }

    /** Adds a track like the first one under another name and price (music the operators upload). */
    int addMusic(String name, String author, double price) {
        Music first = musics.values().iterator().next();
        Music m = new Music();
        m.id = next("music");
        m.name = name;
        m.author = author;
        m.price = price;
        m.categoryId = first.categoryId;
        m.duration = first.duration;
        m.seal = first.seal;
        m.url = first.url;
        musics.put(m.id, m);
        return m.id;
    }

    private User newUser(String phone, String nickname) {
        User u = new User();
        u.id = next("user");
        u.phone = phone;
        u.nickname = nickname;
        u.time = now();
        String[] keys = {"premiereNotice", "receivePushMessages", "careUserVideoNotice", "noWifiAutoPlay", "allowRecommendFriends",
                "whoCanSendMes", "banStrangeComment", "underageModel", "isHideLike"};
        int[] defaults = {1, 1, 1, 0, 1, 0, 0, 0, 0};
        for (int i = 0; i < keys.length; i++) u.set.put(keys[i], defaults[i]);
        users.put(u.id, u);
        notice(u.id, 1, "欢迎加入玩影", "欢迎来到玩影，快去发布你的第一个作品吧");
        for (Action a : actions.values()) notice(u.id, 2, a.title, a.content);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    private void checkCode(Req r, String phone) {
        String code = r.need("code", "验证码");
        String[] issued = codes.get(phone);
        if (issued == null || !issued[0].equals(code) || Long.parseLong(issued[1]) < System.currentTimeMillis()) throw fail("验证码错误或已过期");
        codes.remove(phone);
    }

    /** Signs the user in on the request's device: {token, userId}. */
    private J login(User u, Req r) {
        String code = r.s("dev_code"), name = r.s("dev_name");
        Device d = null;
        for (Device x : devices) if (x.userId == u.id && x.code.equals(code)) d = x;
        if (d == null) {
            d = new Device();
            d.id = next("device");
            d.userId = u.id;
            d.code = code;
            devices.add(d);
        }
        d.name = name.isEmpty() ? "未知设备" : name;
        d.time = now();
        Session s = new Session();
        s.userId = u.id;
        s.deviceId = d.id;
        String token = token();
        tokens.put(token, s);
        return new J().p("token", token).p("userId", u.id).p("nickname", u.nickname).p("headUrl", u.headUrl);
    }

    private void userRoutes() {
        routes.put("api/user/send_code", r -> {
            String phone = r.need("phone", "手机号");
            if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
            int action = r.i("action", 0);
            User u = byPhone(phone);
            if (action == 0 && u != null) throw fail("该手机号已注册");
            if (action == 3 && u != null) throw fail("该手机号已被绑定");
            if (action == 2 && u == null) throw fail("该手机号未注册");
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * 60_000L), String.valueOf(action)});
            r.msg = "验证码已发送";
            return null;
        });
        routes.put("api/user/register", r -> {
            String phone = r.need("phone", "手机号");
            if (byPhone(phone) != null) throw fail("该手机号已注册");
            checkCode(r, phone);
            String pwd = r.need("password", "密码");
            User u = newUser(phone, "玩影用户" + phone.substring(phone.length() - 4));
            u.pwd = hash(pwd);
            u.set.put("pre_1", r.i("pre_1", 0));
            u.set.put("pre_2", r.i("pre_2", 0));
            u.set.put("pre_3", r.i("pre_3", 0));
            r.msg = "注册成功";
            return login(u, r);
        });
        routes.put("api/user/login_by_password", r -> {
            String phone = r.need("phone", "手机号");
            String pwd = r.need("password", "密码");
            User u = byPhone(phone);
            // An 8-digit account number (username) signs in the same way.
            if (u == null && phone.matches("\\d{8}")) u = users.get(Integer.parseInt(phone) - 10_000_000);
            if (u == null) throw fail("该手机号未注册");
            if (!u.pwd.equals(hash(pwd))) throw fail("密码错误");
            r.msg = "登录成功";
            return login(u, r);
        });
        routes.put("api/user/login_by_code", r -> {
            String phone = r.need("phone", "手机号");
            User u = byPhone(phone);
            if (u == null) throw fail("该手机号未注册");
            checkCode(r, phone);
            r.msg = "登录成功";
            return login(u, r);
        });
        routes.put("api/user/forget_password", r -> {
            String phone = r.need("phone", "手机号");
            User u = byPhone(phone);
            if (u == null) throw fail("该手机号未注册");
            checkCode(r, phone);
            u.pwd = hash(r.need("password", "密码"));
            tokens.values().removeIf(s -> s.userId == u.id);
            r.msg = "密码修改成功";
            return login(u, r);
        });
        routes.put("api/user/login_by_third", r -> {
            String account = r.need("account", "账号");
            String key = r.i("type", 0) + ":" + account;
            User u = null;
            for (User x : users.values()) if (key.equals(x.third)) u = x;
            if (u == null) {
                String nick = r.s("nickname");
                u = newUser("", nick.isEmpty() ? "玩影用户" + account.substring(Math.max(0, account.length() - 4)) : nick);
                u.third = key;
                u.headUrl = r.s("head_icon");
                u.set.put("pre_1", r.i("pre_1", 0));
                u.set.put("pre_2", r.i("pre_2", 0));
                u.set.put("pre_3", r.i("pre_3", 0));
            }
            r.msg = "登录成功";
            return login(u, r);
        });
        routes.put("api/user/personal_center", r -> {
            int id = r.i("id", 0);
            return person(id == 0 ? r.user() : userOr(id), r.me);
        });
        routes.put("api/user/list_hx_user", r -> {
            List<Object> out = new ArrayList<>();
            for (int id : r.ids("userIds")) if (users.containsKey(id)) out.add(person(users.get(id), r.me));
            return out;
        });
        routes.put("api/setting/modify_data", r -> {
            User u = r.user();
            String nick = r.s("nickname");
            if (r.has("nickname") && nick.isEmpty()) throw fail("昵称不能为空");
            if (r.has("headUrl") && !r.s("headUrl").isEmpty()) u.headUrl = r.s("headUrl");
            if (r.has("nickname")) u.nickname = nick;
            if (r.has("sex")) u.sex = r.i("sex", 0);
            if (r.has("birthday")) u.birthday = r.s("birthday");
            if (r.has("intro")) u.intro = r.s("intro");
            if (r.has("area")) u.area = r.s("area");
            if (r.has("address")) u.address = r.s("address");
            if (r.has("email")) u.email = r.s("email");
            if (r.has("phone") && !r.s("phone").isEmpty() && !r.s("phone").equals(u.phone)) {
                if (byPhone(r.s("phone")) != null) throw fail("该手机号已被使用");
                u.phone = r.s("phone");
            }
            if (r.has("isHidePhone")) u.isHidePhone = r.i("isHidePhone", 0);
            if (r.has("jobId")) {
                u.jobId = r.i("jobId", 0);
                Kind k = kind(u.jobId);
                u.jobName = k == null ? "" : k.name;
            }
            r.msg = "修改成功";
            return new J().p("token", r.token).p("userId", u.id).p("nickname", u.nickname).p("headUrl", u.headUrl);
        });
        routes.put("api/setting/get_hide_setting", r -> {
            User u = r.user();
            J j = new J().p("id", u.id).p("userId", u.id);
            for (Map.Entry<String, Integer> e : u.set.entrySet()) if (!e.getKey().startsWith("pre_")) j.p(e.getKey(), e.getValue());
            return j;
        });
        routes.put("api/setting/modify_hide_setting", r -> {
            User u = r.user();
            for (String k : new ArrayList<>(u.set.keySet())) if (r.has(k)) u.set.put(k, r.i(k, u.set.get(k)));
            r.msg = "设置成功";
            return null;
        });
        routes.put("api/setting/list_device", r -> {
            User u = r.user();
            List<Object> out = new ArrayList<>();
            for (Device d : newestFirst(where(devices, d -> d.userId == u.id), d -> d.time))
                out.add(new J().p("id", d.id).p("deviceName", d.name).p("loginTime", d.time).p("loginTimeStr", str(d.time)));
            return out;
        });
        routes.put("api/setting/delete_device", r -> {
            User u = r.user();
            int id = r.i("dev_id", 0);
            if (!devices.removeIf(d -> d.id == id && d.userId == u.id)) throw fail("设备不存在");
            tokens.values().removeIf(s -> s.deviceId == id);
            r.msg = "删除成功";
            return null;
        });
        routes.put("api/setting/account_info", r -> {
            User u = r.user();
            String[] wx = u.binds.get(2), qq = u.binds.get(1);
            return new J().p("phone", u.phone).p("wxNickname", wx == null ? "" : wx[1]).p("qqNickname", qq == null ? "" : qq[1]);
        });
        routes.put("api/setting/bind_phone", r -> {
            User u = r.user();
            String phone = r.need("phone", "手机号");
            User other = byPhone(phone);
            if (other != null && other != u) throw fail("该手机号已被绑定");
            checkCode(r, phone);
            r.msg = u.phone.isEmpty() ? "绑定成功" : "更换成功";
            u.phone = phone;
            return null;
        });
        routes.put("api/setting/bind_third", r -> {
            User u = r.user();
            int type = r.i("type", 0);
            String account = r.need("account", "账号");
            for (User x : users.values()) {
                String[] b = x.binds.get(type);
                if (b != null && b[0].equals(account) && x != u) throw fail("该账号已绑定其他用户");
            }
            u.binds.put(type, new String[]{account, r.s("nickname")});
            r.msg = "绑定成功";
            return null;
        });
        routes.put("api/setting/unbind_third", r -> {
            if (r.user().binds.remove(r.i("type", 0)) == null) throw fail("未绑定该账号");
            r.msg = "解除绑定成功";
            return null;
        });
        routes.put("api/wallet/pay_password", r -> {
            User u = r.user();
            String pwd = r.need("password", "支付密码");
            if (!pwd.matches("\\d{6}")) throw fail("支付密码为6位数字");
            r.msg = u.payPwd.isEmpty() ? "支付密码设置成功" : "支付密码修改成功";
            u.payPwd = hash(pwd);
            return null;
        });
        routes.put("api/feedback/add", r -> {
            User u = r.user();
            feedbacks.add(new J().p("userId", u.id).p("content", r.need("content", "相关意见")).p("phone", r.s("phone"))
                    .p("imgs", r.s("imgs")).p("time", now()));
            r.msg = "提交成功";
            return null;
        });
        routes.put("api/user/authentication_add", r -> {
            User u = r.user();
            if (u.inReview != 0) throw fail("认证审核中，请耐心等待");
            u.auth.clear();
            for (Map.Entry<String, String> e : r.f.entrySet()) u.auth.put(e.getKey(), e.getValue());
            r.need("name", "名称");
            u.inReview = 1;
            notice(u.id, 1, "认证申请已提交", "你的" + (r.i("type", 0) == 0 ? "个人" : "机构") + "认证申请已提交，审核中");
            r.msg = "提交成功，审核中";
            return null;
        });
        routes.put("setting/error", r -> {
            errors.add(new J().p("content", r.s("content")).p("userId", r.me == null ? 0 : r.me.id).p("time", now()));
            return null;
        });
    }

    /** The last feedback a user submitted (api/feedback/add), or null. */
    Map<String, Object> lastFeedback(int userId) {
        Map<String, Object> last = null;
        for (Map<String, Object> f : feedbacks) if (f.get("userId").equals(userId)) last = f;
        return last;
    }

    /** Whether the user's payment password (api/wallet/pay_password) is this one. */
    boolean payPasswordIs(int userId, String pwd) {
        User u = users.get(userId);
        return u != null && !u.payPwd.isEmpty() && u.payPwd.equals(hash(pwd));
    }

    boolean approveVerification(int userId) {
        User u = users.get(userId);
        if (u == null || u.inReview == 0) return false;
        u.inReview = 0;
        u.orgType = "1".equals(u.auth.get("type")) ? 1 : 0;
        u.authType = u.orgType + 1;
        notice(u.id, 1, "认证已通过", "恭喜，你的认证已通过审核");
        return true;
    }

    private int fansCount(User u) {
        int n = 0;
        for (User x : users.values()) if (x.care.containsKey(u.id)) n++;
        return n;
    }

    private int worksCount(User u) {
        return where(videos.values(), v -> v.userId == u.id && v.status == 1 && v.type == 0).size();
    }

    private int praiseReceived(User u) {
        int n = 0;
        for (Mark m : likes) {
            if (m.type == 0 && videos.containsKey(m.objId) && videos.get(m.objId).userId == u.id) n++;
            if (m.type == 1 && comments.containsKey(m.objId) && comments.get(m.objId).userId == u.id) n++;
        }
        return n;
    }

    private boolean friends(User a, User b) {
        return a.care.containsKey(b.id) && b.care.containsKey(a.id);
    }

    private boolean blocked(User me, int other) {
        if (me == null) return false;
        for (Black b : blacks) if ((b.userId == me.id && b.target == other) || (b.userId == other && b.target == me.id)) return true;
        return false;
    }

    private J authOf(User u) {
        J a = new J();
        for (String k : new String[]{"name", "categoryOccupation", "categoryOccupationName", "categoryTrade", "categoryTradeName",
                "enterProfessionTime", "address", "description", "liaison", "phone", "wxAccount", "officialWebsite"})
            a.p(k, u.authType == 0 ? "" : u.auth.getOrDefault(k, ""));
        return a.p("type", u.orgType);
    }

    /** PersonInfoBean / FansListInfoBean.ItemsBean / circleUserEntity, as seen by me. */
    private J person(User u, User me) {
        int fans = fansCount(u);
        int collected = where(collects, m -> m.userId == u.id && m.type == 0 && videos.containsKey(m.objId)).size();
        boolean self = me != null && me.id == u.id;
        J auth = authOf(u);
        return new J().p("id", u.id).p("idX", u.id).p("userId", u.id).p("nickname", u.nickname).p("userName", u.nickname)
                .p("username", String.valueOf(10_000_000 + u.id)).p("headUrl", u.headUrl).p("userHeadUrl", u.headUrl)
                .p("intro", u.intro).p("userIntro", u.intro).p("sex", u.sex).p("age", age(u.birthday)).p("birthday", u.birthday)
                .p("area", u.area).p("address", u.address).p("email", u.email)
                .p("phone", u.isHidePhone != 0 && !self ? "" : u.phone).p("isHidePhone", u.isHidePhone)
                .p("jobId", u.jobId).p("jobName", u.jobName).p("fansNum", fans).p("userFansNum", fans).p("careNum", u.care.size())
                .p("collectNum", collected).p("praiseNum", praiseReceived(u)).p("productNum", worksCount(u))
                .p("isCare", me != null && me.care.containsKey(u.id) ? 1 : 0).p("type", u.orgType).p("special", u.special)
                .p("authentication", auth).p("authenticationType", u.authType).p("authenticationTypeX", u.authType)
                .p("categoryOccupationName", auth.get(u.orgType == 0 ? "categoryOccupationName" : "categoryTradeName"))
                .p("inReview", u.inReview).p("vipStatus", u.authType != 0 ? 1 : 0)
                .p("hasStore", where(shops.values(), s -> s.userId == u.id && s.status == 1).isEmpty() ? 0 : 1);
    }

    private static int age(String birthday) {
        try {
            int year = Integer.parseInt(birthday.substring(0, 4));
            return Math.max(0, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - year);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- follows, fans, recommendations, friends, blacklist ----

    private void careRoutes() {
        routes.put("api/care/care", r -> {
            User me = r.user();
            User him = userOr(r.i("hisId", 0));
            if (him.id == me.id) throw fail("不能关注自己");
            if (me.care.remove(him.id) != null) {
                r.msg = "取消关注成功";
            } else {
                if (blocked(me, him.id)) throw fail("对方在黑名单中，无法关注");
                me.care.put(him.id, now());
                notice(him.id, 0, "新增粉丝", me.nickname + "关注了你");
                r.msg = "关注成功";
            }
            return null;
        });
        routes.put("api/care/care_list", r -> {
            User u = r.i("userId", 0) == 0 ? r.user() : userOr(r.i("userId", 0));
            List<Map.Entry<Integer, Long>> list = newestFirst(new ArrayList<>(u.care.entrySet()), Map.Entry::getValue);
            return page(list, r, 10, e -> person(users.get(e.getKey()), r.me));
        });
        routes.put("api/care/fans_list", r -> {
            User u = r.i("userId", 0) == 0 ? r.user() : userOr(r.i("userId", 0));
            List<User> fans = newestFirst(where(users.values(), x -> x.care.containsKey(u.id)), x -> x.care.get(u.id));
            return page(fans, r, 10, x -> person(x, r.me));
        });
        routes.put("api/care/recommend_care", r -> {
            User me = r.user();
            List<User> list = where(users.values(), x -> x.id != me.id && !me.care.containsKey(x.id) && !blocked(me, x.id)
                    && x.set.getOrDefault("allowRecommendFriends", 1) != 0);
            list.sort((a, b) -> fansCount(b) - fansCount(a));
            List<Object> out = new ArrayList<>();
            for (User x : list.subList(0, Math.min(10, list.size()))) out.add(person(x, me));
            return out;
        });
        routes.put("api/conversation/friend_list", r -> {
            User me = r.user();
            List<Object> out = new ArrayList<>();
            for (User x : users.values()) {
                if (x.id != me.id && friends(me, x)) {
                    out.add(person(x, me).p("hisName", x.nickname).p("hisHeadUrl", x.headUrl).p("hisId", x.id));
                }
            }
            return out;
        });
        routes.put("api/black/add", r -> {
            User me = r.user();
            User him = userOr(r.i("unfriendedId", 0));
            if (him.id == me.id) throw fail("不能拉黑自己");
            for (Black b : blacks) if (b.userId == me.id && b.target == him.id) throw fail("已在黑名单中");
            Black b = new Black();
            b.id = next("black");
            b.userId = me.id;
            b.target = him.id;
            b.time = now();
            blacks.add(b);
            me.care.remove(him.id);
            him.care.remove(me.id);
            r.msg = "拉黑成功";
            return null;
        });
        routes.put("api/black/list", r -> {
            User me = r.user();
            return page(newestFirst(where(blacks, b -> b.userId == me.id), b -> b.time), r, 10, b -> {
                User t = users.get(b.target);
                return new J().p("id", b.id).p("userId", t.id).p("unfriendedId", t.id).p("unfriendedName", t.nickname)
                        .p("unfriendedHeadUrl", t.headUrl).p("createTime", b.time).p("createTimeStr", str(b.time));
            });
        });
        routes.put("api/black/del", r -> {
            User me = r.user();
            List<Integer> ids = r.ids("blackIds");
            if (!blacks.removeIf(b -> b.userId == me.id && ids.contains(b.id))) throw fail("黑名单记录不存在");
            r.msg = "移除成功";
            return null;
        });
        routes.put("api/report/add_report", r -> {
            User me = r.user();
            if (r.s("reportReason").isEmpty() && r.s("reason").isEmpty()) throw fail("请选择举报原因");
            reports.add(new J().p("userId", me.id).p("reportedId", r.i("reportedId", 0)).p("reportReason", r.s("reportReason"))
                    .p("reason", r.s("reason")).p("type", r.i("type", 0)).p("time", now()));
            r.msg = "举报成功";
            return null;
        });
    }

    // ---- videos and circle posts ----

    /** Published and shown to me: private works only to the author, friends-only works to mutual followers. */
    private boolean visible(Video v, User me) {
        if (v.status != 1 || v.delay > System.currentTimeMillis()) return false;
        if (me != null && v.userId == me.id) return true;
        if (blocked(me, v.userId) || v.visibility == 2) return false;
        return v.visibility != 1 || (me != null && friends(me, users.get(v.userId)));
    }

    private int likeCount(int type, int id) {
        return where(likes, m -> m.type == type && m.objId == id).size();
    }

    private boolean liked(User me, int type, int id) {
        if (me == null) return false;
        for (Mark m : likes) if (m.type == type && m.objId == id && m.userId == me.id) return true;
        return false;
    }

    private boolean collected(User me, int type, int id) {
        if (me == null) return false;
        for (Mark m : collects) if (m.type == type && m.objId == id && m.userId == me.id) return true;
        return false;
    }

    private List<Object> atList(List<Integer> ids) {
        List<Object> out = new ArrayList<>();
        for (int id : ids) {
            User u = users.get(id);
            if (u != null) out.add(new J().p("userId", u.id).p("userIdX", u.id).p("userName", u.nickname).p("userNameX", u.nickname));
        }
        return out;
    }

    /** VideoInfoBean as seen by me. */
    private J video(Video v, User me) {
        User u = users.get(v.userId);
        Topic t = topics.get(v.topicId);
        Music m = musics.get(v.musicId);
        int comments = where(this.comments.values(), c -> c.videoId == v.id).size();
        int gifts = 0;
        for (Bill b : giftBills) if (b.videoId == v.id) gifts += b.giftNum;
        List<Object> makers = new ArrayList<>();
        for (int id : v.makers) if (users.containsKey(id)) makers.add(person(users.get(id), me));
        J pu = person(u, me);
        return new J().p("id", v.id).p("type", v.type).p("name", v.name).p("description", v.description).p("seal", v.seal)
                .p("url", v.url).p("duration", v.duration).p("status", v.status).p("userId", u.id).p("userName", u.nickname)
                .p("username", pu.get("username")).p("auditStatus", v.audit).p("userHeadUrl", u.headUrl).p("userIntro", u.intro).p("authenticationType", u.authType)
                .p("categoryOccupationName", pu.get("categoryOccupationName"))
                .p("topicId", v.topicId).p("topicName", t == null ? "" : t.name).p("musicId", v.musicId)
                .p("musicName", m == null ? "" : m.name).p("musicUrl", m == null ? "" : m.url).p("productId", v.productId)
                .p("categoryId", v.categoryId).p("categoryName", kindName(v.categoryId)).p("externalName", v.externalName).p("externalUrl", v.externalUrl)
                .p("visibilityMode", v.visibility).p("areaAddress", v.areaAddress).p("city", v.city).p("lat", v.lat).p("lon", v.lon)
                .p("praiseNum", likeCount(0, v.id)).p("isPraise", liked(me, 0, v.id) ? 1 : 0)
                .p("isCollect", collected(me, 0, v.id) ? 1 : 0).p("isCare", me != null && me.care.containsKey(u.id) ? 1 : 0)
                .p("commentNum", comments).p("giveRewardNum", gifts).p("shareNum", v.shareNum).p("playNum", v.playNum)
                .p("voteNum", likeCount(0, v.id)).p("gameRoundId", v.gameRoundId).p("actionId", v.actionId)
                .p("isGameRound", v.gameRoundId != 0 ? 1 : 0).p("isAction", v.actionId != 0 ? 1 : 0)
                .p("atList", atList(v.at)).p("videoProductList", makers).p("circleType", 0).p("shareContent", "")
                .p("circleUserEntity", null).p("delayTime", v.delayTime).p("createTime", v.time).p("createTimeStr", str(v.time));
    }

    /** A feed row of someone's repost (circleType 1) or like (circleType 2) of a video. */
    private J relayed(Mark m, int circleType, User me) {
        return video(videos.get(m.objId), me).p("circleType", circleType).p("shareContent", m.content)
                .p("circleUserEntity", person(users.get(m.userId), me)).p("createTime", m.time).p("createTimeStr", str(m.time));
    }

    private int praiseOf(Video v) {
        return likeCount(0, v.id);
    }

    /** The videos of api/video/list by entrance type (objectId and userId as the type needs them). */
    private List<Video> feed(Req r) {
        User me = r.me;
        int type = r.i("entranceType", 0), obj = r.i("objectId", 0), uid = r.i("userId", 0);
        // A guest's own works, likes and collections (userId 0, no token): empty, as the mine tab shows them.
        if (uid == 0 && me == null && (type == 7 || type == 9 || type == 11)) return new ArrayList<>();
        List<Video> all = new ArrayList<>(videos.values());
        Collections.reverse(all);
        List<Video> out;
        // userId 0 means "mine": a guest has none, so the list is empty (the app shows it as 0).
        if (uid == 0 && me == null && (type == 7 || type == 8 || type == 9 || type == 11)) return new ArrayList<>();
        switch (type) {
            case 1:
                User u1 = r.user();
                out = where(all, v -> v.type == 0 && u1.care.containsKey(v.userId) && visible(v, u1));
                break;
            case 3:
                User u3 = r.user();
                out = where(all, v -> v.userId == u3.id && v.status == 0);
                break;
            case 4:
                out = where(all, v -> v.type == 0 && v.musicId == obj && visible(v, me));
                break;
            case 5:
                out = where(all, v -> v.type == 0 && v.topicId == obj && visible(v, me));
                break;
            case 7:
                int owner = uid == 0 ? r.user().id : uid;
                out = where(all, v -> v.type == 0 && v.userId == owner && v.status == 1 && visible(v, me));
                break;
            case 8:
                int sharer = uid == 0 ? r.user().id : uid;
                out = new ArrayList<>();
                for (Mark m : newestFirst(where(shares, m -> m.userId == sharer), m -> m.time)) {
                    Video v = videos.get(m.objId);
                    if (v != null && visible(v, me) && !out.contains(v)) out.add(v);
                }
                break;
            case 9:
            case 11:
                int liker = uid == 0 ? r.user().id : uid;
                User lu = userOr(liker);
                if (type == 9 && lu.set.getOrDefault("isHideLike", 0) != 0 && (me == null || me.id != liker)) throw fail("对方已隐藏喜欢列表");
                out = new ArrayList<>();
                for (Mark m : newestFirst(where(type == 9 ? likes : collects, m -> m.userId == liker && m.type == 0), m -> m.time)) {
                    Video v = videos.get(m.objId);
                    if (v != null && visible(v, me)) out.add(v);
                }
                break;
            case 10:
                out = where(all, v -> v.type == 0 && v.categoryId == obj && visible(v, me));
                break;
            case 12:
                out = where(all, v -> v.type == 0 && (obj == 0 ? v.gameRoundId != 0 : v.gameRoundId == obj) && visible(v, me));
                out.sort((a, b) -> praiseOf(b) - praiseOf(a));
                break;
            case 14:
                out = where(all, v -> v.type == 0 && (obj == 0 ? v.actionId != 0 : v.actionId == obj) && visible(v, me));
                out.sort((a, b) -> praiseOf(b) - praiseOf(a));
                break;
            default:
                out = where(all, v -> v.type == 0 && visible(v, me));
        }
        return out;
    }

    private Video fill(Video v, Req r, boolean adding) {
        if (adding || r.has("name")) v.name = r.s("name");
        if (adding || r.has("description")) v.description = r.s("description");
        if (adding || r.has("seal")) v.seal = r.s("seal");
        if (adding || r.has("url")) v.url = r.s("url");
        if (adding || r.has("duration")) v.duration = (long) r.i("duration", 0);
        if (adding || r.has("musicId")) v.musicId = r.i("musicId", 0);
        if (adding || r.has("topicId")) v.topicId = r.i("topicId", 0);
        if (adding || r.has("visibilityMode")) v.visibility = r.i("visibilityMode", 0);
        if (adding || r.has("areaAddress")) v.areaAddress = r.s("areaAddress");
        if (adding || r.has("status")) v.status = r.i("status", 1);
        if (adding || r.has("productId")) v.productId = r.i("productId", 0);
        if (adding || r.has("categoryId")) v.categoryId = r.i("categoryId", 0);
        if (adding || r.has("externalName")) v.externalName = r.s("externalName");
        if (adding || r.has("externalUrl")) v.externalUrl = r.s("externalUrl");
        if (r.has("gameRoundId")) v.gameRoundId = r.i("gameRoundId", 0);
        if (r.has("actionId")) v.actionId = r.i("actionId", 0);
        if (adding || r.has("atTargetIds")) v.at = r.ids("atTargetIds");
        if (adding || r.has("videoProductIds")) v.makers = r.ids("videoProductIds");
        if (r.has("city")) v.city = r.s("city");
        if (r.has("delayTime")) {
            v.delayTime = r.s("delayTime");
            try {
                v.delay = v.delayTime.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(v.delayTime).getTime();
            } catch (java.text.ParseException e) {
                throw fail("定时时间格式不正确");
            }
        }
        if (r.has("lat")) v.lat = r.dd("lat");
        if (r.has("lon")) v.lon = r.dd("lon");
        if (v.type == 0 && v.status == 1 && v.url.isEmpty()) throw fail("请上传视频");
        if (v.type == 1 && v.url.isEmpty() && v.seal.isEmpty() && v.description.isEmpty()) throw fail("请输入内容");
        if (v.topicId != 0 && !topics.containsKey(v.topicId)) throw fail("话题不存在");
        if (v.musicId != 0 && !musics.containsKey(v.musicId)) throw fail("音乐不存在");
        return v;
    }

    private void videoRoutes() {
        routes.put("api/video/add", r -> {
            User me = r.user();
            Video v = new Video();
            v.type = r.i("type", 0);
            v.userId = me.id;
            fill(v, r, true);
            v.id = next("video");
            v.time = now();
            videos.put(v.id, v);
            r.msg = v.status == 1 ? "发布成功" : "已保存到草稿箱";
            return String.valueOf(v.id);
        });
        routes.put("api/video/update", r -> {
            User me = r.user();
            Video v = videoOr(r.i("id", 0));
            if (v.userId != me.id) throw fail("只能修改自己的作品");
            int before = v.status;
            fill(v, r, false);
            if (before == 0 && v.status == 1) v.time = now();
            r.msg = "修改成功";
            return String.valueOf(v.id);
        });
        routes.put("api/video/batch_delete", r -> {
            User me = r.user();
            List<Integer> ids = r.ids("videoIds");
            if (ids.isEmpty()) throw fail("请选择作品");
            for (int id : ids) if (videoOr(id).userId != me.id && me.special == 0) throw fail("只能删除自己的作品");
            for (int id : ids) deleteVideo(id);
            r.msg = "删除成功";
            return null;
        });
        routes.put("api/video/special/audit", r -> {
            User me = r.user();
            List<Integer> ids = r.ids("videoIds");
            int status = r.i("status", 0);
            if (ids.isEmpty()) throw fail("请选择作品");
            if (status != 1 && status != 2) throw fail("审核状态不正确");
            for (int id : ids) if (videoOr(id).userId != me.id && me.special == 0) throw fail("只能审核自己的作品");
            for (int id : ids) videoOr(id).audit = status;
            r.msg = status == 1 ? "已通过" : "未通过";
            return null;
        });
        routes.put("api/video/info", r -> {
            Video v = videoOr(r.i("videoId", 0));
            if (!visible(v, r.me) && (r.me == null || v.userId != r.me.id)) throw fail("该作品暂不可见");
            return video(v, r.me);
        });
        routes.put("api/video/update_play_num", r -> {
            Video v = videoOr(r.i("videoId", 0));
            v.playNum++;
            return String.valueOf(v.playNum);
        });
        routes.put("api/video/list", r -> {
            if (!r.has("type") || r.i("type", 0) == 0) return page(feed(r), r, 10, v -> video(v, r.me));
            User me = r.me;
            int uid = r.i("userId", 0);
            String city = r.s("city");
            List<Object[]> rows = new ArrayList<>();
            for (Video v : videos.values()) {
                if (v.type == 1 && visible(v, me) && (uid == 0 || v.userId == uid) && (city.isEmpty() || city.equals(v.city)))
                    rows.add(new Object[]{v.time, v});
            }
            if (r.i("entranceType", 0) == 13) {
                for (Mark m : shares) {
                    Video v = videos.get(m.objId);
                    if (v != null && visible(v, me) && (uid == 0 || m.userId == uid)) rows.add(new Object[]{m.time, m, 1});
                }
                for (Mark m : likes) {
                    Video v = m.type == 0 ? videos.get(m.objId) : null;
                    User liker = users.get(m.userId);
                    if (v != null && visible(v, me) && (uid == 0 || m.userId == uid) && liker.set.getOrDefault("isHideLike", 0) == 0
                            && (me == null || me.care.containsKey(m.userId) || me.id == m.userId))
                        rows.add(new Object[]{m.time, m, 2});
                }
            }
            newestFirst(rows, row -> (Long) row[0]);
            return page(rows, r, 10, row -> row[1] instanceof Video ? video((Video) row[1], me) : relayed((Mark) row[1], (Integer) row[2], me));
        });
        routes.put("api/video/special/video_list", r -> {
            User me = r.user();
            int status = r.i("status", -1), type = r.i("type", 0);
            String content = r.s("content");
            List<Video> list = where(videos.values(), v -> (v.userId == me.id || me.special != 0) && v.type == type
                    && (status < 0 || status > 2 || v.audit == status)
                    && (content.isEmpty() || has(v.name, content) || has(v.description, content)));
            return page(newestFirst(list, v -> v.time), r, 12, v -> video(v, me));
        });
        routes.put("api/share/share", r -> {
            User me = r.user();
            Video v = videoOr(r.i("objectId", 0));
            if (!visible(v, me)) throw fail("该作品暂不可见");
            Mark m = new Mark();
            m.id = next("mark");
            m.userId = me.id;
            m.objId = v.id;
            m.content = r.s("content");
            m.time = now();
            shares.add(m);
            v.shareNum++;
            r.msg = "转发成功";
            return String.valueOf(v.shareNum);
        });
        routes.put("api/praise/praise", r -> {
            User me = r.user();
            int type = r.i("objectType", 0) == 1 ? 1 : 0;
            int id = r.i("objectId", 0);
            if (type == 0) {
                Video v = videoOr(id);
                if (!visible(v, me)) throw fail("该作品暂不可见");
            } else if (!comments.containsKey(id)) {
                throw fail("评论不存在或已删除");
            }
            if (likes.removeIf(m -> m.type == type && m.objId == id && m.userId == me.id)) {
                r.msg = "取消点赞成功";
            } else {
                Mark m = new Mark();
                m.id = next("mark");
                m.userId = me.id;
                m.type = type;
                m.objId = id;
                m.time = now();
                likes.add(m);
                r.msg = "点赞成功";
            }
            return String.valueOf(likeCount(type, id));
        });
        routes.put("api/collect/collect", r -> {
            User me = r.user();
            int raw = r.i("objectType", 0), id = r.i("objectId", 0);
            int type = raw == 2 || raw == 3 ? raw : 0;
            if (type == 0) videoOr(id);
            if (type == 2 && !topics.containsKey(id)) throw fail("话题不存在");
            if (type == 3 && !musics.containsKey(id)) throw fail("音乐不存在");
            if (collects.removeIf(m -> m.type == type && m.objId == id && m.userId == me.id)) {
                r.msg = "取消收藏成功";
            } else {
                Mark m = new Mark();
                m.id = next("mark");
                m.userId = me.id;
                m.type = type;
                m.objId = id;
                m.time = now();
                collects.add(m);
                r.msg = "收藏成功";
            }
            return null;
        });
        routes.put("api/collect/list", r -> {
            User me = r.user();
            int type = r.i("objectType", 3);
            List<Mark> list = newestFirst(where(collects, m -> m.userId == me.id && m.type == type), m -> m.time);
            if (type == 2) return page(list, r, 10, m -> topic(topics.get(m.objId), me));
            if (type == 3) return page(list, r, 10, m -> music(musics.get(m.objId), me));
            return page(list, r, 10, m -> video(videos.get(m.objId), me));
        });
    }

    private void deleteVideo(int id) {
        videos.remove(id);
        List<Integer> gone = new ArrayList<>();
        for (Comment c : comments.values()) if (c.videoId == id) gone.add(c.id);
        for (int c : gone) comments.remove(c);
        likes.removeIf(m -> (m.type == 0 && m.objId == id) || (m.type == 1 && gone.contains(m.objId)));
        collects.removeIf(m -> m.type == 0 && m.objId == id);
        shares.removeIf(m -> m.objId == id);
    }

    // ---- comments, mentions, received likes ----

    /** PinglunListInfoBean.ItemsBean; top-level comments carry their first replies. */
    private J comment(Comment c, User me) {
        User u = users.get(c.userId);
        User to = users.get(c.replyUserId);
        Video v = videos.get(c.videoId);
        J j = new J().p("id", c.id).p("commentId", c.parentId).p("vodId", c.videoId).p("objectId", c.videoId).p("content", c.content)
                .p("userId", u.id).p("userName", u.nickname).p("userHeadUrl", u.headUrl)
                .p("replyUserId", to == null ? 0 : to.id).p("replyUserName", to == null ? "" : to.nickname)
                .p("praiseNum", likeCount(1, c.id)).p("isPraise", liked(me, 1, c.id) ? 1 : 0)
                .p("isAuthor", v != null && v.userId == c.userId ? 1 : 0).p("atList", atList(c.at))
                .p("createTime", c.time).p("createTimeStr", str(c.time)).p("pageNum", 1);
        List<Object> replies = new ArrayList<>();
        List<Comment> all = c.parentId == 0 ? replies(c.id) : Collections.<Comment>emptyList();
        for (Comment x : all.subList(0, Math.min(2, all.size()))) replies.add(comment(x, me));
        return j.p("listReply", replies).p("replyList", replies).p("isHasMore", all.size() > 2 ? 1 : 0)
                .p("replyCount", all.size()).p("commentNum", all.size());
    }

    private List<Comment> replies(int parent) {
        return where(comments.values(), x -> x.parentId == parent);
    }

    /** AteListInfoBean.ItemsBean: an @-mention, comment or like that reached me, with the video (entity). */
    private J received(int id, int commentId, Video v, int type, String content, List<Integer> at, User actor, long time, User me) {
        return new J().p("id", id).p("commentId", commentId).p("entityId", v.id).p("entity", video(v, me)).p("type", type)
                .p("atContent", content).p("atList", atList(at)).p("userId", actor.id).p("userName", actor.nickname)
                .p("userHeadUrl", actor.headUrl).p("isCare", me.care.containsKey(actor.id) ? 1 : 0)
                .p("createTime", time).p("createTimeStr", str(time));
    }

    private void commentRoutes() {
        routes.put("api/comment/comment", r -> {
            User me = r.user();
            Video v = videoOr(r.i("objectId", 0));
            if (!visible(v, me)) throw fail("该作品暂不可见");
            User owner = users.get(v.userId);
            if (owner.id != me.id && owner.set.getOrDefault("banStrangeComment", 0) != 0 && !owner.care.containsKey(me.id))
                throw fail("作者已禁止陌生人评论");
            String content = r.need("content", "评论内容");
            Comment c = new Comment();
            int parent = r.i("commentId", 0);
            if (parent != 0) {
                Comment p = comments.get(parent);
                if (p == null) throw fail("评论不存在或已删除");
                c.parentId = p.parentId == 0 ? p.id : p.parentId;
                c.replyUserId = r.i("replyUserId", p.userId);
            }
            c.id = next("comment");
            c.videoId = v.id;
            c.userId = me.id;
            c.content = content;
            c.at = where(r.ids("atTargetIds"), users::containsKey);
            c.time = now();
            comments.put(c.id, c);
            r.msg = parent == 0 ? "评论成功" : "回复成功";
            return comment(c, me);
        });
        routes.put("api/comment/comment_del", r -> {
            User me = r.user();
            Comment c = comments.get(r.i("commentId", 0));
            if (c == null) throw fail("评论不存在或已删除");
            if (c.userId != me.id && videos.get(c.videoId).userId != me.id) throw fail("只能删除自己的评论");
            List<Integer> gone = new ArrayList<>();
            gone.add(c.id);
            for (Comment x : replies(c.id)) gone.add(x.id);
            for (int id : gone) comments.remove(id);
            likes.removeIf(m -> m.type == 1 && gone.contains(m.objId));
            r.msg = "删除成功";
            return null;
        });
        routes.put("api/comment/shield", r -> {
            User me = r.user();
            User him = userOr(r.i("shieldUserId", 0));
            if (him.id == me.id) throw fail("不能屏蔽自己");
            me.shield.add(him.id);
            r.msg = "屏蔽成功";
            return null;
        });
        routes.put("api/comment/list", r -> {
            Video v = videoOr(r.i("objectId", 0));
            List<Comment> top = newestFirst(where(comments.values(), c -> c.videoId == v.id && c.parentId == 0
                    && (r.me == null || !r.me.shield.contains(c.userId))), c -> c.time);
            J page = page(top, r, 10, c -> comment(c, r.me));
            page.p("totalNum", where(comments.values(), c -> c.videoId == v.id).size());
            return page.p("isMore", page.get("isLastPage") == Boolean.TRUE ? 0 : 1);
        });
        routes.put("api/comment/pageReply", r -> {
            int parent = r.i("commentId", 0);
            if (!comments.containsKey(parent)) throw fail("评论不存在或已删除");
            J page = page(replies(parent), r, 10, c -> comment(c, r.me));
            return page.p("isMore", page.get("isLastPage") == Boolean.TRUE ? 0 : 1);
        });
        routes.put("api/user/list_at", r -> {
            User me = r.user();
            List<J> out = new ArrayList<>();
            for (Video v : videos.values())
                if (v.at.contains(me.id) && v.status == 1) out.add(received(v.id, 0, v, 0, v.description, v.at, users.get(v.userId), v.time, me));
            for (Comment c : comments.values())
                if (c.at.contains(me.id)) out.add(received(c.id, c.id, videos.get(c.videoId), 1, c.content, c.at, users.get(c.userId), c.time, me));
            return page(newestFirst(out, j -> (Long) j.get("createTime")), r, 10, j -> j);
        });
        routes.put("api/user/list_comment", r -> {
            User me = r.user();
            List<J> out = new ArrayList<>();
            for (Comment c : comments.values()) {
                if (c.userId == me.id) continue;
                Video v = videos.get(c.videoId);
                Comment p = comments.get(c.parentId);
                boolean onMyWork = c.parentId == 0 && v.userId == me.id;
                boolean replyToMe = c.parentId != 0 && (c.replyUserId == me.id || (p != null && p.userId == me.id && c.replyUserId == 0));
                if (onMyWork || replyToMe) out.add(received(c.id, c.id, v, onMyWork ? 0 : 1, c.content, c.at, users.get(c.userId), c.time, me));
            }
            return page(newestFirst(out, j -> (Long) j.get("createTime")), r, 10, j -> j);
        });
        routes.put("api/user/list_like", r -> {
            User me = r.user();
            User u = r.i("userId", 0) == 0 ? me : userOr(r.i("userId", 0));
            List<J> out = new ArrayList<>();
            for (Mark m : likes) {
                if (m.userId == u.id) continue;
                if (m.type == 0 && videos.get(m.objId).userId == u.id) {
                    Video v = videos.get(m.objId);
                    out.add(received(m.id, 0, v, 0, v.description, v.at, users.get(m.userId), m.time, me));
                }
                Comment c = m.type == 1 ? comments.get(m.objId) : null;
                if (c != null && c.userId == u.id)
                    out.add(received(m.id, c.id, videos.get(c.videoId), 1, c.content, c.at, users.get(m.userId), m.time, me));
            }
            return page(newestFirst(out, j -> (Long) j.get("createTime")), r, 10, j -> j);
        });
    }

    // ---- topics, music, kinds, search ----

    private J topic(Topic t, User me) {
        List<Video> vs = where(videos.values(), v -> v.topicId == t.id && v.status == 1 && v.type == 0 && visible(v, me));
        String cover = vs.isEmpty() ? "" : vs.get(vs.size() - 1).seal;
        return new J().p("id", t.id).p("name", t.name).p("videoNum", vs.size()).p("videoSeal", cover)
                .p("isCollect", collected(me, 2, t.id) ? 1 : 0).p("createUserId", t.createUserId).p("createTime", t.time);
    }

    private J music(Music m, User me) {
        boolean paid = m.price == 0 || (me != null && purchases.contains(me.id + ":" + m.id));
        return new J().p("id", m.id).p("name", m.name).p("author", m.author).p("duration", m.duration).p("seal", m.seal).p("url", m.url)
                .p("price", num(m.price)).p("isPayed", paid ? 1 : 0).p("isCollect", collected(me, 3, m.id) ? 1 : 0)
                .p("userId", m.userId).p("categoryId", m.categoryId)
                .p("videoNum", where(videos.values(), v -> v.musicId == m.id && v.status == 1 && v.type == 0).size());
    }

    private Kind kind(int id) {
        for (Kind k : kinds) if (k.id == id) return k;
        return null;
    }

    /** A kind's name, "" for none. */
    private String kindName(int id) {
        Kind k = kind(id);
        return k == null ? "" : k.name;
    }

    private List<Kind> kindsOf(int type) {
        return where(kinds, k -> k.type == type);
    }

    private void topicMusicRoutes() {
        routes.put("api/topic/topic_list", r -> {
            String name = r.s("name");
            List<Topic> list = where(topics.values(), t -> name.isEmpty() || has(t.name, name));
            list.sort((a, b) -> (Integer) topic(b, r.me).get("videoNum") - (Integer) topic(a, r.me).get("videoNum"));
            return page(list, r, 60, t -> topic(t, r.me));
        });
        routes.put("api/topic/topic_info", r -> {
            Topic t = topics.get(r.i("topicId", 0));
            if (t == null) throw fail("话题不存在");
            return topic(t, r.me);
        });
        routes.put("api/topic/add", r -> {
            User me = r.user();
            String name = r.need("name", "话题名称").replace("#", "");
            if (name.isEmpty()) throw fail("请输入话题名称");
            for (Topic t : topics.values()) if (t.name.equals(name)) return topic(t, me);
            Topic t = new Topic();
            t.id = next("topic");
            t.name = name;
            t.createUserId = me.id;
            t.time = now();
            topics.put(t.id, t);
            r.msg = "添加成功";
            return topic(t, me);
        });
        routes.put("api/music/list", r -> {
            int cat = r.i("categoryId", 0), paid = r.i("isPayed", 0);
            List<Music> list = where(musics.values(), m -> (cat == 0 || m.categoryId == cat) && (paid == 1) == (m.price > 0));
            return page(list, r, 10, m -> music(m, r.me));
        });
        routes.put("api/music/info", r -> {
            Music m = musics.get(r.i("musicId", 0));
            if (m == null) throw fail("音乐不存在");
            return music(m, r.me);
        });
        routes.put("api/music/shopping", r -> {
            User me = r.user();
            Music m = musics.get(r.i("musicId", 0));
            if (m == null) throw fail("音乐不存在");
            if (m.price == 0 || purchases.contains(me.id + ":" + m.id)) throw fail("已购买该音乐");
            if (r.i("pay", 0) != 0) {
                r.msg = "等待支付";
                return pay(me, m.price, "music", String.valueOf(m.id), "购买音乐《" + m.name + "》").no;
            }
            spend(me, m.price, "购买音乐《" + m.name + "》");
            purchases.add(me.id + ":" + m.id);
            r.msg = "购买成功";
            return money(me.balance);
        });
        routes.put("api/category/category_list", r -> {
            List<Object> out = new ArrayList<>();
            for (Kind k : kindsOf(r.i("type", 0))) out.add(new J().p("id", k.id).p("name", k.name).p("url", k.url).p("type", k.type));
            return out;
        });
        routes.put("api/search/top_search", r -> {
            List<Map.Entry<String, Integer>> list = new ArrayList<>(searches.entrySet());
            list.sort((a, b) -> b.getValue() - a.getValue());
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Integer> e : list.subList(0, Math.min(10, list.size())))
                out.add(new J().p("value", e.getKey()).p("num", e.getValue()));
            return out;
        });
        routes.put("api/search/list_search", r -> {
            String value = r.need("value", "搜索内容");
            int type = r.i("type", 0);
            if (r.i("page", 1) <= 1) searches.merge(value, 1, Integer::sum);
            User me = r.me;
            J out = new J();
            if (type == 0 || type == 1)
                out.p("pageUser", page(where(users.values(), u -> (has(u.nickname, value) || String.valueOf(10_000_000 + u.id).equals(value))
                        && !blocked(me, u.id)), r, 10, u -> person(u, me)));
            if (type == 0 || type == 2)
                out.p("pageTopic", page(where(topics.values(), t -> has(t.name, value)), r, 10, t -> topic(t, me)));
            if (type == 0 || type == 3)
                out.p("pageMusic", page(where(musics.values(), m -> has(m.name, value) || has(m.author, value)), r, 10, m -> music(m, me)));
            if (type == 0 || type == 4) {
                List<Video> vs = where(videos.values(), v -> v.type == 0 && visible(v, me) && (has(v.name, value) || has(v.description, value)
                        || (topics.containsKey(v.topicId) && has(topics.get(v.topicId).name, value))));
                out.p("pageVideo", page(newestFirst(vs, v -> v.time), r, 10, v -> video(v, me)));
            }
            return out;
        });
    }

    // ---- wallet, gifts, payments ----

    private Bill bill(User u, int type, double money, String description) {
        Bill b = new Bill();
        b.id = next("bill");
        b.userId = u.id;
        b.type = type;
        b.money = money;
        b.description = description;
        b.time = now();
        bills.add(b);
        return b;
    }

    /** Takes money from the balance the server holds, or refuses when it is short. */
    private void spend(User u, double amount, String what) {
        if (amount <= 0) throw fail("金额不正确");
        if (u.balance + 1e-9 < amount) throw fail("余额不足，请先充值");
        u.balance = Math.round((u.balance - amount) * 100) / 100.0;
        bill(u, 0, amount, what);
    }

    /**
     * The payment provider stand-in: it records the payment and answers unpaid. Nothing here or in any
     * path marks a payment paid; only markPaid (a test's own call) does.
     */
    private Payment pay(User u, double amount, String kind, String ref, String what) {
        if (amount <= 0) throw fail("金额不正确");
        Payment p = new Payment();
        p.no = "PAY" + System.currentTimeMillis() + String.format("%04d", next("pay") % 10000);
        p.userId = u.id;
        p.amount = amount;
        p.kind = kind;
        p.ref = ref;
        Bill pending = new Bill();
        pending.id = next("bill");
        pending.userId = u.id;
        pending.type = 1;
        pending.money = amount;
        pending.description = what + "（待支付）";
        pending.paymentNo = p.no;
        pending.time = now();
        p.billId = pending.id;
        if (kind.equals("recharge")) bills.add(pending);
        payments.put(p.no, p);
        return p;
    }

    /** The number of the user's last payment (a recharge or order payment the app asked for), or null. */
    String lastPayment(int userId) {
        String no = null;
        for (Payment p : payments.values()) if (p.userId == userId) no = p.no;
        return no;
    }

    /** The seller ships a paid order (status 1 → 2, 待收货); false if it is not waiting for shipping. */
    boolean ship(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.status != 1) return false;
        o.status = 2;
        o.updateTime = now();
        return true;
    }

    boolean markPaid(String no) {
        Payment p = payments.get(no);
        if (p == null || p.paid) return false;
        p.paid = true;
        User u = users.get(p.userId);
        if (p.kind.equals("recharge")) {
            u.balance = Math.round((u.balance + p.amount) * 100) / 100.0;
            for (Bill b : bills) if (b.id == p.billId) b.description = "余额充值";
            notice(u.id, 1, "充值成功", "你已成功充值" + money(p.amount) + "元");
        } else if (p.kind.equals("music")) {
            purchases.add(u.id + ":" + p.ref);
        } else if (p.kind.equals("order")) {
            Order o = orders.get(p.ref);
            if (o != null && o.status == 0) paidOrder(o, 1);
        }
        return true;
    }

    private J giftLine(Bill b, boolean received) {
        Gift g = gifts.get(b.giftId);
        User other = users.get(received ? b.userId : b.toUserId);
        return new J().p("id", b.id).p("giftName", g == null ? "" : g.name).p("giftNum", b.giftNum).p("money", num(b.money))
                .p("type", received ? 1 : 0).p("description", (received ? "来自 " : "送给 ") + (other == null ? "" : other.nickname))
                .p("createTime", b.time).p("createTimeStr", str(b.time));
    }

    private void walletRoutes() {
        routes.put("api/wallet/my_balance", r -> {
            User me = r.user();
            int received = 0;
            for (Bill b : giftBills) if (b.toUserId == me.id) received += b.giftNum;
            return new J().p("balance", num(me.balance)).p("giftNum", received);
        });
        routes.put("api/wallet/recharge", r -> {
            User me = r.user();
            double price = r.d("price");
            r.msg = "等待支付";
            return pay(me, price, "recharge", "", "余额充值").no;
        });
        routes.put("api/wallet/recharge_bill", r -> {
            User me = r.user();
            List<Bill> list = newestFirst(where(bills, b -> b.userId == me.id && !b.paymentNo.isEmpty()), b -> b.time);
            return page(list, r, 10, b -> new J().p("id", b.id).p("money", num(b.money)).p("type", 1).p("description", b.description)
                    .p("paid", payments.get(b.paymentNo).paid ? 1 : 0).p("createTime", b.time).p("createTimeStr", str(b.time)));
        });
        routes.put("api/wallet/my_bill", r -> {
            User me = r.user();
            List<Bill> list = newestFirst(where(bills, b -> b.userId == me.id && (b.paymentNo.isEmpty() || payments.get(b.paymentNo).paid)), b -> b.time);
            return page(list, r, 10, b -> new J().p("id", b.id).p("money", num(b.money)).p("type", b.type).p("description", b.description)
                    .p("createTime", b.time).p("createTimeStr", str(b.time)));
        });
        routes.put("api/wallet/withdraw_deposit", r -> {
            User me = r.user();
            r.need("alipayAccount", "支付宝账号");
            r.need("alipayRealName", "真实姓名");
            double price = r.d("price");
            spend(me, price, "提现到支付宝 " + r.s("alipayAccount"));
            notice(me.id, 1, "提现申请已提交", "你申请提现" + money(price) + "元，审核后到账");
            r.msg = "提现审核已提交";
            return money(me.balance);
        });
        routes.put("api/giveReward/gift_list", r -> {
            r.msg = r.me == null ? "0" : money(r.me.balance);
            List<Object> out = new ArrayList<>();
            for (Gift g : gifts.values())
                out.add(new J().p("id", g.id).p("name", g.name).p("url", g.url).p("description", g.description).p("price", num(g.price)));
            return out;
        });
        routes.put("api/giveReward/give_reward", r -> {
            User me = r.user();
            Video v = videoOr(r.i("objectId", 0));
            Gift g = gifts.get(r.i("gifId", 0));
            if (g == null) throw fail("礼物不存在");
            int num = Math.max(1, r.i("giftNum", 1));
            User to = users.get(v.userId);
            if (to.id == me.id) throw fail("不能给自己送礼物");
            spend(me, g.price * num, "送给" + to.nickname + "礼物" + g.name + "x" + num);
            Bill b = new Bill();
            b.id = next("bill");
            b.userId = me.id;
            b.toUserId = to.id;
            b.giftId = g.id;
            b.giftNum = num;
            b.videoId = v.id;
            b.money = g.price * num;
            b.time = now();
            giftBills.add(b);
            notice(to.id, 0, "收到礼物", me.nickname + "送给你" + num + "个" + g.name);
            r.msg = "赠送成功";
            return String.valueOf(video(v, me).get("giveRewardNum"));
        });
        routes.put("api/wallet/give_gift_list", r -> {
            User me = r.user();
            return page(newestFirst(where(giftBills, b -> b.userId == me.id), b -> b.time), r, 10, b -> giftLine(b, false));
        });
        routes.put("api/wallet/receive_gift_list", r -> {
            User me = r.user();
            return page(newestFirst(where(giftBills, b -> b.toUserId == me.id), b -> b.time), r, 10, b -> giftLine(b, true));
        });
        // STS answers anyone: the player asks for them too (VodStsObserver), not only uploads.
        routes.put("vod/assumeRole/get", r -> {
            // The credentials here are random hex strings from token(), not keys issued by Alibaba
            // Cloud STS. They only copy the shape of an STS AssumeRole answer: an access key id
            // that starts with "STS.", a secret, a security token, and an expiration one hour
            // ahead in UTC ISO form, given under both "expiration" and "Expiration". The object
            // store in ApiServer never reads an Authorization header, so uploads made with these
            // values are stored anyway.
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            String expiration = iso.format(new Date(System.currentTimeMillis() + 3_600_000L));
            J cred = new J().p("accessKeyId", "STS." + token().substring(0, 16)).p("accessKeySecret", token())
                    .p("securityToken", token() + token()).p("expiration", expiration).p("Expiration", expiration);
            return new J().p("requestId", token().toUpperCase(Locale.ROOT)).p("credentials", cred);
        });
    }

    // ---- notices, help, agreements, version ----

    private J noticeView(Notice n) {
        return new J().p("id", n.id).p("type", n.type).p("title", n.title).p("content", n.content).p("createTime", n.time)
                .p("createTimeStr", str(n.time)).p("notRead", n.read ? 0 : 1);
    }

    private void noticeRoutes() {
        routes.put("api/notice/noticeHelper", r -> {
            User me = r.user();
            List<Object> out = new ArrayList<>();
            for (int type = 0; type < NOTICE_NAMES.length; type++) {
                final int t = type;
                List<Notice> mine = newestFirst(where(notices, n -> n.userId == me.id && n.type == t), n -> n.time);
                out.add(new J().p("type", t).p("title", NOTICE_NAMES[t]).p("content", mine.isEmpty() ? "" : mine.get(0).content)
                        .p("createTime", mine.isEmpty() ? 0L : mine.get(0).time).p("notRead", where(mine, n -> !n.read).size()));
            }
            return out;
        });
        routes.put("api/notice/msgHelper", r -> {
            User me = r.user();
            List<Notice> mine = newestFirst(where(notices, n -> n.userId == me.id), n -> n.time);
            Notice last = mine.isEmpty() ? null : mine.get(0);
            return new J().p("type", last == null ? 0 : last.type).p("title", last == null ? NOTICE_NAMES[0] : NOTICE_NAMES[last.type])
                    .p("content", last == null ? "" : last.content).p("createTime", last == null ? 0L : last.time)
                    .p("notRead", where(mine, n -> !n.read).size());
        });
        routes.put("api/notice/list", r -> {
            User me = r.user();
            int type = r.i("type", 0);
            J page = page(newestFirst(where(notices, n -> n.userId == me.id && n.type == type), n -> n.time), r, 10, this::noticeView);
            for (Notice n : notices) if (n.userId == me.id && n.type == type) n.read = true;
            return page;
        });
        routes.put("api/feedback/help/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Help h : helps) if (h.report == 0 && h.answer == null) out.add(new J().p("id", h.id).p("problemName", h.name).p("answer", "").p("type", h.type));
            return out;
        });
        routes.put("api/feedback/help/list_info", r -> {
            int type = r.i("type", 0);
            boolean report = r.has("reportType");
            List<Object> out = new ArrayList<>();
            for (Help h : helps) {
                if (h.type == type && (report ? h.report == r.i("reportType", 1) : h.report == 0 && h.answer != null))
                    out.add(new J().p("id", h.id).p("problemName", h.name).p("answer", h.answer == null ? "" : h.answer).p("type", h.type));
            }
            return out;
        });
        routes.put("api/protocol/list", r -> {
            String text = protocols.get(r.i("type", 0));
            if (text == null) throw fail("协议不存在");
            return new J().p("type", r.i("type", 0)).p("content", text);
        });
        routes.put("static/version.json", r -> upgrade);
    }

    void publishVersion(int code, String name, String url, boolean force, String description) {
        upgrade.p("SoftType", code).p("Version", name).p("ForceUpdating", force).p("Description", description)
                .p("DownloadUrl", url).p("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
    }

    // ---- contests and activities ----

    private int actionStatus(Action a) {
        long t = System.currentTimeMillis();
        return t < a.start ? 0 : t <= a.end ? 1 : 2;
    }

    private J action(Action a) {
        List<Kind> statuses = kindsOf(9);
        Kind status = statuses.get(actionStatus(a));
        Kind type = kind(a.kindId);
        return new J().p("id", a.id).p("title", a.title).p("content", a.content).p("url", a.url).p("type", a.kindId)
                .p("typeName", type == null ? "" : type.name).p("status", status.id).p("statusName", status.name)
                .p("createTime", a.time).p("startTime", a.start).p("endTime", a.end).p("startTimeStr", str(a.start))
                .p("endTimeStr", str(a.end)).p("videoNum", where(videos.values(), v -> v.actionId == a.id && v.status == 1).size());
    }

    private void contestRoutes() {
        routes.put("api/action/action_list", r -> {
            int type = r.i("type", -1), status = r.i("status", -1);
            String content = r.s("content");
            List<Action> list = where(actions.values(), a -> (type <= 0 || a.kindId == type)
                    && (status <= 0 || (Integer) action(a).get("status") == status) && (content.isEmpty() || has(a.title, content)));
            return page(newestFirst(list, a -> a.time), r, 10, this::action);
        });
        routes.put("api/action/action_info", r -> {
            Action a = actions.get(r.i("actionId", 0));
            if (a == null) throw fail("活动不存在");
            return action(a);
        });
        routes.put("api/game/big_game_info", r -> {
            if (r.i("gameId", 1) != 1) throw fail("赛事不存在");
            List<Object> roundList = new ArrayList<>();
            for (Map.Entry<Integer, String> e : rounds.entrySet()) {
                List<Video> vs = where(videos.values(), v -> v.gameRoundId == e.getKey() && v.type == 0 && visible(v, r.me));
                vs.sort((a, b) -> praiseOf(b) - praiseOf(a));
                List<Object> top = new ArrayList<>();
                for (Video v : vs.subList(0, Math.min(3, vs.size()))) top.add(video(v, r.me));
                roundList.add(new J().p("id", e.getKey()).p("name", e.getValue()).p("videoInfoList", top).p("videoNum", vs.size()));
            }
            List<Object> board = new ArrayList<>();
            for (String b : bulletins) board.add(new J().p("content", b));
            List<Object> ruleList = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : rules.entrySet()) {
                List<Object> infos = new ArrayList<>();
                for (String line : e.getValue()) infos.add(new J().p("content", line));
                ruleList.add(new J().p("name", e.getKey()).p("gameRuleInfoList", infos));
            }
            return new J().p("id", 1).p("roundId", currentRound).p("startTime", gameStart).p("endTime", gameEnd)
                    .p("bulletinBoardList", board).p("gameRoundList", roundList).p("gameRuleList", ruleList);
        });
        routes.put("api/tutor/tutor_list", r -> {
            int cat = r.i("categoryId", 0);
            String address = r.s("address");
            return page(where(tutors.values(), t -> (cat == 0 || t.categoryId == cat) && (address.isEmpty() || has(t.address, address) || has(address, t.address))),
                    r, 10, t -> new J().p("id", t.id).p("name", t.name).p("headUrl", t.headUrl).p("intro", t.intro).p("genre", t.genre)
                            .p("address", t.address).p("price", num(t.price)).p("unitTime", t.unitTime).p("userId", t.userId));
        });
        routes.put("api/tutor/tutor_info", r -> {
            Tutor t = tutors.get(r.i("tutorId", 0));
            if (t == null) throw fail("导师不存在");
            List<Object> vs = new ArrayList<>();
            for (Video v : newestFirst(where(videos.values(), v -> v.userId == t.userId && v.type == 0 && visible(v, r.me)), v -> v.time))
                vs.add(video(v, r.me));
            return new J().p("id", t.id).p("name", t.name).p("headUrl", t.headUrl).p("intro", t.intro).p("genre", t.genre)
                    .p("phone", t.phone).p("price", num(t.price)).p("unitTime", t.unitTime).p("userId", t.userId).p("address", t.address)
                    .p("tutorTeamInfo", new J().p("name", t.teamName).p("description", t.teamDesc)).p("videoList", vs);
        });
    }

    // ---- shop goods, shops, rentals, cart, addresses, orders ----

    private J product(Product p, User me) {
        Shop s = shops.get(p.shopId);
        return new J().p("id", p.id).p("name", p.name).p("price", num(p.price)).p("inventory", p.inventory).p("saleNum", p.saleNum)
                .p("url", p.url).p("infoHtml", p.infoHtml).p("category", p.category).p("isNew", p.isNew).p("isRecommend", p.isRecommend)
                .p("shopId", s.id).p("shopName", s.name).p("shopUrl", s.url).p("shopDescription", s.description).p("num", 1)
                .p("createTime", p.time).p("phone", p.phone == null ? s.phone : p.phone)
                .p("categoryName", kindName(p.category));
    }

    private J shop(Shop s, User me) {
        List<Object> goods = new ArrayList<>();
        List<Product> ps = where(products.values(), p -> p.shopId == s.id);
        for (Product p : ps.subList(0, Math.min(3, ps.size()))) goods.add(product(p, me));
        return new J().p("id", s.id).p("name", s.name).p("url", s.url).p("description", s.description).p("explain", s.explain)
                .p("phone", s.phone).p("phoneX", s.phone).p("userId", s.userId).p("goodNum", ps.size())
                .p("newNum", where(ps, p -> p.isNew == 1).size()).p("productList", goods).p("shoppingCartList", new ArrayList<>());
    }

    private Shop shopOr(int id) {
        Shop s = shops.get(id);
        if (s == null || s.status != 1) throw fail("店铺不存在");
        return s;
    }

    private J orderItem(Order o) {
        Product p = products.get(o.productId);
        Shop s = shops.get(o.shopId);
        return new J().p("id", o.no).p("orderId", o.id).p("orderStatus", o.status).p("orderAmount", o.num)
                .p("priceTotal", num(o.price * o.num)).p("price", num(o.price)).p("productId", o.productId)
                .p("name", p == null ? "" : p.name).p("url", p == null ? "" : p.url).p("shopId", s.id).p("shopName", s.name).p("shopUrl", s.url);
    }

    private void paidOrder(Order o, int paymentType) {
        o.status = 1;
        o.paymentStatus = 1;
        o.paymentType = paymentType;
        o.updateTime = now();
        Product p = products.get(o.productId);
        if (p != null) p.saleNum += o.num;
        notice(o.userId, 1, "订单已支付", "订单" + o.id + "已支付，等待商家发货");
    }

    private void shopRoutes() {
        routes.put("api/product/store", r -> {
            List<Object> out = new ArrayList<>();
            for (Kind k : kindsOf(6)) {
                List<Product> ps = where(products.values(), p -> p.category == k.id && shops.get(p.shopId).status == 1);
                if (ps.isEmpty()) continue;
                List<Object> goods = new ArrayList<>();
                for (Product p : ps.subList(0, Math.min(4, ps.size()))) goods.add(product(p, r.me));
                out.add(new J().p("id", k.id).p("name", k.name).p("description", k.name + "精选好物").p("url", k.url).p("productList", goods));
            }
            // The tutors come as section 16, each as a product of category 16 whose id is the tutor's.
            List<Object> tutorList = new ArrayList<>();
            for (Tutor t : tutors.values()) if (tutorList.size() < 4) tutorList.add(new J().p("id", t.id).p("name", t.name)
                    .p("url", t.headUrl).p("price", num(t.price)).p("category", 16));
            if (!tutorList.isEmpty()) out.add(new J().p("id", 16).p("name", "名师指导").p("description", "名师一对一指导").p("productList", tutorList));
            return out;
        });
        routes.put("api/product/product_list", r -> {
            int cat = r.i("category", 0), shop = r.i("shopId", 0), isNew = r.i("isNew", -1), rec = r.i("isRecommend", -1);
            String name = r.s("name");
            List<Product> list = where(products.values(), p -> shops.get(p.shopId).status == 1 && (cat == 0 || p.category == cat)
                    && (shop == 0 || p.shopId == shop) && (isNew < 0 || p.isNew == isNew) && (rec < 0 || p.isRecommend == rec)
                    && (name.isEmpty() || has(p.name, name)));
            return page(newestFirst(list, p -> p.time), r, 10, p -> product(p, r.me));
        });
        routes.put("api/product/save", r -> {
            User me = r.user();
            Shop shop = null;
            for (Shop sh : shops.values()) if (sh.userId == me.id && sh.status == 1) shop = sh;
            if (shop == null) throw fail("请先开店");
            Product p = r.i("productId", 0) == 0 ? new Product() : products.get(r.i("productId", 0));
            if (p == null || (p.id != 0 && p.shopId != shop.id)) throw fail("商品不存在或已下架");
            // The picker sends "kind/tag"; the kind is the part before the slash.
            String category = r.s("categoryName").split("/")[0];
            p.category = 0;
            for (Kind k : kindsOf(6)) if (k.name.equals(category)) p.category = k.id;
            p.phone = r.s("phone");
            p.name = r.need("name", "商品标题");
            p.price = r.d("price");
            p.inventory = r.i("inventory", 0);
            p.url = r.need("url", "商品展示图");
            p.infoHtml = r.need("infoHtml", "商品详情介绍图");
            if (p.id == 0) {
                p.id = next("product");
                p.shopId = shop.id;
                p.time = now();
                products.put(p.id, p);
            }
            r.msg = "保存成功";
            return String.valueOf(p.id);
        });
        routes.put("api/product/delete", r -> {
            User me = r.user();
            List<Integer> ids = r.ids("productIds");
            if (ids.isEmpty()) throw fail("请选择商品");
            for (int id : ids) {
                Product p = products.get(id);
                if (p == null || shops.get(p.shopId).userId != me.id) throw fail("商品不存在或已下架");
                for (Order o : orders.values()) if (o.productId == id) throw fail("「" + p.name + "」已有订单，不能删除");
            }
            for (int id : ids) {
                products.remove(id);
                carts.values().removeIf(c -> c.productId == id);
            }
            r.msg = "删除成功";
            return null;
        });
        routes.put("api/product/my_product_list", r -> {
            User me = r.user();
            int cat = r.i("category", 0);
            List<Product> list = where(products.values(), p -> shops.get(p.shopId).userId == me.id && (cat == 0 || p.category == cat));
            return page(newestFirst(list, p -> p.time), r, 10, p -> new J().p("id", p.id).p("name", p.name).p("url", p.url)
                    .p("priceTotal", num(p.price)).p("orderAmount", p.inventory));
        });
        routes.put("api/product/product_info", r -> {
            Product p = products.get(r.i("productId", 0));
            if (p == null || shops.get(p.shopId).status != 1) throw fail("商品不存在或已下架");
            return product(p, r.me);
        });
        routes.put("api/shop/shop_info", r -> shop(shopOr(r.i("shopId", 0)), r.me));
        routes.put("api/shop/shop_list", r -> {
            String name = r.s("name");
            return page(where(shops.values(), s -> s.status == 1 && (name.isEmpty() || has(s.name, name))), r, 10, s -> shop(s, r.me));
        });
        routes.put("api/shop/shop_add", r -> {
            User me = r.user();
            for (Shop s : shops.values()) if (s.userId == me.id) throw fail(s.status == 1 ? "你已开通店铺" : "开店申请审核中，请耐心等待");
            Shop s = new Shop();
            s.id = next("shop");
            s.userId = me.id;
            s.name = r.need("name", "店铺名称");
            s.description = r.s("description");
            s.url = r.s("url");
            s.cardJust = r.s("cardJust");
            s.cardBack = r.s("cardBack");
            s.explain = "";
            s.phone = me.phone;
            s.time = now();
            shops.put(s.id, s);
            notice(me.id, 1, "开店申请已提交", "你的店铺「" + s.name + "」申请已提交，审核中");
            r.msg = "提交成功，审核中";
            return String.valueOf(s.id);
        });
        routes.put("api/leaseGoods/leaseGoods_list", r -> {
            int cat = r.i("categoryId", 0), shop = r.i("shopId", 0);
            return page(where(leases.values(), l -> (cat == 0 || l.categoryId == cat) && (shop == 0 || l.shopId == shop)), r, 10, this::lease);
        });
        routes.put("api/leaseGoods/leaseGoods_info", r -> {
            Lease l = leases.get(r.i("leaseGoodsId", 0));
            if (l == null) throw fail("租赁商品不存在");
            return lease(l);
        });
        routes.put("api/product/add_cart", r -> {
            User me = r.user();
            Product p = products.get(r.i("productId", 0));
            if (p == null) throw fail("商品不存在或已下架");
            int num = Math.max(1, r.i("num", 1));
            Cart c = null;
            for (Cart x : carts.values()) if (x.userId == me.id && x.productId == p.id) c = x;
            if (c == null) {
                c = new Cart();
                c.id = next("cart");
                c.userId = me.id;
                c.productId = p.id;
                c.attr = r.i("productAttrId", 1);
                carts.put(c.id, c);
            }
            if (c.num + num > p.inventory) throw fail("库存不足");
            c.num += num;
            r.msg = "加入购物车成功";
            return String.valueOf(c.id);
        });
        routes.put("api/product/update_cart", r -> {
            User me = r.user();
            Cart c = carts.get(r.i("id", 0));
            if (c == null || c.userId != me.id) throw fail("购物车记录不存在");
            int num = r.i("num", c.num);
            if (num < 1) throw fail("数量不能小于1");
            if (num > products.get(c.productId).inventory) throw fail("库存不足");
            c.num = num;
            return null;
        });
        routes.put("api/product/del_cart", r -> {
            User me = r.user();
            List<Integer> ids = r.ids("cartIds");
            if (!carts.values().removeIf(c -> c.userId == me.id && ids.contains(c.id))) throw fail("购物车记录不存在");
            r.msg = "删除成功";
            return null;
        });
        routes.put("api/product/shopping_cart", r -> {
            User me = r.user();
            Map<Integer, List<Cart>> byShop = new LinkedHashMap<>();
            for (Cart c : carts.values()) if (c.userId == me.id) byShop.computeIfAbsent(products.get(c.productId).shopId, k -> new ArrayList<>()).add(c);
            return page(new ArrayList<>(byShop.entrySet()), r, 10, e -> {
                List<Object> lines = new ArrayList<>();
                for (Cart c : e.getValue()) lines.add(product(products.get(c.productId), me).p("cartId", c.id).p("num", c.num).p("productAttrId", c.attr));
                return shop(shops.get(e.getKey()), me).p("shoppingCartList", lines);
            });
        });
        routes.put("api/receiverAddr/list", r -> {
            User me = r.user();
            List<Addr> list = where(addrs.values(), a -> a.userId == me.id);
            Collections.reverse(list);
            return page(list, r, 10, this::addr);
        });
        routes.put("api/receiverAddr/add", r -> {
            User me = r.user();
            Addr a = new Addr();
            a.id = next("addr");
            a.userId = me.id;
            addrFill(a, r);
            addrs.put(a.id, a);
            r.msg = "保存成功";
            return addr(a);
        });
        routes.put("api/receiverAddr/update", r -> {
            User me = r.user();
            Addr a = addrs.get(r.i("id", 0));
            if (a == null || a.userId != me.id) throw fail("地址不存在");
            addrFill(a, r);
            r.msg = "保存成功";
            return addr(a);
        });
        routes.put("api/receiverAddr/del", r -> {
            User me = r.user();
            List<Integer> ids = r.ids("receiverAddrIds");
            if (!addrs.values().removeIf(a -> a.userId == me.id && ids.contains(a.id))) throw fail("地址不存在");
            r.msg = "删除成功";
            return null;
        });
        routes.put("api/order/create", r -> {
            User me = r.user();
            Addr a = addrs.get(r.i("orderReceiverId", 0));
            if (a == null || a.userId != me.id) throw fail("请选择收货地址");
            List<String> made = new ArrayList<>();
            List<Order> pending = new ArrayList<>();
            for (String part : r.need("productIds", "商品").split("[,，]")) {
                String[] idNum = part.trim().split(":");
                Product p = products.get(Integer.parseInt(idNum[0].trim()));
                if (p == null) throw fail("商品不存在或已下架");
                Cart cart = null;
                for (Cart c : carts.values()) if (c.userId == me.id && c.productId == p.id) cart = c;
                int num = idNum.length > 1 ? Integer.parseInt(idNum[1].trim()) : cart != null ? cart.num : 1;
                if (num > p.inventory) throw fail("「" + p.name + "」库存不足");
                Order o = new Order();
                o.no = next("order");
                o.id = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format("%04d", o.no % 10000);
                o.userId = me.id;
                o.productId = p.id;
                o.shopId = p.shopId;
                o.num = num;
                o.price = p.price;
                o.receiverId = a.id;
                o.remark = r.s("remark");
                o.paymentType = r.i("paymentType", 0);
                o.waybillName = r.s("waybillName");
                o.freight = r.i("freight", 0);
                o.isNeedInvoice = r.i("isNeedInvoice", 0);
                o.time = o.updateTime = now();
                pending.add(o);
            }
            for (Order o : pending) {
                orders.put(o.id, o);
                products.get(o.productId).inventory -= o.num;
                carts.values().removeIf(c -> c.userId == me.id && c.productId == o.productId);
                made.add(o.id);
            }
            r.msg = "下单成功";
            return String.join(",", made);
        });
        routes.put("api/order/list", r -> {
            User me = r.user();
            int status = r.i("status", 5);
            boolean seller = r.i("type", 0) == 1;
            String content = r.s("content");
            List<Order> list = where(orders.values(), o -> (seller ? shops.get(o.shopId).userId == me.id : o.userId == me.id)
                    && (status < 0 || status >= 5 || o.status == status) && (content.isEmpty() || has(products.get(o.productId).name, content)
                    || o.id.contains(content)));
            J page = page(newestFirst(list, o -> o.time), r, 10, o -> o);
            List<J> grouped = new ArrayList<>();
            for (Object x : (List<?>) page.get("list")) {
                Order o = (Order) x;
                J last = grouped.isEmpty() ? null : grouped.get(grouped.size() - 1);
                if (last == null || (Integer) last.get("id") != o.shopId) {
                    Shop s = shops.get(o.shopId);
                    last = new J().p("id", s.id).p("name", s.name).p("url", s.url).p("shopId", s.id).p("shopName", s.name)
                            .p("shopUrl", s.url).p("orderItemList", new ArrayList<Object>());
                    grouped.add(last);
                }
                @SuppressWarnings("unchecked") List<Object> items = (List<Object>) last.get("orderItemList");
                items.add(orderItem(o));
            }
            return page.p("list", grouped);
        });
        routes.put("api/order/info", r -> {
            User me = r.user();
            Order o = orderOf(me, r.s("orderId"), true);
            Addr a = addrs.get(o.receiverId);
            return new J().p("id", o.id).p("userId", o.userId).p("orderReceiverId", o.receiverId).p("remark", o.remark).p("discountSum", 0)
                    .p("orderSum", num(o.price * o.num)).p("actualPaymentSum", num(o.price * o.num + o.freight)).p("status", o.status)
                    .p("paymentStatus", o.paymentStatus).p("paymentType", o.paymentType).p("waybillName", o.waybillName).p("freight", o.freight)
                    .p("waybillNum", null).p("orderTotalAmount", o.num).p("isNeedInvoice", o.isNeedInvoice).p("createTime", o.time)
                    .p("updateTime", o.updateTime).p("businessOrderNo", o.id).p("orderItemInfo", orderItem(o))
                    .p("orderReceiverAddr", a == null ? null : addr(a)).p("shipmentsTime", null).p("endTime", null).p("expressInfo", null)
                    .p("createTimeStr", str(o.time));
        });
        routes.put("api/order/pay", r -> {
            User me = r.user();
            Order o = orderOf(me, r.s("orderId"), false);
            if (o.status != 0) throw fail("订单已支付");
            double total = o.price * o.num + o.freight;
            int type = r.i("type", 0);
            if (type != 0) {
                r.msg = "等待支付";
                return pay(me, total, "order", o.id, "订单" + o.id).no;
            }
            spend(me, total, "订单" + o.id + "支付");
            paidOrder(o, 0);
            r.msg = "支付成功";
            return money(me.balance);
        });
        routes.put("api/order/confirm_receipt", r -> {
            User me = r.user();
            Order o = orderOf(me, r.s("orderId"), false);
            if (o.status != 1 && o.status != 2) throw fail(o.status == 0 ? "订单未支付" : "订单已完成");
            o.status = 3;
            o.updateTime = now();
            r.msg = "确认收货成功";
            return null;
        });
        routes.put("api/order/update_addr", r -> {
            User me = r.user();
            Order o = orderOf(me, r.s("orderId"), false);
            if (o.status != 0) throw fail("订单已付款，不能修改地址");
            Addr a = addrs.get(r.i("orderReceiverId", 0));
            if (a == null || a.userId != me.id) throw fail("请选择收货地址");
            o.receiverId = a.id;
            o.updateTime = now();
            r.msg = "修改成功";
            return null;
        });
        routes.put("api/order/cancel", r -> {
            User me = r.user();
            Order o = orderOf(me, r.s("orderId"), false);
            if (o.status == 1 || o.status == 2) throw fail("订单已付款，暂不能删除");
            if (o.status == 0) products.get(o.productId).inventory += o.num;
            orders.remove(o.id);
            r.msg = "删除成功";
            return null;
        });
    }

    private Order orderOf(User me, String id, boolean sellerToo) {
        Order o = orders.get(id);
        if (o == null || (o.userId != me.id && !(sellerToo && shops.get(o.shopId).userId == me.id))) throw fail("订单不存在");
        return o;
    }

    private J lease(Lease l) {
        Shop s = shops.get(l.shopId);
        return new J().p("id", l.id).p("name", l.name).p("price", num(l.price)).p("unitTime", l.unitTime).p("url", l.url)
                .p("infoHtml", l.infoHtml).p("categoryId", l.categoryId).p("userId", l.userId).p("shopId", l.shopId)
                .p("shopInfo", s == null ? null : shop(s, null));
    }

    private void addrFill(Addr a, Req r) {
        a.linkman = r.need("linkman", "收货人");
        a.mobile = r.need("mobile", "手机号");
        if (!a.mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
        a.province = r.need("province", "所在地区");
        a.address = r.need("address", "详细地址");
    }

    private J addr(Addr a) {
        return new J().p("id", a.id).p("linkman", a.linkman).p("mobile", a.mobile).p("province", a.province).p("address", a.address);
    }

    Map<String, String> verification(int userId) {
        return new LinkedHashMap<>(users.get(userId).auth);
    }

    Map<String, String> shopApplication(int userId) {
        for (Shop s : shops.values()) {
            if (s.userId == userId) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("name", s.name);
                m.put("description", s.description);
                m.put("url", s.url);
                m.put("cardJust", s.cardJust);
                m.put("cardBack", s.cardBack);
                return m;
            }
        }
        return null;
    }

    boolean approveShop(int userId) {
        for (Shop s : shops.values()) {
            if (s.userId == userId && s.status == 0) {
                s.status = 1;
                notice(userId, 1, "开店申请已通过", "你的店铺「" + s.name + "」已开通");
                return true;
            }
        }
        return false;
    }

    // ---- seed ----

    private final List<String> seedObjects = new ArrayList<>();

    List<String> seedObjectNames() {
        return seedObjects;
    }

    private String art(String name) {
        seedObjects.add("seed/" + name);
        return seedBase + "seed/" + name;
    }

    private Kind addKind(int type, String name) {
        Kind k = new Kind();
        k.id = next("kind");
        k.type = type;
        k.name = name;
        k.url = art("kind" + k.id + ".png");
        kinds.add(k);
        return k;
    }

    private User seedUser(String phone, String nick, String intro) {
        User u = newUser(phone, nick);
        u.pwd = hash("123456");
        u.intro = intro;
        u.headUrl = art("avatar" + u.id + ".png");
        return u;
    }

    private Video seedVideo(User u, String name, String desc, Topic t, Music m, Kind k) {
        Video v = new Video();
        v.id = next("video");
        v.userId = u.id;
        v.name = name;
        v.description = desc;
        v.seal = art("cover" + v.id + ".png");
        v.url = art("video" + v.id + ".mp4");
        v.duration = 15;
        v.status = 1;
        v.topicId = t == null ? 0 : t.id;
        v.musicId = m == null ? 0 : m.id;
        v.categoryId = k == null ? 0 : k.id;
        v.time = now();
        videos.put(v.id, v);
        return v;
    }

    private void like(User u, int type, int id) {
        Mark m = new Mark();
        m.id = next("mark");
        m.userId = u.id;
        m.type = type;
        m.objId = id;
        m.time = now();
        likes.add(m);
    }

    private Help help(int type, int report, String name, String answer) {
        Help h = new Help();
        h.id = next("help");
        h.type = type;
        h.report = report;
        h.name = name;
        h.answer = answer;
        helps.add(h);
        return h;
    }

    Store(String seedBase) {
        this.seedBase = seedBase;
        userRoutes();
        careRoutes();
        videoRoutes();
        commentRoutes();
        topicMusicRoutes();
        walletRoutes();
        noticeRoutes();
        contestRoutes();
        shopRoutes();
        seeding = true;
        seed();
        seeding = false;
    }

    private void seed() {
        publishVersion(1, "1.0", "", false, "当前已是最新版本");
        protocols.put(0, "玩影用户协议\n\n欢迎使用玩影。注册即表示你同意遵守本协议，文明发布内容，尊重他人权利。");
        protocols.put(1, "玩影隐私政策\n\n我们仅收集提供服务所必需的信息，如手机号与设备名称，并妥善保管。");
        protocols.put(2, "玩影认证协议\n\n申请认证需提交真实资料，审核通过后将在主页展示认证身份。");
        for (String n : new String[]{"舞蹈", "音乐", "影视", "生活"}) addKind(0, n);
        Kind pop = addKind(1, "流行");
        addKind(1, "古风");
        Kind electric = addKind(1, "电子");
        Kind camera = addKind(2, "摄影器材");
        Kind light = addKind(2, "灯光道具");
        Kind gear = addKind(6, "器材");
        Kind wear = addKind(6, "服饰");
        addKind(6, "周边");
        for (String n : new String[]{"影视传媒", "广告营销", "教育培训"}) addKind(7, n);
        for (String n : new String[]{"导演", "演员", "摄影师", "剪辑师"}) addKind(8, n);
        for (String n : new String[]{"未开始", "进行中", "已结束"}) addKind(9, n);
        Kind contest = addKind(10, "比赛");
        Kind talk = addKind(10, "讲座");
        Kind dance = kindsOf(0).get(0), film = kindsOf(0).get(2);

        long day = 86_400_000L, t0 = System.currentTimeMillis();
        Action a1 = new Action();
        a1.id = next("action");
        a1.kindId = contest.id;
        a1.title = "城市夜景短片大赛";
        a1.content = "用镜头记录你的城市夜晚，点赞最多的三部作品获奖。";
        a1.url = art("action" + a1.id + ".png");
        a1.start = t0 - 3 * day;
        a1.end = t0 + 27 * day;
        a1.time = now();
        actions.put(a1.id, a1);
        Action a2 = new Action();
        a2.id = next("action");
        a2.kindId = talk.id;
        a2.title = "导演线上分享会";
        a2.content = "老周导演分享短片创作经验。";
        a2.url = art("action" + a2.id + ".png");
        a2.start = t0 + 7 * day;
        a2.end = t0 + 8 * day;
        a2.time = now();
        actions.put(a2.id, a2);

        User lin = seedUser("13800000001", "林夏", "喜欢拍城市夜景");
        User mu = seedUser("13800000002", "阿木", "舞蹈爱好者");
        User xing = seedUser("13800000003", "星河影像", "专业影视器材与拍摄服务");
        User zhou = seedUser("13800000004", "老周导演", "二十年短片创作经验");
        xing.orgType = 1;
        xing.special = 1; // the shop owner manages: settings offer them the back office
        xing.authType = 2;
        xing.auth.put("categoryTradeName", "影视传媒");
        xing.auth.put("description", "专业影视器材租赁与拍摄服务");
        zhou.authType = 1;
        zhou.auth.put("categoryOccupationName", "导演");
        zhou.auth.put("enterProfessionTime", "2004");
        zhou.auth.put("description", "拍摄短片与纪录片");
        lin.care.put(mu.id, now());
        lin.care.put(xing.id, now());
        mu.care.put(lin.id, now());
        zhou.care.put(lin.id, now());

        Topic night = new Topic(), danceT = new Topic(), film2 = new Topic();
        String[] topicNames = {"城市夜景", "舞蹈挑战", "短片创作"};
        Topic[] ts = {night, danceT, film2};
        for (int i = 0; i < ts.length; i++) {
            ts[i].id = next("topic");
            ts[i].name = topicNames[i];
            ts[i].createUserId = lin.id;
            ts[i].time = now();
            topics.put(ts[i].id, ts[i]);
        }
        String[][] tracks = {{"夜色", "林间", "0"}, {"律动", "DJ阿凯", "0"}, {"追光", "星河乐队", "6"}};
        Kind[] trackKinds = {pop, electric, pop};
        Music[] ms = new Music[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            Music m = ms[i] = new Music();
            m.id = next("music");
            m.name = tracks[i][0];
            m.author = tracks[i][1];
            m.price = Double.parseDouble(tracks[i][2]);
            m.categoryId = trackKinds[i].id;
            m.duration = 30;
            m.seal = art("music" + m.id + ".png");
            m.url = art("music" + m.id + ".mp4");
            musics.put(m.id, m);
        }
        rounds.put(next("round"), "第一轮·海选");
        rounds.put(next("round"), "第二轮·复赛");
        currentRound = rounds.keySet().iterator().next();
        gameStart = t0 - 5 * day;
        gameEnd = t0 + 25 * day;
        bulletins.add("玩影短片大赛海选进行中，发布作品即可参赛");
        bulletins.add("复赛名单将于海选结束后公布");
        rules.put("参赛规则", Arrays.asList("作品时长不超过60秒", "须为本人原创作品", "按点赞数排名"));
        rules.put("奖项设置", Arrays.asList("冠军一名：专业摄影器材一套", "优秀奖十名：玩影周边"));

        Video v1 = seedVideo(lin, "外滩的夜", "今晚的外滩灯光太美了 @阿木", night, ms[0], film);
        v1.at.add(mu.id);
        v1.actionId = a1.id;
        v1.gameRoundId = currentRound;
        Video v2 = seedVideo(mu, "街舞挑战", "一分钟街舞挑战，你也来试试", danceT, ms[1], dance);
        v2.gameRoundId = currentRound;
        Video v3 = seedVideo(zhou, "短片幕后", "短片拍摄幕后花絮", film2, null, film);
        Video v4 = seedVideo(xing, "新到器材开箱", "稳定器开箱体验", null, ms[2], film);
        Video post = new Video();
        post.id = next("video");
        post.userId = lin.id;
        post.type = 1;
        post.status = 1;
        post.description = "周末去郊外拍了几张照片";
        post.seal = art("photo" + post.id + "a.png") + "," + art("photo" + post.id + "b.png");
        post.city = "上海";
        post.time = now();
        videos.put(post.id, post);
        like(mu, 0, v1.id);
        like(zhou, 0, v1.id);
        like(lin, 0, v2.id);
        like(lin, 0, v3.id);
        Comment c1 = new Comment();
        c1.id = next("comment");
        c1.videoId = v1.id;
        c1.userId = mu.id;
        c1.content = "拍得真好！";
        c1.at = new ArrayList<>();
        c1.time = now();
        comments.put(c1.id, c1);
        Comment c2 = new Comment();
        c2.id = next("comment");
        c2.videoId = v1.id;
        c2.userId = lin.id;
        c2.parentId = c1.id;
        c2.replyUserId = mu.id;
        c2.content = "谢谢~";
        c2.at = new ArrayList<>();
        c2.time = now();
        comments.put(c2.id, c2);
        Mark share = new Mark();
        share.id = next("mark");
        share.userId = mu.id;
        share.objId = v3.id;
        share.content = "值得一看";
        share.time = now();
        shares.add(share);
        v3.shareNum = 1;
        for (String[] h : new String[][]{{"城市夜景", "12"}, {"街舞", "8"}, {"短片", "5"}}) searches.put(h[0], Integer.parseInt(h[1]));

        String[][] giftRows = {{"玫瑰", "1"}, {"掌声", "2"}, {"奖杯", "10"}, {"火箭", "50"}, {"棒棒糖", "1"}, {"咖啡", "3"},
                {"墨镜", "5"}, {"跑车", "100"}, {"城堡", "200"}};
        for (String[] g : giftRows) {
            Gift gift = new Gift();
            gift.id = next("gift");
            gift.name = g[0];
            gift.price = Double.parseDouble(g[1]);
            gift.description = g[1] + "金币";
            gift.url = art("gift" + gift.id + ".png");
            gifts.put(gift.id, gift);
        }

        Shop s1 = shop(xing, "星河器材店", "专业影视器材", "正品保障，七天无理由退换");
        Shop s2 = shop(zhou, "老周影视周边", "原创影视周边", "手工制作，发货较慢");
        Object[][] goods = {{s1, gear, "手持稳定器", 599, 1, 1}, {s1, gear, "补光灯", 199, 0, 1}, {s1, wear, "摄影马甲", 129, 1, 0},
                {s2, wear, "场记板T恤", 89, 1, 0}};
        for (Object[] g : goods) {
            Product p = new Product();
            p.id = next("product");
            p.shopId = ((Shop) g[0]).id;
            p.category = ((Kind) g[1]).id;
            p.name = (String) g[2];
            p.price = (Integer) g[3];
            p.isNew = (Integer) g[4];
            p.isRecommend = (Integer) g[5];
            p.inventory = 50;
            p.url = art("product" + p.id + "a.png") + "," + art("product" + p.id + "b.png");
            p.infoHtml = art("product" + p.id + "c.png");
            p.time = now();
            products.put(p.id, p);
        }
        Object[][] rent = {{camera, "全画幅相机", 150, "天"}, {light, "LED影视灯", 60, "天"}};
        for (Object[] l : rent) {
            Lease x = new Lease();
            x.id = next("lease");
            x.shopId = s1.id;
            x.userId = xing.id;
            x.categoryId = ((Kind) l[0]).id;
            x.name = (String) l[1];
            x.price = (Integer) l[2];
            x.unitTime = (String) l[3];
            x.url = art("lease" + x.id + ".png");
            x.infoHtml = art("lease" + x.id + "b.png");
            leases.put(x.id, x);
        }
        Tutor t = new Tutor();
        t.id = next("tutor");
        t.userId = zhou.id;
        t.categoryId = film.id;
        t.name = zhou.nickname;
        t.headUrl = zhou.headUrl;
        t.intro = zhou.intro;
        t.genre = "剧情短片、纪录片";
        t.phone = zhou.phone;
        t.price = 300;
        t.unitTime = "小时";
        t.address = "上海市";
        t.teamName = "周末影像";
        t.teamDesc = "五人创作团队，擅长剧情短片";
        tutors.put(t.id, t);

        String[] helpTypes = {"账号问题", "发布作品", "钱包与礼物"};
        String[][] faqs = {{"如何修改密码？", "在设置-账号与安全中修改登录密码。"}, {"为什么作品发布失败？", "请检查网络并确认视频不超过60秒。"},
                {"充值没有到账怎么办？", "支付完成后余额即时更新，若未到账请联系客服。"}};
        for (int i = 0; i < helpTypes.length; i++) {
            help(i + 1, 0, helpTypes[i], null);
            help(i + 1, 0, faqs[i][0], faqs[i][1]);
        }
        for (String reason : new String[]{"色情低俗", "政治敏感", "违法犯罪", "垃圾广告", "侵犯权益"}) {
            help(0, 1, reason, null);
            help(1, 1, reason, null);
            help(2, 1, reason, null);
        }
        seedObjects.add("seed/default.png");
    }

    private Shop shop(User owner, String name, String description, String explain) {
        Shop shop = new Shop();
        shop.id = next("shop");
        shop.userId = owner.id;
        shop.status = 1;
        shop.name = name;
        shop.description = description;
        shop.explain = explain;
        shop.phone = owner.phone;
        shop.url = art("shop" + shop.id + ".png");
        shop.time = now();
        shops.put(shop.id, shop);
        return shop;
    }
}
