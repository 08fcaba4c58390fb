package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * State of the stand-in for the shop's server: the catalogue and texts read from seed.json, and
 * everything users and operators make, kept in memory. Builds the JSON shapes the app's models read.
 */
final class Shop {
    // ---- seed.json (field names are the seed's keys) ----
    static final class L {
        String en, ar;

        String of(String lang) {
            return "en".equals(lang) ? (en != null ? en : ar) : (ar != null ? ar : en);
        }
    }

    static final class City { int id; L name; double lat, lng; }
    static final class Category { int id; L name; }
    static final class Node { int id; L name; List<Node> children = new ArrayList<>(); }
    static final class Seller {
        int id, cityId;
        L name, desc, address;
        String phone, commercialId;
        double lat, lng, deliveryFee;
        List<Integer> categoryIds = new ArrayList<>();
        List<Node> categories = new ArrayList<>();
    }
    static final class Prop { int id; L name; }
    static final class Feature { int id; L feature; List<Prop> properities = new ArrayList<>(); }
    static final class Option { int id; L feature, value; }
    static final class Group { int id, qty; double price, oldPrice; L desc; List<Integer> props = new ArrayList<>(); }
    static final class Product {
        int id, sellerId, categoryId, cat, sub, branch, images = 1;
        String type = "";
        L name, desc;
        List<Option> options = new ArrayList<>();
        List<Feature> features = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
    }
    static final class Banner { int sellerId; }
    static final class Coupon { String code; double percent; }
    static final class Delegate { int id; String name, phone; }
    static final class Faq { int id; L que, ans; }
    static final class Reason { int id; L reason; }
    static final class Contact { String phone, email, whatsapp, facebook, twitter, instagram; }
    static final class Seed {
        List<City> cities = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Seller> sellers = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<Banner> sliders = new ArrayList<>(), offers = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<Delegate> delegates = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Review> reviews = new ArrayList<>();
        List<Faq> faqs = new ArrayList<>();
        List<Reason> reasons = new ArrayList<>();
        Contact contact;
        L about, agreaments, policy;
        Map<String, L> messages = new HashMap<>();
        List<L> statuses = new ArrayList<>();
        double taxPercent, deliveryTaxPercent;
        String appCommercialNum = "", taxNumber = "";
    }

    // ---- records users make (users and reviews may also come from the seed) ----
    static final class User {
        int id, cityId;
        String name = "", phone = "", email = "", password = "", lang = "ar", avatar;
        boolean confirmed, active = true;
        double wallet;
        int notify = 1, notifyOffers = 1, notifyOrders = 1, notifyFollowedSellers = 1;
        String pendingPhone;
        Set<Integer> likes = new HashSet<>(), follows = new HashSet<>();
        Set<String> devices = new HashSet<>();
    }
    static final class Review {
        int id, userId, targetId;
        String kind, comment = "", reply, createdAt;
        double rate;
        Set<Integer> likes = new HashSet<>(), spams = new HashSet<>();
    }
    static final class Address { int id, userId; String title, address, phone, building, apartment, landmark, lat, lng; }
    static final class Card { int id, userId; String name, number, end, cvv, type; }
    static final class Line { int id, productId, groupId, qty; double price; }
    static final class Order {
        int id, userId, sellerId, addressId, status, delegateId, delegateOrderId;
        boolean paid, reviewed;
        String payment, coupon, vCode;
        double total, discount, tax, shipping, deliveryTax, grand;
        long created, accepted, pickedup, delivered;
        List<Line> lines = new ArrayList<>();
    }
    static final class Room { int id, orderId, userOne, userTwo; }
    static final class Message { int id, roomId, senderId, receiverId; String content; long created; }
    static final class Note { int id, userId, orderId; String type, name, content, avatar; long created; boolean read; }
    static final class Reclam { int id, userId, orderProductId; String reason, notes; int productImageBytes, billImageBytes; }

    final Seed seed;
    final String base;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<Integer, Review> reviews = new LinkedHashMap<>();
    final Map<Integer, Address> addresses = new LinkedHashMap<>();
    final Map<Integer, Card> cards = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<Integer, Note> notes = new LinkedHashMap<>();
    final List<Reclam> reclams = new ArrayList<>();
    final List<Map<String, String>> opinions = new ArrayList<>();
    final Random random = new Random();
    int seq = 1000;

    Shop(Seed seed, String base) {
        this.seed = seed;
        this.base = base;
        for (User u : seed.users) users.put(u.id, u);
        for (Review r : seed.reviews) reviews.put(r.id, r);
    }

    int next() {
        return ++seq;
    }

    String img(String name) {
        return base + "/images/" + name + ".png";
    }

    String t(String key, String lang) {
        L l = seed.messages.get(key);
        return l == null ? key : l.of(lang);
    }

    String token(User u) {
        String tok = UUID.randomUUID().toString().replace("-", "");
        tokens.put(tok, u.id);
        return tok;
    }

    User byToken(String tok) {
        Integer id = tok == null ? null : tokens.get(tok);
        return id == null ? null : users.get(id);
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** Records a fresh 4-digit code as sent to that phone (there is no SMS; the operator hook reads it). */
    String sendCode(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(phone, code);
        System.out.println("stand-in server: code " + code + " sent to " + phone);
        return code;
    }

    boolean codeMatches(String phone, String code) {
        return phone != null && !code.isEmpty() && code.equals(codes.get(phone));
    }

    City city(int id) {
        for (City c : seed.cities) if (c.id == id) return c;
        return null;
    }

    Seller seller(int id) {
        for (Seller s : seed.sellers) if (s.id == id) return s;
        return null;
    }

    Product product(int id) {
        for (Product p : seed.products) if (p.id == id) return p;
        return null;
    }

    Product productOfGroup(int groupId) {
        for (Product p : seed.products) for (Group g : p.groups) if (g.id == groupId) return p;
        return null;
    }

    Group group(Product p, int groupId) {
        for (Group g : p.groups) if (g.id == groupId) return g;
        return null;
    }

    Delegate delegate(int id) {
        for (Delegate d : seed.delegates) if (d.id == id) return d;
        return null;
    }

    Coupon coupon(String code) {
        for (Coupon c : seed.coupons) if (c.code.equalsIgnoreCase(code)) return c;
        return null;
    }

    Group defaultGroup(Product p) {
        for (Group g : p.groups) if (g.qty > 0) return g;
        return p.groups.get(0);
    }

    /** Sellers of a known city; all sellers when the city is unknown. */
    boolean inCity(Seller s, int cityId) {
        return city(cityId) == null || s.cityId == cityId;
    }

    double rate(String kind, int targetId) {
        double sum = 0;
        int n = 0;
        for (Review r : reviews.values()) if (r.kind.equals(kind) && r.targetId == targetId) { sum += r.rate; n++; }
        return n == 0 ? 0 : round(sum / n, 1);
    }

    int followers(int sellerId) {
        int n = 0;
        for (User u : users.values()) if (u.follows.contains(sellerId)) n++;
        return n;
    }

    static double round(double v, int places) {
        return BigDecimal.valueOf(v).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** Amount as the app shows it: "25", "126.5", and exactly "0" for none. */
    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String fmt(long time, String pattern) {
        return time == 0 ? "" : new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
    }

    static String stamp(long time) {
        return fmt(time, "yyyy-MM-dd hh:mm a");
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> idName(int id, String name) {
        return m("id", id, "name", name);
    }

    // ---- JSON views ----
    Map<String, Object> user(User u, String tok) {
        City c = city(u.cityId);
        int unread = 0;
        for (Note n : notes.values()) if (n.userId == u.id && !n.read) unread++;
        return m("id", u.id, "name", u.name, "phone", u.phone, "email", u.email,
                "avatar", u.avatar != null ? u.avatar : img("avatar-default"), "acc_type", "user",
                "city_id", u.cityId, "city_name", c == null ? "" : c.name.of(u.lang), "lang", u.lang,
                "token", tok == null ? "" : tok, "isActive", u.active ? 1 : 0, "isConfirmed", u.confirmed ? 1 : 0,
                "notifications", unread, "balance", (int) u.wallet, "income", 0, "max_balance", 0, "wallet", u.wallet,
                "notify", u.notify, "notify_offers", u.notifyOffers, "notify_orders", u.notifyOrders,
                "notify_followed_sellers", u.notifyFollowedSellers);
    }

    /** distance is measured from lat/lng; 0,0 (no location) leaves it blank. */
    Map<String, Object> seller(Seller s, User me, String lang, double lat, double lng) {
        int follows = followers(s.id);
        String distance = lat == 0 && lng == 0 ? "" : money(round(distanceKm(lat, lng, s.lat, s.lng), 1)) + " km";
        return m("id", s.id, "name", s.name.of(lang), "desc", s.desc.of(lang), "image", img("seller-" + s.id),
                "rate", money(rate("seller", s.id)), "distance", distance, "follows", String.valueOf(follows),
                "follow", String.valueOf(follows), "followed_by_me", me != null && me.follows.contains(s.id) ? 1 : 0);
    }

    Map<String, Object> product(Product p, User me, String lang) {
        Group g = defaultGroup(p);
        return m("id", p.id, "orderproduct_id", 0, "image", img("product-" + p.id + "-1"),
                "liked_by_me", me != null && me.likes.contains(p.id) ? 1 : 0, "name", p.name.of(lang),
                "price", money(g.price), "_price", money(g.oldPrice), "rate", money(rate("product", p.id)),
                "desc", p.desc.of(lang), "qty", g.qty);
    }

    Map<String, Object> line(Order o, Line l, String lang) {
        Product p = product(l.productId);
        Group g = group(p, l.groupId);
        return m("id", p.id, "orderproduct_id", l.id, "image", img("product-" + p.id + "-1"), "liked_by_me", 0,
                "name", p.name.of(lang), "price", money(l.price), "_price", "0", "rate", money(rate("product", p.id)),
                "desc", g.desc == null ? p.desc.of(lang) : g.desc.of(lang), "qty", l.qty);
    }

    Map<String, Object> groupView(Group g, String lang) {
        List<String> props = new ArrayList<>();
        for (int id : g.props) props.add(String.valueOf(id));
        return m("id", g.id, "desc", g.desc == null ? "" : g.desc.of(lang), "image", img("group-" + g.id),
                "price", g.price, "_price", g.oldPrice, "properities", props, "qty", g.qty);
    }

    String reviewer(Review r) {
        User u = users.get(r.userId);
        return u == null ? "" : u.name;
    }

    Map<String, Object> review(Review r, User me, String lang) {
        List<Object> replys = new ArrayList<>();
        Seller s = r.kind.equals("seller") ? seller(r.targetId) : r.kind.equals("product") ? seller(product(r.targetId).sellerId) : null;
        if (r.reply != null && s != null) {
            replys.add(m("id", r.id, "user_name", s.name.of(lang), "user_avatar", img("seller-" + s.id),
                    "reply", r.reply, "created_at", r.createdAt, "likes", 0, "liked_by_me", 0));
        }
        User u = users.get(r.userId);
        return m("id", r.id, "comment", r.comment, "created_at", r.createdAt, "rate", r.rate,
                "mine", me != null && me.id == r.userId ? 1 : 0, "liked_by_me", me != null && r.likes.contains(me.id) ? 1 : 0,
                "likes", r.likes.size(), "spamed_by_me", me != null && r.spams.contains(me.id) ? 1 : 0, "spams", r.spams.size(),
                "user_name", reviewer(r), "user_avatar", u != null && u.avatar != null ? u.avatar : img("avatar-default"),
                "replys", replys);
    }

    String statusText(int status, String lang) {
        return status >= 0 && status < seed.statuses.size() ? seed.statuses.get(status).of(lang) : "";
    }

    Map<String, Object> orderSummary(Order o, String lang) {
        List<Object> products = new ArrayList<>();
        for (Line l : o.lines) products.add(line(o, l, lang));
        Seller s = seller(o.sellerId);
        return m("id", o.id, "totalPrice", money(o.total), "tax", money(o.tax), "shippingPrice", money(o.shipping),
                "discount", money(o.discount), "priceAfterDiscount", money(o.grand), "app_commercial_num", seed.appCommercialNum,
                "commerical_id", s.commercialId, "delivery_tax", money(o.deliveryTax), "products", products);
    }

    Map<String, Object> orderDetails(Order o, String lang) {
        Seller s = seller(o.sellerId);
        Delegate d = delegate(o.delegateId);
        List<Object> products = new ArrayList<>();
        for (Line l : o.lines) products.add(line(o, l, lang));
        return m("id", o.id, "status", o.status, "_status", statusText(o.status, lang),
                "date", fmt(o.created, "yyyy-MM-dd"), "time", fmt(o.created, "hh:mm a"),
                "accepted_date", stamp(o.accepted), "pickedup_date", stamp(o.pickedup), "delivered_date", stamp(o.delivered),
                "v_code", o.vCode, "reviewed", o.reviewed ? 1 : 0, "totalPrice", money(o.total), "tax", money(o.tax),
                "discount", o.discount > 0 ? money(o.discount) : "", "shippingPrice", money(o.shipping),
                "delivery_tax", money(o.deliveryTax), "shippingTaxPrice", money(o.deliveryTax),
                "priceAfterDiscount", money(o.grand), "app_commercial_num", seed.appCommercialNum,
                "delegateorder_id", o.delegateOrderId, "print_bill", base + "/web/bill/" + o.id,
                "seller", m("id", s.id, "name", s.name.of(lang), "address", s.address.of(lang), "lat", String.valueOf(s.lat),
                        "lng", String.valueOf(s.lng), "phone", s.phone, "commerical_id", s.commercialId),
                "delegate", d == null ? m("id", 0, "name", "", "phone", "", "avatar", "")
                        : m("id", d.id, "name", d.name, "phone", d.phone, "avatar", img("delegate-" + d.id)),
                "products", products);
    }

    /** The other side of a chat room: an app user or a delegate (who uses the delegate app). */
    Map<String, Object> otherUser(Room room, int me) {
        int id = room.userOne == me ? room.userTwo : room.userOne;
        User u = users.get(id);
        if (u != null) {
            return m("id", id, "name", u.name, "avatar", u.avatar != null ? u.avatar : img("avatar-default"),
                    "acc_type", "user", "other_user_app_type", "well_market");
        }
        Delegate d = delegate(id);
        return m("id", id, "name", d == null ? "" : d.name, "avatar", img("delegate-" + id),
                "acc_type", "delegate", "other_user_app_type", "well_market_delegate");
    }

    // ---- rules shared by the API and the operator hooks ----
    Note notify(User u, String type, String name, String avatar, String content, int orderId) {
        Note n = new Note();
        n.id = next();
        n.userId = u.id;
        n.type = type;
        n.name = name;
        n.avatar = avatar;
        n.content = content;
        n.orderId = orderId;
        n.created = System.currentTimeMillis();
        notes.put(n.id, n);
        return n;
    }

    /** Stock check and payment of unpaid orders; null when done, else the refusal's message key. */
    String pay(List<Order> list, String payment) {
        Map<Integer, Integer> wanted = new HashMap<>();
        double sum = 0;
        for (Order o : list) {
            sum += o.grand;
            for (Line l : o.lines) wanted.merge(l.groupId, l.qty, Integer::sum);
        }
        for (Map.Entry<Integer, Integer> e : wanted.entrySet()) {
            if (group(productOfGroup(e.getKey()), e.getKey()).qty < e.getValue()) return "not_available";
        }
        User u = users.get(list.get(0).userId);
        if (payment.equals("wallet") && u.wallet < sum) return "wallet_short";
        if (payment.equals("wallet")) u.wallet = round(u.wallet - sum, 2);
        for (Order o : list) {
            for (Line l : o.lines) group(productOfGroup(l.groupId), l.groupId).qty -= l.qty;
            o.paid = true;
            o.payment = payment;
            o.status = 0;
            o.created = System.currentTimeMillis();
        }
        return null;
    }

    /** Moves an order to a status (0..6), stamping dates; cancelling gives stock and wallet money back. */
    void move(Order o, int status) {
        long now = System.currentTimeMillis();
        if (status == 6 && o.status != 6 && o.paid) {
            for (Line l : o.lines) group(productOfGroup(l.groupId), l.groupId).qty += l.qty;
            if ("wallet".equals(o.payment)) users.get(o.userId).wallet += o.grand;
        }
        o.status = status;
        if (status >= 2 && o.accepted == 0) o.accepted = now;
        if (status >= 3 && o.pickedup == 0) o.pickedup = now;
        if (status >= 4 && o.delivered == 0) o.delivered = now;
    }
}
