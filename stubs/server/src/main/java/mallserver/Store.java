package mallserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * Stands in for the backend's database: everything the server knows, held in memory. The catalogue,
 * sample accounts and their history come from seed.json (times there are minutes from server start);
 * everything else is made by requests. Campaign status and prices are computed from the clock and the bids.
 */
public class Store {
    static final String BASE = "https://api.mall.example:8443";
    static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");

    public static class User {
        String _id, phone = "", password = "", nickname = "", avatar = "avatar", gender = "300", birthdate = "", openid;
        boolean guest, introShown;
        Map<String, String> location = new LinkedHashMap<>();
        List<Address> addresses = new ArrayList<>();
        Set<String> follows = new LinkedHashSet<>();
        long createAt, updateAt;
    }
    public static class Address { String _id, content, receiver, phone; boolean isMain; }
    public static class Product {
        String _id, brandEnglishName, category;
        double retailPrice;
        int depreciationRate;
        boolean hasBox, hasIdCard, hasReceipt;
        List<String> materials = new ArrayList<>();
        List<Map<String, String>> infos = new ArrayList<>();
    }
    public static class Campaign {
        String _id, title, productId;
        int category;
        List<String> images = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        long beginAt, endAt;
        double startingPrice, bidPrice, deposit;
        transient boolean ended;
    }
    public static class Bid { String _id, userId, campaignId; double price; long at; }
    public static class Tag { String _id, name, image; int category; List<String> coupons = new ArrayList<>(); }
    public static class Banner { String image, relevantContent; int relevantKey, relevantCategory; }
    public static class CouponT { String _id, image; double priceEffect; int category; }
    public static class Code { String code, couponId; }
    public static class UCoupon { String _id, userId, couponId; boolean used; long at; }
    public static class Payment { String _id, userId, campaignId; int orderType, paymentMethod, status; double price; long payAt, closeAt, refundAt, deductAt; }
    public static class Order {
        String _id, userId, campaignId, paymentId, couponId, trackingNumber = "", deliveryCompany = "";
        int orderType, status;
        long createAt, deliverAt;
        Address receiver;
        List<Delivery> deliveryInfo = new ArrayList<>();
    }
    public static class Delivery { String status; long at; }
    public static class Message {
        String _id, userId, title, content, icon = "msg", attach, relevantContent = "", campaignId = "", orderId = "";
        int category, messageType, relevantKey, relevantCategory, status = 100;
        long at;
    }
    public static class Comment { String _id, userId, campaignId, contents; long at; }
    public static class Intro { int key, category; String content; }

    List<User> users = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Campaign> campaigns = new ArrayList<>();
    List<Bid> bids = new ArrayList<>();
    List<Tag> tags = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<String> brands = new ArrayList<>(), categories = new ArrayList<>();
    List<CouponT> couponTemplates = new ArrayList<>();
    List<Code> couponCodes = new ArrayList<>();
    List<UCoupon> userCoupons = new ArrayList<>();
    List<Payment> payments = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    Intro intro;
    transient Map<String, String> tokens = new HashMap<>();
    transient Map<String, String[]> codes = new HashMap<>(); // phone -> {code, time}
    transient List<String> feedback = new ArrayList<>();
    transient long start;
    private transient long counter;

    /** Reads seed.json (or the file -Dmall.seed names) and turns its minute offsets into times counted from now. */
    static Store load() throws java.io.IOException {
        String f = System.getProperty("mall.seed");
        Store s = new Gson().fromJson(new InputStreamReader(f != null ? new java.io.FileInputStream(f) : Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8), Store.class);
        s.tokens = new HashMap<>();
        s.codes = new HashMap<>();
        s.feedback = new ArrayList<>();
        long t = s.start = System.currentTimeMillis();
        for (User u : s.users) { u.createAt = t(t, u.createAt); u.updateAt = u.createAt; }
        for (Campaign c : s.campaigns) { c.beginAt = t(t, c.beginAt); c.endAt = t(t, c.endAt); c.ended = c.endAt <= t; }
        for (Bid b : s.bids) b.at = t(t, b.at);
        for (UCoupon c : s.userCoupons) c.at = t(t, c.at);
        for (Payment p : s.payments) { p.payAt = t(t, p.payAt); p.closeAt = t(t, p.closeAt); p.refundAt = t(t, p.refundAt); p.deductAt = t(t, p.deductAt); }
        for (Order o : s.orders) {
            o.createAt = t(t, o.createAt); o.deliverAt = t(t, o.deliverAt);
            for (Delivery d : o.deliveryInfo) d.at = t(t, d.at);
        }
        for (Message m : s.messages) m.at = t(t, m.at);
        for (Comment c : s.comments) c.at = t(t, c.at);
        return s;
    }

    private static long t(long start, long minutes) { return minutes == 0 ? 0 : start + minutes * 60000L; }

    String id() { return String.format("%08x%016x", System.currentTimeMillis() / 1000, ++counter); }

    static String iso(long ms) {
        return ms == 0 ? null : DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(Instant.ofEpochMilli(ms).atOffset(ZoneOffset.UTC));
    }

    static String china(long ms, String pattern) {
        return ms == 0 ? null : DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(CHINA));
    }

    /** Image names in the seed become placeholder images served by this server; full URLs stay as they are. */
    static String img(String name) {
        if (name == null || name.isEmpty()) return null;
        return name.startsWith("http") ? name : BASE + "/img/" + name + ".png";
    }

    /** Paths in the seed ("/web/...") become pages served by this server. */
    static String link(String s) { return s != null && s.startsWith("/") ? BASE + s : s; }

    static <T> T find(List<T> list, java.util.function.Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    User user(String id) { return find(users, u -> u._id.equals(id)); }
    Product product(String id) { return find(products, p -> p._id.equals(id)); }
    Campaign campaign(String id) { return find(campaigns, c -> c._id.equals(id)); }
    CouponT template(String id) { return find(couponTemplates, c -> c._id.equals(id)); }

    static int status(Campaign c) {
        long now = System.currentTimeMillis();
        return now < c.beginAt ? 100 : now < c.endAt ? 200 : 300;
    }

    /** Bids on a campaign, highest first (earlier wins a tie). */
    List<Bid> bids(Campaign c) {
        List<Bid> l = new ArrayList<>();
        for (Bid b : bids) if (b.campaignId.equals(c._id)) l.add(b);
        l.sort(Comparator.comparingDouble((Bid b) -> -b.price).thenComparingLong(b -> b.at));
        return l;
    }

    Bid top(Campaign c) { List<Bid> l = bids(c); return l.isEmpty() ? null : l.get(0); }

    double currentPrice(Campaign c) { Bid b = top(c); return b == null ? c.startingPrice : b.price; }

    double closingPrice(Campaign c) {
        if (c.category == 100) return c.startingPrice;
        Bid b = top(c);
        return status(c) == 300 && b != null ? b.price : 0;
    }

    int bidders(Campaign c) {
        Set<String> s = new HashSet<>();
        for (Bid b : bids(c)) s.add(b.userId);
        return s.size();
    }

    String winner(Campaign c) { Bid b = top(c); return c.category == 200 && status(c) == 300 && b != null ? b.userId : null; }

    Payment payment(String userId, String campaignId, int orderType) {
        return find(payments, p -> p.userId.equals(userId) && p.campaignId.equals(campaignId) && p.orderType == orderType);
    }

    /** An unpaid order closes 24 h after it was made. */
    static int status(Order o) {
        return o.status == 100 && System.currentTimeMillis() > o.createAt + 24 * 3600_000L ? 200 : o.status;
    }

    static int age(User u) {
        try {
            LocalDate b = LocalDate.parse(u.birthdate);
            return java.time.Period.between(b, LocalDate.now(CHINA)).getYears();
        } catch (Exception e) {
            return 0;
        }
    }

    static String constellation(User u) {
        try {
            LocalDate b = LocalDate.parse(u.birthdate);
            String[] n = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
            int[] from = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
            int m = b.getMonthValue();
            return b.getDayOfMonth() < from[m - 1] ? n[m - 1] : n[m];
        } catch (Exception e) {
            return "";
        }
    }
}
