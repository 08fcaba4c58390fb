/*
 * Routes each request by the key "VERB path" to a handler registered in the constructor. handle
 * first resolves the user from the token and picks the language (the request's own, else the
 * user's, else "ar"). It then answers method_not_allowed when only the other of GET and POST is
 * registered for the path, unknown_endpoint when neither is, and login_required for a private
 * route without a user. Handlers read and change the state held in Shop and build replies through
 * ok and fail, which translate msg with shop.t and derive status from the user. The checkout and
 * payment routes instead return Html or Redirect records. Calls depend on order: confirm-phone
 * needs the token that register or login handed out, and place-order drops the user's earlier
 * unpaid orders before creating one order per seller, which pay-order or payment-success then
 * settle through shop.pay.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.server.Shop.idName;
import static stubs.server.Shop.m;
import static stubs.server.Shop.money;

/**
 * The REST side of the stand-in for the shop's server: every call of the app's Network/Services.kt,
 * by verb and path under /api/. Answers are always HTTP 200 with the envelope key/value/msg/
 * status; a refusal has value "0" and a msg.
 */
final class Api {
    interface H {
        Object run(Req r);
    }

    record Html(String body) {}

    record Redirect(String to) {}

    private static final Gson GSON = new Gson();
    private final Shop shop;
    private final Map<String, H> routes = new HashMap<>();
    private final Map<String, Boolean> privateRoutes = new HashMap<>();

    Object handle(Req r) {
        r.user = shop.byToken(r.token);
        if (r.lang == null) r.lang = r.user != null ? r.user.lang : "ar";
        H h = routes.get(r.method + " " + r.path);
        if (h == null) {
            boolean otherVerb = routes.containsKey((r.method.equals("GET") ? "POST " : "GET ") + r.path);
            return fail(r, otherVerb ? "method_not_allowed" : "unknown_endpoint");
        }
        if (privateRoutes.get(r.method + " " + r.path) && r.user == null) return fail(r, "login_required");
        return h.run(r);
    }

    private void on(String verb, String path, boolean loggedIn, H h) {
        routes.put(verb + " " + path, h);
        privateRoutes.put(verb + " " + path, loggedIn);
    }

    private Map<String, Object> ok(Req r, String msg, Object... kv) {
        Map<String, Object> e = m("key", "success", "value", "1",
                "msg", shop.t(msg, r.lang), "status", status(r.user), "notActive", false);
        e.putAll(m(kv));
        return e;
    }

    private Map<String, Object> fail(Req r, String msg, Object... kv) {
        Map<String, Object> e = m("key", "fail", "value", "0",
                "msg", shop.t(msg, r.lang), "status", status(r.user), "notActive", false);
        e.putAll(m(kv));
        return e;
    }

    private static String status(Shop.User u) {
        return u == null ? "" : u.confirmed ? "confirmed" : "not_active";
    }

    private static List<Integer> ids(String s) {
        List<Integer> out = new ArrayList<>();
        Matcher mt = Pattern.compile("\\d+").matcher(s);
        while (mt.find()) out.add(Integer.parseInt(mt.group()));
        return out;
    }

    private Shop.User byEmail(String email) {
        for (Shop.User u : shop.users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private List<Shop.Seller> sellers(int cityId, String filter, double lat, double lng) {
        List<Shop.Seller> list = new ArrayList<>();
        for (Shop.Seller s : shop.seed.sellers) if (shop.inCity(s, cityId)) list.add(s);
        return sort(list, filter, lat, lng);
    }

    private List<Shop.Seller> sort(List<Shop.Seller> list, String filter, double lat, double lng) {
        if (filter.equals("distance") && (lat != 0 || lng != 0)) {
            list.sort(Comparator.comparingDouble(s -> Shop.distanceKm(lat, lng, s.lat, s.lng)));
        } else if (filter.equals("rate")) {
            list.sort(Comparator.comparingDouble((Shop.Seller s) -> -shop.rate("seller", s.id)));
        }
        return list;
    }

    private List<Object> sellerViews(List<Shop.Seller> list, Req r, double lat, double lng) {
        List<Object> out = new ArrayList<>();
        for (Shop.Seller s : list) out.add(shop.seller(s, r.user, r.lang, lat, lng));
        return out;
    }

    private List<Object> productViews(List<Shop.Product> list, Req r) {
        List<Object> out = new ArrayList<>();
        for (Shop.Product p : list) out.add(shop.product(p, r.user, r.lang));
        return out;
    }

    private List<Shop.Product> discounted(int cityId) {
        List<Shop.Product> list = new ArrayList<>();
        for (Shop.Product p : shop.seed.products) {
            if (shop.defaultGroup(p).oldPrice > 0 && shop.inCity(shop.seller(p.sellerId), cityId)) list.add(p);
        }
        return list;
    }

    private List<Object> banners(List<Shop.Banner> list, String kind, int cityId) {
        List<Object> out = new ArrayList<>();
        for (Shop.Banner b : list) {
            if (shop.inCity(shop.seller(b.sellerId), cityId)) out.add(m("seller_id", b.sellerId, "image", shop.img(kind + "-" + b.sellerId)));
        }
        return out;
    }

    private List<Object> reviewViews(String kind, int targetId, String filter, Shop.User me, String lang) {
        List<Shop.Review> list = new ArrayList<>();
        for (Shop.Review rv : shop.reviews.values()) if (rv.kind.equals(kind) && rv.targetId == targetId) list.add(rv);
        list.sort(Comparator.comparingInt((Shop.Review rv) -> -rv.id));
        if (filter.equals("high_rate")) list.sort(Comparator.comparingDouble((Shop.Review rv) -> -rv.rate));
        if (filter.equals("low_rate")) list.sort(Comparator.comparingDouble((Shop.Review rv) -> rv.rate));
        List<Object> out = new ArrayList<>();
        for (Shop.Review rv : list) out.add(shop.review(rv, me, lang));
        return out;
    }

    private Shop.Review addReview(Req r, String kind, int targetId) {
        Shop.Review rv = new Shop.Review();
        rv.id = shop.next();
        rv.userId = r.user.id;
        rv.kind = kind;
        rv.targetId = targetId;
        rv.rate = Math.max(0, Math.min(5, r.d("rate")));
        rv.comment = r.s("comment");
        rv.createdAt = Shop.fmt(System.currentTimeMillis(), "yyyy-MM-dd");
        shop.reviews.put(rv.id, rv);
        return rv;
    }

    private Shop.Order myOrder(Req r, int id) {
        Shop.Order o = shop.orders.get(id);
        return o != null && o.userId == r.user.id ? o : null;
    }

    private Shop.Room myRoom(Req r, int id) {
        Shop.Room room = shop.rooms.get(id);
        return room != null && (room.userOne == r.user.id || room.userTwo == r.user.id) ? room : null;
    }

    private List<Shop.Order> unpaid(String orderIds, Shop.User owner) {
        List<Shop.Order> list = new ArrayList<>();
        for (int id : ids(orderIds)) {
            Shop.Order o = shop.orders.get(id);
            if (o == null || o.paid || (owner != null && o.userId != owner.id)) return new ArrayList<>();
            if (!list.contains(o)) list.add(o);
        }
        return list;
    }

    private Map<String, Object> address(Shop.Address a, Req r) {
        a.title = r.s("title");
        a.address = r.s("address");
        a.phone = r.s("phone");
        a.building = r.s("building");
        a.apartment = r.s("apartment");
        a.landmark = r.s("nearby_landmark");
        a.lat = r.s("lat");
        a.lng = r.s("lng");
        return m("address_id", a.id, "isConfirmed", 1, "v_code", "");
    }

    private Object card(Shop.Card c, Req r) {
        if (!r.has("name") || !r.has("number") || !r.has("end") || !r.has("cvv")) return fail(r, "fields_required");
        c.name = r.s("name");
        c.number = r.s("number");
        c.end = r.s("end");
        c.cvv = r.s("cvv");
        c.type = r.s("type");
        shop.cards.put(c.id, c);
        return ok(r, "saved");
    }

    Api(Shop shop) {
        this.shop = shop;

        // ---- 2.1 auth and account ----
        on("POST", "register", false, r -> {
            if (!r.has("name") || !r.has("phone") || !r.has("password")) return fail(r, "fields_required");
            if (shop.byPhone(r.s("phone")) != null) return fail(r, "phone_taken");
            if (r.has("email") && byEmail(r.s("email")) != null) return fail(r, "email_taken");
            Shop.User u = new Shop.User();
            u.id = shop.next();
            u.name = r.s("name");
            u.phone = r.s("phone");
            u.email = r.s("email");
            u.password = r.s("password");
            u.cityId = r.i("city_id");
            u.lang = r.lang;
            if (r.has("device_id")) u.devices.add(r.s("device_id"));
            shop.users.put(u.id, u);
            shop.sendCode(u.phone);
            r.user = u;
            return ok(r, "code_sent", "data", shop.user(u, shop.token(u)));
        });
        on("POST", "confirm-phone", false, r -> {
            // The token that register or login handed out names the account.
            Shop.User u = r.user;
            if (u == null || !shop.codeMatches(u.phone, r.s("v_code"))) return fail(r, "wrong_code");
            shop.codes.remove(u.phone);
            u.confirmed = true;
            return ok(r, "confirmed", "data", shop.user(u, r.token));
        });
        on("POST", "resend-code", false, r -> {
            Shop.User u = shop.byPhone(r.s("phone"));
            boolean pending = false;
            for (Shop.User x : shop.users.values()) pending |= r.s("phone").equals(x.pendingPhone);
            if (u == null && !pending) return fail(r, "phone_unknown");
            shop.sendCode(r.s("phone"));
            return ok(r, "code_sent", "status", u != null && !u.confirmed ? "not_active" : "confirmed");
        });
        on("POST", "login", false, r -> {
            Shop.User u = shop.byPhone(r.s("phone"));
            if (u == null || !u.password.equals(r.s("password"))) return fail(r, "wrong_login");
            if (!u.active) return fail(r, "blocked");
            if (r.has("device_id")) u.devices.add(r.s("device_id"));
            r.user = u;
            if (!u.confirmed) {
                shop.sendCode(u.phone);
                return fail(r, "not_active", "notActive", true, "data", shop.user(u, shop.token(u)));
            }
            return ok(r, "logged_in", "data", shop.user(u, shop.token(u)));
        });
        on("POST", "check-user", true, r -> ok(r, "done", "data", shop.user(r.user, r.token)));
        on("POST", "logout", false, r -> {
            // A stale or unknown token still logs out, or the app could never leave.
            if (r.user != null) {
                shop.tokens.remove(r.token);
                r.user.devices.remove(r.s("device_id"));
                r.user = null;
            }
            return ok(r, "logged_out");
        });
        on("GET", "refresh", true, r -> ok(r, "done", "token", shop.token(r.user)));
        on("POST", "forgot-password", false, r -> {
            if (shop.byPhone(r.s("phone")) == null) return fail(r, "phone_unknown");
            shop.sendCode(r.s("phone"));
            return ok(r, "code_sent");
        });
        on("POST", "verify-phone", false, r -> shop.codeMatches(r.s("phone"), r.s("v_code"))
                ? ok(r, "done", "v_code", r.s("v_code")) : fail(r, "wrong_code", "v_code", ""));
        on("POST", "reset-password", false, r -> {
            Shop.User u = shop.byPhone(r.s("phone"));
            if (u == null || !shop.codeMatches(u.phone, r.s("v_code"))) return fail(r, "wrong_code");
            if (!r.has("password")) return fail(r, "fields_required");
            u.password = r.s("password");
            shop.codes.remove(u.phone);
            return ok(r, "password_changed");
        });
        on("POST", "replace-phone", true, r -> {
            Shop.User other = shop.byPhone(r.s("phone"));
            if (!r.has("phone")) return fail(r, "fields_required");
            if (other != null && other != r.user) return fail(r, "phone_taken");
            r.user.pendingPhone = r.s("phone");
            shop.sendCode(r.user.pendingPhone);
            return ok(r, "code_sent");
        });
        on("POST", "confirm-replace-phone", true, r -> {
            Shop.User u = r.user;
            if (u.pendingPhone == null || !shop.codeMatches(u.pendingPhone, r.s("v_code"))) {
                return fail(r, "wrong_code", "data", shop.user(u, r.token));
            }
            shop.codes.remove(u.pendingPhone);
            u.phone = u.pendingPhone;
            u.pendingPhone = null;
            return ok(r, "saved", "data", shop.user(u, r.token));
        });
        on("POST", "change-password", true, r -> {
            if (!r.user.password.equals(r.s("old_password"))) return fail(r, "wrong_password");
            if (!r.has("password")) return fail(r, "fields_required");
            r.user.password = r.s("password");
            return ok(r, "password_changed");
        });
        on("GET", "profile", true, r -> ok(r, "done", "data", shop.user(r.user, r.token)));
        on("POST", "update-profile", true, r -> {
            Shop.User u = r.user, other = byEmail(r.s("email"));
            if (other != null && other != u) return fail(r, "email_taken");
            if (r.has("name")) u.name = r.s("name");
            if (r.has("email")) u.email = r.s("email");
            if (r.files.containsKey("avatar")) u.avatar = shop.img("avatar-" + u.id + "-" + shop.next());
            return ok(r, "saved", "data", shop.user(u, r.token));
        });
        on("POST", "lang", true, r -> {
            r.user.lang = r.lang;
            return ok(r, "saved", "lang", r.lang);
        });
        on("POST", "change-city", true, r -> {
            if (shop.city(r.i("city_id")) == null) return fail(r, "city_unknown");
            r.user.cityId = r.i("city_id");
            return ok(r, "saved", "data", shop.user(r.user, r.token));
        });
        on("POST", "control-notifications", true, r -> {
            Shop.User u = r.user;
            switch (r.s("type")) {
                case "notify" -> u.notify = 1 - u.notify;
                case "notify_offers" -> u.notifyOffers = 1 - u.notifyOffers;
                case "notify_orders" -> u.notifyOrders = 1 - u.notifyOrders;
                case "notify_followed_sellers" -> u.notifyFollowedSellers = 1 - u.notifyFollowedSellers;
                default -> {
                    return fail(r, "bad_type");
                }
            }
            return ok(r, "saved", "data", shop.user(u, r.token));
        });

        // ---- 2.2 / 2.3 cities and catalogue ----
        on("POST", "cities", false, r -> {
            List<Object> list = new ArrayList<>();
            for (Shop.City c : shop.seed.cities) list.add(idName(c.id, c.name.of(r.lang)));
            return ok(r, "done", "data", list);
        });
        on("POST", "home", false, r -> {
            int cityId = r.i("city_id");
            List<Object> categories = new ArrayList<>();
            for (Shop.Category c : shop.seed.categories) {
                categories.add(m("id", c.id, "image", shop.img("category-" + c.id), "name", c.name.of(r.lang)));
            }
            return ok(r, "done", "seller_app_url", shop.base + "/web/seller-app",
                    "sliders", banners(shop.seed.sliders, "slider", cityId), "categories", categories,
                    "sellers", sellerViews(sellers(cityId, r.s("filter"), r.d("lat"), r.d("lng")), r, r.d("lat"), r.d("lng")),
                    "offers", productViews(discounted(cityId), r));
        });
        on("POST", "single-category", false, r -> {
            Shop.Category cat = null;
            for (Shop.Category c : shop.seed.categories) if (c.id == r.i("category_id")) cat = c;
            if (cat == null) return fail(r, "not_found");
            List<Shop.Seller> list = new ArrayList<>();
            for (Shop.Seller s : sellers(r.i("city_id"), r.s("filter"), r.d("lat"), r.d("lng"))) {
                if (s.categoryIds.contains(cat.id)) list.add(s);
            }
            return ok(r, "done", "category", cat.name.of(r.lang), "sellers", sellerViews(list, r, r.d("lat"), r.d("lng")));
        });
        on("POST", "single-seller", false, r -> {
            Shop.Seller s = shop.seller(r.i("seller_id"));
            if (s == null) return fail(r, "not_found");
            int cat = r.i("category_id"), sub = r.i("subcategory_id"), branch = r.i("branche_id");
            List<Object> categories = new ArrayList<>(), subcategories = new ArrayList<>(), branches = new ArrayList<>();
            for (Shop.Node c : s.categories) {
                categories.add(idName(c.id, c.name.of(r.lang)));
                for (Shop.Node sc : c.children) {
                    if (c.id == cat) subcategories.add(idName(sc.id, sc.name.of(r.lang)));
                    for (Shop.Node b : sc.children) if (sc.id == sub) branches.add(idName(b.id, b.name.of(r.lang)));
                }
            }
            List<Shop.Product> products = new ArrayList<>();
            for (Shop.Product p : shop.seed.products) {
                if (p.sellerId == s.id && (cat == 0 || p.cat == cat) && (sub == 0 || p.sub == sub) && (branch == 0 || p.branch == branch)) {
                    products.add(p);
                }
            }
            switch (r.s("filter")) {
                case "low_price" -> products.sort(Comparator.comparingDouble(p -> shop.defaultGroup(p).price));
                case "high_price" -> products.sort(Comparator.comparingDouble(p -> -shop.defaultGroup(p).price));
                case "rate" -> products.sort(Comparator.comparingDouble(p -> -shop.rate("product", p.id)));
                default -> { }
            }
            return ok(r, "done", "data", m("seller", shop.seller(s, r.user, r.lang, 0, 0), "categories", categories,
                    "subcategories", subcategories, "branches", branches, "products", productViews(products, r)));
        });
        on("POST", "single-product", false, r -> {
            Shop.Product p = shop.product(r.i("product_id"));
            if (p == null) return fail(r, "not_found");
            Shop.Group g = shop.defaultGroup(p);
            Shop.Seller s = shop.seller(p.sellerId);
            List<Object> images = new ArrayList<>(), options = new ArrayList<>(), features = new ArrayList<>();
            for (int i = 1; i <= p.images; i++) images.add(m("id", p.id * 10 + i, "image", shop.img("product-" + p.id + "-" + i)));
            for (Shop.Option o : p.options) options.add(m("id", o.id, "feature", o.feature.of(r.lang), "value", o.value.of(r.lang)));
            for (Shop.Feature f : p.features) {
                List<Object> props = new ArrayList<>();
                for (Shop.Prop pr : f.properities) props.add(m("id", pr.id, "name", pr.name.of(r.lang), "selected", g.props.contains(pr.id) ? 1 : 0));
                features.add(m("id", f.id, "feature", f.feature.of(r.lang), "properities", props));
            }
            List<Shop.Product> related = new ArrayList<>(), similar = new ArrayList<>();
            for (Shop.Product q : shop.seed.products) {
                if (q.id != p.id && q.sellerId == p.sellerId) related.add(q);
                else if (q.id != p.id && q.categoryId == p.categoryId) similar.add(q);
            }
            String category = "";
            for (Shop.Category c : shop.seed.categories) if (c.id == p.categoryId) category = c.name.of(r.lang);
            List<Object> relatedViews = productViews(related, r);
            return ok(r, "done", "date", m("id", p.id, "share_url", shop.base + "/web/product/" + p.id,
                    "liked_by_me", r.user != null && r.user.likes.contains(p.id) ? 1 : 0, "name", p.name.of(r.lang),
                    "rate", shop.rate("product", p.id), "type", p.type, "group", shop.groupView(g, r.lang),
                    "seller", idName(s.id, s.name.of(r.lang)), "category", idName(p.categoryId, category),
                    "images", images, "options", options, "features", features,
                    "reviews", reviewViews("product", p.id, "", r.user, r.lang),
                    "RelatedProducts", relatedViews, "relatedProducts", relatedViews, "semiProducts", productViews(similar, r)));
        });
        on("POST", "select-group", false, r -> {
            Shop.Product p = shop.product(r.i("product_id"));
            if (p == null) return fail(r, "not_found");
            // The app may send more ids than features: per feature, the first id of that feature counts.
            List<Integer> sent = ids(r.s("properities")), chosen = new ArrayList<>();
            for (Shop.Feature f : p.features) {
                for (int id : sent) {
                    if (f.properities.stream().anyMatch(pr -> pr.id == id)) {
                        chosen.add(id);
                        break;
                    }
                }
            }
            for (Shop.Group g : p.groups) {
                if (g.props.size() == chosen.size() && g.props.containsAll(chosen)) {
                    return g.qty > 0 ? ok(r, "done", "date", shop.groupView(g, r.lang))
                            : fail(r, "not_available", "date", shop.groupView(g, r.lang));
                }
            }
            return fail(r, "not_available");
        });
        on("POST", "offers", false, r -> ok(r, "done", "data", banners(shop.seed.offers, "offer", r.i("city_id"))));
        on("POST", "items-offers", false, r -> ok(r, "done", "offers", productViews(discounted(r.i("city_id")), r)));
        on("POST", "search", false, r -> {
            String key = r.s("search_key").toLowerCase();
            int sellerId = r.i("seller_id"), categoryId = r.i("category_id");
            List<Shop.Product> products = new ArrayList<>();
            for (Shop.Product p : shop.seed.products) {
                boolean hit = (p.name.en + " " + p.name.ar + " " + p.desc.en + " " + p.desc.ar).toLowerCase().contains(key);
                if (hit && shop.inCity(shop.seller(p.sellerId), r.i("city_id")) && (sellerId == 0 || p.sellerId == sellerId)
                        && (categoryId == 0 || p.categoryId == categoryId)) {
                    products.add(p);
                }
            }
            List<Shop.Seller> sellers = new ArrayList<>();
            for (Shop.Seller s : sellers(r.i("city_id"), "", 0, 0)) {
                boolean hit = (s.name.en + " " + s.name.ar + " " + s.desc.en + " " + s.desc.ar).toLowerCase().contains(key);
                if (hit && sellerId == 0 && (categoryId == 0 || s.categoryIds.contains(categoryId))) sellers.add(s);
            }
            return ok(r, "done", "data", m("products", productViews(products, r), "sellers", sellerViews(sellers, r, r.d("lat"), r.d("lng"))));
        });

        // ---- 2.4 likes, follows, reviews ----
        on("POST", "like-product", true, r -> {
            if (shop.product(r.i("product_id")) == null) return fail(r, "not_found");
            if (r.user.likes.remove(r.i("product_id"))) return ok(r, "unliked");
            r.user.likes.add(r.i("product_id"));
            return ok(r, "liked");
        });
        on("POST", "likes", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Shop.Product p : shop.seed.products) {
                if (!r.user.likes.contains(p.id)) continue;
                Shop.Group g = shop.defaultGroup(p);
                list.add(m("id", p.id, "image", shop.img("product-" + p.id + "-1"), "liked_by_me", 1, "name", p.name.of(r.lang),
                        "price", g.price, "_price", g.oldPrice, "rate", shop.rate("product", p.id)));
            }
            return ok(r, "done", "data", list);
        });
        on("POST", "follow-seller", true, r -> {
            if (shop.seller(r.i("seller_id")) == null) return fail(r, "not_found");
            if (r.user.follows.remove(r.i("seller_id"))) return ok(r, "unfollowed");
            r.user.follows.add(r.i("seller_id"));
            return ok(r, "followed");
        });
        on("POST", "followed-sellers", true, r -> {
            Shop.City c = shop.city(r.user.cityId);
            double lat = c == null ? 0 : c.lat, lng = c == null ? 0 : c.lng;
            List<Shop.Seller> list = new ArrayList<>();
            for (Shop.Seller s : shop.seed.sellers) if (r.user.follows.contains(s.id)) list.add(s);
            return ok(r, "done", "data", sellerViews(sort(list, r.s("filter"), lat, lng), r, lat, lng));
        });
        on("POST", "product-reviews", false, r -> {
            if (shop.product(r.i("product_id")) == null) return fail(r, "not_found");
            return ok(r, "done", "data", reviewViews("product", r.i("product_id"), r.s("filter"), r.user, r.lang));
        });
        on("POST", "seller-reviews", false, r -> {
            Shop.Seller s = shop.seller(r.i("seller_id"));
            if (s == null) return fail(r, "not_found");
            return ok(r, "done", "data", m("seller", shop.seller(s, r.user, r.lang, 0, 0),
                    "reviews", reviewViews("seller", s.id, r.s("filter"), r.user, r.lang)));
        });
        on("POST", "react-review", true, r -> {
            Shop.Review rv = shop.reviews.get(r.i("review_id"));
            if (rv == null) return fail(r, "not_found");
            if (r.s("type").equals("spam")) {
                rv.spams.add(r.user.id);
                return ok(r, "reported");
            }
            if (!r.s("type").equals("like")) return fail(r, "bad_type");
            if (!rv.likes.remove(r.user.id)) rv.likes.add(r.user.id);
            return ok(r, "saved");
        });
        on("POST", "review-product", true, r -> {
            if (shop.product(r.i("product_id")) == null) return fail(r, "not_found");
            addReview(r, "product", r.i("product_id"));
            return ok(r, "reviewed");
        });
        on("POST", "review-seller", true, r -> {
            if (shop.seller(r.i("seller_id")) == null) return fail(r, "not_found");
            addReview(r, "seller", r.i("seller_id"));
            return ok(r, "reviewed");
        });
        on("POST", "review-delegate", true, r -> {
            Shop.Order o = null;
            for (Shop.Order x : shop.orders.values()) {
                if (x.userId == r.user.id && x.delegateOrderId != 0 && x.delegateOrderId == r.i("delegateorder_id")) o = x;
            }
            if (o == null || o.delegateId != r.i("delegate_id")) return fail(r, "not_found");
            if (o.status != 5) return fail(r, "cannot_review");
            if (o.reviewed) return fail(r, "already_reviewed");
            addReview(r, "delegate", o.delegateId);
            o.reviewed = true;
            return ok(r, "reviewed");
        });

        // ---- 2.5 addresses ----
        on("POST", "addresses", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Shop.Address a : shop.addresses.values()) {
                if (a.userId == r.user.id) list.add(m("id", a.id, "title", a.title, "address", a.address, "phone", a.phone, "isConfirmed", 1));
            }
            return ok(r, "done", "data", list);
        });
        on("POST", "add-address", true, r -> {
            Shop.Address a = new Shop.Address();
            a.id = shop.next();
            a.userId = r.user.id;
            shop.addresses.put(a.id, a);
            return ok(r, "saved", "data", address(a, r));
        });
        on("POST", "edit-address", true, r -> {
            Shop.Address a = shop.addresses.get(r.i("address_id"));
            if (a == null || a.userId != r.user.id) return fail(r, "not_found");
            return ok(r, "saved", "data", address(a, r));
        });
        on("POST", "single-address", true, r -> {
            Shop.Address a = shop.addresses.get(r.i("address_id"));
            if (a == null || a.userId != r.user.id) return fail(r, "not_found");
            return ok(r, "done", "arr", m("id", a.id, "title", a.title, "address", a.address, "phone", a.phone,
                    "building", a.building, "apartment", a.apartment, "nearby_landmark", a.landmark,
                    "lat", a.lat, "lng", a.lng, "isConfirmed", 1));
        });
        on("POST", "delete-address", true, r -> {
            Shop.Address a = shop.addresses.get(r.i("address_id"));
            if (a == null || a.userId != r.user.id) return fail(r, "not_found");
            shop.addresses.remove(a.id);
            return ok(r, "deleted");
        });

        // ---- 2.6 cards and wallet ----
        on("POST", "creditcarts", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Shop.Card c : shop.cards.values()) {
                if (c.userId == r.user.id) list.add(m("id", c.id, "name", c.name, "number", c.number, "end", c.end, "cvv", c.cvv, "type", c.type));
            }
            return ok(r, "done", "wallet", r.user.wallet, "data", list);
        });
        on("POST", "add-creditcart", true, r -> {
            Shop.Card c = new Shop.Card();
            c.id = shop.next();
            c.userId = r.user.id;
            return card(c, r);
        });
        on("POST", "edit-creditcart", true, r -> {
            Shop.Card c = shop.cards.get(r.i("creditcart_id"));
            return c == null || c.userId != r.user.id ? fail(r, "not_found") : card(c, r);
        });
        on("POST", "delete-creditcart", true, r -> {
            Shop.Card c = shop.cards.get(r.i("creditcart_id"));
            if (c == null || c.userId != r.user.id) return fail(r, "not_found");
            shop.cards.remove(c.id);
            return ok(r, "deleted");
        });
        on("GET", "wallet", true, r -> ok(r, "done", "data", (int) Math.floor(r.user.wallet)));

        // ---- 2.7 checkout and orders ----
        on("POST", "addCopoun", false, r -> {
            Shop.Coupon c = shop.coupon(r.s("code"));
            if (c == null) return fail(r, "coupon_invalid");
            return ok(r, "coupon_applied", "discount", money(r.d("totalPrice") * c.percent / 100));
        });
        on("POST", "place-order", true, r -> {
            Shop.Address a = shop.addresses.get(r.i("address_id"));
            if (a == null || a.userId != r.user.id) return fail(r, "address_required");
            String payment = r.s("payment_type");
            if (!List.of("wallet", "cash", "online").contains(payment)) return fail(r, "payment_required");
            Shop.Coupon coupon = r.has("copoun_code") ? shop.coupon(r.s("copoun_code")) : null;
            if (r.has("copoun_code") && coupon == null) return fail(r, "coupon_invalid");
            Map<Integer, List<Shop.Line>> bySeller = new LinkedHashMap<>();
            try {
                for (JsonElement e : GSON.fromJson(r.s("groups"), JsonArray.class)) {
                    JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
                    int groupId = o == null ? e.getAsInt() : o.get("group_id").getAsInt();
                    int qty = o == null || !o.has("qty") ? 1 : o.get("qty").getAsInt();
                    Shop.Product p = shop.productOfGroup(groupId);
                    if (p == null || shop.group(p, groupId).qty < qty) return fail(r, "not_available");
                    if (qty <= 0) continue;
                    Shop.Line l = new Shop.Line();
                    l.id = shop.next();
                    l.productId = p.id;
                    l.groupId = groupId;
                    l.qty = qty;
                    l.price = shop.group(p, groupId).price;
                    bySeller.computeIfAbsent(p.sellerId, k -> new ArrayList<>()).add(l);
                }
            } catch (RuntimeException e) {
                return fail(r, "cart_empty");
            }
            if (bySeller.isEmpty()) return fail(r, "cart_empty");
            // The app may place again for one checkout; only the last reply's orders get paid.
            shop.orders.values().removeIf(o -> o.userId == r.user.id && !o.paid);
            List<Object> orders = new ArrayList<>(), bills = new ArrayList<>();
            for (Map.Entry<Integer, List<Shop.Line>> e : bySeller.entrySet()) {
                Shop.Seller s = shop.seller(e.getKey());
                Shop.Order o = new Shop.Order();
                o.id = shop.next();
                o.userId = r.user.id;
                o.sellerId = s.id;
                o.addressId = a.id;
                o.lines = e.getValue();
                o.payment = payment;
                o.coupon = coupon == null ? "" : coupon.code;
                o.vCode = String.valueOf(1000 + shop.random.nextInt(9000));
                for (Shop.Line l : o.lines) o.total += l.price * l.qty;
                o.total = Shop.round(o.total, 2);
                o.discount = coupon == null ? 0 : Shop.round(o.total * coupon.percent / 100, 2);
                o.tax = Shop.round((o.total - o.discount) * shop.seed.taxPercent / 100, 2);
                o.shipping = s.deliveryFee;
                o.deliveryTax = Shop.round(o.shipping * shop.seed.deliveryTaxPercent / 100, 2);
                o.grand = Shop.round(o.total - o.discount + o.tax + o.shipping + o.deliveryTax, 2);
                o.created = System.currentTimeMillis();
                shop.orders.put(o.id, o);
                orders.add(shop.orderSummary(o, r.lang));
                bills.add(m("id", o.id, "seller", s.name.of(r.lang), "price", money(o.shipping), "tax", money(o.deliveryTax),
                        "shippingPrice", money(o.shipping + o.deliveryTax)));
            }
            return ok(r, "order_placed", "tax_number", shop.seed.taxNumber,
                    "data", m("orders", orders, "shopness", m("tax_number", shop.seed.taxNumber, "bill", bills)));
        });
        on("POST", "pay-order", true, r -> {
            List<Shop.Order> list = unpaid(r.s("orders"), r.user);
            if (list.isEmpty()) return fail(r, "not_found");
            if (!List.of("wallet", "cash").contains(r.s("payment_type"))) return fail(r, "payment_required");
            String refusal = shop.pay(list, r.s("payment_type"));
            return refusal != null ? fail(r, refusal) : ok(r, "order_paid");
        });
        H checkout = r -> {
            List<Shop.Order> list = unpaid(r.s("orders"), null);
            String method = r.path.endsWith("visa") ? "visa" : "mada";
            if (list.isEmpty()) return new Html("<p>" + shop.t("not_found", r.lang) + "</p>");
            double sum = 0;
            for (Shop.Order o : list) sum += o.grand;
            String q = "?orders=" + URLEncoder.encode(r.s("orders"), StandardCharsets.UTF_8) + "&method=" + method;
            return new Html("<h3>" + method.toUpperCase() + " " + money(sum) + "</h3>"
                    + "<p><a id=\"pay\" href=\"" + shop.base + "/api/payment-success" + q + "\">Pay</a></p>"
                    + "<p><a id=\"cancel\" href=\"" + shop.base + "/api/payment-failed" + q + "\">Cancel</a></p>");
        };
        on("GET", "pre-checkout-visa", false, checkout);
        on("GET", "pre-checkout-mada", false, checkout);
        on("GET", "payment-success", false, r -> {
            List<Shop.Order> list = unpaid(r.s("orders"), null);
            String refusal = list.isEmpty() ? "not_found" : shop.pay(list, r.s("method"));
            if (refusal != null) return new Redirect(shop.base + "/api/payment-failed?reason=" + refusal);
            return new Html("<p>" + shop.t("order_paid", r.lang) + "</p>");
        });
        on("GET", "payment-failed", false, r -> new Html("<p>" + shop.t(r.has("reason") ? r.s("reason") : "payment_cancelled", r.lang) + "</p>"));
        on("POST", "user-orders", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Shop.Order o : shop.orders.values()) {
                if (o.userId == r.user.id && o.paid) {
                    list.add(0, m("id", o.id, "created_at", Shop.stamp(o.created), "status", o.status, "_status", shop.statusText(o.status, r.lang)));
                }
            }
            return ok(r, "done", "data", list);
        });
        on("POST", "user-single-order", true, r -> {
            Shop.Order o = myOrder(r, r.i("order_id"));
            return o == null ? fail(r, "not_found") : ok(r, "done", "data", shop.orderDetails(o, r.lang));
        });
        on("POST", "cancel-order", true, r -> {
            Shop.Order o = myOrder(r, r.i("order_id"));
            if (o == null) return fail(r, "not_found");
            if (o.status > 1) return fail(r, "cannot_cancel");
            shop.move(o, 6);
            return ok(r, "cancelled");
        });
        on("POST", "user-received-order", true, r -> {
            Shop.Order o = myOrder(r, r.i("order_id"));
            if (o == null) return fail(r, "not_found");
            if (o.status != 4) return fail(r, "cannot_confirm");
            shop.move(o, 5);
            return ok(r, "received");
        });
        on("POST", "user-finished-orders", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Shop.Order o : shop.orders.values()) {
                if (o.userId != r.user.id || o.status != 5) continue;
                list.add(0, m("id", o.id, "created_at_date", Shop.fmt(o.created, "yyyy-MM-dd"), "created_at_time", Shop.fmt(o.created, "hh:mm a"),
                        "delivered_date", Shop.fmt(o.delivered, "yyyy-MM-dd"), "delivered_time", Shop.fmt(o.delivered, "hh:mm a"),
                        "priceAfterDiscount", money(o.grand), "status", o.status, "_status", shop.statusText(o.status, r.lang)));
            }
            return ok(r, "done", "data", list);
        });
        on("POST", "my-products", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Shop.Order o : shop.orders.values()) {
                if (o.userId == r.user.id && o.status == 5) for (Shop.Line l : o.lines) list.add(shop.line(o, l, r.lang));
            }
            return ok(r, "done", "data", list);
        });

        // ---- 2.8 returns ----
        on("POST", "reclam-reasons", false, r -> {
            List<Object> list = new ArrayList<>();
            for (Shop.Reason rs : shop.seed.reasons) list.add(m("id", rs.id, "reason", rs.reason.of(r.lang)));
            return ok(r, "done", "data", list);
        });
        on("POST", "reclam", true, r -> {
            boolean bought = false;
            for (Shop.Order o : shop.orders.values()) {
                if (o.userId == r.user.id && o.status == 5) for (Shop.Line l : o.lines) bought |= l.id == r.i("orderproduct_id");
            }
            if (!bought) return fail(r, "not_found");
            if (!r.has("reason")) return fail(r, "fields_required");
            Req.Part product = r.files.get("product_image"), bill = r.files.get("bill_image");
            if (product == null || bill == null) return fail(r, "images_required");
            for (Shop.Reclam x : shop.reclams) if (x.orderProductId == r.i("orderproduct_id")) return fail(r, "already_returned");
            Shop.Reclam c = new Shop.Reclam();
            c.id = shop.next();
            c.userId = r.user.id;
            c.orderProductId = r.i("orderproduct_id");
            c.reason = r.s("reason");
            c.notes = r.s("notes");
            c.productImageBytes = product.data.length;
            c.billImageBytes = bill.data.length;
            shop.reclams.add(c);
            return ok(r, "sent");
        });

        // ---- 2.9 chat (REST side) ----
        on("POST", "make-room", true, r -> {
            Shop.Order o = myOrder(r, r.i("order_id"));
            if (o == null) return fail(r, "not_found");
            if (o.delegateId == 0 || o.delegateId != r.i("usertwo_id")) return fail(r, "no_delegate");
            Shop.Room room = null;
            for (Shop.Room x : shop.rooms.values()) if (x.orderId == o.id && x.userTwo == o.delegateId) room = x;
            if (room == null) {
                room = new Shop.Room();
                room.id = shop.next();
                room.orderId = o.id;
                room.userOne = r.user.id;
                room.userTwo = o.delegateId;
                shop.rooms.put(room.id, room);
            }
            return ok(r, "done", "room_id", room.id, "order_id", o.id, "userone_id", room.userOne, "usertwo_id", room.userTwo);
        });
        on("POST", "rooms", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Shop.Room room : shop.rooms.values()) {
                if (myRoom(r, room.id) == null) continue;
                Shop.Message last = null;
                for (Shop.Message msg : shop.messages) if (msg.roomId == room.id) last = msg;
                Shop.Order o = shop.orders.get(room.orderId);
                list.add(0, m("id", room.id, "status", o != null && o.status < 5 ? 1 : 0, "last_message_id", last == null ? 0 : last.id,
                        "last_message", m("id", last == null ? 0 : last.id, "content", last == null ? "" : last.content,
                                "created_at", last == null ? "" : Shop.stamp(last.created)),
                        "other_user", shop.otherUser(room, r.user.id)));
            }
            return ok(r, "done", "data", list);
        });
        on("POST", "single-room", true, r -> {
            Shop.Room room = myRoom(r, r.i("room_id"));
            if (room == null) return fail(r, "not_found");
            List<Object> messages = new ArrayList<>();
            for (Shop.Message msg : shop.messages) {
                if (msg.roomId == room.id) {
                    messages.add(m("id", msg.id, "content", msg.content, "created_at", Shop.stamp(msg.created), "sent_by_me", msg.senderId == r.user.id ? 1 : 0));
                }
            }
            Shop.Order o = shop.orders.get(room.orderId);
            return ok(r, "done", "data", m("other_user", shop.otherUser(room, r.user.id), "messages", messages,
                    "order", m("id", room.orderId, "status", o == null ? 6 : o.status)));
        });
        on("POST", "send-message", true, r -> {
            Shop.Room room = myRoom(r, r.i("room_id"));
            if (room == null) return fail(r, "not_found");
            if (!r.has("content")) return fail(r, "empty_message");
            Shop.Order o = shop.orders.get(room.orderId);
            if (o == null || o.status >= 5) return fail(r, "chat_closed");
            Shop.Message msg = save(room, r.user.id, r.s("content"));
            return ok(r, "sent", "data", String.valueOf(msg.id));
        });

        // ---- 2.10 notifications ----
        on("POST", "notifications", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Shop.Note n : shop.notes.values()) {
                if (n.userId != r.user.id) continue;
                n.read = true;
                list.add(0, m("id", n.id, "type", n.type, "name", n.name, "content", n.content, "avatar", n.avatar,
                        "created_at", Shop.stamp(n.created), "order_id", n.orderId));
            }
            return ok(r, "done", "data", list);
        });
        on("POST", "delete-notification", true, r -> {
            Shop.Note n = shop.notes.get(r.i("notification_id"));
            if (n == null || n.userId != r.user.id) return fail(r, "not_found");
            shop.notes.remove(n.id);
            return ok(r, "deleted");
        });

        // ---- 2.11 static texts and feedback ----
        on("POST", "about", false, r -> ok(r, "done", "data", m("logo", shop.img("logo"), "about", shop.seed.about.of(r.lang))));
        on("POST", "agreaments", false, r -> ok(r, "done", "data", m("logo", shop.img("logo"), "agreaments", shop.seed.agreaments.of(r.lang))));
        on("POST", "policy", false, r -> ok(r, "done", "data", m("logo", shop.img("logo"), "policy", shop.seed.policy.of(r.lang))));
        on("POST", "faqs", false, r -> {
            List<Object> list = new ArrayList<>();
            for (Shop.Faq f : shop.seed.faqs) list.add(m("id", f.id, "que", f.que.of(r.lang), "ans", f.ans.of(r.lang)));
            return ok(r, "done", "data", list);
        });
        on("GET", "contact-us", false, r -> ok(r, "done", "data", shop.seed.contact));
        on("POST", "post-your-opinion", false, r -> {
            if (!r.has("content")) return fail(r, "fields_required");
            shop.opinions.add(Map.of("phone", r.s("phone"), "subject", r.s("subject"), "content", r.s("content")));
            return ok(r, "thanks");
        });
    }

    /** Stores a chat message and tells the receiver, when an app user who takes notifications. */
    Shop.Message save(Shop.Room room, int senderId, String content) {
        Shop.Message msg = new Shop.Message();
        msg.id = shop.next();
        msg.roomId = room.id;
        msg.senderId = senderId;
        msg.receiverId = room.userOne == senderId ? room.userTwo : room.userOne;
        msg.content = content;
        msg.created = System.currentTimeMillis();
        shop.messages.add(msg);
        Shop.User to = shop.users.get(msg.receiverId);
        if (to != null && to.notify == 1) {
            Map<String, Object> from = shop.otherUser(room, to.id);
            shop.notify(to, "new_message", (String) from.get("name"), (String) from.get("avatar"), content, room.orderId);
        }
        return msg;
    }
}
