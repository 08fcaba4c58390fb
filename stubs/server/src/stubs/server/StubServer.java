package stubs.server;

/*
 * Stand-in for the shop's server (the REST API under Urls.BASE_URL and the Socket.IO chat of
 * SocketClass), written from the app's client code alone. State lives in memory, starting from
 * stubs/server/seed.json (or the file named by -Dstubs.server.seed). The seed holds a confirmed user
 * (phone 0500000001, password 123456, wallet 200), delegates 901 and 902, coupons WELCOME10 and SAVE5.
 *
 * Start:  java -cp <classes>:gson-2.10.1.jar:netty-socketio-1.7.19.jar:<its netty, jackson, slf4j jars>
 *              stubs.server.StubServer [httpPort=8089] [socketPort=httpPort+1]
 * Tests:  StubServer s = StubServer.start(0, 0); s.baseUrl(); s.socketUrl(); s.stop();
 *
 * HTTP on 127.0.0.1:
 *   /api/...      every call of Network/Services.kt, always HTTP 200 with the JSON envelope
 *                 {key, value "1"|"0", msg, status, notActive} plus the call's keys;
 *                 also GET /api/pre-checkout-visa|mada?orders=[ids] (payment page whose "Pay" link goes to
 *                 /api/payment-success?..., which marks the orders paid).
 *   /images/...   one plain PNG for every picture the answers name.
 *   /web/...      bill pages (print_bill), product share pages, the seller-app link.
 *
 * Operator hooks (what other people do to the server; they change the state the app reads):
 *   GET  /operator/code?phone=P
 *        the last verification code "sent" to phone P, as plain text (404 if none).
 *   POST /operator/order?id=N&status=S&delegate=D
 *        gives order N the delegate D (a seed delegate id; optional) and moves it to status S (0..6,
 *        optional); an unpaid order counts as placed from then on. Posts the user a notification
 *        when their notify and notify_orders switches are on.
 *        Answers JSON {value, id, status, _status, delegate_id, delegateorder_id, paid}.
 *   POST /operator/notify?user=<userId or phone>&title=T&body=B[&order=N]
 *        posts user a notification (type "management"). Answers JSON {value, id}.
 * Hook parameters may come in the query or as a form body. Bad input: HTTP 4xx with {value:"0", msg}.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] PNG = png(32, 0xB0C4DE);

    private final HttpServer http;
    private final ExecutorService pool;
    private final Chat chat;
    private final Shop shop;
    private final Api api;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port, args.length > 1 ? Integer.parseInt(args[1]) : port + 1);
        System.out.println("stand-in server " + s.baseUrl() + " socket " + s.socketUrl());
    }

    public static StubServer start(int httpPort, int socketPort) throws IOException {
        return new StubServer(httpPort == 0 ? freePort() : httpPort, socketPort == 0 ? freePort() : socketPort);
    }

    private StubServer(int httpPort, int socketPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        shop = new Shop(readSeed(), "http://127.0.0.1:" + http.getAddress().getPort());
        api = new Api(shop);
        chat = new Chat(shop, api, socketPort);
        http.createContext("/api/", ex -> serve(ex, () -> {
            Req r = new Req(ex, ex.getRequestURI().getPath().substring("/api/".length()));
            Object out;
            synchronized (shop) {
                out = api.handle(r);
            }
            if (out instanceof Api.Html h) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + h.body() + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof Api.Redirect rd) {
                ex.getResponseHeaders().set("Location", rd.to());
                send(ex, 302, "text/plain", new byte[0]);
            } else {
                json(ex, 200, out);
            }
        }));
        http.createContext("/operator/", ex -> serve(ex, () -> {
            Req r = new Req(ex, ex.getRequestURI().getPath().substring("/operator/".length()));
            synchronized (shop) {
                operator(ex, r);
            }
        }));
        http.createContext("/images/", ex -> serve(ex, () -> send(ex, 200, "image/png", PNG)));
        http.createContext("/web/", ex -> serve(ex, () -> {
            String path = ex.getRequestURI().getPath(), body;
            synchronized (shop) {
                Shop.Order o = path.startsWith("/web/bill/") ? shop.orders.get(parse(path.substring(10))) : null;
                body = o == null ? "<p>" + path + "</p>" : "<pre>" + GSON.toJson(shop.orderDetails(o, "en")) + "</pre>";
            }
            send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }));
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        chat.server.start();
        http.start();
    }

    public String baseUrl() {
        return shop.base + "/api/";
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + chat.server.getConfiguration().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        chat.server.stop();
    }

    private void operator(HttpExchange ex, Req r) throws IOException {
        switch (r.path) {
            case "code" -> {
                String code = shop.codes.get(r.s("phone"));
                if (code == null) send(ex, 404, "text/plain", ("no code sent to " + r.s("phone")).getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/plain", code.getBytes(StandardCharsets.UTF_8));
            }
            case "order" -> {
                Shop.Order o = shop.orders.get(r.i("id"));
                if (o == null) {
                    json(ex, 404, Shop.m("value", "0", "msg", "no order " + r.s("id")));
                    return;
                }
                if (r.has("delegate") && shop.delegate(r.i("delegate")) == null) {
                    json(ex, 400, Shop.m("value", "0", "msg", "no delegate " + r.s("delegate")));
                    return;
                }
                if (r.has("status") && (r.i("status") < 0 || r.i("status") > 6)) {
                    json(ex, 400, Shop.m("value", "0", "msg", "status must be 0..6"));
                    return;
                }
                if (!o.paid) {
                    String refusal = shop.pay(List.of(o), o.payment);
                    if (refusal != null) {
                        json(ex, 409, Shop.m("value", "0", "msg", shop.t(refusal, "en")));
                        return;
                    }
                }
                if (r.has("delegate")) {
                    o.delegateId = r.i("delegate");
                    if (o.delegateOrderId == 0) o.delegateOrderId = shop.next();
                }
                if (r.has("status") && r.i("status") != o.status) {
                    shop.move(o, r.i("status"));
                    Shop.User u = shop.users.get(o.userId);
                    String[] types = {"order_new", "order_new", "order_accepted", "order_pickedup", "order_delivered", "order_confirmed_receipt", "order_cancelled"};
                    if (u.notify == 1 && u.notifyOrders == 1) {
                        Shop.Seller s = shop.seller(o.sellerId);
                        shop.notify(u, types[o.status], s.name.of(u.lang), shop.img("seller-" + s.id),
                                "#" + o.id + ": " + shop.statusText(o.status, u.lang), o.id);
                    }
                }
                json(ex, 200, Shop.m("value", "1", "id", o.id, "status", o.status, "_status", shop.statusText(o.status, "en"),
                        "delegate_id", o.delegateId, "delegateorder_id", o.delegateOrderId, "paid", o.paid));
            }
            case "notify" -> {
                Shop.User u = shop.users.get(r.i("user"));
                if (u == null) u = shop.byPhone(r.s("user"));
                if (u == null) {
                    json(ex, 404, Shop.m("value", "0", "msg", "no user " + r.s("user")));
                    return;
                }
                Shop.Note n = shop.notify(u, "management", r.s("title"), "", r.s("body"), r.i("order"));
                json(ex, 200, Shop.m("value", "1", "id", n.id));
            }
            default -> json(ex, 404, Shop.m("value", "0", "msg", "no hook " + r.path));
        }
    }

    private Shop.Seed readSeed() throws IOException {
        String named = System.getProperty("stubs.server.seed");
        for (String p : new String[]{named, "stubs/server/seed.json", "seed.json"}) {
            if (p != null && Files.isRegularFile(Path.of(p))) {
                try (Reader in = Files.newBufferedReader(Path.of(p), StandardCharsets.UTF_8)) {
                    return GSON.fromJson(in, Shop.Seed.class);
                }
            }
        }
        InputStream res = StubServer.class.getResourceAsStream("/seed.json");
        if (res == null) throw new IOException("seed.json not found (run from the project folder or set -Dstubs.server.seed)");
        try (Reader in = new InputStreamReader(res, StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, Shop.Seed.class);
        }
    }

    interface Work {
        void run() throws IOException;
    }

    private static void serve(HttpExchange ex, Work work) {
        try (ex) {
            try {
                work.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
                json(ex, 200, Shop.m("key", "fail", "value", "0",
                        "msg", "stand-in error: " + e, "status", "", "notActive", false));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** A size x size PNG of one colour. */
    private static byte[] png(int size, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < size; y++) {
                    z.write(0);
                    for (int x = 0; x < size; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
