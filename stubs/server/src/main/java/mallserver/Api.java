/*
 * Answers the app's client API from the in-memory Store. call() tries the sign-in routes that need
 * no token first, then turns the token into a User with auth(), then tries the fixed routes, then
 * the routes that carry an id in the path, and otherwise throws a 404 Fail. Handlers read the JSON
 * body through s() and the query map, change the Store's lists and the User in place, and build
 * each reply as an ordered map with m(). Errors leave as Fail exceptions that carry an HTTP status
 * and an app code. Campaign lists go through list(), which filters, sorts and maps with
 * campaignJson(), and then page() cuts out one page. A new bid is also passed to Main.emit.
 */
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.function.Predicate;

import static mallserver.Store.*;

/**
 * Stands in for the backend's REST API under /api/v1/client (and the COS token under /api/v1/shared):
 * every endpoint the app calls, answered from the in-memory Store. Replies are the "data" of the
 * {"status":200,"data":...} envelope; a Fail becomes the error envelope.
 */
public class Api {
    /**
     * http is the HTTP status of the reply and code is the app's own error number. bad() builds
     * the common 400/4000 case.
     */
    static class Fail extends RuntimeException {
        final int http, code;
        Fail(int http, int code, String msg) { super(msg); this.http = http; this.code = code; }
    }

    final Store st;
    final Main main;
    /**
     * One generator feeds hex() (tokens, fake keys and signatures), the security codes and the
     * guest nicknames.
     */
    final Random rnd = new Random();

    Api(Store st, Main main) { this.st = st; this.main = main; }

    static Fail bad(String msg) { return new Fail(400, 4000, msg); }

    /**
     * Keys and values alternate, and LinkedHashMap keeps the JSON keys in the order written. An
     * odd number of arguments throws ArrayIndexOutOfBoundsException at kv[i + 1], and a key that
     * is not a String throws ClassCastException.
     */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * A missing key, JSON null, an object or an array all read as "", so callers test isEmpty()
     * and never null. Numbers and booleans come back as their text, for example true becomes
     * "true".
     */
    static String s(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /**
     * Commas are stripped first, so "1,200" gives 1200. Anything that still fails to parse gives
     * def, including null, whose NullPointerException is caught too.
     */
    static int num(String s, int def) {
        try { return Integer.parseInt(s.replace(",", "").trim()); } catch (Exception e) { return def; }
    }

    /** page_index is an offset, 10 a page; -1 means everything. */
    static <T> List<T> page(List<T> l, Map<String, String> q) {
        // Example with 25 items: page_index=20 gives subList(20, 25), which is 5 items and a view
        // of l. page_index=30 gives an empty list. A missing or non-numeric index becomes -1 and
        // returns the whole list.
        int i = num(q.getOrDefault("page_index", "-1"), -1);
        if (i < 0) return l;
        return i >= l.size() ? new ArrayList<>() : l.subList(i, Math.min(l.size(), i + 10));
    }

    /** Routes one call; path has the /api/v1/client prefix removed. */
    Object call(String method, String path, Map<String, String> q, JsonObject b, String token) {
        // Trailing slashes are dropped, so "/profile/" routes like "/profile". Because the path
        // starts with "/", seg[0] is "", and ids therefore sit at seg[2] or seg[3].
        String p = path.replaceAll("/+$", "");
        String[] seg = p.split("/");
        String r = method + " " + p;
        // These routes run without a token. Every route after auth() needs a signed-in user, so
        // this switch must stay ahead of it.
        switch (r) {
            case "POST /user/security_code": return sendCode(b);
            case "POST /user/login": return login(b);
            case "POST /user/register": return register(b);
            case "POST /users/get_guest_info": return guest();
            case "POST /user/reset_password": return resetPassword(b);
            case "POST /user/wechat_token": return wechatToken(b);
            case "POST /user/wechat": return wechatBind(b);
        }
        // An unknown or missing token throws a 401 Fail here, before any of the routes below.
        User u = auth(token);
        if (r.equals("GET /shared/cos/token"))
            return m("appId", "1250000000", "bucket", "mall", "region", "ap-shanghai", "secretId", "AKID" + hex(16), "secretKey", hex(32), "path", q.get("key"));
        switch (r) {
            case "GET /profile": return userJson(u);
            case "PUT /profile": return updateProfile(u, b);
            // The avatar is overwritten even when avatarImageUrl is missing, because s() gives ""
            // rather than null.
            case "POST /profile/avatar": u.avatar = s(b, "avatarImageUrl"); u.updateAt = now(); return userJson(u);
            case "POST /profile/address": return addAddress(u, b);
            case "PUT /profile/address": return editAddress(u, b);
            case "GET /profile/address/default": {
                // Picks the first address flagged isMain. The reply is null when the user has
                // none.
                Address a = find(u.addresses, x -> x.isMain);
                return a == null ? null : addressJson(a);
            }
            case "GET /main_page/v2": return mainPage(u);
            case "GET /campaign": return campaignList(u, q);
            case "POST /campaign": return search(u, b);
            case "GET /campaign/tag": return byTag(u, q);
            // mine() also keeps only category 200 campaigns. The bidding and finished lists split
            // on status 300, and both are limited to campaigns where the user paid a deposit or
            // placed a bid.
            case "GET /campaign/following": return mine(u, q, c -> u.follows.contains(c._id));
            case "GET /campaign/bidding": return mine(u, q, c -> status(c) != 300 && takesPart(u, c));
            case "GET /campaign/finished": return mine(u, q, c -> status(c) == 300 && takesPart(u, c));
            case "GET /brand": return st.brands;
            case "GET /category": return st.categories;
            case "POST /bidding": return bid(u, b);
            // campaign() runs only so that an unknown id throws 404 before the id is added to
            // follows.
            case "POST /follow_campaign": campaign(s(b, "campaignId")); u.follows.add(s(b, "campaignId")); return null;
            // Unfollow takes the id from the query and does not check that the campaign exists.
            case "DELETE /follow_campaign": u.follows.remove(q.getOrDefault("campaign_id", "")); return null;
            case "GET /comment": return comments(q.getOrDefault("campaign_id", ""));
            case "POST /comment": return comment(u, b);
            case "POST /payment/alipay": return pay(u, b, false);
            case "POST /payment/wepay": return pay(u, b, true);
            case "POST /payment/payment_result": {
                campaign(s(b, "campaignId"));
                // has_pay is true when the Store holds a payment of that orderType for this user
                // and campaign. An orderType that does not parse becomes 0.
                return m("has_pay", st.payment(u._id, s(b, "campaignId"), num(s(b, "orderType"), 0)) != null);
            }
            case "GET /payment/deposit_total": {
                double t = 0;
                // Sums deposits (order type 100) that are still in status 400. finish() moves
                // refunded deposits to 500, so they drop out of the total.
                for (Payment x : st.payments) if (x.userId.equals(u._id) && x.orderType == 100 && x.status == 400) t += x.price;
                return m("total", t);
            }
            case "GET /payment": return payments(u, q);
            case "GET /order": return orders(u, q);
            case "GET /coupon": return coupons(u, q);
            // Both routes use validCouponList(), so the count always equals the length of this
            // list for the same campaign.
            case "POST /coupon": return validCoupons(u, campaign(s(b, "campaignId")));
            case "POST /coupon/valid_coupons_count": return m("count", validCoupons(u, campaign(s(b, "campaignId"))).size());
            case "GET /coupon/count": {
                int n = 0;
                // Counts every unused coupon of the user, whatever campaign it would fit.
                for (UCoupon c : st.userCoupons) if (c.userId.equals(u._id) && !c.used) n++;
                return m("count", n);
            }
            case "POST /coupon/activity/get_coupon": return getCoupon(u, s(b, "key").trim());
            case "GET /message": return messages(u, q);
            case "GET /message/has_unread": {
                int n = 0;
                // Status 100 counts as unread. PUT /message/{id} can move a message to 200 or 300.
                for (Message x : st.messages) if (x.userId.equals(u._id) && x.status == 100) n++;
                return m("hasUnread", n > 0, "count", n);
            }
            case "POST /feedback": {
                // Feedback is only kept in memory and printed.
                String f = u._id + " " + s(b, "content");
                st.feedback.add(f);
                System.out.println("FEEDBACK " + f);
                return null;
            }
        }
        // Addresses are deleted by list index, not by _id. For example, "/profile/address/1"
        // splits into four segments and, with three addresses, removes the second one. If the
        // removed address was the main one, the new first address becomes main, so a default
        // remains while any address is left.
        if (method.equals("DELETE") && p.startsWith("/profile/address/") && seg.length == 4) {
            int i = num(seg[3], -1);
            if (i < 0 || i >= u.addresses.size()) throw bad("地址不存在");
            boolean main = u.addresses.remove(i).isMain;
            if (main && !u.addresses.isEmpty()) u.addresses.get(0).isMain = true;
            return null;
        }
        // Fixed routes such as /campaign/tag are matched by the switch above and never reach here
        // as ids. /campaign/{id} returns the detail, /when_bidding the end time and a short bid
        // list, and /bidding the full bid list. Longer paths fall through to the 404.
        if (method.equals("GET") && seg.length >= 3 && seg[1].equals("campaign")) {
            Campaign c = campaign(seg[2]);
            if (seg.length == 3) return detail(u, c);
            if (seg.length == 4 && seg[3].equals("when_bidding")) return m("endAt", iso(c.endAt), "biddings", biddings(c, false));
            if (seg.length == 4 && seg[3].equals("bidding")) return biddings(c, true);
        }
        if (method.equals("GET") && seg.length == 3 && seg[1].equals("tag")) return tag(u, seg[2]);
        if (method.equals("GET") && seg.length == 3 && seg[1].equals("order")) {
            // Only orders that belong to the caller are found, so another user's order id gives
            // the same 404 as an unknown one.
            Order o = find(st.orders, x -> x._id.equals(seg[2]) && x.userId.equals(u._id));
            if (o == null) throw new Fail(404, 4004, "订单不存在");
            return orderJson(o, true);
        }
        if (method.equals("PUT") && seg.length == 3 && seg[1].equals("message")) {
            // Accepts the message's own _id or the "r"-prefixed id that messages() sends as the
            // outer _id.
            Message x = find(st.messages, y -> (y._id.equals(seg[2]) || ("r" + y._id).equals(seg[2])) && y.userId.equals(u._id));
            if (x == null) throw new Fail(404, 4004, "消息不存在");
            // A missing status parses to 0 and is refused, like any value other than 200 and 300.
            int s = num(q.getOrDefault("status", ""), 0);
            if (s != 200 && s != 300) throw bad("状态不正确");
            x.status = s;
            return null;
        }
        throw new Fail(404, 404, "接口不存在");
    }

    static long now() { return System.currentTimeMillis(); }

    /**
     * Appends one random hex digit at a time until the string has n characters.
     */
    String hex(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) sb.append(Integer.toHexString(rnd.nextInt(16)));
        return sb.toString();
    }

    User auth(String token) {
        // A null token skips the map lookup and ends in the same 401 as an unknown token.
        String id = token == null ? null : st.tokens.get(token);
        if (id == null) throw new Fail(401, 5001, "令牌失效，请重新登录");
        return st.user(id);
    }

    Campaign campaign(String id) {
        Campaign c = st.campaign(id);
        if (c == null) throw new Fail(404, 4004, "拍品不存在");
        return c;
    }

    // ---- sign-in ----

    User byPhone(String phone) { return find(st.users, u -> !u.guest && phone.equals(u.phone)); }

    /**
     * Eleven digits that start with 1. 13800000000 passes, and a ten-digit number or one that
     * starts with 2 fails.
     */
    static void checkPhone(String phone) { if (!phone.matches("1\\d{10}")) throw bad("手机号格式不正确"); }

    Object sendCode(JsonObject b) {
        String phone = s(b, "phone");
        checkPhone(phone);
        // %06d keeps leading zeros, so 4821 becomes "004821". A new request for the same phone
        // replaces the old code and its send time. The code is only printed.
        String code = String.format("%06d", rnd.nextInt(1000000));
        st.codes.put(phone, new String[]{code, String.valueOf(now())});
        System.out.println("SECURITY CODE " + phone + " " + code);
        return m("hasRegistered", byPhone(phone) != null);
    }

    /** A code is good for 10 minutes and for one use. */
    void checkCode(String phone, String code) {
        String[] c = st.codes.get(phone);
        // c[1] holds the send time in milliseconds. A mismatch throws before remove(), so a wrong
        // guess does not use up the stored code.
        if (c == null || !c[0].equals(code) || now() - Long.parseLong(c[1]) > 600_000) throw bad("验证码错误或已过期");
        st.codes.remove(phone);
    }

    Map<String, Object> signedIn(User u) {
        // Every sign-in adds a fresh token. Earlier tokens of the same user stay in st.tokens and
        // keep working.
        String t = hex(32);
        st.tokens.put(t, u._id);
        return m("token", m("accessToken", t, "userId", u._id), "user", userJson(u));
    }

    User newUser(String phone, String password, boolean guest) {
        User u = new User();
        u._id = st.id();
        u.phone = phone;
        u.password = password;
        u.guest = guest;
        // A guest gets a random four-digit suffix, for example 游客0042. Anyone else gets the last
        // four digits of the phone, so 13812345678 gives 用户5678. Callers that pass a real phone
        // run checkPhone first, which keeps substring() in range.
        u.nickname = guest ? "游客" + String.format("%04d", rnd.nextInt(10000)) : "用户" + phone.substring(phone.length() - 4);
        u.createAt = u.updateAt = now();
        st.users.add(u);
        // Every new user, guest or not, gets one welcome message in category 100.
        Message w = new Message();
        w._id = st.id();
        w.userId = u._id;
        w.category = 100;
        w.messageType = 400;
        w.title = "欢迎加入";
        w.content = "欢迎来到优选拍卖，新人专享好物等你来领。";
        w.at = now();
        st.messages.add(w);
        return u;
    }

    Object login(JsonObject b) {
        String phone = s(b, "phone");
        checkPhone(phone);
        User u = byPhone(phone);
        // A non-empty secureCode takes the code path and ignores the password. With no code the
        // password must match. The code is checked before the registration check, so a valid code
        // for an unknown phone is used up and the call is then refused.
        if (!s(b, "secureCode").isEmpty()) checkCode(phone, s(b, "secureCode"));
        else if (u == null || !u.password.equals(s(b, "password"))) throw bad("手机号或密码错误");
        if (u == null) throw bad("该手机号尚未注册");
        return signedIn(u);
    }

    /**
     * Each call makes a new guest user. Unlike signedIn(), the reply holds only the token and no
     * user object.
     */
    Object guest() {
        User u = newUser("", "", true);
        String t = hex(32);
        st.tokens.put(t, u._id);
        return m("token", m("accessToken", t, "userId", u._id));
    }

    Object register(JsonObject b) {
        // isVisitor true gives a guest account and ignores phone and password.
        if (b.has("isVisitor") && b.get("isVisitor").getAsBoolean()) return guest();
        String phone = s(b, "phone");
        checkPhone(phone);
        // The password length and the code are checked before the duplicate check, so registering
        // a phone that is already taken still uses up its code.
        if (s(b, "password").length() < 6) throw bad("密码至少6位");
        checkCode(phone, s(b, "secureCode"));
        if (byPhone(phone) != null) throw bad("该手机号已注册");
        return signedIn(newUser(phone, s(b, "password"), false));
    }

    Object resetPassword(JsonObject b) {
        String phone = s(b, "phone");
        checkPhone(phone);
        User u = byPhone(phone);
        if (u == null) throw bad("该手机号尚未注册");
        if (s(b, "password").length() < 6) throw bad("密码至少6位");
        checkCode(phone, s(b, "secureCode"));
        u.password = s(b, "password");
        return signedIn(u);
    }

    /** No WeChat here: the code stands for the WeChat account, so the same code gives the same openid. */
    Object wechatToken(JsonObject b) {
        String code = s(b, "code");
        if (code.isEmpty()) throw bad("微信授权失败");
        // Example: code "abc" has hashCode 96354, which is 17862 in hex, and length 3, so openid
        // is "o178623". The same code always gives the same openid.
        String openid = "o" + Integer.toHexString(code.hashCode()) + code.length();
        User u = find(st.users, x -> openid.equals(x.openid));
        // A known openid signs in at once. Otherwise the reply has an empty userId, and linking
        // the openid to a user goes through wechatBind().
        if (u != null) return signedIn(u);
        return m("wechatToken", m("userId", "", "expiresIn", "7200", "accessToken", hex(32), "openid", openid, "refreshToken", hex(32)));
    }

    Object wechatBind(JsonObject b) {
        String phone = s(b, "phone"), openid = s(b, "openid");
        checkPhone(phone);
        if (openid.isEmpty()) throw bad("微信授权失败");
        checkCode(phone, s(b, "secureCode"));
        User u = byPhone(phone);
        // An unknown phone gets a new non-guest user with the given password, which may be "". An
        // existing user keeps its password and is linked to this openid, replacing any openid it
        // had before.
        if (u == null) u = newUser(phone, s(b, "password"), false);
        u.openid = openid;
        return signedIn(u);
    }

    // ---- profile ----

    static Map<String, Object> addressJson(Address a) {
        return m("_id", a._id, "content", a.content, "receiver", a.receiver, "phone", a.phone, "isMain", a.isMain);
    }

    static Map<String, Object> userJson(User u) {
        List<Object> ad = new ArrayList<>();
        for (Address a : u.addresses) ad.add(addressJson(a));
        // location always carries all three keys, with "" for any part that was never set.
        return m("_id", u._id, "__v", 0, "createAt", iso(u.createAt), "updateAt", iso(u.updateAt), "phone", u.phone,
                "nickname", u.nickname, "avatarImageUrl", img(u.avatar), "gender", u.gender, "age", age(u),
                "birthdate", u.birthdate, "constellation", constellation(u),
                "location", m("province", u.location.getOrDefault("province", ""), "city", u.location.getOrDefault("city", ""),
                        "district", u.location.getOrDefault("district", "")), "addresses", ad);
    }

    Object updateProfile(User u, JsonObject b) {
        // Only keys present in the body change anything. A nickname that trims to "" is refused,
        // and any other nickname is stored trimmed.
        if (b.has("nickname")) {
            if (s(b, "nickname").trim().isEmpty()) throw bad("昵称不能为空");
            u.nickname = s(b, "nickname").trim();
        }
        if (b.has("gender")) u.gender = s(b, "gender");
        if (b.has("birthdate")) u.birthdate = s(b, "birthdate");
        // A location object sets all three parts, with "" for each key it lacks, so a partial
        // location clears the parts it leaves out.
        if (b.has("location") && b.get("location").isJsonObject()) {
            JsonObject l = b.getAsJsonObject("location");
            for (String k : new String[]{"province", "city", "district"}) u.location.put(k, s(l, k));
        }
        u.updateAt = now();
        return userJson(u);
    }

    Address address(JsonObject a) {
        Address x = new Address();
        x._id = st.id();
        x.receiver = s(a, "receiver");
        x.phone = s(a, "phone");
        x.content = s(a, "content");
        // isMain is false when absent. Only receiver and content are required, and phone is stored
        // as given.
        x.isMain = a.has("isMain") && a.get("isMain").getAsBoolean();
        if (x.receiver.trim().isEmpty() || x.content.trim().isEmpty()) throw bad("请填写完整的收货信息");
        return x;
    }

    Object addAddress(User u, JsonObject b) {
        Address a = address(b);
        // The first address always becomes main. A new main address clears the flag on all the
        // others, so a single main address remains.
        if (u.addresses.isEmpty()) a.isMain = true;
        if (a.isMain) for (Address x : u.addresses) x.isMain = false;
        u.addresses.add(a);
        return userJson(u);
    }

    Object editAddress(User u, JsonObject b) {
        int i = num(s(b, "index"), -1);
        if (i < 0 || i >= u.addresses.size() || !b.has("address")) throw bad("地址不存在");
        // The edited address keeps the old _id. isMain false does not demote: the old flag is
        // kept, so the main flag moves only when another address is marked main.
        Address a = address(b.getAsJsonObject("address")), old = u.addresses.get(i);
        a._id = old._id;
        if (a.isMain) for (Address x : u.addresses) x.isMain = false;
        else a.isMain = old.isMain;
        u.addresses.set(i, a);
        return userJson(u);
    }

    // ---- catalogue ----

    static List<String> imgs(List<String> names) {
        List<String> l = new ArrayList<>();
        for (String n : names) l.add(img(n));
        return l;
    }

    Map<String, Object> productJson(Campaign c) {
        // Lists embed this reduced product, while detail() sends the full one.
        Product p = st.product(c.productId);
        return m("_id", p._id, "brandEnglishName", p.brandEnglishName, "retailPrice", p.retailPrice, "depreciationRate", p.depreciationRate);
    }

    Map<String, Object> userRef(String id) {
        User x = st.user(id);
        return m("_id", id, "nickname", x.nickname, "avatarImageUrl", img(x.avatar));
    }

    /** The campaign as lists show it. */
    Map<String, Object> campaignJson(User u, Campaign c) {
        List<Object> three = new ArrayList<>();
        List<Bid> bl = st.bids(c);
        // Takes at most the first three bids in the order st.bids(c) returns them. isWinner
        // compares each bidder with st.winner(c).
        for (int i = 0; i < Math.min(3, bl.size()); i++) {
            Bid b = bl.get(i);
            User x = st.user(b.userId);
            three.add(m("_id", b._id, "userId", b.userId, "nickname", x.nickname, "avatarImageUrl", img(x.avatar), "price", b.price,
                    "isWinner", b.userId.equals(st.winner(c)), "createAt", iso(b.at), "updateAt", iso(b.at)));
        }
        return m("_id", c._id, "title", c.title, "imageUrls", imgs(c.images), "category", c.category, "status", status(c),
                "startingPrice", c.startingPrice, "currentPrice", st.currentPrice(c), "closingPrice", st.closingPrice(c),
                "bidPrice", c.bidPrice, "deposit", c.deposit, "biddersNumber", st.bidders(c), "beginAt", iso(c.beginAt),
                "endAt", iso(c.endAt), "hasNotified", u.follows.contains(c._id), "productId", productJson(c), "firstThreeBidders", three);
    }

    /**
     * hasNotified in each entry depends on u, so the same filter gives different JSON for
     * different users.
     */
    List<Object> list(User u, Predicate<Campaign> f, Comparator<Campaign> order) {
        List<Campaign> l = new ArrayList<>();
        for (Campaign c : st.campaigns) if (f.test(c)) l.add(c);
        l.sort(order);
        List<Object> r = new ArrayList<>();
        for (Campaign c : l) r.add(campaignJson(u, c));
        return r;
    }

    /**
     * Both sort ascending by time in milliseconds. Callers use reversed() to get the newest first.
     */
    static final Comparator<Campaign> BY_BEGIN = Comparator.comparingLong(c -> c.beginAt);
    static final Comparator<Campaign> BY_END = Comparator.comparingLong(c -> c.endAt);

    Object mainPage(User u) {
        Map<String, Object> r = new LinkedHashMap<>();
        // The intro pops only on a user's first main-page load while an intro exists. introShown
        // is set even when there is no intro, so an intro added later never pops for that user.
        boolean pop = !u.introShown && st.intro != null;
        u.introShown = true;
        r.put("ifNeedPopIntro", pop);
        if (st.intro != null) {
            r.put("introKey", st.intro.key);
            r.put("introCategory", st.intro.category);
            r.put("introContent", st.intro.content);
        }
        List<Object> banners = new ArrayList<>();
        for (Banner b : st.banners)
            banners.add(m("imageUrl", img(b.image), "relevantKey", b.relevantKey, "relevantCategory", b.relevantCategory, "relevantContent", link(b.relevantContent)));
        r.put("banners", banners);
        List<Campaign> hot = new ArrayList<>();
        for (Campaign c : st.campaigns) if (c.category == 200 && status(c) == 200) hot.add(c);
        // Most bidders come first and ties go to the earliest end. Only the first six are sent.
        hot.sort(Comparator.comparingInt((Campaign c) -> -st.bidders(c)).thenComparing(BY_END));
        List<Object> h = new ArrayList<>();
        for (Campaign c : hot.subList(0, Math.min(6, hot.size())))
            h.add(m("_id", c._id, "title", c.title, "imageUrls", imgs(c.images), "currentPrice", st.currentPrice(c), "endAt", iso(c.endAt), "productId", productJson(c)));
        r.put("hotCampaigns", h);
        List<Object> tags = new ArrayList<>();
        for (Tag t : st.tags) {
            // Each tag lists its campaigns of any category that are not in status 300, earliest
            // begin first. campaignCounts is the size of that full list.
            List<Object> l = list(u, c -> c.tags.contains(t._id) && status(c) != 300, BY_BEGIN);
            tags.add(m("_id", t._id, "name", t.name, "category", t.category, "campaignCounts", l.size(), "outerImageUrl", img(t.image), "relevantCampaigns", l));
        }
        r.put("tags", tags);
        List<Object> going = list(u, c -> c.category == 200 && status(c) == 200, BY_END);
        // Only the first ten are sent. subList is a view of the full list.
        r.put("allBiddingCampaigns", going.subList(0, Math.min(10, going.size())));
        List<Object> goods = list(u, c -> c.category == 100 && status(c) == 200, BY_BEGIN.reversed());
        r.put("allNormalCampaigns", goods.subList(0, Math.min(10, goods.size())));
        return r;
    }

    /** GET /campaign?status=200|100[&category=100]: auctions unless category says goods. */
    Object campaignList(User u, Map<String, String> q) {
        // Status and category both default to 200. Status 100 sorts by begin time and any other
        // status by end time.
        int status = num(q.getOrDefault("status", "200"), 200), cat = num(q.getOrDefault("category", "200"), 200);
        return page(list(u, c -> c.category == cat && status(c) == status, status == 100 ? BY_BEGIN : BY_END), q);
    }

    /** POST /campaign: filter by product category, brand and level ("" = any); campaigns not yet ended. */
    Object search(User u, JsonObject b) {
        int cat = num(s(b, "category"), 200);
        JsonObject f = b.has("filter") && b.get("filter").isJsonObject() ? b.getAsJsonObject("filter") : new JsonObject();
        String kind = s(f, "categoryCondition"), brand = s(f, "brandCondition"), level = s(f, "depreciationRateCondition");
        // Only "asc" puts the earliest begin first. Anything else, including no sortMethod, puts
        // the newest first.
        Comparator<Campaign> o = "asc".equals(s(b, "sortMethod")) ? BY_BEGIN : BY_BEGIN.reversed();
        List<Object> l = list(u, c -> {
            Product p = st.product(c.productId);
            return c.category == cat && status(c) != 300 && (kind.isEmpty() || kind.equals(p.category))
                    && (brand.isEmpty() || brand.equals(p.brandEnglishName)) && (level.isEmpty() || level.equals(String.valueOf(p.depreciationRate)));
        }, o);
        // page_index comes from the body. s() gives "" at worst, which Map.of accepts, and num()
        // turns it into -1, which returns everything.
        return page(l, Map.of("page_index", s(b, "page_index")));
    }

    Object byTag(User u, Map<String, String> q) {
        String tag = q.getOrDefault("tag_id", "");
        int status = num(q.getOrDefault("status", "200"), 200), cat = num(q.getOrDefault("category", "200"), 200);
        return page(list(u, c -> c.tags.contains(tag) && c.category == cat && status(c) == status, status == 100 ? BY_BEGIN : BY_END), q);
    }

    Object tag(User u, String id) {
        Tag t = find(st.tags, x -> x._id.equals(id));
        // An unknown tag answers with reason 8001 rather than a Fail. A known tag answers with
        // reason 2000.
        if (t == null) return m("reason", 8001);
        boolean has = find(st.campaigns, c -> c.tags.contains(id) && status(c) != 300) != null;
        List<Object> cs = new ArrayList<>();
        for (String k : t.coupons) {
            CouponT ct = st.template(k);
            // Each coupon of the tag carries both images and whether this user already holds that
            // coupon template.
            cs.add(m("couponId", k, "imageUrlForValid", img(ct.image), "imageUrlForInvalid", img(ct.image + "_got"),
                    "hasGot", find(st.userCoupons, x -> x.userId.equals(u._id) && x.couponId.equals(k)) != null));
        }
        return m("reason", 2000, "name", t.name, "innerImageUrl", img(t.image + "_inner"), "hasCampaign", has, "relevantCouponsWithCheck", cs);
    }

    boolean takesPart(User u, Campaign c) {
        // A paid deposit (type 100) counts even when the user never bid.
        return st.payment(u._id, c._id, 100) != null || find(st.bids, b -> b.campaignId.equals(c._id) && b.userId.equals(u._id)) != null;
    }

    /** My auctions: followed, going and finished. */
    Object mine(User u, Map<String, String> q, Predicate<Campaign> f) {
        List<Campaign> l = new ArrayList<>();
        for (Campaign c : st.campaigns) if (c.category == 200 && f.test(c)) l.add(c);
        // The latest end comes first. The whole list is built before page() cuts it.
        l.sort(BY_END.reversed());
        List<Object> r = new ArrayList<>();
        for (Campaign c : l) {
            double my = 0;
            // myCurrentPrice is the user's highest bid on the campaign, or 0 with none.
            for (Bid b : st.bids) if (b.campaignId.equals(c._id) && b.userId.equals(u._id)) my = Math.max(my, b.price);
            r.add(m("_id", c._id, "title", c.title, "imageUrls", imgs(c.images), "productId", productJson(c), "beginAt", iso(c.beginAt),
                    "endAt", iso(c.endAt), "status", status(c), "startingPrice", c.startingPrice, "currentPrice", st.currentPrice(c),
                    "closingPrice", st.closingPrice(c), "bidPrice", c.bidPrice, "hasPaid", st.payment(u._id, c._id, 100) != null,
                    "hasNotified", u.follows.contains(c._id), "myCurrentPrice", my));
        }
        return page(r, q);
    }

    List<Object> biddings(Campaign c, boolean full) {
        List<Object> l = new ArrayList<>();
        // full adds timestamps, campaignId and isWinner for GET /campaign/{id}/bidding. The short
        // form goes into detail() and when_bidding.
        String w = st.winner(c);
        for (Bid b : st.bids(c)) {
            Map<String, Object> x = m("_id", b._id, "price", b.price, "userId", userRef(b.userId));
            if (full) {
                x.put("createAt", iso(b.at));
                x.put("updateAt", iso(b.at));
                x.put("campaignId", c._id);
                x.put("isWinner", b.userId.equals(w));
            }
            l.add(x);
        }
        return l;
    }

    Object detail(User u, Campaign c) {
        Product p = st.product(c.productId);
        List<Object> infos = new ArrayList<>();
        for (Map<String, String> i : p.infos) infos.add(m("name", i.get("name"), "value", i.get("value")));
        return m("_id", c._id, "title", c.title, "category", c.category, "status", status(c), "beginAt", iso(c.beginAt), "endAt", iso(c.endAt),
                "startingPrice", c.startingPrice, "currentPrice", st.currentPrice(c), "closingPrice", st.closingPrice(c),
                "bidPrice", c.bidPrice, "deposit", c.deposit, "biddersNumber", st.bidders(c), "imageUrls", imgs(c.images),
                "detailImageUrl", img("detail_" + c._id), "shareUrl", BASE + "/web/share/" + c._id,
                "hasPaid", st.payment(u._id, c._id, 100) != null, "hasPaidRest", st.payment(u._id, c._id, 200) != null,
                "hasPurchased", st.payment(u._id, c._id, 300) != null, "hasNotified", u.follows.contains(c._id),
                "isWinner", u._id.equals(st.winner(c)),
                "product", m("_id", p._id, "brandEnglishName", p.brandEnglishName, "retailPrice", p.retailPrice, "depreciationRate", p.depreciationRate,
                        "hasBox", p.hasBox, "hasIdCard", p.hasIdCard, "hasReceipt", p.hasReceipt, "materials", p.materials),
                "productInfos", infos, "biddings", biddings(c, false));
    }

    /**
     * The checks run in order: auction category, status neither 100 nor 300, deposit paid, price
     * parses, and price at least the current price plus bidPrice. Example: current price 1000 and
     * bidPrice 50 give a minimum of 1050, so 1049 is refused with ¥1050 and 1050 is accepted.
     */
    Object bid(User u, JsonObject b) {
        Campaign c = campaign(s(b, "campaignId"));
        if (c.category != 200) throw bad("该商品不是拍品");
        int s = status(c);
        if (s == 100) throw bad("拍卖尚未开始");
        if (s == 300) throw bad("拍卖已结束");
        if (st.payment(u._id, c._id, 100) == null) throw bad("请先支付保证金");
        double price;
        // Commas, ¥ signs and whitespace are removed, so "¥1,050" parses as 1050.0.
        try { price = Double.parseDouble(s(b, "price").replaceAll("[,¥\\s]", "")); } catch (Exception e) { throw bad("出价格式不正确"); }
        double min = st.currentPrice(c) + c.bidPrice;
        if (price < min) throw bad("出价不能低于¥" + (long) min);
        Bid x = new Bid();
        x._id = st.id();
        x.userId = u._id;
        x.campaignId = c._id;
        x.price = price;
        x.at = now();
        st.bids.add(x);
        // The event is emitted only after the bid is stored, so a reader of the campaign already
        // sees the new price.
        main.emit(c._id, "NewHighestBid", m("campaignId", c._id, "price", price));
        return m("_id", x._id, "price", price, "createAt", iso(x.at), "campaignId", c._id, "userId", userRef(u._id));
    }

    /** Called once when a campaign's endAt passes: deposits of those who did not win are refunded, the winner gets a message. */
    void finish(Campaign c) {
        // Deposits in status 400 of everyone but the winner move to 500 and get refundAt. With no
        // winner, w is null and !userId.equals(null) holds, so every deposit is refunded.
        String w = st.winner(c);
        for (Payment p : st.payments)
            if (p.campaignId.equals(c._id) && p.orderType == 100 && p.status == 400 && !p.userId.equals(w)) {
                p.status = 500;
                p.refundAt = now();
            }
        if (w != null) {
            Message x = new Message();
            x._id = st.id();
            x.userId = w;
            x.category = x.messageType = 200;
            x.title = "恭喜您竞拍成功";
            x.content = "您以¥" + (long) st.closingPrice(c) + "拍得「" + c.title + "」，请在24小时内支付尾款。";
            // The icon falls back to "msg" when the campaign has no images.
            x.icon = c.images.isEmpty() ? "msg" : c.images.get(0);
            x.campaignId = c._id;
            x.relevantKey = 300;
            x.relevantCategory = 200;
            x.relevantContent = c._id;
            x.at = now();
            st.messages.add(x);
        }
    }

    Object comments(String campaignId) {
        List<Object> l = new ArrayList<>();
        // Comments come in Store order and are not paged. An unknown campaign id gives an empty
        // list, not 404.
        for (Comment c : st.comments)
            if (c.campaignId.equals(campaignId))
                l.add(m("_id", c._id, "contents", c.contents, "createAt", iso(c.at), "updateAt", iso(c.at), "campaignId", c.campaignId, "userId", userRef(c.userId)));
        return l;
    }

    Object comment(User u, JsonObject b) {
        Campaign c = campaign(s(b, "campaignId"));
        // The campaign is looked up first, so an unknown id gives 404 before the empty-content
        // check.
        if (s(b, "contents").trim().isEmpty()) throw bad("评论内容不能为空");
        Comment x = new Comment();
        x._id = st.id();
        x.userId = u._id;
        x.campaignId = c._id;
        x.contents = s(b, "contents").trim();
        x.at = now();
        st.comments.add(x);
        return m("_id", x._id, "contents", x.contents, "createAt", iso(x.at), "campaignId", c._id, "userId", userRef(u._id));
    }

    // ---- payments and orders ----

    /**
     * Asks for a payment order. No payment provider runs here: the reply only carries what the app
     * hands to Alipay / WeChat; nothing counts as paid because of it (payment_result reads the payments
     * the server holds). For the balance (200) and a purchase (300) an unpaid order is made or reused.
     */
    Object pay(User u, JsonObject b, boolean wechat) {
        Campaign c = campaign(s(b, "campaignId"));
        // An orderType that does not parse is 0 and ends in the final else.
        int type = num(s(b, "orderType"), 0), s = status(c);
        double amount;
        Order o = null;
        if (type == 100) {
            if (c.category != 200) throw bad("该商品无需保证金");
            if (s == 300) throw bad("拍卖已结束");
            if (st.payment(u._id, c._id, 100) != null) throw bad("您已支付保证金");
            amount = c.deposit;
        } else if (type == 200 || type == 300) {
            // A balance (200) needs the caller to be the winner of an auction. A purchase (300)
            // needs a goods item in status 200.
            if (type == 200 && (c.category != 200 || !u._id.equals(st.winner(c)))) throw bad("您不是该拍品的得主");
            if (type == 300 && (c.category != 100 || s != 200)) throw bad("该商品暂不可购买");
            if (st.payment(u._id, c._id, type) != null) throw bad("该订单已支付");
            Address a = null;
            // A receiver object in the body is checked by address() and may keep its own _id.
            // Otherwise the user's main address is used.
            if (b.has("receiver") && b.get("receiver").isJsonObject()) {
                a = address(b.getAsJsonObject("receiver"));
                JsonObject r = b.getAsJsonObject("receiver");
                if (!s(r, "_id").isEmpty()) a._id = s(r, "_id");
            } else a = find(u.addresses, x -> x.isMain);
            if (a == null) throw bad("请选择收货地址");
            String cid = s(b, "couponId");
            // couponId must be one of the user's unused coupons that fits the campaign. It is
            // checked but not marked used here.
            if (!cid.isEmpty() && find(validCouponList(u, c), x -> x._id.equals(cid)) == null) throw bad("优惠券不可用");
            // An unpaid order (status 100) of the same type is reused, so a second pay call
            // updates receiver and coupon instead of adding a second order.
            o = find(st.orders, x -> x.userId.equals(u._id) && x.campaignId.equals(c._id) && x.orderType == type && status(x) == 100);
            if (o == null) {
                o = new Order();
                o._id = st.id();
                o.userId = u._id;
                o.campaignId = c._id;
                o.orderType = type;
                o.status = 100;
                o.createAt = now();
                st.orders.add(o);
            }
            o.receiver = a;
            o.couponId = cid.isEmpty() ? null : cid;
            amount = orderPrice(o);
        } else throw bad("订单类型不正确");
        // Trade numbers start with D for a deposit and with O for an order.
        String trade = (o == null ? "D" : "O") + st.id();
        Object info;
        if (wechat) {
            Map<String, Object> w = m("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + trade, "package", "Sign=WXPay",
                    "noncestr", hex(32), "timestamp", String.valueOf(now() / 1000));
            w.put("sign", hex(32).toUpperCase());
            info = w;
        } else {
            // The amount is written with two decimals, for example 1234.5 becomes "1234.50".
            info = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + trade
                    + "&total_amount=" + String.format("%.2f", amount) + "&subject=" + c.title + "&sign=" + hex(32);
        }
        // A deposit replies with the bare payment info. An order wraps it together with orderId.
        return o == null ? info : m("orderInfo", info, "orderId", o._id);
    }

    double orderPrice(Order o) {
        Campaign c = st.campaign(o.campaignId);
        // Goods cost the starting price, and an auction balance is the closing price minus the
        // deposit: closing 5000 and deposit 500 give 4500. A coupon's priceEffect is then
        // subtracted and the result is floored at 0, so a 100 coupon makes it 4400.
        double p = c.category == 100 ? c.startingPrice : st.closingPrice(c) - c.deposit;
        UCoupon k = o.couponId == null ? null : find(st.userCoupons, x -> x._id.equals(o.couponId));
        return Math.max(0, p - (k == null ? 0 : st.template(k.couponId).priceEffect));
    }

    Map<String, Object> paymentTime(Payment p) {
        // All four times are formatted through china() with this one pattern.
        String f = "yyyyMMddHHmmss";
        return m("payAt", china(p.payAt, f), "closeAt", china(p.closeAt, f), "refundAt", china(p.refundAt, f), "deductAt", china(p.deductAt, f));
    }

    Object payments(User u, Map<String, String> q) {
        // category 100, the default, lists deposits. Any other value lists the payments that are
        // not deposits.
        boolean deposits = num(q.getOrDefault("category", "100"), 100) == 100;
        List<Payment> l = new ArrayList<>();
        for (Payment p : st.payments) if (p.userId.equals(u._id) && (p.orderType == 100) == deposits) l.add(p);
        l.sort(Comparator.comparingLong((Payment p) -> -p.payAt));
        List<Object> r = new ArrayList<>();
        for (Payment p : l) {
            Campaign c = st.campaign(p.campaignId);
            r.add(m("_id", p._id, "userId", p.userId, "price", p.price, "paymentMethod", p.paymentMethod, "paymentType", p.orderType, "status", p.status,
                    "createAt", iso(p.payAt), "campaignId", m("_id", c._id, "title", c.title, "productId", c.productId), "paymentTime", paymentTime(p)));
        }
        return page(r, q);
    }

    Map<String, Object> orderJson(Order o, boolean details) {
        Campaign c = st.campaign(o.campaignId);
        Product p = st.product(c.productId);
        // price is recomputed on every read from the current campaign and coupon. updateAt repeats
        // createAt.
        Map<String, Object> r = m("_id", o._id, "status", status(o), "createAt", iso(o.createAt), "updateAt", iso(o.createAt),
                "deliverAt", iso(o.deliverAt), "trackingNumber", o.trackingNumber, "deliveryCompany", o.deliveryCompany,
                "price", orderPrice(o), "winnerId", st.winner(c),
                "receiver", o.receiver == null ? null : addressJson(o.receiver),
                "productId", m("_id", p._id, "brandEnglishName", p.brandEnglishName, "depreciationRate", p.depreciationRate),
                "campaignId", m("_id", c._id, "title", c.title, "imageUrls", imgs(c.images), "category", c.category, "status", status(c),
                        "closingPrice", st.closingPrice(c), "startingPrice", c.startingPrice, "currentPrice", st.currentPrice(c),
                        "deposit", c.deposit, "bidPrice", c.bidPrice, "biddersNumber", st.bidders(c), "beginAt", iso(c.beginAt),
                        "endAt", iso(c.endAt), "productId", c.productId, "hasPaid", st.payment(o.userId, c._id, 100) != null));
        // paymentId is sent only when the order has a paymentId that is found in st.payments.
        Payment pay = o.paymentId == null ? null : find(st.payments, x -> x._id.equals(o.paymentId));
        if (pay != null)
            r.put("paymentId", m("_id", pay._id, "price", pay.price, "paymentMethod", pay.paymentMethod, "paymentType", pay.orderType,
                    "status", pay.status, "campaignId", pay.campaignId, "userId", pay.userId, "orderId", o._id, "paymentTime", paymentTime(pay)));
        if (details) {
            List<Object> d = new ArrayList<>();
            // Only the single-order route passes details as true. Lists get neither delivery steps
            // nor the coupon.
            for (Delivery x : o.deliveryInfo) d.add(m("status", x.status, "time", china(x.at, "yyyy-MM-dd HH:mm:ss")));
            r.put("deliveryInfo", d);
            UCoupon k = o.couponId == null ? null : find(st.userCoupons, x -> x._id.equals(o.couponId));
            if (k != null) r.put("couponId", m("_id", k._id, "priceEffect", st.template(k.couponId).priceEffect));
        }
        return r;
    }

    Object orders(User u, Map<String, String> q) {
        int s = num(q.getOrDefault("status", "100"), 100);
        List<Order> l = new ArrayList<>();
        // Status defaults to 100, and the newest order comes first.
        for (Order o : st.orders) if (o.userId.equals(u._id) && status(o) == s) l.add(o);
        l.sort(Comparator.comparingLong((Order o) -> -o.createAt));
        List<Object> r = new ArrayList<>();
        for (Order o : l) r.add(orderJson(o, false));
        return page(r, q);
    }

    // ---- coupons ----

    Map<String, Object> couponJson(UCoupon k) {
        CouponT t = st.template(k.couponId);
        return m("_id", k._id, "priceEffect", t.priceEffect, "createAt", iso(k.at), "couponId", m("_id", t._id, "imageUrl", img(t.image)));
    }

    Object coupons(User u, Map<String, String> q) {
        // category 200 lists used coupons. Any other value lists unused ones.
        boolean used = num(q.getOrDefault("category", "100"), 100) == 200;
        List<Object> r = new ArrayList<>();
        for (UCoupon k : st.userCoupons) if (k.userId.equals(u._id) && k.used == used) r.add(couponJson(k));
        // Reverses the Store's order before paging.
        Collections.reverse(r);
        return page(r, q);
    }

    /** Unused coupons of the user that fit the campaign's kind (template category 0 fits all). */
    List<UCoupon> validCouponList(User u, Campaign c) {
        List<UCoupon> l = new ArrayList<>();
        for (UCoupon k : st.userCoupons) {
            CouponT t = st.template(k.couponId);
            if (k.userId.equals(u._id) && !k.used && (t.category == 0 || t.category == c.category)) l.add(k);
        }
        return l;
    }

    List<Object> validCoupons(User u, Campaign c) {
        List<Object> r = new ArrayList<>();
        for (UCoupon k : validCouponList(u, c)) r.add(couponJson(k));
        return r;
    }

    /** key is a typed code or the couponId of a tag's coupon; each coupon once per user. */
    Object getCoupon(User u, String key) {
        Code code = find(st.couponCodes, x -> x.code.equalsIgnoreCase(key));
        // A typed code matches case-insensitively and names its template. Otherwise key itself
        // must be a coupon listed on some tag.
        String tid = code != null ? code.couponId : find(st.tags, t -> t.coupons.contains(key)) != null ? key : null;
        if (tid == null) return m("reason", 2001, "message", "兑换码无效，请检查后重新输入");
        // Each template can be held once per user, whichever way it was claimed.
        if (find(st.userCoupons, x -> x.userId.equals(u._id) && x.couponId.equals(tid)) != null)
            return m("reason", 2002, "message", "您已领取过该优惠券");
        UCoupon k = new UCoupon();
        k._id = st.id();
        k.userId = u._id;
        k.couponId = tid;
        k.at = now();
        st.userCoupons.add(k);
        return m("reason", 2000, "message", "领取成功", "couponImage", img(st.template(tid).image));
    }

    // ---- messages ----

    Object messages(User u, Map<String, String> q) {
        int cat = num(q.getOrDefault("category", "100"), 100);
        List<Message> l = new ArrayList<>();
        // Messages in status 300 are left out, so PUT /message/{id} with status 300 removes a
        // message from this list.
        for (Message x : st.messages) if (x.userId.equals(u._id) && x.category == cat && x.status != 300) l.add(x);
        l.sort(Comparator.comparingLong((Message x) -> -x.at));
        List<Object> r = new ArrayList<>();
        for (Message x : l)
            r.add(m("_id", "r" + x._id, "userId", x.userId, "status", x.status, "messageType", x.messageType, "createAt", iso(x.at), "updateAt", iso(x.at),
                    "messageId", m("_id", x._id, "title", x.title, "content", x.content, "iconImageUrl", img(x.icon), "attachImageUrl", img(x.attach),
                            "relevantKey", x.relevantKey, "relevantCategory", x.relevantCategory, "relevantContent", link(x.relevantContent),
                            "campaignId", x.campaignId, "orderId", x.orderId, "messageType", x.messageType, "isBroadCast", false,
                            "createAt", iso(x.at), "updateAt", iso(x.at))));
        return page(r, q);
    }
}
